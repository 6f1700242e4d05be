/*
 * List adapter for the apps menu dialog: the row count comes from the array passed to the
 * constructor, while each row's icon, title and store package come from this class's own arrays at
 * the same position. Tapping a row's title opens that package's store page.
 */
package com.ixmenex.bassbooster;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Menu extends ArrayAdapter<String> {
    private Activity ctx;
    /**
     * These three arrays are parallel, indexed by list position, so their order must match.
     */
    private String[] apps = {"Volume Booster PRO", "Super Audio Converter", "Super Music Player", "Super Cleaner"};
    private String[] pakages = {"com.vol.bost.super", "com.conv.app.rte", "com.playm.strrte", "com.bykhay.cleaner"};
    private int[] icons = {R.drawable.ic_speakerbooster, R.drawable.ic_tictactoe,
            R.drawable.ic_freeramer, R.drawable.ic_adfreebassbooster};

    public Menu(Activity context, int resource, String[] objects) {
        super(context, resource, objects);
        ctx = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and attaches a new listener bound to this position.
        View mView = ctx.getLayoutInflater().inflate(R.layout.list_view_element, null, true);
        ((ImageView)mView.findViewById(R.id.app_icon)).setImageResource(icons[position]);
        ((TextView)mView.findViewById(R.id.app_name)).setText(apps[position]);
        ((TextView)mView.findViewById(R.id.app_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakages[position])));
            }
         });
        return mView;
    }
}
