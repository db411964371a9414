package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper until background work posts what a test waits for. */
public class TestUtil {
    public static Intent waitForStartedActivity(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        if (intent == null) throw new AssertionError("no activity started");
        return intent;
    }
}
