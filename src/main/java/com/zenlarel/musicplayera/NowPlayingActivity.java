/*
 * Drives the full-screen player for the current queue. It shows the song's title, artist, art and
 * elapsed time, and turns button presses into intents sent to MusicService. On a fresh launch,
 * state such as position, playing, repeat, shuffle and back behaviour comes from the launch
 * intent's extras, or else from default shared preferences. A recreated activity reads the same
 * state from its saved instance bundle. writeToSharedPreferences stores that state back after each
 * change, so the next launch can resume where this one stopped. A local broadcast from the service
 * moves the screen to a new song, and a Handler loop redraws the seek bar once a second while the
 * playback position keeps advancing.
 */
package com.zenlarel.musicplayera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.dialogs.AddSongToCustomPLDialog;
import com.zenlarel.listadapters.SongsRecyclerAdapter;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Enums;
import com.zenlarel.utils.PicassoRoundedCorners;
import com.zenlarel.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * The activity is its own seek bar listener: touching the bar stops the elapsed-time loop, and
 * releasing it sends a SEEK intent to the service and restarts the loop.
 */
public class NowPlayingActivity extends Activity implements SeekBar.OnSeekBarChangeListener
{
    private LinearLayout songControl;
    private RelativeLayout transparentImageCover;
    private RelativeLayout shuffleHolder, fastRewindHolder, playPauseHolder, fastForwardHolder,
            repeatHolder, menuHolder;
    private RelativeLayout seekBarHolder;

    private boolean isSongPLaying;

    private RecyclerView listView;

    private AdView mAdView;

    private SeekBar seekBar;
    private TextView currentSongTime, totalSongTime;
    /**
     * Last playback position drawn by mUpdateTimeTask, in milliseconds. The task redraws and
     * reschedules itself only when the service reports a value different from this one, so an
     * unchanged position ends the loop.
     */
    private long oldCurrentDuration = -1;
    /**
     * Length of the current song in milliseconds, set by updateProgressBar and passed with the
     * elapsed time to Utils to get the seek bar percentage.
     */
    private long totalSongDuration;
    private boolean isListVisible;
    /**
     * songPosition indexes the selected-songs list, and onCreate sets it to -1 when that list is
     * empty. fastForwardCounter counts skip-forward presses and returns to 0 after every tenth.
     */
    private int songPosition = 0, fastForwardCounter = 0;
    private boolean isShuffleEngaged;
    private boolean isRepeatEngaged;
    /**
     * When false, back navigation starts LibraryActivity instead of the default back behaviour.
     */
    private boolean isRegularBack;
    /**
     * Carried across recreation in the instance bundle and also stored in preferences under
     * "nowplayingstartedfromstring".
     */
    private String startedFrom = null;
    /**
     * Only read from and written to the saved instance bundle.
     */
    private String searchTerm;

    private ImageView albumArt, nowPlayingAlbumArtBlurred, repeatSongButton, shuffleListButton,
            moreButton, playPauseImage, fastForward, fastRewind, favoritesButton, backButton;
    private TextView nowNowPlayingSongTitle;
    private TextView nowPlayingArtist;
    private PopupMenu popup;
    private Activity activity;
    private RelativeLayout barsHolder;
    private RelativeLayout barsDownHolder;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created on the thread that builds the activity, so the runnables it posts run on the UI
     * thread and may update views.
     */
    private Handler mHandler = new Handler();

    private Animation animFadeIn, animFadeOut;

