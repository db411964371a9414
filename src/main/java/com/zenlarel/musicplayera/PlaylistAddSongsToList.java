/*
 * Lets the user pick songs to add to a playlist whose ID arrives as the PL_ID intent extra.
 * onCreate either builds the song list from the database, flagging songs already in that playlist,
 * or restores the list from saved instance state so the flags survive recreation. The same list
 * feeds the adapter together with a parallel list of titles. The done button gathers the path of
 * each flagged song, passes them to the database for that playlist and leaves the screen. The
 * awakegeneral preference decides whether the screen stays on.
 */
package com.zenlarel.musicplayera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.AddSongsToPlaylistListAdapter;
import com.zenlarel.model.AddSongToPlaylistModel;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;

public class PlaylistAddSongsToList extends Activity{

    private ListView songsList;
    private RelativeLayout mainLayout, doneButton, upperHolder, doneButtonImage;
    private TextView activityTitle, doneButtonText;

    /**
     * Stays 0 when the intent carries no extras.
     */
    private int playListID;
    /**
     * The same list object is handed to the adapter and read by the done button, so the flags it
     * holds are what get saved.
     */
    private ArrayList<AddSongToPlaylistModel> listOfSongs = new ArrayList<>();
    private AddSongsToPlaylistListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_details_activity);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean onAwake = sharedPreferences.getBoolean("awakegeneral", false);
        if(onAwake)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        upperHolder = findViewById(R.id.virtualizer_seekbar);

        doneButtonImage = findViewById(androidx.appcompat.R.id.progress_horizontal);

        mainLayout = findViewById(R.id.purple_button_select_theme_dialog);

        activityTitle = findViewById(R.id.radio_buttons_holder_settings_activity);
        activityTitle.setTypeface(Utils.getInstance().getFont());

        doneButtonText = findViewById(R.id.back_button_search_audius_activity);
        doneButtonText.setTypeface(Utils.getInstance().getFont());

        if(getIntent() != null && getIntent().getExtras() != null){
            // Bundle.getInt returns 0 when the key is absent.
            playListID = getIntent().getExtras().getInt("PL_ID");
        }

        songsList = findViewById(androidx.appcompat.R.id.radio);

        doneButton = findViewById(androidx.appcompat.R.id.progress_circular);

        if(savedInstanceState != null && savedInstanceState.containsKey("songList")){
            // Unchecked cast; the list comes back in the form it was stored in
            // onSaveInstanceState.
            listOfSongs = (ArrayList<AddSongToPlaylistModel>) savedInstanceState.getSerializable("songList");
        }

        // The list is empty unless it was restored from saved state; only an empty list is
        // reloaded from the database.
        if(listOfSongs.size() == 0){
            DatabaseHandler handler = new DatabaseHandler(this);
            listOfSongs = handler.getAllSongsPlaylistModel();
            ArrayList<String> alreadyAdded = handler.getAllPlaylistsSongs(playListID);
            // Closed only after both queries, since each one uses this handler.
            handler.close();

            // mark songs that are already part of this playlist
            if(alreadyAdded.size() > 0){
                // Each song is compared with every stored path and flagged on any match; for
                // example, 3 songs and 2 stored paths make 6 comparisons.
                for(AddSongToPlaylistModel model : listOfSongs){
                    for(String path : alreadyAdded){
                        if(model.getSongPath().equals(path)){
                            model.setIsInPlaylist(true);
                        }
                    }
                }
            }
        }

        // Built in the same order as listOfSongs, so title i belongs to model i.
        ArrayList<String> titles = new ArrayList<>();

        for(SongModel model : listOfSongs){
            titles.add(model.getTitle());
        }

        adapter = new AddSongsToPlaylistListAdapter(this, listOfSongs, titles);
        songsList.setAdapter(adapter);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result includes songs that were already in the playlist before this screen
                // opened, not only newly checked ones.
                ArrayList<String> songsPaths = new ArrayList<>();
                for(AddSongToPlaylistModel model : listOfSongs){
                    if(model.isInPlaylist()) {
                        songsPaths.add(model.getSongPath());
                    }
                }
                DatabaseHandler handler = new DatabaseHandler(PlaylistAddSongsToList.this);
                handler.addSongsToPlaylist(playListID, songsPaths);
                handler.close();
                // Leaves the screen first; the adapter refresh runs afterwards in the same click
                // handler.
                onBackPressed();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The ID is saved as a long under playlistId, while onCreate takes it from the intent
        // extras and restores only songList from saved state.
        outState.putLong("playlistId", playListID);
        outState.putSerializable("songList", listOfSongs);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the current playlist ID as a long under its own preference key.
     */
    private void writeToSharedPreferences() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("playlistaddsongstolistplid", playListID);
        editor.apply();
    }

}
