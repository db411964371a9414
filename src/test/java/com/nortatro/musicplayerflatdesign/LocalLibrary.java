package com.nortatro.musicplayerflatdesign;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the local library screens: opens LibraryActivity over a scanned song list and
 * follows the screens an activity starts.
 */
public class LocalLibrary {

    /** The songs the tests scan: (title, album, artist). */
    public static final String[][] SONGS = {
            {"Night Drive", "Night Songs", "Ada Grey"},
            {"Night Walk", "Night Songs", "Ada Grey"},
            {"Red Road", "Highway Tales", "Sam Ford"},
    };

    /** Puts SONGS in the MediaStore stand-in, taps "local music" and opens the library it starts. */
    public static LibraryActivity open() {
        return open(SONGS);
    }

    /** The same with these songs: (title, album, artist). */
    public static LibraryActivity open(String[]... songs) {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaStore store = FakeMediaStore.install();
        for (String[] song : songs) {
            store.add(song[0], song[1], song[2], 180000, "/music/" + song[0].replace(' ', '_') + ".mp3");
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = TestUtil.start(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.findViewById(R.id.local_music_button_main_activity).performClick();
        return follow(main, LibraryActivity.class);
    }

    /** Starts the activity that `from` last started, checking that it is of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = TestUtil.waitForStartedActivity(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return TestUtil.start(expected, intent);
    }
}
