package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.AudiusController;
import com.zenlarel.model.ArtistModel;
import com.zenlarel.musicplayera.FragmentArtist;
import com.zenlarel.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to load Artists from Audius
 */
public class LoadAudiusArtists extends AsyncTask<Void, Void, String> {
    //Create global variables
    private FragmentArtist fragment;

    /**
     * Constructor method for Load Audius Artist task
     * @param fragment
     */
    public LoadAudiusArtists(FragmentArtist fragment){
        // onPostExecute calls back on this fragment, so it must be non-null for the task to finish
        // without error.
        this.fragment = fragment;
    }


    /**
     * After Execution of task
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        //set that loading has finished.
        fragment.setLoadedArtists();
    }


    /**
     * Task to be executed in background
     * @param params
     * @return String
     */
    @Override
    protected String doInBackground(Void... params) {
        //Check if we have network
        boolean isConnectedToNetwork = Utils.getInstance().isNetworkAvailable();

        //If not connected to network, return
        if(!isConnectedToNetwork){
            //Return empty result
            return "";
        }

        //Try getting the artists of the trending tracks
        try {
            //Get url
            URL url = null;
            // Artists are taken from the users of the trending tracks, so one artist may appear
            // once per trending track.
            String fullLink = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/trending?" + AudiusController.getInstance().getAppName();

            //If error occours
            try {
                url = new URL(fullLink);
            } catch (Exception e) {
                // On a malformed link url stays null and the next call throws into the outer
                // catch.
                e.printStackTrace();
            }

            //Initialize connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Only status 200 is parsed; other codes return an empty result and keep the previous
            // artist list.
            int statusCode = urlConnection.getResponseCode();

            //if successfull, and has a response body
            if(statusCode == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuffer response = new StringBuffer();

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                // The reader is not closed if readLine throws, because the close is outside any
                // finally.
                in.close();

                JSONObject jsonResponse = new JSONObject(response.toString());
                // A missing data array aborts the whole list; nothing is stored and the success
                // string is still returned.
                JSONArray jsonData = jsonResponse.getJSONArray("data");

                ArrayList<ArtistModel> artists = new ArrayList<>();

                // Any failure on a required field, such as bio, location or a non-numeric
                // album_count, aborts the loop and discards every artist parsed so far.
                for(int i = 0; i < jsonData.length(); i++) {
                    //Create Model
                    ArtistModel artistModel = new ArtistModel();

                    //Get Artist detail
                    JSONObject artist = jsonData.getJSONObject(i).getJSONObject("user");

                    //Set id
                    artistModel.setId(artist.getString("id"));

                    //Set Bio
                    artistModel.setBio(artist.getString("bio"));

                    //Set name
                    artistModel.setTitle(artist.getString("name"));

                    //Set location
                    artistModel.setLocation(artist.getString("location"));

                    //Set number of albums
                    artistModel.setNumberOfAlbums(Integer.parseInt(artist.getString("album_count")));

                    //Set Number of tracks
                    artistModel.setNumberOfSongs(Integer.parseInt(artist.getString("track_count")));

                    //Set cover image
                    try{artistModel.setCoverPhoto480URL(artist.getJSONObject("cover_photo").getString("640x"));}catch (Exception e){e.printStackTrace();}

                    //Set profile picture
                    try{artistModel.setProfilePicture640URL(artist.getJSONObject("profile_picture").getString("480x480"));}catch (Exception e){e.printStackTrace();}

                    //Add artist model to list
                    artists.add(artistModel);
                }

                //Set in Audius Controller
                AudiusController.getInstance().setSelectedArtists(artists);
            } else {
                // The fragment is still told loading finished, because onPostExecute ignores the
                // result.
                return "";
            }


        } catch (Exception e) {
            // Errors are only printed; the caller cannot tell them from success by the returned
            // string.
            e.printStackTrace();
        }

        //Return
        return "bingo";
    }

}
