/*
 * Lazily created process-wide singleton holding the currently selected songs; setSelectedSongs
 * stores the caller's list reference itself, so later changes to that list are visible through
 * getSelectedSongs.
 */
package com.zenlarel.controllers;

import com.zenlarel.model.SongModel;

import java.util.ArrayList;

public class SongsProvider {

	private static SongsProvider instance;
	private ArrayList<SongModel> selectedSongs = new ArrayList<SongModel>();
	
	private SongsProvider(){
		instance = this;
	}

	public static SongsProvider getInstance(){
		if(instance==null){
			instance = new SongsProvider();
		}
		return instance;
	}
	
	public void setSelectedSongs(ArrayList<SongModel> list){
		this.selectedSongs = list; 
	}
	
	public ArrayList<SongModel> getSelectedSongs(){
		return this.selectedSongs;
	}
	
}
