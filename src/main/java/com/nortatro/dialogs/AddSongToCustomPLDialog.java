/*
 * Lets the user pick one of the custom playlists stored through DatabaseHandler and adds either a
 * single song or a list of songs to it. The two constructors set the mode: one stores a song path
 * and leaves songs as an empty list, the other stores the list and leaves songPath as "". onCreate
 * loads the playlists once, shows them in a PlaylistsListAdapter, and on a tap opens a fresh
 * DatabaseHandler, adds the song or songs, shows a Toast and closes the dialog. With no playlists,
 * an info message replaces the list and only Cancel remains.
 */
package com.nortatro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.PlaylistsListAdapter;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.utils.Constants;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

/**
 * Dialog for song adding to a custom playlists
 */
public class AddSongToCustomPLDialog extends Dialog {

    /**
     * Context variable
     */
    private Context context;

    /**
     * Dialog layout
     */
    private RelativeLayout dialogBackground;

    /**
     * Button for cancel the dialog
     */
    private Button cancelButton;

    /**
     * Text view for information message
     */
    private TextView infoMessageTextView;

    /**
     * List view of all playlists
     */
    private ListView playListsListListView;

    /**
     * List to hold all playlists
     */
    private ArrayList<PlaylistModel> playlists;

    /**
     * Adapter for list view
     */
    private PlaylistsListAdapter adapter;

    /**
     * Path of song for adding to custom playlists
     */
    private String songPath = "";

    /**
     * List of songs for adding to playlist
     */
    private ArrayList<SongModel> songs = new ArrayList<>();

    /**
     * Single-song mode: the non-empty path makes the item click take the per-song branch with its
     * added or already-present messages.
     */
    public AddSongToCustomPLDialog(Context context, String songPath) {
        super(context);
        this.context = context;
        playlists = new ArrayList<>();
        this.songPath = songPath;
    }

    /**
     * Multi-song mode: songPath keeps its initial "", so the item click falls through to the list
     * branch.
     */
    public AddSongToCustomPLDialog(Context context,  ArrayList<SongModel> songs) {
        super(context);
        this.context = context;
        playlists = new ArrayList<>();
        this.songs = songs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_add_song_to_custom_playlist);
        dialogBackground = findViewById(R.id.add_songs_to_custom_playlist_dialog);

        infoMessageTextView = findViewById(R.id.no_playlists_now_playing_activity);
        infoMessageTextView.setTypeface(Utils.getInstance().getFont());
        playListsListListView = findViewById(R.id.custom_playlists_now_playing_activity);
        cancelButton = findViewById(R.id.cancel_now_playing_activity);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs after the views are found, because it colours infoMessageTextView and
        // dialogBackground.
        setTheme();

        // This handler serves only the initial playlist read and is closed at the end of onCreate;
        // the click handler opens its own.
        DatabaseHandler db = new DatabaseHandler(context);
        playlists = db.getCustomPlaylists();

        // Zero playlists leads to the else branch, where the list is hidden and the info message
        // shown instead.
        if (playlists.size() != 0) {
            infoMessageTextView.setVisibility(View.GONE);
            // The context is cast to Activity here, so the dialog must be created with an Activity
            // context.
            adapter = new PlaylistsListAdapter((Activity) context, playlists);
            playListsListListView.setAdapter(adapter);
            playListsListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A new handler is needed because the one from onCreate has already been
                    // closed when the click arrives.
                    DatabaseHandler db = new DatabaseHandler(context);
                    // The position i indexes the same playlists list that feeds the adapter, so
                    // row and playlist match.
                    String selectedPlaylistName = playlists.get(i).getName();

                    // A non-empty songPath wins over the list, even if songs also holds entries.
                    if (!songPath.equals("")) {
                        // The stored song is looked up by path, and its getSongPath value is what
                        // gets inserted.
                        SongModel song = db.getSongByPath(songPath);
                        // The returned code chooses the Toast; a code that is neither SONGADDED
                        // nor SONGALREADYINLIST shows no message.
                        int songResult = db.addSongToPlaylist(playlists.get(i).getId(), song.getSongPath());

                        if (songResult == Constants.AddSongToPlaylistMessage.SONGADDED) {
                            Toast.makeText(context, context.getResources().getString(R.string.now_playing_activity_song_added_to) + " " + selectedPlaylistName + " " + context.getResources().getString(R.string.now_playing_activity_playlist), Toast.LENGTH_SHORT).show();
                        } else if (songResult == Constants.AddSongToPlaylistMessage.SONGALREADYINLIST) {
                            Toast.makeText(context, context.getResources().getString(R.string.now_playing_activity_song_already_in_playlist), Toast.LENGTH_SHORT).show();
                        }
                    } else if (songs != null && songs.size() != 0) {
                        // Each song is added separately, and the result codes are ignored, so
                        // songs already in the playlist are passed over without any message.
                        for (int j = 0; j < songs.size(); j++) {
                            db.addSongToPlaylist(playlists.get(i).getId(), songs.get(j).getSongPath());
                        }
                        // One Toast covers the whole list, using the album wording whatever the
                        // number of songs.
                        Toast.makeText(context, context.getResources().getString(R.string.now_playing_activity_album_added_to) + " " + selectedPlaylistName + " " + context.getResources().getString(R.string.now_playing_activity_playlist), Toast.LENGTH_SHORT).show();
                    }

                    // A tap always closes the dialog, even when neither branch added anything
                    // (empty path and null or empty list).
                    dismiss();
                    db.close();
                }
            });

        } else {
            // Hiding the list leaves only the message and the Cancel button usable.
            infoMessageTextView.setVisibility(View.VISIBLE);
            playListsListListView.setVisibility(View.GONE);
        }

        db.close();
    }


    /**
     * Reads "apptheme" from the default preferences of MusicPlayer.getContext(), with "pinktheme"
     * when the key is missing.
     */
    private void setTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        String selectedTheme = prefs.getString("apptheme", "pinktheme");

        // White is the default for the info message; only "whitteme" changes it.
        infoMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.white_color));

        // A stored null keeps the white message on the background defined in the layout.
        if (selectedTheme == null) {
            return;
        }

        switch (selectedTheme) {
            case "blacktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.black_color));
                break;
            // The only case that darkens text: black message on the white_darker background.
            case "whitteme":
                infoMessageTextView.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_darker));
                break;
            case "bluegraytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_gray_material_700));
                break;
            case "graytheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_material_700));
                break;
            case "redtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.red_material_700));
                break;
            case "yellowtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_material_700));
                break;
            case "bluepinktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_material_700));
                break;
            case "greentheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.green_material_700));
                break;
            case "pinktheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_material_700));
                break;
            case "tealtheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.teal_material_700));
                break;
            case "purpletheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_material_700));
                break;
            case "limetheme":
                dialogBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.lime_material_700));
                break;
        }
    }
}
