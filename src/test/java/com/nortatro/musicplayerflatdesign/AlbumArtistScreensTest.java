/*
 * Drives the album and artist detail screens through Robolectric over the three songs LocalLibrary
 * scans. Each test opens LibraryActivity, taps a tab and a row, and follows the activity it
 * starts. It then checks the titles shown, adding a whole album to a playlist, and what shuffle
 * starts. assertPlaysFrom checks three things together: the last service intent started, the
 * SongsProvider singleton's queue, and the position stored under "musicservicesongposition" in
 * default preferences.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album screen (songs, add to a playlist, shuffle) and the artist screen (both tabs, shuffle). */
@RunWith(RobolectricTestRunner.class)
public class AlbumArtistScreensTest {

    @Before
    public void setUp() {
        // assertPlaysFrom reads a singleton and default preferences, so every test starts from
        // TestUtil.resetApp's state.
        TestUtil.resetApp();
    }

    @Test
    public void albumShowsItsSongsAddsThemToAPlaylistAndShufflesThem() {
        LibraryActivity library = LocalLibrary.open();
        TestUtil.tapText(library, "Albums");
        // tapRow searches the whole decor view for the row whose text is this album title.
        TestUtil.tapRow(library.getWindow().getDecorView(), "Night Songs");
        AlbumsSongsActivity album = LocalLibrary.follow(library, AlbumsSongsActivity.class);

        // Night Songs holds only Night Drive and Night Walk, so Red Road, from Highway Tales, must
        // not appear.
        List<String> shown = TestUtil.texts(album.findViewById(R.id.songs_list_albums_songs_activity));
        assertTrue(shown.toString(), shown.contains("Night Drive") && shown.contains("Night Walk"));
        assertTrue(shown.toString(), !shown.contains("Red Road"));

        DatabaseHandler db = new DatabaseHandler(album);
        // The returned id is used below to read back the playlist's songs. The dialog's row at
        // position 0 is expected to be this playlist.
        long playlist = db.addPlaylist("Road Trip", "");
        album.findViewById(R.id.more_button_albums_songs_activity).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly through its shadow, as if the "add album to
        // playlist" item were chosen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.add_album_to_pl_albums_songs_menu));
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.custom_playlists_now_playing_activity);
        playlists.performItemClick(null, 0, 0);
        // Both Night Songs tracks were added, so the count is 2.
        assertEquals(2, db.getUsersPlaylistSongs(playlist).size());
        db.close();

