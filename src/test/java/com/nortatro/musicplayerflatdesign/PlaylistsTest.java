/*
 * Drives the playlist screens through the library's Playlists tab, starting each test from
 * TestUtil.resetApp(). One test takes a single playlist from creation to deletion: the name
 * dialog, the add-songs screen (recreated midway), the details screen, and the long-press menu for
 * rename and delete. The other marks a song as a favourite in the database and clears it from the
 * "Favorite songs" playlist, checking both the database and the Favorites tab. The private helpers
 * find a row by its shown text, climb to the ancestor that reacts, then click it or follow the
 * activity it starts.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Playlists are created, filled, shown, renamed, emptied and deleted from the Playlists tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // tall enough to show a new playlist below the four built-in ones
public class PlaylistsTest {

    @Before
    public void setUp() {
        TestUtil.resetApp();
    }

    @Test
    public void createFillShowRenameEmptyAndDeleteAPlaylist() {
        // The songs ticked below, "Night Drive" and "Red Road", must be among the titles
        // LocalLibrary.SONGS provides, since titles() keeps only those.
        LibraryActivity library = LocalLibrary.open();
        TestUtil.tapText(library, "Playlists");
        // With the Playlists tab selected, this button opens the playlist-name dialog that the
        // next line reads as the latest dialog.
        library.findViewById(R.id.shuffle_button_new_library_activity).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        nameDialog.findViewById(R.id.dialogOK_playlist_dialog).performClick();
        // OK with the name field still empty must leave the dialog open, so no nameless playlist
        // is stored.
        assertTrue("an empty name is refused", nameDialog.isShowing());
        ((TextView) nameDialog.findViewById(R.id.playlist_name_add_playlist_dialog)).setText("Road Trip");
        nameDialog.findViewById(R.id.dialogOK_playlist_dialog).performClick();

        // The OK with a name starts PlaylistAddSongsToList; building it through an
        // ActivityController from that started intent lets the test recreate it.
        ActivityController<PlaylistAddSongsToList> adding =
                Robolectric.buildActivity(PlaylistAddSongsToList.class, TestUtil.waitForStartedActivity(library)).setup();
        tick(adding.get(), "Night Drive");
        // A rotation keeps the ticks that are not saved yet.
        PlaylistAddSongsToList addSongs = adding.recreate().get();
        // This tick goes to the recreated instance, which must still hold the tick made before the
        // recreate.
        tick(addSongs, "Red Road");
        // Leaving the add-songs screen through the back holder must save both ticks; the titles
        // check below expects them in the order ticked.
        addSongs.findViewById(R.id.playlists_add_songs_back_holder).performClick();

        // Starting the library again from its own intent gives a fresh screen that has to show the
        // new playlist.
        library = TestUtil.start(LibraryActivity.class, library.getIntent());
        TestUtil.tapText(library, "Playlists");
        PlaylistDetailsNewActivity details = openPlaylist(library, "Road Trip");
        assertEquals(Arrays.asList("Night Drive", "Red Road"), titles(details));

        // The long-press menu's "Rename" item opens the same name dialog, filled in through the
        // same field id.
        playlistMenu(library, "Road Trip", "Rename");
        Dialog renameDialog = ShadowDialog.getLatestDialog();
        ((TextView) renameDialog.findViewById(R.id.playlist_name_add_playlist_dialog)).setText("Long Trip");
        renameDialog.findViewById(R.id.dialogOK_playlist_dialog).performClick();
        TestUtil.idle(0);
        // The new name has to appear somewhere in the library's view tree once the pending work
        // has run.
        assertTrue(TestUtil.texts(library.getWindow().getDecorView()).contains("Long Trip"));

        details = openPlaylist(library, "Long Trip");
        // The delete-songs button asks for confirmation; only the dialog's OK empties the
        // playlist.
        details.findViewById(R.id.delete_songs_playlist_new_playlist_details_activity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOK_favorites_songs_delete_all_songs).performClick();
        TestUtil.idle(0);
        assertTrue(titles(details).isEmpty());

        // After it is emptied, the playlist itself is deleted through the long-press menu and a
        // second confirmation dialog.
        playlistMenu(library, "Long Trip", "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOK_playlist_delete_dialog).performClick();
        TestUtil.idle(0);
        assertFalse(TestUtil.texts(library.getWindow().getDecorView()).contains("Long Trip"));
    }

    @Test
    public void removeAllOnFavoriteSongsClearsTheFavorites() {
        LibraryActivity library = LocalLibrary.open();
        // This handle is used both to set the favourite and, after the UI clears it, to read the
        // favourites back; it is closed only then.
        DatabaseHandler db = new DatabaseHandler(library);
        SongModel song = db.getSongByNameOrPartOfName("Red Road").get(0);
        song.setIsInFavorites(true);
        // Only the favourite flag changes on the stored song before it is written back.
        db.changeSong(song, false);
        library = TestUtil.start(LibraryActivity.class, library.getIntent()); // its Favorites tab loads the favourite
        TestUtil.tapText(library, "Favorites");
        assertTrue(TestUtil.texts(PlayerHost.page(library, FragmentFavorites.class)).contains("Red Road"));

        TestUtil.tapText(library, "Playlists");
        // "Favorite songs" is a built-in playlist whose content comes from the songs flagged as
        // favourites.
        PlaylistDetailsNewActivity details = openPlaylist(library, "Favorite songs");
        assertEquals(Arrays.asList("Red Road"), titles(details));
        details.findViewById(R.id.delete_songs_playlist_new_playlist_details_activity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOK_favorites_songs_delete_all_songs).performClick();
        TestUtil.idle(0);

        assertTrue(titles(details).isEmpty());
        // The cleared favourite must be gone from the database as well, not only from the details
        // list.
        assertTrue(db.getFavoriteSongs().isEmpty());
        db.close();
        // Switching back to the Favorites tab must reload it without the song.
        TestUtil.tapText(library, "Favorites");
        assertFalse(TestUtil.texts(PlayerHost.page(library, FragmentFavorites.class)).contains("Red Road"));
    }

    /**
     * Taps the row that shows this name and returns the activity that the tap starts.
     */
    private static PlaylistDetailsNewActivity openPlaylist(LibraryActivity library, String name) {
        TestUtil.tapRow(library.getWindow().getDecorView(), name);
        return LocalLibrary.follow(library, PlaylistDetailsNewActivity.class);
    }

    /** The song titles the details screen lists (each row shows a title, then an artist). */
    private static List<String> titles(PlaylistDetailsNewActivity details) {
        // Each row shows a title and then an artist, so the raw texts hold both.
        List<String> texts = TestUtil.texts(details.findViewById(R.id.songs_list_new_playlist_details_activity));
        // Only texts equal to a title in LocalLibrary.SONGS are kept: for example, rows showing
        // "Night Drive", its artist, "Red Road", its artist reduce to ["Night Drive", "Red Road"].
        texts.removeIf(text -> Arrays.stream(LocalLibrary.SONGS).noneMatch(song -> song[0].equals(text)));
        return texts;
    }

    /** Ticks the check box on the row that shows this song. */
    private static void tick(PlaylistAddSongsToList addSongs, String title) {
        // find returns the view that shows the title; the loop climbs to the first ancestor that
        // holds the row's check box.
        View row = TestUtil.find(addSongs.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.add_songs_list_check_box) == null) row = (View) row.getParent();
        row.findViewById(R.id.add_songs_list_check_box).performClick();
    }

    /** Long-presses the playlist's row and picks an item of the context menu that opens. */
    private static void playlistMenu(LibraryActivity library, String name, String item) {
        View row = TestUtil.find(library.getWindow().getDecorView(), name);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        // The long press shows its choices as an AlertDialog list, and items are matched by their
        // text.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Each item that matches is clicked with a null view and its position used as both
            // position and id.
            if (menu.getItemAtPosition(i).toString().equals(item)) menu.performItemClick(null, i, i);
        }
        TestUtil.idle(0);
    }
}
