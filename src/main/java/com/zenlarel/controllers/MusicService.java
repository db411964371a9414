/*
 * Runs music playback as an Android service. Other components and the service's own notification
 * buttons send intents whose action picks a request handler, which sets the song and drives one
 * static MediaPlayer through the Stopped, Preparing, Playing and Paused states. Loading goes
 * through playNextSong, which resets the player and calls prepareAsync; onPrepared then marks the
 * state Playing and starts output through configAndStartMediaPlayer, which obeys the focus level
 * that the audio focus callbacks keep in mAudioFocus. Playback status and list indexes live under
 * keys in the default SharedPreferences, and onCompletion reads them with the repeat and shuffle
 * flags to pick the next song from SongsProvider's selected list. A foreground notification with
 * play/pause, next, previous and close buttons is rebuilt after each change, and progress goes out
 * by local broadcast and a static position accessor.
 */
package com.zenlarel.controllers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.interfaces.MusicFocusable;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.LibraryActivity;
import com.zenlarel.musicplayera.MusicPlayer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

/**
 * Play requests come in through onStartCommand, while MediaPlayer's prepared, completion and error
 * callbacks and the audio focus callbacks arrive through the implemented interfaces. All of them
 * act on the same player, state and focus fields.
 */
public class MusicService extends JobIntentService implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MusicFocusable {

    /**
     * Channel id used both when the channel is created in onCreate and by every notification
     * builder below; on Android 8.0 and later these must match for the notifications to be posted.
     */
    private String CHANNEL_ID = "offline_music_player_chanel_02";
    /**
     * Public action strings that callers set on intents to this service, and onStartCommand
     * switches on them. Of these actions, all but PAUSE, STOP and SEEK need a serializable "SONG"
     * extra.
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
     * Actions sent only by this service's own notification buttons. Instead of a SONG extra, they
     * take the song from SongsProvider's selected list, using the index stored under
     * "songpositionnowplaying".
     */
    public static final String PLAY_PAUSE_INTERNAL = "PLAY_PAUSE_INTERNAL";
    public static final String PREVIOUS_SONG_INTERNAL = "PREVIOUS_SONG_INTERNAL";
    public static final String NEXT_SONG_INTERNAL = "NEXT_SONG_INTERNAL";

    /**
     * Channel name and importance, filled in only by onCreate on Android 8.0 and later.
     */
    private CharSequence name;
    /**
     * Text last passed to setUpAsForeground or updateNotification(String). The no-argument
     * updateNotification reuses it as the title and ticker because it has no song to read.
     */
    private String artistTitle;
    private int importance;
    /**
     * Song the current command works on. onStartCommand clears it at the start of every command,
     * and each song-bearing action sets it before calling a handler; playNextSong and
     * processPlayRequest dereference it.
     */
    private SongModel song = null;
    /**
     * Set to true after startForeground has been called. When processPlayRequest resumes from
     * pause, it uses this flag to choose between updating the notification and going foreground;
     * nothing in this class sets it back to false.
     */
    private boolean isStartedForeground = false;
    /**
     * Index into the selected-songs list. Each handler that needs it reloads it from preferences
     * rather than relying on a value from an earlier call.
     */
    private int songPosition;

    /**
     * Volume for both channels while focus is lost but ducking is allowed; 0.1 is a tenth of full
     * volume.
     */
    public static final float DUCK_VOLUME = 0.1f;

    /**
     * Created in onCreate with this service passed as the MusicFocusable. The null checks in
     * tryToGetAudioFocus and giveUpAudioFocus cover calls made before that.
     */
    private AudioFocusHelper mAudioFocusHelper = null;

    /**
     * Playback state machine: playNextSong moves to Preparing, onPrepared to Playing and
     * processPauseRequest to Paused, while stop, error and destroy return to Stopped. Handlers
     * check the state to decide whether the player may be touched.
     */
    private enum State {
        Stopped,    // Player je ugašen (default mode).
        Preparing,  // Player je u "prepare" stanju.
        Playing,    // Song se svira.
        Paused      // Song je pauziran.
    }

    /**
     * Starts as Stopped, so the first play request always loads the song through playNextSong.
     */
    private State mState = State.Stopped;

    /**
     * One id shared by startForeground, every notify call and every Picasso target, so each
     * rebuild replaces the same notification.
     */
    private int NOTIFICATION_ID = 666;



    /**
     * Static, so the player outlives a single service instance and returnCurrentSongMiliseconds
     * can read it without one. It is null until createMediaPlayerIfNeeded runs and again after
     * relaxResources(true).
     */
    private static MediaPlayer player;

    private RemoteControlClientCompat mRemoteControlClientCompat;
    private Notification mNotification = null;
    private NotificationManager mNotificationManager;

    /**
     * Focus levels that configAndStartMediaPlayer maps to paused output, ducked volume or full
     * volume, in that order.
     */
    private enum AudioFocus {
        NoFocusNoDuck,
        NoFocusCanDuck,
        Focused
    }

