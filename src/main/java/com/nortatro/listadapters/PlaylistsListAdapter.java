/*
 * Fills ListView rows with each playlist's name, description and total duration, reusing row views
 * through a holder stored in each row's tag. Every getView call reapplies the "apptheme" colours
 * and row background, whether the row is new or recycled, so a theme change reaches rows as they
 * are redrawn. updateItems swaps in a new list and notifies the ListView.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class PlaylistsListAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Held by reference; updateItems empties this list before replacing it with a different one.
     */
    private ArrayList<PlaylistModel> playlists;

    public PlaylistsListAdapter(Activity context, ArrayList<PlaylistModel> playlists){
        this.context = context;
        this.playlists = playlists;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, not a playlist id, so it shifts whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;
        // A null convertView means the ListView has no row to reuse, so a new row is inflated and
        // its views are looked up once.
        if (rowView == null) {
            rowView = this.context.getLayoutInflater().inflate(R.layout.playlist_list_view_item, null, true);
            holder = new ViewHolder();
            holder.itemHolder = rowView.findViewById(R.id.playlist_item_holder);
            holder.playlistName = rowView.findViewById(R.id.playlist_list_view_item_title);
            // The Utils typeface is set only when a row is created; a reused row keeps the
            // typeface it already has.
            holder.playlistName.setTypeface(Utils.getInstance().getFont());
            holder.playlistDesc = rowView.findViewById(R.id.playlist_list_view_item_description);
            holder.playlistDesc.setTypeface(Utils.getInstance().getFont());
            holder.playlistLength = rowView.findViewById(R.id.playlist_list_view_item_time);
            holder.playlistLength.setTypeface(Utils.getInstance().getFont());
            setTheme(holder.playlistDesc, holder.playlistName, holder.itemHolder);
            // The tag carries the holder, so a reused row skips the findViewById lookups.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
            // setTheme runs again on reused rows, so a changed "apptheme" value takes effect when
            // a row is recycled.
            setTheme(holder.playlistDesc, holder.playlistName, holder.itemHolder);
        }

        // All three texts are set on every call, because a reused row still shows the previous
        // item's data.
        holder.playlistName.setText(playlists.get(position).getName());
        holder.playlistDesc.setText(playlists.get(position).getDescription());
        holder.playlistLength.setText(playlists.get(position).getTotalDuration());
        return rowView;
    }

    public void updateItems(ArrayList<PlaylistModel> playlists) {
        // Empties the list held until now before switching references, so a caller still holding
        // that list also sees it emptied, unless the same list is passed back in.
        if (this.playlists != playlists)
            this.playlists.clear();
        this.playlists = playlists;
        // Makes the ListView call getCount and getView again against the new list.
        notifyDataSetChanged();
    }




    /**
     * Here the theme picks a selector drawable for the row background, not a card colour; the
     * description stays gray_material_900 and the name stays white in every case, "whitteme"
     * included. A value that matches no case leaves the background from the previous call or the
     * layout.
     */
    private void setTheme(TextView playlistDesc, TextView playlistName, RelativeLayout holder) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String mTheme = sharedPref.getString("apptheme", "pinktheme");
        //set background of item depending on theme

        playlistName.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        playlistDesc.setTextColor(ContextCompat.getColor(context, R.color.gray_material_900));

        // A switch on a null String throws NullPointerException, so a null value stops here, after
        // the default text colours are set.
        if(mTheme == null)
            return;

        switch (mTheme) {
            case "pinktheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_pink));
                break;

            case "blacktheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_black));
                break;
            case "bluegraytheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_blue_gray));
                break;
            case "graytheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_gray));
                break;
            case "greentheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_green));
                break;
            case "tealtheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_teal));
                break;
            case "limetheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_lime));
                break;
            case "bluepinktheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_blue));
                break;
            case "purpletheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_purple));
                break;
            case "redtheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_red));
                break;
            case "yellowtheme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_yellow));
                break;
            case "whitteme":
                holder.setBackground(ContextCompat.getDrawable(context, R.drawable.song_list_selector_white));
                break;

        }
    }



    /**
     * Per-row holder stored in the row's tag by getView; it only caches the row's views.
     */
    private class ViewHolder{
        private RelativeLayout itemHolder;
        private TextView playlistName;
        private TextView playlistDesc;
        private TextView playlistLength;
    }

}
