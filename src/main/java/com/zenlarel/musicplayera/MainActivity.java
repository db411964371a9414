/*
 * Start screen that lets the user choose between local music and streaming, then hands off to
 * background loaders. Tapping the local button checks the storage write permission and either
 * starts LoadAllSongs at once or asks for the permission and continues in
 * onRequestPermissionsResult. Tapping the stream button first checks the network, then starts
 * LoadAudiusHost. The preventClick flag is shared by both listeners and drops further taps once a
 * load has begun. songsAreLoaded and startLibraryActivity record the chosen source in the Utils
 * singleton before opening LibraryActivity, and each creation of the screen bumps a run counter in
 * default shared preferences.
 */
package com.zenlarel.musicplayera;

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
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.loaders.LoadAllSongs;
import com.zenlarel.loaders.LoadAudiusHost;
import com.zenlarel.utils.Enums;
import com.zenlarel.utils.Utils;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class MainActivity extends AppCompatActivity{

    private TextView loadingText, musicPlayer, streamingTitle;
    public static final int ACTION_MANAGE_WRITE_SETTINGS = 666;
    private Activity activity;
    private Animation animBlink;
    /**
     * Static, so a value stored here outlives this activity instance and is reachable from any
     * class in the app.
     */
    public static Uri songUri;
    private RelativeLayout loadLocalMusicButton, streamMusicButton;
    /**
     * Set once a load starts so that both buttons ignore taps; only the stream listener resets it,
     * and only when no network is found.
     */
    private boolean preventClick;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String fireBaseActivityTitle = "main_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = MainActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        preventClick = false;

        Typeface customFont = Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf");

        animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blinking_text_animation);

        loadLocalMusicButton = findViewById(R.id.main_layout_artists_fragment);
        streamMusicButton = findViewById(R.id.tabs_artist_details_activity);

        loadingText = findViewById(com.google.android.material.R.id.selected);
        loadingText.setTypeface(customFont);

        streamingTitle = findViewById(R.id.selection_type);
        streamingTitle.setTypeface(customFont);

        musicPlayer = findViewById(R.id.app_title_main_activity);
        musicPlayer.setTypeface(customFont);

        ImageView bkgrndImageView = findViewById(R.id.background);

        // Picasso blurs the gradient drawable with radius 10 before placing it in the background
        // view.
        BlurTransformation transformation = new BlurTransformation(MainActivity.this, 10);

        Picasso.with(this)
                .load(R.drawable.black_gradient_background)
                .transform(transformation)
                .into(bkgrndImageView);

        streamMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A load is already under way, so the tap is dropped before any analytics event is
                // logged.
                if(preventClick){
                    return;
                }

                // The event is logged before the network check, so taps made with no network are
                // counted too.
                Bundle params = new Bundle();
                params.putString("button_pressed", "stream_music");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);

                // With no network, clicks stay enabled, the blinking stops, and the button turns
                // gray with a message instead of starting a lookup.
                if(!Utils.getInstance().isNetworkAvailable()){
                    preventClick = false;
                    streamingTitle.clearAnimation();
                    streamingTitle.setText(activity.getResources().getString(R.string.settings_activity_select_layout_title));
                    streamMusicButton.setBackground(activity.getDrawable(R.drawable.gray_gradient_background));
                }
                else{
                    // Both buttons are locked before the host lookup starts, so a second tap
                    // cannot start a second loader.
                    preventClick = true;
                    streamMusicButton.setBackground(activity.getDrawable(R.drawable.gray_select_theme_button));
                    streamingTitle.setText(activity.getResources().getString(R.string.library_activity_albums));
                    streamingTitle.setAnimation(animBlink);
                    getAudiusHost();
                }

            }
        });

        loadLocalMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(preventClick){
                    return;
                }

                Bundle params = new Bundle();
                params.putString("button_pressed", "local_music");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);

                // Both buttons are locked before the permission check. The blinking loading text
                // below is set after either branch, so it also shows while the permission dialog
                // is open.
                preventClick = true;
                loadLocalMusicButton.setBackground(activity.getDrawable(R.drawable.gray_select_theme_button));

                // Activity.checkSelfPermission exists only from API 23 onward.
                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    startLoadingOfSongs();
                }
                else{
                    // Request code 1; the outcome arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }

                loadingText.setText(
                        activity.getResources().getString(R.string.library_activity_favorites));
                loadingText.setAnimation(animBlink);
            }
        });

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Run counter that starts at 0 and is incremented on each creation until it reaches 100,
        // after which it is left as is; for example, a stored 99 becomes 100 and then stays 100.
        int appRunTimes = sharedPrefs.getInt("asktoratecount", 0);

        if(appRunTimes != 100) {

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("asktoratecount", ++appRunTimes).apply();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked. An empty result array, as when the request is
        // cancelled, takes the denied branch and shows the amber message.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startLoadingOfSongs();
        }
        else{
            loadingText.clearAnimation();
            loadingText.setTextColor(getResources().getColor(R.color.amber_material_900));
            loadingText.setText(getResources().getString(R.string.settings_activity_stay_awake_general));
        }
    }

    private void startLoadingOfSongs() {
        // The loader is given this activity instance.
        new LoadAllSongs(this).execute();
    }

    public void startLibraryActivity(Enums.MusicSourceSelected musicSourceSelected){

        // The source is stored in the Utils singleton before the intent is sent, so it is already
        // set when LibraryActivity starts.
        Utils.getInstance().setMusicSourceSelected(musicSourceSelected);
        Intent intent = new Intent(this, LibraryActivity.class);
        startActivity(intent);
    }

    /**
     * Always selects the local source; this is the path taken once local songs are ready.
     */
    public void songsAreLoaded(){
        startLibraryActivity(Enums.MusicSourceSelected.local);
    }

    private void getAudiusHost(){
        new LoadAudiusHost(this).execute();
    }
}
