package com.nortatro.musicplayerflatdesign;

import android.app.Application;
import android.content.Context;

/**
 * Application class; keeps a static handle to itself so code without a Context of its own
 * (controllers, adapters, singletons) can reach the application context.
 */
public class MusicPlayer extends Application {

    private static MusicPlayer instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs Application.onCreate before any activity, service or receiver is created,
        // but after content providers, so a provider's onCreate still sees null here.
        instance = this;
    }

    /**
     * The running application; null until onCreate has run.
     */
    public static MusicPlayer getInstance() {
        return instance;
    }

    /**
     * The application context; null until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }
}
