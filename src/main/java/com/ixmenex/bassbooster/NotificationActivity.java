/*
 * Sets no layout, so nothing of its own is drawn; because finish follows startActivity at once,
 * only MainActivity stays on screen.
 */
package com.ixmenex.bassbooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on the ongoing notification: brings the main screen and closes itself.
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
