/*
 * Keeps one shared helper object that loads preferences, fade animations, two asset fonts and an
 * analytics handle from MusicPlayer.getContext() when it is first requested, and also records
 * which music source is selected. Small helpers turn milliseconds into timer text, convert between
 * seek-bar percent and milliseconds, and check for an active network. displayNowPlayingFragment
 * binds an activity's mini player bar: the skip, play/pause, options and open listeners move
 * through SongsProvider's selected songs and send PLAY_FROM_START, PLAY or PAUSE intents to
 * MusicService. These listeners share state with the service only through the preference keys
 * songpositionnowplaying, musicservicesongposition and issongplayinggeneral. setTheme colors the
 * same bar views from the saved apptheme key.
 */
package com.nortatro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.NowPlayingActivity;
import com.nortatro.musicplayerflatdesign.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Default shared preferences, opened once. displayNowPlayingFragment reads them at bind time,
     * and its listeners read them again at each click. Writes go through fresh editors obtained
     * from PreferenceManager, which reach the same default file.
     */
    private SharedPreferences preferences ;
    /**
     * Loaded once from the application context and reused by showHideContextList; the same
     * Animation object is started on whichever options holder is being shown.
     */
    private Animation animFadeIn;
    /**
     * Paired with animFadeIn; started on the options holder just before that holder is set to
     * GONE.
     */
    private Animation animFadeOut;
    /**
     * Null until setMusicSourceSelected is first called; isAudius treats null as not audius.
     */
    private Enums.MusicSourceSelected musicSourceSelected;
    /**
     * Light and regular faces, each created once from the app's assets and returned by getFont and
     * getFontRegular.
     */
    private Typeface typeface;
    private Typeface typefaceRegular;
    private static Utils instance = null;
    /**
     * Incremented on each fast-forward click and reset when it reaches 10, so it cycles through 0
     * to 9. The backward counter below does the same for fast-backward clicks.
     */
    private int fastForwardCounter;
    private int fastBackwardCounter;
    /**
     * May be null; reportFirebaseEvent checks it before each log.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Every event is logged under this single name, and the button that was pressed travels in the
     * event bundle instead.
     */
    private String fireBaseActivityTitle = "utils";

    /**
     * Needs MusicPlayer.getContext() to be non-null when it runs, because every field is built
     * from it. It stores itself in the static field as well.
     */
    private Utils() {
        preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        animFadeIn = AnimationUtils.loadAnimation(MusicPlayer.getContext().getApplicationContext(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(MusicPlayer.getContext().getApplicationContext(), R.anim.fade_out);
        this.typeface = Typeface.createFromAsset(MusicPlayer.getContext().getApplicationContext().getAssets(), "Roboto-Light.ttf");
        this.typefaceRegular = Typeface.createFromAsset(MusicPlayer.getContext().getApplicationContext().getAssets(), "Roboto-Regular.ttf");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        instance = this;
    }

    /**
     * Creates the shared object on the first call, which loads the fonts, animations and analytics
     * handle; every later call returns that same object.
     */
    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }

        return instance;
    }

    public void setMusicSourceSelected(Enums.MusicSourceSelected musicSourceSelected) {
        this.musicSourceSelected= musicSourceSelected;
    }

    public Enums.MusicSourceSelected getMusicSourceSelected() {
        return this.musicSourceSelected;
    }

    /**
     * Returns true only for the audius value. local, null and any other value all give false.
     */
    public boolean isAudius() {
        if (musicSourceSelected == Enums.MusicSourceSelected.audius) {
            return true;
        }
        if (musicSourceSelected == Enums.MusicSourceSelected.local) {
            return false;
        }

        return false;
    }

    public Typeface getFont() {
        return typeface;
    }

    public Typeface getFontRegular() {
        return typefaceRegular;
    }

    /**
     * Formats as hours:minutes:seconds, or minutes:seconds when under an hour. Only the seconds
     * are zero-padded. Example: 3,725,000 ms gives hours 1, minutes 125,000/60,000 = 2 and seconds
     * 5, so the result is "1:2:05". 65,000 ms gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finaltimerString = "";
        String secondsString = "";
        String hoursString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The remainder after whole hours is cast to int and then divided by 60,000, so minutes
        // always fall in 0 to 59.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Add hours if there
        if (hours > 0) {
            hoursString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finaltimerString = hoursString + minutes + ":" + secondsString;

        // return timer string
        return finaltimerString;
    }

    /**
     * Both durations are truncated to whole seconds before dividing, so partial seconds are lost.
     * Example: 45,500 of 180,000 ms gives 45/180*100 = 25. A total under 1,000 ms makes the
     * divisor 0. The double division then yields Infinity, which intValue turns into
     * Integer.MAX_VALUE, or NaN for 0/0, which becomes 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Inverse of getProgressPercentage. The total is truncated to whole seconds first, so the
     * result is always a whole number of seconds in milliseconds. Example: progress 25 of 180,500
     * ms gives 180 s, then 45 s, then 45,000.
     */
    public int progressToTimer(int progress, int totalDuration) {

        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Returns false when there is no active network, and otherwise reports whether that network is
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) MusicPlayer.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Binds the mini now-playing bar of an activity from saved preferences: shows or hides its
     * views and wires the fast-forward, fast-backward, play/pause, options and open-now-playing
     * clicks. The preference values are read once here and captured by the listeners, so each
     * click works from the theme saved at bind time; next and previous read the saved position
     * at click time, while play and open-now-playing use the position saved at bind time.
     */
    public void displayNowPlayingFragment(MyActivity activity) {

        // This flag alone decides whether the bar is shown with its playback listeners or hidden.
        // Its default of false hides the bar when nothing has ever been loaded.
        boolean isSongLoaded = preferences.getBoolean("issongloaded", false);
        boolean isSongPlaying = preferences.getBoolean("issongplayinggeneral", false);
        final int songPosition = preferences.getInt("songpositionnowplaying", 0);
        // Defaults to pinktheme, which is the same default setTheme uses.
        String themeString = preferences.getString("apptheme", "pinktheme");
        // A final copy, so that the options and open-now-playing listeners can capture it.
        final String theme = themeString;

        // Filled only after all listeners are installed, and used only to fill the bar's title,
        // artist and art.
        List<SongModel> songs;

        if (isSongLoaded) {
            activity.getNowPlayingFragmentHolder().setVisibility(View.VISIBLE);
            activity.getSongArtist().setVisibility(View.VISIBLE);
            activity.getSongTitle().setVisibility(View.VISIBLE);
            activity.getAlbumArtSmallImage().setVisibility(View.VISIBLE);
            activity.getPlayPauseButton().setVisibility(View.VISIBLE);
            activity.getFastBackward().setVisibility(View.VISIBLE);
            activity.getFastForward().setVisibility(View.VISIBLE);

            activity.getFastForward().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportFirebaseEvent("button_pressed", "fast_forward");

                    // The counter changes on every click, even when the list is empty and no song
                    // is started.
                    fastForwardCounter++;
                    if(fastForwardCounter == 10) {
                        fastForwardCounter = 0;
                    }

                    // The pause icon is set before a song is chosen, so it shows even when the
                    // list turns out to be empty.
                    Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());
                    SongModel songUpdate = null;
                    // Read at click time, falling back to the bind-time position, so repeated
                    // clicks keep stepping from the last saved position.
                    int position = preferences.getInt("songpositionnowplaying", songPosition);
                    ArrayList<SongModel> selectedSongs = SongsProvider.getInstance().getSelectedSongs();
                    // Steps forward and wraps past the end. Example: with 5 songs, saved index 4
                    // becomes 5 and then wraps to 0.
                    position = position + 1;
                    if(selectedSongs.size() > 0) {
                        if(position >= selectedSongs.size())
                            position = 0;
                        // A one-song list always replays index 0. This also covers a position
                        // still negative after the increment.
                        if (selectedSongs.size() == 1) {
                            songUpdate = selectedSongs.get(0);
                        } else
                            songUpdate = selectedSongs.get(position);
                    }
                    if(songUpdate != null) {
                        // Database and image failures are caught here, so the position save and
                        // service start below still run.
                        try {

                            // Local songs get a play date and a play-count increment, keyed by
                            // song path, before their art loads. Streamed songs only load art from
                            // a non-empty URL.
                            if (!songUpdate.isStreamed()) {
                                DatabaseHandler handler = new DatabaseHandler(activity);
                                handler.addNowPlayDate(songUpdate.getSongPath());
                                handler.incrementSongsPlayCounter(songUpdate.getSongPath());
                                handler.close();
                                if (songUpdate.getAlbumArtLocal() != null && !songUpdate.getAlbumArtLocal().equals("")) {
                                    // Above Android Q, the local art string is parsed as a content
                                    // Uri and loaded as a 100x100 thumbnail, with the gray
                                    // placeholder shown on any failure. On Q and below, it is
                                    // treated as a file path for Picasso.
                                    if(android.os.Build.VERSION.SDK_INT  > Build.VERSION_CODES.Q) {

                                        Size size = new Size(100, 100);
                                        try {
                                            Uri path = Uri.parse(songUpdate.getAlbumArtLocal());
                                            Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                                    path, size, null);
                                            activity.getAlbumArtSmallImage().setImageBitmap(thumbnail);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                            Picasso.with(activity).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                                        }
                                    } else {
                                        Picasso.with(activity).load(new File(songUpdate.getAlbumArtLocal())).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                                    }
                                } else {
                                    Picasso.with(activity).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                                }
                            } else {
                                if (!songUpdate.getAlbumArtURL().equals(""))
                                    Picasso.with(activity).load(songUpdate.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The new index is saved under both position keys, and the playing flag is
                        // set before the service is started. apply updates the in-memory
                        // preferences at once, so later reads see the new position.
                        final SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                        editor2.putInt("musicservicesongposition", position);
                        editor2.putInt("songpositionnowplaying", position);
                        editor2.putBoolean("issongplayinggeneral", true);
                        editor2.apply();

                        // The chosen song model travels in the intent as an extra, and the action
                        // asks the service to start it from the beginning.
                        Intent serviceIntent = new Intent(activity, MusicService.class);
                        serviceIntent.setAction("PLAY_FROM_START");
                        serviceIntent.putExtra("SONG", songUpdate);
                        // From API 26 the service is started as a foreground service, which must
                        // then call startForeground shortly after it starts.
                        if (Build.VERSION.SDK_INT >= 26) {
                            activity.startForegroundService(serviceIntent);
                        } else {
                            activity.startService(serviceIntent);
                        }

                        // Title and artist change only once a song was found; the empty-list case
                        // leaves the bar text as it was.
                        activity.getSongTitle().setText(songUpdate.getTitle());
                        activity.getSongArtist().setText(songUpdate.getArtist());
                    }
                }
            });

            // Mirrors fast-forward but steps back. It checks the title and artist views for null,
            // and loads streamed art without the rounded-corner transform.
            activity.getFastBackward().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportFirebaseEvent("button_pressed", "fast_backward");

                    fastBackwardCounter++;
                    if(fastBackwardCounter == 10) {
                        fastBackwardCounter = 0;
                    }

                    Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());
                    SongModel songUpdate = null;
                    int position = preferences.getInt("songpositionnowplaying", songPosition);
                    ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();
                    // Steps back, and wraps a negative or out-of-range index to the last song.
                    // Example: with 5 songs, saved index 0 becomes -1 and then 4.
                    position = position - 1;
                    if(songs.size()>0) {
                        if(position<0 || position>=songs.size())
                            position = songs.size() - 1;
                        // With one song the wrap has already given index 0, and this branch reads
                        // that same song.
                        if (songs.size() == 1) {
                            songUpdate = songs.get(0);
                        } else {
                            songUpdate = songs.get(position);
                        }
                    }

                    if(songUpdate != null) {
                        try {
                            if (!songUpdate.isStreamed()) {
                                DatabaseHandler handler = new DatabaseHandler(activity);
                                handler.addNowPlayDate(songUpdate.getSongPath());
                                handler.incrementSongsPlayCounter(songUpdate.getSongPath());
                                handler.close();
                                if (songUpdate.getAlbumArtLocal() != null && !songUpdate.getAlbumArtLocal().equals("")) {
                                    if(android.os.Build.VERSION.SDK_INT  > Build.VERSION_CODES.Q) {
                                        try {
                                            Size size = new Size(100, 100);
                                            Uri path = Uri.parse(songUpdate.getAlbumArtLocal());
                                            Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                                    path, size, null);
                                            activity.getAlbumArtSmallImage().setImageBitmap(thumbnail);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Picasso.with(activity).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                                        }
                                    } else {
                                        Picasso.with(activity).load(new File(songUpdate.getAlbumArtLocal())).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                                    }
                                } else {
                                    Picasso.with(activity).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                                }
                            } else {
                                // Streamed art here is loaded without transform or fit, unlike the
                                // forward and bind paths.
                                if (!songUpdate.getAlbumArtURL().equals(""))
                                    Picasso.with(activity).load(songUpdate.getAlbumArtURL()).into(activity.getAlbumArtSmallImage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(activity.getSongTitle() != null)
                            activity.getSongTitle().setText(songUpdate.getTitle());
                        if(activity.getSongArtist() != null)
                            activity.getSongArtist().setText(songUpdate.getArtist());
                    }
                    // As in forward, nothing is saved and the service is not started when the
                    // list is empty.
                    if(songUpdate == null)
                        return;
                    // The same save and start order as forward, but placed after the null return
                    // instead of inside the null check.
                    final SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                    editor2.putInt("musicservicesongposition", position);
                    editor2.putInt("songpositionnowplaying", position);
                    editor2.putBoolean("issongplayinggeneral", true);
                    editor2.apply();

                    Intent serviceIntent = new Intent(activity, MusicService.class);
                    serviceIntent.setAction("PLAY_FROM_START");
                    serviceIntent.putExtra("SONG", songUpdate);
                    if (Build.VERSION.SDK_INT >= 26) {
                        activity.startForegroundService(serviceIntent);
                    } else {
                        activity.startService(serviceIntent);
                    }
                }
            });

            // Chooses between pause and play from the flag saved at click time, not from the
            // bind-time isSongPlaying value.
            activity.getPlayPauseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportFirebaseEvent("button_pressed", "play_pause");

                    // Pausing sends no song extra. It clears the flag and switches the button to
                    // the play icon.
                    if(preferences.getBoolean("issongplayinggeneral", false)) {
                        Intent serviceIntent = new Intent(activity, MusicService.class);
                        serviceIntent.setAction("PAUSE");
                        if (Build.VERSION.SDK_INT >= 26) {
                            activity.startForegroundService(serviceIntent);
                        } else {
                            activity.startService(serviceIntent);
                        }

                        final SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                        editor2.putBoolean("issongplayinggeneral", false);
                        editor2.apply();

                        Picasso.with(activity).load(R.mipmap.ic_full_play_icon).into(activity.getPlayPauseButton());
                    } else {
                        Intent serviceIntent = new Intent(activity, MusicService.class);
                        serviceIntent.setAction("PLAY");
                        // Shadows the enclosing method's songs variable; the list is fetched fresh
                        // at click time.
                        List<SongModel> songs;
                        SongModel song = null;

                        songs = SongsProvider.getInstance().getSelectedSongs();
                        // Picks the song to play: the only song in a one-song list, index 0 when
                        // the saved position is past the end or negative, otherwise the saved
                        // position; an empty list leaves no song.
                        if(songs.size() == 1)
                            song = songs.get(0);
                        else if(songs.size() > 1) {
                            if(songPosition>=songs.size() || songPosition<0)
                                song = songs.get(0);
                            else
                                song = songs.get(songPosition);
                        }

                        // The flag and icon change only when a song was found, so an empty list
                        // leaves the service, the preferences and the button untouched.
                        if(song != null) {
                            serviceIntent.putExtra("SONG", song);
                            if (Build.VERSION.SDK_INT >= 26) {
                                activity.startForegroundService(serviceIntent);
                            } else {
                                activity.startService(serviceIntent);
                            }

                            final SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                            editor2.putBoolean("issongplayinggeneral", true);
                            editor2.apply();

                            Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());
                        }
                    }
                }
            });

            // The options button is optional in MyActivity. The same toggle is wired in the
            // hidden-bar branch too, so the options list works whether or not a song is loaded.
            if (activity.getShowHideButton() != null) {
                activity.getShowHideButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHideContextList(activity, activity.getContextOptionsHolder(), activity.getShowHideButton(), activity.getOptionsButtonHolder(), theme);
                    }
                });
            }

            activity.getNowPlayingFragmentHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportFirebaseEvent("button_pressed", "open_now_play");

                    // clearAnimation stops any running fade before the list is set to GONE, so the
                    // list closes before the new screen opens.
                    if (activity.getContextOptionsHolder() != null) {
                        activity.getContextOptionsHolder().clearAnimation();
                        activity.getContextOptionsHolder().setVisibility(View.GONE);
                    }
                    if (activity.getShowHideButton() != null) {
                        // whitteme is spelled the same way setTheme matches it. Every other theme
                        // gets the white icon.
                        if (theme != null && theme.equals("whitteme")) {
                            Picasso.with(activity).load(R.mipmap.ic_more_vert_black).into(activity.getShowHideButton());
                        } else {
                            Picasso.with(activity).load(R.drawable.ic_more_vert_white).into(activity.getShowHideButton());
                        }
                    }

                    Intent intent2 = new Intent(activity, NowPlayingActivity.class);
                    intent2.putExtra("SONG_POSITION", songPosition);
                    intent2.putExtra("IS_LIST_VISIBLE", true);
                    // This is the flag read at bind time, so a pause or play click after binding
                    // does not change what is sent here.
                    intent2.putExtra("IS_SONG_PLAYING", isSongPlaying);
                    intent2.putExtra("REGULAR_GO_BACK", true);
                    activity.startActivity(intent2);
                }
            });

            // The icon's initial state follows the bind-time flag. Later clicks replace it
            // directly.
            if (isSongPlaying) {
                Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());
            } else {
                Picasso.with(activity).load(R.mipmap.ic_full_play_icon).into(activity.getPlayPauseButton());
            }

            // Loads Roboto-Light from the activity's assets on each bind and applies it to both
            // text views.
            Typeface face = Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf");
            activity.getSongTitle().setTypeface(face);
            activity.getSongArtist().setTypeface(face);

            SongModel song = null;
            // With an empty list only the holder is hidden. The child views were already made
            // visible and the listeners set above stay in place.
            songs = SongsProvider.getInstance().getSelectedSongs();
            if(songs.size() == 0) {
                activity.getNowPlayingFragmentHolder().setVisibility(View.GONE);
                return;
            }
            // A position past the end falls back to the first song. A negative position leaves
            // song null, so the title, artist and art stay unchanged. Example: with 3 songs, saved
            // position 3 shows index 0.
            if(songs.size()<=songPosition)
                song = songs.get(0);
            else if(songPosition>=0)
                song = songs.get(songPosition);

            if(song != null) {
                activity.getSongTitle().setText(song.getTitle());
                activity.getSongArtist().setText(song.getArtist());
                try {
                    // A streamed song with an empty URL falls through to the local-art checks, so
                    // it may still show local art or the placeholder.
                    if(song.isStreamed() && !song.getAlbumArtURL().equals("")) {
                        Picasso.with(MusicPlayer.getContext()).load(song.getAlbumArtURL()).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                    } else if(song.getAlbumArtLocal() != null && !song.getAlbumArtLocal().equals("")) {
                        // Uses the same Q split as the skip listeners: a content Uri thumbnail
                        // above Q, a file path on Q and below.
                        if(android.os.Build.VERSION.SDK_INT  > Build.VERSION_CODES.Q) {
                            try {
                                Size size = new Size(100, 100);
                                Uri path = Uri.parse(song.getAlbumArtLocal());
                                Bitmap thumbnail = MusicPlayer.getContext().getContentResolver().loadThumbnail(
                                        path, size, null);
                                activity.getAlbumArtSmallImage().setImageBitmap(thumbnail);
                            } catch (Exception ex) {
                                ex.printStackTrace();

                                Picasso.with(activity).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                            }
                        } else {
                            Picasso.with(MusicPlayer.getContext()).load(new File(song.getAlbumArtLocal())).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());
                        }
                    } else {
                            Picasso.with(activity).load(R.drawable.no_album_cover_gray).transform(new PicassoRoundedCorners(0, 1, Color.BLACK)).fit().into(activity.getAlbumArtSmallImage());

                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // When nothing is loaded, every bar view is hidden. Only the options button gets a
            // listener in this branch.
            activity.getNowPlayingFragmentHolder().setVisibility(View.GONE);
            activity.getSongArtist().setVisibility(View.GONE);
            activity.getSongTitle().setVisibility(View.GONE);
            activity.getAlbumArtSmallImage().setVisibility(View.GONE);
            activity.getPlayPauseButton().setVisibility(View.GONE);
            activity.getFastBackward().setVisibility(View.GONE);
            activity.getFastForward().setVisibility(View.GONE);

            if (activity.getShowHideButton() != null) {
                activity.getShowHideButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHideContextList(activity, activity.getContextOptionsHolder(), activity.getShowHideButton(), activity.getOptionsButtonHolder(), theme);
                    }
                });
            }
        }
    }
    /**
     * Toggles the options list based on its current visibility. Hiding resets the button icon by
     * theme, fades out and then sets GONE. Showing sets the amber icon, makes the list visible and
     * then fades in, so the fade has a visible view to draw. The theme must be non-null because
     * equals is called on it directly.
     */
    private void showHideContextList(MyActivity activity, RelativeLayout contextOptionsHolder, ImageView showHideButton, RelativeLayout optionsButtonHolder, String theme) {
        if (contextOptionsHolder.getVisibility() == View.VISIBLE) {
            if (theme.equals("whitteme")) {
                // This branch sets the icon on the activity's button, while the show branch uses
                // the passed showHideButton. Both refer to the same view when called from
                // displayNowPlayingFragment.
                Picasso.with(activity).load(R.mipmap.ic_more_vert_black).into(activity.getShowHideButton());
            } else {
                Picasso.with(activity).load(R.drawable.ic_more_vert_white).into(activity.getShowHideButton());
            }
            contextOptionsHolder.startAnimation(animFadeOut);
            contextOptionsHolder.setVisibility(View.GONE);
            // The options button holder is hidden and shown together with the list, so both always
            // share the same visibility after a toggle.
            optionsButtonHolder.setVisibility(View.GONE);
        } else {
            Picasso.with(activity).load(R.mipmap.ic_more_vert_amber_500).into(showHideButton);
            contextOptionsHolder.setVisibility(View.VISIBLE);
            contextOptionsHolder.startAnimation(animFadeIn);
            optionsButtonHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colors the bar views from the saved apptheme key. Each theme case sets the main layout. The
     * colored cases also set the art background to a _50_present color and color the back button,
     * if present, and the three controls. An unknown key matches no case and changes nothing.
     */
    public void setTheme(MyActivity activity) {
        // Opens its own preferences handle instead of using the field. It reads the same default
        // file, so the result is the same.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());

        String receivedData = preferences.getString("apptheme", "pinktheme");
        switch (receivedData) {

            case "graytheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_material_800));
                break;
            case "blacktheme":
                // black_color is used for the layout and back button, and black_lighter for the
                // art background and controls.
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.black_color));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.black_lighter));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.black_color));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.black_lighter));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.black_lighter));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.black_lighter));
                break;
            // The white theme sets only the main layout. Art, back button and control backgrounds
            // keep whatever color they already had.
            case "whitteme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.white_color));
                break;
            case "redtheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.red_material_800));
                break;
            case "pinktheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.pink_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.pink_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.pink_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.pink_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.pink_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.pink_material_800));
                break;
            case "limetheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.lime_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.lime_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.lime_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.lime_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.lime_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.lime_material_800));
                break;
            case "purpletheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.purple_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.purple_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.purple_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.purple_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.purple_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.purple_material_800));
                break;
            case "yellowtheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.yellow_material_800));
                break;
            case "tealtheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.teal_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.teal_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.teal_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.teal_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.teal_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.teal_material_800));
                break;
            case "greentheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.green_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.green_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.green_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.green_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.green_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.green_material_800));
                break;
            case "bluepinktheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_material_800));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_material_800));
                break;
            case "bluegraytheme":
                activity.getMainLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_gray_material_800));
                // Only this theme colors the options button holder, and only when the activity has
                // one.
                if (activity.getOptionsButtonHolder() != null)
                    activity.getOptionsButtonHolder().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_gray_material_900));
                activity.getAlbumArtSmallImage().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_gray_material_800_50_present));
                if (activity.getBackButton() != null)
                    activity.getBackButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_gray_material_800));
                activity.getFastBackward().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_gray_material_800));
                activity.getPlayPauseButton().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_gray_material_800));
                activity.getFastForward().setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_gray_material_800));
                break;
        }
    }

    /**
     * Puts eventName as the bundle key and the button name as its value, then logs the bundle
     * under fireBaseActivityTitle. Example: a fast-forward click logs "utils" with
     * button_pressed=fast_forward. Nothing is logged when the analytics handle is null.
     */
    private void reportFirebaseEvent(String eventName, String className) {
        Bundle bundle = new Bundle();
        bundle.putString(eventName, className);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }
    }
}
