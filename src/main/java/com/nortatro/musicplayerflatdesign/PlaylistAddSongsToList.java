/*
 * Shows every song from the database as a list where songs already in one playlist start marked,
 * then writes the marked songs' paths to that playlist when the done button is pressed. The
 * playlist ID comes from saved instance state, else the "PL_ID" intent extra, else the last ID
 * stored in shared preferences, and it is written back to preferences on each create. The song
 * list is built once from the database and kept across recreation through the saved state, so the
 * marks survive rotation. Colors follow the "apptheme" preference, applied in onCreate and again
 * in onResume.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AddSongsToPlaylistListAdapter;
import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class PlaylistAddSongsToList  extends Activity {
    private RelativeLayout mainLayout;

    private TextView activityTitle;
    private TextView doneButtonText;

    private RelativeLayout doneButton;
    private RelativeLayout upperHolder;
    private RelativeLayout doneButtonImage;

    /**
     * Database ID of the playlist being edited; 0 when no source provided one, since each getLong
     * used here falls back to 0.
     */
    private long playListID;

    /**
     * Theme key read from preferences; setTheme picks colors by it and the adapter receives it
     * once at construction.
     */
    private String theme;

    private AddSongsToPlaylistListAdapter adapter;
    /**
     * Restored from saved state when present; otherwise rebuilt from the database.
     */
    private ArrayList<AddSongToPlaylistModel> listOfSongs = new ArrayList<>();
    private ListView songsList;



    //-----------------------------------------------------------------------------------



    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.playlist_add_songs_to_list_activity);

        //getting shared preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // this will keep screen awake
        boolean alwaysAwake = sharedPref.getBoolean("awakegeneral", false);
        // Falls back to "pinktheme" when the preference was never set.
        theme = sharedPref.getString("apptheme", "pinktheme");

        if (alwaysAwake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // linking layout with backend - general layout
        upperHolder = (RelativeLayout)findViewById(R.id.upper_holder_playlists_add_songs_activity);
        doneButtonImage = (RelativeLayout)findViewById(R.id.playlists_add_songs_done_button);
        mainLayout = (RelativeLayout)findViewById(R.id.playlists_add_songs_main_layout);

        // activity title
        activityTitle = (TextView)findViewById(R.id.playlists_add_songs_title);
        // Both text views take the shared font from the Utils singleton.
        activityTitle.setTypeface(Utils.getInstance().getFont());

        // text on done button
        doneButtonText = (TextView)findViewById(R.id.back_button_text_songs_activity);
        doneButtonText.setTypeface(Utils.getInstance().getFont());

        // setting theme initially
        setTheme();

        // restore playlist instance if we have it
        if(instanceState != null) {
            // Bundle.getLong yields 0 if the key is absent, so a missing "playlistId" silently
            // targets ID 0.
            playListID = instanceState.getLong("playlistId");
            if (instanceState.containsKey("songList")) {
                // Unchecked cast back to the list saved in onSaveInstanceState; the key check
                // keeps the empty initial list when nothing was stored.
                listOfSongs = (ArrayList<AddSongToPlaylistModel>) instanceState.getSerializable("songList");
            }
        } else{
            SharedPreferences shr = PreferenceManager.getDefaultSharedPreferences(this);

            if(getIntent() != null && getIntent().getExtras() != null){
                // Intent extras win over the stored preference, so a fresh launch for a new
                // playlist never reuses the old ID.
                playListID = getIntent().getExtras().getLong("PL_ID");
            } else{
                // No extras: reuse the ID persisted by writeToSharedPreferences on an earlier
                // create.
                playListID = shr.getLong("playlistaddsongstolistplid", 0);
            }
        }

        // Persists whichever ID was chosen above so the fallback at the preference read has a
        // value next time.
        writeToSharedPreferences();

        // getting listview
        songsList = (ListView)findViewById(R.id.playlists_add_songs_songs_list);
        doneButton = (RelativeLayout)findViewById(R.id.playlists_add_songs_back_holder);

        // load songs if the list is empty
        if(listOfSongs.size() == 0) {
            // get all songs from DB
            DatabaseHandler databaseHandler = new DatabaseHandler(this);
            // Reached only when no non-empty list was restored, so a restored list keeps the
            // user's marks instead of being reset from the database.
            listOfSongs = databaseHandler.getAllSongsPlaylistModel();

            // get paths of songs already in the playlist
            ArrayList<String> songsArrayList = databaseHandler.getAllPlaylistsSongs(playListID);
            // Closed once both reads are done; the handler is not kept as a field.
            databaseHandler.close();

            // match every song that is in playlist
            if(songsArrayList.size() > 0) {
                // Marks a song when its path equals any stored playlist path; e.g. 3 songs and 1
                // matching path leaves exactly one entry flagged, and repeated matches just set
                // true again.
                for (AddSongToPlaylistModel addSongToPlaylistModel : listOfSongs) {
                    for (String songIds : songsArrayList) {

                        // Matching is by song path, so the same file listed twice in the database
                        // gets marked twice.
                        if(addSongToPlaylistModel.getSongPath().equals(songIds))
                        addSongToPlaylistModel.setIsInPlaylist(true);
                    }
                }
            }
        }

        // getting titles for the adapter
        ArrayList<String> songTitlesArrayList = new ArrayList<>();
        // Titles are collected in list order, so index i of the titles list names the model at
        // index i of listOfSongs.
        for (SongModel model : listOfSongs){
            songTitlesArrayList.add(model.getTitle());
        }

        // init adapter
        adapter = new AddSongsToPlaylistListAdapter(this, listOfSongs, songTitlesArrayList, theme);
        // The adapter gets the same list object, so marks it sets on the models are what the done
        // button reads.
        songsList.setAdapter(adapter);

        // on done button click
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect paths of all selected songs
                ArrayList<String> selectedPaths = new ArrayList<>();

                // Collects every marked path, including ones already in the playlist when the
                // screen opened; an empty selection still reaches the database call.
                for (AddSongToPlaylistModel addSongToPlaylistModel : listOfSongs){
                    if(addSongToPlaylistModel.isInPlaylist())
                    selectedPaths.add(addSongToPlaylistModel.getSongPath());
                }

                //add songs to db
                DatabaseHandler databaseHandler = new DatabaseHandler(PlaylistAddSongsToList.this);
                // The playlist ID and path list are handed over as they are; how existing entries
                // are treated is up to DatabaseHandler.
                databaseHandler.addSongsToPlaylist(playListID, selectedPaths);
                databaseHandler.close();

                // go back and refresh the list
                onBackPressed();
                adapter.notifyDataSetChanged();
            }
        });
    }


    //-----------------------------------------------------------------------------------



    // saving instance
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The super call stores view state first; the keys written below must match those read in
        // onCreate.
        super.onSaveInstanceState(outState);

        // saving instance
        outState.putLong("playlistId", playListID);
        // The song list is saved here and read back in onCreate.
        outState.putSerializable("songList", listOfSongs);
    }



    //-----------------------------------------------------------------------------------



    // check for change in theme
    @Override
    protected void onResume() {
        super.onResume();

        //getting shared preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-read so a theme changed on another screen is applied when returning here; only this
        // screen's views are recolored, the adapter keeps the string it was built with.
        theme = sharedPref.getString("apptheme", "pinktheme");

        setTheme();
    }



    //-----------------------------------------------------------------------------------



    // save selected playlist into shared preferences
    private void writeToSharedPreferences(){
        // apply writes asynchronously, which is fine because only a later create reads this key.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("playlistaddsongstolistplid", playListID);
        editor.apply();
    }



    //-----------------------------------------------------------------------------------



    private void setTheme(){
        // setting colors for not changeable items
        activityTitle.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        // Defaults are set before the switch so the white theme can override them and every other
        // theme keeps white text and the default done image.
        doneButtonImage.setBackground( ContextCompat.getDrawable(this,R.drawable.done_button_image_costumization));
        doneButtonText.setTextColor(ContextCompat.getColor(this, R.color.white_color));

        // if user selected white theme use black default colors
        switch (theme) {
            // The light theme is the only case that also changes text and done-button colors,
            // switching them to black for contrast.
            case "whitteme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));

                activityTitle.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                doneButtonImage.setBackground( ContextCompat.getDrawable(this,R.drawable.done_button_image_costumization_black));
                doneButtonText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            // Dark and colored themes below change only the two backgrounds, a lighter or darker
            // shade for the header than for the body.
            case "blacktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_lighter));
                break;
            case "graytheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_900));
                break;
            case "bluegraytheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_900));
                break;
            case "bluepinktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_900));
                break;
            case "pinktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_900));
                break;
            case "purpletheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_900));
                break;
            case "redtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_900));
                break;
            case "tealtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_900));
                break;
            case "greentheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_900));
                break;
            case "limetheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_900));
                break;
            case "yellowtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                upperHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_900));
                // A theme string with no matching case leaves both backgrounds as they were, from
                // the layout or the previous call.
                break;
        }
    }

}
