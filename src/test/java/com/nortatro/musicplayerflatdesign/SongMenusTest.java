/*
 * Exercises the library's sort menu, shuffle button, per-song popup menus and favourites against
 * two songs: Alpha by Zed on Album Z and Beta by Amy on Album A. PlayerHost stores the songs with
 * playable audio, hands the service the intents the app starts, and taps items in the latest popup
 * menu. Each test starts LibraryActivity directly, and tearDown destroys the service if a test
 * started one. The ringtone tests check the system setting against a file URI of the song's path,
 * and one of them first denies and then allows the write-settings permission.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortatro.database.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sort menus, shuffle buttons, song popup menus and favourites in the library. */
@RunWith(RobolectricTestRunner.class)
public class SongMenusTest {
    private PlayerHost host;
    private LibraryActivity library;

    @Before
    public void setUp() {
        TestUtil.resetApp();
        host = new PlayerHost().songs(
                "Alpha", "Zed", "Album Z", "/music/alpha.mp3",
                "Beta", "Amy", "Album A", "/music/beta.mp3");
        // The library is started directly from its own intent, without the start screen.
        library = TestUtil.start(LibraryActivity.class, new Intent(host.app, LibraryActivity.class));
    }

    @After
    public void tearDown() {
        // The service is destroyed only if runService created it during the test.
        host.stop();
    }

    private View page(Class<? extends Fragment> type) {
        return PlayerHost.page(library, type);
    }

    @Test
    public void sortMenuOrdersTheSongsTab() {
        TestUtil.tapText(library, "Songs");
        // Texts alternate title and artist; the initial order is by artist, so Beta (Amy) comes
        // before Alpha (Zed).
        assertEquals(Arrays.asList("Beta", "Amy", "Alpha", "Zed"), TestUtil.texts(page(FragmentSongs.class)));

        library.findViewById(R.id.sort_button_new_library_activity).performClick();
        host.tapMenuItem("Sort by title");
        // By title, Alpha now precedes Beta, taking its artist along.
        assertEquals(Arrays.asList("Alpha", "Zed", "Beta", "Amy"), TestUtil.texts(page(FragmentSongs.class)));
        library.findViewById(R.id.sort_button_new_library_activity).performClick();
        host.tapMenuItem("Sort by artist");
        assertEquals(Arrays.asList("Beta", "Amy", "Alpha", "Zed"), TestUtil.texts(page(FragmentSongs.class)));
    }

