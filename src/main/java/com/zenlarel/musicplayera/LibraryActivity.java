/*
 * Hosts the music library screen: a ViewPager of tab fragments, a mini player bar, an options
 * overlay and an ad banner. onCreate reads preferences, builds one of two tab sets depending on
 * Utils.isAudius(), then wires the pager, the sliding tabs, the buttons and a local broadcast
 * receiver. PageListener reacts to each selected tab by reconfiguring the shared static sort and
 * shuffle buttons, so the tab order fixed in onCreate must match its case numbers and the item
 * indexes cast in onResume. The receiver saves the playing position to shared preferences, redraws
 * the now-playing fragment and updates play statistics in the database for songs that are not
 * streamed. Each toolbar button logs a Firebase Analytics event before it acts.
 */
package com.zenlarel.musicplayera;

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
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.abstractclasses.MyActivity;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.dialogs.RateAppDialog;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.SlidingTabLayout;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MyActivity and supplies it with the mini player and overlay views through the overridden
 * getters below, so those views must be found in onCreate before the base class can use them.
 */
public class LibraryActivity extends MyActivity {
    //xml variables
    private static ImageView sortButton ;
    private ImageView fastBackwardButton;
    private ImageView fastForwardButton;
    private ImageView albumArtSmallImage;
     private TextView songTitle;
     private TextView songArtist;
     private ImageView playPauseButton;
     private RelativeLayout mainLayout;
    private RelativeLayout transparentBackground;
    private ImageView settingsButton;
    private ImageView moreAppsButton;
    private ImageView emailButton;
    private ImageView moreButton;
    private RelativeLayout optionsButtonsHolder;
    private ImageView optionsSearchButton;
    private LinearLayout nowPlayingFragmentHolder;
    private ViewPager viewPager;
    private static  FloatingActionButton shuffleButton;
    private SlidingTabLayout tabs;
    private RelativeLayout nowPlayHolder;
    private RelativeLayout titleHolder;
    private ImageView mainSongSourceSelector;
    private AppBarLayout appBarLayout ;

    //here we declare the variables
    private FragmentTracks fragmentTracks;
    private FragmentFavorites fragmentFavorites;
    private FragmentSongs fragmentSongs;
    private FragmentAlbums fragmentAlbums;
    private FragmentArtist fragmentArtist;
    private FragmentSDCard fragmentSDCard;
    private FragmentPlaylists fragmentPlaylists;
    private FragmentRecent fragmentRecent;
    /**
     * Owns the ordered fragment and title lists that define the tabs; the indexes it hands out are
     * the ones PageListener and onResume cast against.
     */
    private CustomPagerAdapter mCustomPagerAdapter;
    private FragmentAudiusPlaylists fragmentAudiusPlaylists;


    /**
     * Theme key read in onCreate with "pinktheme" as the default; the overlay's click handler
     * compares it with "whitteme" to choose the icon it puts back on the more button.
     */
    private String theme;
    /**
     * Indeterminate progress bar, hidden at start outside Audius mode and toggled afterwards only
     * through showProgressBar and hideProgressBar.
     */
    private ProgressBar loadingContent;
    /**
     * Kept in a field so onCreate can call its onPageSelected by hand for the first page after
     * registering it on the pager.
     */
    private PageListener pageListener;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used as the event name for every button log in this class; which button fired is carried in
     * the "button_pressed" parameter.
     */
    private String fireBaseActivityTitle = "library_activity";

    /**
     * These overrides hand the views found in onCreate to callers typed against MyActivity; each
     * returns null if it is called before onCreate has assigned its view.
     */
    @Override
    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    @Override
    public ImageView getAlbumArtSmallImage() {
        return albumArtSmallImage;
    }

