/*
 * Opens SearchActivity from the library's options and types two queries, checking the songs list,
 * the albums grid and the artists grid after each one. Matching is on part of a name: "ight" finds
 * "Night Drive", "Night Walk" and the album "Night Songs" but not "Highway Tales", and no artist.
 * "rey" finds only the artist "Ada Grey" and no song, so songs are not matched on their artist.
 */
package com.nortatro.musicplayerflatdesign;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local search finds songs, albums and artists by a part of their names. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestUtil.resetApp();
    }

    @Test
    public void partOfANameFindsSongsAndAlbumOrArtist() {
        LibraryActivity library = LocalLibrary.open();
        // The search option is reached through the options that the more button opens.
        library.findViewById(R.id.more_button_library).performClick();
        library.findViewById(R.id.search_library).performClick();
        SearchActivity search = LocalLibrary.follow(library, SearchActivity.class);
        TextView input = search.findViewById(R.id.search_input_search_activity);
        View songs = search.findViewById(R.id.search_songs_list_search_activity);
        View albums = search.findViewById(R.id.search_albums_grid_view_search_activity);
        View artists = search.findViewById(R.id.search_artists_grid_view_search_activity);

        // The search runs on text change; idling lets its results reach the views.
        input.setText("ight");
        TestUtil.idle(0);
        // Song rows show a title and then its artist, so the artist name appears once per row.
        assertEquals(Arrays.asList("Night Drive", "Ada Grey", "Night Walk", "Ada Grey"), TestUtil.texts(songs));
        List<String> shown = TestUtil.texts(albums);
        assertTrue(shown.toString(), shown.contains("Night Songs") && !shown.contains("Highway Tales"));
        // A grid with no match is hidden (GONE) rather than shown empty.
        assertEquals(View.GONE, artists.getVisibility());

        input.setText("rey");
        TestUtil.idle(0);
        assertEquals(Arrays.asList("Ada Grey"), TestUtil.texts(artists));
        assertEquals(View.GONE, albums.getVisibility());
        assertTrue(TestUtil.texts(songs).isEmpty());
    }
}
