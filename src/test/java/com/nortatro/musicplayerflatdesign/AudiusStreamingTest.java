package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import audius.standin.AudiusStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: streaming from Audius, against the stand-in server (stubs/audius/standin) that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class AudiusStreamingTest {
    private static AudiusStandIn standIn;
    private Application app;

    @BeforeClass
    public static void startStandIn() throws IOException {
        standIn = new AudiusStandIn(0, AudiusStandIn.DATA_FILE);
        System.setProperty("audius.api.url", standIn.url());
    }

    @AfterClass
    public static void stopStandIn() {
        System.clearProperty("audius.api.url");
        standIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons();
    }

    /**
     * Both singletons outlive a test's Application: each test starts, and leaves the next one, a
     * fresh app's state (Utils keeps the first Application's preferences and the chosen source,
     * AudiusController its endpoints and lists).
     */
    @After
    public void resetSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[]{Utils.class, AudiusController.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void streamButtonOpensAudiusLibraryWithTrendingTracks() {
        LibraryActivity library = openAudiusLibrary();

        List<String> shown = waitForTexts(library, "Harbor Fog", "Neon Rain");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tracks", "Artists", "Playlists")));
        assertFalse(shown.toString(), shown.contains("Favorites"));
    }

    @Test
    public void streamButtonWithoutNetworkStaysAndResetsTheButton() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());

        main.findViewById(R.id.streaming_music_button_main_activity).performClick();

        assertEquals(app.getString(R.string.stream_music_main_activity),
                ((TextView) main.findViewById(R.id.select_streaming_main_activity)).getText().toString());
        TestUtil.idle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void artistsTabOpensArtistScreenWithItsTracksAndShuffleStartsOne() {
        LibraryActivity library = openAudiusLibrary();
        TestUtil.tapText(library, "Artists");
        // The Tracks tab shows artist names too: wait for the Artists list itself.
        View artists = library.findViewById(R.id.id_recycle_view_artist_audius_fragment);
        waitFor(() -> find(artists, "Kito Marsh") != null, "Kito Marsh in the Artists tab");

        tapRow(artists, "Kito Marsh");
        ArtistDetailsAudiusActivity artist = TestUtil.start(ArtistDetailsAudiusActivity.class, TestUtil.waitForStartedActivity(library));
        List<String> shown = waitForTexts(artist, "Harbor Fog", "Paper Boats");
        assertFalse(shown.toString(), shown.contains("Neon Rain"));

        // Two songs: the random start index is always 0, which must still send that song.
        artist.findViewById(R.id.shuffle_button_new_artist_audius_details_activity).performClick();
        assertShuffleStartsTheSongNowPlayingShows(artist);
    }

    @Test
    public void playlistsTabOpensPlaylistScreenWithItsTracksAndAnEmptyOneShowsNone() {
        LibraryActivity library = openAudiusLibrary();
        TestUtil.tapText(library, "Playlists");
        waitForTexts(library, "Hot & New Synth", "Hot & New Demos");

        tapRow(library.getWindow().getDecorView(), "Hot & New Synth");
        PlaylistDetailsAudiusNewActivity playlist = TestUtil.start(PlaylistDetailsAudiusNewActivity.class, TestUtil.waitForStartedActivity(library));
        waitForTexts(playlist, "Neon Rain", "Slow Orbit", "Neon Lights");
        // Three songs: the start index is 0 or 1 at random; each time the song sent is the one shown.
        for (int i = 0; i < 20; i++) {
            playlist.findViewById(R.id.shuffle_button_new_playlist_details_audius_activity).performClick();
            assertShuffleStartsTheSongNowPlayingShows(playlist);
        }

        tapRow(library.getWindow().getDecorView(), "Hot & New Demos");
        PlaylistDetailsAudiusNewActivity empty = TestUtil.start(PlaylistDetailsAudiusNewActivity.class, TestUtil.waitForStartedActivity(library));
        waitFor(() -> empty.findViewById(R.id.loading_content_new_playlist_details_audius_activity).getVisibility() == View.GONE, "loading");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_songs_in_list_new_playlist_details_audius_activity).getVisibility());
        assertFalse(TestUtil.texts(empty.getWindow().getDecorView()).contains("Neon Rain"));
    }

    @Test
    public void searchFindsATwoWordTitleAndAnEmptyQueryShowsNothing() {
        LibraryActivity library = openAudiusLibrary();
        library.findViewById(R.id.more_button_library).performClick();
        library.findViewById(R.id.search_library).performClick();
        SearchAudiusActivity search = TestUtil.start(SearchAudiusActivity.class, TestUtil.waitForStartedActivity(library));
        TextView input = search.findViewById(R.id.search_input_search_audius_activity);
        View results = search.findViewById(R.id.search_songs_list_search_audius_activity);

        input.setText("neon rain");
        List<String> shown = waitForTexts(search, "Neon Rain");
        assertFalse(shown.toString(), shown.contains("Neon Lights"));

        input.setText("");
        TestUtil.idle(0);
        assertEquals(new ArrayList<String>(), TestUtil.texts(results));
    }

    @Test
    public void tappingATrackPlaysItsStreamAndNowPlayingShowsIt() {
        LibraryActivity library = openAudiusLibrary();
        waitForTexts(library, "Harbor Fog");
        List<DataSource> dataSources = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            dataSources.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });

        tapRow(library.getWindow().getDecorView(), "Harbor Fog");
        Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestUtil.idle(0);

        String stream = standIn.url() + "/v1/tracks/t3/stream?&app_name=com.nortatro.musicplayerflatdesign";
        assertEquals(Collections.singletonList(DataSource.toDataSource(stream)), dataSources);
        library.getNowPlayingFragmentHolder().performClick();
        NowPlayingActivity nowPlaying = TestUtil.start(NowPlayingActivity.class, TestUtil.waitForStartedActivity(library));
        assertEquals("Harbor Fog", ((TextView) nowPlaying.findViewById(R.id.songs_title_now_playing)).getText().toString());
    }

    /** Taps stream music on the start screen and opens the library it starts. */
    private LibraryActivity openAudiusLibrary() {
        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());
        main.findViewById(R.id.streaming_music_button_main_activity).performClick();
        Intent started = TestUtil.waitForStartedActivity(main);
        assertEquals(LibraryActivity.class.getName(), started.getComponent().getClassName());
        return TestUtil.start(LibraryActivity.class, started);
    }

    private void assertShuffleStartsTheSongNowPlayingShows(Activity activity) {
        SongModel sent = (SongModel) shadowOf(app).getNextStartedService().getSerializableExtra("SONG");
        int position = shadowOf(activity).getNextStartedActivity().getIntExtra("SONG_POSITION", -1);
        assertTrue("no song sent", sent != null);
        assertEquals(SongsProvider.getInstance().getSelectedSongs().get(position).getTitle(), sent.getTitle());
    }

    /** Runs the main looper until the activity shows all these texts (the loaders answer on background threads). */
    private static List<String> waitForTexts(Activity activity, String... texts) {
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            shown.addAll(TestUtil.texts(activity.getWindow().getDecorView()));
            return shown.containsAll(Arrays.asList(texts));
        }, shown);
        return shown;
    }

    private static void waitFor(BooleanSupplier condition, Object shown) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; shown: " + shown);
            TestUtil.idle(10);
        }
    }

    /** Taps the list row that shows this text: the nearest enclosing view that takes clicks. */
    private static void tapRow(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        TestUtil.idle(0);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
}
