/*
 * Builds list rows where each song shows its title and artist next to a checkbox that both shows
 * and edits whether the song is in a playlist. Ticking a box writes straight back into the
 * AddSongToPlaylistModel objects in songsList, so the caller reads the choices from the same list
 * it passed in. The superclass is given songTitlesList, which sets the row count, while each row
 * takes its data from songsList by position. The two lists must therefore line up index for index
 * and have the same length.
 */
package com.nortatro.listadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class AddSongsToPlaylistListAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final ArrayList<AddSongToPlaylistModel> songsList;
    private final String theme;

    public AddSongsToPlaylistListAdapter(Activity context, ArrayList<AddSongToPlaylistModel> songsList, ArrayList<String> songTitlesList, String appTheme) {
        super(context, R.layout.add_song_to_playlist_list_view_item, songTitlesList);
        this.context = context;
        this.songsList = songsList;
        this.theme = appTheme;
    }

    static class ViewHolder {
        private TextView songTitle;
        private TextView songArtist;
        private CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is not used, so the holder is
        // never stored as a tag and each listener belongs to its own row.
        View rowView = inflater.inflate(R.layout.add_song_to_playlist_list_view_item, null, true);
        ViewHolder holder = new ViewHolder();
        holder.songTitle = (TextView) rowView.findViewById(R.id.add_songs_list_view_item_title);
        holder.songTitle.setTypeface(Utils.getInstance().getFont());
        holder.songArtist = (TextView) rowView.findViewById(R.id.add_songs_list_view_item_artist);
        holder.songArtist.setTypeface(Utils.getInstance().getFont());
        holder.checkBox = (CheckBox) rowView.findViewById(R.id.add_songs_list_check_box);
        holder.songTitle.setText(songsList.get(position).getTitle());
        holder.songArtist.setText(songsList.get(position).getArtist());
        // The check state is set before the listener is attached, so restoring it does not fire
        // the listener and rewrite the model.
        holder.checkBox.setChecked(songsList.get(position).isInPlaylist());

        // Only the exact string "whitteme" gives black text and a black checkbox background; any
        // other theme value gives white text and clears the checkbox background with resource id
        // 0.
        if (theme.equals("whitteme")) {
            holder.songTitle.setTextColor(context.getResources().getColor(R.color.black_color));
            holder.songArtist.setTextColor(context.getResources().getColor(R.color.black_color));
            holder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.black_color));
        } else {
            holder.songTitle.setTextColor(context.getResources().getColor(R.color.white_color));
            holder.songArtist.setTextColor(context.getResources().getColor(R.color.white_color));
            holder.checkBox.setBackgroundResource(0);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is final and captured per row, so a tick always updates the model
                // this row was built from.
                if (isChecked) {
                    songsList.get(position).setIsInPlaylist(true);
                } else {
                    songsList.get(position).setIsInPlaylist(false);
                }
            }
        });

        return rowView;
    }
}
