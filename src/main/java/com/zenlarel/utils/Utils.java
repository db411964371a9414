/*
 * Holds app-wide UI and playback helpers as one lazily built instance that loads fonts, fade
 * animations, default preferences and a Firebase Analytics handle once from MusicPlayer's context.
 * It converts between milliseconds, "m:ss" text and 0-100 seek percentages, and checks whether a
 * network is connected. Its main job, displayNowPlayingFragment, reads playback state from shared
 * preferences and either shows or hides the mini player on a MyActivity, attaching its button
 * listeners. The skip buttons move through SongsProvider's selected list, write the new position
 * back to preferences and send PLAY_FROM_START intents with the song to MusicService. Play/pause
 * sends PLAY or PAUSE and flips the "issongplayinggeneral" flag, so preferences act as the state
 * these listeners share between taps.
 */
package com.zenlarel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.abstractclasses.MyActivity;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.MusicPlayer;
import com.zenlarel.musicplayera.NowPlayingActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Utils {

    /**
     * The single shared instance, created on the first getInstance call and reused after that.
     */
    private static Utils instance;

    /**
     * Null until setMusicSourceSelected is called; isAudius treats null as not Audius.
     */
    private Enums.MusicSourceSelected musicSourceSelected;
    /**
     * Loaded once and reused by every showHideContextList call, for both the hide and the show
     * path.
     */
    private Animation animFadeIn, animFadeOut;
    private Typeface typeface, typefaceRegular;
    private SharedPreferences preferences;
    /**
     * Used as the Firebase event name for every event this class logs; which button was pressed
     * goes in the bundle instead.
     */
    private String fireBaseActivityTitle = "utils";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Each tap counter cycles from 0 to 9, going back to 0 when it reaches 10.
     */
    private int fastForwardCounter, fastBackwardCounter;



    /**
     * Everything is loaded from MusicPlayer.getContext(), so that context must be available before
     * the first getInstance call. Both font files are read from the app's assets.
     */
    private Utils(){

        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        animFadeIn = AnimationUtils.loadAnimation(MusicPlayer.getContext().getApplicationContext(),
                R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(MusicPlayer.getContext().getApplicationContext(),
                R.anim.fade_out);

        typeface = Typeface.createFromAsset(MusicPlayer.getContext().getApplicationContext().getAssets(),
                "Roboto-Light.ttf");
        typefaceRegular = Typeface.createFromAsset(MusicPlayer.getContext().getApplicationContext().getAssets(),
                "Roboto-Regular.ttf");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
    }

    /**
     * Builds the instance on first use; later calls return the same object, so fonts, animations
     * and preferences are loaded only once.
     */
    public static Utils getInstance() {

        if (instance == null){

            instance = new Utils();
            return instance;
        }

        return instance;
    }

    public void setMusicSourceSelected(Enums.MusicSourceSelected source){

        musicSourceSelected = source;
    }

    public Enums.MusicSourceSelected getMusicSourceSelected(){

        return musicSourceSelected;
    }

    /**
     * Returns true only for the audius source; local and an unset (null) source both give false.
     */
    public boolean isAudius(){

        if (musicSourceSelected == Enums.MusicSourceSelected.audius){

            return true;
        } else if (musicSourceSelected == Enums.MusicSourceSelected.local){

            return false;
        }
        return false;
    }

    public Typeface getFont(){

        return typeface;
    }

    public Typeface getFontRegular(){

        return typefaceRegular;
    }

    /**
     * Splits the duration into hours, minutes and seconds. Only seconds are zero-padded, and hours
     * appear only when nonzero. Example: 3,725,000 ms gives 1 h, 2 min, 5 s, so "1:2:05"; 65,000
     * ms gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // The cast is applied to the remainder before dividing, which works because the remainder
        // is under one hour in milliseconds and fits in an int.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Both durations are cut to whole seconds before dividing, and the result is truncated.
     * Example: 90,500 ms of 181,000 ms gives 90 / 181 = 49.7%, returned as 49. If totalDuration is
     * under 1000 ms, totalSeconds is 0 and the double division gives NaN or Infinity, which
     * intValue turns into 0 or Integer.MAX_VALUE.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Inverse of getProgressPercentage: maps a 0-100 seek value back to milliseconds, rounded down
     * to a whole second. Example: progress 50 with totalDuration 181,000 gives 181 s, then 90.5 s
     * truncated to 90, returned as 90,000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }


    /**
     * Returns false when there is no active network at all; otherwise returns whether that network
     * reports itself connected.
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

    /***
     * Implements the logic on how the nowplay fragment appears
     * @param activity
     */
    public void displayNowPlayingFragment(MyActivity activity){


        // State is read once here, and the listeners below capture these values. After a skip,
        // songpositionnowplaying changes in preferences, which fast forward and fast backward
        // read again at click time.
        final boolean isSongLoaded = preferences.getBoolean("issongloaded", false);

        final boolean isSongPlaying = preferences.getBoolean("issongplayinggeneral", false);

        final int songPosition = preferences.getInt("songpositionnowplaying", 0);

        // Defaults to "pinktheme". Later code only tests for "whitteme"; every other value gets
        // the lime gradient icon.
        final String theme = preferences.getString("apptheme", "pinktheme");

        // When a song is loaded, the mini player is made visible and every listener is attached
        // again on each call, replacing any set earlier. Otherwise all of its views are hidden.
        if (isSongLoaded){
            //Show NowPlay Fragment



            activity.getNowPlayingFragmentHolder().setVisibility(View.VISIBLE);
            activity.getSongArtist().setVisibility(View.VISIBLE);
            activity.getSongTitle().setVisibility(View.VISIBLE);
            activity.getAlbumArtSmallImage().setVisibility(View.VISIBLE);
            activity.getPlayPauseButton().setVisibility(View.VISIBLE);
            activity.getFastBackward().setVisibility(View.VISIBLE);
            activity.getFastForward().setVisibility(View.VISIBLE);

            /********************************************************************************************************************************************************************************************************
                                                            Here we process the 3 buttons, Fastforward,  Fastbackwards and PlayPause
             *********************************************************************************************************************************************************************************************************/

            activity.getFastForward().setOnClickListener(new View.OnClickListener() {
                // Starts from the currently stored position plus one, so repeated taps keep
                // advancing through the list.
                @Override
                public void onClick(View v) {

                    reportFirebaseEvent("button_pressed", "fast_forward");
                    fastForwardCounter ++;
                    if (fastForwardCounter == 10){
                        fastForwardCounter = 0;
                    }

                    // The button switches to the pause icon at once, because a skip always starts
                    // playback.
                    Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());

                    SongModel songModel = null;

                    final ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();

                    // The value captured at setup is used only if the key is missing from
                    // preferences.
                    int thisPosition = preferences.getInt("songpositionnowplaying", songPosition);

                    thisPosition += 1;

                    // An empty list leaves songModel null, so nothing below runs and no position
                    // is saved.
                    if (songs.size() > 0) {
                        // Wraps past the end back to the first song. Example: stored position 4 in
                        // a five-song list becomes 5, which equals the size, so it becomes 0.
                        if (thisPosition == songs.size()) {
                            thisPosition = 0;
                        }
                        // With one song, 0 + 1 already wraps to 0 above, so this branch picks the
                        // same song the wrap does.
                        if (songs.size() == 1) {//If only one song is available
                            songModel = songs.get(0);
                        } else {
                            songModel = songs.get(thisPosition);
                        }

                    }

                    if (songModel != null) {
                        try {
                            // Play date and play counter are recorded only for local files, keyed
                            // by song path; streamed songs skip the database.
                            if (!songModel.isStreamed()){

                                final DatabaseHandler dbHandler = new DatabaseHandler(activity);
                                dbHandler.addNowPlayDate(songModel.getSongPath());
                                dbHandler.incrementSongsPlayCounter(songModel.getSongPath());
                                dbHandler.close();


                                // A missing local art path shows a material drawable instead, with
                                // the same rounded transform.
                                if (songModel.getAlbumArtLocal() == null || songModel.getAlbumArtLocal().equals("")){

                                    Picasso.with(activity).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp)
                                            .transform(new PicassoRoundedCorners(0, 100,
                                                    Color.BLACK))
                                            .fit()
                                            .into(activity.getAlbumArtSmallImage());
                                } else {//File has album art
                                    Picasso.with(activity).load(new File(songModel.getAlbumArtLocal()))
                                            .transform(new PicassoRoundedCorners(0, 100,
                                                    Color.BLACK))
                                            .fit()
                                            .into(activity.getAlbumArtSmallImage());
                                }

                            } else {
                                if (!songModel.getAlbumArtURL().equals("")){
                                    Picasso.with(activity).load(songModel.getAlbumArtURL())
                                            .transform(new PicassoRoundedCorners(0, 100,
                                                    Color.BLACK))
                                            .fit()
                                            .into(activity.getAlbumArtSmallImage());
                                }
                            }

                        } catch (Exception e) {
                            // Any failure while recording or loading art, such as a null art URL
                            // on a streamed song, is only printed. The position is still saved and
                            // the service is still started below.
                            e.printStackTrace();
                        }

                        // This is the same default preferences file the field reads, so the next
                        // tap sees the position written here.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                        SharedPreferences.Editor editor = preferences.edit();
                        // Both keys get the same index, which keeps the service-side position and
                        // the now-playing position in step.
                        editor.putInt("musicservicesongposition", thisPosition);
                        editor.putInt("songpositionnowplaying", thisPosition);
                        editor.putBoolean("issongplayinggeneral", true);//Make sure to set this as playing
                        editor.apply();

                        final Intent serviceIntent = new Intent(activity, MusicService.class);
                        // PLAY_FROM_START with the song in the "SONG" extra restarts playback on
                        // that song. putExtra only accepts it because SongModel is Serializable or
                        // Parcelable.
                        serviceIntent.setAction("PLAY_FROM_START");
                        serviceIntent.putExtra("SONG", songModel);
                        // From Android O onward the service is started with
                        // startForegroundService, and earlier versions use startService. Every
                        // intent sent to MusicService in this class follows this pattern.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(serviceIntent);
                        } else {
                            activity.startService(serviceIntent);
                        }

                        activity.getSongTitle().setText(songModel.getTitle());
                        activity.getSongArtist().setText(songModel.getArtist());
                    }

                }
            });

            // Reads from SongsProvider, as forward and play do. The position is stored against
            // that list.
            activity.getFastBackward().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SongModel songModel = null;

                    reportFirebaseEvent("button_pressed", "fast_backward");
                    fastBackwardCounter ++;
                    if (fastBackwardCounter == 10){
                        fastBackwardCounter = 0;
                    }

                    Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());

                    int thisPosition = preferences.getInt("songpositionnowplaying", songPosition);

                    final ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();

                        // Example: stored position 0 in a five-song list becomes -1, which wraps
                        // to 4, the last song.
                        thisPosition -= 1;

                        if (songs.size() > 0) {
                            if (thisPosition < 0) {//Finished naviating backwards
                                thisPosition = songs.size() - 1;
                            }
                            if (songs.size() == 1) {//If only one song is available
                                songModel = songs.get(0);
                            } else {
                                songModel = songs.get(thisPosition);
                            }

                        }

                    if (songModel != null){

                        try {
                            if (!songModel.isStreamed()){

                                final DatabaseHandler dbHandler = new DatabaseHandler(activity);
                                dbHandler.addNowPlayDate(songModel.getSongPath());
                                dbHandler.incrementSongsPlayCounter(songModel.getSongPath());
                                dbHandler.close();


                                if (songModel.getAlbumArtLocal() == null || songModel.getAlbumArtLocal().equals("")){

                                    Picasso.with(activity).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp)
                                            .transform(new PicassoRoundedCorners(0, 100,
                                                    Color.BLACK))
                                            .fit()
                                            .into(activity.getAlbumArtSmallImage());
                                } else {//File has album art
                                    Picasso.with(activity).load(new File(songModel.getAlbumArtLocal()))
                                            .transform(new PicassoRoundedCorners(0, 100,
                                                    Color.BLACK))
                                            .fit()
                                            .into(activity.getAlbumArtSmallImage());
                                }

                            } else {
                                if (!songModel.getAlbumArtURL().equals("")){
                                    Picasso.with(activity).load(songModel.getAlbumArtURL())
                                            .into(activity.getAlbumArtSmallImage());

                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (activity.getSongTitle() != null){
                            activity.getSongTitle().setText(songModel.getTitle());
                        }
                        if (activity.getSongArtist() != null){
                            activity.getSongArtist().setText(songModel.getArtist());
                        }
                    }

                    // As in forward, nothing is written and the service is not started when
                    // songModel is null (an empty list).
                    if (songModel == null) {
                        return;
                    }
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("musicservicesongposition", thisPosition);
                    editor.putInt("songpositionnowplaying", thisPosition);
                    editor.putBoolean("issongplayinggeneral", true);//Make sure to set this as playing
                    editor.apply();

                    final Intent serviceIntent = new Intent(activity, MusicService.class);
                    serviceIntent.setAction("PLAY_FROM_START");
                    serviceIntent.putExtra("SONG", songModel);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(serviceIntent);
                    } else {
                        activity.startService(serviceIntent);
                    }
                }
            });

            activity.getPlayPauseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reportFirebaseEvent("button_pressed", "play_pause");

                    // Read at click time instead of using the value captured at setup, so the
                    // toggle follows whatever was last written, for example by a skip.
                    final boolean isSongPlaying = preferences.getBoolean("issongplayinggeneral", false);

                    if (isSongPlaying){
                        //Pause
                        final Intent pauseIntent = new Intent(activity, MusicService.class);
                        // PAUSE carries no song. After sending it, the flag is cleared and the
                        // play icon is shown.
                        pauseIntent.setAction("PAUSE");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(pauseIntent);
                        } else {
                            activity.startService(pauseIntent);
                        }
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        editor.putBoolean("issongplayinggeneral", false);
                        editor.apply();
                        Picasso.with(activity).load(R.mipmap.ic_full_play_icon).into(activity.getPlayPauseButton());

                    } else {
                        //Play
                        final Intent serviceIntent = new Intent(activity, MusicService.class);
                        // Unlike the skip buttons, this sends PLAY with the song at the
                        // songPosition captured when displayNowPlayingFragment ran, not the
                        // position stored by later skips.
                        serviceIntent.setAction("PLAY");

                        SongModel songModel = null;
                        final ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();
                        if (songs.size() == 1){
                            songModel = songs.get(0);
                        } else if (songPosition >= songs.size()){//Start from the first song

                            songModel = songs.get(0);

                        } else {

                            songModel = songs.get(songPosition);
                        }

                        if (songModel != null){

                            serviceIntent.putExtra("SONG", songModel);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                activity.startForegroundService(serviceIntent);
                            } else {
                                activity.startService(serviceIntent);
                            }

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                            editor.putBoolean("issongplayinggeneral", true);
                            editor.apply();
                            Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());

                        }

                    }



                }
            });



            // Attached only when the activity has this button; the not-loaded branch attaches the
            // same toggle.
            if (activity.getShowHideButton() != null){
                activity.getShowHideButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHideContextList(activity, activity.getContextOptionsHolder(),
                                activity.getShowHideButton(), activity.getOptionsButtonHolder(),
                                theme);
                    }
                });
            }

            /*********************************************************************************************************************************************************************************************************
                                                                                            This button opens the NowPlayActivity
             *********************************************************************************************************************************************************************************************************/

            activity.getNowPlayingFragmentHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    reportFirebaseEvent("button_pressed", "open_now_play");

                    // Closes the context options list without animation before leaving, and resets
                    // the show/hide icon to its theme default.
                    if (activity.getContextOptionsHolder() != null){
                        activity.getContextOptionsHolder().clearAnimation();
                        activity.getContextOptionsHolder().setVisibility(View.GONE);
                    }

                    if (activity.getShowHideButton() != null){

                        if (theme.equals("whitteme")){
                            Picasso.with(activity).load(R.mipmap.ic_more_vert_black).into(activity.getShowHideButton());
                        } else {
                            Picasso.with(activity).load(R.drawable.gradient_now_play_fragment_lime)
                                    .into(activity.getShowHideButton());
                        }

                    }

                    final Intent nowPlayIntent = new Intent(activity, NowPlayingActivity.class);
                    // These extras use the values captured when the mini player was set up, not
                    // state read at click time.
                    nowPlayIntent.putExtra("SONG_POSITION", songPosition);
                    nowPlayIntent.putExtra("IS_LIST_VISIBLE", true);
                    nowPlayIntent.putExtra("IS_SONG_PLAYING", isSongPlaying);
                    nowPlayIntent.putExtra("REGULAR_GO_BACK", true);

                    activity.startActivity(nowPlayIntent);




                }
            });

            /***************************************************************************************************************************************************************************************************
             *  Initial icon of the play/pause button
             ***************************************************************************************************************************************************************************************************/
            if (isSongPlaying){
                // Sets the starting icon from the captured playing flag. After that, the
                // play/pause and skip listeners keep it in step.
                Picasso.with(activity).load(R.mipmap.ic_full_pause).into(activity.getPlayPauseButton());
            } else {
                Picasso.with(activity).load(R.mipmap.ic_full_play_icon).into(activity.getPlayPauseButton());
            }


            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf");

            activity.getSongTitle().setTypeface(typeface);
            activity.getSongArtist().setTypeface(typeface);

            final ArrayList<SongModel> songs = SongsProvider.getInstance().getSelectedSongs();

            SongModel songModel = null;

            // An empty list hides the holder and returns, but the listeners above are already
            // attached by this point.
            if (songs.size() == 0){//If there are no more selected tracks
                activity.getNowPlayingFragmentHolder().setVisibility(View.GONE);
                return;
            } else if (songs.size() <= songPosition){//If song position is greater than the number of elements in list
                songModel = songs.get(0);
            } else if (songPosition >= 0){
                songModel = songs.get(songPosition);
            }


            if (songModel != null){

                activity.getSongTitle().setText(songModel.getTitle());
                activity.getSongArtist().setText(songModel.getArtist());

                try {
                    // A streamed song with an empty art URL falls through to the local-art check
                    // below.
                    if (songModel.isStreamed() && !songModel.getAlbumArtURL().equals("")){

                        Picasso.with(MusicPlayer.getContext()).load(songModel.getAlbumArtURL())
                                .transform(new PicassoRoundedCorners(0, 100,
                                        Color.BLACK))
                                .fit().into(activity.getAlbumArtSmallImage());

                    } else {
                        if (songModel.getAlbumArtLocal() != null && !songModel.getAlbumArtLocal().equals("")){

                            Picasso.with(MusicPlayer.getContext()).load(new File(songModel.getAlbumArtLocal()))
                                    .transform(new PicassoRoundedCorners(0, 100,
                                            Color.BLACK))
                                    .fit().into(activity.getAlbumArtSmallImage());

                        } else {

                            Picasso.with(activity).load(com.google.android.material.R.drawable.material_ic_keyboard_arrow_previous_black_24dp)
                                    .transform(new PicassoRoundedCorners(0, 100,
                                            Color.BLACK))
                                    .fit()
                                    .into(activity.getAlbumArtSmallImage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } else {//Hide other NowPlayFragment

            // Only the views are hidden; listeners attached on an earlier call stay in place.
            activity.getNowPlayingFragmentHolder().setVisibility(View.GONE);
            activity.getSongArtist().setVisibility(View.GONE);
            activity.getSongTitle().setVisibility(View.GONE);
            activity.getAlbumArtSmallImage().setVisibility(View.GONE);
            activity.getPlayPauseButton().setVisibility(View.GONE);
            activity.getFastBackward().setVisibility(View.GONE);
            activity.getFastForward().setVisibility(View.GONE);

            /*****************************************************************************************************************************************************************************************************************
             *          There is no song loaded but this button still toggles the small options menu
             *****************************************************************************************************************************************************************************************************************/
            if (activity.getShowHideButton() != null){
                activity.getShowHideButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHideContextList(activity, activity.getContextOptionsHolder(),
                                activity.getShowHideButton(), activity.getOptionsButtonHolder(),
                                theme);
                    }
                });
            }

        }





    }

    /************************************************************************************************************************************************************************************************************************************************
                                                                    Show and hide the small context options list
     *********************************************************************************************************************************************************************************************************************************************/

    private void showHideContextList(MyActivity activity, RelativeLayout layoutToShowHide, ImageView viewToChangeImage, RelativeLayout optionsButtonHolder, final String theme){

        // Toggles on the current visibility of the options list, so each tap flips between the two
        // states.
        if (layoutToShowHide.getVisibility() == View.VISIBLE){//Hide

            // The hidden state uses the same theme icons as the now-playing click: "whitteme" gets
            // the black vertical dots and any other theme gets the lime gradient.
            if (theme.equals("whitteme")){
                Picasso.with(activity).load(R.mipmap.ic_more_vert_black).into(activity.getShowHideButton());
            } else {
                Picasso.with(activity).load(R.drawable.gradient_now_play_fragment_lime)
                        .into(activity.getShowHideButton());
            }

            layoutToShowHide.startAnimation(animFadeOut);
            layoutToShowHide.setVisibility(View.GONE);
            optionsButtonHolder.setVisibility(View.GONE);

        } else {//Show

            // The shown state always uses the amber icon, whatever the theme. It is set on
            // viewToChangeImage, while the hide path sets activity.getShowHideButton() directly.
            Picasso.with(activity).load(R.mipmap.ic_more_vert_amber_500).into(viewToChangeImage);
            // The view is made visible before the fade-in starts, so the animation runs on a
            // visible view.
            layoutToShowHide.setVisibility(View.VISIBLE);
            layoutToShowHide.startAnimation(animFadeIn);
            optionsButtonHolder.setVisibility(View.VISIBLE);
        }
    }



    /*Reports a firebase tracking event*/

    private void reportFirebaseEvent(String selectContent, String id){

        // The bundle holds one pair, with selectContent as key and id as value. For example, a
        // forward tap logs event "utils" with button_pressed = fast_forward.
        Bundle bundle = new Bundle();
        bundle.putString(selectContent, id);
        // Nothing is logged when the analytics handle is null.
        if (mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
        }

    }



}