        album.findViewById(R.id.shuffle_button_new_album_songs_activity).performClick();
        // Shuffle must queue exactly Night Drive then Night Walk, and start on one of them.
        assertPlaysFrom("Night Drive", "Night Walk");
    }

    @Test
    public void artistShowsSongsAndAlbumsTabsAndShufflesSongs() {
        LibraryActivity library = LocalLibrary.open();
        TestUtil.tapText(library, "Artists");
        TestUtil.tapRow(library.getWindow().getDecorView(), "Ada Grey");
        ArtistDetailsActivity artist = LocalLibrary.follow(library, ArtistDetailsActivity.class);

        // The view pager opens on the songs tab, which lists Ada Grey's two songs.
        List<String> shown = TestUtil.texts(artist.findViewById(R.id.viewpager_new_artist_details_activity));
        assertTrue(shown.toString(), shown.contains("Night Drive") && shown.contains("Night Walk"));
        TestUtil.tapText(artist, "Albums");
        shown = TestUtil.texts(artist.findViewById(R.id.viewpager_new_artist_details_activity));
        // Highway Tales belongs to Sam Ford, so only Night Songs may show on the albums tab.
        assertTrue(shown.toString(), shown.contains("Night Songs") && !shown.contains("Highway Tales"));

        artist.findViewById(R.id.shuffle_button_new_artist_details_activity).performClick();
        assertPlaysFrom("Night Drive", "Night Walk");
    }

    @Test
    public void artistSongsKeepTheirOrderWhenTheScreenIsRecreated() {
        // Both songs share one album and artist. A title sort would put Alpha first, so the
        // expected Zulu, Alpha order tells a changed sort mode apart from the first one.
        LibraryActivity library = LocalLibrary.open(new String[]{"Zulu", "Night Songs", "Ada Grey"},
                new String[]{"Alpha", "Night Songs", "Ada Grey"});
        TestUtil.tapText(library, "Artists");
        TestUtil.tapRow(library.getWindow().getDecorView(), "Ada Grey");
        // Built through a controller rather than follow, so the test can pause, resume and
        // recreate the same activity.
        ActivityController<ArtistDetailsActivity> artist =
                Robolectric.buildActivity(ArtistDetailsActivity.class, TestUtil.waitForStartedActivity(library)).setup();
        TestUtil.idle(0);
        assertEquals(Arrays.asList("Zulu", "Alpha"), songTitles(artist.get()));

        // Coming back to the screen tells the songs tab to refresh; its sort mode must survive that.
        artist.pause().resume();
        TestUtil.idle(0);
        // Recreate destroys and rebuilds the screen after the refresh, and the order must still be
        // Zulu, Alpha.
        artist.recreate();
        TestUtil.idle(0);
        assertEquals(Arrays.asList("Zulu", "Alpha"), songTitles(artist.get()));
    }

    private static List<String> songTitles(ArtistDetailsActivity artist) {
        // Copies the texts so retainAll can drop every text except the two titles, keeping their
        // on-screen order.
        List<String> titles = new ArrayList<>(TestUtil.texts(artist.findViewById(R.id.viewpager_new_artist_details_activity)));
        titles.retainAll(Arrays.asList("Zulu", "Alpha"));
        return titles;
    }

    @Test
    public void shuffleOfAOneSongArtistOrAlbumStoresThatSongsPosition() {
        LibraryActivity library = LocalLibrary.open();
        TestUtil.tapText(library, "Artists");
        // The shuffle icon on Sam Ford's row in the artists list, without opening the artist
        // screen.
        PlayerHost.row(library.getWindow().getDecorView(), "Sam Ford").findViewById(R.id.shuffle_all_artist_item_view).performClick();
        // A one-song queue is [Red Road], so the stored position must be 0.
        assertPlaysFrom("Red Road");

        TestUtil.tapRow(library.getWindow().getDecorView(), "Sam Ford");
        ArtistDetailsActivity artist = LocalLibrary.follow(library, ArtistDetailsActivity.class);
        artist.findViewById(R.id.shuffle_button_new_artist_details_activity).performClick();
        assertPlaysFrom("Red Road");

        // The library activity is still live behind the artist screen, so its tabs can be tapped
        // again.
        TestUtil.tapText(library, "Albums");
        TestUtil.tapRow(library.getWindow().getDecorView(), "Highway Tales");
        AlbumsSongsActivity album = LocalLibrary.follow(library, AlbumsSongsActivity.class);
        album.findViewById(R.id.shuffle_button_new_album_songs_activity).performClick();
        assertPlaysFrom("Red Road");
    }

    /**
     * The service was started on one of these songs, its queue (SongsProvider) holds just them,
     * and the stored start position is that song's place in the queue.
     */
    private static void assertPlaysFrom(String... titles) {
        Intent service = null, next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) service = next;
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        String title = ((SongModel) service.getSerializableExtra("SONG")).getTitle();
        assertTrue(Arrays.asList(titles).contains(title));
        List<String> queue = new ArrayList<>();
        for (SongModel song : SongsProvider.getInstance().getSelectedSongs()) queue.add(song.getTitle());
        // The order matters: the queue must list the songs exactly as passed.
        assertEquals(Arrays.asList(titles), queue);
        // The default -1 can never pass, since the title is in the queue. For example, queue
        // [Night Drive, Night Walk] started on Night Walk must have stored 1.
        int stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("musicservicesongposition", -1);
        assertEquals(queue.indexOf(title), stored);
    }
}