    /**
     * Starts without focus, so tryToGetAudioFocus must succeed before configAndStartMediaPlayer
     * lets any sound out.
     */
    private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /**
     * Runs when the prepareAsync call from playNextSong finishes. The state becomes Playing before
     * the notification is rebuilt, and output starts only as far as current focus allows. Without
     * focus the player stays paused but the state stays Playing, so a later focus gain resumes it.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        mState = State.Playing;
        if (song != null) {
            updateNotification(song.getArtist());
        }
        configAndStartMediaPlayer();
    }

    /**
     * Handles one request per intent. A null intent, as when the system restarts this sticky
     * service, does nothing. Any exception during handling ends in the same toast, including the
     * NullPointerException from requireNonNull when an intent carries no extras.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            try {
                // Each command starts with no song, so PAUSE, STOP and SEEK act on the player
                // alone and rely on the song-less notification update.
                song = null;
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case ACTION_TOGGLE_PLAYBACK:
                            // Without a SONG extra the request is refused with a toast from a
                            // string resource. The same check repeats for every action that needs
                            // a song.
                            if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") == null) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            } else {
                                song = (SongModel) Objects.requireNonNull(intent.getExtras()).getSerializable("SONG");
                                processTogglePlaybackRequest();
                            }

                            break;
                        case ACTION_PLAY:
                            if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") == null) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            } else {
                                song = (SongModel) Objects.requireNonNull(intent.getExtras()).getSerializable("SONG");
                                processPlayRequest();
                            }

                            break;
                        case ACTION_PAUSE:
                            processPauseRequest();
                            break;
                        case ACTION_SKIP:
                            if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") == null) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            } else {
                                song = (SongModel) Objects.requireNonNull(intent.getExtras()).getSerializable("SONG");
                                processSkipRequest();
                            }

                            break;
                        case ACTION_STOP:
                            processStopRequest();

                            // The flag is cleared after the stop, so the next PLAY_PAUSE_INTERNAL
                            // press treats playback as not running and picks a song to start.
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("issongplayinggeneral", false);
                            editor.apply();

                            break;
                        case ACTION_REWIND:
                            if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") == null) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            } else {
                                song = (SongModel) Objects.requireNonNull(intent.getExtras()).getSerializable("SONG");
                                processRewindRequest();
                            }

                            break;
                        case ACTION_SEEK:
                            // Position in milliseconds from the "seekTo" extra. When the extra is
                            // missing the default of 0 seeks to the start.
                            processSeekToRequest(intent.getIntExtra("seekTo", 0));
                            break;
                        case ACTION_PLAY_FROM_START:
                            if (Objects.requireNonNull(intent.getExtras()).getSerializable("SONG") == null) {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            } else {
                                song = (SongModel) Objects.requireNonNull(intent.getExtras()).getSerializable("SONG");
                                processPlayFromSongsActivityRequest();
                            }

                            break;

                        // internal Music service notification controls
                        case PLAY_PAUSE_INTERNAL:

                            // Play/pause button: the stored flag, not mState, decides whether this
                            // press pauses or starts.
                            final SharedPreferences sharedPreferencesPlayPauseInternal = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                            boolean isMusicPlaying = sharedPreferencesPlayPauseInternal.getBoolean("issongplayinggeneral", false);
                            songPosition = sharedPreferencesPlayPauseInternal.getInt("songpositionnowplaying", 0);
                            if (isMusicPlaying) {
                                processPauseRequest();
                            } else {

                                int numberOfAvailableSongs = SongsProvider.getInstance().getSelectedSongs().size();

                                // An empty selection leaves song null, so no preferences are
                                // written below and nothing starts.
                                if (numberOfAvailableSongs == 0) {
                                    song = null;
                                    Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                                } else if (numberOfAvailableSongs == 1) {
                                    song = SongsProvider.getInstance().getSelectedSongs().get(0);
                                } else {
                                    // Chooses the index from the stored position. With 5 songs, a
                                    // stored 5 plays index 4, a stored 3 plays index 3, and a
                                    // stored 7 falls back to index 0.
                                    if (numberOfAvailableSongs >= songPosition) {
                                        if (numberOfAvailableSongs == songPosition) {
                                            song = SongsProvider.getInstance().getSelectedSongs().get(songPosition - 1);
                                        } else {
                                            song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                                        }
                                    } else {
                                        song = SongsProvider.getInstance().getSelectedSongs().get(0);
                                    }
                                }

                                // Marks playback as running and stores the chosen index under both
                                // position keys before playing, so onCompletion and the next
                                // button press continue from this song.
                                if (song != null) {
                                    SharedPreferences.Editor editorSongIsPlaying = sharedPreferencesPlayPauseInternal.edit();
                                    editorSongIsPlaying.putBoolean("issongplayinggeneral", true);
                                    editorSongIsPlaying.putInt("musicservicesongposition", songPosition);
                                    editorSongIsPlaying.putInt("songpositionnowplaying", songPosition);
                                    editorSongIsPlaying.apply();

                                    // A paused player resumes where it stopped; otherwise the
                                    // song is loaded fresh.
                                    if (mState == State.Paused) {
                                        processPlayRequest();
                                    } else {
                                        processPlayFromSongsActivityRequest();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                                }

                            }

                            break;
                        case PREVIOUS_SONG_INTERNAL:


                            // Previous button: steps one back from the stored index. With 5 songs
                            // and a stored 0 the step gives -1, which wraps to 4.
                            final SharedPreferences sharedPreferencesPreviousSongInternal = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                            songPosition = sharedPreferencesPreviousSongInternal.getInt("songpositionnowplaying", 0);
                            songPosition = songPosition - 1;

                            int numberOfAvailableSongs = SongsProvider.getInstance().getSelectedSongs().size();

                            if (numberOfAvailableSongs == 0) {
                                song = null;
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            } else {
                                if (songPosition < 0) {
                                    songPosition = numberOfAvailableSongs - 1;
                                }

                                // A one-song list always plays index 0, whatever the stored value.
                                if (numberOfAvailableSongs == 1) {
                                    song = SongsProvider.getInstance().getSelectedSongs().get(0);
                                } else {
                                    // An index still past the end of a shrunken list throws here,
                                    // and the outer catch turns that into the toast.
                                    song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                                }
                            }

                            // Both position keys get the new index, so completion handling and
                            // later button presses agree on which song is current.
                            if (song != null) {
                                SharedPreferences.Editor editorSongIsPlayingPreviousSong = sharedPreferencesPreviousSongInternal.edit();
                                editorSongIsPlayingPreviousSong.putBoolean("issongplayinggeneral", true);
                                editorSongIsPlayingPreviousSong.putInt("musicservicesongposition", songPosition);
                                editorSongIsPlayingPreviousSong.putInt("songpositionnowplaying", songPosition);
                                editorSongIsPlayingPreviousSong.apply();

                                // Loads the song from the start even if the player was paused,
                                // because this request resets the state to Stopped.
                                processPlayFromSongsActivityRequest();
                            } else {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            }

                            break;
                        case NEXT_SONG_INTERNAL:


                            // Next button: steps one forward. With 5 songs and a stored 4 the step
                            // gives 5, which is not a valid index and wraps to 0.
                            final SharedPreferences sharedPreferencesNextSongInternal = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                            songPosition = sharedPreferencesNextSongInternal.getInt("songpositionnowplaying", 0);
                            songPosition = songPosition + 1;

                            int numberOfAvailableSongsInternal = SongsProvider.getInstance().getSelectedSongs().size();

                            if (numberOfAvailableSongsInternal == 0) {
                                song = null;
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            } else {
                                // Covers both reaching and passing the end, for example an index
                                // left over from a longer list.
                                if (songPosition == numberOfAvailableSongsInternal || songPosition > numberOfAvailableSongsInternal) {
                                    songPosition = 0;
                                }
                                song = SongsProvider.getInstance().getSelectedSongs().get(songPosition);

                            }

                            if (song != null) {
                                SharedPreferences.Editor editorSongIsPlayingNextSong = sharedPreferencesNextSongInternal.edit();
                                editorSongIsPlayingNextSong.putBoolean("issongplayinggeneral", true);
                                editorSongIsPlayingNextSong.putInt("musicservicesongposition", songPosition);
                                editorSongIsPlayingNextSong.putInt("songpositionnowplaying", songPosition);
                                editorSongIsPlayingNextSong.apply();

                                processPlayFromSongsActivityRequest();
                            } else {
                                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                            }

                            break;
                    }
                }
            } catch (Exception e) {
                // Failures from any handler end here. The service keeps running, and the state
                // fields keep whatever the handler had set before it threw.
                Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        // Asks the system to recreate the service after killing it. The recreated service receives
        // a null intent, which the check at the top ignores.
        return START_STICKY;
    }

    /**
     * Binding is not supported; clients reach the service only through started intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All requests are handled in the overridden onStartCommand, so this work callback does
     * nothing.
     */
    @Override
    protected void onHandleWork(Intent intent) {

    }

