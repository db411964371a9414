/*
 * Runs the now-playing screen for the current song selection. It restores position, play state,
 * repeat, shuffle and back behaviour from saved instance state, the launching intent's extras or
 * default SharedPreferences, in that order. It then draws the title, artist, album art and a
 * themed control bar, and keeps the seek bar in step with MusicService through a Handler-posted
 * Runnable. Control taps send PLAY, PLAY_FROM_START, PAUSE or SEEK intents to MusicService, and a
 * local broadcast from the service moves the screen to the song it reports. Almost every action
 * clamps songPosition against SongsProvider's or the database's selected songs, then persists
 * state through writeToSharedPreferences.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.AddSongToCustomPLDialog;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;
import com.nortatro.utils.PicassoRoundedCorners;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Implements the seek bar listener itself: touching the bar pauses the one-second progress
 * updater, and releasing it converts the thumb position to milliseconds and sends a SEEK intent to
 * MusicService.
 */
public class NowPlayingActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    private ImageView backButton;
    private RecyclerView listView;
    private SongsRecyclerAdapter listAdapter;
    private RelativeLayout seekBarHolder;
    private SeekBar seekBar;
    private TextView currentSongTime;
    private TextView totalSongTime;
    private ImageView moreButton;
    private Activity activity;
    private ImageView shuffleListButton;
    private ImageView repeatSongButton;
    private ImageView fastForward;
    private ImageView fastRewind;
    private ImageView playPauseImage;
    private ImageView nowPlayingAlbumArtBlurred;
    private ImageView albumArt;
    private RelativeLayout menuHolder;
    private ImageView favoritesButton;
    private TextView nowNowPlayingSongTitle;
    private TextView nowPlayingArtist;
    /**
     * Total length of the current song in milliseconds. updateProgressBar sets it, and
     * mUpdateTimeTask uses it as the denominator when turning the service position into seek bar
     * progress.
     */
    private long totalSongDuration;
    /**
     * Last playback position mUpdateTimeTask saw. The task reposts itself only while this keeps
     * changing, so it also works as the loop's stop condition.
     */
    private long oldCurrentDuration = -1;
    private RelativeLayout transparentImageCover;
    /**
     * Chooses between pausing and playing on the play/pause tap and which icon is shown. It is
     * mirrored in the "issongplayinggeneral" preference, and the broadcast receiver reloads it
     * from there.
     */
    private boolean isSongPLaying;
    /**
     * Index into the selected songs. It can be out of range after the selection changes, so each
     * lookup below clamps it in its own way rather than trusting it.
     */
    private int songPosition = 0;
    /**
     * Read from the extras or the "nowplayingstartedfromstring" preference, with "" as the
     * fallback. It is only stored again, in instance state and preferences.
     */
    private String startedFrom = null;
    private LinearLayout songControl;
    /**
     * Set to true whenever playSongFromList starts a song, and persisted with the rest of the
     * screen state.
     */
    private boolean isListVisible;
    private boolean isRepeatEngaged;
    private boolean isShuffleEngaged;
    private RelativeLayout shuffleHolder;
    private RelativeLayout fastRewindHolder;
    private RelativeLayout playPauseHolder;
    private RelativeLayout fastForwardHolder;
    private RelativeLayout repeatHolder;
    private View backgroundLower;
    private View backgroundUpper;
    /**
     * Theme key from the "apptheme" preference, "pinktheme" by default. Throughout the class the
     * value "whitteme" switches icons to their black variants, and every other value uses white
     * ones.
     */
    private String theme;
    /**
     * Handler bound to the main thread's looper, since the activity is built there. It drives
     * mUpdateTimeTask, and onDestroy removes pending posts before the views go away.
     */
    private Handler  mHandler = new Handler();
    private AdView mAdView;
    private PopupMenu popup;
    /**
     * When false, back opens LibraryActivity instead of running the normal back behaviour. It
     * comes from the REGULAR_GO_BACK extra or the "nowplayingisregularback" preference.
     */
    private boolean isRegularBack;
    /**
     * Carried only through onSaveInstanceState and onCreate's restore step.
     */
    private String searchTerm;
    /**
     * The list handed to the songs adapter. It is fetched from SongsProvider on each onResume.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Event name used for every Firebase Analytics event this screen logs. The pressed control
     * goes into the bundle under "button_pressed" or "menu_item_pressed".
     */
    private String fireBaseActivityTitle = "now_play_activity";
    /**
     * Counts fast-forward taps. Every tenth tap resets it to 0 and tries to show the interstitial
     * ad.
     */
    private int fastForwardCounter = 0;
    /**
     * Holds the interstitial loaded by loadAd. It is null until loading succeeds and is reset to
     * null after the ad is dismissed or fails to show, so showInterstitial does nothing in those
     * states.
     */
    private InterstitialAd interstitialAd;
    /**
     * Ad unit passed to InterstitialAd.load in loadAd.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_nowplaying_activity);
        // Kept as a field so the anonymous listeners and the broadcast receiver can pass the
        // activity to Picasso and BlurTransformation without qualifying "this".
        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The Mobile Ads initialization listener is empty, and loadAd is called right after
        // without waiting for initialization to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAd();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Either the now-playing-specific or the general keep-awake preference is enough to set
        // FLAG_KEEP_SCREEN_ON for this window.
        boolean shouldAwakeNowPlay = prefs.getBoolean("awakenowplay", false);
        boolean shouldAwake = prefs.getBoolean("awakegeneral", false);
        theme = prefs.getString("apptheme", "pinktheme");
        if(shouldAwakeNowPlay || shouldAwake){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        View v = findViewById(R.id.activity_title_now_playing);
        v.setVisibility(View.GONE);
        listView = (RecyclerView) findViewById(R.id.list_of_songs_now_playing);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        transparentImageCover = (RelativeLayout) findViewById(R.id.transparent_image_cover_now_playing);
        nowPlayingAlbumArtBlurred = (ImageView) findViewById(R.id.blurred_album_art_now_playing);
        albumArt = (ImageView) findViewById(R.id.album_art_now_playing);
        nowPlayingArtist = (TextView) findViewById(R.id.artist_title_now_playing);
        nowNowPlayingSongTitle = (TextView) findViewById(R.id.songs_title_now_playing);
        // TextView marquee scrolling only runs while the view is selected, so this enables
        // scrolling of long titles if the layout asks for marquee ellipsizing.
        nowNowPlayingSongTitle.setSelected(true);
        nowNowPlayingSongTitle.setTypeface(Utils.getInstance().getFont());
        nowPlayingArtist.setTypeface(Utils.getInstance().getFont());
        backgroundLower = (View) findViewById(R.id.background_lower);
        backgroundUpper = (View) findViewById(R.id.background_upper);
        shuffleHolder = (RelativeLayout) findViewById(R.id.shuffle_holder_now_playing);
        fastRewindHolder = (RelativeLayout) findViewById(R.id.fast_rewind_holder_now_playing);
        playPauseHolder = (RelativeLayout) findViewById(R.id.play_pause_holder_now_playing);
        fastForwardHolder = (RelativeLayout) findViewById(R.id.fast_forward_holder_now_playing);
        repeatHolder = (RelativeLayout) findViewById(R.id.repeat_holder_now_playing);
        menuHolder = (RelativeLayout) findViewById(R.id.new_nowplaying_main_layout);
        // The app bar height is derived from the screen width: height = widthPixels * 4 / 3 in
        // integer math. For example, 1080 px wide gives 4320 / 3 = 1440 px tall. Math.round
        // receives an int here, so the value passes through unchanged.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels * 4;
        int height = width / 3;
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_new_nowplaying_activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                Math.round(height));
        appBarLayout.setLayoutParams(params);
        seekBar = (SeekBar) findViewById(R.id.song_progress_bar_now_playing);
        // The activity is the listener, so the three SeekBar callbacks below receive all touch
        // events from this bar.
        seekBar.setOnSeekBarChangeListener(this);
        seekBarHolder = (RelativeLayout) findViewById(R.id.seek_bar_holder_now_playing);
        seekBarHolder.setVisibility(View.VISIBLE);
        currentSongTime = (TextView) findViewById(R.id.song_current_duration_label_now_playing);
        totalSongTime = (TextView) findViewById(R.id.song_total_duration_label_now_playing);
        mAdView = (AdView) findViewById(R.id.adView_new_nowplay_activity);
        songControl = (LinearLayout) findViewById(R.id.song_control_now_playing);
        backButton = (ImageView) findViewById(R.id.back_button_now_playing_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        playPauseImage = (ImageView) findViewById(R.id.play_pause_image_now_playing);
        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseTapped();
            }
        });
        repeatSongButton = (ImageView) findViewById(R.id.repeat_song_now_playing);
        repeatSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatSongTapped();
            }
        });
        shuffleListButton = (ImageView) findViewById(R.id.shuffle_list_now_playing);
        shuffleListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleListTapped();
            }
        });
        moreButton = (ImageView) findViewById(R.id.more_button_now_playing);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreButtonTapped(v);
            }
        });
        favoritesButton = (ImageView) findViewById(R.id.favorite_now_playing);

        // Only the first selected song is checked. If it is streamed, the favourites button is
        // hidden for the whole session of this screen, whatever the other songs are.
        if(SongsProvider.getInstance().getSelectedSongs().size() != 0){
            if(SongsProvider.getInstance().getSelectedSongs().get(0).isStreamed()) {
                favoritesButton.setVisibility(View.GONE);
            }
        }

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritesButtonTapped();
            }
        });
        fastForward = (ImageView) findViewById(R.id.fast_forward_image_now_playing);
        fastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastForwardTapped();
            }
        });
        fastRewind = (ImageView) findViewById(R.id.fast_rewind_image_now_playing);
        fastRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fastBackwardTapped();
            }
        });
        // setTheme first loads the white or black default icons. The repeat, shuffle and
        // play/pause icons loaded after the state is restored then override those defaults, so
        // this call must stay before them.
        setTheme();
        currentSongTime.setTypeface(Utils.getInstance().getFont());
        totalSongTime.setTypeface(Utils.getInstance().getFont());
        // Restore order: a saved instance state wins. Otherwise the launching intent's extras are
        // used, and only when there are no extras at all are the preferences consulted. If extras
        // exist but lack a key, Bundle returns false, 0 or null, and the preferences are not read
        // for that key, except for startedFrom, which falls back to the preference when null.
        if(savedInstanceState != null){
            songPosition = savedInstanceState.getInt("song_position");
            isListVisible = savedInstanceState.getBoolean("is_list_visible");
            isSongPLaying = savedInstanceState.getBoolean("is_song_playing");
            startedFrom = savedInstanceState.getString("started_from");
            isRepeatEngaged = savedInstanceState.getBoolean("is_repeat_engaged");
            isShuffleEngaged = savedInstanceState.getBoolean("is_shuffle_engaged");
            isRegularBack = savedInstanceState.getBoolean("is_regular_back");
            searchTerm = savedInstanceState.getString("searchTerm");
        }else {
            SharedPreferences prefsShared = PreferenceManager.getDefaultSharedPreferences(this);
            if(getIntent() != null && getIntent().getExtras() != null){
                isRegularBack = getIntent().getExtras().getBoolean("REGULAR_GO_BACK");
            }else{
                isRegularBack = prefsShared.getBoolean("nowplayingisregularback",false);
            }
            if(getIntent() != null && getIntent().getExtras() != null) {
                songPosition = getIntent().getExtras().getInt("SONG_POSITION");
            }else{
                songPosition = prefsShared.getInt("songpositionnowplaying",0);
            }
            if(getIntent() != null && getIntent().getExtras() != null) {
                isSongPLaying = getIntent().getExtras().getBoolean("IS_SONG_PLAYING");
            }else{
                isSongPLaying = prefsShared.getBoolean("issongplayinggeneral",false);
            }
            if(getIntent() != null && getIntent().getExtras() != null) {
                isListVisible = getIntent().getExtras().getBoolean("IS_LIST_VISIBLE");
            }else{
                isListVisible = prefsShared.getBoolean("islistvisiblenowplaying",false);
            }
            if(getIntent() != null && getIntent().getExtras() != null) {
                startedFrom = getIntent().getExtras().getString("STARTED_FROM");
            }
            if(startedFrom == null){
                startedFrom = prefsShared.getString("nowplayingstartedfromstring","");
            }
            // Repeat and shuffle never come from the intent; a fresh launch always takes them from
            // the preferences that repeatSongTapped and shuffleListTapped write.
            isRepeatEngaged = prefsShared.getBoolean("nowplayingisrepeatengaged",false);
            isShuffleEngaged = prefsShared.getBoolean("nowplayingisshuffleengaged",false);
        }
        // Persists the resolved state at once, which also sets "issongloaded" to true, so a later
        // launch without extras restores exactly what this one resolved.
        writeToSharedPreferences();
        // Engaged repeat or shuffle shows the amber icon regardless of theme; when off, the icon
        // follows the theme (black for "whitteme", white otherwise).
        if(isRepeatEngaged) {
            Picasso.with(activity).load(R.mipmap.ic_repeat_amber_500).fit().into(repeatSongButton);
        }else {
            if (theme.equals("whitteme")) {
                Picasso.with(activity).load(R.mipmap.ic_repeat_black).fit().into(repeatSongButton);
            } else {
                Picasso.with(activity).load(R.mipmap.ic_repeat_white).fit().into(repeatSongButton);
            }
        }
        if(isShuffleEngaged) {
            Picasso.with(activity).load(R.mipmap.ic_shuffle_amber_500).fit().into(shuffleListButton);
        }else{
            if(theme.equals("whitteme")) {
                Picasso.with(activity).load(R.mipmap.ic_shuffle_black).fit().into(shuffleListButton);
            }else {
                Picasso.with(activity).load(R.mipmap.ic_shuffle_white).fit().into(shuffleListButton);
            }
        }
        if(isSongPLaying){
            Picasso.with(activity).load(R.mipmap.ic_full_pause).fit().into(playPauseImage);
        }else{
            Picasso.with(activity).load(R.mipmap.ic_full_play_icon).fit().into(playPauseImage);
        }
        // Picks the song to display from SongsProvider. For example, with 5 songs, position 7
        // falls back to song 0 and resets songPosition to 0, position 3 shows song 3, and position
        // 0 shows song 0. With an empty selection songIntent stays null, and the title, art, timer
        // and play count are left untouched.
        SongModel songIntent = null;
        if(songPosition != 0){
            if(songPosition >= SongsProvider.getInstance().getSelectedSongs().size()){
                if(SongsProvider.getInstance().getSelectedSongs().size() > 0) {
                    songIntent = SongsProvider.getInstance().getSelectedSongs().get(0);
                    songPosition = 0;
                }else{
                    songPosition = 0;
                }
            }else{
                if(SongsProvider.getInstance().getSelectedSongs().size() > 0) {
                    if (SongsProvider.getInstance().getSelectedSongs().size() == songPosition) {
                        songIntent = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                    } else {
                        songIntent = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                    }
                }
            }
        }else{
            if(SongsProvider.getInstance().getSelectedSongs().size() > 0) {
                songIntent = SongsProvider.getInstance().getSelectedSongs().get(0);
            }
        }
        // The filled heart marks a song already in favourites and the outlined heart one that is
        // not, each in the theme's colour.
        if(songIntent != null) {
            if(songIntent.isInFavorites()) {
                if(theme.equals("whitteme")) {
                    Picasso.with(activity).load(R.mipmap.ic_favorite_black).fit().into(favoritesButton);
                }else{
                    Picasso.with(activity).load(R.mipmap.ic_favorite_white).fit().into(favoritesButton);
                }
            }else{
                if(theme.equals("whitteme")) {
                    Picasso.with(activity).load(R.mipmap.ic_favorite_black_outlined).fit().into(favoritesButton);
                }else{
                    Picasso.with(activity).load(R.mipmap.ic_favorite_white_outline).fit().into(favoritesButton);
                }
            }
            // Starts the progress timer with the song's total duration. Any exception is only
            // logged so that the song data below still gets displayed.
            try {
                updateProgressBar(songIntent.getDurationInt());
            } catch (Exception e) {
                Log.e("Music Service", "Failed to update progress bar: " + e.getMessage());
            }
            try {
                displayNowPlayingSongData(songIntent);
            }catch(Exception e){
                Log.e("Music Service","Failed to display now play song data: " + e.getMessage());
            }
            // Play count and last-played date live in the local database, so streamed songs skip
            // both.
            if(!songIntent.isStreamed()) {
                incrementSongPlayCount();
                addNowPlayDateToSong();
            }
        }
        // Registered last, once every view field is bound, because the receiver writes into those
        // views. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One blur transformation with radius 10 is shared by the background loads in this method.
        BlurTransformation blur = new BlurTransformation(activity, 10);
        // In Audius mode the song comes from AudiusController's selection, and art is loaded only
        // when the network is available; offline, the images set earlier stay as they are.
        if(Utils.getInstance().isAudius()){
            if(Utils.getInstance().isNetworkAvailable()){
                SongModel songIntent = null;
                // Choice rule: one song means index 0, a position at or past the end means the
                // last song, and otherwise the song at songPosition. For example, with 3 songs,
                // position 5 gives index 2.
                if(AudiusController.getInstance().getSelectedSongs().size() > 0) {
                    if (AudiusController.getInstance().getSelectedSongs().size() == 1) {
                        songIntent = AudiusController.getInstance().getSelectedSongs().get(0);
                    } else {
                        if (songPosition >= AudiusController.getInstance().getSelectedSongs().size()) {
                            songIntent = AudiusController.getInstance().getSelectedSongs().get(
                                    AudiusController.getInstance().getSelectedSongs().size() - 1);
                        }else{
                            songIntent = AudiusController.getInstance().getSelectedSongs().get(songPosition);
                        }
                    }
                }
                try {
                    // An empty album art URL falls back to the bundled background and cover
                    // drawables.
                    if(songIntent != null && !songIntent.getAlbumArtURL().equals("")) {
                        Picasso.with(this).load(songIntent.getAlbumArtURL()).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(this).load(songIntent.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                    }else{
                        Picasso.with(this).load(R.drawable.defbck4).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(this).load(R.drawable.no_album_cover).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            // Outside Audius mode the selection is read from the database on every start, and the
            // handler is closed before the list is used.
            DatabaseHandler db = new DatabaseHandler(this);
            ArrayList<SongModel> selectedSongs = db.getAllSelectedSongs();
            db.close();
            SongModel songIntent = null;
            if (selectedSongs.size() > 0) {
                if (selectedSongs.size() == 1) {
                    songIntent = selectedSongs.get(0);
                } else {
                    if (songPosition >= selectedSongs.size()) {
                        songIntent = selectedSongs.get(selectedSongs.size() - 1);
                    }else{
                        songIntent = selectedSongs.get(songPosition);
                    }
                }
                try {
                    if(songIntent.getAlbumArtLocal() != null && !songIntent.getAlbumArtLocal().equals("")) {
                        // On API 30 and later, the stored art string is parsed as a content URI
                        // and decoded with ContentResolver.loadThumbnail: 200x200 for the cover
                        // and 500x500 for the background. Picasso is bypassed on this path, so the
                        // blur transformation is not applied, and only the colour filter from
                        // setTheme tints the background.
                        if (Build.VERSION.SDK_INT > 29) {
                            Size size_200px = new Size(200, 200);
                            Size size_500px = new Size(500, 500);
                            try {
                                Uri uri = Uri.parse(songIntent.getAlbumArtLocal());
                                Bitmap picture = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size_200px, null);
                                albumArt.setImageBitmap(picture);
                                Bitmap picturesmall = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size_500px, null);
                                nowPlayingAlbumArtBlurred.setImageBitmap(picturesmall);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Picasso.with(activity).load(R.drawable.defbck4).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                                Picasso.with(activity).load(R.drawable.no_album_cover).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                            }
                        } else {
                            // Below API 30, the stored art string is treated as a file path and
                            // loaded through Picasso with blur and rounded corners.
                            Picasso.with(this).load(new File(songIntent.getAlbumArtLocal())).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                            Picasso.with(this).load(new File(songIntent.getAlbumArtLocal())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                        }
                    }else{
                        Picasso.with(activity).load(R.drawable.defbck4).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(activity).load(R.drawable.no_album_cover).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // The banner ad is shown and requested only when the network is available; otherwise it is
        // removed from the layout with GONE.
        if(Utils.getInstance().isNetworkAvailable()) {
            mAdView.setVisibility(View.VISIBLE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean issongloaded = prefs.getBoolean("issongloaded", false);
            if(!issongloaded){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(layoutParams);
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so the list shows the selection as SongsProvider
        // holds it when the user returns to the screen.
        listOfSongs = SongsProvider.getInstance().getSelectedSongs();
        listAdapter = new SongsRecyclerAdapter(listOfSongs,this, Enums.SongAdapterCallFragment.defaultCaller);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pending timer posts are removed before unregistering and destroying, so mUpdateTimeTask
        // cannot touch the views of a destroyed activity.
        mHandler.removeCallbacks(mUpdateTimeTask);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // State is saved before leaving in either direction. In the non-regular case,
        // LibraryActivity is started and this activity is not finished.
        writeToSharedPreferences();
        if (!isRegularBack) {
            Intent i = new Intent(this,LibraryActivity.class);
            startActivity(i);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Returning on a null bundle is harmless; these keys match the ones onCreate reads back.
        if(outState == null){
            return;
        }
        outState.putInt("song_position", songPosition);
        outState.putBoolean("is_list_visible", isListVisible);
        outState.putBoolean("is_song_playing", isSongPLaying);
        outState.putString("started_from", startedFrom);
        outState.putBoolean("is_repeat_engaged", isRepeatEngaged);
        outState.putBoolean("is_shuffle_engaged", isShuffleEngaged);
        outState.putBoolean("is_regular_back", isRegularBack);
        outState.putString("searchTerm", searchTerm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the write-settings screen opened by setAsRingtone. If permission
        // was granted, it sets the URI stashed in MainActivity.songUri as the ringtone; if not,
        // nothing happens.
        if(requestCode == MainActivity.ACTION_MANAGE_WRITE_SETTINGS){
            if (Settings.System.canWrite(this)) {
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            this,
                            RingtoneManager.TYPE_RINGTONE,
                            MainActivity.songUri);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the timer so it cannot move the thumb while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The analytics event is logged before the seek is tried, so it is recorded even if the
        // seek fails.
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "seek_engaged");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        mHandler.removeCallbacks(mUpdateTimeTask);
            try {
                // Total duration comes from the SongsProvider song at songPosition without
                // clamping. If songPosition is outside the selection, get throws, the exception is
                // printed, and neither the seek nor the timer restart happens.
                int totalDuration = SongsProvider.getInstance().getSelectedSongs().get(
                        songPosition).getDurationInt();
                // Utils.progressToTimer maps the thumb progress back to a position in
                // milliseconds, using this song's total duration.
                int currentPosition = Utils.getInstance().progressToTimer(seekBar.getProgress(),
                        totalDuration);
                Intent i = new Intent(this, MusicService.class);
                i.setAction("SEEK");
                i.putExtra("seekTo", currentPosition);
                // From Android O on, a service started from an activity intent goes through
                // startForegroundService; older versions use startService. Every MusicService
                // command in this class follows the same split.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(i);
                } else {
                    startService(i);
                }
                // Restarts the timer, which resets oldCurrentDuration so the first tick after the
                // seek redraws.
                updateProgressBar(totalDuration);
            }catch(Exception e){
                e.printStackTrace();
            }
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Polls the static playback position from MusicService and redraws only when it
            // changed since the last tick.
            long currentDuration = MusicService.returnCurrentSongMiliseconds();
            // The task reposts itself one second later only after a change. Once the position
            // stops moving, for example while paused, the loop ends until updateProgressBar posts
            // it again.
            if(oldCurrentDuration != currentDuration){
                oldCurrentDuration = currentDuration;
                String labelTime = ""+  Utils.getInstance().milliSecondsToTimer(currentDuration);
                currentSongTime.setText(labelTime );
                // Progress is the percentage Utils computes from the current position and
                // totalSongDuration, cast to int before it is applied to the bar.
                int progress = (int) (Utils.getInstance().getProgressPercentage(currentDuration, totalSongDuration));
                seekBar.setProgress(progress);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private void playPauseTapped(){
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "play_pause");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        // Play resumes the song at songPosition with the "PLAY" action; pause goes through
        // pauseCurrentlyPlayedSong, which also flips isSongPLaying and the icon.
        if(isSongPLaying){
            pauseCurrentlyPlayedSong();
        }else{
            playSongFromList(songPosition,"PLAY");
        }
    }

    private void fastForwardTapped(){
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "fast_forward");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        // Wraps around at the end. With 5 songs, position 4 becomes 5, which equals the size and
        // resets to 0. With an empty selection the position becomes 1, and playSongFromList finds
        // no song and does nothing.
        songPosition ++;
        if(songPosition == SongsProvider.getInstance().getSelectedSongs().size()){
            songPosition = 0;
        }
        // "PLAY_FROM_START" asks MusicService to start the new song from its beginning.
        playSongFromList(songPosition,"PLAY_FROM_START");
        // The interstitial appears on every tenth skip, and only if one has loaded; otherwise
        // showInterstitial does nothing and the counter still resets.
        fastForwardCounter++;
        if(fastForwardCounter == 10){
            fastForwardCounter = 0;
            showInterstitial();
        }
    }

    private void fastBackwardTapped(){
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "fast_rewind");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        // Wraps from the first song to the last. With 5 songs, position 0 becomes -1 and then 4.
        songPosition --;
        if(songPosition < 0){
            songPosition = SongsProvider.getInstance().getSelectedSongs().size() - 1;
        }
        playSongFromList(songPosition,"PLAY_FROM_START");
    }

    private void moreButtonTapped(View v){
        // A new popup is inflated on every tap, so the item visibility below is worked out again
        // for the current selection each time.
        popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.now_playing_menu, popup.getMenu());
        // The favourites item is always hidden, because the dedicated heart button handles
        // favourites.
        popup.getMenu().findItem(R.id.add_remove_from_favorites_now_playing).setVisible(false);
        if(SongsProvider.getInstance().getSelectedSongs().size() != 0) {
            // As with the heart button, only the first selected song decides whether the selection
            // is streamed. Streamed songs lose the playlist, album and ringtone items, while "go
            // to artist" stays available.
            if(SongsProvider.getInstance().getSelectedSongs().get(0).isStreamed()) {
                popup.getMenu().findItem(R.id.add_to_playlist_now_playing).setVisible(false);
                popup.getMenu().findItem(R.id.go_to_album_now_playing).setVisible(false);
                popup.getMenu().findItem(R.id.set_as_ringtone).setVisible(false);
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.add_to_playlist_now_playing) {
                    addToCustomPlaylist();
                } else if (itemId == R.id.go_to_album_now_playing) {
                    goToAlbum();
                } else if (itemId == R.id.go_to_artist_now_playing) {
                    goToArtist();
                } else if (itemId == R.id.set_as_ringtone) {
                    setAsRingtone();
                }
                // Returning true marks every click as handled, including ids not matched above.
                return true;
            }
        });
        popup.show();

    }

    private void favoritesButtonTapped(){
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "add_to_favorites");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        boolean containsSong = false;
        DatabaseHandler db = new DatabaseHandler(this);
        SongModel songIntent = null;
        // The song is picked from the database selection. An empty selection does nothing, and a
        // position at or past size maps to the last song.
        if (db.getAllSelectedSongs().size() == 0) {
            db.close();
            return;
        }
        // Each db.getAllSelectedSongs() call below fetches the selection again from the handler;
        // the song is taken from the database selection, not from SongsProvider.
        if (db.getAllSelectedSongs().size() == 1) {
            songIntent = db.getAllSelectedSongs().get(0);
        } else if ( db.getAllSelectedSongs().size() <= songPosition) {
            songIntent = db.getAllSelectedSongs().get(db.getAllSelectedSongs().size() - 1);
        } else{
            songIntent = db.getAllSelectedSongs().get(songPosition);
        }
        // Toggles the favourite flag on the model, updating the heart icon and showing a toast for
        // the new state, before the change is written back.
        if(songIntent.isInFavorites()){
            if(theme.equals("whitteme")) {
                Picasso.with(activity).load(R.mipmap.ic_favorite_black_outlined).fit().into(favoritesButton);
            }else{
                Picasso.with(activity).load(R.mipmap.ic_favorite_white_outline).fit().into(favoritesButton);
            }
            Toast.makeText(this,R.string.now_playing_activity_song_removed_from_favorites,Toast.LENGTH_SHORT).show();
            songIntent.setIsInFavorites(false);
        }else{
            if(theme.equals("whitteme")) {
                Picasso.with(activity).load(R.mipmap.ic_favorite_black).fit().into(favoritesButton);
            }else{
                Picasso.with(activity).load(R.mipmap.ic_favorite_white).fit().into(favoritesButton);
            }
            Toast.makeText(this,R.string.now_playing_activity_song_added_to_favorites,Toast.LENGTH_SHORT).show();
            songIntent.setIsInFavorites(true);
        }
        // Looks for the toggled song's path in the selection, and the result is passed to
        // db.changeSong along with the updated model.
        for(SongModel m : db.getAllSelectedSongs()){
            if(m.getSongPath().equals(songIntent.getSongPath())){
                containsSong = true;
                break;
            }
        }
        db.changeSong(songIntent,containsSong);
        db.close();
        // Local broadcast so other screens listening for "songaddedorremovedfromfavorites" can
        // refresh their favourites state.
        Intent updateUIBroadcast = new Intent("songaddedorremovedfromfavorites");
        LocalBroadcastManager.getInstance(this).sendBroadcast(updateUIBroadcast);
    }

    private void displayNowPlayingSongData(SongModel s){
        nowPlayingArtist.setText(s.getArtist());
        nowNowPlayingSongTitle.setText(s.getTitle());
    }

    public void updateProgressBar(int totalDuration) {
        // Stores the total, shows it as a time label and restarts the timer after 100 ms.
        // Resetting oldCurrentDuration to a fixed value makes the next tick see a change and
        // redraw, unless the service position happens to equal exactly that value.
        totalSongDuration = 0;
        totalSongDuration = totalDuration;
        String labelTime = ""+  Utils.getInstance().milliSecondsToTimer(totalSongDuration);
        totalSongTime.setText(labelTime);
        oldCurrentDuration = 666;
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void playSongFromList(int position, String action){
        // The pause icon is shown before the song is resolved, so it also appears when the
        // selection is empty and nothing is started.
        Picasso.with(activity).load(R.mipmap.ic_full_pause).fit().into(playPauseImage);
        ArrayList<SongModel> listCopy = SongsProvider.getInstance().getSelectedSongs();
        SongModel songToPlay = null;
        // Choice rule for a requested position with 4 songs: 2 plays index 2, 4 (one past the end)
        // plays index 3, and 9 falls back to index 0. A single-song selection always plays index
        // 0.
        if(listCopy.size() > 0) {
            if (listCopy.size() == 1) {
                songToPlay = listCopy.get(0);
            } else {
                if (listCopy.size() > position) {
                    songToPlay = listCopy.get(position);
                } else {
                    if (listCopy.size() == position) {
                        songToPlay = listCopy.get(position - 1);
                    } else {
                        songToPlay = listCopy.get(0);
                    }
                }
            }
        }
        if(songToPlay != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor e = prefs.edit();
            // The requested position, not the clamped index, is stored under
            // "musicservicesongposition" and kept in songPosition.
            e.putInt("musicservicesongposition",position);
            e.apply();
            Intent i = new Intent(this, MusicService.class);
            // Only the "PLAY" and "PLAY_FROM_START" actions set an action on the intent; any other
            // string sends the song without one.
            if (action.equals("PLAY")) {
                i.setAction("PLAY");
            }
            if (action.equals("PLAY_FROM_START")) {
                i.setAction("PLAY_FROM_START");
            }
            // The whole SongModel travels as an extra, so MusicService receives the song itself
            // and not just an index.
            i.putExtra("SONG", songToPlay);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i);
            } else {
                startService(i);
            }
            isSongPLaying = true;
            songPosition = position;
            isListVisible = true;
            try {
                BlurTransformation blur = new BlurTransformation(activity, 10);
                // Streamed songs with a URL load remote art. Local songs with stored art use the
                // thumbnail path from API 29 (Q) on and the file path below it. Everything else
                // gets the default drawables.
                if(songToPlay.isStreamed() && !songToPlay.getAlbumArtURL().equals("")) {
                    Picasso.with(activity).load(songToPlay.getAlbumArtURL()).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                    Picasso.with(activity).load(songToPlay.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                }else if(!songToPlay.isStreamed() && songToPlay.getAlbumArtLocal() != null && !songToPlay.getAlbumArtLocal().equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Size size_200px = new Size(200, 200);
                        Size size_500px = new Size(500, 500);
                        try {
                            Uri uri = Uri.parse(songToPlay.getAlbumArtLocal());
                            Bitmap picture = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size_200px, null);
                            albumArt.setImageBitmap(picture);
                            Bitmap picturesmall = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size_500px, null);
                            nowPlayingAlbumArtBlurred.setImageBitmap(picturesmall);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Picasso.with(activity).load(R.drawable.defbck4).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                            Picasso.with(activity).load(R.drawable.no_album_cover).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                        }
                    } else {
                        Picasso.with(activity).load(new File(songToPlay.getAlbumArtLocal())).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(activity).load(new File(songToPlay.getAlbumArtLocal())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                    }
                }else{
                    Picasso.with(activity).load(R.drawable.defbck4).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                    Picasso.with(activity).load(R.drawable.no_album_cover).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Streamed songs are not counted. For local songs, the count and date use the database
            // selection at songPosition.
            if(!songToPlay.isStreamed()) {
                incrementSongPlayCount();
                addNowPlayDateToSong();
            }
            // Persists the new position and playing state so onCreate can restore them on a launch
            // without extras.
            writeToSharedPreferences();
        }
    }

    private void pauseCurrentlyPlayedSong(){
        Picasso.with(activity).load(R.mipmap.ic_full_play_icon).fit().into(playPauseImage);
        isSongPLaying = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor e = prefs.edit();
        // The "issongplayinggeneral" key is written immediately because the broadcast receiver
        // reads the playing state from it rather than from the intent.
        e.putBoolean("issongplayinggeneral",isSongPLaying);
        e.apply();
        Intent i = new Intent(this, MusicService.class);
        i.setAction("PAUSE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
    }

    /**
     * Writes every key that onCreate's fallback reads, plus "issongloaded" as true. apply updates
     * the in-memory preferences at once and writes to disk in the background.
     */
    private void writeToSharedPreferences(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("songpositionnowplaying",songPosition);
        e.putBoolean("issongplayinggeneral",isSongPLaying);
        e.putBoolean("islistvisiblenowplaying",isListVisible);
        e.putString("nowplayingstartedfromstring",startedFrom);
        e.putBoolean("nowplayingisrepeatengaged", isRepeatEngaged);
        e.putBoolean("nowplayingisshuffleengaged",isShuffleEngaged);
        e.putBoolean("issongloaded", true);
        e.putBoolean("nowplayingisregularback", isRegularBack);
        e.apply();
    }

    /**
     * Flips repeat, swapping between the amber icon and the theme's icon and showing a toast. No
     * intent is sent to MusicService here; the new flag is only written to preferences.
     */
    private void repeatSongTapped(){
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "repeat_song");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        if(isRepeatEngaged) {
            isRepeatEngaged = false;
            if(theme.equals("whitteme")) {
                Picasso.with(activity).load(R.mipmap.ic_repeat_black).fit().into(repeatSongButton);
            }else {
                Picasso.with(activity).load(R.mipmap.ic_repeat_white).fit().into(repeatSongButton);
            }
            Toast.makeText(this,R.string.now_playing_activity_repeat_song_off,Toast.LENGTH_SHORT).show();
        }else{
            isRepeatEngaged = true;
            Picasso.with(activity).load(R.mipmap.ic_repeat_amber_500).fit().into(repeatSongButton);
            Toast.makeText(this,R.string.now_playing_activity_repeat_song_on,Toast.LENGTH_SHORT).show();
        }
        writeToSharedPreferences();
    }

    /**
     * Same toggle pattern as repeat, stored under "nowplayingisshuffleengaged" with no direct call
     * to MusicService.
     */
    private void shuffleListTapped(){
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "shuffle_songs");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        if(isShuffleEngaged) {
            isShuffleEngaged = false;
            if(theme.equals("whitteme")) {
                Picasso.with(activity).load(R.mipmap.ic_shuffle_black).fit().into(shuffleListButton);
            }else {
                Picasso.with(activity).load(R.mipmap.ic_shuffle_white).fit().into(shuffleListButton);
            }
            Toast.makeText(this,R.string.now_playing_activity_shuffle_off,Toast.LENGTH_SHORT).show();
        }else{
            isShuffleEngaged = true;
            Picasso.with(activity).load(R.mipmap.ic_shuffle_amber_500).fit().into(shuffleListButton);
            Toast.makeText(this,R.string.now_playing_activity_shuffle_on,Toast.LENGTH_SHORT).show();
        }
        writeToSharedPreferences();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The service reports the new position under "songPosition" and the duration under
            // "songDuration"; the position replaces songPosition before it is used.
            songPosition = intent.getExtras().getInt("songPosition");
            SongModel songModel = null;
            try{
                // Choice rule: one song means index 0, a position equal to the size means the last
                // song, and otherwise the song at that position. Any other out-of-range value
                // throws inside the try, leaves songModel null, and skips the whole update. An
                // empty selection also ends here, through get(-1).
                if(SongsProvider.getInstance().getSelectedSongs().size() == 1){
                    songModel = SongsProvider.getInstance().getSelectedSongs().get(0);
                }else{
                    if (songPosition == SongsProvider.getInstance().getSelectedSongs().size()) {
                        songModel = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                    }else {
                        songModel = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if (songModel != null) {
                try {
                    BlurTransformation blur = new BlurTransformation(activity, 10);
                    // Same art rule as playSongFromList, except that the thumbnail path here
                    // applies from API 30 on.
                    if(songModel.isStreamed() && !songModel.getAlbumArtURL().equals("")) {
                        Picasso.with(activity).load(songModel.getAlbumArtURL()).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(activity).load(songModel.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                    }else if(!songModel.isStreamed() && songModel.getAlbumArtLocal() != null && !songModel.getAlbumArtLocal().equals("")) {
                        if (Build.VERSION.SDK_INT > 29) {
                            Size size_200px = new Size(200, 200);
                            Size size_500px = new Size(500, 500);
                            try {
                                Uri uri = Uri.parse(songModel.getAlbumArtLocal());
                                Bitmap picture = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size_200px, null);
                                albumArt.setImageBitmap(picture);
                                Bitmap picturesmall = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size_500px, null);
                                nowPlayingAlbumArtBlurred.setImageBitmap(picturesmall);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Picasso.with(activity).load(R.drawable.defbck4).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                                Picasso.with(activity).load(R.drawable.no_album_cover).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                            }
                        } else {
                            Picasso.with(activity).load(new File(songModel.getAlbumArtLocal())).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                            Picasso.with(activity).load(new File(songModel.getAlbumArtLocal())).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                        }
                    }else{
                        Picasso.with(activity).load(R.drawable.defbck4).transform(blur).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(activity).load(R.drawable.no_album_cover).transform(new PicassoRoundedCorners(0, 5, Color.BLACK)).fit().into(albumArt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!songModel.isStreamed()) {
                    incrementSongPlayCount();
                    addNowPlayDateToSong();
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NowPlayingActivity.this);
                // The playing state is taken from the shared preference, so a pause recorded by
                // pauseCurrentlyPlayedSong still shows the play icon when the service broadcasts.
                isSongPLaying = prefs.getBoolean("issongplayinggeneral",false);
                if(isSongPLaying){
                    Picasso.with(activity).load(R.mipmap.ic_full_pause).fit().into(playPauseImage);
                }else{
                    Picasso.with(activity).load(R.mipmap.ic_full_play_icon).fit().into(playPauseImage);
                }
                // Restarts the timer with the duration sent by the service, then refreshes the
                // labels and persists the new position.
                updateProgressBar(intent.getExtras().getInt("songDuration"));
                displayNowPlayingSongData(songModel);
                writeToSharedPreferences();
            }
        }
    };

    private void incrementSongPlayCount(){
        // In Audius mode the local database is not touched at all.
        if(Utils.getInstance().isAudius()) return;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listCopy = db.getAllSelectedSongs();
        // The song is chosen from the database selection. For example, with 3 songs, position 1
        // gives index 1, position 3 gives index 2, and position 5 leaves s null, so nothing is
        // counted. The counter is keyed by the song's path.
        if (db.getNumberOfSelectedSongs() > 0) {
            SongModel s = null;
            if (db.getNumberOfSelectedSongs() == 1) {
                s = listCopy.get(0);
            } else {
                if(listCopy.size() > 0) {
                    if (listCopy.size() > songPosition) {
                        s = listCopy.get(songPosition);
                    } else {
                        if (listCopy.size() == songPosition) {
                            s = listCopy.get(songPosition - 1);
                        } else if(listCopy.size() == 1){
                            s = listCopy.get(0);
                        }
                    }
                }
            }
            if (s != null) {
                db.incrementSongsPlayCounter(s.getSongPath());
            }
        }
        db.close();
    }

    private void addNowPlayDateToSong(){
        // Uses the same Audius check and the same selection rule as incrementSongPlayCount, but
        // records the play date for the song's path instead.
        if(Utils.getInstance().isAudius()) return;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listCopy = db.getAllSelectedSongs();
        SongModel s = null;
        if (db.getNumberOfSelectedSongs() > 0) {
            if (db.getNumberOfSelectedSongs() == 1) {
                s = listCopy.get(0);
            } else {
                if(listCopy.size() > 0) {
                    if (listCopy.size() > songPosition) {
                        s = listCopy.get(songPosition);
                    } else {
                        if (listCopy.size() == songPosition) {
                            s = listCopy.get(songPosition - 1);
                        } else if (listCopy.size() == 1) {
                            s = listCopy.get(0);
                        }
                    }
                }
            }
            if (s != null) {
                db.addNowPlayDate(s.getSongPath());
            }
        }
        db.close();
    }

    private void addToCustomPlaylist(){
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "add_to_custom_playlist");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        // The analytics event is logged before the Audius check, so the tap is recorded even when
        // the method returns early.
        if(Utils.getInstance().isAudius()) return;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listCopy = db.getAllSelectedSongs();
        SongModel s = null;
        if (db.getNumberOfSelectedSongs() > 0) {
            if (db.getNumberOfSelectedSongs() == 1) {
                s = listCopy.get(0);
            } else {
                if(listCopy.size() > 0) {
                    if(listCopy.size() > songPosition){
                        s = listCopy.get(songPosition);
                    }else {
                        if (listCopy.size() == songPosition) {
                            s = listCopy.get(songPosition - 1);
                        } else if (listCopy.size() == 1) {
                            s = listCopy.get(0);
                        }
                    }
                }
            }
            if(s != null) {
                // The value handed to the dialog is the song's path, even though the variable is
                // named title.
                String title = s.getSongPath();
                db.close();
                AddSongToCustomPLDialog cdd = new AddSongToCustomPLDialog(this, title);
                cdd.setTitle(getResources().getString(R.string.now_playing_activity_select_custom_playlist));
                cdd.show();
            }
        }
    }

    private void goToAlbum(){
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "go_to_album");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        // Only local songs reach the album screen, which gets the song's album name under
        // "ALBUMS_TITLE" and an empty "STARTED_FROM".
        if(Utils.getInstance().isAudius()) return;
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listCopy = db.getAllSelectedSongs();
        SongModel s = null;
        if (db.getNumberOfSelectedSongs() > 0) {
            if (db.getNumberOfSelectedSongs() == 1) {
                s = listCopy.get(0);
            } else {
                if(listCopy.size() > 0) {
                    if(listCopy.size() > songPosition){
                        s = listCopy.get(songPosition);
                    }else {
                        if (listCopy.size() == songPosition) {
                            s = listCopy.get(songPosition - 1);
                        } else if (listCopy.size() == 1) {
                            s = listCopy.get(0);
                        }
                    }
                }
            }
            if(s != null) {
                String title = s.getAlbum();
                db.close();
                Intent i = new Intent(this, AlbumsSongsActivity.class);
                i.putExtra("STARTED_FROM", "");
                i.putExtra("ALBUMS_TITLE", title);
                startActivity(i);
            }
        }
    }

    private void goToArtist(){
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "go_to_artist");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        // Unlike the album and playlist actions, this one reads the selection from SongsProvider
        // and so works for streamed songs too. It uses the same fallback rule as playSongFromList.
        ArrayList<SongModel> listCopy = SongsProvider.getInstance().getSelectedSongs();
        SongModel s = null;
        if(listCopy.size() > 0){
            if(listCopy.size() == 1){
                s = listCopy.get(0);
            }else{
                if(listCopy.size() > songPosition) {
                    s = listCopy.get(songPosition);
                }else{
                    if (listCopy.size() == songPosition) {
                        s = listCopy.get(songPosition - 1);
                    } else {
                        s = listCopy.get(0);
                    }
                }
            }
        }
        if(s != null) {
            Intent i;
            String name, artistID;
            // Streamed songs open the Audius artist screen by artist ID with an empty name. Local
            // songs open the local artist screen by artist name with an empty ID.
            if(s.isStreamed()){
                i = new Intent(this, ArtistDetailsAudiusActivity.class);
                i.putExtra("STREAMING_SONG", "yes");
                name = "";
                artistID = s.getArtistID();
            }else{
                i = new Intent(this, ArtistDetailsActivity.class);
                name = s.getArtist();
                artistID = "";
            }
            i.putExtra("STARTED_FROM", "");
            i.putExtra("ARTIST_TITLE", name);
            i.putExtra("ARTIST_ID", artistID);
            startActivity(i);
        }
    }

    /**
     * Sets the current song as the ringtone, as SongsRecyclerAdapter does. Without the write-settings
     * permission it opens that settings screen, and onActivityResult (request code 666) sets
     * MainActivity.songUri on return.
     */
    private void setAsRingtone(){
        try {
            // The song is taken from SongsProvider at songPosition without clamping; an
            // out-of-range position throws and ends in the "not changed" toast. The ringtone URI
            // is a file URI built from the song's path.
            Uri uri = Uri.fromFile(new File(SongsProvider.getInstance().getSelectedSongs().get(songPosition).getSongPath()));
            if (Settings.System.canWrite(this)) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(this, R.string.ringtone_changed, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" data URI opens the write-settings screen for this app only.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The URI is parked in the static MainActivity.songUri, because the settings
                // screen returns only a result code and onActivityResult needs the song.
                MainActivity.songUri = uri;
                startActivityForResult(intent, MainActivity.ACTION_MANAGE_WRITE_SETTINGS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.ringtone_not_changed, Toast.LENGTH_SHORT).show();
        }
    }

    private void setTheme(){
        // White defaults are applied first, and the switch below overrides only what each theme
        // changes. A theme string not listed keeps these defaults with no themed backgrounds.
        Picasso.with(activity).load(R.drawable.ic_more_vert_white).fit().into(moreButton);
        Picasso.with(activity).load(R.mipmap.ic_shuffle_white).fit().into(shuffleListButton);
        Picasso.with(activity).load(R.mipmap.ic_repeat_white).fit().into(repeatSongButton);
        Picasso.with(activity).load(R.mipmap.ic_fast_forward_white).fit().into(fastForward);
        Picasso.with(activity).load(R.mipmap.ic_fast_rewind_white).fit().into(fastRewind);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_progress));
        currentSongTime.setTextColor(ContextCompat.getColor(this,R.color.white_color));
        totalSongTime.setTextColor(ContextCompat.getColor(this,R.color.white_color));
        seekBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));
        nowNowPlayingSongTitle.setTextColor(ContextCompat.getColor(this,R.color.white_color));
        switch (theme){
            case "pinktheme":
                // Each colour theme sets the same five things: seek bar holder colour, thumb
                // drawable, translucent cover over the art, menu background, lower gradient, plus
                // a multiply filter that tints the background art.
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.pink_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_pink));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.pink_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.pink_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_pink));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.pink_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "bluepinktheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_blue));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_800));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_500_50_present));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_blue));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.blue_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "greentheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.green_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_green));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.green_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.green_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_green));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.green_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "redtheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.red_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_red));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.red_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.red_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_red));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.red_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "yellowtheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_yellow));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_yellow));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.yellow_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "bluegraytheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_gray_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_blue_gray));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_gray_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_gray_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_blue_gray));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.blue_gray_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "graytheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_gray));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_gray));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.gray_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "tealtheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_teal));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_teal));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.teal_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "purpletheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.purple_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_purple));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.purple_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.purple_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_purple));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.purple_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            case "limetheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_800));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_lime));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_500_50_present));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_800));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_lime));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.lime_material_200),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            // "whitteme" is the only theme that switches to black icons and text and colours the
            // control holders in alternating shades. It leaves menuHolder untouched.
            case "whitteme":
                songControl.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_white));
                seekBar.setBackgroundColor(ContextCompat.getColor(this, R.color.black_color));
                seekBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.seekbar_progress_white));
                currentSongTime.setTextColor(ContextCompat.getColor(this,R.color.black_color));
                totalSongTime.setTextColor(ContextCompat.getColor(this,R.color.black_color));
                Picasso.with(activity).load(R.mipmap.ic_more_vert_black).fit().into(moreButton);
                Picasso.with(activity).load(R.mipmap.ic_shuffle_black).fit().into(shuffleListButton);
                Picasso.with(activity).load(R.mipmap.ic_repeat_black).fit().into(repeatSongButton);
                Picasso.with(activity).load(R.mipmap.ic_fast_forward_black).fit().into(fastForward);
                Picasso.with(activity).load(R.mipmap.ic_fast_rewind_black).fit().into(fastRewind);
                nowNowPlayingSongTitle.setTextColor(ContextCompat.getColor(this,R.color.black_color));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_white));
                shuffleHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));
                fastRewindHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.white_color));
                playPauseHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));
                fastForwardHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.white_color));
                repeatHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.white_color_50_present));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.white_darker),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
            // The black theme tints the background art with a lighter black so the image stays
            // faintly visible under the multiply filter.
            case "blacktheme":
                seekBarHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color));
                seekBar.setThumb(ContextCompat.getDrawable(this, R.drawable.seek_bar_tumb_black));
                transparentImageCover.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color_50_precent));
                menuHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color));
                backgroundLower.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_bottom_image_gradient_black));
                nowPlayingAlbumArtBlurred.setColorFilter(ContextCompat.getColor(this, R.color.black_lighter),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
                break;
        }
    }

    public void loadAd() {
        // Requests a single interstitial. The callbacks reset interstitialAd to null when it is
        // dismissed, fails to show or fails to load, so showInterstitial skips showing in each of
        // those states.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AD_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    private void showInterstitial() {
        // Showing happens only when an ad has loaded and has not yet been dismissed or failed.
        if (interstitialAd != null) {
           interstitialAd.show(this);
        }
    }
}