    private SongsRecyclerAdapter listAdapter;
    /**
     * Replaced in onCreate by SongsProvider's selected list, which the RecyclerView adapter then
     * displays.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();

    private View backgroundLower;
    private View backgroundUpper;


    /**
     * Event name under which every button and menu press here is logged to Firebase Analytics; the
     * bundle says which control was pressed.
     */
    private String fireBaseActivityTitle = "now_play_activity";
    /**
     * Loaded once in onCreate and shown only from the skip-forward handler.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_playlist_details_audius_activity);
        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The request is made at once so the ad can finish loading before the tenth skip-forward
        // press checks isLoaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.abmob_fast_forward_button_interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        animFadeIn = AnimationUtils.loadAnimation(MusicPlayer.getContext()
                .getApplicationContext(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(MusicPlayer.getContext()
                .getApplicationContext(), R.anim.fade_out);

        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean setForNowPlay = mSharedPrefs.getBoolean("awakenowplay", false);
        boolean setForGeneral = mSharedPrefs.getBoolean("awakegeneral", false);
        // The screen stays on when either the now-playing or the general keep-awake preference is
        // set.
        if (setForNowPlay || setForGeneral)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Hides that ad container; the banner used on this screen is mAdView, which onStart shows
        // or hides.
        findViewById(R.id.adView_albums_songs_activity).setVisibility(View.GONE);

        listView = findViewById(R.id.local_music_button_main_activity);
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        // The list shown comes from SongsProvider, the same source most song lookups here index
        // with songPosition.
        listOfSongs = SongsProvider.getInstance().getSelectedSongs();
        listAdapter = new SongsRecyclerAdapter(listOfSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
        listView.setAdapter(listAdapter);

        transparentImageCover = findViewById(R.id.upper_holder_settings_activity);

        barsHolder = findViewById(R.id.barrier);
        barsHolder.setVisibility(View.GONE);
        barsDownHolder = findViewById(R.id.banner_error_holder_library_activity);
        barsDownHolder.setVisibility(View.GONE);
        nowPlayingAlbumArtBlurred = findViewById(R.id.blurred_album_art_now_playing);
        // Darkens the blurred background image by multiplying its pixels with a colour resource.
        nowPlayingAlbumArtBlurred.setColorFilter(
                ContextCompat.getColor(MusicPlayer.getContext(), R.color.secondary_text_disabled_material_dark), PorterDuff.Mode.MULTIPLY);
        albumArt = findViewById(R.id.album_art_now_playing);
        nowPlayingArtist = findViewById(R.id.artist_title_notification);
        nowNowPlayingSongTitle = findViewById(R.id.sort_button_new_playlist_details_activity);
        // A TextView runs a marquee ellipsize only while selected, so this lets a long title
        // scroll.
        nowNowPlayingSongTitle.setSelected(true);

        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        nowNowPlayingSongTitle.setTypeface(tf);
        nowPlayingArtist.setTypeface(tf);

        backgroundLower = findViewById(R.id.background_image_main_layout);
        backgroundUpper = findViewById(R.id.background_notification);
        shuffleHolder = findViewById(R.id.sleep_timer_container_settings_activity);
        fastRewindHolder = findViewById(R.id.fitToContents);

        playPauseHolder = findViewById(R.id.playlist_image_new_playlist_audius_activity);
        fastForwardHolder = findViewById(R.id.favorite_now_playing);
        repeatHolder = findViewById(R.id.reverb_spinner);
        menuHolder = findViewById(R.id.no_rating_rate_dialog);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sets the app bar height to four thirds of the screen width using integer division. A
        // 1080-pixel-wide display gives 4320 / 3 = 1440 pixels, and 1000 pixels gives 4000 / 3 =
        // 1333, so Math.round has no fraction left to round.
        int medium = metrics.widthPixels * 4;
        int mediumScone = Math.round(medium / 3);
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mediumScone);
        AppBarLayout appbar = findViewById(R.id.appbar_new_nowplaying_activity);
        appbar.setLayoutParams(layoutParams);

        seekBar = findViewById(R.id.song_total_duration_label_now_playing);
        // Registers the activity as the listener; see onStartTrackingTouch and onStopTrackingTouch
        // for what a drag does.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setThumb(getResources().getDrawable(R.drawable.notify_panel_notification_icon_bg));
        seekBarHolder = findViewById(R.id.select_streaming_main_activity);
        seekBarHolder.setVisibility(View.VISIBLE);

        currentSongTime = findViewById(R.id.song_list_view_item_time_holder);
        totalSongTime = findViewById(R.id.songs_list_new_artist_audius_details_activity);

        mAdView = findViewById(R.id.adView_new_playlist_details_activity);
        songControl = findViewById(R.id.song_list_view_item_artist);
        backButton = findViewById(R.id.back_button_artist_details_activity);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        playPauseImage = findViewById(R.id.playlist_info_new_playlist_details_activity);
        playPauseImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed", "play_pause");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                // Toggles from the remembered flag rather than asking the service. Resuming sends
                // PLAY for the current songPosition through playSongFromList.
                if (isSongPLaying)
                {
                    pauseCurrentlyPlayedSong();
                } else
                {
                    playSongFromList(songPosition, "PLAY");
                }
            }
        });

        repeatSongButton = findViewById(R.id.reverb_title_text);
        repeatSongButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                repeatSong();
            }
        });

        shuffleListButton = findViewById(R.id.sleep_timer_label_settings_activity);
        shuffleListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                shuffleList();
            }
        });

        moreButton = findViewById(R.id.mtrl_calendar_days_of_week);
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The popup is inflated again on each press, so items hidden for one queue do not
                // carry over to the next.
                popup = new PopupMenu(NowPlayingActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.sort_albums_menu, popup.getMenu());
                // These two entries are hidden whatever is playing.
                popup.getMenu().findItem(R.id.add_remove_from_favorites_now_playing).setVisible(false);
                popup.getMenu().findItem(R.id.design_bottom_sheet).setVisible(false);
                ArrayList<SongModel> localSongs = SongsProvider.getInstance().getSelectedSongs();

                // The streamed test looks only at the first song. When that song is streamed, the
                // add-to-playlist, album and showCustom entries are hidden.
                if (localSongs.size() != 0 && localSongs
                        .get(0).isStreamed())
                {
                    popup.getMenu().findItem(R.id.add_to_playlist_now_playing).setVisible(false);
                    popup.getMenu().findItem(R.id.group_divider).setVisible(false);
                    popup.getMenu().findItem(R.id.showCustom).setVisible(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {

                        // Returning true marks the click as handled; any other id falls through to
                        // false.
                        switch (item.getItemId())
                        {
                            case R.id.add_to_playlist_now_playing:
                                addToCustomPlaylist();
                                return true;

                            case R.id.group_divider:
                                goToAlbum();
                                return true;

                            case R.id.guideline:
                                goToArtist();
                                return true;

                        }

                        return false;
                    }
                });

                popup.show();

            }
        });

        favoritesButton = findViewById(R.id.floating);

        //hide for streaming
        if (SongsProvider.getInstance().getSelectedSongs().size() != 0 && SongsProvider.getInstance()
                .getSelectedSongs().get(0).isStreamed())
        {
            // Uses the same first-song test as the popup menu, so a streamed queue gets no
            // favourites button.
            favoritesButton.setVisibility(View.GONE);
        }

        favoritesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed", "add_to_favorites");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                DatabaseHandler db = new DatabaseHandler(NowPlayingActivity.this);
                SongModel menuItem;

                // The song comes from the database's selected list, not SongsProvider's. A single
                // song is taken as it is. A position equal to the size maps to the last song (size
                // 5, position 5 gives index 4), and any other position is used directly.
                if (db.getAllSelectedSongs().size() == 1)
                {
                    menuItem = db.getAllSelectedSongs().get(0);
                } else if (db.getAllSelectedSongs().size() == songPosition)
                {
                    menuItem = db.getAllSelectedSongs().get(songPosition - 1);
                } else
                {
                    menuItem = db.getAllSelectedSongs().get(songPosition);
                }

                boolean isInDB = false;

                // Flips the favourite flag on the model and swaps the heart icon and toast to
                // match, before the change is written back.
                if (menuItem.isInFavorites())
                {
                    Picasso.with(activity).load(R.mipmap.ic_favorite_white_outline).fit().into(favoritesButton);
                    Toast.makeText(NowPlayingActivity.this,
                            getResources().getString(R.string.mtrl_picker_toggle_to_year_selection),
                            Toast.LENGTH_SHORT).show();
                    menuItem.setIsInFavorites(false);
                } else
                {
                    Picasso.with(activity).load(R.mipmap.ic_favorite_white).fit().into(favoritesButton);
                    Toast.makeText(NowPlayingActivity.this,
                            getResources().getString(R.string.mtrl_picker_text_input_year_abbr),
                            Toast.LENGTH_SHORT).show();
                    menuItem.setIsInFavorites(true);
                }
                // isInDB becomes true if any selected song shares this song's path; changeSong
                // receives it along with the updated model.
                for (SongModel songModel : db.getAllSelectedSongs())
                {
                    if (songModel.getSongPath().equals(menuItem.getSongPath()))
                    {
                        isInDB = true;
                        break;
                    }
                }
                db.changeSong(menuItem, isInDB);
                db.close();


                // Local broadcast telling other screens that the favourites changed.
                Intent intent = new Intent("songaddedorremovedfromfavorites");
                LocalBroadcastManager.getInstance(NowPlayingActivity.this).sendBroadcast(intent);

            }
        });

        fastForward = findViewById(R.id.favorites_fragment_layout);
        fastForward.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed", "fast_forward");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                // Wraps to the first song after the last. With 3 songs, position 2 becomes 3,
                // which equals the size and resets to 0.
                songPosition += 1;

                if (songPosition == SongsProvider.getInstance().getSelectedSongs().size())
                {
                    songPosition = 0;
                }

                // Skips use the PLAY_FROM_START action, while the play button sends PLAY.
                playSongFromList(songPosition, "PLAY_FROM_START");
                // On every tenth press the interstitial is shown if it has loaded. The counter
                // resets either way, so an ad that wasn't ready waits another ten presses.
                fastForwardCounter += 1;
                if (fastForwardCounter == 10)
                {
                    fastForwardCounter = 0;
                    if (mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                    }
                }

            }
        });

        fastRewind = findViewById(R.id.fixed);
        fastRewind.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed", "fast_rewind");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                // Wraps backwards. From position 0 it becomes -1 and jumps to the last index, for
                // example 4 in a 5-song list.
                songPosition -= 1;

                if (songPosition < 0)
                {
                    songPosition = SongsProvider.
                            getInstance().getSelectedSongs().size() - 1;
                }

                playSongFromList(songPosition, "PLAY_FROM_START");
            }
        });


        currentSongTime.setTypeface(tf);
        totalSongTime.setTypeface(tf);

        // A recreated activity restores everything from its bundle. A fresh launch reads each
        // value from the intent's extras and falls back to preferences only when the intent has no
        // extras at all. A key missing from present extras therefore reads as false, 0 or null,
        // and only startedFrom then falls back to its preference.
        if (savedInstanceState != null)
        {
            songPosition = savedInstanceState.getInt("song_position");
            isListVisible = savedInstanceState.getBoolean("is_list_visible");
            isSongPLaying = savedInstanceState.getBoolean("is_song_playing");
            startedFrom = savedInstanceState.getString("started_from");
            isRepeatEngaged = savedInstanceState.getBoolean("is_repeat_engaged");
            isShuffleEngaged = savedInstanceState.getBoolean("is_shuffle_engaged");
            isRegularBack = savedInstanceState.getBoolean("is_regular_back");
            searchTerm = savedInstanceState.getString("searchTerm");
        } else
        {

            SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(NowPlayingActivity.this);

            if (getIntent() != null && getIntent().getExtras() != null)
            {
                isRegularBack = getIntent().getExtras().getBoolean("REGULAR_GO_BACK");
            } else
            {
                isRegularBack = mSettings.getBoolean("nowplayingisregularback", false);
            }

            if (getIntent() != null && getIntent().getExtras() != null)
            {
                this.songPosition = getIntent().getExtras().getInt("SONG_POSITION");
            } else
            {
                this.songPosition = mSettings.getInt("songpositionnowplaying", 0);
            }

            if (getIntent() != null && getIntent().getExtras() != null)
            {
                this.isSongPLaying = getIntent().getExtras().getBoolean("IS_SONG_PLAYING");
            } else
            {
                this.isSongPLaying = mSettings.getBoolean("issongplayinggeneral", false);
            }
            if (getIntent() != null && getIntent().getExtras() != null)
            {
                this.isListVisible = getIntent().getExtras().getBoolean("IS_LIST_VISIBLE");
            } else
            {
                this.isListVisible = mSettings.getBoolean("islistvisiblenowplaying", false);
            }
            if (getIntent() != null && getIntent().getExtras() != null)
            {
                this.startedFrom = getIntent().getExtras().getString("STARTED_FROM");
            }

            if (startedFrom == null)
            {
                this.startedFrom = mSettings.getString("nowplayingstartedfromstring", "");
            }

            // On a fresh launch, repeat and shuffle come only from preferences, never from the
            // intent.
            isRepeatEngaged = mSettings.getBoolean("nowplayingisrepeatengaged", false);
            isShuffleEngaged = mSettings.getBoolean("nowplayingisshuffleengaged", false);
        }

        // Persists the resolved state at once, which also sets the "issongloaded" flag that
        // onStart reads.
        writeToSharedPreferences();
        SongModel menuItem = null;

        // Chooses the song whose favourite state and duration are shown. A position past the end
        // resets to 0, or to -1 when the list is empty, and -1 keeps displayNowPlayingSongData
        // from indexing the list. For example, position 7 with 3 songs gives song 0 and position
        // 0.
        if (songPosition != 0)
        {
            if (songPosition < SongsProvider.getInstance().getSelectedSongs().size())
            {
                if (SongsProvider.getInstance().getSelectedSongs().size() > 0)
                {
                    if (SongsProvider.getInstance().getSelectedSongs().size() == songPosition)
                    {
                        menuItem = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                    } else
                    {
                        menuItem = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                    }
                }
            } else if (songPosition >= SongsProvider.getInstance().getSelectedSongs().size())
            {
                if (SongsProvider.getInstance().getSelectedSongs().size() > 0)
                {
                    menuItem = SongsProvider.getInstance().getSelectedSongs().get(0);
                    songPosition = 0;
                } else
                {
                    songPosition = -1;
                }

            }
        } else
        {
            if (SongsProvider.getInstance().getSelectedSongs().size() > 0)
            {
                menuItem = SongsProvider.getInstance().getSelectedSongs().get(0);
            }
        }

        // A filled heart marks a favourite; an outline is shown otherwise, including when no song
        // was found.
        if (menuItem != null && menuItem.isInFavorites())
        {
            Picasso.with(activity).load(R.mipmap.ic_favorite_white).fit().into(favoritesButton);
        } else
        {
            Picasso.with(activity).load(R.mipmap.ic_favorite_white_outline).fit().into(favoritesButton);
        }

        if (isRepeatEngaged)
        {
            Picasso.with(activity).load(R.mipmap.ic_repeat_amber_500).fit().into(repeatSongButton);
        } else
        {
            Picasso.with(activity).load(R.mipmap.ic_repeat_white).fit().into(repeatSongButton);
        }

        if (isShuffleEngaged)
        {
            Picasso.with(activity).load(R.mipmap.ic_shuffle_amber_500).fit().into(shuffleListButton);

        } else
        {
            Picasso.with(activity).load(R.mipmap.ic_shuffle_white).fit().into(shuffleListButton);
        }


        // The progress loop starts only when a song was found, and an exception here is logged
        // rather than ending onCreate.
        try
        {
            if (menuItem != null)
            {
                updateProgressBar(menuItem.getDurationInt());
            }
        } catch (Exception e)
        {
            Log.e("Music Service", "Failed to update progress bar: " + e.getMessage());
        }

        try
        {
            if (songPosition != -1)
            {
                displayNowPlayingSongData(songPosition);
            }

        } catch (Exception e)
        {
            Log.e("Music Service", "Failed to display now play song data: "
                    + e.getMessage());
        }


        // Play count and last-played date are recorded only for local songs.
        if (menuItem != null && !menuItem.isStreamed())
        {
            incrementSongPlayCount();
            addNowPlayDateToSong();
        }

        // The two bar containers are visible only while a song is playing.
        if (isSongPLaying)
        {
            Picasso.with(activity).load(R.mipmap.ic_full_pause).fit().into(playPauseImage);
            barsHolder.setVisibility(View.VISIBLE);
            barsDownHolder.setVisibility(View.VISIBLE);
        } else
        {
            Picasso.with(activity).load(R.mipmap.ic_full_play_icon).fit().into(playPauseImage);
            barsHolder.setVisibility(View.GONE);
            barsDownHolder.setVisibility(View.GONE);
        }


        // Listens for the service's song-change broadcast; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("musicservicetonaowplaying"));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Blur radius 10 is used for the background copy of the album art.
        final BlurTransformation blurTransformation =
                new BlurTransformation(activity, 10);

        SongModel menuItem = null;

        // In streaming mode with a network, the art comes from AudiusController's list; otherwise
        // it comes from the database's selected songs.
        if (Utils.getInstance().isAudius() &&
                Utils.getInstance().isNetworkAvailable())
        {
            if (AudiusController.getInstance().getSelectedSongs().size() > 0)
            {
                if (AudiusController.getInstance().getSelectedSongs().size() == 1)
                {
                    menuItem =
                            AudiusController.getInstance().getSelectedSongs().get(0);
                } else
                {
                    // songPosition may point past the end of the list
                    if (songPosition >= AudiusController.getInstance().getSelectedSongs().size())
                    {
                        // Clamps to the last song, so position 5 in a 3-song list shows index 2.
                        menuItem = AudiusController.getInstance().getSelectedSongs().
                                get(AudiusController.getInstance().getSelectedSongs().size() - 1);
                    } else
                    {
                        menuItem = AudiusController.getInstance().getSelectedSongs().
                                get(songPosition);
                    }
                }
            }

            try
            {
                // An empty art URL falls back to a gradient background and a default drawable in
                // the foreground; exceptions from loading are printed and ignored.
                if (menuItem != null && !menuItem.getAlbumArtURL().equals(""))
                {
                    Picasso.with(this).load(menuItem.getAlbumArtURL())
                            .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);

                    Picasso.with(this).load(menuItem.getAlbumArtURL())
                            .transform(new PicassoRoundedCorners(0, 5,
                                    Color.BLACK)).fit().into(albumArt);
                } else
                {
                    Picasso.with(this).load(R.drawable.black_gradient_background)
                            .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);

                    Picasso.with(this).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_next_black_24dp)
                            .transform(new PicassoRoundedCorners(0, 5,
                                    Color.BLACK)).fit().into(albumArt);
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            // The database is closed right after the list is read, because only the returned
            // models are used below.
            DatabaseHandler db = new DatabaseHandler(this);
            ArrayList<SongModel> listOfSelectedSongs = db.getAllSelectedSongs();
            db.close();
            if (listOfSelectedSongs.size() > 0)
            {
                if (listOfSelectedSongs.size() == 1)
                {
                    menuItem = listOfSelectedSongs.get(0);
                } else if (songPosition >= listOfSelectedSongs.size())
                {
                    // Same clamp as the streaming branch: a position past the end shows the last
                    // song.
                    menuItem = listOfSelectedSongs.get(listOfSelectedSongs.size() - 1);
                } else
                {
                    menuItem = listOfSelectedSongs.get(songPosition);
                }

                try
                {
                    // Local art is loaded from the file path stored on the song; a null or empty
                    // path uses the same fallback images as streaming.
                    if (menuItem.getAlbumArtLocal() != null
                            && !menuItem.getAlbumArtLocal().equals(""))
                    {
                        Picasso.with(this)
                                .load(new File(menuItem.getAlbumArtLocal()))
                                .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);

                        Picasso.with(this)
                                .load(new File(menuItem.getAlbumArtLocal()))
                                .transform(new PicassoRoundedCorners(0, 5,
                                        Color.BLACK)).fit().into(albumArt);
                    } else
                    {
                        Picasso.with(activity).load(R.drawable.black_gradient_background)
                                .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(activity).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_next_black_24dp)
                                .transform(new PicassoRoundedCorners(0, 5,
                                        Color.BLACK)).fit().into(albumArt);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The banner is shown and requested only when a network is available; otherwise it is
        // hidden.
        if (Utils.getInstance().isNetworkAvailable())
        {
            mAdView.setVisibility(View.VISIBLE);
            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(this);
            boolean isSongLoaded = preferences.getBoolean("issongloaded", false);

            // Until a song has been recorded as loaded, the banner is pinned to the bottom of its
            // parent.
            if (!isSongLoaded)
            {
                RelativeLayout.LayoutParams relParams =
                        (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(relParams);
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else
        {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // Adds nothing beyond the framework's own post-create handling.
        super.onPostCreate(savedInstanceState);

    }

    // Updates the screen when the music service changes song
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // The service's index replaces songPosition before the song is picked, so later button
            // presses act on the song the service moved to.
            songPosition = intent.getExtras().getInt("songPosition");
            SongModel menuItem;

            // A single-song list ignores the index, and an index equal to the size maps to the
            // last song; other indexes are used directly.
            if (SongsProvider.getInstance().getSelectedSongs().size() == 1)
            {
                menuItem = SongsProvider.getInstance().getSelectedSongs().get(0);
            } else
            {


                if (songPosition == SongsProvider.getInstance().getSelectedSongs().size())
                {
                    menuItem = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                } else
                {
                    menuItem = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                }
            }

            if (menuItem != null)
            {
                try
                {
                    final BlurTransformation blurTransformation =
                            new BlurTransformation(activity, 10);
                    // The art source follows the song type: a URL for streamed songs, a file for
                    // local ones, and the fallback images when the chosen source is empty.
                    if (menuItem.isStreamed() && !menuItem
                            .getAlbumArtURL().
                                    equals(""))
                    {
                        Picasso.with(activity).load(menuItem.getAlbumArtURL())
                                .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);

                        Picasso.with(activity).load(menuItem.getAlbumArtURL())
                                .transform(new PicassoRoundedCorners(0, 5,
                                        Color.BLACK)).fit().into(albumArt);
                    } else if (!menuItem.isStreamed() && menuItem.getAlbumArtLocal()
                            != null && !menuItem.getAlbumArtLocal().equals(""))
                    {
                        Picasso.with(activity).load(new File(menuItem.getAlbumArtLocal()))
                                .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(activity).load(new File(menuItem.getAlbumArtLocal()))
                                .transform(new PicassoRoundedCorners(0, 5,
                                        Color.BLACK)).fit().into(albumArt);
                    } else
                    {
                        Picasso.with(activity).load(R.drawable.black_gradient_background)
                                .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);
                        Picasso.with(activity).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_next_black_24dp)
                                .transform(new PicassoRoundedCorners(0, 5,
                                        Color.BLACK)).fit().into(albumArt);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Statistics are recorded only for local songs, as in onCreate.
                if (!menuItem.isStreamed())
                {
                    incrementSongPlayCount();
                    addNowPlayDateToSong();
                }

                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(NowPlayingActivity.this);
                // The playing state is read back from the shared "issongplayinggeneral"
                // preference, not from the intent.
                isSongPLaying = preferences.getBoolean("issongplayinggeneral", false);

                if (isSongPLaying)
                {
                    Picasso.with(activity).load(R.mipmap.ic_full_pause).fit().into(playPauseImage);
                    barsHolder.setVisibility(View.VISIBLE);
                    barsDownHolder.setVisibility(View.VISIBLE);
                } else
                {
                    Picasso.with(activity).load(R.mipmap.ic_full_play_icon).fit().into(playPauseImage);
                    barsHolder.setVisibility(View.GONE);
                    barsDownHolder.setVisibility(View.GONE);
                }

                // Restarts the elapsed-time loop with the duration sent as "songDuration", then
                // refreshes the labels and saves the new position.
                updateProgressBar(intent.getExtras().getInt("songDuration"));
                displayNowPlayingSongData(songPosition);

                writeToSharedPreferences();
            }
        }
    };


    @Override
    protected void onDestroy()
    {
        // Both are undone here so that neither the receiver nor a queued tick touches this
        // activity's views after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }


    @Override
    public void onBackPressed()
    {
        // State is saved before either branch runs.
        writeToSharedPreferences();
        if (!isRegularBack)
        {
            // This branch starts LibraryActivity and calls neither super nor finish.
            Intent myIntent = new Intent(this, LibraryActivity.class);
            startActivity(myIntent);
        } else
        {
            super.onBackPressed();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads in its savedInstanceState branch.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled. If the app may now write system settings,
        // MainActivity.songUri becomes the default ringtone, and any failure is printed and
        // ignored.
        if (requestCode == 666)
        {
            if (Settings.System.canWrite(this))
            {
                try
                {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls the service's static playback position. On a change it redraws the time text and the
     * seek bar percentage from Utils, then runs again in one second. Once the position stops
     * changing, for example while paused, the loop ends until updateProgressBar posts it again.
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {

        public void run()
        {
            long currentDuration = MusicService.returnCurrentSongMiliseconds();

            if (oldCurrentDuration != currentDuration)
            {
                oldCurrentDuration = currentDuration;
                String currentTime = "" + Utils.getInstance().milliSecondsToTimer(currentDuration);
                currentSongTime.setText(currentTime);
                int progress = (int) (Utils.getInstance().getProgressPercentage(currentDuration, totalSongDuration));
                seekBar.setProgress(progress);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    /**
     * Stops the loop so the timer does not move the thumb while it is being dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "seek_engaged");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        // Clears any tick posted since the drag began before the loop is restarted below.
        mHandler.removeCallbacks(mUpdateTimeTask);
        try
        {
            // The song is read from SongsProvider at songPosition without clamping. An
            // out-of-range index throws, the exception is caught below, and no seek is sent.
            SongModel menuItem = SongsProvider.getInstance().getSelectedSongs()
                    .get(songPosition);
            int totalDuration = menuItem.getDurationInt();
            // progressToTimer turns the bar's progress back into a position in milliseconds within
            // this song's duration.
            int currentPosition = Utils.getInstance().progressToTimer(seekBar.getProgress(), totalDuration);

            Intent i = new Intent(NowPlayingActivity.this, MusicService.class);
            i.setAction("SEEK");
            i.putExtra("seekTo", currentPosition);
            // From Android O the service is started with startForegroundService; older versions
            // use startService. The same split is used for every service intent here.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {

                startForegroundService(i);
            } else
            {
                startService(i);
            }
            // Restarts the elapsed-time loop with the same total duration.
            updateProgressBar(totalDuration);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Shows artist and title for a list position. With one song the index is ignored; otherwise
     * listPosition must be a valid index. An empty list leaves the labels unchanged.
     */
    private void displayNowPlayingSongData(int listPosition)
    {
        ArrayList<SongModel> songs =
                SongsProvider.getInstance().getSelectedSongs();

        SongModel menuItem;
        if (songs.size() > 0)
        {

            if (songs.size() == 1)
            {
                menuItem = songs.get(0);
            } else
            {
                menuItem = songs.get(listPosition);
            }


            nowPlayingArtist.setText(menuItem.getArtist());
            nowNowPlayingSongTitle.setText(menuItem.getTitle());
        }
    }

