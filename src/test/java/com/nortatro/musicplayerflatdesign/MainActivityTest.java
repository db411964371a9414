/*
 * Tests the start screen's local-music button under Robolectric. setUp resets the app and installs
 * a media provider holding two songs of 180000 and 200000 ms. Each test then grants or withholds
 * READ_EXTERNAL_STORAGE, taps or long-presses the button, and follows the intent that MainActivity
 * starts. The tests cover opening the library with the scanned songs, the denied-permission
 * message, a rescan on long press, and a second tap after the screen is stopped and resumed.
 */
package com.nortatro.musicplayerflatdesign;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.nortatro.database.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen loads the local library and opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private FakeMediaStore mediaStore;

    @Before
    public void setUp() {
        TestUtil.resetApp();
        app = RuntimeEnvironment.getApplication();
        // Kept in a field so a test can add songs after the first scan has stored the first two.
        mediaStore = FakeMediaStore.install()
                .add("First Song", "Album A", "Artist A", 180000, "/music/first.mp3")
                .add("Second Song", "Album B", "Artist B", 200000, "/music/second.mp3");
    }

    @Test
    public void localTapLoadsSongsAndOpensLibraryWithThem() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());

        main.findViewById(R.id.local_music_button_main_activity).performClick();
        Intent started = TestUtil.waitForStartedActivity(main);

        assertEquals(LibraryActivity.class.getName(), started.getComponent().getClassName());
        LibraryActivity library = TestUtil.start(LibraryActivity.class, started);
        // The Songs tab is selected before reading texts, and only texts inside the view pager are
        // checked.
        TestUtil.tapText(library, "Songs");
        List<String> shown = TestUtil.texts(library.findViewById(R.id.viewpager_new_library_activity));
        assertTrue(shown.toString(), shown.contains("First Song") && shown.contains("Second Song"));
    }

    @Test
    public void deniedPermissionShowsTheMessage() {
        // No permission is granted in this test, so the tap asks for it instead of scanning.
        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());
        main.findViewById(R.id.local_music_button_main_activity).performClick();

        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The denial is delivered straight to the activity with request code 1 and the permissions
        // it asked for.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(app.getString(R.string.general_you_must_allow_reading_from_storage),
                ((TextView) main.findViewById(R.id.select_local_main_activity)).getText().toString());
        Intent started;
        // Drains every started intent; none of them may be the library.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(LibraryActivity.class.getName(), String.valueOf(started.getComponent()));
        }
    }

    @Test
    public void longPressRescansEvenWhenSongsAreStored() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = TestUtil.start(MainActivity.class, launcherIntent());
        main.findViewById(R.id.local_music_button_main_activity).performClick();
        TestUtil.waitForStartedActivity(main);

        // The third song is added only after the first scan, and a new MainActivity is started, so
        // only a rescan on long press can store it.
        mediaStore.add("Third Song", "Album C", "Artist C", 150000, "/music/third.mp3");
        main = TestUtil.start(MainActivity.class, launcherIntent());
        main.findViewById(R.id.local_music_button_main_activity).performLongClick();
        TestUtil.waitForStartedActivity(main);

        DatabaseHandler db = new DatabaseHandler(app);
        // Three is the two songs from setUp plus the one added, so the long press must have
        // scanned again even though songs were already stored.
        assertEquals(3, db.getNumberOfSongs());
        db.close();
    }

    @Test
    public void backOnTheStartScreenALocalTapOpensTheLibraryAgain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The controller is kept so the same activity instance can be taken through stop and
        // restart.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.local_music_button_main_activity).performClick();
        TestUtil.waitForStartedActivity(main);

        // The activity goes from pause through restart back to resume; the second
        // waitForStartedActivity checks that a tap still opens the library after coming back.
        controller.pause().stop().restart().start().resume();
        main.findViewById(R.id.local_music_button_main_activity).performClick();
        TestUtil.waitForStartedActivity(main);
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
}
