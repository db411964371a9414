/*
 * Hosts the music library screen: a swipeable pager of tabs chosen by Utils.isAudius() (three tabs
 * in Audius mode, seven otherwise), a toolbar whose sort button and floating shuffle button
 * PageListener rebinds each time a tab is selected, a now-playing strip whose views reach
 * MyActivity through the overridden getters, and a dimmed options overlay. onCreate finds every
 * view, fills the adapter in a fixed tab order, wires the listeners and colours the screen from
 * the "apptheme" preference. onResume re-reads that theme and refreshes the playlists tab. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, stores the playing position
 * and updates play statistics for local songs.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.RateAppDialog;
import com.nortatro.model.SongModel;
import com.nortatro.utils.SlidingTabLayout;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LibraryActivity extends MyActivity {

    /**
     * Event name passed to Firebase Analytics for every button press logged here; which button was
     * pressed goes in the "button_pressed" parameter of the same event.
     */
    private String fireBaseActivityTitle = "library_activity";
    private ViewPager viewPager;
    private RelativeLayout nowPlayHolder;
    /**
     * Panel holding the search, settings, email and more-apps buttons. The more button shows it
     * together with transparentBackground, and onResume hides both again.
     */
    private RelativeLayout optionsButtonsHolder;
    private ImageView optionsSearchButton;
    private ImageView emailButton;
    /**
     * Each tab's fragment is also stored in the adapter. Which fields get a value depends on the
     * isAudius branch in onCreate, so the other group stays null. PageListener and onResume ignore
     * these fields and fetch fragments from the adapter by tab position instead.
     */
    private FragmentTracks fragmentTracks;
    private FragmentArtistAudius fragmentArtistAudius;
    private FragmentAudiusPlaylists fragmentAudiusPlaylists;
    private FragmentFavorites fragmentFavorites;
    private FragmentSongs fragmentSongs;
    private FragmentAlbums fragmentAlbums;
    private FragmentArtist fragmentArtist;
    private FragmentPlaylists fragmentPlaylists;
    private FragmentRecent fragmentRecent;
    /**
     * Static because the static PageListener class reads it without an activity reference. Each
     * onCreate overwrites it with the newest activity's view, so the listener always works on the
     * last created screen.
     */
    private static FloatingActionButton shuffleButton;
    /**
     * Static for the same reason as shuffleButton. PageListener swaps its visibility and click
     * listener on every tab change.
     */
    private static ImageView sortButton;
    private ImageView fastForwardButton;
    private ImageView fastBackwardButton;
    private ImageView albumArtSmallImage;
    private TextView songTitle;
    private TextView songArtist;
    private ImageView playPauseButton;
    /**
     * Dimmed overlay shown behind the options panel. getContextOptionsHolder returns it, and
     * clicking it hides it and resets the more button's icon to match the theme.
     */
    private RelativeLayout transparentBackground;
    private RelativeLayout mainLayout;
    private ImageView mainSongSourceSelector;
    private ImageView settingsButton;
    private ImageView moreAppsButton;
    private ImageView moreButton;
    private RelativeLayout titleHolder;
    private LinearLayout nowPlayingFragmentHolder;
    private AppBarLayout appBarLayout;
    private SlidingTabLayout tabs;
    /**
     * Theme key from the "apptheme" preference, defaulting to "pinktheme". onCreate and onResume
     * read it; setTheme and the overlay click listener choose colours and icons by it.
     */
    private String theme;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RelativeLayout bannerErrorHolder;
    private TextView dismissButton;
    private TextView reloadButton;
    /**
     * Progress bar that stays visible only in Audius mode. hideProgressBar and showProgressBar
     * toggle it after creation.
     */
    private ProgressBar loadingContent;

    /**
     * The adapter's list index is the tab position. PageListener and onResume cast getItem(n) to a
     * specific fragment type, so they depend on the order the tabs are added in onCreate.
     */
    private CustomPagerAdapter mCustomPagerAdapter;
    private PageListener pageListener;

    @Override
    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    @Override
    public ImageView getAlbumArtSmallImage() {
        return albumArtSmallImage;
    }

    /**
     * Returns the dimmed overlay, not the options panel; the panel has its own getter,
     * getOptionsButtonHolder.
     */
    @Override
    public RelativeLayout getContextOptionsHolder() {
        return transparentBackground;
    }

    @Override
    public LinearLayout getNowPlayingFragmentHolder() {
        return nowPlayingFragmentHolder;
    }

    @Override
    public RelativeLayout getOptionsButtonHolder() {
        return optionsButtonsHolder;
    }

    @Override
    public TextView getSongArtist() {
        return songArtist;
    }

    @Override
    public TextView getSongTitle() {
        return songTitle;
    }

    @Override
    public ImageView getPlayPauseButton() {
        return playPauseButton;
    }

    @Override
    public ImageView getFastForward() {
        return fastForwardButton;
    }

    @Override
    public ImageView getFastBackward() {
        return fastBackwardButton;
    }

    /**
     * Order matters in this method: the sort and shuffle buttons must be assigned before
     * pageListener.onPageSelected runs, and every view that setTheme touches must be found before
     * setTheme is called. Otherwise those calls would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_library_activity);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean keepScreenWake = prefs.getBoolean("awakegeneral", false);
        // checkRating shows the rating dialog only when this stored count is exactly 5. The
        // default 0, and every other value, shows nothing.
        int audioRatingCount = prefs.getInt("asktoratecount",0);
        theme = prefs.getString("apptheme", "pinktheme");
        checkRating(audioRatingCount);

        // The keep-screen-on flag is only added here and is not re-checked in onResume, so a later
        // change to "awakegeneral" takes effect only when the activity is created again.
        if (keepScreenWake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        appBarLayout = (AppBarLayout)findViewById(R.id.appbar_new_library_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_new_library_activity);
        setSupportActionBar(toolbar);
        // setSupportActionBar above installs the toolbar, so getSupportActionBar returns it here;
        // the up arrow is turned off because this is the top-level screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        bannerErrorHolder = (RelativeLayout) findViewById(R.id.banner_error_holder_library_activity);
        // The error banner starts hidden; its dismiss and reload labels only get theme colours in
        // setTheme.
        bannerErrorHolder.setVisibility(View.GONE);
        dismissButton = (TextView) findViewById(R.id.dismiss_button_banner_library_activity);
        reloadButton = (TextView) findViewById(R.id.reload_button_banner_library_activity);
        loadingContent = (ProgressBar) findViewById((R.id.loading_content_new_library_activity));
        // Outside Audius mode the loading spinner is hidden at once. In Audius mode it stays
        // visible until something calls hideProgressBar.
        if(!Utils.getInstance().isAudius()) {
            loadingContent.setVisibility(View.GONE);
        }

        mainSongSourceSelector = (ImageView)findViewById(R.id.music_selector_library_activity);
        // Logs the press, then opens MainActivity so the user can pick another song source; this
        // activity stays underneath.
        mainSongSourceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundleLog = new Bundle();
                bundleLog.putString("button_pressed","music_source_selector");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundleLog);
                Intent selectSongSource = new Intent(LibraryActivity.this,MainActivity.class);
                startActivity(selectSongSource);
            }
        });

        titleHolder = (RelativeLayout) findViewById(R.id.title_holder_library);
        moreButton = (ImageView)findViewById(R.id.more_button_library);
        // Shows the options panel and the dimmed overlay together. Clicking the overlay later
        // hides the overlay only, while onResume hides both.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundleLog = new Bundle();
                bundleLog.putString("button_pressed","more_button");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundleLog);
                optionsButtonsHolder.setVisibility(View.VISIBLE);
                transparentBackground.setVisibility(View.VISIBLE);

            }
        });

        nowPlayHolder = (RelativeLayout)findViewById(R.id.song_controls_container_library_activity);
        optionsButtonsHolder = (RelativeLayout)findViewById(R.id.options_buttons_holder_library);
        transparentBackground = (RelativeLayout)findViewById(R.id.transparent_background_library_activity);

        viewPager = (ViewPager)findViewById(R.id.viewpager_new_library_activity);
        // The adapter uses the support FragmentManager; it also implements OnPageChangeListener,
        // but those callbacks are empty.
        mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(),this);

        // Audius mode builds three tabs: tracks at 0, artists at 1 and playlists at 2.
        // PageListener hides both buttons on tabs 1 and 2 in this mode, and onResume refreshes
        // playlists at index 2.
        if(Utils.getInstance().isAudius()) {
            fragmentTracks = new FragmentTracks(this);
            fragmentArtistAudius = new FragmentArtistAudius(this);
            fragmentAudiusPlaylists = new FragmentAudiusPlaylists(this);

            mCustomPagerAdapter.addFragment(fragmentTracks, getResources().getString(R.string.library_activity_tracks));
            mCustomPagerAdapter.addFragment(fragmentArtistAudius, getResources().getString(R.string.library_activity_artists));
            mCustomPagerAdapter.addFragment(fragmentAudiusPlaylists, getResources().getString(R.string.library_activity_playlists));

        }
        else {
            // Local mode builds seven tabs in this order: trending tracks 0, favorites 1, songs 2,
            // albums 3, artists 4, playlists 5, recent 6. FragmentTracks comes first in both
            // modes, so PageListener's case 0 handles either mode the same way.
            fragmentTracks = new FragmentTracks(this);
            fragmentFavorites = new FragmentFavorites();
            fragmentSongs = new FragmentSongs();
            fragmentAlbums = new FragmentAlbums();
            fragmentArtist = new FragmentArtist();
            fragmentPlaylists = new FragmentPlaylists(this);
            fragmentRecent = new FragmentRecent();

            mCustomPagerAdapter.addFragment(fragmentTracks,getResources().getString(R.string.library_activity_trending_on_audius));
            mCustomPagerAdapter.addFragment(fragmentFavorites, getResources().getString(R.string.library_activity_favorites));
            mCustomPagerAdapter.addFragment(fragmentSongs, getResources().getString(R.string.library_activity_songs));
            mCustomPagerAdapter.addFragment(fragmentAlbums, getResources().getString(R.string.library_activity_albums));
            mCustomPagerAdapter.addFragment(fragmentArtist, getResources().getString(R.string.library_activity_artists));
            mCustomPagerAdapter.addFragment(fragmentPlaylists, getResources().getString(R.string.library_activity_playlists));
            mCustomPagerAdapter.addFragment(fragmentRecent, getResources().getString(R.string.library_activity_recent));
        }


        viewPager.setAdapter(mCustomPagerAdapter);
        viewPager.setCurrentItem(0);

        // The listener keeps the activity for building popup menus and the pager for reaching
        // fragments through its adapter when a menu item or button is clicked.
        pageListener = new LibraryActivity.PageListener(this,viewPager);
        viewPager.addOnPageChangeListener(pageListener);
        // Passing true draws pages in reverse order while the transformer scales and fades each
        // page as it scrolls.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        tabs = (SlidingTabLayout)findViewById(R.id.tabs_new_library_activity);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(this,R.color.amber_material_500));
        tabs.setDistributeEvenly(false);
        tabs.setViewPager(viewPager);
        // The adapter's page-change callbacks are empty, so the tab strip itself triggers no
        // button updates; the sort and shuffle buttons change through pageListener, which is
        // registered on the pager.
        tabs.setOnPageChangeListener(mCustomPagerAdapter);

        shuffleButton = (FloatingActionButton)findViewById(R.id.shuffle_button_new_library_activity);
        // Starts GONE. Tabs that use it call setVisibility(VISIBLE) before show(), while other
        // tabs call hide().
        shuffleButton.setVisibility(View.GONE);

        sortButton = (ImageView)findViewById(R.id.sort_button_new_library_activity);
        // setCurrentItem(0) above selects no new page, so the first tab's buttons are set here.
        pageListener.onPageSelected(viewPager.getCurrentItem());

        fastForwardButton = (ImageView)findViewById(R.id.fast_forward_button_library);
        fastBackwardButton = (ImageView)findViewById(R.id.fast_rewind_button_library);
        albumArtSmallImage = (ImageView)findViewById(R.id.album_art_library);
        songTitle = (TextView)findViewById(R.id.song_title_library);
        songArtist = (TextView)findViewById(R.id.song_artist_library);
        playPauseButton = (ImageView)findViewById(R.id.play_pause_button_library);
        mainLayout = (RelativeLayout)findViewById(R.id.library_main_layout);




        settingsButton = (ImageView)findViewById(R.id.settings_library);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundleLog = new Bundle();
                bundleLog.putString("button_pressed","start_settings");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundleLog);
                startSettingsActivity();
            }
        });

        moreAppsButton = (ImageView)findViewById(R.id.more_apps_library);
        // Hidden from the start, although its click listener is still attached below.
        moreAppsButton.setVisibility(View.GONE);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundleLog = new Bundle();
                bundleLog.putString("button_pressed","start_more_apps");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundleLog);
                loadMoreApps();
            }
        });
        emailButton = (ImageView)findViewById(R.id.email_library);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundleLog = new Bundle();
                bundleLog.putString("button_pressed","start_email_us");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundleLog);
                emailUs();
            }
        });
        optionsSearchButton = (ImageView)findViewById(R.id.search_library);
        optionsSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundleLog = new Bundle();
                bundleLog.putString("button_pressed","start_search");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle,bundleLog);
                startSearchActivity();
            }
        });

        transparentBackground.setVisibility(View.GONE);
        // Clicking the dimmed area clears any running animation first, so the GONE state is not
        // overridden by an animation still in progress. It then picks a black more icon for
        // "whitteme" and a white one for every other theme, because setTheme never sets that icon.
        transparentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparentBackground.clearAnimation();
                transparentBackground.setVisibility(View.GONE);

                if(theme.equals("whitteme")){
                    ((ImageView)findViewById(R.id.more_button_library)).setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.mipmap.ic_more_vert_black));
                }
                else{
                    ((ImageView)findViewById(R.id.more_button_library)).setImageDrawable(ContextCompat.getDrawable(LibraryActivity.this,R.drawable.ic_more_vert_white));
                }
            }
        });

        nowPlayingFragmentHolder = (LinearLayout)findViewById(R.id.fragment_container_library_activity);
        ((TextView)findViewById(R.id.music_title)).setTypeface(Utils.getInstance().getFont());

        // setTheme colours this activity's own views, and Utils.setTheme is then applied to the
        // same activity. onResume repeats both calls so a theme chosen in SettingsActivity shows
        // on return.
        setTheme();
        Utils.getInstance().setTheme(this);

        // Registered for the whole life of the activity, including while it is stopped, and
        // removed only in onDestroy, so playback updates are recorded even when this screen is not
        // visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("musicservicetonaowplaying"));


    }

    /**
     * Each start re-displays the now-playing fragment and reloads the banner ad only when Utils
     * reports a network. With no network the ad view is hidden and no request is made.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Utils.getInstance().displayNowPlayingFragment(LibraryActivity.this);

        AdView mAdView = (AdView) findViewById(R.id.adView_library_activity);
        if(Utils.getInstance().isNetworkAvailable()){
            mAdView.setVisibility(View.VISIBLE);

            SharedPreferences shared =  PreferenceManager.getDefaultSharedPreferences(this);
            boolean isSongLoaded = shared.getBoolean("issongloaded", false);

            // When no song is loaded, the ad view's existing layout params get an
            // ALIGN_PARENT_BOTTOM rule, so the banner sits at the bottom of the parent layout.
            if (!isSongLoaded) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(params);
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the small album art bitmap from its image view while the activity is not visible;
     * onStart and onResume call displayNowPlayingFragment again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getAlbumArtSmallImage().setImageBitmap(null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the superclass tears down the activity, matching the
        // registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Closes any open options panel and overlay, re-reads the theme, and refreshes the playlists
     * tab: index 2 in Audius mode, 5 otherwise. Any exception from the cast or from refreshAdapter
     * is caught and printed, so the rest of resume is not interrupted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        optionsButtonsHolder.setVisibility(View.GONE);
        transparentBackground.clearAnimation();
        transparentBackground.setVisibility(View.GONE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        theme = prefs.getString("apptheme","pinktheme");
        setTheme();
        Utils.getInstance().setTheme(this);
        Utils.getInstance().displayNowPlayingFragment(LibraryActivity.this);
        try {
            if(Utils.getInstance().isAudius()) {
                FragmentAudiusPlaylists fragment = ((FragmentAudiusPlaylists) mCustomPagerAdapter.getItem(2));
                fragment.refreshAdapter();
            } else {
                FragmentPlaylists fragment = ((FragmentPlaylists) mCustomPagerAdapter.getItem(5));
                fragment.refreshAdapter();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does not call super, so the activity is not finished. It sends a home-screen intent instead,
     * which leaves this screen and playback in place behind the launcher.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MusicPlayer.getContext().startActivity(startMain);
    }

    /**
     * Only delegates; the activity saves no state of its own, and onCreate rebuilds all tabs and
     * theme from preferences.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Handles the return from the system write-settings screen. If that permission was granted,
     * MainActivity.songUri becomes the default ringtone; if it was denied, nothing happens, and
     * any failure while setting it is printed without crashing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case MainActivity.ACTION_MANAGE_WRITE_SETTINGS:
                if (Settings.System.canWrite(this)) {
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }



    /**
     * Opens the search screen that matches the current mode: Audius search or local library
     * search.
     */
    private void startSearchActivity(){
        Intent startSearch;
        if(Utils.getInstance().isAudius()){
            startSearch = new Intent(this, SearchAudiusActivity.class);
        }
        else {
            startSearch = new Intent(this, SearchActivity.class);
        }
        startActivity(startSearch);
    }

    private void startSettingsActivity(){
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    private void emailUs(){
        Intent intent = new Intent(LibraryActivity.this,
                SendEmailActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a store search for the publisher's apps. If no installed app can handle the market
     * URI, startActivity throws, and the catch shows a toast instead.
     */
    private void loadMoreApps(){
        Uri uri = Uri.parse("market://search?q=pub:" + "examplepublisher");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First sets white icons and white title text as the baseline, then the switch overrides them
     * for the stored theme. Re-applying the baseline on every call matters: after switching from
     * "whitteme" to a dark theme, the black icons go back to white. A theme string that matches no
     * case keeps these white icons, and the backgrounds keep whatever they last had.
     */
    private void setTheme(){
        songTitle.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        optionsSearchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_white));
        emailButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_email_white));
        settingsButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_settings_white));
        fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_white));
        fastForwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_white));
        sortButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_sort_white));
        mainSongSourceSelector.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_main_selector_white));

        // The spinner is tinted amber whatever the theme, matching the tab indicator colour set in
        // onCreate.
        DrawableCompat.setTint(
                loadingContent.getIndeterminateDrawable(),
                ContextCompat.getColor(this, R.color.amber_material_500)
        );

        switch (theme){
            // The only light theme: it swaps every toolbar and player icon to black and uses light
            // backgrounds. The more button icon is not set here; the overlay's click listener
            // handles it.
            case "whitteme":
                nowPlayingFragmentHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_darker));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_color));

                songTitle.setTextColor(ContextCompat.getColor(this, R.color.black_color));
                optionsSearchButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_search_black));
                settingsButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_settings_black));
                emailButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_email_black));
                fastBackwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_rewind_black));
                fastForwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_fast_forward_black));
                sortButton.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_sort_black));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.white_darker));

                mainSongSourceSelector.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_main_selector_black));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.black_color));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.black_color));


                break;


            // Dark theme: it keeps the white baseline icons and sets black backgrounds. The
            // banner's dismiss and reload labels are also black in this theme.
            case "blacktheme":
                nowPlayingFragmentHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.black_lighter));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color_50_precent));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.black_color));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.black_color));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.black_color));

                break;


            // Each colour theme below follows the same pattern: a themed drawable behind the
            // now-playing holder, a translucent overlay colour, the 900 shade for the options
            // panel, the 800 shade for the app bar, title and tabs, and the 500 shade for the
            // banner labels. The white baseline icons stay as they are.
            case "bluegraytheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_gray_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_gray_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_gray_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_gray_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_gray_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.blue_gray_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.blue_gray_material_500));
                break;


            case "graytheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_gray));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.gray_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.gray_material_500));
                break;


            case "redtheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_red));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.red_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.red_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.red_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.red_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.red_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.red_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.red_material_500));
                break;


            case "yellowtheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_yellow));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.yellow_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.yellow_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.yellow_material_500));
                break;


            case "bluepinktheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_blue));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.blue_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.blue_material_500));
                break;


            case "greentheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_green));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.green_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.green_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.green_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.green_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.green_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.green_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.green_material_500));
                break;


            case "pinktheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_pink));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.pink_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.pink_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.pink_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.pink_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.pink_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.pink_material_500));
                break;


            case "tealtheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_teal));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_900_transparent));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.teal_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.teal_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.teal_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.teal_material_500));
                break;


            case "purpletheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_purple));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.purple_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.purple_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.purple_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.purple_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.purple_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.purple_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.purple_material_500));
                break;


            case "limetheme":
                nowPlayingFragmentHolder.setBackground(ContextCompat.getDrawable(this, R.drawable.now_play_fragment_costumization_lime));
                transparentBackground.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_900_50_present));
                optionsButtonsHolder.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_900));

                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_800));
                titleHolder.setBackgroundColor(ContextCompat.getColor(this, R.color.lime_material_800));
                tabs.setBackgroundColor(ContextCompat.getColor(this,R.color.lime_material_800));

                dismissButton.setTextColor(ContextCompat.getColor(this,R.color.lime_material_500));
                reloadButton.setTextColor(ContextCompat.getColor(this,R.color.lime_material_500));
                break;
        }
    }

    /**
     * Scales and fades pages during a swipe. position is the page's offset from the centre in page
     * widths: 0 is centred, -1 is one page to the left, 1 is one page to the right.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Because scaleFactor bottoms out at 0.85 once |position| reaches 0.15, only the
                // first 15% of a swipe changes size and fade; beyond that pages stay at 0.85 scale
                // and 0.5 alpha. Example: position 0.1 on a 1080×1920 page gives scale 0.9,
                // vertMargin 96, horzMargin 54 and alpha 0.5 + 0.05/0.15 × 0.5 ≈ 0.67.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The sign flips so a shrunken page slides toward the centre from either side.
                // Continuing the example, position 0.1 gives a translation of -54 + 48 = -6
                // pixels.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Runs on each "musicservicetonaowplaying" broadcast. It stores the song position in
     * preferences, refreshes the now-playing fragment, picks the matching song from
     * SongsProvider's selected list, and for non-streamed songs bumps the play counter and records
     * the play date by file path.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int songPosition = intent.getExtras().getInt("songPosition");

            //save The Position of the Now Playing Song
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("songpositionnowplaying", songPosition);
            editor.apply();

            Utils.getInstance().displayNowPlayingFragment(LibraryActivity.this);
            ArrayList<SongModel> thisSongList = SongsProvider.getInstance().getSelectedSongs();

            // An empty list skips the database update. A one-song list always uses index 0. A
            // position past the end clamps to the last song: with 3 songs and position 5, index 2
            // is used.
            if(thisSongList.size() != 0) {
                SongModel song = null;
                if (thisSongList.size() == 1) {
                    song = thisSongList.get(0);
                }
                else if(songPosition >= thisSongList.size()){
                    song = thisSongList.get(thisSongList.size() - 1);
                }
                else {
                    song = thisSongList.get(songPosition);
                }
                if (song != null) {
                    if (!song.isStreamed()) {
                        // A new database handler is opened for each broadcast and closed right
                        // after the two writes, so none stays open between plays.
                        DatabaseHandler handler = new DatabaseHandler(LibraryActivity.this);
                        handler.incrementSongsPlayCounter(song.getSongPath());
                        handler.addNowPlayDate(song.getSongPath());
                        handler.close();

                    }
                }
            }
        }
    };
    /**
     * Static nested class, so it reaches the sort and shuffle buttons through the static fields.
     * Each selection replaces their click listeners. Fragments are fetched from the pager's
     * adapter at click time, so a listener always acts on whatever fragment sits at that index.
     */
    private static class PageListener extends ViewPager.SimpleOnPageChangeListener {
        Activity activity;
        ViewPager viewPager;

        public PageListener(Activity activity, ViewPager viewPager){
            this.activity = activity;
            this.viewPager = viewPager;
        }

        @Override
        public void onPageSelected(int position) {

            // Positions follow the tab order from onCreate. Positions 0 to 2 exist in both modes,
            // and cases 1 and 2 check isAudius to hide both buttons there. Cases 3 to 6 can only
            // be reached in local mode.
            switch (position){
                case 0:
                    sortButton.setVisibility(View.VISIBLE);
                    sortButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(activity, v);
                            final MenuInflater menuInflater = popup.getMenuInflater();
                            menuInflater.inflate(R.menu.sort_songs_menu, popup.getMenu());
                            // The tracks tab reuses the songs sort menu but hides album and
                            // duration, because its handler below only sorts by artist and title.
                            popup.getMenu().findItem(R.id.sort_by_album).setVisible(false);
                            popup.getMenu().findItem(R.id.sort_by_duration).setVisible(false);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.sort_by_artist:
                                            ((FragmentTracks) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(0)).sortByArtist();
                                            break;
                                        case R.id.sort_by_title:
                                            ((FragmentTracks) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(0)).sortByTitle();
                                            break;
                                    }
                                    return true;

                                }
                            });
                            popup.show();
                        }
                    });
                    shuffleButton.hide();
                    break;
                case 1:
                    if(Utils.getInstance().isAudius()){
                        sortButton.setVisibility(View.GONE);
                        shuffleButton.hide();
                        break;
                    }
                    sortButton.setVisibility(View.VISIBLE);
                    sortButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(activity, v);
                            final MenuInflater menuInflater = popup.getMenuInflater();
                            menuInflater.inflate(R.menu.sort_songs_menu,popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    // A new DatabaseHandler is created on each menu click and
                                    // passed to the favorites fragment's sort method.
                                    DatabaseHandler dbHandler = new DatabaseHandler(activity);
                                    int i = item.getItemId();
                                    if (i == R.id.sort_by_artist) {
                                        ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByArtist(dbHandler);

                                    } else if (i == R.id.sort_by_title) {
                                        ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByTitle(dbHandler);

                                    } else if (i == R.id.sort_by_album) {
                                        ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByAlbum(dbHandler);

                                    } else if (i == R.id.sort_by_duration) {
                                        ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByDuration(dbHandler);
                                    }
                                    return true;

                                }
                            });
                            popup.show();
                        }
                    });
                    // Made VISIBLE first because onCreate and other tabs may have left it GONE.
                    // The hide, icon change and show then run the button's transitions so it
                    // reappears with the shuffle icon.
                    shuffleButton.setVisibility(View.VISIBLE);
                    shuffleButton.hide();
                    shuffleButton.setImageResource(R.mipmap.ic_shuffle_white);
                    shuffleButton.show();
                    shuffleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).shuffleAllSongs();
                        }
                    });
                    break;
                case 2:
                    if(Utils.getInstance().isAudius()){
                        sortButton.setVisibility(View.GONE);
                        shuffleButton.hide();
                        break;
                    }
                    sortButton.setVisibility(View.VISIBLE);
                    sortButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(activity, v);
                            final MenuInflater menuInflater = popup.getMenuInflater();
                            menuInflater.inflate(R.menu.sort_songs_menu,popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Same sort flow as the favorites tab, aimed at the songs
                                    // fragment at index 2.
                                    DatabaseHandler dbHandler = new DatabaseHandler(activity);
                                    int i = item.getItemId();
                                    if (i == R.id.sort_by_artist) {
                                        ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByArtist(dbHandler);

                                    } else if (i == R.id.sort_by_title) {
                                        ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByTitle(dbHandler);

                                    } else if (i == R.id.sort_by_album) {
                                        ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByAlbum(dbHandler);

                                    } else if (i == R.id.sort_by_duration) {
                                        ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByDuration(dbHandler);
                                    }
                                    return true;

                                }
                            });
                            popup.show();
                        }
                    });
                    shuffleButton.setVisibility(View.VISIBLE);
                    shuffleButton.hide();
                    shuffleButton.setImageResource(R.mipmap.ic_shuffle_white);
                    shuffleButton.show();
                    shuffleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).shuffleAllSongs();
                        }
                    });
                    break;
                case 3:
                    sortButton.setVisibility(View.VISIBLE);
                    sortButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(activity, v);
                            final MenuInflater menuInflater = popup.getMenuInflater();
                            // Albums use their own two-item menu and pass a sort-mode string to
                            // sortAlbums instead of a database handler.
                            menuInflater.inflate(R.menu.sort_albums_menu,popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    int i = item.getItemId();
                                    if (i == R.id.sort_by_artist_albums_menu) {
                                        ((FragmentAlbums) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(3)).sortAlbums("albumsortmodebyartist");

                                    } else if (i == R.id.sort_by_title_albums_menu) {
                                        ((FragmentAlbums) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(3)).sortAlbums("albumsortmodebytitle");

                                    }
                                    return true;

                                }
                            });
                            popup.show();
                        }
                    });
                    shuffleButton.hide();
                    break;
                // Artists and recent tabs have no sort and no floating button.
                case 4:
                case 6:
                    sortButton.setVisibility(View.GONE);
                    shuffleButton.hide();
                    break;
                // On the playlists tab the floating button becomes an add button: its icon changes
                // to a plus and a click asks the playlists fragment at index 5 to create a new
                // playlist with the activity as context.
                case 5:
                    sortButton.setVisibility(View.GONE);
                    shuffleButton.setVisibility(View.VISIBLE);
                    shuffleButton.hide();
                    shuffleButton.setImageResource(R.mipmap.ic_add_white);
                    shuffleButton.show();
                    shuffleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((FragmentPlaylists) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(5)).addNewPlaylist(activity);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists that addFragment always extends
     * together, so index n in each list describes the same tab. getItem returns the stored
     * instance instead of building a new one.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        Context mContext;

        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
        }

        /**
         * Must be called before the adapter is set on the pager in onCreate; the tab count comes
         * from getCount, which reads the list size.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * The three page-change callbacks do nothing. The tab strip is given this adapter as its
         * listener, but tab-driven button changes come from PageListener.
         */
        @Override
        public void onPageScrollStateChanged(int status) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

        }
    }

    /**
     * The null check covers calls made before onCreate has assigned the progress bar.
     */
    public void hideProgressBar(){
        if(loadingContent != null) {
            loadingContent.setVisibility(View.GONE);
        }
    }

    public void showProgressBar(){
        if(loadingContent != null) {
            loadingContent.setVisibility(View.VISIBLE);
        }
    }

    public void showErrorMessage(){
    }

    public void hideErrorMessage(){
    }

    /**
     * Only a count of exactly 5 opens the rating dialog. Case 100 and every other value do
     * nothing.
     */
    private void checkRating(int count){
        switch (count){
            case 5:
                RateAppDialog dialog = new RateAppDialog(this);
                dialog.show();
                break;
            case 100:
                break;

        }
    }
}
