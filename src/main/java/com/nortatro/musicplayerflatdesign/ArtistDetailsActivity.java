/*
 * Shows one artist's songs and, outside Audius mode, albums in a swipeable tab pager, with a
 * shuffle button that turns the artist's songs into a play queue and starts playback. The artist
 * title, ID, origin and streaming flag come from the saved bundle when the activity is recreated.
 * Otherwise they come from intent extras, falling back to default SharedPreferences, and the
 * title, ID and origin are written back to preferences so a later launch can recover them. A local
 * broadcast receiver is registered in onCreate and unregistered in onDestroy. It records the
 * now-playing position and play statistics and tells the songs tab to refresh.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.nortatro.abstractclasses.MyActivity;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;
import com.nortatro.utils.SlidingTabLayout;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArtistDetailsActivity extends MyActivity {

    /**
     * Holds "yes" when the artist comes from a streamed song, which hides the shuffle button. It
     * is null until onCreate fills it from the bundle, the "STREAMING_SONG" extra or preferences.
     */
    private String streamingSong;
    private RelativeLayout mainLayout;
    private TextView artistName;
    private ImageView shuffleButton;
    private CustomPagerAdapter mCustomPagerAdapter;
    private ViewPager viewPager;
    private ArtistSongsTabActivity artistSongsTabActivity;
    private ArtistAlbumTabActivity artistAlbumTabActivity;
    private SlidingTabLayout tabs;
    private AppBarLayout appBarLayout;
    /**
     * These three default to empty strings. If the intent carries no extras at all, they keep that
     * value, because the preference fallbacks in onCreate run only when a value is null.
     */
    private String artistTitle = "";
    private String artistID = "";
    private String startedFrom = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used as the event name for every event reportFirebaseEvent logs; the key/value pair goes in
     * the event's parameters.
     */
    private String fireBaseActivityTitle = "artist_details_activity";

    public ArtistDetailsActivity() {
        this.streamingSong = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_artist_details_activity);

        mFirebaseAnalytics =  FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        // The "awakegeneral" preference keeps the screen on while this activity is in front.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("awakegeneral", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Typeface tf = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
        artistName = findViewById(R.id.artist_name_new_artist_details_activity);
        artistName.setTypeface(tf);
        mainLayout = findViewById(R.id.main_layout_new_artist_details_activity);
        shuffleButton = findViewById(R.id.shuffle_button_new_artist_details_activity);

        // Audius mode hides shuffle here and also leaves out the albums tab below, so the pager
        // then has a single page.
        if(Utils.getInstance().isAudius()){
            shuffleButton.setVisibility(View.GONE);
        }

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             shuffleSongs();
            }
        });

        // A recreated activity restores the title, origin, artist ID and streaming flag from the
        // bundle rather than reading them again from preferences.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            startedFrom = savedInstanceState.getString("started_from");
            artistTitle = savedInstanceState.getString("artist_title");
            // If the bundle has no "artist_id", the current value is kept, which is the
            // empty-string default.
            artistID = savedInstanceState.getString("artist_id", artistID);
            this.streamingSong = savedInstanceState.getString("streaming_song");
        } else {
            // When extras exist but lack a key, getString returns null and the preference fallback
            // below supplies the last stored value, or "" if none was stored.
            if (getIntent() != null && getIntent().getExtras() != null) {
                artistTitle = getIntent().getExtras().getString("ARTIST_TITLE");
            }

            if (artistTitle == null) {
                artistTitle = PreferenceManager.getDefaultSharedPreferences(this).getString("artiststitleartistdetails", "");
            }
            if (getIntent() != null && getIntent().getExtras() != null) {
                artistID = getIntent().getExtras().getString("ARTIST_ID");
            }

            if (artistID == null) {
                artistID = PreferenceManager.getDefaultSharedPreferences(this).getString("artistidartistdetails", "");
            }

            if (getIntent() != null && getIntent().getExtras() != null) {
                startedFrom = getIntent().getExtras().getString("STARTED_FROM");
            }

            if (startedFrom == null) {
                startedFrom = PreferenceManager.getDefaultSharedPreferences(this).getString("artistdetaislstartedfrom", "");
            }

            if (getIntent() != null && getIntent().getExtras() != null) {
                this.streamingSong = getIntent().getExtras().getString("STREAMING_SONG");
            }

            if (this.streamingSong == null) {
                this.streamingSong = PreferenceManager.getDefaultSharedPreferences(this).getString("artistdetailsstrasmingsong", "");
            }
        }
        // Stores the resolved values right away, so preferences match what this screen shows even
        // after a recreation.
        writeToSharedPreferences();

        artistName.setText(this.artistTitle);

        // An empty string from the preference fallback does not equal "yes", so the button stays
        // visible in that case.
        if (this.streamingSong != null && this.streamingSong.equals("yes")) {
            shuffleButton.setVisibility(View.GONE);
        }


        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_new_artist_details_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_new_artist_details_activity);
        toolbar.setTitle(this.artistTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        viewPager = (ViewPager) findViewById(R.id.viewpager_new_artist_details_activity);

        // Songs are always page 0. Albums, when added, are page 1, so setCurrentItem(0) opens on
        // songs.
        mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), this);
        artistSongsTabActivity = new ArtistSongsTabActivity();
        mCustomPagerAdapter.addFragment(artistSongsTabActivity, getResources().getString(R.string.library_activity_songs));
        if(!Utils.getInstance().isAudius()){
            artistAlbumTabActivity = new ArtistAlbumTabActivity();
            mCustomPagerAdapter.addFragment(artistAlbumTabActivity, getResources().getString(R.string.library_activity_albums));
        }

        viewPager.setAdapter(mCustomPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        tabs = (SlidingTabLayout) findViewById(R.id.tabs_new_artist_details_activity);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.amber_material_500));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);
        // The adapter's page-change callbacks have empty bodies, so page changes trigger nothing
        // extra here.
        tabs.setOnPageChangeListener(mCustomPagerAdapter);

        // Registered on each onCreate; the matching unregister in onDestroy stops the receiver
        // from outliving the activity.
        LocalBroadcastManager.getInstance(ArtistDetailsActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("musicservicetonaowplaying"));
    }


    /**
     * On each "musicservicetonaowplaying" broadcast, stores the song position, asks the songs tab
     * to refresh, and updates play counter, play date and last-clicked path for the song at that
     * position in SongsProvider's selected list.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without extras throws here; the catch below swallows it, and nothing
                // has been written yet.
                int songPosition = intent.getExtras().getInt("songPosition");
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
                // Nothing is committed until apply() at the end. If a later step throws, this
                // position write is dropped along with the path.
                editor.putInt("songpositionnowplaying", songPosition);

                Intent artistDetailsToSongsTab = new Intent("artistdetailstosongstab");
                artistDetailsToSongsTab.putExtra("refresh", "true");
                LocalBroadcastManager.getInstance(ArtistDetailsActivity.this).sendBroadcast(artistDetailsToSongsTab);

                SongModel s;

                // A one-song queue always uses index 0, whatever position arrives. Otherwise a
                // position past the list end throws IndexOutOfBoundsException, which the catch
                // absorbs.
                if (SongsProvider.getInstance().getSelectedSongs().size() == 1) {
                    s = SongsProvider.getInstance().getSelectedSongs().get(0);
                } else {
                    s = SongsProvider.getInstance().getSelectedSongs().get(songPosition);
                }
                // Streamed songs have no local database row to update, so only local files get
                // their counter and date bumped.
                if(!s.isStreamed()){
                    DatabaseHandler db = new DatabaseHandler(ArtistDetailsActivity.this);
                    db.incrementSongsPlayCounter(s.getSongPath());
                    db.addNowPlayDate(s.getSongPath());
                    db.close();
                }


                editor.putString("previouslyclickedsonglistitem", s.getSongPath());
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow saves state and then behaves like the back button, which saves it
        // once more in onBackPressed.
        if (id == android.R.id.home) {
            writeToSharedPreferences();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fragments are created up front and kept in parallel lists, so getItem hands back the same
     * instance each time and the title lists stay index-aligned with the fragments.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        Context mContext;
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * Reference to the page the pager last made primary; null until setPrimaryItem first runs.
         */
        Fragment mCurrentFragment;

        public CustomPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The comparison is by reference, so the field changes only when a different fragment
            // becomes primary.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The banner shows only when a network is available; otherwise it is hidden and no ad
        // request is made.
        AdView mAdView = (AdView) findViewById(R.id.adView_new_artist_details_activity);


        if(Utils.getInstance().isNetworkAvailable()){
            mAdView.setVisibility(View.VISIBLE);

            // When "issongloaded" is false, the banner is pinned to the bottom of its parent.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("issongloaded", false)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mAdView.setLayoutParams(params);
            }


            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }


    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(ArtistDetailsActivity.this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        writeToSharedPreferences();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The keys must match those read in onCreate, or a recreated activity restores nulls.
        savedInstanceState.putString("started_from", startedFrom);
        savedInstanceState.putString("artist_title", artistTitle);
        savedInstanceState.putString("artist_id", artistID);
        savedInstanceState.putString("streaming_song", streamingSong);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-obtains the analytics instance if it is missing, so reportFirebaseEvent can log after
        // resuming.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }

        // Each time the activity resumes, it asks the songs tab to refresh, so the list reflects
        // playback that changed while it was hidden.
        Intent artistDetailsToSongsTab = new Intent("artistdetailstosongstab");
        artistDetailsToSongsTab.putExtra("refresh", "true");
        LocalBroadcastManager.getInstance(ArtistDetailsActivity.this).sendBroadcast(artistDetailsToSongsTab);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only on API 23 and up. After the user returns from the write-settings screen,
        // MainActivity.songUri becomes the default ringtone if the permission was granted; a
        // failure is only printed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == MainActivity.ACTION_MANAGE_WRITE_SETTINGS) {
                if (Settings.System.canWrite(this)) {
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }




    /**
     * Shrinks and fades the pages next to the centred one as they slide. Pages more than one width
     * away are made fully transparent.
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
                // Example: at position 0.1, scaleFactor = max(0.85, 0.9) = 0.9, so each margin is
                // 5% of the page size and alpha = 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67. From
                // |position| 0.15 to 1, the scale stays at 0.85 and alpha at 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Pages on the left move right and pages on the right move left, pulling the
                    // shrunken page back toward the centre.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }


    /**
     * apply() writes asynchronously. Only title, origin and ID are stored here; the streaming flag
     * is left as it is in preferences.
     */
    private void writeToSharedPreferences() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        editor.putString("artiststitleartistdetails", artistTitle);
        editor.putString("artistdetaislstartedfrom", startedFrom);
        editor.putString("artistidartistdetails", artistID);

        editor.apply();
    }

    /**
     * Replaces the selected-songs queue with this artist's songs, picks a random start index and
     * stores it with the shuffle flag. It then starts MusicService with PLAY_FROM_START and opens
     * NowPlayingActivity at that index.
     */
    private void shuffleSongs() {

        reportFirebaseEvent("button_pressed", "shuffle_songs");
        int shufflePosition;
        DatabaseHandler db = new DatabaseHandler(this);
        // The selected-songs table is cleared and refilled with this artist's songs sorted by
        // title, and SongsProvider is given the same list. Together they are the queue that the
        // music service and now-playing screen read.
        db.deleteAllSelectedSongs();

        // The artist is matched by title, not artistID.
        db.addSelectedSongs(db.getAllSongsByArtist(this.artistTitle, "artistsongssortbytitle"));
        SongsProvider.getInstance().setSelectedSongs(db.getAllSelectedSongs());

        Random r = new Random();
        // With 12 songs, nextInt gives an index from 0 to 11. With zero or one song the start is
        // 0, since nextInt(0) would throw.
        if (db.getAllSelectedSongs().size() > 1) {
            shufflePosition = r.nextInt(db.getAllSelectedSongs().size());
        } else {
            shufflePosition = 0;
        }

        // The position and shuffle flag are stored before the service starts, so both are in place
        // when it is launched.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
        editor.putInt("musicservicesongposition", shufflePosition);
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();

        Intent intent2 = new Intent(ArtistDetailsActivity.this, MusicService.class);
        intent2.setAction("PLAY_FROM_START");
        // When the list is empty, no SONG extra is attached and the service gets only the action.
        if (shufflePosition > 0) {
            intent2.putExtra("SONG", db.getAllSelectedSongs().get(shufflePosition));
        } else if (db.getAllSelectedSongs().size() > 0) {
            intent2.putExtra("SONG", db.getAllSelectedSongs().get(0));
        }
        // From Android O on, a service is started with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent2);
        } else {
            startService(intent2);
        }

        Intent intent = new Intent(ArtistDetailsActivity.this, NowPlayingActivity.class);

        // The index is never negative, so both branches pass shufflePosition as it is.
        if (shufflePosition > 0) {
            intent.putExtra("SONG_POSITION", shufflePosition);
        } else {
            intent.putExtra("SONG_POSITION", 0);
        }
        intent.putExtra("IS_LIST_VISIBLE", true);
        intent.putExtra("IS_SONG_PLAYING", true);
        intent.putExtra("REGULAR_GO_BACK", true);
        startActivity(intent);
        // Closed only after the last getAllSelectedSongs read above.
        db.close();
    }


    private void reportFirebaseEvent(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        // Before onCreate or onResume sets the analytics instance, it is null and the event is
        // dropped.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, params);
        }
    }
}
