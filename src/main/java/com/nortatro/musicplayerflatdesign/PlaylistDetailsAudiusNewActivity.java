/*
 * Shows the songs of one Audius playlist in a collapsing-header screen and lets the user sort or
 * shuffle them. onCreate reads the playlist's ids, name and description from the launching Intent,
 * binds the views and starts with an empty list. Each onResume re-reads the theme and saved sort
 * mode, starts a network load through LoadAudiusPlaylistSongs, and replays the sort. When
 * setPlaylistAudiusSongs runs, the list is taken from AudiusController and sorted again. The four
 * sort helpers each save their mode under playlistsongsortmode, so the order persists; shuffle
 * hands the list to SongsProvider, starts MusicService and opens NowPlayingActivity.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.nortatro.loaders.LoadAudiusPlaylistSongs;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

public class PlaylistDetailsAudiusNewActivity extends AppCompatActivity {

    /**
     * The list behind the adapter. Sorts reorder it in place and only notify the adapter, so
     * whenever this field is replaced by another list a new adapter must wrap it, as onResume and
     * setPlaylistAudiusSongs do.
     */
    private ArrayList<SongModel> selectedSongs;
    private RecyclerView playlistSongs;
    private SongsRecyclerAdapter songsListAdapter;
    private RelativeLayout mainLayout;
    private TextView noSongsInPlInfo;
    private ProgressBar progressBar;
    /**
     * One of the four keys matched in applySortMode; onResume overwrites it from preferences, and
     * every sort helper updates it before saving.
     */
    private String sortMode = "songsortmodebyartist";
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout upperInfoHolder;
    private ImageView playlistImageView;
    private TextView playlistNameView;
    private TextView playlistDescriptionView;
    private ImageView sortPlaylistButton;
    private static FloatingActionButton shuffleButton;
    private View bottomImageShadow;
    private String playlistName = "";
    private String playlistDescription = "";
    private String playlistStringId = "";
    /**
     * Read from PL_ID with Bundle.getLong, which yields 0 when the extra is absent; used only to
     * write playlistaddsongstolistplid.
     */
    private long playlistId;
    /**
     * Theme key passed to the private setTheme overload; refreshed from preferences in onResume
     * and reused after each menu sort.
     */
    private String theme = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_playlist_details_audius_activity);

        // The same default preferences hold the keep-awake flag, the theme, the sort mode and the
        // values this screen writes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlaylistDetailsAudiusNewActivity.this);
        boolean isAwake = prefs.getBoolean("awakegeneral", false);
        theme = prefs.getString("apptheme", "pinktheme");

        // The typeface is loaded from assets on each creation and applied only to the description
        // text.
        Typeface robotoInfoTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

        // With awakegeneral set, the window keeps the screen on while this activity is visible.
        if (isAwake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Set the toolbar to act like actionbar
        Toolbar toolbar = findViewById(R.id.toolbar_new_playlist_details_audius_activity);
        // The toolbar title is blanked so the name shows only in playlistNameView inside the
        // header.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = findViewById(R.id.appbar_new_playlist_details_audius_activity);
        playlistSongs = findViewById(R.id.songs_list_new_playlist_details_audius_activity);
        playlistSongs.setLayoutManager(new LinearLayoutManager(playlistSongs.getContext()));

        mainLayout = findViewById(R.id.new_playlist_details_audius_main_layout);

        noSongsInPlInfo = findViewById(R.id.no_songs_in_list_new_playlist_details_audius_activity);
        // The "no songs" notice stays hidden until a finished load reports an empty list.
        noSongsInPlInfo.setVisibility(View.GONE);

        progressBar = findViewById(R.id.loading_content_new_playlist_details_audius_activity);
        // Hidden at first; getSongList shows it when a fetch starts and setPlaylistAudiusSongs
        // hides it again.
        progressBar.setVisibility(View.GONE);

        upperInfoHolder = findViewById(R.id.toolbar_layout_new_playlist_details_audius_activity);

        playlistImageView = findViewById(R.id.playlist_image_new_playlist_audius_activity);
        playlistNameView = findViewById(R.id.playlist_title_new_playlist_details_audius_activity);
        playlistDescriptionView = findViewById(R.id.playlist_description_new_playlist_details_audius_activity);

        playlistDescriptionView.setTypeface(robotoInfoTypeface);


        sortPlaylistButton = findViewById(R.id.sort_button_new_playlist_details_audius_activity);

        sortPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amber background marks the button as pressed; choosing a menu item calls
                // setTheme, which puts back the themed background.
                sortPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.round_amber_btn));
                sortPlaylistSongs(v);
            }
        });


        shuffleButton = findViewById(R.id.shuffle_button_new_playlist_details_audius_activity);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSongs();
            }
        });

        bottomImageShadow = findViewById(R.id.lower_image_shadow_new_playlist_audius_activity);

        // requireNonNull makes a launch without extras fail at once with a NullPointerException
        // rather than later.
        playlistStringId = Objects.requireNonNull(getIntent().getExtras()).getString("PL_STR_ID");
        playlistName = Objects.requireNonNull(getIntent().getExtras()).getString("PL_NAME");
        playlistId = getIntent().getExtras().getLong("PL_ID");
        // A missing PL_DESC also throws here, while a missing PL_STR_ID or PL_NAME leaves null in
        // those fields.
        playlistDescription = Objects.requireNonNull(getIntent().getExtras().getString("PL_DESC"));

        // The playlist is looked up by its string id in the shared controller; if it yields null,
        // the artwork call below throws and the catch swallows it, leaving the image empty.
        PlaylistModel thisPl = AudiusController.getInstance().getPlaylistById(playlistStringId);

        playlistNameView.setText(playlistName);
        playlistDescriptionView.setText(playlistDescription);

        try {
            // An empty artwork URL skips the image load; Picasso's fit() scales the image to the
            // ImageView's measured size.
            if (!thisPl.getArtWorkUrl480().equals("")) {
                Picasso.with(this)
                        .load(thisPl.getArtWorkUrl480())
                        .fit()
                        .into(playlistImageView);
            }
        } catch (Exception e) {e.printStackTrace();}

        // The numeric playlist id is saved under playlistaddsongstolistplid; apply() writes it
        // asynchronously.
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putLong("playlistaddsongstolistplid", playlistId);
        preferencesEditor.apply();


        // Starts empty, so nothing shows until a load completes.
        selectedSongs = new ArrayList<>();
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, PlaylistDetailsAudiusNewActivity.this, Enums.SongAdapterCallFragment.defaultCaller);
        playlistSongs.setAdapter(songsListAdapter);


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button, and returning true marks it handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdView adView = findViewById(R.id.adView_new_playlist_details_audius_activity);
        // Without a network the ad view is hidden and no request is made.
        if (Utils.getInstance().isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            // When issongloaded is false, the ad is pinned to the bottom of its RelativeLayout
            // parent; otherwise the layout rules from XML stay.
            if (!PreferenceManager.getDefaultSharedPreferences(PlaylistDetailsAudiusNewActivity.this).getBoolean("issongloaded", false)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adView.setLayoutParams(params);
            }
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
        // Everything below runs on every return to the screen, so theme or sort changes made
        // elsewhere take effect here.
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlaylistDetailsAudiusNewActivity.this);
        theme = prefs.getString("apptheme", "pinktheme");

        // The sort mode is shared through playlistsongsortmode, defaulting to artist order.
        sortMode = prefs.getString("playlistsongsortmode", "songsortmodebyartist");


        // Calls the private String overload below, not the framework's resource-id setTheme.
        setTheme(theme);

        // The fetch only starts here and finishes later in setPlaylistAudiusSongs, so the sort
        // below acts on whatever list is held at this moment; setPlaylistAudiusSongs sorts the
        // newly loaded songs once they arrive.
        getSongList(playlistStringId);

        // A fresh adapter over the currently held list keeps the view and the list field pointing
        // at the same object before the replayed sort notifies it.
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, PlaylistDetailsAudiusNewActivity.this, Enums.SongAdapterCallFragment.defaultCaller);
        playlistSongs.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        // The sort mode saved by a previous sort is replayed here, so the chosen order survives
        // leaving and returning to the screen.
        applySortMode();
    }

    /** Sorts by the stored sort mode. An unknown stored value leaves the list in its loaded order. */
    private void applySortMode() {
        // Each case re-sorts and also re-saves the same mode, so a resume always rewrites the
        // preference.
        switch (sortMode) {
            case "songsortmodebyartist":
                sortSongsByArtist();
                break;
            case "songsortmodebytitle":
                sortSongsByTitle();
                break;
            case "songsortmodebyalbum":
                sortSongsByAlbum();
                break;
            case "songsortmodebyduration":
                sortSongsByDuration();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled; the ringtone is set to MainActivity.songUri only if
        // the write-settings permission is now granted, and failures are just logged.
        if (requestCode == MainActivity.ACTION_MANAGE_WRITE_SETTINGS) {
            if(Settings.System.canWrite(PlaylistDetailsAudiusNewActivity.this)){
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(PlaylistDetailsAudiusNewActivity.this,
                            RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                } catch(Exception exception){
                    exception.printStackTrace();
                }
            }
        }
    }

    // Loading Audius playlist songs

    private void getSongList(String playlistId) {

        // Offline, no fetch starts: the progress bar stays hidden and the list keeps whatever it
        // held.
        if (!Utils.getInstance().isNetworkAvailable()) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // The task is given this activity and the playlist's string id.
        LoadAudiusPlaylistSongs task = new LoadAudiusPlaylistSongs(PlaylistDetailsAudiusNewActivity.this, playlistId);
        task.execute();
    }

    /**
     * Public so it can be called from outside this class; it reads the result from
     * AudiusController rather than receiving it as a parameter.
     */
    public void setPlaylistAudiusSongs() {
        progressBar.setVisibility(View.GONE);

        // The field now refers to the controller's list, so the sorts below reorder that list.
        selectedSongs = AudiusController.getInstance().getSelectedSongs();
        // An empty result hides the RecyclerView and shows the notice; the adapter is left as it
        // was.
        if (selectedSongs.size() == 0) {
            playlistSongs.setVisibility(View.GONE);
            noSongsInPlInfo.setVisibility(View.VISIBLE);
        } else {
            playlistSongs.setVisibility(View.VISIBLE);
            noSongsInPlInfo.setVisibility(View.GONE);
            // A new adapter is required because the field now holds a different list than the one
            // the old adapter wraps.
            songsListAdapter = new SongsRecyclerAdapter(selectedSongs,
                    PlaylistDetailsAudiusNewActivity.this, Enums.SongAdapterCallFragment.defaultCaller);
            playlistSongs.setAdapter(songsListAdapter);
            applySortMode();
        }
    }

    /**
     * The popup is anchored to the clicked sort button and filled from sort_songs_menu.
     */
    private void sortPlaylistSongs(View view) {
        PopupMenu popup = new PopupMenu(PlaylistDetailsAudiusNewActivity.this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.sort_songs_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An id matching none of the four items sorts nothing, but setTheme still runs and
                // the click counts as handled.
                int itemId = item.getItemId();
                if (itemId == R.id.sort_by_artist) {
                    sortSongsByArtist();
                } else if (itemId == R.id.sort_by_title) {
                    sortSongsByTitle();
                } else if (itemId == R.id.sort_by_album) {
                    sortSongsByAlbum();
                } else if (itemId == R.id.sort_by_duration) {
                    sortSongsByDuration();
                }
                // Restores the sort button's themed look after the amber pressed state set in its
                // click listener.
                setTheme(theme);
                return true;
            }
        });

        popup.show();
    }

    private void shuffleSongs() {
        // With an empty list the button does nothing: no service start and no screen change.
        if (selectedSongs.size() > 0) {
            // The player's song source is set to this screen's list in its current sorted order.
            SongsProvider.getInstance().setSelectedSongs(selectedSongs);
            Random random = new Random();
            int songPos = 0;
            int listSize = selectedSongs.size();
            // Random.nextInt(listSize) yields 0 to listSize-1; with 5 songs the start is one of
            // positions 0–4, and a single song always starts at 0.
            if (listSize > 1) {
                songPos = random.nextInt(listSize);
            }

            // Written through MusicPlayer's context; the start position and the shuffle flag are
            // saved before the service is started.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor songPlayPositionEditor = prefs.edit();
            songPlayPositionEditor.putInt("musicservicesongposition", songPos);
            songPlayPositionEditor.putBoolean("nowplayingisshuffleengaged", true);
            songPlayPositionEditor.apply();

            Intent startPlayer = new Intent(PlaylistDetailsAudiusNewActivity.this, MusicService.class);
            startPlayer.setAction("PLAY_FROM_START");
            // The chosen song is sent as the SONG extra; with one song both branches pick index 0.
            if (listSize > 1) {
                startPlayer.putExtra("SONG", selectedSongs.get(songPos));
            } else if (selectedSongs.size() == 1) {
                startPlayer.putExtra("SONG", selectedSongs.get(0));
            }

            // From API 26 onward a background start needs startForegroundService; earlier versions
            // use startService.
            if (Build.VERSION.SDK_INT >= 26)
                startForegroundService(startPlayer);
            else
                startService(startPlayer);

            Intent nowPlayingIntent = new Intent(PlaylistDetailsAudiusNewActivity.this, NowPlayingActivity.class);
            // The now-playing screen gets the same start index, 0 when the list has one song.
            if (listSize > 1) {
                nowPlayingIntent.putExtra("SONG_POSITION", songPos);
            } else {
                nowPlayingIntent.putExtra("SONG_POSITION", 0);
            }
            nowPlayingIntent.putExtra("IS_LIST_VISIBLE", true);
            nowPlayingIntent.putExtra("IS_SONG_PLAYING", true);
            nowPlayingIntent.putExtra("REGULAR_GO_BACK", true);
            startActivity(nowPlayingIntent);
        }
    }

    private void sortSongsByArtist() {
        // Collections.sort is a stable in-place sort, so songs whose artists compare equal keep
        // their previous relative order.
        Collections.sort(selectedSongs, SongModel.SongsArtistComparator);
        songsListAdapter.notifyDataSetChanged();
        // Mode is recorded and saved after sorting, so applySortMode on the next resume repeats
        // this order.
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    private void sortSongsByTitle() {
        // Same pattern as the artist sort, ordering by title and saving songsortmodebytitle.
        Collections.sort(selectedSongs, SongModel.SongsTitleComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    private void sortSongsByAlbum() {
        // Same pattern, ordering by album and saving songsortmodebyalbum.
        Collections.sort(selectedSongs, SongModel.SongsAlbumComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    private void sortSongsByDuration() {
        // Same pattern, ordering by duration and saving songsortmodebyduration.
        Collections.sort(selectedSongs, SongModel.SongsDurationComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();

    }

    /**
     * Saves the current sortMode under playlistsongsortmode, the key onResume reads back.
     */
    private void writeToSharedPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlaylistDetailsAudiusNewActivity.this);
        SharedPreferences.Editor sortTypeEditor = prefs.edit();
        sortTypeEditor.putString("playlistsongsortmode", sortMode);
        sortTypeEditor.apply();
    }

    /**
     * Every call first resets the sort button to white and tints the progress spinner amber, then
     * recolours the background, header and image shadow for the given theme key.
     */
    private void setTheme(String theme) {

        // These defaults are set before the switch so every theme except whitteme keeps the white
        // button and icon.
        sortPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.round_white_btn));
        sortPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.mipmap.ic_sort_white));

        DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), getColor(R.color.amber_material_500));

        // A null or empty key, or any key not listed, changes nothing beyond the defaults above.
        if (theme != null && !theme.equals("")) {
            switch (theme) {
                // The only case that also swaps the sort button to its black icon and black round
                // background, for contrast on white.
                case "whitteme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));
                    sortPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.mipmap.ic_sort_black));
                    sortPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.round_black_btn));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_white));
                    break;
                case "blacktheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_lighter));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_black));
                    break;
                case "bluegraytheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_blue_gray));
                    break;
                case "graytheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_gray));
                    break;
                case "redtheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_red));
                    break;
                case "yellowtheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_yellow));
                    break;
                case "bluepinktheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_blue));
                    break;
                case "greentheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_green));
                    break;
                case "pinktheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_600));
                    // pinktheme uses the same red image-shadow gradient as redtheme, with pink
                    // background colours.
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_red));
                    break;
                case "tealtheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_teal));
                    break;
                case "purpletheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_purple));
                    break;
                case "limetheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_600));
                    bottomImageShadow.setBackground(ContextCompat.getDrawable(PlaylistDetailsAudiusNewActivity.this, R.drawable.now_play_bottom_image_gradient_lime));
                    break;
            }
        }
    }
}
