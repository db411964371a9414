/*
 * Shows one album's songs. It resolves the album title from the launching intent or the last saved
 * preference, loads the album and its songs from DatabaseHandler, and fills the header art and a
 * RecyclerView list. The shuffle button rebuilds the selected-songs table from the album, picks a
 * random start index, and hands that index to MusicService and NowPlayingActivity. A local
 * broadcast carrying the new play position updates the stored position, the play counter and the
 * list while the screen is alive. The theme preference is applied in onCreate and again in
 * onResume, so setTheme needs the layout views to be bound first.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Size;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class AlbumsSongsActivity extends MyActivity {

    /**
     * Theme key read from the "apptheme" preference; setTheme maps it to background colours.
     */
    private String theme;

    private AlbumModel album;
    /**
     * Taken from the ALBUMS_TITLE extra or, failing that, the saved preference, and written back
     * so a later launch without extras reopens the same album.
     */
    private String alTitle = null;
    private String startedFrom = null;
    /**
     * Songs of the album, shared by the list adapter and the add-to-playlist dialog.
     */
    private ArrayList<SongModel> albumSongsList = new ArrayList<>();

    private RecyclerView albumSongs;

    private AppBarLayout appBarLayout;

    private ImageView moreButton;
    private ImageView albumArt;
    private RelativeLayout mainLayout;
    private static FloatingActionButton shuffleButton;
    private SongsRecyclerAdapter songsListAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name used for every analytics event this screen logs.
     */
    private String fireBaseActivityTitle = "albums_songs_activity";

    @Override
    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_album_songs_activity);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        boolean isPowerSaveEnabled = preferences.getBoolean("awakegeneral", false);
        theme = preferences.getString("apptheme", "pinktheme");

        // The intent extra wins; the preference is only a fallback for launches without it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            alTitle = getIntent().getExtras().getString("ALBUMS_TITLE");
        }

        if (alTitle == null) {
            alTitle = preferences.getString("albumtitlealbumssongs", "");
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            startedFrom = getIntent().getExtras().getString("STARTED_FROM");
        }

        // Same extra-then-preference fallback as the title, giving an empty string when neither
        // exists.
        if (startedFrom == null) {
            startedFrom = preferences.getString("albumssongsstartedfrom", "");
        }

        // Saving the title now lets a later creation without extras still find the album.
        writeToSharedPreferences();

        DatabaseHandler handler = new DatabaseHandler(this);
        // Looked up by title; the rest of onCreate dereferences album, so the title must match a
        // stored album.
        album = handler.getAllAlbumByTitle(alTitle);

        appBarLayout = findViewById(R.id.appbar_new_albums_songs_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_new_albums_songs_activity);
        toolbar.setTitle(album.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // With the "awakegeneral" preference on, the screen stays lit while this activity is
        // shown.
        if (isPowerSaveEnabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mainLayout = findViewById(R.id.new_albums_songs_main_layout);

        albumArt = findViewById(R.id.album_art_albums_songs_activity);

        moreButton = findViewById(R.id.more_button_albums_songs_activity);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreButtonPressed(v);
            }
        });

        albumSongs = findViewById(R.id.songs_list_albums_songs_activity);
        albumSongs.setLayoutManager(new LinearLayoutManager(albumSongs.getContext()));
        shuffleButton = findViewById(R.id.shuffle_button_new_album_songs_activity);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSongs();
            }
        });

        //call the method that sets the theme
        setTheme();
        //set the album art in the imageview
        if (album.getAlbumArtPath() != null && !album.getAlbumArtPath().equals("")) {

            // On Android versions above Q the stored path is parsed as a content URI and the
            // resolver returns a 500x500 thumbnail; any failure falls back to the grey placeholder
            // with 80px padding.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Size size = new Size(500, 500);
                try {
                    Uri uri = Uri.parse(album.getAlbumArtPath());
                    Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                            uri, size, null);
                    albumArt.setPadding(0, 0, 0, 0);
                    albumArt.setScaleType(ImageView.ScaleType.FIT_XY);
                    albumArt.setImageBitmap(thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                    albumArt.setPadding(80, 80, 80, 80);
                    albumArt.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    albumArt.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_album_cover_gray));
                }

            } else {
                // Older versions treat the path as a file and let Picasso fit it into the view
                // with rounded corners.
                Picasso.with(this).load(new File(album.getAlbumArtPath()))
                        .transform(new PicassoRoundedCorners(0, 10, Color.BLACK))
                        .fit()
                        .into(albumArt);
            }
        } else {
            // With no art path, the same placeholder as in the thumbnail failure case is shown.
            albumArt.setPadding(80, 80, 80, 80);
            albumArt.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            albumArt.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_album_cover_gray));
        }

        // Songs are loaded by the album's stored title; onResume and the broadcast receiver
        // refresh the adapter through notifyDataSetChanged.
        albumSongsList = handler.getAllAlbumSongs(album.getTitle());
        songsListAdapter = new SongsRecyclerAdapter(albumSongsList, this, Enums.SongAdapterCallFragment.defaultCaller);
        albumSongs.setAdapter(songsListAdapter);

        // The handler is closed only after both queries; later methods open their own handlers.
        handler.close();

        // This receiver is registered on every onCreate and is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The ad is shown and requested only when the network is available; otherwise it is
        // hidden.
        AdView adView = findViewById(R.id.adView_albums_songs_activity);
        if (Utils.getInstance().isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            boolean isPlayerInFront = preferences.getBoolean("issongloaded", false);

            // When "issongloaded" is false, the ad is pinned to the bottom of its parent before
            // loading.
            if (!isPlayerInFront) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adView.setLayoutParams(layoutParams);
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
    protected void onDestroy() {
        // Pairs with the receiver registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow saves the title before going back, as onCreate does.
            case android.R.id.home:
                writeToSharedPreferences();
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreates the analytics instance if it is missing, so reportFirebaseEvent can log again.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-reading the theme here applies a change made elsewhere when this screen returns to
        // the front.
        theme = preferences.getString("apptheme", "pinktheme");
        setTheme();

        // Redraws the rows so they reflect any playback change made while the screen was away.
        songsListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from the write-settings screen: once the app may write system
        // settings, the default ringtone is set to MainActivity.songUri, and failures are only
        // printed.
        if (requestCode == MainActivity.ACTION_MANAGE_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {

                try {

                    RingtoneManager.setActualDefaultRingtoneUri(this,
                            RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Shows the album menu anchored to the more button. Only the add-to-playlist item acts,
     * opening AddSongToCustomPLDialog with the album's whole song list, and every click is
     * reported as handled.
     */
    private void moreButtonPressed(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.albums_songs_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.add_album_to_pl_albums_songs_menu) {
                    AddSongToCustomPLDialog dialog = new AddSongToCustomPLDialog(AlbumsSongsActivity.this, albumSongsList);
                    dialog.setTitle(getResources().getString(R.string.now_playing_activity_select_custom_playlist));
                    dialog.show();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Persists alTitle under the key that onCreate falls back to.
     */
    private void writeToSharedPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("albumtitlealbumssongs", alTitle);
        editor.apply();
    }

    /**
     * Makes the album the current queue and starts playback at a random song. The selected-songs
     * table is cleared and refilled from the album, SongsProvider gets the new list, and an empty
     * album stops with a toast. For example, with 5 songs a draw of 3 stores position 3, sends the
     * fourth song to MusicService and opens NowPlayingActivity at position 3.
     */
    private void shuffleSongs() {

        // Logs the event with the bundle entry button_pressed=shuffle_songs.
        reportFirebaseEvent("button_pressed", "shuffle_songs");

        DatabaseHandler handler = new DatabaseHandler(this);
        // Deleting before adding leaves the queue holding only this album's songs.
        handler.deleteAllSelectedSongs();
        handler.addSelectedSongs(handler.getAllAlbumSongs(album.getTitle()));
        SongsProvider.getInstance().setSelectedSongs(handler.getAllSelectedSongs());

        if (handler.getAllSelectedSongs().size() == 0) {
            Toast.makeText(this, R.string.general_no_songs_in_album, Toast.LENGTH_SHORT).show();
            return;
        }
        Random randomNumber = new Random();

        int randomIndex;

        // nextInt(size) gives 0 to size - 1, so every song can be the starting pick. For
        // example, with 5 songs the result is in 0..4.
        if (handler.getAllSelectedSongs().size() > 1)
            randomIndex = randomNumber.nextInt(handler.getAllSelectedSongs().size());
        else
            randomIndex = 0;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        // The position stored here is the randomIndex that the intents below use too.
        editor.putInt("musicservicesongposition", randomIndex);
        // The shuffle flag is saved alongside the position before the service and the player
        // screen start.
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        Intent startServiceIntent = new Intent(this, MusicService.class);
        // The service is asked to play from the start, with the chosen song passed as the SONG
        // extra.
        startServiceIntent.setAction("PLAY_FROM_START");

        // Index 0 plays the first song; any other index is used as given.
        if (randomIndex > 0) {
            startServiceIntent.putExtra("SONG", handler.getAllSelectedSongs().get(randomIndex));
        } else {
            startServiceIntent.putExtra("SONG", handler.getAllSelectedSongs().get(0));
        }

        // From Android O on, background service starts are restricted, so the foreground variant
        // is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startServiceIntent);
        } else {
            startService(startServiceIntent);
        }

        // Opens the player at the same index, with the list shown and the playing and regular-back
        // flags set.
        Intent startNowPlayingIntent = new Intent(this, NowPlayingActivity.class);
        if (randomIndex > 0) {
            startNowPlayingIntent.putExtra("SONG_POSITION", randomIndex);
        } else {
            startNowPlayingIntent.putExtra("SONG_POSITION", 0);
        }

        startNowPlayingIntent.putExtra("IS_LIST_VISIBLE", true);
        startNowPlayingIntent.putExtra("IS_SONG_PLAYING", true);
        startNowPlayingIntent.putExtra("REGULAR_GO_BACK", true);


        startActivity(startNowPlayingIntent);
        handler.close();
    }

    /**
     * Colours the root layout and the album-art background for the saved theme key. A null key
     * returns early and an unknown key leaves the colours as they are. It uses mainLayout and
     * albumArt, so it must run after they are bound.
     */
    private void setTheme() {
        if (theme == null) {
            return;
        }

        switch (theme) {
            case "blacktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                break;
            case "pinktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                break;
            case "bluegraytheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                break;
            case "greentheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                break;
            // This key sets only the album-art background; the root layout keeps its current
            // colour.
            case "whitteme":
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
                break;
            case "graytheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                break;
            case "redtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                break;
            case "yellowtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                break;
            case "bluepinktheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                break;
            case "tealtheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                break;
            case "purpletheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                break;
            case "limetheme":
                mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                albumArt.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                break;
        }
    }

    /**
     * Logs one event named by fireBaseActivityTitle whose bundle maps the first argument to the
     * second, e.g. button_pressed=shuffle_songs; nothing is logged while analytics is unset.
     */
    private void reportFirebaseEvent(String buttonPressed, String param) {
        Bundle bundle = new Bundle();
        bundle.putString(buttonPressed, param);

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }

    /**
     * Receives "musicservicetonaowplaying" broadcasts carrying songPosition. It stores the
     * position, picks the matching song from the selected-songs table, may mark it as previously
     * clicked, refreshes the list, and bumps that song's play counter and now-play date. When
     * Utils reports isAudius the broadcast is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.getInstance().isAudius()) {
                return;
            }
            //the position of the playing song changed so we receive the event to be able to change the playButton in the fragment list
            DatabaseHandler handler = new DatabaseHandler(AlbumsSongsActivity.this);

            int songPosition = intent.getExtras().getInt("songPosition");

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("songpositionnowplaying", songPosition);

            SongModel song = null;
            // A single-song queue always uses that song; otherwise a position past the end is
            // clamped to the last song, e.g. position 7 in a 5-song queue picks index 4.
            if (handler.getAllSelectedSongs().size() == 1) {
                song = handler.getAllSelectedSongs().get(0);
            } else {
                if (songPosition >= handler.getAllSelectedSongs().size()) {
                    song = handler.getAllSelectedSongs().get(handler.getAllSelectedSongs().size() - 1);
                } else {
                    song = handler.getAllSelectedSongs().get(songPosition);
                }
            }

            // The check does not depend on i, so it either matches on the first pass and breaks or
            // never matches; the song path is saved as previously clicked only when it equals the
            // album's path and appears among the album's songs.
            for (int i = 0; i < handler.getAllSelectedSongs().size(); i++) {
                if (album.getPath().equals(song.getSongPath())) {
                    for (int j = 0; j < handler.getAllAlbumSongs(album.getTitle()).size(); j++) {
                        if (handler.getAllAlbumSongs(album.getTitle()).get(j).getSongPath().equals(song.getSongPath())) {
                            editor.putString("previouslyclickedsonglistitem", song.getSongPath());
                            break;
                        }
                    }
                    break;
                }
            }

            // One apply covers both the position and the optional previously-clicked path.
            editor.apply();

            // Refreshes the rows so they can redraw against the new now-playing state.
            songsListAdapter.notifyDataSetChanged();
            // The counter and the date are updated for the resolved song, not for the raw
            // position.
            handler.incrementSongsPlayCounter(song.getSongPath());
            handler.addNowPlayDate(song.getSongPath());
            handler.close();
        }
    };
}
