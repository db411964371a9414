/*
 * Searches the Audius streaming service as the user types and starts playback of a tapped track.
 * Every non-empty edit shows a progress bar and runs a LoadAudiusSearchTracks task with the full
 * text. setLoadedTracks then takes the results from the AudiusController singleton, rebinds the
 * list and hides the progress bar. A tap logs a Firebase event and hands the current list to both
 * AudiusController and SongsProvider. It also saves the position, the path and playing flags to
 * preferences and starts MusicService with the chosen SongModel. The text watcher is attached in
 * onPostCreate, after onCreate has found the views.
 */
package com.zenlarel.musicplayera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.listadapters.SongsListAdapter;
import com.zenlarel.loaders.LoadAudiusSearchTracks;
import com.zenlarel.model.SongModel;

import java.util.ArrayList;

/**
 * Activity class for audius.co music streaming service
 *
 */
public class SearchAudiusActivity extends Activity {


    private RelativeLayout activityBackground;
    private TextView searchText;
    private ListView songsList;
    private ProgressBar loadingTracksProgressBar;
    private SongsListAdapter songsListAdapter;
    /**
     * setLoadedTracks replaces this with the controller's list, so the click listener indexes
     * whatever results were last loaded.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<SongModel>();
    private FirebaseAnalytics mFirebaseAnalytics; //FirebaseAnalytics
    /**
     * Used as the Firebase event name for list taps.
     */
    private String fireBaseActivityTitle = "search_audius_activity";
    private ImageView backButton;
    /**
     * Read once in onCreate, with "pinktheme" as the default.
     */
    private String theme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dialog_singlechoice_material);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(SearchAudiusActivity.this); //initialise

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        theme = mPrefs.getString("apptheme", "pinktheme");

        // The progress bar stays invisible until a query starts, and it is tinted with the
        // disabled foreground colour.
        loadingTracksProgressBar = (ProgressBar) findViewById(com.nortatro.musicplayerflatdesign.R.id.main_layout_artists_details_activity);
        loadingTracksProgressBar.setVisibility(View.INVISIBLE);
        DrawableCompat.setTint(loadingTracksProgressBar.getIndeterminateDrawable(),
                getColor(R.color.dim_foreground_disabled_material_dark));

        activityBackground = (RelativeLayout) findViewById(com.google.android.material.R.id.search_close_btn);

        backButton = (ImageView) findViewById(com.nortatro.musicplayerflatdesign.R.id.back_button_search_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });

        searchText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.search_song_list_holder_search_activity);
        songsList = (ListView) findViewById(R.id.select_dialog_listview);

        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Each tap logs one event, whose bundle records that a song list item was pressed.
                Bundle bundle = new Bundle();
                String send = "song_list_item";
                bundle.putString("list_item_pressed", send);
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                // Both controllers receive the same list, so their queues match the displayed
                // results.
                AudiusController.getInstance().setSelectedSongs(listOfSongs);
                SongsProvider.getInstance().setSelectedSongs(listOfSongs);

                SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(SearchAudiusActivity.this);
                SharedPreferences.Editor editor = mprefs.edit();
                editor.putInt("musicservicesongposition", position);
                // Saves the tapped index as the service start position, and that track's path
                // under previouslyclickedsonglistitem.
                editor.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
                editor.apply();

                Intent intent = new Intent(SearchAudiusActivity.this, MusicService.class);
                intent.setAction("PLAY_FROM_START");
                // The editor is reused after its first apply. These two flags are written by the
                // second apply, which marks a song as loaded and playing before the service
                // starts.
                editor.putBoolean("issongplayinggeneral", true);
                editor.putBoolean("issongloaded", true);
                editor.apply();
                // The SongModel itself travels in the intent, taken straight from listOfSongs at
                // the tapped position.
                intent.putExtra("SONG", listOfSongs.get(position));

                // From Android 8 (API 26) the service is started as a foreground service. Older
                // versions use a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    startForegroundService(intent);
                }
                else
                {
                    startService(intent);
                }

            }
        });

        //Initialise empty array but fill adapter
        songsListAdapter = new SongsListAdapter(SearchAudiusActivity.this, listOfSongs);
        songsList.setAdapter(songsListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTheme();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open on every resume so the user can type at once.
        imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // searchAll runs after every change, so each keystroke issues its own query.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchAll(editable.toString());
            }
        });
    }

    private void searchAll(String text) {
        //Check if string is null
        if (text == null)
            return;

        //If string is NOT empty search Audius tracks
        if (!text.isEmpty()) {

            // Each non-empty edit shows the progress bar and starts a new task for the whole text,
            // so typing "abc" starts three tasks.
            loadingTracksProgressBar.setVisibility(View.VISIBLE);
            //Get list of Tracks
            LoadAudiusSearchTracks lta = new LoadAudiusSearchTracks(SearchAudiusActivity.this, text);
            lta.execute();

        } else { //If text is empty, clear the search results arrays

            // Empty text empties the current list and tells the adapter to redraw. The progress
            // bar is not touched.
            listOfSongs.clear();
            songsListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Method called when AsyncTask LoadAudiusSearchTracks is finished, loading tracks.
     */
    public void setLoadedTracks()
    {
        // Results are read from the AudiusController singleton, not passed as an argument. A new
        // adapter is then bound over them.
        listOfSongs = AudiusController.getInstance().getSelectedTracks();

        songsListAdapter = new SongsListAdapter(SearchAudiusActivity.this, listOfSongs);
        songsList.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        //Hide progress bar
        loadingTracksProgressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Method set activity theme.
     */
    private void setTheme() {

        // The search text is set to a fixed yellow and the page to black, whatever theme was read
        // in onCreate.
        searchText.setTextColor(getResources().getColor(com.nortatro.musicplayerflatdesign.R.color.yellow_material_100_50_present));


        // The divider uses a material colour, and song rows are 25 pixels apart.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.primary_dark_material_light));

        activityBackground.setBackgroundColor(getResources().getColor(com.nortatro.musicplayerflatdesign.R.color.black_color));

        searchText.setBackground(getResources().getDrawable(androidx.room.R.drawable.notification_template_icon_bg));

        songsList.setDivider(colorDrawable);
        songsList.setDividerHeight(25);
    }
}