    /**
     * Returns the transparent overlay behind the options menu, the same view the more button makes
     * visible and a tap on itself hides again.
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
     * setContentView has to run first, because every findViewById call below looks up views in the
     * layout it inflates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initialize the xml section
        setContentView(R.layout.new_playlist_details_activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both preferences default when the key is absent: false keeps the screen-on flag off and
        // 0 never triggers the rating dialog.
        boolean awakeGeneralOn = preferences.getBoolean("awakegeneral",false);
       // The rating count is only read here; checkRating acts on it and nothing in this class
       // writes it back.
       int askToRateCount = preferences.getInt("asktoratecount",0);
       theme = preferences.getString("apptheme","pinktheme");
        //check if we should display the rate app dialog
        checkRating(askToRateCount);
        if(awakeGeneralOn)
        {
            // FLAG_KEEP_SCREEN_ON holds only while this window is visible, so it affects just this
            // screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
         appBarLayout = findViewById(R.id.appbar_new_library_activity);
        //find the toolbar and set the action bar
        Toolbar toolbarAudius = findViewById(R.id.transitionToEnd);
        setSupportActionBar(toolbarAudius);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        loadingContent = findViewById(R.id.lower_image_shadow_new_playlist_audius_activity);
        // Tints the spinner's indeterminate drawable so it matches the dark foreground colour
        // instead of the default accent.
        DrawableCompat.setTint(loadingContent.getIndeterminateDrawable(), getColor(androidx.appcompat.R.color.dim_foreground_disabled_material_dark));
        // The spinner starts hidden outside Audius mode; in Audius mode it stays visible until
        // hideProgressBar is called.
        if(!Utils.getInstance().isAudius())
        {
            loadingContent.setVisibility(View.GONE);
        }

        //set the main source selection on click listener
        mainSongSourceSelector = findViewById(R.id.new_artist_audius_detals_main_layout);
        // Tapping the source selector logs the event and opens MainActivity on top of this one
        // without finishing it.
        mainSongSourceSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show the main activity
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed","music_source_selector");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
               Intent intent = new Intent(LibraryActivity.this,MainActivity.class);
               startActivity(intent);
            }
        });

        titleHolder = findViewById(R.id.toolbar_layout_new_playlist_details_activity);
        transparentBackground = findViewById(R.id.upper_holder_playlists_add_songs_activity);
        //load more button onClick
        moreButton = findViewById(R.id.mtrl_calendar_day_selector_frame);
        // Shows the options holder and the overlay together; optionsButtonsHolder is assigned a
        // few lines below, which works because this listener only reads it on a click, after
        // onCreate has returned.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //display the options menu
                //send the data to firebase
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed","more_button");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                optionsButtonsHolder.setVisibility(View.VISIBLE);
                transparentBackground.setVisibility(View.VISIBLE);
            }
        });

        nowPlayHolder = findViewById(com.google.android.material.R.id.bounce);
        // Must be assigned before onResume runs, since onResume hides this holder unconditionally.
        optionsButtonsHolder = findViewById(R.id.options_holder_now_playing_activity);


        //here we initialize the fragments and the tabs layout
        viewPager = findViewById(R.id.container);
        // The adapter takes the support fragment manager so the fragments it holds are attached to
        // this activity's pager.
        mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(),this);

        //init fragments
        if(Utils.getInstance().isAudius())
        {
            fragmentTracks = new FragmentTracks(this);
            fragmentArtist = new FragmentArtist(this);
            fragmentAudiusPlaylists = new FragmentAudiusPlaylists(this);
            //add fragments to the adapter
            mCustomPagerAdapter.addFragment(fragmentTracks,getResources().getString(R.string.google_crash_reporting_api_key));
            mCustomPagerAdapter.addFragment(fragmentArtist,getResources().getString(R.string.general_no_songs_in_album));
            mCustomPagerAdapter.addFragment(fragmentAudiusPlaylists,getResources().getString(R.string.general_unknown));
        }
        else
        {
            fragmentTracks = new FragmentTracks(this);
            fragmentFavorites = new FragmentFavorites();
            fragmentSongs = new FragmentSongs();
            fragmentAlbums = new FragmentAlbums();
            fragmentArtist = new FragmentArtist(this);
            fragmentSDCard = new FragmentSDCard();
            fragmentPlaylists = new FragmentPlaylists(this);
            //send all data to the adapters in the correct order
            mCustomPagerAdapter.addFragment(fragmentTracks,getResources().getString(R.string.google_storage_bucket));
            mCustomPagerAdapter.addFragment(fragmentFavorites,getResources().getString(R.string.general_now_playing_activity_title));
            mCustomPagerAdapter.addFragment(fragmentSongs,getResources().getString(R.string.google_api_key));
            mCustomPagerAdapter.addFragment(fragmentAlbums,getResources().getString(R.string.general_no_internet_connection));
            mCustomPagerAdapter.addFragment(fragmentArtist,getResources().getString(R.string.general_no_songs_in_album));
            mCustomPagerAdapter.addFragment(fragmentSDCard,getResources().getString(R.string.go_to_album_now_playing_menu));
            mCustomPagerAdapter.addFragment(fragmentPlaylists,getResources().getString(R.string.general_unknown));
        }




        //initialize with the dynamic array list
        viewPager.setAdapter(mCustomPagerAdapter);
        //set the current item
        viewPager.setCurrentItem(0);

        //init the listener
         pageListener = new PageListener(this,viewPager);
        // pageListener is registered after setCurrentItem(0), so it is not told about the first
        // page by that call and is run by hand further down.
        viewPager.addOnPageChangeListener(pageListener);
        // Passing true draws pages in reverse order, which keeps the page sliding out visible
        // under the zoom and fade done by ZoomOutPageTransformer.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());


        // init the tabs
        tabs = findViewById(androidx.room.R.id.tag_unhandled_key_event_manager);
        // Sets the colour of the selected-tab indicator; with even distribution off each tab keeps
        // its own width.
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.amber_material_500));
        tabs.setDistributeEvenly(false);
        //this is the first listener we need to attach
        // Attach the view pager to the sliding tabs
        tabs.setViewPager(viewPager);
        //here we set the view pager listener
        tabs.setOnPageChangeListener(mCustomPagerAdapter);

        //here we set the xml reference
         shuffleButton = findViewById(R.id.shuffle_list_now_playing);
         // The floating button starts hidden; only the tabs whose case in PageListener shows it
         // make it appear.
         shuffleButton.setVisibility(View.GONE);

         sortButton = findViewById(R.id.sort_by_artist);
         // Runs the tab handler once for the current page, normally 0, so the sort button is
         // configured at start; it has to come after both static buttons are found because case 0
         // touches both.
         pageListener.onPageSelected(viewPager.getCurrentItem());
         fastForwardButton =  findViewById(R.id.fast_rewind_notification);
         fastBackwardButton = findViewById(com.google.android.material.R.id.filled);
         albumArtSmallImage = findViewById(R.id.album_art_library);
         songTitle = findViewById(R.id.songs_list_artists_songs_tab_activity);
         songArtist = findViewById(R.id.song_list_item);
         playPauseButton = findViewById(R.id.playlist_holder_image_item);
         //this next layout holds  the now playing btn and the search btn
         mainLayout = findViewById(R.id.list_of_songs_now_playing);


        settingsButton = findViewById(R.id.showTitle);
        //this is on click listener for the settings button
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add bundle
                //send the data to firebase
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed","start_settings");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);

                startSettingsActivity();

            }
        });
        moreAppsButton = findViewById(R.id.mtrl_anchor_parent);
       // Hidden at start, so its click handler takes effect only if the button is made visible
       // again.
       moreAppsButton.setVisibility(View.GONE);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add bundle
                //send the data to firebase
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed","start_more_apps");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
                loadMoreApps();
            }
        });
        emailButton = findViewById(R.id.equalizer2kHz);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add bundle
                //send the data to firebase
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed","start_email_us");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
                emailUs();
            }
        });
        optionsSearchButton = findViewById(R.id.search_song_list_holder_search_audius_activity);
        optionsSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add bundle
                //send the data to firebase
                Bundle bundle = new Bundle();
                bundle.putString("button_pressed","start_search");
                mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
                startSearchActivity();
            }
        });
        // The overlay starts hidden; a tap on it stops any running animation, hides it and resets
        // the more button's icon according to the saved theme.
        transparentBackground.setVisibility(View.GONE);
        transparentBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparentBackground.clearAnimation();
                transparentBackground.setVisibility(View.GONE);
                // The exact string "whitteme" selects the black icon; any other theme value gets
                // the gradient drawable.
                if(theme.equals("whitteme"))
                {
                    ((ImageView)findViewById(R.id.mtrl_calendar_day_selector_frame)).setImageDrawable(getResources().getDrawable(R.mipmap.ic_more_vert_black));
                }
                else {
                    ((ImageView)findViewById(R.id.mtrl_calendar_day_selector_frame)).setImageDrawable(getResources().getDrawable(R.drawable.gradient_now_play_fragment_lime));
                }

            }
        });

        nowPlayingFragmentHolder = findViewById(R.id.graph);
        TextView artistMain = findViewById(R.id.new_artist_details_main_layout);
        artistMain.setTypeface(Utils.getInstance().getFont());

        // Listens for local broadcasts with the action "musicservicetonaowplaying"; it stays
        // registered until onDestroy, so it also runs while the activity is stopped but not
        // destroyed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));

    }
    /**
     * Each broadcast carries the new song position: the receiver saves it, refreshes the
     * now-playing fragment, then picks the matching song from the selected list to count the play.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //the first we update the current position before so we can update the ui as well
           int position = intent.getExtras().getInt("songPosition");
            // The position is stored under "songpositionnowplaying" before the fragment is
            // redrawn; apply updates the in-memory preferences at once and writes to disk in the
            // background.
            android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    MusicPlayer.getContext()).edit();
            editor.putInt("songpositionnowplaying",position );
            editor.apply();
            //now we have to update the now playing fragment
            Utils.getInstance().displayNowPlayingFragment(LibraryActivity.this);

            //here we have to update the play counter
            //we use the main play list since this is only used for local songs

            //now we figure out the song we are going to use
            ArrayList<SongModel> songList = SongsProvider.getInstance().getSelectedSongs();
            SongModel tempSongModel = null;
            // An empty list leaves tempSongModel null and nothing is recorded. A one-song list
            // always uses index 0; otherwise the index is clamped, so with 3 songs a position of 5
            // picks index 2 and a position of 1 picks index 1.
            if(songList.size() != 0){
                if (songList.size() == 1){
                    tempSongModel = songList.get(0);
                }else {
                    //here we check the position
                    //if position is greater than the current size of the array we show the last item
                    if(position >= songList.size())
                    {
                        tempSongModel = songList.get(songList.size()-1);
                    }else {
                        tempSongModel = songList.get(position);
                    }
                }
            }
            if(tempSongModel != null)
            {
                //this it should only be a part of if not streamed
                if(!tempSongModel.isStreamed()) {
                    //then we have to add to the database and increment the play counter
                    //now we update the db
                    DatabaseHandler dbHandler = new DatabaseHandler(LibraryActivity.this);
                    dbHandler.incrementSongsPlayCounter(tempSongModel.getSongPath());
                    //here we have to add the time and date to the now played
                    dbHandler.addNowPlayDate(tempSongModel.getSongPath());
                    dbHandler.close();
                }
            }
        }
    };
    /**
     * Redraws the now-playing fragment each time the screen becomes visible, then shows and loads
     * the ad banner only when a network is available.
     */
    protected void onStart() {
        super.onStart();
        //display the now playing fragment
       Utils.getInstance().displayNowPlayingFragment(LibraryActivity.this);
        AdView adsView =  findViewById(R.id.adView_new_artist_audius_details_activity);
        //we check for network here
        if(Utils.getInstance().isNetworkAvailable())
        {
            //we make it visible here
            adsView.setVisibility(View.VISIBLE);
            //now we load the ads
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // When "issongloaded" is false the banner is pinned to the bottom of its parent; when
            // true it keeps the position given in the layout.
            boolean  shouldBannerBeVisible = sharedPreferences.getBoolean("issongloaded",false);
            if(!shouldBannerBeVisible)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adsView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adsView.setLayoutParams(params);
            }
            // A default AdRequest is built each time the activity starts, so the banner reloads on
            // every return to this screen.
            AdRequest adRequest = new AdRequest.Builder().build();
            adsView.loadAd(adRequest);
        }else {
            adsView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the album art bitmap while the activity is not visible; onStart redraws the
        // now-playing fragment when it comes back.
        getAlbumArtSmallImage().setImageBitmap(null);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, which keeps each registration paired
        // with exactly one unregistration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Closes the options menu and overlay on every resume so a menu left open before leaving the
     * screen is not shown again.
     */
    protected void onResume() {
        super.onResume();
        //hide the options overlay
        optionsButtonsHolder.setVisibility(View.GONE);
        transparentBackground.clearAnimation();
        transparentBackground.setVisibility(View.GONE);
        //show it here
        Utils.getInstance().displayNowPlayingFragment(this);
        //we have to refresh the play lists
        try {
            // Refreshes the playlist tab at the index it has in the current mode, 2 for Audius and
            // 6 otherwise; any exception, such as a cast or index mismatch, is printed and resume
            // continues.
            if(Utils.getInstance().isAudius())
            {
                ((FragmentAudiusPlaylists)mCustomPagerAdapter.getItem(2)).refreshAdapter();
            }
            else {
                ((FragmentPlaylists)mCustomPagerAdapter.getItem(6)).refreshAdapter();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * super is not called, so Back does not finish this activity; it opens the home screen in a
     * new task and leaves the library where it was.
     */
    public void  onBackPressed()
    {
        //go to the home screen instead of closing the activity
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MusicPlayer.getContext().startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    //the fragments of our view pager

    class CustomPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
        /**
         * Parallel lists: a fragment and its title share an index, which addFragment keeps by
         * appending to both in the same call.
         */
        private  final List<Fragment> mFragmentList = new ArrayList<>();
        private  final List<String> mFragmentTitleList = new ArrayList<>();
        Context mContext;

        public CustomPagerAdapter(FragmentManager fm, Context mContext){
            super(fm);
            this.mContext = mContext;
        }
        /**
         * Tabs are numbered in the order this is called; nothing is removed or reordered
         * afterwards.
         */
        public void addFragment(Fragment fragment,String title){
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Returns the stored instance, so the casts in PageListener and onResume reach the same
         * fragments the activity created; an index past the list size throws
         * IndexOutOfBoundsException.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        /**
         * Supplies the tab label for each page from the title list, using the same index as
         * getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * The three page-change callbacks do nothing; per-tab behaviour lives in PageListener.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Holds the activity and pager it was built with, and reaches the adapter through
     * viewPager.getAdapter() on each click so it always casts against the current tab set.
     */
    private static class PageListener extends ViewPager.SimpleOnPageChangeListener {
        Activity activity;
        ViewPager viewPager;
        public PageListener(Activity activity,ViewPager viewPager)
        {
            this.activity = activity;
            this.viewPager = viewPager;
        }
        /**
         * Reconfigures the shared sort and floating buttons for the tab at this position; click
         * listeners are replaced on each call, so only the handler for the most recent tab is
         * active.
         */
        public void onPageSelected(int position) {
            switch (position)
            {
                // Page 0 is the tracks tab in both modes, so this case needs no isAudius check.
                case 0:
                    //recent tracks
                    sortButton.setVisibility(View.VISIBLE);
                    //implemet on click here
                    sortButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(activity, v);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.sort_alphabet_menu, popup.getMenu());
                            // Hides the two entries the other tabs treat as album and duration,
                            // leaving only the title (src_atop) and artist (spline) items that
                            // this handler acts on.
                            popup.getMenu().findItem(R.id.sort_by_title_albums_menu).setVisible(false);
                            popup.getMenu().findItem(com.google.android.material.R.id.spread).setVisible(false);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Returning true marks the item as handled; any other id
                                    // returns false and the menu does nothing.
                                    switch (item.getItemId())
                                    {
                                        case androidx.appcompat.R.id.src_atop:
                                            //sort title
                                            ((FragmentTracks) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(0)).sortByTitle();
                                            return  true;
                                        case com.google.android.material.R.id.spline:
                                            //sort artist
                                            ((FragmentTracks) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(0)).sortByArtist();
                                            return  true;

                                        default:
                                            return false;
                                    }
                                }
                            });
                            popup.show();
                        }
                    });
                    shuffleButton.hide();
                    break;
                // In Audius mode page 1 is the artist tab, so both buttons are hidden there
                // instead of showing the favorites controls.
                case 1:
                    //do the following if its not audius
                    if(!Utils.getInstance().isAudius())
                    {
                        //favorites
                        sortButton.setVisibility(View.VISIBLE);
                        //this is our implementation for the sort button on the favorites tab
                        sortButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(activity, v);
                                MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.sort_alphabet_menu, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // A new DatabaseHandler is made for each menu click and
                                        // passed to the fragment's sort method along with the
                                        // chosen order.
                                        DatabaseHandler db = new DatabaseHandler(activity);
                                        switch (item.getItemId())
                                        {
                                            case R.id.sort_by_title_albums_menu:
                                                //sort album
                                                ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByAlbum(db);
                                                return  true;
                                            case com.google.android.material.R.id.spline:
                                                //sort artist
                                                ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByArtist(db);
                                                return  true;

                                            case androidx.appcompat.R.id.src_atop:
                                                //sort title
                                                ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByTitle(db);
                                                return  true;
                                            case com.google.android.material.R.id.spread:
                                                //sort duration
                                                ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).sortByDuration(db);
                                                return  true;

                                            default:
                                                return false;
                                        }
                                    }
                                });
                                popup.show();
                            }
                        });
                        //we make it visible
                        shuffleButton.setVisibility(View.VISIBLE);
                        // we hide it
                        shuffleButton.hide();
                        //set the image asset
                        shuffleButton.setImageResource(R.mipmap.ic_shuffle_white);
                        shuffleButton.show();
                        //this show the shuffle button
                        shuffleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //call to the fragment library
                                ((FragmentFavorites) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(1)).shuffleAllSongs();
                            }
                        });
                    }else {
                        sortButton.setVisibility(View.GONE);
                        shuffleButton.hide();
                    }

                    break;
                // In Audius mode page 2 is the Audius playlists tab, so the songs controls are
                // skipped and both buttons hidden.
                case 2:
                    //do the following if its not audius
                    if(!Utils.getInstance().isAudius())
                    {
                        //all songs
                        sortButton.setVisibility(View.VISIBLE);
                        //this is our implementation for the sort button on the songs tab
                        sortButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(activity, v);
                                MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.sort_alphabet_menu, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        DatabaseHandler db = new DatabaseHandler(activity);
                                        switch (item.getItemId())
                                        {
                                            case R.id.sort_by_title_albums_menu:
                                                //sort album
                                                ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByAlbum(db);
                                                return  true;
                                            case com.google.android.material.R.id.spline:
                                                //sort artist
                                                ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByArtist(db);
                                                return  true;

                                            case androidx.appcompat.R.id.src_atop:
                                                //sort title
                                                ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByTitle(db);
                                                return  true;
                                            case com.google.android.material.R.id.spread:
                                                //sort duration
                                                ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).sortByDuration(db);
                                                return  true;
                                            default:
                                                return false;
                                        }
                                    }
                                });
                                popup.show();
                            }
                        });
                        //we make it visible
                        shuffleButton.setVisibility(View.VISIBLE);
                        // we hide it
                        shuffleButton.hide();
                        //set the image asset
                        shuffleButton.setImageResource(R.mipmap.ic_shuffle_white);
                        shuffleButton.show();
                        //this show the shuffle button
                        shuffleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //call to the fragment library
                                ((FragmentSongs) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(2)).shuffleAllSongs();
                            }
                        });
                    }else {
                        sortButton.setVisibility(View.GONE);
                        shuffleButton.hide();
                    }

                    break;
                // Only reached in non-Audius mode, since Audius mode adds three pages; the albums
                // fragment receives a string key naming the sort mode instead of a database
                // handler.
                case 3:
                    //all albums
                    sortButton.setVisibility(View.VISIBLE);
                    //this is our implementaion for the sort button on the albums tab
                    sortButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(activity, v);
                            MenuInflater inflater = popup.getMenuInflater();
                            // Uses the album menu rather than the alphabet menu, so only its
                            // artist (split_action_bar) and title (src_in) items are handled.
                            inflater.inflate(R.menu.album_menu, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId())
                                    {

                                        case com.google.android.material.R.id.split_action_bar:
                                            //sort artist
                                            ((FragmentAlbums) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(3)).sortAlbums("albumsortmodebyartist");

                                            return  true;
                                        case androidx.appcompat.R.id.src_in:
                                            //sort title
                                            ((FragmentAlbums) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(3)).sortAlbums("albumsortmodebytitle");

                                            return  true;
                                        default:
                                            return false;
                                    }
                                }
                            });
                            popup.show();
                        }
                    });
                    //we hide it here well
                    shuffleButton.hide();

                    break;
                // The artist and SD card tabs have no sort or floating action, so both buttons are
                // hidden.
                case 4:
                    //artist tabs

                    sortButton.setVisibility(View.GONE);
                    shuffleButton.hide();
                    break;
                case 5:
                    //sd card
                    sortButton.setVisibility(View.GONE);
                    shuffleButton.hide();

                    break;
                // On the playlists tab the floating button becomes an add button with the add
                // icon, and its click asks the playlists fragment at index 6 to create a new
                // playlist.
                case 6:
                    // playlists
                    sortButton.setVisibility(View.GONE);
                    shuffleButton.setVisibility(View.VISIBLE);
                    // we hide it
                    shuffleButton.hide();
                    //set the image asset
                    shuffleButton.setImageResource(R.mipmap.ic_add_white);
                    shuffleButton.show();
                    //the button adds a new playlist on this tab
                    shuffleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //call to the fragment library
                            ((FragmentPlaylists) ((CustomPagerAdapter)viewPager.getAdapter()).getItem(6)).addNewPlaylist(activity);
                        }
                    });
                    break;
                // Page 7 hides both buttons like the other tabs without actions.
                case 7:
                    sortButton.setVisibility(View.GONE);
                    shuffleButton.hide();
                    break;



            }
        }
    }

    /**
     * Shrinks and fades pages as they slide: the centred page is full size and opaque, and a page
     * one full width away is at MIN_SCALE and MIN_ALPHA.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Positions below -1 or above 1 are pages fully off-screen, which are made transparent
            // so they cannot show through.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The translation moves the shrunk page back toward the centre. With width 1080,
                // height 1920 and scale 0.85, vertMargin is 144 and horzMargin 81, so a page at a
                // positive position gets translationX of -81 + 72 = -9.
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
     * Handles only request code 666: if the app may now write system settings, the default
     * ringtone is set to MainActivity.songUri, and any failure is printed rather than shown.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666) {
            if (Settings.System.canWrite(this)) {
                try
                {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            LibraryActivity.this, RingtoneManager.TYPE_RINGTONE,
                            MainActivity.songUri);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }



    }


    /**
     * this is the start search activity
     */
    private void startSearchActivity()
    {
        // Picks the search screen for the current mode, the Audius search in Audius mode and the
        // local search otherwise.
        Intent intent;
        if(Utils.getInstance().isAudius())
        {
            intent = new Intent(LibraryActivity.this,SearchAudiusActivity.class);
        }
        else {
            intent = new Intent(LibraryActivity.this,SearchActivity.class);
        }


        startActivity(intent);
    }
    /**
     * this is the setting activity
     */

    private void startSettingsActivity()
    {
        // Opens the settings screen on top of this one; onResume runs again on return and closes
        // any open options menu.
        Intent intent = new Intent(this,SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the screen for sending an email; this activity is not finished, so Back from there
     * returns here.
     */
    private void emailUs(){
        Intent intent = new Intent(LibraryActivity.this,SendEmailActivity.class);
        startActivity(intent);

    }


    /**
     * Opens a market search through a "market" URI; if no installed app can handle it,
     * startActivity throws and a toast is shown instead of crashing.
     */
    private void loadMoreApps(){
        Uri uri = Uri.parse("market://search?q=pub:sampledeveloper");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the rating dialog only when the stored count is exactly 5; a count of 4, 6 or 100 does
     * nothing, and the method never changes the count.
     */
    private void checkRating(int askToRateCount){

        switch (askToRateCount) {
            case 5:
                new RateAppDialog(this).show();
                break;
            case 100:
                break;
            default:
                break;

        }
    }
    /**
     * Both toggles check for null so they do nothing when called before onCreate has found the
     * progress bar.
     */
    public void hideProgressBar(){
        if(loadingContent != null)
        {
            loadingContent.setVisibility(View.GONE);
        }
    }
    public void showProgressBar(){
        if(loadingContent != null)
        {
            loadingContent.setVisibility(View.VISIBLE);
        }
    }
}