    public void updateProgressBar(int duration)
    {
        // The total duration is replaced here and shown in the total-time label.
        totalSongDuration = 0;
        totalSongDuration = duration;
        String totalDuration = "" + Utils.getInstance().milliSecondsToTimer(totalSongDuration);
        totalSongTime.setText(totalDuration);
        // Resets the last-seen position so the first tick sees a change and keeps the loop going,
        // unless the service reports exactly this value.
        oldCurrentDuration = 666;
        // Start updating the elapsed time after 100 milliseconds
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Sends the chosen song to the service and updates the screen. The pause icon and bars appear
     * before the song is looked up, even if the list turns out to be empty.
     */
    private void playSongFromList(int position, String playCommand)
    {
        Picasso.with(activity).load(R.mipmap.ic_full_pause).fit().into(playPauseImage);
        barsHolder.setVisibility(View.VISIBLE);
        barsDownHolder.setVisibility(View.VISIBLE);

        ArrayList<SongModel> selectedSongs =
                SongsProvider.getInstance().getSelectedSongs();
        SongModel menuItem = null;
        if (selectedSongs.size() > 0)
        {

            if (selectedSongs.size() == 1)
            {
                menuItem = selectedSongs.get(0);
            } else
            {
                // Out-of-range positions fall back. With 4 songs, position 4 plays index 3 and
                // position 6 plays index 0.
                if (selectedSongs.size() > position)
                {
                    menuItem = selectedSongs.get(position);
                } else
                {
                    if (selectedSongs.size() == position)
                    {
                        menuItem = selectedSongs.get(position - 1);
                    } else
                    {
                        menuItem = selectedSongs.get(0);
                    }
                }
            }
        }

        if (menuItem != null)
        {
            SharedPreferences.Editor mEditor = PreferenceManager
                    .getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
            // Stores the requested position, not the fallback index, under
            // "musicservicesongposition".
            mEditor.putInt("musicservicesongposition", position);
            mEditor.apply();

            Intent i = new Intent(NowPlayingActivity.this, MusicService.class);
            // Only "PLAY" and "PLAY_FROM_START" set an action; any other command leaves the intent
            // without one.
            if (playCommand.equals("PLAY"))
            {
                i.setAction("PLAY");
            }

            if (playCommand.equals("PLAY_FROM_START"))
            {
                i.setAction("PLAY_FROM_START");
            }


            // The chosen SongModel is sent to the service as the "SONG" extra.
            i.putExtra("SONG", menuItem);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                startForegroundService(i);
            } else
            {
                startService(i);
            }
            // songPosition takes the requested position even when a fallback index chose the song.
            isSongPLaying = true;
            songPosition = position;
            isListVisible = true;

            try
            {
                final BlurTransformation blurTransformation =
                        new BlurTransformation(activity, 10);
                if (menuItem.isStreamed() && !menuItem
                        .getAlbumArtURL()
                        .equals(""))
                {
                    Picasso.with(activity).load(menuItem.getAlbumArtURL())
                            .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);
                    Picasso.with(activity).load(menuItem.getAlbumArtURL())
                            .transform(new PicassoRoundedCorners(0, 5,
                                    Color.BLACK)).fit().into(albumArt);
                } else if (!menuItem.isStreamed() && menuItem
                        .getAlbumArtLocal() != null
                        && !menuItem.getAlbumArtLocal()
                        .equals(""))
                {
                    Picasso.with(activity).load(new File(menuItem.getAlbumArtLocal()))
                            .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);
                    Picasso.with(activity).load(new File(menuItem.getAlbumArtLocal()))
                            .transform(new PicassoRoundedCorners(0, 5,
                                    Color.BLACK)).fit().into(albumArt);
                } else
                {
                    Picasso.with(activity).load(R.drawable.black_gradient_background)
                            .transform(blurTransformation).fit().into(nowPlayingAlbumArtBlurred);
                    Picasso.with(activity).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_next_black_24dp)
                            .transform(new PicassoRoundedCorners(0, 5,
                                    Color.BLACK)).fit().into(albumArt);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            if (!menuItem.isStreamed())
            {
                incrementSongPlayCount();
                addNowPlayDateToSong();
            }

            // Persists the new position and playing state.
            writeToSharedPreferences();
        }
    }

    /**
     * Pauses through the service and shows the play icon.
     */
    private void pauseCurrentlyPlayedSong()
    {
        Picasso.with(activity).load(R.mipmap.ic_full_play_icon).fit().into(playPauseImage);
        barsHolder.setVisibility(View.GONE);
        barsDownHolder.setVisibility(View.GONE);

        isSongPLaying = false;

        SharedPreferences.Editor mEditor = PreferenceManager
                .getDefaultSharedPreferences(NowPlayingActivity.this).edit();
        // The flag is written to preferences at once, under the key the broadcast receiver reads
        // back.
        mEditor.putBoolean("issongplayinggeneral", isSongPLaying);
        mEditor.apply();

        Intent i = new Intent(NowPlayingActivity.this, MusicService.class);
        i.setAction("PAUSE");

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            startForegroundService(i);
        } else
        {
            startService(i);
        }
    }


    /**
     * These keys are the fallbacks onCreate reads on a fresh launch without extras. "issongloaded"
     * is set to true each time, which decides where onStart places the banner.
     */
    private void writeToSharedPreferences()
    {
        SharedPreferences.Editor mEditor = PreferenceManager
                .getDefaultSharedPreferences(NowPlayingActivity.this).edit();
        mEditor.putInt("songpositionnowplaying", songPosition);
        mEditor.putBoolean("issongplayinggeneral", isSongPLaying);
        mEditor.putBoolean("islistvisiblenowplaying", isListVisible);
        mEditor.putString("nowplayingstartedfromstring", startedFrom);
        mEditor.putBoolean("nowplayingisrepeatengaged", isRepeatEngaged);
        mEditor.putBoolean("nowplayingisshuffleengaged", isShuffleEngaged);
        mEditor.putBoolean("issongloaded", true);
        mEditor.putBoolean("nowplayingisregularback", isRegularBack);
        mEditor.apply();
    }

    /**
     * Toggles repeat, swaps the amber and white icons, shows a toast and persists the flag. Within
     * this class the flag leaves the activity only through preferences.
     */
    private void repeatSong()
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "repeat_song");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        if (isRepeatEngaged)
        {
            isRepeatEngaged = false;
            Picasso.with(activity).load(R.mipmap.ic_repeat_white).fit().into(repeatSongButton);
            Toast.makeText(NowPlayingActivity.this,
                    getResources().getString(R.string.mtrl_picker_save),
                    Toast.LENGTH_SHORT).show();

        } else
        {
            isRepeatEngaged = true;
            Picasso.with(activity).load(R.mipmap.ic_repeat_amber_500).fit().into(repeatSongButton);
            Toast.makeText(NowPlayingActivity.this,
                    getResources().getString(R.string.mtrl_picker_text_input_date_hint),
                    Toast.LENGTH_SHORT).show();
        }

        writeToSharedPreferences();
    }

    /**
     * Toggles shuffle in the same way as repeatSong: icon, toast, then persisting the flag to
     * preferences.
     */
    private void shuffleList()
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_pressed", "shuffle_songs");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        if (isShuffleEngaged)
        {
            isShuffleEngaged = false;
            Picasso.with(activity).load(R.mipmap.ic_shuffle_white).fit().into(shuffleListButton);
            Toast.makeText(NowPlayingActivity.this,
                    getResources().getString(R.string.mtrl_picker_text_input_date_range_start_hint),
                    Toast.LENGTH_SHORT).show();

        } else
        {
            isShuffleEngaged = true;
            Picasso.with(activity).load(R.mipmap.ic_shuffle_amber_500).fit().into(shuffleListButton);
            Toast.makeText(NowPlayingActivity.this,
                    getResources().getString(R.string.mtrl_picker_text_input_day_abbr),
                    Toast.LENGTH_SHORT).show();
        }

        writeToSharedPreferences();
    }


    /**
     * Does nothing in streaming mode. Otherwise it picks from the database's selected list: a
     * position in range gives that song, and a position equal to the size gives the last song.
     * With 3 songs, position 3 counts index 2, while position 7 matches no branch and nothing is
     * counted.
     */
    private void incrementSongPlayCount()
    {
        if (Utils.getInstance().isAudius())
        {
            return;
        }
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listOfSelectedSongs = db.getAllSelectedSongs();
        SongModel menuItem = null;

        if (db.getNumberOfSelectedSongs() > 0)
        {
            if (db.getNumberOfSelectedSongs() == 1)
            {
                menuItem = listOfSelectedSongs.get(0);
            } else
            {
                if (listOfSelectedSongs.size() > 0)
                {
                    if (listOfSelectedSongs.size() > songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition);
                    } else if (listOfSelectedSongs.size() == songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition - 1);
                    } else if (listOfSelectedSongs.size() == 1)
                    {
                        menuItem = listOfSelectedSongs.get(0);
                    }
                }
            }

            if (menuItem != null)
            {
                // The counter is keyed by the song's path.
                db.incrementSongsPlayCounter(menuItem.getSongPath());
            }
        }
        db.close();
    }

    /**
     * Uses the same selection as incrementSongPlayCount and records the now-play date against the
     * chosen song's path.
     */
    private void addNowPlayDateToSong()
    {
        if (Utils.getInstance().isAudius())
        {
            return;
        }
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listOfSelectedSongs = db.getAllSelectedSongs();
        SongModel menuItem = null;

        if (db.getNumberOfSelectedSongs() > 0)
        {
            if (db.getNumberOfSelectedSongs() == 1)
            {
                menuItem = listOfSelectedSongs.get(0);
            } else
            {
                if (listOfSelectedSongs.size() > 0)
                {
                    if (listOfSelectedSongs.size() > songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition);
                    } else if (listOfSelectedSongs.size() == songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition - 1);
                    } else if (listOfSelectedSongs.size() == 1)
                    {
                        menuItem = listOfSelectedSongs.get(0);
                    }
                }
            }

            if (menuItem != null)
            {
                db.addNowPlayDate(menuItem.getSongPath());
            }
        }
        db.close();
    }

    /**
     * The press is logged before the streaming check, so it is counted even when the method then
     * returns without doing anything.
     */
    private void addToCustomPlaylist()
    {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "add_to_custom_playlist");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

        if (Utils.getInstance().isAudius())
        {
            return;
        }

        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listOfSelectedSongs = db.getAllSelectedSongs();
        SongModel menuItem = null;

        if (db.getNumberOfSelectedSongs() > 0)
        {
            if (db.getNumberOfSelectedSongs() == 1)
            {
                menuItem = listOfSelectedSongs.get(0);
            } else
            {
                if (listOfSelectedSongs.size() > 0)
                {
                    if (listOfSelectedSongs.size() > songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition);
                    } else if (listOfSelectedSongs.size() == songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition - 1);
                    } else if (listOfSelectedSongs.size() == 1)
                    {
                        menuItem = listOfSelectedSongs.get(0);
                    }
                }
            }

            if (menuItem != null)
            {
                // The path is copied out and the database closed before the dialog opens; the
                // dialog receives only that path.
                String temp = menuItem.getSongPath();
                db.close();
                AddSongToCustomPLDialog alertDialogObject =
                        new AddSongToCustomPLDialog(this, temp);
                alertDialogObject.setTitle(getResources()
                        .getString(R.string.mtrl_picker_text_input_date_range_end_hint));
                alertDialogObject.show();
            }
        }
    }

    /**
     * Uses the same database selection as the statistics methods, then opens AlbumsSongsActivity
     * with the song's album title and an empty STARTED_FROM.
     */
    private void goToAlbum()
    {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "go_to_album");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        if (Utils.getInstance().isAudius())
        {
            return;
        }
        DatabaseHandler db = new DatabaseHandler(this);
        ArrayList<SongModel> listOfSelectedSongs = db.getAllSelectedSongs();
        SongModel menuItem = null;

        if (db.getNumberOfSelectedSongs() > 0)
        {
            if (db.getNumberOfSelectedSongs() == 1)
            {
                menuItem = listOfSelectedSongs.get(0);
            } else
            {
                if (listOfSelectedSongs.size() > 0)
                {
                    if (listOfSelectedSongs.size() > songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition);
                    } else if (listOfSelectedSongs.size() == songPosition)
                    {
                        menuItem = listOfSelectedSongs.get(songPosition - 1);
                    } else if (listOfSelectedSongs.size() == 1)
                    {
                        menuItem = listOfSelectedSongs.get(0);
                    }
                }
            }

            if (menuItem != null)
            {
                String album = menuItem.getAlbum();
                db.close();
                Intent myIntent = new Intent(this, AlbumsSongsActivity.class);
                myIntent.putExtra("STARTED_FROM", "");
                myIntent.putExtra("ALBUMS_TITLE", album);
                startActivity(myIntent);
            }
        }
    }

    /**
     * Unlike the album action, this uses SongsProvider's list, so it also works for streamed
     * songs, and it falls back to the first song for an out-of-range position.
     */
    private void goToArtist()
    {
        Bundle bundle = new Bundle();
        bundle.putString("menu_item_pressed", "go_to_artist");
        mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        SongModel menuItem = null;
        ArrayList<SongModel> selectedSongs = SongsProvider.getInstance().getSelectedSongs();

        if (selectedSongs.size() > 0)
        {
            if (selectedSongs.size() == 1)
            {
                menuItem = selectedSongs.get(0);
            } else
            {
                if (selectedSongs.size() > songPosition)
                {
                    menuItem = selectedSongs.get(songPosition);
                } else if (selectedSongs.size() == songPosition)
                {
                    menuItem = selectedSongs.get(songPosition - 1);
                } else
                {
                    menuItem = selectedSongs.get(0);
                }
            }
        }

        if (menuItem != null)
        {
            Intent myIntent = new Intent(this, ArtistDetailsActivity.class);
            String artist = "";
            String artistID = "";

            // A streamed song sends the STREAMING_SONG flag and ARTIST_ID with an empty title. A
            // local song sends ARTIST_TITLE with an empty ID.
            if (menuItem.isStreamed())
            {
                myIntent.putExtra("STREAMING_SONG", "yes");
                artistID = menuItem.getArtistID();
            } else
            {
                artist = menuItem.getArtist();
            }

            myIntent.putExtra("STARTED_FROM", "");
            myIntent.putExtra("ARTIST_TITLE", artist);
            myIntent.putExtra("ARTIST_ID", artistID);
            startActivity(myIntent);
        }
    }
}
