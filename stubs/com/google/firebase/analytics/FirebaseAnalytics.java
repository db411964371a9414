// Stand-in for the Firebase Analytics SDK: analytics services are not rebuilt here. This class only
// lets the app compile and run; every event it is given is dropped.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * No-op analytics handle; one shared instance, no state.
 */
public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    /**
     * Returns the shared instance; the context is not used.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing: the event is neither stored nor sent.
     */
    public void logEvent(String name, Bundle params) {
    }
}
