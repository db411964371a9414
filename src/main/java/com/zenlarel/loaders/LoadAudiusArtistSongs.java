package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.AudiusController;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.ArtistDetailsAudiusActivity;
import com.zenlarel.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loader to load a specific Artist songs from Audius
 */
public class LoadAudiusArtistSongs extends AsyncTask<Void, Void, String> {
    //Create instance variables
    private ArtistDetailsAudiusActivity fragment;
    /**
     * Overwritten by the constructor, so the empty default only shows if the task is built without
     * an id.
     */
    private String artistId = "";

    /**
     * Constructor method for Load Audius Artist Songs task
     * @param fragment
     * @param artistId
     */
    public LoadAudiusArtistSongs(ArtistDetailsAudiusActivity fragment, String artistId){
        this.fragment = fragment;
        this.artistId = artistId;
    }


    /**
     * After Execution of task
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        //Set that loading has finished
        fragment.setLoadedTracks();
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

        //Try getting the tracks of the specified artist
        try {
            //Get url
            URL url = null;
            // The artist id is placed into the path as given, so it must already be safe to use in
            // a URL; the app name string is appended straight after the question mark.
            String fullLink = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/users/" + artistId + "/tracks?" + AudiusController.getInstance().getAppName();

            //If error occurs
            try {
                url = new URL(fullLink);
            } catch (Exception e) {
                // A malformed link only prints here and leaves url null, so the openConnection
                // call below throws and lands in the outer catch.
                e.printStackTrace();
            }

            //Initialize connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // getResponseCode performs the request; any status other than 200 returns an empty
            // result without touching the stored track list.
            int statusCode = urlConnection.getResponseCode();

            //If successful, and we have that list
            if(statusCode == 200) {
                //Open reader on the response
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                //Create string builder
                StringBuffer response = new StringBuffer();

                //Initialize input line
                String inputLine;
                // readLine drops line breaks, which is harmless because the body is parsed as
                // JSON, where they are only whitespace.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                //Close
                in.close();

                //Create json object
                JSONObject jsonResponse = new JSONObject(response.toString());
                // A body without a data array throws here, skipping the store and still returning
                // the success string below.
                JSONArray jsonData = jsonResponse.getJSONArray("data");

                //Create song models list
                ArrayList<SongModel> tracks = new ArrayList<>();

                //Set content
                for(int i = 0; i < jsonData.length(); i++) {
                    //Create model
                    SongModel trackModel = new SongModel();
                    // Marks each track as coming from a stream rather than the device library.
                    trackModel.setIsStreamed(true);
                    trackModel.setId(jsonData.getJSONObject(i).getString("id"));
                    trackModel.setTitle(jsonData.getJSONObject(i).getString("title"));
                    trackModel.setDuration(jsonData.getJSONObject(i).getString("duration"));
                    // The same duration string feeds both the text and the integer setter.
                    trackModel.setDurationInt(jsonData.getJSONObject(i).getString("duration"));
                    // Artwork is optional: a missing artwork object or size only leaves the art
                    // URL unset for this track.
                    try{trackModel.setAlbumArtURL(jsonData.getJSONObject(i).getJSONObject("artwork").getString("150x150"));}catch (Exception e){e.printStackTrace();}
                    try{
                        trackModel.setArtist(jsonData.getJSONObject(i).getJSONObject("user").getString("name"));
                        // If user is missing, neither artist name nor artist id is set, but the
                        // track is still added.
                        trackModel.setArtistID(jsonData.getJSONObject(i).getJSONObject("user").getString("id"));
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    //Add model to list
                    tracks.add(trackModel);
                }

                //Set list in our singleton
                AudiusController.getInstance().setSelectedArtistsTracks(tracks);
            } else {
                // onPostExecute runs for every result, so the activity is notified even on this
                // empty result.
                return "";
            }


        } catch (Exception e) {
            // Network, parse and missing required field errors all end here, and the method still
            // falls through to return the success string.
            e.printStackTrace();
        }

        //Return
        return "bingo";
    }
}
