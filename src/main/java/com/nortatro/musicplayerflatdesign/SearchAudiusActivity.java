/*
 * Searches for tracks through the LoadAudiusSearchTracks loader as the user types, and plays a
 * tapped result through MusicService. A text watcher added in onPostCreate calls searchAll, which
 * either clears the list for empty text or shows the progress bar and starts a loader. The loaded
 * tracks are picked up from AudiusController in setLoadedTracks, which rebuilds the adapter and
 * hides the bar. Tapping a song logs an analytics event, hands the current list to
 * AudiusController and SongsProvider, stores the position in shared preferences and starts
 * playback. The theme is read once in onCreate and applied on each resume.
 */
package com.nortatro.musicplayerflatdesign;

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

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.listadapters.SongsListAdapter;
import com.nortatro.loaders.LoadAudiusSearchTracks;
import com.nortatro.model.SongModel;

import java.util.ArrayList;

public class SearchAudiusActivity extends Activity {

    private ListView songsList;
    private TextView searchText;
    private ImageView backButton;
    private RelativeLayout activityBackground;
    private SongsListAdapter songsListAdapter;
    private ProgressBar loadingTracksProgressBar;
    /**
     * Starts empty so the adapter built in onCreate has a list before any search. setLoadedTracks
     * later points this field at the list taken from AudiusController.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private String theme;
    /**
     * Used as the analytics event name for every song tap logged from this screen.
     */
    private String fireBaseActivityTitle = "search_audius_activity";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_audius_activity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        theme = sharedPref.getString("apptheme", "pinktheme");

        loadingTracksProgressBar = findViewById(R.id.loading_content_search_audius_activity);
        // INVISIBLE, unlike GONE, keeps the bar's layout space, so showing it during a search does
        // not shift the other views.
        loadingTracksProgressBar.setVisibility(View.INVISIBLE);

        activityBackground = findViewById(R.id.search_audius_activity);

        backButton = findViewById(R.id.back_button_search_audius_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchText = findViewById(R.id.search_input_search_audius_activity);

        songsList = findViewById(R.id.search_songs_list_search_audius_activity);
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each tap logs one event whose list_item_pressed value names the item type.
                // Neither the position nor the song is logged.
                Bundle bundle = new Bundle();
                bundle.putString("list_item_pressed", "song_list_item");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                // AudiusController and SongsProvider both receive the current result list, which
                // is the list the tapped position refers to.
                AudiusController.getInstance().setSelectedSongs(listOfSongs);
                SongsProvider.getInstance().setSelectedSongs(listOfSongs);

                // The default preferences of this activity hold the tapped position and the tapped
                // song's path.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SearchAudiusActivity.this).edit();
                editor.putInt("musicservicesongposition", position);
                editor.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
                editor.apply();

                Intent playIntent = new Intent(SearchAudiusActivity.this, MusicService.class);
                playIntent.setAction("PLAY_FROM_START");

                // The same editor is reused after the first apply, and the second apply below
                // commits these two flags.
                editor.putBoolean("issongplayinggeneral", true);
                editor.putBoolean("issongloaded", true);
                editor.apply();

                // The song sent to the service is taken directly from listOfSongs at the tapped
                // position, with no database step as in SearchActivity.
                playIntent.putExtra("SONG", listOfSongs.get(position));

                // Android O and later require startForegroundService for a service started this
                // way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(playIntent);
                } else {
                    startService(playIntent);
                }
            }
        });

        // This first adapter only covers the initial empty list; setLoadedTracks installs a new
        // adapter for each set of loaded results.
        songsListAdapter = new SongsListAdapter(this, listOfSongs);
        songsList.setAdapter(songsListAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        setTheme();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard on every resume so typing can start at once.
        imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Every edit, including single keystrokes, goes straight to searchAll, and nothing delays
        // or merges edits.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchAll(s.toString());
            }
        });
    }

    private void searchAll(String text) {

        if (text == null) {

            return;
        }

        // Empty text clears the list at once and starts no loader. The adapter is notified rather
        // than rebuilt, and the progress bar is left in whatever state it is in.
        if (text.isEmpty()) {

            listOfSongs.clear();
            songsListAdapter.notifyDataSetChanged();
        } else {

            // The bar stays visible until setLoadedTracks hides it. Each non-empty edit starts a
            // new loader with the full current text.
            loadingTracksProgressBar.setVisibility(View.VISIBLE);
            LoadAudiusSearchTracks loadAudiusSearchTracks = new LoadAudiusSearchTracks(this, text);
            loadAudiusSearchTracks.execute();
        }
    }

    // Called when the search results have been loaded into AudiusController
    public void setLoadedTracks(){

        // The results are whatever AudiusController holds when this method runs, so the loader
        // must have stored its tracks there first.
        listOfSongs = AudiusController.getInstance().getSelectedSongs();

        // A new adapter is needed because listOfSongs now refers to a different list from the one
        // the previous adapter was given.
        songsListAdapter = new SongsListAdapter(SearchAudiusActivity.this, listOfSongs);
        songsList.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        loadingTracksProgressBar.setVisibility(View.INVISIBLE);
    }

    private void setTheme() {

        searchText.setTextColor(ContextCompat.getColor(this, R.color.white_color));

        ColorDrawable divider = new ColorDrawable(ContextCompat.getColor(this, R.color.pink_material_800));
        // The progress bar is tinted amber for every theme, before the switch runs.
        DrawableCompat.setTint(loadingTracksProgressBar.getIndeterminateDrawable(), getColor(R.color.amber_material_500));

        switch (theme) {

            case "blacktheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_black));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.black_color));
                break;

            case "pinktheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_pink));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.pink_material_800));
                break;

            case "graytheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_gray));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.gray_material_800));
                break;

            case "bluegraytheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;

            case "purpletheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_purple));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.purple_material_800));
                break;

            case "yellowtheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_yellow));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;

            case "tealtheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_teal));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.teal_material_800));
                break;

            // whitteme alone turns the search text black so it shows on the white background. This
            // screen has no info text to recolour.
            case "whitteme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_white));

                searchText.setTextColor(ContextCompat.getColor(this, R.color.black_color));

                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.white_color));
                break;

            case "greentheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_green));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.green_material_800));
                break;

            case "redtheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_red));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.red_material_800));
                break;

            case "bluepinktheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_blue));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.blue_material_800));
                break;

            case "limetheme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_lime));
                divider = new ColorDrawable(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
        }

        // The divider matches the background colour and is 25 pixels high, so it shows as spacing
        // between songs.
        songsList.setDivider(divider);
        songsList.setDividerHeight(25);
    }
}
