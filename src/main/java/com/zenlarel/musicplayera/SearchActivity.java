/*
 * Searches the local music library for songs, albums and artists as the user types, and opens or
 * plays whatever is tapped. onCreate finds the views and wires the click listeners. onPostCreate
 * then attaches a text watcher that calls searchAll after every edit. searchAll fills three result
 * lists from DatabaseHandler and shows either the album grid or the artist list, never both, above
 * the song list. The click listeners index into those same lists by position. A tapped song is
 * queued in the database and in SongsProvider, its position goes to preferences, and MusicService
 * starts playing it. onResume applies fixed colours and forces the keyboard open.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.R;

import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.AlbumsRecentGridListAdapter;
import com.zenlarel.listadapters.ArtistSearchResultListAdapter;
import com.zenlarel.listadapters.RecentSongListAdapter;
import com.zenlarel.model.AlbumModel;
import com.zenlarel.model.ArtistModel;
import com.zenlarel.model.SongModel;

import java.util.ArrayList;

/**
 * Search activity, to search entire library including songs, albums & artists.
 *
 */

public class SearchActivity extends Activity {


    private TextView searchInfoText, searchText;
    private RelativeLayout activityBackground;
    private GridView albumsGrid;
    private ListView songsList, artistsList;
    private ImageView backButton;

    private RecentSongListAdapter songAdapter;
    private ArtistSearchResultListAdapter artistAdapter;
    private AlbumsRecentGridListAdapter albumsAdapter;

