package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: wait for the app's background work, and read or tap what a screen shows. */
public class TestUtil {

    /** Runs the main looper until the activity starts another one (background tasks post it). */
    public static Intent waitForStartedActivity(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(10);
        }
        if (intent == null) throw new AssertionError("no activity started");
        return intent;
    }

    public static void idle(long sleepMs) {
        shadowOf(Looper.getMainLooper()).idle();
        try { Thread.sleep(sleepMs); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that an intent names, as the system would. */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The texts of every shown TextView under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps the first shown TextView with exactly this text (a tab title, a button word). */
    public static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
        idle(0);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
