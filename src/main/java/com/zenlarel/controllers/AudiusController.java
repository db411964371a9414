/*
 * Holds, in one shared instance, the server endpoint list and the most recently loaded tracks,
 * playlists, songs, artists and artist tracks, so one part of the app can read data that another
 * part stored. Setters replace whole lists by reference. Lookups by id scan the stored lists and
 * fall back to a new empty model instead of null.
 */
package com.zenlarel.controllers;

import com.zenlarel.model.ArtistModel;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.model.SongModel;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudiusController {

    private static AudiusController instance;
    /**
     * Starts with an ampersand so it can follow query parameters that are already present.
     */
    private String appName = "&app_name=YOUR_APP_NAME";
    private ArrayList<String> audiusEndpoints = new ArrayList<String>();
    /**
     * Stays empty until setAudiusEndpoints finds at least one entry.
     */
    private String selectedAudiusEndpoint = "";
    private ArrayList<SongModel> selectedTracks = new ArrayList<>( );
    private ArrayList<PlaylistModel> selectedPlaylist = new ArrayList<>( );
    private ArrayList<SongModel> selectedSongs = new ArrayList<>( );
    private ArrayList<ArtistModel> selectedArtists = new ArrayList<>( );
    private ArrayList<SongModel> selectedArtistsTracks = new ArrayList<>( );

    private AudiusController() {
        instance = this;
    }

    /**
     * Creates the instance on the first call; the constructor also assigns it, and later calls
     * return the same object.
     */
    public static AudiusController getInstance() {
        if (instance == null) {
            instance = new AudiusController();
        }

        return instance;
    }

    /**
     * Appends every string in the data array without clearing earlier entries, then picks one at
     * random: with three entries, nextInt(3) yields 0, 1 or 2. If parsing fails partway, the
     * exception is printed, the entries added so far stay and the selection is left as it was.
     */
    public void setAudiusEndpoints(JSONObject json) {
        try {
            JSONArray always = json.getJSONArray("data");
            for(int i = 0; i < always.length(); i++) {
                audiusEndpoints.add(always.getString(i));
            }
            if(audiusEndpoints.size() > 0) {
                Random rand = new Random();
                int randomIndex = rand.nextInt(audiusEndpoints.size());
                selectedAudiusEndpoint = audiusEndpoints.get(randomIndex);
            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }

    public ArrayList<String> getAudiusEndpoints() {
        return audiusEndpoints;
    }

    public String getSelectedAudiusEndpoint() {
        return selectedAudiusEndpoint;
    }

    // Audius Tracks

    public void setSelectedTracks(ArrayList<SongModel> selectedTracks) {
        // Stores the caller's list itself, so later changes the caller makes to it show up here.
        this.selectedTracks = selectedTracks;
    }

    public ArrayList<SongModel> getSelectedTracks() {
        return this.selectedTracks;
    }

    /**
     * True once the stored list has at least one entry.
     */
    public boolean areTracksLoaded(){
        if(selectedTracks.size() == 0){
            return false;
        } else {
            return true;
        }
    }

    // Audius Playlists

    public void setSelectedPlaylist(ArrayList<PlaylistModel> selectedPlaylist) {
        this.selectedPlaylist = selectedPlaylist;
    }

    public ArrayList<PlaylistModel> getSelectedPlaylist() {
        return this.selectedPlaylist;
    }

    public boolean arePlaylistsLoaded(){
        if(selectedPlaylist.size() == 0){
            return false;
        } else {
            return true;
        }
    }

    // Audius Songs

    public void setSelectedSongs(ArrayList<SongModel> selectedSongs) {
        this.selectedSongs = selectedSongs;
    }

    public ArrayList<SongModel> getSelectedSongs() {
        return this.selectedSongs;
    }

    // Audius Artists

    public void setSelectedArtists(ArrayList<ArtistModel> selectedArtists) {
        this.selectedArtists = selectedArtists;
    }

    public ArrayList<ArtistModel> getSelectedArtists() {
        return this.selectedArtists;
    }

    /**
     * Linear scan by id that returns a fresh ArtistModel when nothing matches, so callers get a
     * non-null result either way.
     */
    public ArtistModel getArtist(String artistId) {
        ArtistModel artist = new ArtistModel();
        for(int i = 0; i < selectedArtists.size(); i++) {
            if(artistId.equals(selectedArtists.get(i).getId( ))) {
                return selectedArtists.get(i);
            }
        }
        return artist;
    }

    // Audius Artists Tracks

    public void setSelectedArtistsTracks(ArrayList<SongModel> selectedArtistsTracks) {
        this.selectedArtistsTracks = selectedArtistsTracks;
    }

    public ArrayList<SongModel> getSelectedArtistsTracks() {
        return this.selectedArtistsTracks;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Matches on getStringId and, like getArtist, returns a new empty model when no playlist
     * matches.
     */
    public PlaylistModel getPlaylistById(String id) {
        for(PlaylistModel playlistModel : selectedPlaylist){
            if(playlistModel.getStringId( ).equals(id)){
                return playlistModel;
            }
        }

        return new PlaylistModel();
    }
}
