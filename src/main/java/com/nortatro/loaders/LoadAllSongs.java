/*
 * Constructs a SongManager for the main activity off the UI thread. Only when that constructor
 * throws nothing does it call songsAreLoaded on the activity from the UI thread; a false result
 * leaves the activity uncalled.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.SongManager;
import com.nortatro.musicplayerflatdesign.MainActivity;

public class LoadAllSongs extends AsyncTask<Void, Void, Boolean> {
    private MainActivity activity;

    public LoadAllSongs(MainActivity a){
        this.activity = a;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            new SongManager(activity);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if(aBoolean){
            // songs are loaded
            activity.songsAreLoaded();
        }
    }
}
