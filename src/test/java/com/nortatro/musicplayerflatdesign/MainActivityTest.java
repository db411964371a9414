package com.nortatro.musicplayerflatdesign;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nortatro.database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start screen loads the local library and opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void localTapLoadsSongsAndOpensLibrary() {
        FakeMediaStore.install()
                .add("First Song", "Album A", "Artist A", 180000, "/music/first.mp3")
                .add("Second Song", "Album B", "Artist B", 200000, "/music/second.mp3");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        main.findViewById(R.id.local_music_button_main_activity).performClick();
        Intent started = TestUtil.waitForStartedActivity(main);

        assertEquals(LibraryActivity.class.getName(), started.getComponent().getClassName());
        DatabaseHandler db = new DatabaseHandler(app);
        assertEquals(2, db.getNumberOfSongs());
        db.close();
    }

    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
}
