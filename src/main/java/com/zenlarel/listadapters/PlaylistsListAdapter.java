/*
 * Turns a list of PlaylistModel objects into list rows, inflating the row layout only when no
 * recycled view is offered and caching its child views in a ViewHolder kept as the row's tag. The
 * adapter holds the caller's list itself, not a copy, so count, items and row text reflect that
 * list at the moment each call runs. The item id is simply the position.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;

public class PlaylistsListAdapter extends BaseAdapter {

    private Activity context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A null convertView means there is no row to reuse, so a new one is built; otherwise the
        // holder stored by setTag below is reused and the view lookups are skipped.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.playlist_recycle_layout, null, true);
            holder = new ViewHolder();
            holder.itemLayout = rowView.findViewById(R.id.playlist_list_view_item_title);
            holder.playlistName = rowView.findViewById(R.id.playlists_add_songs_done_button);

            // Typefaces are set only at inflation because a recycled row keeps the font it was
            // first given.
            holder.playlistName.setTypeface(Utils.getInstance().getFont());

            holder.playlistDesc = rowView.findViewById(R.id.playlist_name_add_playlist_dialog);
            holder.playlistDesc.setTypeface(Utils.getInstance().getFont());

            holder.playlistLength = rowView.findViewById(R.id.playlistdetails_title);
            holder.playlistLength.setTypeface(Utils.getInstance().getFont());

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Texts are set on every call, since a recycled row still shows the playlist it was last
        // bound to.
        holder.playlistName.setText(playlists.get(position).getName());
        holder.playlistDesc.setText(playlists.get(position).getDescription());
        holder.playlistLength.setText(playlists.get(position).getTotalDuration());


        return rowView;
    }

    private class ViewHolder {
        private RelativeLayout itemLayout;
        private TextView playlistName;
        private TextView playlistDesc;
        private TextView playlistLength;

    }
}
