/*
 * Drives the Audius streaming screens end to end under Robolectric against an AudiusStandIn server
 * that the class starts once and shares across tests. Its URL sits in the audius.api.url system
 * property from before the first test until after the last. Each test resets the app, taps the
 * stream button on the start screen to reach LibraryActivity, and follows the intents it fires to
 * the artist, playlist, search and now-playing screens. It checks the texts those screens show and
 * the song and position that a shuffle or a tap sends.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.model.SongModel;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import audius.standin.AudiusStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Streaming from Audius, against the stand-in server (stubs/audius/standin) that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class AudiusStreamingTest {
    /**
     * Static because the BeforeClass and AfterClass methods are static; one server serves every
     * test in the class.
     */
    private static AudiusStandIn standIn;
    private Application app;

    @BeforeClass
    public static void startStandIn() throws IOException {
        standIn = new AudiusStandIn(0, AudiusStandIn.DATA_FILE);
        System.setProperty("audius.api.url", standIn.url());
    }

    @AfterClass
    public static void stopStandIn() {
        // The property is cleared before the server stops, so later test classes in the same JVM
        // don't read the URL of a stopped server.
        System.clearProperty("audius.api.url");
        standIn.stop();
    }

    @Before
    public void setUp() {
        // The reset runs before the application is fetched, so app is the one the test then uses
        // for the package manager, system services and strings.
        TestUtil.resetApp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void streamButtonOpensAudiusLibraryWithTrendingTracks() {
        LibraryActivity library = openAudiusLibrary();

        // waitForTexts waits until both track titles show and returns all texts on screen; the tab
        // titles are then checked in that same list, and Favorites must be absent.
        List<String> shown = TestUtil.waitForTexts(library, "Harbor Fog", "Neon Rain");
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tracks", "Artists", "Playlists")));
        assertFalse(shown.toString(), shown.contains("Favorites"));
    }

    @Test
    public void streamButtonWithoutNetworkStaysAndResetsTheButton() {
        // Setting no active network makes the stream tap fail its connectivity check, so the
        // screen must stay and the button label must be restored.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());

        main.findViewById(R.id.streaming_music_button_main_activity).performClick();

        assertEquals(app.getString(R.string.stream_music_main_activity),
                ((TextView) main.findViewById(R.id.select_streaming_main_activity)).getText().toString());
        // Pending work is run before checking started activities, so a start posted after the
        // click would still be caught.
        TestUtil.idle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void artistsTabOpensArtistScreenWithItsTracksAndShuffleStartsOne() {
        LibraryActivity library = openAudiusLibrary();
        TestUtil.tapText(library, "Artists");
        // The Tracks tab shows artist names too: wait for the Artists list itself.
        View artists = library.findViewById(R.id.id_recycle_view_artist_audius_fragment);
        // The condition is polled until true; the second lambda only builds the failure message.
        TestUtil.waitFor(() -> TestUtil.find(artists, "Kito Marsh") != null, () -> "Kito Marsh in the Artists tab");

        TestUtil.tapRow(artists, "Kito Marsh");
        ArtistDetailsAudiusActivity artist = TestUtil.start(ArtistDetailsAudiusActivity.class, TestUtil.waitForStartedActivity(library));
        List<String> shown = TestUtil.waitForTexts(artist, "Harbor Fog", "Paper Boats");
        // Neon Rain is in the trending list but not by this artist, so it must not appear.
        assertFalse(shown.toString(), shown.contains("Neon Rain"));

        // Two songs: the random start index is 0 or 1; either way the song sent is the one shown.
        artist.findViewById(R.id.shuffle_button_new_artist_audius_details_activity).performClick();
        assertShuffleStartsTheSongNowPlayingShows(artist);

        // An artist whose tracks the server can't give shows none of the previous artist's.
        ArtistDetailsAudiusActivity unknown = TestUtil.start(ArtistDetailsAudiusActivity.class,
                new Intent(app, ArtistDetailsAudiusActivity.class).putExtra("ARTIST_ID", "no-such-user"));
        View loading = unknown.findViewById(R.id.loading_content_new_artist_audius_details_activity);
        TestUtil.waitFor(() -> loading.getVisibility() == View.GONE, () -> "the tracks to load");
        assertFalse(TestUtil.texts(unknown.getWindow().getDecorView()).contains("Harbor Fog"));
    }

    @Test
    public void playlistsTabOpensPlaylistScreenWithItsTracksAndAnEmptyOneShowsNone() {
        LibraryActivity library = openAudiusLibrary();
        TestUtil.tapText(library, "Playlists");
        TestUtil.waitForTexts(library, "Hot & New Synth", "Hot & New Demos");

        TestUtil.tapRow(library.getWindow().getDecorView(), "Hot & New Synth");
        PlaylistDetailsAudiusNewActivity playlist = TestUtil.start(PlaylistDetailsAudiusNewActivity.class, TestUtil.waitForStartedActivity(library));
        TestUtil.waitForTexts(playlist, "Neon Rain", "Slow Orbit", "Neon Lights");
        // Three songs: the start index is 0, 1 or 2 at random; each time the song sent is the one shown.
        for (int i = 0; i < 20; i++) {
            playlist.findViewById(R.id.shuffle_button_new_playlist_details_audius_activity).performClick();
            // The helper takes the next started service and activity off their queues, so each
            // press is checked against its own intents.
            assertShuffleStartsTheSongNowPlayingShows(playlist);
        }

        // The second playlist is tapped in the library window, which is still built, so its
        // started intent is read from library again.
        TestUtil.tapRow(library.getWindow().getDecorView(), "Hot & New Demos");
        PlaylistDetailsAudiusNewActivity empty = TestUtil.start(PlaylistDetailsAudiusNewActivity.class, TestUtil.waitForStartedActivity(library));
        TestUtil.waitFor(() -> empty.findViewById(R.id.loading_content_new_playlist_details_audius_activity).getVisibility() == View.GONE, () -> "loading");
        // For the empty playlist the no-songs view shows and no track from the first playlist is
        // left.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_songs_in_list_new_playlist_details_audius_activity).getVisibility());
        assertFalse(TestUtil.texts(empty.getWindow().getDecorView()).contains("Neon Rain"));

        // Opened again in the same process, the library shows the playlists it already loaded.
        LibraryActivity again = openAudiusLibrary();
        TestUtil.tapText(again, "Playlists");
        TestUtil.waitForTexts(again, "Hot & New Synth", "Hot & New Demos");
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
        List<String> shown = TestUtil.waitForTexts(search, "Neon Rain");
        assertFalse(shown.toString(), shown.contains("Neon Lights"));

        input.setText("");
        // After pending work runs, the results list must hold no text at all; comparing with an
        // empty list puts any leftovers in the failure message.
        TestUtil.idle(0);
        assertEquals(new ArrayList<String>(), TestUtil.texts(results));
    }

    @Test
    public void tappingATrackPlaysItsStreamAndNowPlayingShowsIt() {
        LibraryActivity library = openAudiusLibrary();
        TestUtil.waitForTexts(library, "Harbor Fog");
        List<DataSource> dataSources = new ArrayList<>();
        // Records each data source given to a shadow MediaPlayer; MediaInfo(5000, 0) gives it a
        // 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            dataSources.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });

        TestUtil.tapRow(library.getWindow().getDecorView(), "Harbor Fog");
        // Robolectric only records started services, so the test builds MusicService from the
        // recorded intent and runs onStartCommand itself with flags 0 and start id 1.
        Robolectric.buildService(MusicService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestUtil.idle(0);

        // The expected URL must match exactly, including "?&": server URL, the track path for id
        // t3 and the app_name parameter.
        String stream = standIn.url() + "/v1/tracks/t3/stream?&app_name=com.nortatro.musicplayerflatdesign";
        // A singleton list means exactly one data source was set, so the tap played the stream
        // once.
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
        // SONG comes from the next started service and SONG_POSITION from the next started
        // activity, with -1 if the extra is absent. For position 1 the title of the second
        // selected song in SongsProvider must equal the sent song's title.
        SongModel sent = (SongModel) shadowOf(app).getNextStartedService().getSerializableExtra("SONG");
        int position = shadowOf(activity).getNextStartedActivity().getIntExtra("SONG_POSITION", -1);
        assertTrue("no song sent", sent != null);
        assertEquals(SongsProvider.getInstance().getSelectedSongs().get(position).getTitle(), sent.getTitle());
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
}
