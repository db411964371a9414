/*
 * Runs music playback as a started foreground service controlled by intents: onStartCommand turns
 * each action into a process*Request call that moves the State machine and drives one static
 * MediaPlayer. playNextSong resets the player, sets its source and prepares it asynchronously.
 * onPrepared then marks Playing, and configAndStartMediaPlayer starts the player at a volume set
 * by the audio focus level that the MusicFocusable callbacks report. The current index, playing
 * flag, repeat, shuffle and theme are shared with the app through default SharedPreferences, and
 * the song list comes from SongsProvider. Notification buttons send play/pause, next, previous and
 * stop back here, and onCompletion advances and broadcasts the index locally.
 */
package com.nortatro.controllers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.interfaces.MusicFocusable;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.LibraryActivity;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

/**
 * Requests arrive through onStartCommand rather than onHandleWork. The player reports preparation,
 * completion and errors back through the three MediaPlayer listener interfaces, and
 * AudioFocusHelper reports focus changes through MusicFocusable. All of these callbacks change the
 * same fields (song, songPosition, mState and mAudioFocus), so the order in which they run decides
 * what the next request sees.
 */
public class MusicService extends JobIntentService
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MusicFocusable {


    /**
     * Focus level that configAndStartMediaPlayer acts on. NoFocusNoDuck pauses the player and
     * returns, NoFocusCanDuck plays at DUCK_VOLUME, and Focused plays at full volume. It is set by
     * tryToGetAudioFocus, giveUpAudioFocus and the onGainedAudioFocus and onLostAudioFocus
     * callbacks.
     */
    private enum AudioFocus {
        NoFocusNoDuck,
        NoFocusCanDuck,
        Focused
    }

    /**
     * Playback life cycle kept per service instance. playNextSong moves Stopped to Preparing,
     * onPrepared moves Preparing to Playing, pause and resume swap Playing and Paused, and stop,
     * error and destroy return to Stopped. Rewind, seek and skip act only in Playing or Paused,
     * because those are the states in which the static player holds a prepared source.
     */
    private enum State {
        Stopped,
        Preparing,
        Playing,
        Paused
    }

    // Arbitrary number to identify our Notification
    private final int NOTIFICATION_ID = 666;

    //Notification channel
    private String CHANNEL_ID = "offline_music_player_chanel_02";

    // The AudioFocus we have (we assume).
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /**
     * Last notification built by one of the three builders. The Picasso into() calls receive it
     * together with NOTIFICATION_ID so that, when an image finishes loading, Picasso can update
     * the views and repost this same notification.
     */
    private Notification mNotification = null;

    // our media player
    private static MediaPlayer player = null;

    //Notification manager
    private NotificationManager mNotificationManager;

    /**
     * Channel label and importance. They are assigned only on API 26 and above in onCreate, where
     * they are passed to the NotificationChannel constructor.
     */
    private CharSequence name;
    private int importance;

    /**
     * Text last given to setUpAsForeground or updateNotification(String). The no-argument
     * updateNotification reuses it as content title, text and ticker, so a paused notification
     * keeps the wording of the song that was last shown.
     */
    private String artistTitle;

    // Song currently selected for playback
    private SongModel song = null;
    /**
     * Index into SongsProvider's selected list. Each notification action reloads it from the
     * "songpositionnowplaying" preference, while onCompletion and processPlayRequest reload it
     * from "musicservicesongposition". The handlers write both keys after changing it.
     */
    private int songPosition;

    //Success on foreground
    private boolean isStartedForeground = false;

    // our AudioFocusHelper object
    private AudioFocusHelper mAudioFocusHelper = null;

    // indicates the state our service:
    private State mState = State.Stopped;

    /**
     * Play, pause and stop each push the matching RemoteControlClient playback state to this
     * object when it is set, and every use is guarded by a null check.
     */
    private RemoteControlClientCompat mRemoteControlClientCompat;

    /**
     * Pauses when the sound is about to come out of the speaker (headphones unplugged), if the
     * headphones setting is on.
     */
    private final BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        // Runs on AudioManager.ACTION_AUDIO_BECOMING_NOISY. processPauseRequest pauses only from
        // Playing, but it also writes the not-playing flag and redraws the notification. The
        // notification therefore shows the play icon after an unplug even when nothing was
        // playing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).getBoolean("headphonesdisconnctedcalue", false)) {
                processPauseRequest();
            }
        }
    };

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }

    @Override
    public void onCreate() {
        // The manager is fetched first because the channel creation below and every later notify
        // call go through it.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26 and above a notification must name an existing channel, so the channel is
        // created before setUpAsForeground builds one with CHANNEL_ID. Below API 26 no foreground
        // notification is posted here; the first one comes from playNextSong.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            name = getResources().getString(R.string.notification_channel_name);
            importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChanel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChanel);
            String notification = "Music Player";
            // song is still null at this point, so the builder uses this text for both the title
            // and artist fields and loads no album art. This placeholder notification becomes the
            // foreground notification at once.
            setUpAsForeground(notification);
        }

        // Create the Audio Focus Helper.
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        // Registered here: manifest receivers no longer get this broadcast.
        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    /**
     * Action strings the app sends to this service. TOGGLE_PLAYBACK, PLAY, SKIP, REWIND and
     * PLAY_FROM_START need a SongModel in the "SONG" extra. SEEK reads an int "seekTo", and PAUSE
     * and STOP need no extras.
     */
    public static final String ACTION_TOGGLE_PLAYBACK = "TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "PLAY";
    public static final String ACTION_PAUSE = "PAUSE";
    public static final String ACTION_STOP = "STOP";
    public static final String ACTION_SKIP = "SKIP";
    public static final String ACTION_REWIND = "REWIND";
    public static final String ACTION_SEEK = "SEEK";
    public static final String ACTION_PLAY_FROM_START = "PLAY_FROM_START";

    /**
     * Dispatches one request per start. Every path returns START_STICKY, so after the system kills
     * the process it may restart the service with a null intent, which skips the switch, or with a
     * null action, which returns early. Any exception from a handler is caught below and shown as
     * the generic not-playing toast, so a failed request leaves the service running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {

                // Cleared before each request, so the handlers work only with the song that the
                // intent carries or that they pick from the list. PAUSE, STOP and SEEK leave it
                // null.
                song = null;

                String action = intent.getAction();
                if (action == null) return START_STICKY; // service restart

                switch (action) {
                    case ACTION_TOGGLE_PLAYBACK:
                        // requireNonNull throws when the intent has no extras bundle at all, and
                        // the outer catch turns that into the same toast as a missing "SONG"
                        // extra. The extra is read twice: once to test it and once to cast it.
                        if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") != null) {
                            song = (SongModel) intent.getExtras().getSerializable("SONG");
                            processTogglePlaybackRequest();
                        } else {
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Plays the carried song. From Paused it resumes the already loaded player
                    // rather than loading this song; from Stopped or Playing it loads the song
                    // from the start.
                    case ACTION_PLAY:
                        if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") != null) {
                            song = (SongModel) intent.getExtras().getSerializable("SONG");
                            processPlayRequest();
                        } else {
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Pause needs no song; processPauseRequest redraws with the no-argument
                    // builder, which relies on the saved artistTitle.
                    case ACTION_PAUSE:
                        processPauseRequest();
                        break;
                    case ACTION_SKIP:
                        if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") != null) {
                            song = (SongModel) intent.getExtras().getSerializable("SONG");
                            processSkipRequest();
                        } else {
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The player is stopped first and the shared flag cleared after. Screens that
                    // read "issongplayinggeneral" thus see the not-playing state once the service
                    // has released its player and cancelled its notifications.
                    case ACTION_STOP: {
                        processStopRequest();

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("issongplayinggeneral", false);
                        editor.apply();
                        break;
                    }
                    case ACTION_REWIND:
                        if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") != null) {
                            song = (SongModel) intent.getExtras().getSerializable("SONG");
                            processRewindRequest();
                        } else {
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ACTION_SEEK:
                        // A missing extra yields 0, which seeks to the start like REWIND. The
                        // value is passed to MediaPlayer.seekTo, which takes milliseconds.
                        int seekTo = intent.getIntExtra("seekTo", 0);
                        processSeekToRequest(seekTo);
                        break;
                    // Unlike PLAY, this loads the carried song from the start even when another
                    // one is paused.
                    case ACTION_PLAY_FROM_START:
                        if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") != null) {
                            song = (SongModel) intent.getExtras().getSerializable("SONG");
                            processPlayFromSongsActivityRequest();
                        } else {
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Sent by the notification's play/pause button. It chooses pause or play from
                    // the stored "issongplayinggeneral" flag rather than from mState, because the
                    // notification intent carries no song and the flag is what the rest of the app
                    // keeps up to date.
                    case PLAY_PAUSE_INTERNAL:
                        SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                        boolean isSongPlaying  = settings1.getBoolean("issongplayinggeneral", false);
                        // The index is read from "songpositionnowplaying". processPlayRequest
                        // later rereads "musicservicesongposition", which this handler writes with
                        // the same value before calling it.
                        songPosition = settings1.getInt("songpositionnowplaying", 0);

                        if (isSongPlaying) {
                            processPauseRequest();
                        } else {
                            // Picks the song from the stored index. With 5 songs: stored 3 picks
                            // index 3, stored 5 equals the size and picks index 4, and stored 7 is
                            // past the end and picks index 0. With 1 song, index 0 is used
                            // whatever is stored. songPosition itself is not clamped, so in the
                            // size 5, stored 5 case the value 5 is written back below.
                            int songSize = SongsProvider.getInstance().getSelectedSongs().size();

                            if (songSize == 0){
                                song = null;
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                            } else if (songSize == 1){
                                song = SongsProvider.getInstance().getSelectedSongs().get(0);
                            } else {
                                if (songSize >= songPosition) {
                                    if (songSize == songPosition) {
                                        song = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                                    } else {
                                        song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                                    }
                                } else {
                                    song = SongsProvider.getInstance().getSelectedSongs().get(0);
                                }
                            }

                            // Both position keys and the playing flag are written before playback
                            // starts. The notification drawn during preparation then shows the
                            // pause icon, and a later onCompletion steps from this index.
                            if (song != null) {
                                SharedPreferences.Editor editor = settings1.edit();
                                editor.putBoolean("issongplayinggeneral", true);
                                editor.putInt("musicservicesongposition", songPosition);
                                editor.putInt("songpositionnowplaying", songPosition);
                                editor.apply();

                                // A paused player resumes where it stopped, as the other
                                // play/pause buttons do. Otherwise the song goes through
                                // processPlayFromSongsActivityRequest, which forces Stopped, so it
                                // is loaded fresh.
                                if (mState == State.Paused) {
                                    processPlayRequest();
                                } else {
                                    processPlayFromSongsActivityRequest();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;

                    // Sent by the notification's rewind button: steps one index back, wrapping to
                    // the last song. With 4 songs, stored 2 gives index 1, and stored 0 gives -1,
                    // which wraps to 3.
                    case PREVIOUS_SONG_INTERNAL:
                        SharedPreferences settings2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                        songPosition = settings2.getInt("songpositionnowplaying", 0);

                        songPosition--;
                        int songSize = SongsProvider.getInstance().getSelectedSongs().size();
                        if (songSize == 0) {
                            song = null;
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        } else {
                            if (songPosition < 0) {
                                songPosition = (songSize - 1);
                            }

                            // A single-song list plays index 0 whatever the stepped index is, but
                            // the stepped value is still what gets stored.
                            if (songSize == 1) {
                                song = SongsProvider.getInstance().getSelectedSongs().get(0);
                            } else {
                                song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                            }
                        }

                        if (song != null) {

                            SharedPreferences.Editor editor = settings2.edit();
                            editor.putBoolean("issongplayinggeneral", true);
                            editor.putInt("musicservicesongposition", songPosition);
                            editor.putInt("songpositionnowplaying", songPosition);
                            editor.apply();
                            processPlayFromSongsActivityRequest();
                        } else {
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Sent by the notification's fast-forward button: steps one index forward,
                    // wrapping to the first song. With 4 songs, stored 1 gives index 2, and stored
                    // 3 gives 4, which equals the size and wraps to 0.
                    case NEXT_SONG_INTERNAL:
                        SharedPreferences settings3 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                        songPosition = settings3.getInt("songpositionnowplaying", 0);

                        songPosition++;

                        int songSizeNextSong = SongsProvider.getInstance().getSelectedSongs().size();
                        if (songSizeNextSong == 0) {
                            song = null;
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        } else {
                            // The two tests together send any index at or past the end back to 0.
                            if (songPosition == songSizeNextSong || songPosition > songSizeNextSong) {
                                songPosition = 0;
                            }
                            song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                        }

                        if (song != null) {

                            SharedPreferences.Editor editor = settings3.edit();
                            editor.putBoolean("issongplayinggeneral", true);
                            editor.putInt("musicservicesongposition", songPosition);
                            editor.putInt("songpositionnowplaying", songPosition);
                            editor.apply();
                            // processPlayFromSongsActivityRequest forces Stopped, so the picked
                            // song loads from the start even while another one is playing or
                            // paused.
                            processPlayFromSongsActivityRequest();
                        } else {
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        } catch (Exception e) {
            // Reached by missing extras, a list index out of range or any player exception thrown
            // inside a handler. The request is dropped and the stack trace printed.
            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        return START_STICKY;
    }

    /**
     * Actions used by the notification's own buttons. Unlike the public actions they carry no
     * song, so their handlers rebuild the choice from SongsProvider and the stored index.
     */
    public static final String NEXT_SONG_INTERNAL = "NEXT_SONG_INTERNAL";
    public static final String PREVIOUS_SONG_INTERNAL = "PREVIOUS_SONG_INTERNAL";
    public static final String PLAY_PAUSE_INTERNAL = "PLAY_PAUSE_INTERNAL";

    /**
     * Returns null, so clients get no binder and the service is driven by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returning false asks the system not to call onRebind when clients bind again later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * Called when the currently playing song has ended. Picks the next song according to
     * the repeat and shuffle settings, broadcasts the new position and starts playing it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Settings are read once; the editor is filled and applied after the next index has been
        // chosen.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = settings.edit();
        // Reads "musicservicesongposition", not "songpositionnowplaying". The notification
        // handlers and this method write both keys so that this read stays in step with them.
        songPosition = settings.getInt("musicservicesongposition", 0);
        boolean isRepeatEngaged = settings.getBoolean("nowplayingisrepeatengaged", false);
        boolean isShuffleEngaged = settings.getBoolean("nowplayingisshuffleengaged", false);

        ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();
        int songsLogicSize = songs.size();

        // Clamps a stored index that no longer fits the list. With 4 songs, stored 6 becomes 0,
        // stored 4 equals the size and becomes 3, and stored 2 is kept.
        if (songPosition > songsLogicSize) {
            songPosition = 0;
        }

        if (songPosition == songsLogicSize) {
            songPosition = songsLogicSize - 1;
        }


        // Repeat takes precedence over shuffle and replays the song at the current index without
        // moving it.
        if (isRepeatEngaged){
            if (songs.size() == 1) {
                song = songs.get(0);
            } else {
                song = songs.get(songPosition);
            }
        } else if (isShuffleEngaged) {
            // A new Random is built on each completion, and shuffle may pick the index that has
            // just finished.
            Random random = new Random();

            // For a list of size n, nextInt(n) yields an index from 0 to n - 1. For example,
            // with 5 songs it picks 0..4. Lists of 0 or 1 songs keep the current position.
            if ((songs.size() != 0) && (songs.size() != 1)){
                int rand = random.nextInt(songs.size());
                songPosition = rand;
            }
        } else {
            // Sequential play wraps at the end. With 4 songs, index 3 plus 1 equals the size and
            // wraps to 0, and index 1 moves to 2.
            if (songPosition + 1 == songs.size()){
                songPosition = 0;
            } else {
                songPosition += 1;
            }
        }

        // An empty list leaves song unchanged. Otherwise the song at the chosen index is taken,
        // and a single-song list takes index 0.
        if (songs.size() != 0) {
            if (songs.size() == 1) {
                song = songs.get(0);
            } else {
                song = songs.get(songPosition);
            }
        }

        // Both position keys are persisted here, so the notification buttons step from the song
        // now playing.
        editor.putInt("musicservicesongposition", songPosition);
        editor.putInt("songpositionnowplaying", songPosition);
        editor.apply();

        // Local broadcast so the app's own screens can follow the new index. The duration extra is
        // added only when a song is set.
        Intent intent = new Intent("musicservicetonaowplaying");
        intent.putExtra("songPosition", songPosition);
        if (song != null) intent.putExtra("songDuration", song.getDurationInt());

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Called after the preferences and broadcast are written, so listeners already have the
        // new index when preparation starts. playNextSong resets the existing player and prepares
        // the new source.
        playNextSong();
    }

    /**
     * Called when media is ready to be played.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Preparation has finished. The state moves to Playing first, then the notification is
        // redrawn with song details, then configAndStartMediaPlayer starts the player if the focus
        // level allows. Without focus the state still reads Playing while the player waits, and
        // onGainedAudioFocus later starts it.
        mState = State.Playing;

        if (song != null) {
            updateNotification(song.getArtist());
        }

        configAndStartMediaPlayer();
    }

    /** Called when there's an error playing media.  */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Shows the generic toast, logs both codes, releases the player and gives up focus.
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion. The next play request creates a new player through
        // createMediaPlayerIfNeeded.
        Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_song_not_playing), Toast.LENGTH_SHORT).show();

        Log.e("Music Service", "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));

        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        return true; // true indicates we handled the error
    }

    /**
     * Releases the static player, so returnCurrentSongMiliseconds falls back to 0 afterwards. The
     * unregister pairs with the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        unregisterReceiver(becomingNoisyReceiver);
    }

    /**
     * Handle a request to toggle between play and pause.
     */
    void processTogglePlaybackRequest() {
        // Preparing counts as playing here, so a toggle during preparation goes to
        // processPauseRequest. That method changes the player only in Playing but still clears the
        // flag and redraws.
        if (mState == State.Paused || mState == State.Stopped) {
            processPlayRequest();
        } else {
            processPauseRequest();
        }
    }

    /**
     * Handle a request to play the current song.
     */
    void processPlayRequest() {
        // Needs a non-null song, since both the resume branch and the broadcast read it. The
        // playing flag is written first so the notification drawn by the branches below shows the
        // pause icon. Focus is requested before configAndStartMediaPlayer reads it.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("issongplayinggeneral", true);
        editor.apply();
        // Tries to acquire the Audio Focus
        tryToGetAudioFocus();


        // Stopped and Playing both reload from the start through playNextSong. In Preparing
        // neither branch runs, so only the flag, the remote state and the broadcast change.
        if (mState == State.Stopped || mState == State.Playing) {
            // If we're stopped or playing a song,
            // just go ahead to the new song and (re)start playing
            playNextSong();
        } else if (mState == State.Paused) {
            // If we're paused, just continue playback and restore the 'foreground service' state.
            mState = State.Playing;
            // isStartedForeground records that setUpAsForeground has succeeded in this instance.
            // When it is set, resuming only reposts the notification; otherwise resuming also
            // calls startForeground.
            if (isStartedForeground) {
                updateNotification(song.getArtist());
            } else {
                setUpAsForeground(song.getArtist()); // Set Foreground
            }
            configAndStartMediaPlayer();
        }


        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

        }

        // The broadcast position comes from "musicservicesongposition", the key that the
        // notification handlers and onCompletion update.
        songPosition = settings.getInt("musicservicesongposition", 0);

        Intent intent = new Intent("musicservicetonaowplaying");
        intent.putExtra("songPosition", songPosition);
        intent.putExtra("songDuration", song.getDurationInt());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Handle a request to pause MusicPlayer
     */
    void processPauseRequest() {
        // Only a playing player is paused, so a request in Stopped or Preparing leaves the player
        // alone. The remote state, the flag and the notification are updated in every state.
        if (mState == State.Playing) {
            // Pause media player.
            mState = State.Paused;
            player.pause();

        }

        if (mRemoteControlClientCompat != null) {
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("issongplayinggeneral", false);
        editor.apply();

        // Drawn after the flag is stored as false, so the play icon appears. The no-argument
        // builder sets no song text or album art on its fresh views, and unlike the other two
        // builders it does not call setOngoing.
        updateNotification();
    }

    /**
     * Handle a request to rewind the current song.
     */
    void processRewindRequest() {
        // Seeking needs a prepared player, which Playing and Paused imply; in other states the
        // request is ignored.
        if (mState == State.Playing || mState == State.Paused) {
            player.seekTo(0);
        }
    }

    /**
     * Handle a request to seek MusicPlayer to a specified position.
     */
    void processSeekToRequest(int position) {
        // Same guard as rewind; the position is in milliseconds.
        if (mState == State.Playing || mState == State.Paused) {
            player.seekTo(position);
        }
    }

    /**
     * Handle a request to skip the current song.
     */
    void processSkipRequest() {
        // Skip restarts with the song carried by the intent rather than stepping an index. It acts
        // only while a song is loaded, so from Stopped or Preparing it does nothing.
        if (mState == State.Playing || mState == State.Paused) {
            tryToGetAudioFocus();


            playNextSong();
        }
    }

    /**
     * Handle a request to stop MusicPlayer
     */
    void processStopRequest() {
        // The non-forced stop acts only from Playing or Paused, but cancelAll then removes every
        // notification of the app in any state. The close button therefore clears the notification
        // even when nothing was playing.
        processStopRequest(false);

        NotificationManager notificationManager = (NotificationManager) MusicPlayer.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    void processPlayFromSongsActivityRequest() {
        // Forcing Stopped makes processPlayRequest take the playNextSong branch, so the song loads
        // from the start even when the player was paused on another song.
        mState = State.Stopped;
        processPlayRequest();
    }

    /**
     * Handle a request to stop MusicPlayer and possibly stop MusicService.
     *
     * @param force whether to stop services regardless of current state.
     */
    void processStopRequest(boolean force) {
        // force bypasses the state test, so a stop can release resources from Stopped or Preparing
        // as well. stopSelf ends the service, and onDestroy then runs relaxResources and
        // giveUpAudioFocus again, which find the player already null.
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;

            // Let go of all resources...
            relaxResources(true);
            giveUpAudioFocus();

            if (mRemoteControlClientCompat != null) {
                mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
            }

            // Stop service
            stopSelf();
        }
    }

    /**
     * Releases resources used by the service for playback: the "foreground service"
     * status and possibly the MediaPlayer.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also be released or not
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(false);
        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && player != null) {
            // stopForeground(false) above drops foreground status but leaves the notification
            // posted. The player is reset before release, and the static field is nulled so
            // createMediaPlayerIfNeeded builds a new one next time.
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Releases resources used by the service for Audio Focus.
     */
    void giveUpAudioFocus() {
        // Focus is marked as lost only when abandonFocus reports success. Otherwise mAudioFocus
        // stays Focused and a later call tries again.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * The volume we set the media player to when we lose audio focus, but are
     * allowed to reduce the volume instead of stopping playback.
     */
    public final static float DUCK_VOLUME = 0.1f;

    /**
     * Reconfigures MediaPlayer according to audio focus settings and
     * starts/restarts it.
     */
    void configAndStartMediaPlayer() {
        // Needs a non-null player. On a ducking loss both channels are set to 0.1 and playback
        // goes on. On a full loss the player is paused and the method returns before start,
        // leaving mState unchanged so onGainedAudioFocus can resume it.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if user pressed "play". Let us wait for audio focus.
            if (player.isPlaying()) player.pause();
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            // We're permitted to play, but only if we 'duck', ie: play softly
            player.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else {
            player.setVolume(1.0f, 1.0f); // we can be loud
        }


        // start is skipped when the player is already playing, so focus changes during playback
        // adjust the volume without restarting the song.
        if (!player.isPlaying()) {
            player.start();
            player.setWakeMode(MusicPlayer.getContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
        }


    }

    /**
     * We know we want to have audioFocus, this tries to request it.
     */
    void tryToGetAudioFocus() {
        // A refused request leaves mAudioFocus at its previous level, for example NoFocusNoDuck.
        // configAndStartMediaPlayer then holds the player paused until focus is granted.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;

    }

    /**
     * Starts preparing the current song, from its stream or its local path.
     */
    void playNextSong() {
        // Loads the current song field from scratch. It drops foreground status but keeps the
        // player, then resets the player to idle so a new data source can be set, then prepares it
        // asynchronously. onPrepared or onError continues the flow. Needs a non-null song.
        mState = State.Stopped;
        relaxResources(false); // release everything except MediaPlayer

        try {
            createMediaPlayerIfNeeded();

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Sets the data source to the stream or the local file.
            if (song.isStreamed()) {
                // Streamed songs play from getPlayPath and local ones from getSongPath.
                player.setDataSource(song.getPlayPath());
            } else {
                player.setDataSource(song.getSongPath());
            }

            // Preparing is set only after setDataSource succeeds, so an IOException leaves the
            // state at Stopped. The notification is posted and made foreground before
            // prepareAsync, so it is visible while the source loads.
            mState = State.Preparing;
            setUpAsForeground(song.getArtist());
            player.prepareAsync(); // prepare async to not block main thread
        } catch (IOException ex) {
            // Only IOException is caught here; other exceptions from the player or from a null
            // song propagate to the caller.
            Log.e("Music Service", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Redraws the notification without song details, as used after a pause. Both layouts start
     * from default icons, get the theme background and text colours, and are wired to the same
     * service actions. The play/pause icon is then chosen from the stored flag.
     */
    void updateNotification() {
        try {
            RemoteViews notificationSmallView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small);
            RemoteViews notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);

            //Small views
            notificationSmallView.setImageViewResource(R.id.play_pause_notification, R.mipmap.ic_full_play_icon);

            notificationSmallView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_white);
            notificationSmallView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_white);
            notificationSmallView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_white);

            //Large view
            notificationView.setImageViewResource(R.id.play_pause_notification, R.mipmap.ic_full_play_icon);
            notificationView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_white);
            notificationView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_white);
            notificationView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_white);




            // An unset theme falls back to "pinktheme", and a value that matches no case keeps the
            // layout's own background.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            boolean isSongPlaying  = settings.getBoolean("issongplayinggeneral", false);
            String theme = settings.getString("apptheme", "pinktheme");

            notificationSmallView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationSmallView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));

            switch (theme) {
                case "bluegraytheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_gray_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_gray_material_900));
                    break;
                case "pinktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.pink_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.pink_material_900));
                    break;
                case "bluepinktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_material_900));
                    break;
                case "graytheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.gray_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.gray_material_900));
                    break;
                case "tealtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.teal_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.teal_material_900));
                    break;
                case "redtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.red_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.red_material_900));
                    break;
                case "purpletheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.purple_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.purple_material_900));
                    break;
                case "greentheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.green_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.green_material_900));
                    break;
                case "limetheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.lime_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.lime_material_900));
                    break;
                case "yellowtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.yellow_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.yellow_material_900));
                    break;
                case "blacktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.black_color));
                    break;
                // "whitteme" is the only case that also swaps the control icons to their _black
                // variants and the text to black_color on both layouts.
                case "whitteme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.white_darker));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.white_darker));

                    notificationSmallView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_black);
                    notificationSmallView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_black);
                    notificationView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_black);
                    notificationView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_black);

                    notificationSmallView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_black);
                    notificationView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_black);


                    notificationSmallView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationSmallView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    break;
            }

            // All four service PendingIntents use request code 0, but their intents differ by
            // action, so the system keeps them as separate PendingIntents. FLAG_UPDATE_CURRENT
            // refreshes an existing one with the same action.
            Intent playPauseIntent = new Intent(getApplicationContext(), MusicService.class);
            playPauseIntent.setAction(PLAY_PAUSE_INTERNAL);
            Intent stopIntent = new Intent(getApplicationContext(), MusicService.class);
            stopIntent.setAction(ACTION_STOP);
            Intent nextIntent = new Intent(getApplicationContext(), MusicService.class);
            nextIntent.setAction(NEXT_SONG_INTERNAL);
            Intent previousIntent = new Intent(getApplicationContext(), MusicService.class);
            previousIntent.setAction(PREVIOUS_SONG_INTERNAL);

            PendingIntent pendingPlayPauseIntent = PendingIntent.getService(getApplicationContext(), 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.play_pause_notification, pendingPlayPauseIntent);

            PendingIntent pendingStopIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.close_button_notification, pendingStopIntent);

            PendingIntent pendingNextIntent = PendingIntent.getService(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.fast_forward_notification, pendingNextIntent);

            PendingIntent pendingPreviousIntent = PendingIntent.getService(getApplicationContext(), 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.fast_rewind_notification, pendingPreviousIntent);

            notificationView.setOnClickPendingIntent(R.id.play_pause_notification, pendingPlayPauseIntent);
            notificationView.setOnClickPendingIntent(R.id.close_button_notification, pendingStopIntent);
            notificationView.setOnClickPendingIntent(R.id.fast_forward_notification, pendingNextIntent);
            notificationView.setOnClickPendingIntent(R.id.fast_rewind_notification, pendingPreviousIntent);


            // Tapping the notification body opens LibraryActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), LibraryActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mNotification = new Notification();

            mNotification = new NotificationCompat.Builder(MusicService.this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(artistTitle)
                    .setContentText(artistTitle)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setContent(notificationSmallView)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(artistTitle)
                    .build();

            // Flags are ORed in after build, and the custom views are assigned directly. The
            // expanded notification uses the large layout and the collapsed one the small layout.
            mNotification.flags |= Notification.FLAG_NO_CLEAR; //Notification is not removed by "clear all"
            mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.bigContentView = notificationView;
            mNotification.contentView = notificationSmallView;

            // Posted before the Picasso loads, because each into() call reposts mNotification
            // under NOTIFICATION_ID when its image is ready.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

            // The play/pause icon follows the stored flag rather than mState. Picasso replaces the
            // play icon set above once the resource loads.
            if (isSongPlaying){
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_pause).into(notificationSmallView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_pause).into(notificationView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            } else {
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_play_icon).into(notificationSmallView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_play_icon).into(notificationView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error updating notification.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Full redraw with the song's title, artist and album art, used by onPrepared and by the
     * resume path in processPlayRequest. It posts through notify rather than startForeground. The
     * argument is stored as artistTitle for later no-argument redraws.
     */
    void updateNotification(String artistTitle) {
        try {

            this.artistTitle = artistTitle;

            RemoteViews notificationSmallView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small);
            RemoteViews notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);

            // Both text fields fall back to the argument when song is null; otherwise the song's
            // own title and artist replace them below.
            String title = artistTitle;
            String artist = artistTitle;

            String albumArtURL = "";
            // Picks the album art source. A streamed song uses its URL, a local song on API 30 and
            // above loads a 200 by 200 thumbnail from its content URI, and below that the
            // MediaStore albums table is queried by album name.
            if (song != null) {
                if (song.isStreamed()) {
                    albumArtURL = song.getAlbumArtURL();
                } else {
                    if (Build.VERSION.SDK_INT > 29) {
                        // An empty local art value loads the launcher icon as a placeholder
                        // instead of a thumbnail.
                        if (song.getAlbumArtLocal().equals("")) {
                            //Load placeholder image
                            Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_launcher).into(notificationSmallView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                            Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_launcher).into(notificationView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                        } else {

                            // A failed thumbnail load is only logged, so the image view keeps
                            // whatever the layout defines.
                            Size size = new Size(200, 200);
                            try {

                                Uri uri = Uri.parse(song.getAlbumArtLocal());
                                Bitmap thumb = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size, null);
                                notificationSmallView.setImageViewBitmap(R.id.image_notification, thumb);
                                notificationView.setImageViewBitmap(R.id.image_notification, thumb);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {

                        //Look up the album art of the song's album
                        Cursor cursor = MusicPlayer.getContext().getContentResolver().query(
                                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART},
                                MediaStore.Audio.Albums.ALBUM + "=?",
                                new String[]{String.valueOf(song.getAlbum())},
                                null);

                        // query may return null. When it returns rows, only the first album row
                        // with this name is used, so albums that share a name share one image.
                        // ALBUM_ART itself may be null, which the check before loading handles.
                        if (cursor != null) {
                            if (cursor.moveToFirst())
                                albumArtURL = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                            cursor.close();
                        }
                    }

                }


                // Replaces the argument in the text fields whenever a song is set.
                title = song.getTitle();
                artist = song.getArtist();



            }

            //Small views
            notificationSmallView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_white);
            notificationSmallView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_white);


            notificationSmallView.setImageViewResource(R.id.play_pause_notification, R.mipmap.ic_full_play_icon);
            notificationSmallView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_white);
            notificationSmallView.setTextViewText(R.id.artist_title_notification, title);
            notificationSmallView.setTextViewText(R.id.song_title_notification, artist);

            //Large view
            notificationView.setImageViewResource(R.id.play_pause_notification, R.mipmap.ic_full_play_icon);
            notificationView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_white);
            notificationView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_white);


            notificationView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_white);
            notificationView.setTextViewText(R.id.artist_title_notification, title);
            notificationView.setTextViewText(R.id.song_title_notification, artist);

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            boolean isSongPlaying  = settings.getBoolean("issongplayinggeneral", false);
            String theme = settings.getString("apptheme", "pinktheme");

            notificationSmallView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationSmallView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));

            switch (theme) {
                case "bluegraytheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_gray_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_gray_material_900));
                    break;
                case "pinktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.pink_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.pink_material_900));
                    break;
                case "bluepinktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_material_900));
                    break;
                case "graytheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.gray_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.gray_material_900));
                    break;
                case "tealtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.teal_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.teal_material_900));
                    break;
                case "redtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.red_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.red_material_900));
                    break;
                case "purpletheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.purple_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.purple_material_900));
                    break;
                case "greentheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.green_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.green_material_900));
                    break;
                case "limetheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.lime_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.lime_material_900));
                    break;
                case "yellowtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.yellow_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.yellow_material_900));
                    break;
                case "blacktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.black_color));
                    break;
                case "whitteme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.white_darker));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.white_darker));

                    notificationSmallView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_black);
                    notificationSmallView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_black);
                    notificationView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_black);
                    notificationView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_black);

                    notificationSmallView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_black);
                    notificationView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_black);


                    notificationSmallView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationSmallView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    break;
            }

            Intent playPauseIntent = new Intent(getApplicationContext(), MusicService.class);
            playPauseIntent.setAction(PLAY_PAUSE_INTERNAL);
            Intent stopIntent = new Intent(getApplicationContext(), MusicService.class);
            stopIntent.setAction(ACTION_STOP);
            Intent nextIntent = new Intent(getApplicationContext(), MusicService.class);
            nextIntent.setAction(NEXT_SONG_INTERNAL);
            Intent previousIntent = new Intent(getApplicationContext(), MusicService.class);
            previousIntent.setAction(PREVIOUS_SONG_INTERNAL);

            PendingIntent pendingPlayPauseIntent = PendingIntent.getService(getApplicationContext(), 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.play_pause_notification, pendingPlayPauseIntent);

            PendingIntent pendingStopIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.close_button_notification, pendingStopIntent);

            PendingIntent pendingNextIntent = PendingIntent.getService(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.fast_forward_notification, pendingNextIntent);

            PendingIntent pendingPreviousIntent = PendingIntent.getService(getApplicationContext(), 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.fast_rewind_notification, pendingPreviousIntent);

            notificationView.setOnClickPendingIntent(R.id.play_pause_notification, pendingPlayPauseIntent);
            notificationView.setOnClickPendingIntent(R.id.close_button_notification, pendingStopIntent);
            notificationView.setOnClickPendingIntent(R.id.fast_forward_notification, pendingNextIntent);
            notificationView.setOnClickPendingIntent(R.id.fast_rewind_notification, pendingPreviousIntent);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), LibraryActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mNotification = new Notification();

            mNotification = new NotificationCompat.Builder(MusicService.this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(artistTitle)
                    .setContentText(artistTitle)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setContent(notificationSmallView)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setTicker(artistTitle)
                    .build();

            mNotification.flags |= Notification.FLAG_NO_CLEAR; //Notification is not removed by "clear all"
            mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.bigContentView = notificationView;
            mNotification.contentView = notificationSmallView;

            // Same order as the no-argument builder: post first, then let Picasso repost as images
            // arrive.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

            // Album art is loaded only after the notification is posted, because Picasso
            // reposts mNotification when the load finishes. ALBUM_ART may be null or empty; then
            // no image is loaded.
            if (albumArtURL != null && !albumArtURL.equals("") && song.isStreamed()) {
                Picasso.with(MusicPlayer.getContext()).load(albumArtURL).into(notificationSmallView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(albumArtURL).into(notificationView, R.id.image_notification, NOTIFICATION_ID, mNotification);
            } else if (albumArtURL != null && !albumArtURL.equals("")) {
                Picasso.with(MusicPlayer.getContext()).load(new File(albumArtURL)).into(notificationSmallView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(new File(albumArtURL)).into(notificationView, R.id.image_notification, NOTIFICATION_ID, mNotification);
            }

            // Same flag-driven play/pause icon as in the other builders.
            if (isSongPlaying){
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_pause).into(notificationSmallView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_pause).into(notificationView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            } else {
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_play_icon).into(notificationSmallView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_play_icon).into(notificationView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_error_updating_notification), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures service as a foreground service. A foreground service is a service that's doing
     * something the user is actively aware of (such as playing music), and must appear to the
     * user as a notification. That's why we create the notification here.
     */
    void setUpAsForeground(String artistTitle) {
        // Builds the same song notification as updateNotification(String) but hands it to
        // startForeground, which both posts it and promotes the service; it also adds
        // FLAG_ONGOING_EVENT. It is called from onCreate on API 26 and above, from playNextSong,
        // and from the resume path when foreground has not been started yet.
        try {

            // Stored before building so the no-argument redraw after a pause can reuse it.
            this.artistTitle = artistTitle;

            RemoteViews notificationSmallView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small);
            RemoteViews notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);

            String title = artistTitle;
            String artist = artistTitle;

            String albumArtURL = "";
            if (song != null) {
                if (song.isStreamed()) {
                    albumArtURL = song.getAlbumArtURL();
                } else {
                    // Same source choice as in updateNotification(String): a thumbnail on API 30
                    // and above, a MediaStore album query below.
                    if (Build.VERSION.SDK_INT > 29) {
                        if (song.getAlbumArtLocal().equals("")) {
                            //Load placeholder image
                            Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_launcher).into(notificationSmallView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                            Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_launcher).into(notificationView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                        } else {

                            Size size = new Size(200, 200);
                            try {

                                Uri uri = Uri.parse(song.getAlbumArtLocal());
                                Bitmap thumb = MusicPlayer.getContext().getContentResolver().loadThumbnail(uri, size, null);
                                notificationSmallView.setImageViewBitmap(R.id.image_notification, thumb);
                                notificationView.setImageViewBitmap(R.id.image_notification, thumb);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {

                        //Look up the album art of the song's album
                        Cursor cursor = MusicPlayer.getContext().getContentResolver().query(
                                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART},
                                MediaStore.Audio.Albums.ALBUM + "=?",
                                new String[]{String.valueOf(song.getAlbum())},
                                null);

                        if (cursor != null) {
                            if (cursor.moveToFirst())
                                albumArtURL = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

                            cursor.close();
                        }
                    }
                }

                title = song.getTitle();
                artist = song.getArtist();


            }

            //Small views
            notificationSmallView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_white);
            notificationSmallView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_white);


            notificationSmallView.setImageViewResource(R.id.play_pause_notification, R.mipmap.ic_full_play_icon);
            notificationSmallView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_white);
            notificationSmallView.setTextViewText(R.id.artist_title_notification, title);
            notificationSmallView.setTextViewText(R.id.song_title_notification, artist);

            //Large view
            notificationView.setImageViewResource(R.id.play_pause_notification, R.mipmap.ic_full_play_icon);
            notificationView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_white);
            notificationView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_white);

            notificationView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_white);
            notificationView.setTextViewText(R.id.artist_title_notification, title);
            notificationView.setTextViewText(R.id.song_title_notification, artist);

            // The icon follows the stored flag, which processPlayRequest and the notification play
            // handlers write as true before reaching here.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            boolean isSongPlaying  = settings.getBoolean("issongplayinggeneral", false);
            String theme = settings.getString("apptheme", "pinktheme");

            notificationSmallView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationSmallView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));
            notificationView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.white_color));

            switch (theme) {
                case "bluegraytheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_gray_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_gray_material_900));
                    break;
                case "pinktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.pink_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.pink_material_900));
                    break;
                case "bluepinktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.blue_material_900));
                    break;
                case "graytheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.gray_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.gray_material_900));
                    break;
                case "tealtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.teal_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.teal_material_900));
                    break;
                case "redtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.red_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.red_material_900));
                    break;
                case "purpletheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.purple_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.purple_material_900));
                    break;
                case "greentheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.green_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.green_material_900));
                    break;
                case "limetheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.lime_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.lime_material_900));
                    break;
                case "yellowtheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.yellow_material_900));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.yellow_material_900));
                    break;
                case "blacktheme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.black_color));
                    break;
                case "whitteme":
                    notificationView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.white_darker));
                    notificationSmallView.setInt(R.id.background_notification, "setBackgroundColor", ContextCompat.getColor(MusicService.this, R.color.white_darker));

                    notificationSmallView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_black);
                    notificationSmallView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_black);
                    notificationView.setImageViewResource(R.id.fast_forward_notification, R.mipmap.ic_fast_forward_black);
                    notificationView.setImageViewResource(R.id.fast_rewind_notification, R.mipmap.ic_fast_rewind_black);

                    notificationSmallView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_black);
                    notificationView.setImageViewResource(R.id.close_button_notification, R.mipmap.ic_close_black);


                    notificationSmallView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationSmallView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationView.setTextColor(R.id.artist_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    notificationView.setTextColor(R.id.song_title_notification, ContextCompat.getColor(MusicService.this, R.color.black_color));
                    break;
            }

            Intent playPauseIntent = new Intent(getApplicationContext(), MusicService.class);
            playPauseIntent.setAction(PLAY_PAUSE_INTERNAL);
            Intent stopIntent = new Intent(getApplicationContext(), MusicService.class);
            stopIntent.setAction(ACTION_STOP);
            Intent nextIntent = new Intent(getApplicationContext(), MusicService.class);
            nextIntent.setAction(NEXT_SONG_INTERNAL);
            Intent previousIntent = new Intent(getApplicationContext(), MusicService.class);
            previousIntent.setAction(PREVIOUS_SONG_INTERNAL);

            PendingIntent pendingPlayPauseIntent = PendingIntent.getService(getApplicationContext(), 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.play_pause_notification, pendingPlayPauseIntent);

            PendingIntent pendingStopIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.close_button_notification, pendingStopIntent);

            PendingIntent pendingNextIntent = PendingIntent.getService(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.fast_forward_notification, pendingNextIntent);

            PendingIntent pendingPreviousIntent = PendingIntent.getService(getApplicationContext(), 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationSmallView.setOnClickPendingIntent(R.id.fast_rewind_notification, pendingPreviousIntent);

            notificationView.setOnClickPendingIntent(R.id.play_pause_notification, pendingPlayPauseIntent);
            notificationView.setOnClickPendingIntent(R.id.close_button_notification, pendingStopIntent);
            notificationView.setOnClickPendingIntent(R.id.fast_forward_notification, pendingNextIntent);
            notificationView.setOnClickPendingIntent(R.id.fast_rewind_notification, pendingPreviousIntent);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), LibraryActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mNotification = new Notification();

            // Unlike the no-argument builder, this one marks the notification ongoing both through
            // the builder and through FLAG_ONGOING_EVENT below.
            mNotification = new NotificationCompat.Builder(MusicService.this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(artistTitle)
                    .setContentText(artistTitle)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setContent(notificationSmallView)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(artistTitle)
                    .setOngoing(true)
                    .build();

            mNotification.flags |= Notification.FLAG_NO_CLEAR; //Notification is not removed by "clear all"
            mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotification.bigContentView = notificationView;
            mNotification.contentView = notificationSmallView;

            // startForeground posts under the same NOTIFICATION_ID that notify uses elsewhere, so
            // later redraws replace this notification in place. isStartedForeground is set only
            // after the call returns.
            startForeground(NOTIFICATION_ID, mNotification);
            isStartedForeground = true;

            // The Picasso loads start after startForeground, so their reposts update a
            // notification that already exists.
            if (albumArtURL != null && !albumArtURL.equals("") && song.isStreamed()) {
                Picasso.with(MusicPlayer.getContext()).load(albumArtURL).into(notificationSmallView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(albumArtURL).into(notificationView, R.id.image_notification, NOTIFICATION_ID, mNotification);
            } else if (albumArtURL != null && !albumArtURL.equals("")) {
                Picasso.with(MusicPlayer.getContext()).load(new File(albumArtURL)).into(notificationSmallView, R.id.image_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(new File(albumArtURL)).into(notificationView, R.id.image_notification, NOTIFICATION_ID, mNotification);
            }

            if (isSongPlaying){
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_pause).into(notificationSmallView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_pause).into(notificationView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            } else {
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_play_icon).into(notificationSmallView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext()).load(R.mipmap.ic_full_play_icon).into(notificationView, R.id.play_pause_notification, NOTIFICATION_ID, mNotification);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.general_error_updating_notification), Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    public void onGainedAudioFocus() {
        // Regaining focus returns to full volume through configAndStartMediaPlayer, but only a
        // song whose state is Playing is restarted; a paused song stays paused.
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == State.Playing)
            configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // Only a player that is actually sounding is reconfigured. On a full loss
        // configAndStartMediaPlayer pauses it while mState stays Playing, which is what lets
        // onGainedAudioFocus resume it later.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (player != null && player.isPlaying())
            configAndStartMediaPlayer();
    }

    /**
     * Makes sure the media player exists and has been reset. This will create the media player
     * if needed, or reset the existing media player if one already exists.
     */
    void createMediaPlayerIfNeeded() {
        // The player is static and outlives a single request. An existing one is reset to the idle
        // state, the state in which MediaPlayer accepts the setDataSource call that playNextSong
        // makes next.
        if (player == null) {
            player = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);

        } else
            player.reset();
    }

    /**
     * Static so screens can poll the playback position without a service reference. Any exception,
     * such as a null player before the first song or after release, yields 0. Otherwise the value
     * is MediaPlayer's current position in milliseconds.
     */
    public static int returnCurrentSongMiliseconds() {
        int currentPosition = 0;

        try {
            currentPosition = player.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }

        return currentPosition;
    }

}