    @Test
    public void favouriteAddedFromSongMenuThenRemovedInFavoritesTab() {
        TestUtil.tapText(library, "Songs");
        // Each row's more button pops up that song's menu, which tapMenuItem then uses.
        PlayerHost.row(page(FragmentSongs.class), "Alpha").findViewById(R.id.more_button_song_item).performClick();
        host.tapMenuItem("Add to / remove from favorites");
        TestUtil.tapText(library, "Favorites");
        assertTrue(TestUtil.texts(page(FragmentFavorites.class)).contains("Alpha"));

        // SongsRecyclerAdapter listens for long presses on the row's root view.
        PlayerHost.row(page(FragmentFavorites.class), "Alpha").performLongClick();
        // The long press on a Favorites row opens a remove confirmation; idling lets it appear
        // before it is read.
        TestUtil.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOK_favorites_songs_delete_song_from_fav).performClick();
        TestUtil.idle(0);
        assertFalse(TestUtil.texts(page(FragmentFavorites.class)).contains("Alpha"));
    }

    @Test
    public void firstTabSortButtonWorksFromTheStart() {
        library.findViewById(R.id.sort_button_new_library_activity).performClick();
        host.tapMenuItem("Sort by title");
        // The sort must work before any tab is tapped; the choice is stored under
        // "stramingsongsortmode" as "songsortmodebytitle".
        assertEquals("songsortmodebytitle", PreferenceManager.getDefaultSharedPreferences(host.app).getString("stramingsongsortmode", ""));
    }

    @Test
    public void shuffleButtonStartsPlaybackInNowPlaying() {
        TestUtil.tapText(library, "Songs");
        library.findViewById(R.id.shuffle_button_new_library_activity).performClick();
        // The shuffle button only starts the service; runService delivers that intent so the
        // player begins.
        host.runService();

        NowPlayingActivity nowPlaying = TestUtil.start(NowPlayingActivity.class, shadowOf(library).getNextStartedActivity());
        String title = ((TextView) nowPlaying.findViewById(R.id.songs_title_now_playing)).getText().toString();
        // The expected path is derived from the shown title: "Beta" gives "/music/beta.mp3", which
        // holds because both paths are the lowercased titles.
        assertEquals("/music/" + title.toLowerCase() + ".mp3", host.playing());
        assertEquals(ShadowMediaPlayer.State.STARTED, host.state());
    }

    @Test
    public void songMenuAddsToPlaylistAndGoesToAlbumAndArtist() {
        DatabaseHandler db = new DatabaseHandler(host.app);
        // The default playlists are created before adding "Road"; the returned id is used to read
        // its songs.
        db.createDefaultPlaylists();
        long playlist = db.addPlaylist("Road", "");
        TestUtil.tapText(library, "Songs");
        // The same row is used for all three menus below.
        View row = PlayerHost.row(page(FragmentSongs.class), "Alpha");

        row.findViewById(R.id.more_button_song_item).performClick();
        host.tapMenuItem("Add to playlist");
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.custom_playlists_now_playing_activity);
        PlayerHost.tapListRow(playlists, "Road");
        // A playlist stores song paths, so adding Alpha stores "/music/alpha.mp3".
        assertEquals(Arrays.asList("/music/alpha.mp3"), db.getAllPlaylistsSongs(playlist));

        row.findViewById(R.id.more_button_song_item).performClick();
        host.tapMenuItem("Go to album");
        Intent album = shadowOf(library).getNextStartedActivity();
        assertEquals(AlbumsSongsActivity.class.getName(), album.getComponent().getClassName());
        // The album screen gets the album's name under "ALBUMS_TITLE", and below the artist screen
        // gets the artist's name under "ARTIST_TITLE".
        assertEquals("Album Z", album.getStringExtra("ALBUMS_TITLE"));

        row.findViewById(R.id.more_button_song_item).performClick();
        host.tapMenuItem("Go to artist");
        Intent artist = shadowOf(library).getNextStartedActivity();
        assertEquals(ArtistDetailsActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("Zed", artist.getStringExtra("ARTIST_TITLE"));
        db.close();
    }

    @Test
    public void songMenuSetsTheRingtone() {
        TestUtil.tapText(library, "Songs");
        PlayerHost.row(page(FragmentSongs.class), "Alpha").findViewById(R.id.more_button_song_item).performClick();
        host.tapMenuItem("Set as ringtone");
        // Without any step asking for permission, the ringtone is set to a file URI of the song's
        // path.
        assertEquals(Uri.fromFile(new File("/music/alpha.mp3")), RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void nowPlayingMenuSetsTheRingtoneOnceSettingsMayBeWritten() {
        // Beta is played first so the now-playing screen has a song for its menu.
        host.playFromSongsTab(library, "Beta");
        NowPlayingActivity nowPlaying = PlayerHost.openNowPlaying(library);
        AppOpsManager appOps = host.app.getSystemService(AppOpsManager.class);
        // Denying write-settings must make the menu ask for the permission instead of setting the
        // ringtone.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ERRORED);

        nowPlaying.findViewById(R.id.more_button_now_playing).performClick();
        host.tapMenuItem("Set as ringtone");
        ShadowActivity.IntentForResult asked = shadowOf(nowPlaying).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE));

        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Once the permission is allowed, the RESULT_OK from the settings screen must make the
        // activity set Beta as the ringtone.
        shadowOf(nowPlaying).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(new File("/music/beta.mp3")), RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE));
    }
}
