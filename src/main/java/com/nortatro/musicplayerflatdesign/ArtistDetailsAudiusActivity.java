/*
 * Shows one Audius artist's profile and tracks. onCreate reads the artist id from the intent
 * extras, looks the artist up through AudiusController, fills the header views and image, stores
 * the id in default preferences and starts a track load through getSongList. The tracks arrive
 * through setLoadedTracks, which reads the controller's selected-artist tracks and installs a new
 * SongsRecyclerAdapter. onResume reapplies the colour theme from preferences and starts another
 * load, so on first launch both onCreate and onResume request tracks. The shuffle button hands the
 * current list to SongsProvider, picks a random start position, starts MusicService and opens
 * NowPlayingActivity.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.loaders.LoadAudiusArtistSongs;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class ArtistDetailsAudiusActivity extends AppCompatActivity {

    private AppBarLayout appBarLayout;
    private static FloatingActionButton shuffleButton;
    private View bottomImageShadow;
    private RelativeLayout mainLayout;
    private CollapsingToolbarLayout upperInfoHolder;
    private ImageView artistImageView;
    private TextView artistNameView;
    private TextView artistDescriptionView;
    private TextView locationView;
    private TextView albumsView;
    private TextView songsView;
    private RecyclerView artistSongs;
    private ProgressBar progressBar;
    /**
     * Replaced as a whole rather than edited in place: an empty list in onCreate and onResume,
     * then the controller's list in setLoadedTracks; shuffleSongs works on whichever list is
     * current.
     */
    private ArrayList<SongModel> selectedSongs;
    private SongsRecyclerAdapter songsListAdapter;
    private String artistId;
    /**
     * Holds the "apptheme" preference, defaulting to "pinktheme"; onResume refreshes it before
     * recolouring.
     */
    private String theme = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_artust_audius_details_activity);

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);

        // When "awakegeneral" is set, the screen stays on while this activity's window is shown.
        final boolean ifScreenAwakeIsSet = sharedPref.getBoolean("awakegeneral", false);
        final String settingsTheme = sharedPref.getString("apptheme", "pinktheme");

        theme = settingsTheme;

        Bundle bundleFromArtistsFragment = getIntent().getExtras();
        // The intent must carry extras, because getExtras() returns null when there are none and
        // this call would then throw.
        artistId = bundleFromArtistsFragment.getString("ARTIST_ID");

        if(ifScreenAwakeIsSet)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_new_artist_audius_details_activity);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow is handled by onSupportNavigateUp, which behaves like the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_new_artist_audius_details_activity);

        artistSongs = (RecyclerView) findViewById(R.id.songs_list_new_artist_audius_details_activity);

        artistSongs.setLayoutManager(
                new LinearLayoutManager(artistSongs.getContext()));

        mainLayout = (RelativeLayout) findViewById(R.id.new_artist_audius_detals_main_layout);
        upperInfoHolder = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout_new_artist_audius_details_activity);
        artistImageView = (ImageView) findViewById(R.id.artist_image_new_artist_audius_details_activity);
        artistNameView = (TextView) findViewById(R.id.artist_title_new_artist_audius_details_activity);
        artistDescriptionView = (TextView) findViewById(R.id.artist_description_new_artist_audius_details_activity);

        shuffleButton = (FloatingActionButton) findViewById(R.id.shuffle_button_new_artist_audius_details_activity);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSongs();
            }
        });

        bottomImageShadow = findViewById(R.id.lower_image_shadow_new_artist_audius_details_activity);
        locationView = (TextView) findViewById(R.id.location_new_artist_audius_details_activity);
        albumsView = (TextView) findViewById(R.id.num_albums_new_artist_audius_details_activity);
        songsView = (TextView) findViewById(R.id.num_songs_new_artist_audius_details_activity);
        progressBar = (ProgressBar) findViewById(R.id.loading_content_new_artist_audius_details_activity);

        // The spinner starts hidden and is shown only when getSongList actually starts a load.
        progressBar.setVisibility(View.GONE);

        // The header fields below are filled from this model at once, before any track has loaded.
        ArtistModel artistModel = AudiusController.getInstance()
                .getArtist(artistId);

        artistNameView.setText(artistModel.getTitle());

        // An empty bio makes the description INVISIBLE, so it still takes its space, whereas an
        // empty location below uses GONE and collapses its row.
        if (artistModel.getBio().equals(""))
            artistDescriptionView.setVisibility(View.INVISIBLE);
        else
            artistDescriptionView.setText(artistModel.getBio());

        if (artistModel.getLocation().equals(""))
            locationView.setVisibility(View.GONE);
        else
            locationView.setText(artistModel.getLocation());

        // With a resource text of "Albums" and a count of 3 this yields "Albums: 3"; the songs
        // line is built the same way.
        String albumsString = getResources().getString(R.string.albums_activity_title) + ": " +
                artistModel.getNumberOfAlbums();
        albumsView.setText(albumsString);

        String songsString = getResources().getString(R.string.songs_activity_title) + ": " +
                artistModel.getNumberOfSongs();
        songsView.setText(songsString);

        // The profile picture URL is preferred and the cover photo URL is the fallback; with both
        // empty the image view keeps its layout default. Picasso's fit() scales the image to the
        // view's measured size. An exception here, such as a null URL failing on equals, is
        // printed and onCreate carries on.
        try {
            if (!artistModel.getProfilePicture640URL().equals("")) {
                Picasso.with(this)
                        .load(artistModel.getProfilePicture640URL())
                        .fit()
                        .into(artistImageView);
            } else if (!artistModel.getCoverPhoto480URL().equals("")) {
                Picasso.with(this)
                        .load(artistModel.getCoverPhoto480URL())
                        .fit()
                        .into(artistImageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Saves the id under "artistidartistdetails", the key ArtistSongsTabActivity reads in
        // onCreate when it has no saved state.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("artistidartistdetails", artistId);
        editor.apply();

        // The list starts empty so the RecyclerView already has an adapter before any tracks
        // arrive.
        selectedSongs = new ArrayList<>();
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs,
                this,
                Enums.SongAdapterCallFragment.defaultCaller);

        artistSongs.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        // Uses the model's id, whereas onResume passes the id taken from the intent.
        getSongList(artistModel.getId());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdView adView = (AdView) findViewById(R.id.adView_new_artist_audius_details_activity);
        // The banner is requested only when Utils reports a network; otherwise GONE leaves no
        // blank space. This runs on every onStart, so each return to the activity requests a new
        // ad.
        if (Utils.getInstance().isNetworkAvailable())
        {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);

        final String settingsTheme = sharedPref.getString("apptheme", "pinktheme");

        theme = settingsTheme;

        // Calls the private String overload below, not Activity.setTheme(int); it only recolours
        // views inflated in onCreate.
        setTheme(theme);

        // Each resume clears the list and starts a new load, so earlier tracks vanish until
        // setLoadedTracks delivers the new result, and shuffleSongs does nothing in the meantime.
        selectedSongs = new ArrayList<>();
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs,
                this,
                Enums.SongAdapterCallFragment.defaultCaller);

        artistSongs.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        getSongList(artistId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Offline, nothing is requested and the spinner stays hidden, leaving the list empty;
     * otherwise the spinner shows until setLoadedTracks hides it.
     */
    private void getSongList(String artistId)
    {
        if (!Utils.getInstance().isNetworkAvailable())
            return;

        progressBar.setVisibility(View.VISIBLE);

        new LoadAudiusArtistSongs(this, artistId).execute();
    }

    /**
     * Hides the spinner and takes the controller's current track list. With tracks a new adapter
     * is installed; with none the adapter set earlier stays, while selectedSongs now points at the
     * empty list, so shuffleSongs returns early.
     */
    public void setLoadedTracks()
    {
        progressBar.setVisibility(View.GONE);

        selectedSongs = AudiusController.getInstance().getSelectedArtistsTracks();

        if (selectedSongs.size() != 0) {
            songsListAdapter = new SongsRecyclerAdapter(selectedSongs,
                    this,
                    Enums.SongAdapterCallFragment.defaultCaller);

            artistSongs.setAdapter(songsListAdapter);
        }
    }

    /**
     * With an empty list the button does nothing.
     */
    private void shuffleSongs() {

        if(selectedSongs.size() == 0)
            return;

        // Hands the whole list to SongsProvider as the selection to play from.
        SongsProvider.getInstance().setSelectedSongs(selectedSongs);

        Random rand = new Random();
        int randomIndex = 0;

        int selectedSongsSize = selectedSongs.size();

        // nextInt(n) returns 0 to n-1: with 5 tracks it may return 3, and track 3 is then both the
        // one sent to the service and the position passed on. With one track the index stays 0.
        if (selectedSongsSize > 1)
        {
            randomIndex = rand.nextInt(selectedSongsSize);
        }

        // apply() updates the in-memory preferences at once, so the position and shuffle flag are
        // readable as soon as the service handles the intent.
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(MusicPlayer.getContext());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("musicservicesongposition", randomIndex);
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        Intent i = new Intent(this, MusicService.class);
        // The chosen track travels as the "SONG" extra: the random pick for several tracks,
        // otherwise the only one.
        i.setAction("PLAY_FROM_START");

        if (selectedSongsSize > 1) {
            i.putExtra("SONG", selectedSongs.get(randomIndex));
        } else {

            if (selectedSongs.size() == 1)
                i.putExtra("SONG", selectedSongs.get(0));
        }

        // From API 26 startForegroundService is used, which obliges the service to call
        // startForeground soon after starting; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            startForegroundService(i);
        }
        else {
            startService(i);
        }

        Intent intent = new Intent(this, NowPlayingActivity.class);

        // Matches the index saved in preferences above: the random index for several tracks, 0 for
        // one.
        if(selectedSongsSize > 1 )
            intent.putExtra("SONG_POSITION", randomIndex);
        else
            intent.putExtra("SONG_POSITION", 0);

        intent.putExtra("IS_LIST_VISIBLE", true);
        intent.putExtra("IS_SONG_PLAYING", true);
        intent.putExtra("REGULAR_GO_BACK", true);
        startActivity(intent);
    }

    /**
     * Tints the spinner amber first, so that happens even when the theme is empty or unknown and
     * the method returns before recolouring. Each known name picks an 800-shade main background, a
     * 600-shade header and a bottom gradient; "pinktheme" and "redtheme" share the red gradient.
     */
    private void setTheme(String theme)
    {
        @ColorRes int activityColor;
        @ColorRes int titleBackground;
        Drawable bottomActivityGradientDrawable = null;

        DrawableCompat.setTint(
                progressBar.getIndeterminateDrawable(), getColor(R.color.amber_material_500)
        );

        if (theme == null || theme.equals(""))
            return;

        switch (theme)
        {
            case "pinktheme":
                activityColor = R.color.pink_material_800;
                titleBackground = R.color.pink_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_red);
                break;
            case "purpletheme":
                activityColor = R.color.purple_material_800;
                titleBackground = R.color.purple_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_purple);
                break;
            case "bluepinktheme":
                activityColor = R.color.blue_material_800;
                titleBackground = R.color.blue_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_blue);
                break;
            case "tealtheme":
                activityColor = R.color.teal_material_800;
                titleBackground = R.color.teal_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_teal);
                break;
            case "greentheme":
                activityColor = R.color.green_material_800;
                titleBackground = R.color.green_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_green);
                break;
            case "bluegraytheme":
                activityColor = R.color.blue_gray_material_800;
                titleBackground = R.color.blue_gray_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_blue_gray);
                break;
            case "graytheme":
                activityColor = R.color.gray_material_800;
                titleBackground = R.color.gray_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_gray);
                break;
            case "redtheme":
                activityColor = R.color.red_material_800;
                titleBackground = R.color.red_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_red);
                break;
            case "yellowtheme":
                activityColor = R.color.yellow_material_800;
                titleBackground = R.color.yellow_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_yellow);
                break;
            case "limetheme":
                activityColor = R.color.lime_material_800;
                titleBackground = R.color.lime_material_600;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_lime);
                break;
            case "whitteme":
                activityColor = R.color.white_color;
                titleBackground = R.color.white_darker;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_white);
                break;
            case "blacktheme":
                activityColor = R.color.black_color;
                titleBackground = R.color.black_lighter;
                bottomActivityGradientDrawable = ContextCompat.getDrawable(
                        this, R.drawable.now_play_bottom_image_gradient_black);
                break;
            default:
                // Unknown theme: leave the current colours untouched
                return;
        }

        // Reached only through a matched case, so both colour ids and the drawable are assigned
        // here.
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, activityColor));
        upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, titleBackground));
        bottomImageShadow.setBackground(bottomActivityGradientDrawable);
    }
}
