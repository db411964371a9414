/*
 * Resolves the launcher activity that the package's launch intent names, builds it with
 * Robolectric and prints every non-empty text its window shows. The start method runs everything;
 * print walks the decor view tree depth-first, so texts come out in child order, parents before
 * children.
 */
package com.nortatro.musicplayerflatdesign;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part under Robolectric (not a test): starts the launcher activity that the manifest
 * names and prints the texts its screen shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the resolved launch component, and asSubclass checks that it
        // really extends Activity before buildActivity gets it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so its layout is
        // inflated and attached before the tree is printed.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning on any non-VISIBLE view skips its whole subtree, so texts inside a GONE or
        // INVISIBLE container are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
