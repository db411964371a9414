package com.nortatro.musicplayerflatdesign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.loaders.LoadAllSongs;
import com.nortatro.loaders.LoadAudiusHost;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Entry screen offering a choice between local library and Audius streaming; it hands off to
 * LibraryActivity once a source is ready.
 */
public class MainActivity extends AppCompatActivity {
    private Activity activity;
    public static final int ACTION_MANAGE_WRITE_SETTINGS = 666;

    private  TextView loadingText;
    private  TextView reloadText;
    private  TextView streamingTitle;
    private  TextView musicPlayer;

    private  Animation animBlink;

    private  RelativeLayout loadLocalMusicButton;
    private  RelativeLayout streamMusicButton;

    // this is used to disable button click
    private  boolean preventClick;

    private  FirebaseAnalytics mFirebaseAnalytics;
    private  String fireBaseActivityTitle = "main_activity";

    /**
     * Static, so it is shared across every instance of this activity and outlives any single one.
     */
    public  static Uri songUri;


    //-----------------------------------------------------------------------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        //setting analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Reset on each creation, so a recreated activity accepts clicks again even if a load was
        // running.
        preventClick = false;

        Typeface font = Utils.getInstance().getFont();

        //loading animation
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking_text_animation);

        //button holders
        loadLocalMusicButton = (RelativeLayout)findViewById(R.id.local_music_button_main_activity);
        streamMusicButton = (RelativeLayout)findViewById(R.id.streaming_music_button_main_activity);


        //select local music
        loadingText = (TextView)findViewById(R.id.select_local_main_activity);
        loadingText.setTypeface(font);

        //reload local music
        reloadText = (TextView)findViewById(R.id.reload_local_main_activity);
        reloadText.setTypeface(font);
        reloadText.setVisibility(View.VISIBLE);

        //select streaming music
        streamingTitle = (TextView)findViewById(R.id.select_streaming_main_activity);
        streamingTitle.setTypeface(font);

        //main title
        musicPlayer = (TextView)findViewById(R.id.app_title_main_activity);
        musicPlayer.setTypeface(font);


        // application main background image - load from resources
        ImageView backgroundImage = (ImageView)findViewById(R.id.background_image_main_layout);
        // Blur radius 10 is applied by Picasso before the image reaches the view.
        BlurTransformation blurTransformation = new BlurTransformation(this, 10);

        Picasso.with(this)
                .load(R.drawable.new_bck_offline)
                .transform(blurTransformation)
                .into(backgroundImage);



        //stream music button onClick listener
        streamMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preventClick){
                    return;
                }

                //firebase event logger
                Bundle params = new Bundle();
                params.putString("button_pressed", "stream_music");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);


                // When offline the button is restored to its idle text and background and nothing
                // is locked, so the user can retry.
                if(!Utils.getInstance().isNetworkAvailable()){
                    preventClick = false;
                    streamingTitle.clearAnimation();

                    streamingTitle.setText(activity.getResources().getString(R.string.stream_music_main_activity));
                    streamMusicButton.setBackground(activity.getDrawable(R.drawable.main_activity_button));

                    return;
                }


                // Locked only after the network check passes; LoadAudiusHost runs asynchronously,
                // and onRestart clears the flag when the user comes back to this screen.
                preventClick = true;

                //setting button pressed color
                streamMusicButton.setBackground(activity.getDrawable(R.drawable.main_activity_button_pressed));

                //setting text on button
                streamingTitle.setText(activity.getResources().getString(R.string.loading_from_audius_api));
                streamingTitle.setAnimation(animBlink);

                //calling for audius host api
                getAudiusHost();

            }
        });

        //on click for loading music button
        loadLocalMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preventClick){
                    return;
                }

                //firebase event logger
                Bundle params = new Bundle();
                params.putString("button_pressed", "local_music");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);


                // Locked before the permission check; if the request is denied,
                // onRequestPermissionsResult releases the lock again.
                preventClick = true;

                //setting button pressed color
                loadLocalMusicButton.setBackground(activity.getDrawable(R.drawable.main_activity_button_pressed));

                // you have permission go ahead
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // A normal tap passes false, so songs already in the database are reused
                    // unless the reload-on-start preference is set.
                    startLoadingOfSongs(false);
                } else {
                    // you do not have permission go request runtime permissions
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }

                //setting animation
                loadingText.setText(activity.getResources().getString(R.string.main_activity_loading));
                loadingText.setAnimation(animBlink);

            }
        });

        //on long click for loading music button
        loadLocalMusicButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false while locked lets the event fall through to the normal click
                // listener, which then returns early on the same flag.
                if(preventClick){
                    return false;
                }

                //firebase event logger
                Bundle params = new Bundle();
                params.putString("button_pressed", "local_music");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);


                preventClick = true;

                //setting button pressed color
                loadLocalMusicButton.setBackground(activity.getDrawable(R.drawable.main_activity_button_pressed));

                // you have permission go ahead
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // A long press always rescans storage, whatever is in the database.
                    startLoadingOfSongs(true);
                } else {
                    // you do not have permission go request runtime permissions
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }

                //setting play button
                loadingText.setText(activity.getResources().getString(R.string.main_activity_loading));
                loadingText.setAnimation(animBlink);

                // Setting reload button
                reloadText.setText(activity.getResources().getString(R.string.main_activity_reloading_local_music));
                reloadText.setAnimation(animBlink);

                // Returning true consumes the long press so the ordinary click does not fire as
                // well.
                return true;
            }
        });

        //get Shared preference
        SharedPreferences shrPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter rises by one per launch and stops at 100; from 0 it takes 100 launches to
        // reach the cap, after which it is no longer written.
        int asktoratecount = shrPref.getInt("asktoratecount", 0);

        // ask to rate app count
        if(asktoratecount != 100){
            SharedPreferences.Editor edits = shrPref.edit();
            asktoratecount++;
            edits.putInt("asktoratecount", asktoratecount);
            edits.apply();
        }
    }


    //-----------------------------------------------------------------------------------


    // runtime permission check action
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as a denial, since the request can be cancelled before the
        // user answers.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // user granted permission, load songs
            startLoadingOfSongs(false);

        } else {

            // user denied permission for reading from external storage
            loadingText.clearAnimation();
            loadingText.setText(getResources().getString(R.string.general_you_must_allow_reading_from_storage));

            reloadText.clearAnimation();
            // The reload label is hidden, not just reset, so the screen shows only the storage
            // message.
            reloadText.setVisibility(View.GONE);

            preventClick = false;
        }
    }


    //-----------------------------------------------------------------------------------


    // do a check if we already have songs fetched or not
    // start loading of songs
    private  void startLoadingOfSongs(boolean reloadSongs){
        // The handler is closed straight after the count, so it is not kept open while songs load.
        DatabaseHandler databaseHandler = new DatabaseHandler(activity);
        int numberOfSongsInDB = databaseHandler.getNumberOfSongs();
        databaseHandler.close();

        //getting shared preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean reloadOnStart = sharedPref.getBoolean("reloadsongsonstart", false);

        // if we are reloading songs || if our db is empty simply run new LoadAllSongs
        // else skip loading and go on to library activity
        if(reloadSongs || numberOfSongsInDB == 0 || reloadOnStart){
            LoadAllSongs loadAllSongs = new LoadAllSongs(this);
            // Runs in the background; completion is expected to come back through songsAreLoaded.
            loadAllSongs.execute();
        } else{
            startLibraryActivity(Enums.MusicSourceSelected.local);
        }
    }


    //-----------------------------------------------------------------------------------


    // when we have loaded our songs we can enter library activity
    public  void songsAreLoaded(){
        startLibraryActivity(Enums.MusicSourceSelected.local);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on this screen after the library covered it: accept taps again.
        preventClick = false;
    }

    // start library activity
    public void startLibraryActivity(Enums.MusicSourceSelected musicSourceSelected){
        // The source is stored on the Utils singleton before starting LibraryActivity, so the new
        // activity can read it on start.
        Utils.getInstance().setMusicSourceSelected(musicSourceSelected);
        Intent intent = new Intent(this, LibraryActivity.class);
        startActivity(intent);
    }


    //--------------------------------------streaming music actions----------------------------------------


    // load the Audius API host
    private  void getAudiusHost(){
        LoadAudiusHost loadAudiusHost = new LoadAudiusHost(this);
        loadAudiusHost.execute();
    }

}
