/*
 * Keeps one shared controller that stores the Audius endpoint list parsed from JSON, a randomly
 * chosen endpoint, and the track, playlist, song, artist and artist-track lists that screens set
 * and read. Setters replace the whole list reference and getters return that same list, so changes
 * made through a returned list are seen by every caller. Id lookups return a new empty model
 * rather than null when nothing matches.
 */
package com.nortatro.controllers;

import com.nortatro.model.ArtistModel;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudiusController {

    private static AudiusController instance;
    /**
     * Starts with '&' so it can be appended after parameters already in a request URL.
     */
    private String appName = "&app_name=com.nortatro.musicplayerflatdesign";

    private ArrayList<String> audiusEndpoints = new ArrayList<>();
    /**
     * An empty string means no endpoint has been chosen yet, which is what
     * isAnyAudiiusEndpointAvailable tests.
     */
    private String selectedAudiusEndpoint = "";
    private ArrayList<SongModel> selectedTracks = new ArrayList<>();
    private ArrayList<PlaylistModel> selectedPlaylist = new ArrayList<>();
    private ArrayList<SongModel> selectedSongs = new ArrayList<>();
    private ArrayList<ArtistModel> selectedArtists = new ArrayList<>();
    private ArrayList<SongModel> selectedArtistsTracks = new ArrayList<>();

    private AudiusController()
    {
        this.instance =  this;
    }
    /**
     * Creates the instance lazily on first call; later calls return the same object and its stored
     * lists.
     */
    public static AudiusController getInstance()
    {
        if(instance == null)
        {
            instance = new AudiusController();
        }
        return instance;
    }
    /**
     * Appends to the existing list rather than replacing it, so repeated calls keep earlier
     * entries and duplicates. Each call also picks a new endpoint, which may differ from the
     * previous one.
     */
    public void setAudiusEndpoints(JSONObject jsonObject){
        try{
            JSONArray array = jsonObject.getJSONArray("data");
            for(int i = 0 ; i < array.length(); ++i)
            {
                this.audiusEndpoints.add(array.getString(i));
            }

            if(this.audiusEndpoints.size() > 0)
            {
                Random random = new Random();
                // With three endpoints, nextInt(3) yields 0, 1 or 2, so each entry is equally
                // likely.
                int index = random.nextInt(this.audiusEndpoints.size());
                this.selectedAudiusEndpoint =  this.audiusEndpoints.get(index);

            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    public ArrayList<String> getAudiusEndpoints(){
        return this.audiusEndpoints;
    }
    public String getSelectedAudiusEndpoint(){
        return this.selectedAudiusEndpoint;
    }

    public boolean isAnyAudiiusEndpointAvailable(){
        return !this.selectedAudiusEndpoint.equals("");
    }

    public void setSelectedTracks(ArrayList<SongModel> selectedTracks)
    {
        this.selectedTracks = selectedTracks;
    }

    public ArrayList<SongModel> getSelectedTracks(){
        return this.selectedTracks;
    }

    /**
     * Loaded means the current list is non-empty; setting an empty list makes this false again.
     */
    public boolean areTracksLoaded(){
        return this.selectedTracks.size() != 0;
    }

    public void setSelectedPlaylist(ArrayList<PlaylistModel> playlists){
        this.selectedPlaylist = playlists;
    }

    public ArrayList<PlaylistModel> getSelectedPlaylist(){
        return this.selectedPlaylist;
    }

    public boolean arePlaylistsLoaded(){
        return this.selectedPlaylist.size() != 0;
    }

    public void setSelectedSongs(ArrayList<SongModel> selectedSongs){
        this.selectedSongs =  selectedSongs;
    }

    public ArrayList<SongModel> getSelectedSongs(){
        return this.selectedSongs;
    }

    public void setSelectedArtists(ArrayList<ArtistModel> artists){
        this.selectedArtists = artists;
    }

    public ArrayList<ArtistModel> getSelectedArtists(){
        return this.selectedArtists;
    }

    /**
     * Scans selectedArtists in order and returns the first whose id equals the argument. id must
     * be non-null because equals is called on it.
     */
    public ArtistModel getArtist(String id){
        ArtistModel artist =new ArtistModel();
        for(int i = 0 ; i < selectedArtists.size(); ++i)
        {
            if(id.equals(selectedArtists.get(i).getId()))
            {
                return selectedArtists.get(i);
            }
        }

        // This fresh ArtistModel is returned only when no artist matches, so callers never get
        // null.
        return artist;
    }

    public void setSelectedArtistsTracks(ArrayList<SongModel> artistTracks){
        this.selectedArtistsTracks = artistTracks;
    }
    public ArrayList<SongModel> getSelectedArtistsTracks(){
        return this.selectedArtistsTracks;
    }

    public String getAppName()
    {
        return this.appName;
    }

    /**
     * Returns the first playlist whose string id matches, comparing from the stored model's side,
     * or a new empty PlaylistModel if none does.
     */
    public PlaylistModel getPlaylistById(String id){
        final Iterator<PlaylistModel> itr = this.selectedPlaylist.iterator();

        while (itr.hasNext())
        {
           PlaylistModel model = itr.next();

           if(model.getStringId().equals(id))
           {
               return  model;
           }
        }

        return new PlaylistModel();
    }
}
