/*
 * Plays three songs through the music service under Robolectric, using PlayerHost. Playback is
 * driven from the library tabs, search results, NowPlayingActivity, the library's mini-player, the
 * notification's buttons and the headphones-unplugged broadcast. Each test checks the path, player
 * state and position the host reports. Taps are followed by host.runService() so the service
 * handles the intent before anything is asserted; tap and tapNotification bundle that pair.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortatro.database.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local playback from the library tabs, NowPlayingActivity, the mini-player and the notification. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest {
    /**
     * Set up freshly for each test and stopped after it. Its app field is the context for intents,
     * broadcasts and the database.
     */
    private PlayerHost host;
    private LibraryActivity library;

    @Before
    public void setUp() {
        TestUtil.resetApp();
        // The queue order Alpha, Beta, Gamma sets every next and previous expectation below. For
        // example, next from Beta gives Gamma.
        host = new PlayerHost().songs(
                "Alpha", "Artist A", "Album A", "/music/alpha.mp3",
                "Beta", "Artist B", "Album B", "/music/beta.mp3",
                "Gamma", "Artist C", "Album C", "/music/gamma.mp3");
        library = TestUtil.start(LibraryActivity.class, new Intent(host.app, LibraryActivity.class));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Only for ids of TextViews; any other view type fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.runService();
    }

    @Test
    public void tapInSongsTabPlaysTheSongAndNowPlayingShowsIt() {
        host.playFromSongsTab(library, "Beta");

        assertEquals("/music/beta.mp3", host.playing());
        assertEquals(State.STARTED, host.state());
        assertEquals("Beta", text(library, R.id.song_title_library));
        assertEquals("Beta", text(PlayerHost.openNowPlaying(library), R.id.songs_title_now_playing));
    }

    @Test
    public void aClosedLibraryScreenNoLongerCountsPlays() {
        // A second LibraryActivity runs its whole life and is destroyed. Playing Beta must then
        // count once, not once per screen ever opened.
        Robolectric.buildActivity(LibraryActivity.class, new Intent(host.app, LibraryActivity.class)).setup().pause().stop().destroy();
        host.playFromSongsTab(library, "Beta");

        DatabaseHandler db = new DatabaseHandler(host.app);
        assertEquals(1, db.getSongByPath("/music/beta.mp3").getPlayedCount());
        db.close();
    }

    @Test
    public void nowPlayingControlsDriveTheService() {
        host.playFromSongsTab(library, "Beta");
        NowPlayingActivity nowPlaying = PlayerHost.openNowPlaying(library);

        tap(nowPlaying, R.id.fast_forward_image_now_playing);
        assertEquals("/music/gamma.mp3", host.playing());
        assertEquals("Gamma", text(nowPlaying, R.id.songs_title_now_playing));
        // From Gamma, two steps back give Beta, then Alpha.
        tap(nowPlaying, R.id.fast_rewind_image_now_playing);
        tap(nowPlaying, R.id.fast_rewind_image_now_playing);
        assertEquals("/music/alpha.mp3", host.playing());

        tap(nowPlaying, R.id.play_pause_image_now_playing);
        assertEquals(State.PAUSED, host.state());
        tap(nowPlaying, R.id.play_pause_image_now_playing);
        assertEquals(State.STARTED, host.state());

        SeekBar seekBar = nowPlaying.findViewById(R.id.song_progress_bar_now_playing);
        // setProgress does not fire the touch callbacks, so onStopTrackingTouch is called by hand
        // to make the seek.
        seekBar.setProgress(50);
        nowPlaying.onStopTrackingTouch(seekBar);
        host.runService();
        // Progress 50 is expected to seek to 90000 ms.
        assertEquals(90000, host.position());
    }

    @Test
    public void repeatReplaysAndShuffleDrawsWhenASongEnds() {
        host.playFromSongsTab(library, "Alpha");
        NowPlayingActivity nowPlaying = PlayerHost.openNowPlaying(library);

        // Ending Alpha with repeat off moves on to Beta.
        host.complete();
        assertEquals("/music/beta.mp3", host.playing());
        // With repeat on, ending Beta replays Beta.
        tap(nowPlaying, R.id.repeat_song_now_playing);
        host.complete();
        assertEquals("/music/beta.mp3", host.playing());
        // A second repeat tap is expected to turn it off again, so that shuffle can leave Beta.
        tap(nowPlaying, R.id.repeat_song_now_playing);
        tap(nowPlaying, R.id.shuffle_list_now_playing);
        // Shuffle picks at random, so the test lets up to 60 songs end while waiting for Gamma.
        // The bound keeps the loop finite.
        for (int i = 0; i < 60 && !host.playing().equals("/music/gamma.mp3"); i++)
            host.complete();
        assertEquals("/music/gamma.mp3", host.playing());
    }

    @Test
    public void miniPlayerPlaysNextPreviousAndPauses() {
        host.playFromSongsTab(library, "Beta");

        tap(library, R.id.fast_forward_button_library);
        assertEquals("/music/gamma.mp3", host.playing());
        tap(library, R.id.fast_rewind_button_library);
        assertEquals("/music/beta.mp3", host.playing());
        assertEquals("Beta", text(library, R.id.song_title_library));

        tap(library, R.id.play_pause_button_library);
        assertEquals(State.PAUSED, host.state());
        tap(library, R.id.play_pause_button_library);
        assertEquals(State.STARTED, host.state());

        // Two quick taps on next, before the service answers, step two songs on.
        library.findViewById(R.id.fast_forward_button_library).performClick();
        tap(library, R.id.fast_forward_button_library);
        assertEquals("/music/alpha.mp3", host.playing());

        // After the app's process restarts the queue is empty: play and previous start nothing.
        tap(library, R.id.play_pause_button_library);
        TestUtil.resetApp();
        LibraryActivity restarted = TestUtil.start(LibraryActivity.class, new Intent(host.app, LibraryActivity.class));
        restarted.findViewById(R.id.play_pause_button_library).performClick();
        restarted.findViewById(R.id.fast_rewind_button_library).performClick();
        // Neither play nor previous may start the service with an empty queue.
        assertNull(shadowOf(host.app).getNextStartedService());
    }

    @Test
    public void notificationButtonsPlayNextPreviousAndPause() {
        host.playFromSongsTab(library, "Beta");

        tapNotification(R.id.fast_forward_notification);
        assertEquals("/music/gamma.mp3", host.playing());
        tapNotification(R.id.fast_rewind_notification);
        assertEquals("/music/beta.mp3", host.playing());
        // Thirty seconds of Beta play out, so the position after pause and resume must be at least
        // 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tapNotification(R.id.play_pause_notification);
        assertEquals(State.PAUSED, host.state());
        tapNotification(R.id.play_pause_notification);
        assertEquals(State.STARTED, host.state());
        assertEquals("/music/beta.mp3", host.playing());
        assertTrue("play resumes where the pause left off", host.position() >= 30000);
    }

    @Test
    public void unpluggingHeadphonesPausesOnlyWhenTheSettingIsTicked() {
        host.playFromSongsTab(library, "Beta");
        library.findViewById(R.id.more_button_library).performClick();
        library.findViewById(R.id.settings_library).performClick();
        // Settings opens from the activity the library last started.
        SettingsActivity settings = TestUtil.start(SettingsActivity.class, shadowOf(library).getNextStartedActivity());
        Intent unplugged = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // With the box unticked, the noisy broadcast must leave playback running.
        host.app.sendBroadcast(unplugged);
        TestUtil.idle(0);
        assertEquals("box unticked", State.STARTED, host.state());
        settings.findViewById(R.id.headphones_disconnected_value_settings_activity).performClick();
        host.app.sendBroadcast(unplugged);
        TestUtil.idle(0);
        assertEquals("box ticked", State.PAUSED, host.state());
    }

    private void tapNotification(int buttonId) {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification as the player's.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // apply inflates the notification's RemoteViews into real views, so a button in them can
        // be clicked.
        notification.contentView.apply(host.app, new FrameLayout(host.app)).findViewById(buttonId).performClick();
        host.runService();
    }

    @Test
    public void tapInRecentTabShowsTheMiniPlayerAndPlaysWithinTheRecentList() {
        TestUtil.tapText(library, "Recent");
        // The list lives inside the Recent fragment page, which PlayerHost.page finds.
        ListView recent = PlayerHost.page(library, FragmentRecent.class).findViewById(R.id.songs_list_recent_fragment);
        PlayerHost.tapListRow(recent, "Beta");
        host.runService();

        assertEquals("/music/beta.mp3", host.playing());
        // A tap from the Recent tab must also reveal the library's mini-player container.
        assertEquals(View.VISIBLE, library.findViewById(R.id.fragment_container_library_activity).getVisibility());
        assertEquals("Beta", text(library, R.id.song_title_library));
        // Next from Beta gives Gamma here as well.
        tap(library, R.id.fast_forward_button_library);
        assertEquals("/music/gamma.mp3", host.playing());
    }

    @Test
    public void tapInSearchResultsShowsTheMiniPlayer() {
        library.findViewById(R.id.search_library).performClick();
        SearchActivity search = TestUtil.start(SearchActivity.class, shadowOf(library).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_input_search_activity)).setText("Gam");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the results out
        ListView results = search.findViewById(R.id.search_songs_list_search_activity);
        // The results list is expected to hold Gamma for the query "Gam".
        PlayerHost.tapListRow(results, "Gamma");
        host.runService();

        assertEquals("/music/gamma.mp3", host.playing());
        // Picking a search result also shows the mini-player on the library screen underneath.
        assertEquals(View.VISIBLE, library.findViewById(R.id.fragment_container_library_activity).getVisibility());
        assertEquals("Gamma", text(library, R.id.song_title_library));
    }
}
