/*
 * Shows a list of SongModel objects as rows with title and artist, using the same reuse scheme as
 * the playlist adapter. The row is inflated, and its text views are looked up and given the shared
 * font, only when no recycled view exists. After that, a ViewHolder tag carries those views for
 * later calls.
 */
package com.zenlarel.listadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;

public class RecentSongListAdapter extends BaseAdapter {

    private final Activity context;
    private final ArrayList<SongModel> songsList;

    public RecentSongListAdapter(Activity context, ArrayList<SongModel> songsList) {
        this.context = context;
        this.songsList = songsList;
    }

    @Override
    public int getCount() {
        return songsList.size();
    }

    @Override
    public Object getItem(int position) {
        return songsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a song when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.search_activity, null, true);
            holder = new ViewHolder();
            holder.songTitle = rowView.findViewById(R.id.repeat_holder_now_playing);
            holder.songArtist = rowView.findViewById(R.id.reload_songs_cb_settings_activity);
            holder.songTime = rowView.findViewById(R.id.reload_songs_container_settings_activity);
            holder.songTitle.setTypeface(Utils.getInstance().getFont());
            holder.songArtist.setTypeface(Utils.getInstance().getFont());
            holder.songTime.setTypeface(Utils.getInstance().getFont());
            rowView.setTag(holder);
        } else {
            // A reused row must have come from this adapter, since its tag is cast straight to
            // ViewHolder.
            holder = (ViewHolder) rowView.getTag();
        }
        holder.songTitle.setText(songsList.get(position).getTitle());
        holder.songArtist.setText(songsList.get(position).getArtist());
        // The time view is hidden on every bind, not just at inflation, so new and recycled rows
        // alike show only title and artist.
        holder.songTime.setVisibility(View.GONE);
        return rowView;
    }

    static class ViewHolder {
        private TextView songTitle;
        private TextView songArtist;
        private TextView songTime;
    }
}
