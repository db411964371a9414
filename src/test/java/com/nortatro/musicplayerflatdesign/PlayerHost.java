package com.nortatro.musicplayerflatdesign;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.controllers.MusicService;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.SongModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for playback (after TestUtil.resetApp()): songs in the database with audio the
 * MediaPlayer shadow can play, the system's part of starting MusicService (started intents are
 * handed to one running service), and what its player plays.
 */
public class PlayerHost {
    /**
     * Each MediaPlayer created is captured by the create listener. player always holds the latest
     * one, and playing(), state() and position() read it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MusicService> service;
    private MediaPlayer player;
    private final ArrayList<String> paths = new ArrayList<>();

    public PlayerHost() {
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
    }

    /** Stores songs (title, artist, album, path) as the scan would, each 3 minutes of playable audio. */
    public PlayerHost songs(String... fields) {
        ArrayList<SongModel> songs = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 4) {
            SongModel s = new SongModel();
            s.setTitle(fields[i]);
            s.setArtist(fields[i + 1]);
            s.setAlbum(fields[i + 2]);
            s.setSongPath(fields[i + 3]);
            // 180000 ms is the 3 minutes each song lasts.
            s.setDuration("180000");
            s.setDurationInt("180000");
            songs.add(s);
            paths.add(fields[i + 3]);
            // Registers the path with the MediaPlayer shadow (duration 180000 ms, no preparation
            // delay) so the service's player can play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fields[i + 3]), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        DatabaseHandler db = new DatabaseHandler(app);
        db.addSongs(songs);
        db.close();
        return this;
    }

    /** Hands every intent the app started to the service, as the system would, and lets it settle. */
    public void runService() {
        Intent intent;
        // Keeps going until no intent is left, including intents started while an earlier one was
        // handled.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The service is created once, from the first intent. Later intents go to the same
            // instance, as with a running service.
            if (service == null) service = Robolectric.buildService(MusicService.class, intent).create();
            service.get().onStartCommand(intent, 0, 1);
            // Runs the work the service posted before the next intent is handed over.
            TestUtil.idle(0);
        }
    }

    /** The path the service's player plays, or null before anything was played. */
    public String playing() {
        if (player == null) return null;
        DataSource source = shadowOf(player).getDataSource();
        // Returns null when the player's source is not one of the paths given to songs().
        for (String path : paths) if (DataSource.toDataSource(path).equals(source)) return path;
        return null;
    }

    /**
     * Call only after something was played. Until then player is null.
     */
    public ShadowMediaPlayer.State state() {
        return shadowOf(player).getState();
    }

    public int position() {
        return player.getCurrentPosition();
    }

    /** The playing song reaches its end. */
    public void complete() {
        // Fires the listener the service set on its player, as if the song had ended. runService
        // then handles what the service starts in reply.
        shadowOf(player).invokeCompletionListener();
        runService();
    }

    /** Taps the song in the library's Songs tab and lets the service play it. */
    public void playFromSongsTab(LibraryActivity library, String title) {
        TestUtil.tapText(library, "Songs");
        row(page(library, FragmentSongs.class), title).findViewById(R.id.song_list_item).performClick();
        runService();
    }

    /** Taps the library's mini-player, which opens NowPlayingActivity. */
    public static NowPlayingActivity openNowPlaying(LibraryActivity library) {
        // The mini-player is the fragment container, and clicking it starts NowPlayingActivity.
        library.findViewById(R.id.fragment_container_library_activity).performClick();
        return TestUtil.start(NowPlayingActivity.class, shadowOf(library).getNextStartedActivity());
    }

    /** The view of the library page that this fragment class shows. */
    public static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // The first fragment of that class is taken.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    public void stop() {
        // Nothing to destroy if no intent ever reached the service.
        if (service != null) service.destroy();
    }

    /**
     * Taps the item with this title in the menu the app popped up last: an appcompat PopupMenu
     * (shown in a PopupWindow) or a framework PopupMenu (recorded by its shadow).
     */
    public void tapMenuItem(String title) {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // The appcompat path is taken only while its window still shows. Otherwise the framework
        // PopupMenu is used.
        if (window != null && window.isShowing()) {
            ListView list = first(window.getContentView(), ListView.class);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                    // getChildAt(i) matches adapter position i only while the list is scrolled to
                    // the top.
                    list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                    TestUtil.idle(0);
                    return;
                }
            }
            throw new AssertionError("no menu item " + title);
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            // Hidden items are skipped even when their title matches.
            if (item.isVisible() && title.equals(item.getTitle().toString())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                TestUtil.idle(0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first, in child order. Returns null when nothing matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (RecyclerView item or ListView row) under root that shows this title. */
    public static View row(View root, String title) {
        View view = TestUtil.find(root, title);
        if (view == null) throw new AssertionError("no row shows " + title + " in " + TestUtil.texts(root));
        // Climbs to the child of the nearest list. A view with no list above it ends in a
        // ClassCastException once the parent is no longer a View.
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row of a list (ListView) that shows this title. */
    public static void tapListRow(ListView list, String title) {
        View row = row(list, title);
        // The position is taken from the view, so it holds even when the list is scrolled.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
