package com.nortatro.controllers;

import com.nortatro.model.SongModel;

import java.util.ArrayList;

/**
 * This class is responsible of providing information about selected songs.
 */
public class SongsProvider {

    private ArrayList<SongModel> selectedSongs = new ArrayList<>();
    /**
     * One shared holder for the current song selection, created lazily without synchronization.
     */
    private static SongsProvider instance;

    private SongsProvider(){
        //We need to make a singleton
        instance = this;
    }
    //Get an instance of the current class
    public static SongsProvider getInstance(){
        if(instance == null){
            instance = new SongsProvider();
        }
        return instance;
    }

    public void setSelectedSongs(ArrayList<SongModel> songs){
        // The list is stored by reference, so later changes the caller makes to it are seen here.
        selectedSongs = songs;
    }

    public ArrayList<SongModel> getSelectedSongs() {
        return selectedSongs;
    }
}
