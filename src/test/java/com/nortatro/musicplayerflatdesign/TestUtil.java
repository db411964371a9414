package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.utils.Utils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: reset the app's singletons, wait for the app's background work, and read or tap
 * what a screen shows.
 */
public class TestUtil {

    /**
     * Gives the test a fresh app process's state: the app's singletons are static, so they outlive
     * the Application Robolectric makes for each test (Utils keeps the first Application's
     * preferences and the chosen source, SongsProvider the queue, AudiusController its endpoints
     * and lists, MusicService its player). Call it from @Before in every test class that starts the app.
     */
    public static void resetApp() {
        // Every class listed must keep a static field named exactly "instance". A rename fails
        // every test with an AssertionError.
        for (Class<?> c : new Class<?>[]{Utils.class, SongsProvider.class, AudiusController.class}) setStatic(c, "instance");
        setStatic(MusicService.class, "player");
    }

    private static void setStatic(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null target means a static field. Each singleton is rebuilt on its next use.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the activity starts another one (background tasks post it). */
    public static Intent waitForStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the intent. getNextStartedActivity
        // removes the intent, so the one found must be kept.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, () -> "an activity to start");
        return started[0];
    }

    /** Runs the main looper (10 s at most) until the condition holds; the failure names what was awaited. */
    public static void waitFor(BooleanSupplier condition, Supplier<String> awaited) {
        // The deadline uses wall-clock time because background threads run in real time, not on
        // the paused looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + awaited.get());
            idle(10);
        }
    }

    /** Runs the main looper until the activity shows all these texts (loaders answer on background threads); returns what it shows. */
    public static List<String> waitForTexts(Activity activity, String... texts) {
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            // Cleared on each pass so that a timeout reports only the latest screen.
            shown.clear();
            shown.addAll(texts(activity.getWindow().getDecorView()));
            return shown.containsAll(Arrays.asList(texts));
        }, () -> Arrays.asList(texts) + "; shown: " + shown);
        return shown;
    }

    public static void idle(long sleepMs) {
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle runs tasks that are already queued. The sleep gives background threads
        // time to post, and the second idle runs what they posted.
        try { Thread.sleep(sleepMs); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that an intent names, as the system would. */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs tasks posted during create, start and resume before the test looks at the screen.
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
        // A view that is INVISIBLE or GONE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses are included too.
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

    /** Taps the list row showing this text under root: the nearest view around that text that takes clicks. */
    public static void tapRow(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle(0);
    }

    /** The first shown TextView under view with exactly this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match is exact and case-sensitive. The search is depth-first, so the first match in
        // layout order wins.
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