    /**
     * These lists are shared between searchAll, which replaces or clears them, and the click
     * listeners, which read them by the clicked position. Each list must therefore match what its
     * adapter currently shows.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<SongModel>();
    private ArrayList<AlbumModel> albums = new ArrayList<AlbumModel>();
    private ArrayList<ArtistModel> artists = new ArrayList<ArtistModel>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.nortatro.musicplayerflatdesign.R.layout.search_activity);

        //Initialize all layout widgets
        backButton = (ImageView) findViewById(com.nortatro.musicplayerflatdesign.R.id.back_button_search_activity);
        activityBackground = (RelativeLayout) findViewById(com.nortatro.musicplayerflatdesign.R.id.search_activity);
        albumsGrid = (GridView) findViewById(com.nortatro.musicplayerflatdesign.R.id.search_albums_grid_view_search_activity);
        songsList = (ListView) findViewById(com.nortatro.musicplayerflatdesign.R.id.search_songs_list_search_activity);
        artistsList = (ListView) findViewById(com.nortatro.musicplayerflatdesign.R.id.search_artists_grid_view_search_activity);
        searchText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.search_input_search_activity);
        searchInfoText = (TextView) findViewById(com.nortatro.musicplayerflatdesign.R.id.search_info_search_activity);

        //Play single song, when is selected from song list
        songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // toggleSoftInputFromWindow flips the keyboard state that onResume forced open,
                // and it does so before playback starts.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(),
                        InputMethodManager.SHOW_IMPLICIT, 0);
                // The stored selection is rebuilt from the current results: it is emptied first
                // and then filled, so no song from an earlier selection remains.
                DatabaseHandler db = new DatabaseHandler(SearchActivity.this);
                db.deleteAllSelectedSongs();
                db.addSelectedSongs(listOfSongs);

                //change recent time
                db.addNowPlayDate(listOfSongs.get(i).getSongPath());

                // SongsProvider gets the same list, so it holds the same queue the database now
                // stores.
                SongsProvider.getInstance().setSelectedSongs(listOfSongs);

                SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor editor = mprefs.edit();
                // The clicked index is the queue position the service starts from. apply writes it
                // asynchronously.
                editor.putInt("musicservicesongposition", i);
                editor.apply();

                Intent intent = new Intent(SearchActivity.this, MusicService.class);
                intent.setAction("PLAY_FROM_START");
                // The song sent to the service is read back from the table just filled, at the
                // same index i. The stored order must therefore match listOfSongs.
                intent.putExtra("SONG", db.getAllSelectedSongs().get(i));


                // From Android 8 (API 26) the service is started as a foreground service, which
                // must then call startForeground. Older versions use a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    startForegroundService(intent);
                }
                else
                {
                    startService(intent);
                }

                // The handler is closed only after the read above, because the intent needs the
                // stored song.
                db.close();
            }
        });


        //Open songs of the selected album
        albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(),
                        InputMethodManager.SHOW_IMPLICIT, 0);
                Intent intent = new Intent(SearchActivity.this, AlbumsSongsActivity.class);
                // The album is identified by its title only, with "Recent" passed as the origin
                // tag.
                intent.putExtra("STARTED_FROM", "Recent");
                intent.putExtra("ALBUMS_TITLE", albums.get(i).getTitle());
                startActivity(intent);
            }
        });

        //Open artistdetailsactivity
        artistsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(),
                        InputMethodManager.SHOW_IMPLICIT, 0);
                Intent intent = new Intent(SearchActivity.this, ArtistDetailsActivity.class);
                // The artist screen gets an empty origin tag plus both the title and the id of the
                // clicked artist.
                intent.putExtra("STARTED_FROM", "");
                intent.putExtra("ARTIST_TITLE", artists.get(i).getTitle());
                intent.putExtra("ARTIST_ID", artists.get(i).getId());
                startActivity(intent);
            }
        });

        //Handle backbutton
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The on-screen back arrow behaves like the system back key.
              onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colours are applied on every resume, then the keyboard is forced open so the user can
        // type at once.
        setTheme();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(searchText.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The watcher is added here, after onCreate has found searchText. It runs a full search
        // after every edit, deletions included.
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


    /**
     * Method that search album names, song names, artist names.
     * @param text search text
     */
    private void searchAll(String text) {


        //Check if string is null
        if (text == null)
            return;

        //If string is NOT empty search database
        if (!text.isEmpty()) {
            // The three queries share one handler, and each one assigns a new list. Adapters built
            // earlier keep the old lists until they are rebuilt below.
            DatabaseHandler db = new DatabaseHandler(this);
            //Search song by name or part of name
            listOfSongs = db.getSongByNameOrPartOfName(text);

            //Search album by name or part of name
            albums = db.getAlbumsByName(text);

            //Search artists by name or part of name
            //Get list of artists
            artists = db.getArtistByNameOrPartOfName(text);

            db.close();
        }
        else
        {
            //If text is empty, clear the search results arrays
            listOfSongs.clear();
            // Clearing in place empties the lists the fields currently hold. The adapters created
            // below therefore receive empty lists and show nothing.
            albums.clear();
            artists.clear();

        }

        //Update list view
            if (artists.size() == 0) {
                // When no artist matches, the album grid is shown. Any artist match hides the
                // album grid entirely and shows the artist list in its place.
                albumsGrid.setVisibility(GridView.VISIBLE);
                artistsList.setVisibility(ListView.GONE);
                albumsAdapter = new AlbumsRecentGridListAdapter(this, albums);
                albumsGrid.setAdapter(albumsAdapter);
            } else {
                albumsGrid.setVisibility(GridView.GONE);
                artistsList.setVisibility(ListView.VISIBLE);
                // The adapter is built before the loop, so the counts and images set below land on
                // the same ArtistModel objects it holds.
                artistAdapter = new ArtistSearchResultListAdapter(this, artists);

                // A second handler serves the per-artist lookups, which run two queries for each
                // matching artist on every edit.
                DatabaseHandler db = new DatabaseHandler(SearchActivity.this);
                //Set numbers of albums per artist and set artist image per artist
                for (ArtistModel artist : artists) {

                    //add numberof albums
                    artist.setNumberOfAlbums(db.getAllAlbumsByArtist(artist.getTitle(), "artistalbumssotrtbytitle").size());

                    //add numberof songs
                    ArrayList<SongModel> songs = db.getAllSongsByArtist(artist.getTitle(), "artistsongssortbytitle");
                    // The song count comes from the same list that supplies the images below.
                    artist.setNumberOfSongs(songs.size());

                    //add artistimage
                    for (SongModel song : songs) {
                        // Up to four image slots are filled in order, each from the next song that
                        // has local album art. An empty string marks a free slot. For example,
                        // songs with art A, none, B, C, D and E give image=A, image_1=B, image_2=C
                        // and image_3=D, and E is skipped.
                        if (song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals("")) {
                            if (artist.getArtistImage().equals("")) {
                                artist.setArtistImage(song.getAlbumArtLocal());
                            } else if (artist.getArtistImage_1().equals("")) {
                                artist.setArtistImage_1(song.getAlbumArtLocal());
                            } else if (artist.getArtistImage_2().equals("")) {
                                artist.setArtistImage_2(song.getAlbumArtLocal());
                            } else if (artist.getArtistImage_3().equals("")) {
                                artist.setArtistImage_3(song.getAlbumArtLocal());
                            }
                        }
                    }



                }
                // The handler is closed after every artist is processed and before the list is
                // bound.
                db.close();
                artistsList.setAdapter(artistAdapter);
            }

            // The song list is rebound on every search, empty or not, so it always reflects the
            // current listOfSongs.
            songAdapter = new RecentSongListAdapter(SearchActivity.this, listOfSongs);
            songsList.setAdapter(songAdapter);


    }

    /**
     * Method set activity theme.
     */
    private void setTheme() {
        // Both text views are set to white and the page to black, whatever theme is stored.
        searchInfoText.setTextColor(getResources().getColor(com.nortatro.musicplayerflatdesign.R.color.white_color_100_present));
        searchText.setTextColor(getResources().getColor(com.nortatro.musicplayerflatdesign.R.color.white_color_100_present));

        // One ColorDrawable serves as the divider for both lists: song rows are 25 pixels apart
        // and artist rows 5 pixels apart.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.primary_dark_material_light));

        activityBackground.setBackgroundColor(getResources().getColor(com.nortatro.musicplayerflatdesign.R.color.black_color));

        searchText.setBackground(getResources().getDrawable(androidx.room.R.drawable.notification_template_icon_bg));
        songsList.setDivider(colorDrawable);
        songsList.setDividerHeight(25);

        artistsList.setDivider(colorDrawable);
        artistsList.setDividerHeight(5);

    }

}
