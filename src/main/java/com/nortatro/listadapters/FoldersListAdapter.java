/*
 * Supplies rows for a list view with one folder name per row, recycling row views through a holder
 * stored on each view's tag. Every getView call restyles the row from the "apptheme" preference: a
 * theme-specific selector drawable for the background and black or white title text. A theme
 * change therefore shows as rows are redrawn. The folder list is held by reference, so changes the
 * caller makes to it are read by the next getCount and getView.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FoldersListAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<String> folderList;

    public FoldersListAdapter(Activity context, ArrayList<String> folderList) {
        super();
        this.context = context;
        this.folderList = folderList;
    }

    @Override
    public int getCount() {
        return folderList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it identifies a slot rather than a particular
        // folder.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available. In that case a row is inflated, its
        // views are looked up once, and they are kept in a holder on the view's tag. Otherwise the
        // holder is read back from the tag.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null parent, the root's XML layout params are not applied, and the attach
            // flag has no effect.
            view = inflater.inflate(R.layout.folder_list_view_item, null, true);

            holder = new ViewHolder();
            holder.holder = (RelativeLayout) view.findViewById(R.id.item_holder);
            holder.title = (TextView) view.findViewById(R.id.folder_name_folder_item_view);
            // The font is set only when the row is first built, because recycled rows keep it.
            holder.title.setTypeface(Utils.getInstance().getFont());
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The theme is reapplied on recycled rows too, because the preference may have changed
        // since the row was built.
        setTheme(holder.holder);

        // Only "whitteme" gets black text, to match its white selector; every other value,
        // including unknown ones, gets white.
        if(PreferenceManager.getDefaultSharedPreferences(context).getString("apptheme","pinktheme").equals("whitteme"))
            holder.title.setTextColor(context.getResources().getColor(R.color.black_color));
        else
            holder.title.setTextColor(context.getResources().getColor(R.color.white_color));

        String title = folderList.get(position);
        holder.title.setText(title);

        return view;
    }

    /**
     * The holder is static so it keeps no reference to the adapter; its fields are filled once,
     * when a row is inflated.
     */
    static class ViewHolder {
        private TextView title;
        private RelativeLayout holder;
    }
    /**
     * Maps the theme preference, defaulting to "pinktheme", to a selector drawable. An unmatched
     * value leaves the row's current background, which on a recycled row may come from an earlier
     * theme.
     */
    private void setTheme(RelativeLayout layout)
    {
        String theme;
        theme= PreferenceManager.getDefaultSharedPreferences(context).getString("apptheme","pinktheme");

        switch (theme){
            case "pinktheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_pink));
                break;
            case "bluepinktheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_blue));
                break;
            case "greentheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_green));
                break;
            case "yellowtheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_yellow));
                break;
            case "tealtheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_teal));
                break;
            case "redtheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_red));
                break;
            case "purpletheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_purple));
                break;
            case "graytheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_gray));
                break;
            case "bluegraytheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_blue_gray));
                break;
            case "limetheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_lime));
                break;
            case "whitteme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_white));
                break;
            case "blacktheme":
                layout.setBackground(context.getResources().getDrawable(R.drawable.song_list_selector_black));
                break;
        }
    }

}
