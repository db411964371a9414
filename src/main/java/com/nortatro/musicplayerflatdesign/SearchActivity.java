/*
 * Searches the local music database as the user types and shows the matching songs, albums and
 * artists. A text watcher is added in onPostCreate and calls searchAll after each edit. searchAll
 * refills the three result lists from DatabaseHandler, shows either the album grid or the artist
 * list, and rebuilds the adapters. Tapping a song stores the results as the selected songs in the
 * database, in SongsProvider and in shared preferences, then asks MusicService to play from the
 * tapped position. Tapping an album or artist opens its detail screen, and the colour theme read
 * in onCreate is applied by setTheme on every resume.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsRecentGridListAdapter;
import com.nortatro.listadapters.ArtistSearchResultListAdapter;
import com.nortatro.listadapters.RecentSongListAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class SearchActivity extends Activity {

    private ImageView backButton;
    private GridView albumsGrid;
    private ListView songsList, artistsList;
    private TextView searchText, searchInfoText;
    private RelativeLayout activityBackground;

    /**
     * searchAll either clears these three result lists in place or replaces them with new lists
     * from the database. The click handlers index them with the tapped position, so each list must
     * be the one its adapter was last built from.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private ArrayList<AlbumModel> albums = new ArrayList<>();
    private ArrayList<ArtistModel> artists = new ArrayList<>();
    private RecentSongListAdapter songAdapter;
    private AlbumsRecentGridListAdapter albumsAdapter;
    private ArtistSearchResultListAdapter artistAdapter;

    /**
     * Read from the apptheme preference only once, in onCreate, with pinktheme as the fallback.
     * setTheme switches on this value, so a theme changed elsewhere only shows here after the
     * activity is recreated.
     */
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        theme = sharedPref.getString("apptheme", "pinktheme");

        backButton = findViewById(R.id.back_button_search_activity);

        activityBackground = findViewById(R.id.search_activity);

        albumsGrid = findViewById(R.id.search_albums_grid_view_search_activity);

        songsList = findViewById(R.id.search_songs_list_search_activity);

        artistsList = findViewById(R.id.search_artists_grid_view_search_activity);

        searchText = findViewById(R.id.search_input_search_activity);

        searchInfoText = findViewById(R.id.search_info_search_activity);


        searchInfoText.setTypeface(Utils.getInstance().getFont());

        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is toggled for the search field's window before each of the three
                // click actions, so it is dealt with before playback starts or another screen
                // opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                // The whole current result list becomes the selected-songs table. Old entries are
                // deleted first so earlier selections do not mix into the new list, and then the
                // tapped song's path gets a now-playing date.
                DatabaseHandler databaseHandler = new DatabaseHandler(SearchActivity.this);
                databaseHandler.deleteAllSelectedSongs();
                databaseHandler.addSelectedSongs(listOfSongs);
                databaseHandler.addNowPlayDate(listOfSongs.get(position).getSongPath());

                // SongsProvider receives the same result list that was just written to the
                // database.
                SongsProvider.getInstance().setSelectedSongs(listOfSongs);

                // The position and the two flags go to the default preferences of
                // MusicPlayer.getContext(), and apply writes them asynchronously.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                editor.putInt("musicservicesongposition", position);
                editor.putBoolean("issongplayinggeneral", true);
                editor.putBoolean("issongloaded", true);
                editor.apply();

                Intent playIntent = new Intent(SearchActivity.this, MusicService.class);
                playIntent.setAction("PLAY_FROM_START");
                // The song sent to the service is read back from the selected-songs table at the
                // tapped position rather than taken from listOfSongs. The right song therefore
                // plays only if getAllSelectedSongs returns rows in the order they were added: for
                // position 2, the third stored row is sent.
                playIntent.putExtra("SONG", databaseHandler.getAllSelectedSongs().get(position));

                // From Android O on, a service started this way must be started with
                // startForegroundService, and the service then has to call startForeground itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    startForegroundService(playIntent);
                } else {

                    startService(playIntent);
                }

                // The handler is closed only after the getAllSelectedSongs call above, which still
                // needs it open.
                databaseHandler.close();
            }
        });

        albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                // The album screen is told it was started from Recent and gets only the album
                // title to find the album by.
                Intent intent = new Intent(SearchActivity.this, AlbumsSongsActivity.class);
                intent.putExtra("STARTED_FROM", "Recent");
                intent.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
                startActivity(intent);
            }
        });

        artistsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                Intent intent = new Intent(SearchActivity.this, ArtistDetailsActivity.class);
                // Artists are opened with an empty STARTED_FROM and receive both their title and
                // their id.
                intent.putExtra("STARTED_FROM", "");
                intent.putExtra("ARTIST_TITLE", artists.get(position).getTitle());
                intent.putExtra("ARTIST_ID", artists.get(position).getId());
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The theme is reapplied on every resume, including after returning from the album, artist
        // or player screens, but the theme value itself is not read again here.
        setTheme();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard on each resume so the user can type straight away.
        imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The watcher is attached here, after onCreate has found searchText. Only afterTextChanged
        // does any work, and it runs a full search on the UI thread for every edit, including each
        // keystroke and deletion.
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

        // Null input leaves both the results and the views untouched.
        if (text == null) {

            return;
        }

        // Clearing the field empties all three lists in place instead of querying. The code below
        // still runs and rebuilds the adapters on the empty lists, which leaves the result views
        // blank.
        if (text.isEmpty()) {
            listOfSongs.clear();
            albums.clear();
            artists.clear();
        } else {

            // Each lookup matches the typed text against a name or part of a name. The returned
            // lists replace the old ones, so the adapters built earlier keep pointing at the
            // previous lists until they are rebuilt below.
            DatabaseHandler databaseHandler = new DatabaseHandler(this);
            listOfSongs = databaseHandler.getSongByNameOrPartOfName(text);
            albums = databaseHandler.getAlbumsBySearchTerm(text);
            artists = databaseHandler.getArtistByNameOrPartOfName(text);

            databaseHandler.close();
        }

        // Only one of the album grid and the artist list is visible, and albums show only when no
        // artist matched. If the text matches 2 artists and 5 albums, only the artists appear,
        // even though the 5 albums were loaded.
        if (artists.size() == 0) {

            albumsGrid.setVisibility(View.VISIBLE);
            artistsList.setVisibility(View.GONE);

            albumsAdapter = new AlbumsRecentGridListAdapter(this, albums);
            albumsGrid.setAdapter(albumsAdapter);
        } else {

            albumsGrid.setVisibility(View.GONE);
            artistsList.setVisibility(View.VISIBLE);

            // The adapter is built before the loop, but the loop changes the same ArtistModel
            // objects the adapter was given. The counts and images are therefore in place by the
            // time the adapter is set after the loop.
            artistAdapter = new ArtistSearchResultListAdapter(this, artists);

            // Fill in album and song counts and up to four cover images for each found artist
            DatabaseHandler databaseHandler = new DatabaseHandler(this);

            // Each matched artist costs two more queries, so the cost of a search grows with the
            // number of artists found.
            for (ArtistModel currArtist : artists) {

                // Only the size of the returned album list is kept, as the artist's album count.
                currArtist.setNumberOfAlbums((databaseHandler.getAllAlbumsByArtist(currArtist.getTitle(), "artistalbumssotrtbytitle")).size());

                ArrayList<SongModel> listOfArtistSongs = databaseHandler.getAllSongsByArtist(currArtist.getTitle(), "artistsongssortbytitle");

                currArtist.setNumberOfSongs(listOfArtistSongs.size());

                // Image slots fill in song order: each song with a non-empty local album art path
                // takes the first slot still equal to the empty string. With art paths A, empty,
                // A, B, C, D the slots become A, A, B, C and D is dropped, because paths are not
                // checked for duplicates. The slot getters must not return null here, since equals
                // is called on them.
                for (SongModel currSong : listOfArtistSongs) {

                    if (currSong.getAlbumArtLocal() != null && !currSong.getAlbumArtLocal().equals("")) {

                        if (currArtist.getArtistImage().equals(""))
                            currArtist.setArtistImage(currSong.getAlbumArtLocal());

                        else if (currArtist.getArtistImage_1().equals(""))
                            currArtist.setArtistImage_1(currSong.getAlbumArtLocal());

                        else if (currArtist.getArtistImage_2().equals(""))
                            currArtist.setArtistImage_2(currSong.getAlbumArtLocal());

                        else if (currArtist.getArtistImage_3().equals(""))
                            currArtist.setArtistImage_3(currSong.getAlbumArtLocal());
                    }
                }
            }
            databaseHandler.close();

            artistsList.setAdapter(artistAdapter);
        }

        // The song list is rebuilt on every search, whether albums or artists are shown.
        songAdapter = new RecentSongListAdapter(this, listOfSongs);
        songsList.setAdapter(songAdapter);
    }

    /**
     * White text and a pink divider are the defaults. Each listed theme sets the background, the
     * search field drawable and a divider in the background colour. An unrecognised theme keeps
     * the layout's own backgrounds and gets the pink divider.
     */
    private void setTheme() {

        searchInfoText.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        searchText.setTextColor(ContextCompat.getColor(this, R.color.white_color));

        ColorDrawable divider = new ColorDrawable(ContextCompat.getColor(this, R.color.pink_material_800));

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

            // whitteme is the only case that turns the info and search text black, because the
            // default white text would not show on the white background.
            case "whitteme":

                activityBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                searchText.setBackground(ContextCompat.getDrawable(this, R.drawable.search_field_costumization_white));

                searchInfoText.setTextColor(ContextCompat.getColor(this, R.color.black_color));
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

        // Divider heights are in pixels: 25 between songs and 5 between artists. Because each
        // divider matches the background colour, it shows as plain spacing.
        songsList.setDivider(divider);
        songsList.setDividerHeight(25);

        artistsList.setDivider(divider);
        artistsList.setDividerHeight(5);
    }
}