    /**
     * Returning false means onRebind is not called when a later client binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * Chooses and starts the next song when one finishes. The index is read from
     * "musicservicesongposition" and clamped to the list. Repeat then keeps it, shuffle draws a
     * random one, and otherwise it advances and wraps. The new index is saved and broadcast with
     * the song's duration, and playNextSong loads the song.
     */
    @Override
    public void onCompletion(MediaPlayer player) {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        songPosition = sharedPreferences.getInt("musicservicesongposition", 0);
        boolean isRepeatEngaged = sharedPreferences.getBoolean("nowplayingisrepeatengaged", false);
        boolean isShuffleEngaged = sharedPreferences.getBoolean("nowplayingisshuffleengaged", false);

        ArrayList<SongModel> songsList = SongsProvider.getInstance().getSelectedSongs();
        int songsSize = songsList.size();

        // Clamps a stale index: with 4 songs, a stored 6 becomes 0 and a stored 4 becomes 3.
        if (songPosition > songsSize) {
            songPosition = 0;
        }
        if (songPosition == songsSize) {
            songPosition = songsSize - 1;
        }

        // Repeat wins when both flags are set. The index stays unchanged, so the finished song
        // plays again.
        if (isRepeatEngaged) {

            if (songsList.size() == 1) {
                song = songsList.get(0);
            } else {
                song = songsList.get(songPosition);
            }

        } else if (isShuffleEngaged) {
            final Random randomSongGerenator = new Random();
            if (songsList.size() != 0 && songsList.size() != 1) {
                // Random.nextInt(n) returns 0 to n-1, so with the size as the bound the pick falls
                // in 0 to size-1. With five songs the next index is 0, 1, 2, 3 or 4. Lists of zero or
                // one song skip the draw and keep the clamped index.
                songPosition = randomSongGerenator.nextInt(songsList.size());
            }
        } else {
            // Plain sequential order: with 4 songs, index 3 wraps to 0 and index 1 moves to 2.
            if (songPosition + 1 == songsList.size()) {
                songPosition = 0;
            } else {
                songPosition = songPosition + 1;
            }
        }

        // Picks the song at the final index; a one-song list always replays index 0.
        if (songsList.size() != 0) {
            if (songsList.size() == 1) {
                song = songsList.get(0);
            } else {
                song = songsList.get(songPosition);
            }

        }

        // Saved before the broadcast and the reload, so play requests and the next completion read
        // the index just chosen.
        editor.putInt("musicservicesongposition", songPosition);
        editor.apply();

        // Receivers registered with LocalBroadcastManager for this action get the new index and
        // the song's duration, in the units SongModel reports.
        Intent intent = new Intent("musicservicetonaowplaying");

        intent.putExtra("songPosition", songPosition);
        intent.putExtra("songDuration", song.getDurationInt());

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        playNextSong();

    }
    /**
     * Returns the playback position in milliseconds. If the call throws, including when there is
     * no player, it returns 0. Because the player is static, callers can ask without holding the
     * service.
     */
    public static int returnCurrentSongMiliseconds() {
        try {
            return player.getCurrentPosition();
       } catch (Exception e) {
           return 0;
       }
    }

