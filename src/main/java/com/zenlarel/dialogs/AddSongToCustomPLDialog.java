/*
 * Lists the custom playlists stored in the database and adds one song, identified by its path, to
 * whichever playlist is tapped. onCreate loads the playlists with a DatabaseHandler that it closes
 * at the end. Each tap opens a second handler to look up the song, insert it and close it, then
 * shows the result in a toast and dismisses. With no playlists, an info message replaces the list.
 */
package com.zenlarel.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.PlaylistsListAdapter;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;

public class AddSongToCustomPLDialog extends Dialog {

    private Context context;
    private RelativeLayout dialogBackground;
    private TextView infoMessageTextView;
    private ListView playListsListListView;
    private Button cancelButton;
    private PlaylistsListAdapter adapter;
    private ArrayList<PlaylistModel> playlists;
    private String songPath;

    public AddSongToCustomPLDialog(Context context, String songPath) {
        super(context);
        this.context = context;
        // Starts as an empty list so the field is non-null before onCreate replaces it with the
        // database result.
        this.playlists = new ArrayList<PlaylistModel>();
        this.songPath = songPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_playlist);

        dialogBackground = (RelativeLayout) findViewById(R.id.add_songs_to_custom_playlist_dialog);
        infoMessageTextView = (TextView) findViewById(R.id.normal);
        infoMessageTextView.setTypeface(Utils.getInstance().getFont());
        playListsListListView = (ListView) findViewById(R.id.cut);
        cancelButton = (Button) findViewById(R.id.center);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // This handler serves only the initial playlist load and is closed at the end of onCreate,
        // which is why the click handler opens its own.
        DatabaseHandler db = new DatabaseHandler(context);
        playlists = db.getCustomPlaylists();


        if (playlists.size() != 0) {
            infoMessageTextView.setVisibility(View.GONE);
            // The cast requires the dialog's context to be an Activity; any other Context throws
            // ClassCastException here.
            adapter = new PlaylistsListAdapter((Activity)context, playlists);
            playListsListListView.setAdapter(adapter);
            playListsListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    DatabaseHandler db = new DatabaseHandler(context);
                    SongModel songModel = db.getSongByPath(songPath);
                    // The id comes from the same list the adapter displays, so position maps
                    // directly to the tapped row.
                    int result = db.addSongToPlaylist(playlists.get(position).getId(), songModel.getSongPath());
                    db.close();
                    // Only results 0 and 1 produce a toast: 0 builds a message around the playlist
                    // name and 1 shows a fixed message. Any other value shows nothing, and the
                    // dialog closes in every case.
                    if (result == 0) {
                        String title = playlists.get(position).getName();
                        Toast.makeText(
                                context,
                                context.getResources().getString(R.string.mtrl_picker_text_input_month_abbr) + " " + title + " " + context.getResources().getString(R.string.mtrl_picker_range_header_unselected),
                                Toast.LENGTH_SHORT
                        ).show();
                    } else if (result == 1) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(R.string.mtrl_picker_toggle_to_calendar_input_mode),
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    AddSongToCustomPLDialog.this.dismiss();
                }
            });
        } else {
            // This branch attaches no click listener, so the hidden list cannot trigger an insert.
            infoMessageTextView.setVisibility(View.VISIBLE);
            playListsListListView.setVisibility(View.GONE);
        }

        db.close();
    }
}
