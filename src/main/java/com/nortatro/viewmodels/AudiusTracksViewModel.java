/*
 * Exposes the controller's selected tracks as observable data. The holder is created on the first
 * getSongs call, and it is filled right away only when the controller already has tracks.
 */
package com.nortatro.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.SongModel;

import java.util.ArrayList;

public class AudiusTracksViewModel extends ViewModel {

    private MutableLiveData<ArrayList<SongModel>> songs;

    private void loadSongs () {
        if(AudiusController.getInstance().areTracksLoaded()){
            setLoadedTracks();
        }
    }

    public LiveData<ArrayList<SongModel>> getSongs () {
        if (songs == null)
        {
            songs = new MutableLiveData<>();
            loadSongs();
        }

        return songs;
    }

    /**
     * Needs a prior getSongs call, because songs stays null until then.
     */
    public void setLoadedTracks( ) {
        songs.setValue(AudiusController.getInstance().getSelectedTracks());
    }
}