    /**
     * Treats any player error as a stop: the state becomes Stopped, the player is released and
     * focus is given up. Returning true marks the error as handled, so MediaPlayer does not go on
     * to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.settings_activity_lime), Toast.LENGTH_SHORT).show();
        Log.e("Music Service", "Error: what=" + String.valueOf(what) + ", extra="
                + String.valueOf(extra));
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        return true;
    }

    /**
     * Playback resumes only while the state is still Playing. A player paused by losing focus
     * keeps that state for exactly this case.
     */
    @Override
    public void onGainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == State.Playing)
            configAndStartMediaPlayer();
    }

    /**
     * Records whether ducking is allowed, then reconfigures only a player that is still producing
     * sound. That player is either ducked to DUCK_VOLUME or paused.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (player != null && player.isPlaying())
            configAndStartMediaPlayer();
    }

    /**
     * On Android 8.0 and later the channel must exist before any notification is posted, so it is
     * created here and the service goes foreground at once with a generic title. On older versions
     * the service goes foreground with the first song. The focus helper is created last.
     */
    @Override
    public void onCreate() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            name = getResources().getString(R.string.mtrl_picker_range_header_only_end_selected);
            importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            setUpAsForeground("Music Player");
        }

        // stvaranje AudioFocusHelper objekta
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
    }

    /**
     * Same teardown as an error: the static player is released and focus is abandoned, so a new
     * service instance starts with a fresh player.
     */
    @Override
    public void onDestroy() {
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        // Service is being killed, so make sure we release our resources
    }


    /**
     * Plays from Paused or Stopped and pauses otherwise. During Preparing this pauses, which only
     * clears the flag and refreshes the notification, because the player is left untouched outside
     * Playing.
     */
    void processTogglePlaybackRequest() {
        if (mState == State.Paused || mState == State.Stopped) {
            processPlayRequest();
        } else {
            processPauseRequest();
        }
    }

    /**
     * Marks playback as running first, so notifications built during this call show the pause
     * icon. Focus is requested before any start so that configAndStartMediaPlayer lets sound out.
     * From Stopped or Playing the song loads anew, from Paused the player resumes, and from
     * Preparing nothing restarts. It ends by broadcasting the stored index and the duration, which
     * requires a non-null song.
     */
    void processPlayRequest() {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editorSongIsPlaying = sharedPreferences.edit();
        editorSongIsPlaying.putBoolean("issongplayinggeneral", true);
        editorSongIsPlaying.apply();

        tryToGetAudioFocus();

        if (mState == State.Stopped || mState == State.Playing) {

            // Playing also reloads, so asking to play while a song runs restarts the current song
            // field from its beginning.
            playNextSong();
        } else if (mState == State.Paused) {
            mState = State.Playing;

            // When resuming, the notification is updated if the service is already foreground;
            // otherwise the service goes foreground now.
            if (isStartedForeground) {
                updateNotification(song.getArtist());
            } else {
                setUpAsForeground(song.getArtist());
            }
            configAndStartMediaPlayer();
        }
        // the following call is to ensure that the correct playback state is sent
        // to the remote control client.
        if (mRemoteControlClientCompat != null)
            mRemoteControlClientCompat.setPlaybackState(
                    RemoteControlClient.PLAYSTATE_PLAYING);

        final SharedPreferences sharedPreferencesTest = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        // Broadcasts the index saved under "musicservicesongposition" by a button handler or by
        // onCompletion, not one computed here.
        songPosition = sharedPreferencesTest.getInt("musicservicesongposition", 0);
        Intent intent = new Intent("musicservicetonaowplaying");

        intent.putExtra("songPosition", songPosition);
        intent.putExtra("songDuration", song.getDurationInt());

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Pauses the player only from Playing, but always clears the stored flag and rebuilds the
     * notification. Clearing the flag before updateNotification is what makes the notification
     * show the play icon.
     */
    void processPauseRequest() {
        if (mState == State.Playing) {
            mState = State.Paused;
            player.pause();
        }

        // the following call is to ensure that the correct playback state is sent
        // to the remote control client.
        if (mRemoteControlClientCompat != null)
            mRemoteControlClientCompat.setPlaybackState(
                    RemoteControlClient.PLAYSTATE_PAUSED);

        SharedPreferences sharedPreferencesPause = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        final SharedPreferences.Editor editorSongIsPaused = sharedPreferencesPause.edit();
        editorSongIsPaused.putBoolean("issongplayinggeneral", false);
        editorSongIsPaused.apply();

        updateNotification();
    }

    /**
     * Seeks to the start only when a loaded player exists; in Stopped or Preparing the request is
     * ignored.
     */
    void processRewindRequest() {
        if (mState == State.Playing || mState == State.Paused) {
            player.seekTo(0);

        }
    }

    /**
     * Same guard as rewind; the position is in milliseconds.
     */
    void processSeekToRequest(int position) {
        if (mState == State.Playing || mState == State.Paused) {
            player.seekTo(position);

        }
    }

    /**
     * Acts only while a song is loaded, and then loads the song that the SKIP intent supplied
     * rather than one taken from the list.
     */
    void processSkipRequest() {

        if (mState == State.Playing || mState == State.Paused) {
            tryToGetAudioFocus();
            playNextSong();
        }
    }

    /**
     * Stops playback if any is active, then cancels every notification this app has posted. That
     * includes the foreground one, which stopForeground(false) leaves in place.
     */
    void processStopRequest() {
        processStopRequest(false);
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) MusicPlayer.getContext().getSystemService(ns);
        nMgr.cancelAll();
    }

    /**
     * Forcing the state to Stopped makes processPlayRequest load the song anew, even when the
     * player is paused or playing.
     */
    void processPlayFromSongsActivityRequest() {
        mState = State.Stopped;
        processPlayRequest();
    }

    /**
     * Without force, only a Playing or Paused service stops. stopSelf ends the service after the
     * player has been released and focus given up.
     */
    void processStopRequest(boolean force) {
        if (mState == State.Playing || mState == State.Paused || force) {
            mState = State.Stopped;
            // let go of all resources...
            relaxResources(true);
            giveUpAudioFocus();

            // the following call is to ensure that the correct playback state is sent
            // to the remote control client.
            if (mRemoteControlClientCompat != null)
                mRemoteControlClientCompat.setPlaybackState(
                        RemoteControlClient.PLAYSTATE_STOPPED);

            // service is no longer necessary. Will be started again if needed.
            stopSelf();
        }
    }


    /**
     * stopForeground(false) drops foreground status but leaves the notification posted. The player
     * is released only when asked, because playNextSong reuses it, and reset runs before release.
     */
    void relaxResources(boolean releaseMediaPlayer) {
        stopForeground(false);

        if (releaseMediaPlayer && player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Focus is marked as lost only when abandoning it succeeds; a failed abandon keeps Focused.
     */
    void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    /**
     * Reconfigures MediaPlayer according to audio focus settings and
     * starts/restarts it. This method starts/restarts the MediaPlayer
     * respecting the current audio focus state. So if we have focus, it will
     * play normally; if we don't have focus, it will either leave the
     * MediaPlayer paused or set it to a low volume, depending on what is
     * allowed by the current focus settings. This method assumes player !=
     * null, so if you are calling it, you have to do so from a context where
     * you are sure this is the case.
     */
    void configAndStartMediaPlayer() {
        // Returning here without changing mState is what lets onGainedAudioFocus resume a song
        // that focus loss paused.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if mState
            // is State.Playing. But we stay in the Playing state so that we
            // know we have to resume
            // playback once we get the focus back.
            if (player.isPlaying())
                player.pause();
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck)
            player.setVolume(DUCK_VOLUME, DUCK_VOLUME); // nastavi volume
        else
            player.setVolume(1.0f, 1.0f); // nastavi volume na normalno

        // Only a player that is not running is started, so a ducking change on a running player
        // adjusts the volume without a restart. The wake mode is set again after each start.
        if (!player.isPlaying()) {
            player.start();
            player.setWakeMode(MusicPlayer.getContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }
    }

    /**
     * Pokusava da dobavi audio focus.
     */
    void tryToGetAudioFocus() {
        // Asks only when not already focused. If the request fails, the state stays unfocused and
        // configAndStartMediaPlayer keeps the player paused.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }



    /**
     * Loads the song field into the player and begins asynchronous preparation, and onPrepared
     * starts playback. The state goes from Stopped to Preparing. If the data source cannot be
     * read, the IOException is only logged and the state stays Stopped.
     */
    void playNextSong() {
        mState = State.Stopped;
        // Keeps the player for reuse; createMediaPlayerIfNeeded resets it instead of allocating a
        // new one.
        relaxResources(false); // release everything except MediaPlayer
        try {
            createMediaPlayerIfNeeded();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Streamed songs play from their play path and local songs from their file path.
            if(song.isStreamed()) {
                player.setDataSource(song.getPlayPath());
            } else {
                player.setDataSource(song.getSongPath());
            }

            mState = State.Preparing;
            // Going foreground before prepareAsync keeps the service in the foreground while the
            // data source loads.
            setUpAsForeground(song.getArtist());

            player.prepareAsync();
        } catch (IOException ex) {
            Log.e("Music Service", "IOException playing next song: " + ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Configures service as a foreground service.
     */
    void setUpAsForeground(String artist) {
        // Builds the playback notification and makes it the foreground notification. Album art
        // comes from the song's URL when streamed, or otherwise from the first MediaStore album
        // row matching the song's album name. Both remote views get the same buttons, texts and
        // colors, and Picasso then loads the art and the play/pause icon into them. Any failure is
        // printed and shown as a toast.
        try {
            this.artistTitle = artist;
            RemoteViews contentView = new RemoteViews(this.getApplicationContext().getPackageName(), androidx.core.R.layout.notification_template_icon_group);
            RemoteViews collapsedView = new RemoteViews(this.getApplicationContext().getPackageName(), androidx.room.R.layout.notification_action_tombstone);
            // Stays empty unless art is found, and empty skips the image loading further down.
            String img = "";
            String title = artist;
            String artistName = artist;

            // thumbnail
            if (song != null) {
                if (song.isStreamed()) {
                    img = song.getAlbumArtURL();
                } else {
                    // Looks up the album art path by album name. Only the first row is used, and
                    // the cursor is closed whether or not it had rows.
                    Cursor cursor = MusicPlayer.getContext().getContentResolver().query(
                            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                            MediaStore.Audio.Albums.ALBUM + "=?", new String[]{String.valueOf(song.getAlbum())},
                            null
                    );
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                            img = path;
                        }
                        cursor.close();
                    }
                }

                title = song.getTitle();
                artistName = song.getArtist();
            }


            // control the notification buttons
            contentView.setImageViewResource(R.id.collapseActionView, R.mipmap.ic_close_white);
            // Default images go in first. The play/pause slot is replaced further down by Picasso
            // according to the stored playing flag.
            contentView.setImageViewResource(R.id.playlist_info_new_playlist_details_audius_activity, R.mipmap.ic_full_play_icon);
            contentView.setImageViewResource(com.google.android.material.R.id.fill, R.mipmap.ic_fast_forward_white);
            contentView.setImageViewResource(com.google.android.material.R.id.flip, R.mipmap.ic_fast_rewind_white);
            contentView.setTextViewText(R.id.artist_title_new_artist_audius_details_activity, title);
            contentView.setTextViewText(R.id.songs_list_favorites_fragment, artistName);

            collapsedView.setImageViewResource(R.id.playlist_info_new_playlist_details_audius_activity, R.mipmap.ic_full_play_icon);
            collapsedView.setImageViewResource(com.google.android.material.R.id.fill, R.mipmap.ic_fast_forward_white);
            collapsedView.setImageViewResource(com.google.android.material.R.id.flip, R.mipmap.ic_fast_rewind_white);
            collapsedView.setImageViewResource(R.id.collapseActionView, R.mipmap.ic_close_white);
            collapsedView.setTextViewText(R.id.artist_title_new_artist_audius_details_activity, title);
            collapsedView.setTextViewText(R.id.songs_list_favorites_fragment, artistName);

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            // This flag, already set by the caller, decides which play/pause icon the notification
            // shows.
            boolean isSongPlaying = sharedPreferences.getBoolean("issongplayinggeneral", false);
            sharedPreferences.getString("apptheme", "pinktheme");

            int black = getResources().getColor(R.color.white_color_100_present);

            contentView.setTextColor(R.id.artist_title_new_artist_audius_details_activity, black);
            contentView.setTextColor(R.id.songs_list_favorites_fragment, black);
            collapsedView.setTextColor(R.id.artist_title_new_artist_audius_details_activity, black);
            collapsedView.setTextColor(R.id.songs_list_favorites_fragment, black);
            collapsedView.setInt(R.id.background_lower, "setBackgroundColor",
                    getResources().getColor(androidx.appcompat.R.color.primary_dark_material_light));
            contentView.setInt(R.id.background_lower, "setBackgroundColor",
                    getResources().getColor(androidx.appcompat.R.color.primary_dark_material_light));


            // assign click handlers, and check if something is playing
            final Intent intentPlayPauseInternal = new Intent(getApplicationContext(), MusicService.class);
            intentPlayPauseInternal.setAction(PLAY_PAUSE_INTERNAL);

            final Intent intentStopInternal = new Intent(getApplicationContext(), MusicService.class);
            intentStopInternal.setAction(MusicService.ACTION_STOP);

            final Intent intentNextInternal = new Intent(getApplicationContext(), MusicService.class);
            intentNextInternal.setAction(NEXT_SONG_INTERNAL);

            final Intent intentPreviousInternal = new Intent(getApplicationContext(), MusicService.class);
            intentPreviousInternal.setAction(PREVIOUS_SONG_INTERNAL);


            // PendingIntents that differ only by action are still distinct, so one request code of
            // 0 serves all four button intents back to this service.
            final PendingIntent pendingIntentPlayPauseInternal = PendingIntent.getService(getApplicationContext(), 0, intentPlayPauseInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.playlist_info_new_playlist_details_audius_activity, pendingIntentPlayPauseInternal);

            final PendingIntent pendingIntentStopInternal = PendingIntent.getService(getApplicationContext(), 0, intentStopInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.collapseActionView, pendingIntentStopInternal);

            final PendingIntent pendingIntentNextInternal = PendingIntent.getService(getApplicationContext(), 0, intentNextInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(com.google.android.material.R.id.fill, pendingIntentNextInternal);

            final PendingIntent pendingIntentPreviousInternal = PendingIntent.getService(getApplicationContext(), 0, intentPreviousInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(com.google.android.material.R.id.flip, pendingIntentPreviousInternal);

            collapsedView.setOnClickPendingIntent(R.id.playlist_info_new_playlist_details_audius_activity, pendingIntentPlayPauseInternal);
            collapsedView.setOnClickPendingIntent(R.id.collapseActionView, pendingIntentStopInternal);
            collapsedView.setOnClickPendingIntent(com.google.android.material.R.id.fill, pendingIntentNextInternal);
            collapsedView.setOnClickPendingIntent(com.google.android.material.R.id.flip, pendingIntentPreviousInternal);

            // Tapping the notification body opens LibraryActivity.
            final PendingIntent appIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), LibraryActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = new Notification();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(artistTitle)
                    .setContentText(artistTitle)
                    .setAutoCancel(false)
                    .setContentIntent(appIntent)
                    .setContent(contentView)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(artistTitle)
                    .setOngoing(true);
            mNotification = notificationBuilder.build();
            // These flags, together with setOngoing, keep the notification from being swiped or
            // cleared while the service plays.
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
            mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            // The collapsedView RemoteViews becomes the big (expanded) layout, and contentView
            // becomes the standard one.
            mNotification.bigContentView = collapsedView;
            mNotification.contentView = contentView;
            // Promotes the service to foreground with this notification, using the same id as the
            // later notify calls and the Picasso targets.
            startForeground(NOTIFICATION_ID, mNotification);
            isStartedForeground = true;

            //set the icon
            if (img != null && !img.equals("")) {
                // Picasso loads asynchronously and re-posts the notification with NOTIFICATION_ID
                // once each image is set. Streamed art loads from its URL and local art from the
                // file path.
                if (song.isStreamed()) {
                    Picasso.with(MusicPlayer.getContext())
                            .load(img)
                            .into(contentView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                    Picasso.with(MusicPlayer.getContext())
                            .load(img)
                            .into(collapsedView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                } else {
                    Picasso.with(MusicPlayer.getContext())
                            .load(new File(img))
                            .into(contentView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                    Picasso.with(MusicPlayer.getContext())
                            .load(new File(img))
                            .into(collapsedView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                }
            }
            // Both views get the same icon: pause while playing and play otherwise.
            if (isSongPlaying) {
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_pause)
                        .into(contentView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_pause)
                        .into(collapsedView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
            } else {
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_play_icon)
                        .into(contentView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_play_icon)
                        .into(collapsedView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Shows a toast from a string resource; the service is not put in the foreground when
            // building fails.
            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.eq_applied_to_current_song), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the notification after a pause or another change that has no song at hand. No text
     * views are set, and the title comes from the artistTitle field. It posts through notify, so
     * foreground status does not change.
     */
    void updateNotification() {

        try {
            RemoteViews contentView = new RemoteViews(this.getApplicationContext().getPackageName(), androidx.core.R.layout.notification_template_icon_group);
            RemoteViews collapsedView = new RemoteViews(this.getApplicationContext().getPackageName(), androidx.room.R.layout.notification_action_tombstone);

            // control the notification buttons
            contentView.setImageViewResource(R.id.collapseActionView, R.mipmap.ic_close_white);
            contentView.setImageViewResource(R.id.playlist_info_new_playlist_details_audius_activity, R.mipmap.ic_full_play_icon);
            contentView.setImageViewResource(com.google.android.material.R.id.fill, R.mipmap.ic_fast_forward_white);
            contentView.setImageViewResource(com.google.android.material.R.id.flip, R.mipmap.ic_fast_rewind_white);

            collapsedView.setImageViewResource(R.id.playlist_info_new_playlist_details_audius_activity, R.mipmap.ic_full_play_icon);
            collapsedView.setImageViewResource(com.google.android.material.R.id.fill, R.mipmap.ic_fast_forward_white);
            collapsedView.setImageViewResource(com.google.android.material.R.id.flip, R.mipmap.ic_fast_rewind_white);
            collapsedView.setImageViewResource(R.id.collapseActionView, R.mipmap.ic_close_white);


            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            boolean isSongPlaying = sharedPreferences.getBoolean("issongplayinggeneral", false);


            int black = getResources().getColor(R.color.white_color_100_present);

            contentView.setTextColor(R.id.artist_title_new_artist_audius_details_activity, black);
            contentView.setTextColor(R.id.songs_list_favorites_fragment, black);
            collapsedView.setTextColor(R.id.artist_title_new_artist_audius_details_activity, black);
            collapsedView.setTextColor(R.id.songs_list_favorites_fragment, black);
            collapsedView.setInt(R.id.background_lower, "setBackgroundColor",
                    getResources().getColor(androidx.appcompat.R.color.primary_dark_material_light));
            contentView.setInt(R.id.background_lower, "setBackgroundColor",
                    getResources().getColor(androidx.appcompat.R.color.primary_dark_material_light));

            // assign click handlers, and check if something is playing
            final Intent intentPlayPauseInternal = new Intent(getApplicationContext(), MusicService.class);
            intentPlayPauseInternal.setAction(PLAY_PAUSE_INTERNAL);

            final Intent intentStopInternal = new Intent(getApplicationContext(), MusicService.class);
            intentStopInternal.setAction(MusicService.ACTION_STOP);

            final Intent intentNextInternal = new Intent(getApplicationContext(), MusicService.class);
            intentNextInternal.setAction(NEXT_SONG_INTERNAL);

            final Intent intentPreviousInternal = new Intent(getApplicationContext(), MusicService.class);
            intentPreviousInternal.setAction(PREVIOUS_SONG_INTERNAL);


            final PendingIntent pendingIntentPlayPauseInternal = PendingIntent.getService(getApplicationContext(), 0, intentPlayPauseInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.playlist_info_new_playlist_details_audius_activity, pendingIntentPlayPauseInternal);

            final PendingIntent pendingIntentStopInternal = PendingIntent.getService(getApplicationContext(), 0, intentStopInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.collapseActionView, pendingIntentStopInternal);

            final PendingIntent pendingIntentNextInternal = PendingIntent.getService(getApplicationContext(), 0, intentNextInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(com.google.android.material.R.id.fill, pendingIntentNextInternal);

            final PendingIntent pendingIntentPreviousInternal = PendingIntent.getService(getApplicationContext(), 0, intentPreviousInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(com.google.android.material.R.id.flip, pendingIntentPreviousInternal);

            collapsedView.setOnClickPendingIntent(R.id.playlist_info_new_playlist_details_audius_activity, pendingIntentPlayPauseInternal);
            collapsedView.setOnClickPendingIntent(R.id.collapseActionView, pendingIntentStopInternal);
            collapsedView.setOnClickPendingIntent(com.google.android.material.R.id.fill, pendingIntentNextInternal);
            collapsedView.setOnClickPendingIntent(com.google.android.material.R.id.flip, pendingIntentPreviousInternal);


            final PendingIntent appIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), LibraryActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = new Notification();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(artistTitle)
                    .setContentText(artistTitle)
                    .setAutoCancel(false)
                    .setContentIntent(appIntent)
                    .setContent(contentView)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(artistTitle);
            mNotification = notificationBuilder.build();
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
            mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.bigContentView = collapsedView;
            mNotification.contentView = contentView;
            // Replaces the notification that has the same id. Album art is not reloaded, so only
            // the play/pause icon is set below.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            if (isSongPlaying) {
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_pause)
                        .into(contentView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_pause)
                        .into(collapsedView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
            } else {
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_play_icon)
                        .into(contentView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_play_icon)
                        .into(collapsedView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error updating notification.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same layout as setUpAsForeground but refreshes through notify instead of
     * startForeground. The argument becomes the title and ticker and is kept in the field, while
     * the views show the song's title and artist when a song is set.
     */
    void updateNotification(String artist) {

        try {
            this.artistTitle = artist;

            String img = "";
            String title = artist;
            // This local shadows the field: it holds the text for the views, while the field keeps
            // the argument for later rebuilds that have no song.
            String artistTitle = artist;

            if (song != null) {
                if (song.isStreamed()) {
                    img = song.getAlbumArtURL();
                } else {
                    Cursor cursor = MusicPlayer.getContext().getContentResolver().query(
                            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                            MediaStore.Audio.Albums.ALBUM + "=?", new String[]{String.valueOf(song.getAlbum())},
                            null
                    );
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                            img = path;
                        }
                        cursor.close();
                    }
                }

                title = song.getTitle();
                artistTitle = song.getArtist();
            }

            RemoteViews contentView = new RemoteViews(this.getApplicationContext().getPackageName(), androidx.core.R.layout.notification_template_icon_group);
            RemoteViews collapsedView = new RemoteViews(this.getApplicationContext().getPackageName(), androidx.room.R.layout.notification_action_tombstone);
            // control the notification buttons
            contentView.setImageViewResource(com.google.android.material.R.id.fill, R.mipmap.ic_fast_forward_white);
            contentView.setImageViewResource(com.google.android.material.R.id.flip, R.mipmap.ic_fast_rewind_white);
            contentView.setImageViewResource(R.id.playlist_info_new_playlist_details_audius_activity, R.mipmap.ic_full_play_icon);
            contentView.setImageViewResource(R.id.collapseActionView, R.mipmap.ic_close_white);
            contentView.setTextViewText(R.id.artist_title_new_artist_audius_details_activity, title);
            contentView.setTextViewText(R.id.songs_list_favorites_fragment, artistTitle);

            collapsedView.setImageViewResource(R.id.playlist_info_new_playlist_details_audius_activity, R.mipmap.ic_full_play_icon);
            collapsedView.setImageViewResource(com.google.android.material.R.id.fill, R.mipmap.ic_fast_forward_white);
            collapsedView.setImageViewResource(com.google.android.material.R.id.flip, R.mipmap.ic_fast_rewind_white);
            collapsedView.setImageViewResource(R.id.collapseActionView, R.mipmap.ic_close_white);
            collapsedView.setTextViewText(R.id.artist_title_new_artist_audius_details_activity, title);
            collapsedView.setTextViewText(R.id.songs_list_favorites_fragment, artistTitle);

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            boolean isSongPlaying = sharedPreferences.getBoolean("issongplayinggeneral", false);

            int black = getResources().getColor(R.color.white_color_100_present);

            contentView.setTextColor(R.id.artist_title_new_artist_audius_details_activity, black);
            contentView.setTextColor(R.id.songs_list_favorites_fragment, black);
            collapsedView.setTextColor(R.id.artist_title_new_artist_audius_details_activity, black);
            collapsedView.setTextColor(R.id.songs_list_favorites_fragment, black);

            collapsedView.setInt(R.id.background_lower, "setBackgroundColor", //Integer argument
                    getResources().getColor(androidx.appcompat.R.color.primary_dark_material_light));
            contentView.setInt(R.id.background_lower, "setBackgroundColor", //Integer argument
                    getResources().getColor(androidx.appcompat.R.color.primary_dark_material_light));
            // assign click handlers, and check if something is playing
            final Intent intentPlayPauseInternal = new Intent(getApplicationContext(), MusicService.class);
            intentPlayPauseInternal.setAction(PLAY_PAUSE_INTERNAL);
            
            final Intent intentStopInternal = new Intent(getApplicationContext(), MusicService.class);
            intentStopInternal.setAction(MusicService.ACTION_STOP);

            final Intent intentNextInternal = new Intent(getApplicationContext(), MusicService.class);
            intentNextInternal.setAction(NEXT_SONG_INTERNAL);

            final Intent intentPreviousInternal = new Intent(getApplicationContext(), MusicService.class);
            intentPreviousInternal.setAction(PREVIOUS_SONG_INTERNAL);


            final PendingIntent pendingIntentPlayPauseInternal = PendingIntent.getService(getApplicationContext(), 0, intentPlayPauseInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.playlist_info_new_playlist_details_audius_activity, pendingIntentPlayPauseInternal);

            final PendingIntent pendingIntentStopInternal = PendingIntent.getService(getApplicationContext(), 0, intentStopInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(R.id.collapseActionView, pendingIntentStopInternal);

            final PendingIntent pendingIntentNextInternal = PendingIntent.getService(getApplicationContext(), 0, intentNextInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(com.google.android.material.R.id.fill, pendingIntentNextInternal);

            final PendingIntent pendingIntentPreviousInternal = PendingIntent.getService(getApplicationContext(), 0, intentPreviousInternal, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setOnClickPendingIntent(com.google.android.material.R.id.flip, pendingIntentPreviousInternal);

            collapsedView.setOnClickPendingIntent(R.id.playlist_info_new_playlist_details_audius_activity, pendingIntentPlayPauseInternal);
            collapsedView.setOnClickPendingIntent(R.id.collapseActionView, pendingIntentStopInternal);
            collapsedView.setOnClickPendingIntent(com.google.android.material.R.id.fill, pendingIntentNextInternal);
            collapsedView.setOnClickPendingIntent(com.google.android.material.R.id.flip, pendingIntentPreviousInternal);

            final PendingIntent appIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(getApplicationContext(), LibraryActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = new Notification();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(artist)
                    .setContentText(artist)
                    .setAutoCancel(false)
                    .setContentIntent(appIntent)
                    .setContent(contentView)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setTicker(artist);
            mNotification = notificationBuilder.build();

             mNotification.flags |= Notification.FLAG_NO_CLEAR;
             mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            mNotification.bigContentView = collapsedView;
            mNotification.contentView = contentView;

            // Posted before the images load so the new text shows at once; Picasso re-posts once
            // the art and icon are ready.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

            //set the icon
            if (img != null && !img.equals("")) {
                if (song.isStreamed()) {
                    Picasso.with(MusicPlayer.getContext()).load(img)
                            .into(contentView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                    Picasso.with(MusicPlayer.getContext())
                            .load(img)
                            .into(collapsedView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                } else {
                    Picasso.with(MusicPlayer.getContext()).load(new File(img))
                            .into(contentView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                    Picasso.with(MusicPlayer.getContext())
                            .load(new File(img))
                            .into(collapsedView, com.google.android.material.R.id.inward, NOTIFICATION_ID, mNotification);
                }

            }
            if (isSongPlaying) {
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_pause)
                        .into(contentView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_pause)
                        .into(collapsedView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
            } else {
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_play_icon)
                        .into(contentView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
                Picasso.with(MusicPlayer.getContext())
                        .load(R.mipmap.ic_full_play_icon)
                        .into(collapsedView, R.id.playlist_info_new_playlist_details_audius_activity, NOTIFICATION_ID, mNotification);
            }
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.eq_applied_to_current_song), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the static player once and registers this service as its prepared, completion and
     * error listener. An existing player is instead reset to its idle state, so that setDataSource
     * can be called on it again.
     */
    void createMediaPlayerIfNeeded() {
        if (player == null) {
            player = new MediaPlayer();
            // Ensures the CPU remains on, even when the screen is off, and that necessary resources remain available.
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            player.reset();
        }
    }

}
