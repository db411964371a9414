/*
 * Shows one Audius artist's profile and track list, and starts shuffled playback of those tracks.
 * onCreate reads the artist id from the launching intent and fills the header from the ArtistModel
 * held by AudiusController. It also stores the id in default shared preferences and, when the
 * network is up, starts a LoadAudiusArtistSongs load that is handed this activity. When that load
 * completes, setLoadedTracks swaps in the controller's artist tracks, while onResume binds the
 * controller's selected-songs list instead. The shuffle button passes the current list to
 * SongsProvider, saves the start position and shuffle flag to preferences, then starts
 * MusicService and NowPlayingActivity.
 */
package com.zenlarel.musicplayera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.listadapters.SongsRecyclerAdapter;
import com.zenlarel.loaders.LoadAudiusArtistSongs;
import com.zenlarel.model.ArtistModel;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Enums;
import com.zenlarel.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class ArtistDetailsAudiusActivity extends AppCompatActivity {

    // Our views and Controllers
    private AppBarLayout appBarLayout;
    private TextView locationView;
    private TextView artistDescriptionView;
    private CollapsingToolbarLayout upperInfoHolder;
    private ImageView artistImageView;
    /**
     * Static, so it is shared by all instances of this activity; each onCreate replaces it with
     * the button of the newest instance.
     */
    private static FloatingActionButton shuffleButton;
    /**
     * The list that shuffleSongs plays. onCreate, onResume and setLoadedTracks each replace it, so
     * whichever of them ran last decides what shuffle plays.
     */
    private ArrayList<SongModel> selectedSongs;
    private RecyclerView artistSongs;
    private SongsRecyclerAdapter songsListAdapter;
    private RelativeLayout mainLayout;
    private TextView artistNameView;
    private TextView songsView;
    private TextView albumsView;
    private ProgressBar progressBar;
    private View bottomImageShadow;

    //Intent Vars
    private String artistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View Layout
        setContentView(R.layout.new_nowplaying_activity);

        // Preferences
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The "awakegeneral" preference defaults to false; when it is true, the window keeps the
        // screen on while this activity is visible.
        boolean lockScreenWake = mPrefs.getBoolean("awakegeneral", false);

        // Get our extra data
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry ARTIST_ID, because the id is used for the
        // AudiusController lookup and is saved to preferences below.
        artistId = extras.getString("ARTIST_ID");

        // Keep the screen on if requested
        if (lockScreenWake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.touch_outside);             //Setting the toolbar
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = findViewById(R.id.appbar_new_artist_audius_details_activity);

        // Set up the array of song lists
        artistSongs = (RecyclerView) findViewById(R.id.songs_title_now_playing);
        artistSongs.setLayoutManager(new LinearLayoutManager(artistSongs.getContext()));

        mainLayout = findViewById(R.id.no_download_button_adds_activity);
        upperInfoHolder = findViewById(R.id.toolbar_new_playlist_details_activity);
        artistImageView = findViewById(R.id.artist_image_artist_sr_item_view);
        artistNameView = findViewById(R.id.artist_title_artist_sr_item_view);
        artistDescriptionView = findViewById(R.id.artist_card_view_holder);

        shuffleButton = findViewById(R.id.shuffle_button_songs_fragment);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuffleSongs();
            }
        });

        bottomImageShadow = findViewById(R.id.material_clock_face);
        bottomImageShadow.setBackground(getDrawable(com.google.android.material.R.drawable.mtrl_tabs_default_indicator));

        locationView = findViewById(com.google.android.material.R.id.masked);
        albumsView = findViewById(R.id.options_button_holder_artist_details);
        songsView = findViewById(R.id.options_button_holder_playlist);

        progressBar = findViewById(R.id.lower_image_shadow_new_artist_audius_details_activity);
        // Hidden until getSongList starts a load; setLoadedTracks hides it again.
        progressBar.setVisibility(View.GONE);
        DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), getColor(R.color.amber_material_500));

        // Load our data
        ArtistModel artist = AudiusController.getInstance().getArtist(artistId);
        artistNameView.setText(artist.getTitle());

        // An empty bio makes the view INVISIBLE, so it keeps its space; an empty location uses
        // GONE below, so that row collapses.
        if (artist.getBio().equals("")) {
            artistDescriptionView.setVisibility(View.INVISIBLE);
        } else {
            artistDescriptionView.setText(artist.getBio());
        }

        if (artist.getLocation().equals("")) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setText(artist.getLocation());
        }

        // Label text is the string resource, then ": ", then the count; for example, 3 albums ends
        // in ": 3".
        String numberOfAlbums = getResources().getString(R.string.admob_app_id) + ": " + artist.getNumberOfAlbums();
        albumsView.setText(numberOfAlbums);

        String numberOfSongs = getResources().getString(R.string.settings_activity_min_song_duration) + ": " + artist.getNumberOfSongs();
        songsView.setText(numberOfSongs);

        // The 640 profile picture is preferred and the 480 cover photo is the fallback. If both
        // are empty, the image view keeps its layout default; any exception from loading is
        // printed and the screen carries on without an image.
        try {
            if (!artist.getProfilePicture640URL().equals("")) {
                Picasso.with(this).load(artist.getProfilePicture640URL()).fit().into(artistImageView);
            } else if (!artist.getCoverPhoto480URL().equals("")) {
                Picasso.with(this).load(artist.getCoverPhoto480URL()).fit().into(artistImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // ArtistSongsTabActivity reads this "artistidartistdetails" key when it is created without
        // saved state.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("artistidartistdetails", artistId);
        editor.apply();

        // getSongList only starts the load. The list bound next starts empty, so no rows show
        // until onResume or setLoadedTracks supplies songs.
        getSongList(artist.getId());
        selectedSongs = new ArrayList<>();
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
        artistSongs.setAdapter(songsListAdapter);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back, so the previous screen is resumed rather than a parent
        // being launched.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Ad Banner
        AdView mAdView = findViewById(R.id.adView_new_nowplay_activity);
        // The banner is requested only while the network is available; offline it is removed from
        // the layout with GONE.
        if (Utils.getInstance().isNetworkAvailable()) {
            mAdView.setVisibility(View.VISIBLE);
            // While "issongloaded" is false, the banner is pinned to the bottom of its parent;
            // otherwise it keeps the position set by the layout.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("issongloaded", false)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(params);
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the framework behaviour.
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Set the lists of songs to the active list
        selectedSongs = AudiusController.getInstance().getSelectedSongs();
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
        artistSongs.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getSongList(String artistID) {
        // Offline, no load starts and the progress bar stays hidden, so the list keeps whatever
        // onCreate or onResume bound.
        if (!Utils.getInstance().isNetworkAvailable()) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        // Load the songs from the Audius cloud
        LoadAudiusArtistSongs loadAudiusArtists = new LoadAudiusArtistSongs(this, artistID);
        loadAudiusArtists.execute();

    }

    /**
     * Called when our Async Task is complete
     */
    public void setLoadedTracks() {
        // Hiding the bar first means it goes away even when no tracks come back.
        progressBar.setVisibility(View.GONE);
        selectedSongs = AudiusController.getInstance().getSelectedArtistsTracks();

        // On an empty result the adapter already bound stays in place; only a non-empty list gets
        // a new adapter.
        if (selectedSongs.size() == 0) {
            return;
        } else {
            songsListAdapter = new SongsRecyclerAdapter(selectedSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
            artistSongs.setAdapter(songsListAdapter);
        }
    }

    /**
     * Play all the songs in the list in shuffle mode
     */
    private void shuffleSongs() {
        // If we have no songs to play, leave
        if (selectedSongs.size() > 0) {
            // SongsProvider gets the list before the service starts, so the position stored below
            // indexes into this same list.
            SongsProvider.getInstance().setSelectedSongs(selectedSongs);
        } else {
            return;
        }

        // Randomize what song we are going to play
        Random random = new Random();
        int startSongIndex = 0;
        int num_songs = selectedSongs.size();
        if (num_songs > 1) {
            // nextInt(n) gives 0..n-1, so every song can be picked; with 5 songs the index is
            // 0..4.
            startSongIndex = random.nextInt(num_songs);
        } else {
            // A single song gets index 0; it is stored as the service position.
            startSongIndex = 0;
        }


        // Set the position the music service should start up at
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("musicservicesongposition", startSongIndex);
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        // Start the new intent for MusicService.java for regular services
        Intent musicService = new Intent(this, MusicService.class);
        // "PLAY_FROM_START" tells MusicService to begin with the song passed in the SONG extra.
        musicService.setAction("PLAY_FROM_START");
        // A list of two or more sends the song at the drawn index, a single song that song.
        if (num_songs > 1) {
            musicService.putExtra("SONG", selectedSongs.get(startSongIndex));
        } else if (selectedSongs.size() == 1) {
            musicService.putExtra("SONG", selectedSongs.get(0));
        }
        // From Android O on, a background start has to go through startForegroundService, and the
        // service must then promote itself to the foreground. Older versions use startService.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(musicService);
        } else {
            startService(musicService);
        }

        Intent newNowPlaying = new Intent(ArtistDetailsAudiusActivity.this, NowPlayingActivity.class);
        // Mirrors the rule above: the screen gets the drawn index, or 0 for a single song.
        if (num_songs > 1) {
            newNowPlaying.putExtra("SONG_POSITION", startSongIndex);
        } else {
            newNowPlaying.putExtra("SONG_POSITION", 0);
        }
        // These flags open NowPlayingActivity already showing the list, in the playing state, and
        // with ordinary back navigation.
        newNowPlaying.putExtra("IS_LIST_VISIBLE", true);
        newNowPlaying.putExtra("IS_SONG_PLAYING", true);
        newNowPlaying.putExtra("REGULAR_GO_BACK", true);

        ArtistDetailsAudiusActivity.this.startActivity(newNowPlaying);
    }

}
