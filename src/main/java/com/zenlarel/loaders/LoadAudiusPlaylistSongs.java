package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.AudiusController;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.PlaylistDetailsAudiusNewActivity;
import com.zenlarel.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loader to load Audius Playlist Songs
 */
public class LoadAudiusPlaylistSongs extends AsyncTask<Void, Void, String> {
    //Create global variables
    private PlaylistDetailsAudiusNewActivity activity;
    /**
     * Inserted directly into the request path, so it must be URL safe.
     */
    private String playlistID;

    /**
     * Constructor method for Load Audius Playlist songs Task
     * @param act
     * @param playlistID
     */
    public LoadAudiusPlaylistSongs(PlaylistDetailsAudiusNewActivity act, String playlistID){
        this.activity = act;
        this.playlistID = playlistID;
    }


    /**
     * After Execution of task
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        //Set that laoding has finished
        this.activity.setPlaylistAudiusSongs();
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


        //Try to load playlist songs
        try {
            //Get url
            URL url = null;
            // Endpoint and app name come from the controller, so the host lookup has to have run
            // first.
            String fullLink = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/playlists/" + playlistID + "/tracks?" + AudiusController.getInstance().getAppName();

            //If error occurs
            try {
                url = new URL(fullLink);
            } catch (Exception e) {
                // A malformed link leaves url null, making the connection call throw into the
                // outer catch.
                e.printStackTrace();
            }

            //Initialize connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Only a 200 response updates the stored songs; other codes return an empty result.
            int statusCode = urlConnection.getResponseCode();

            //If successful and has response body
            if(statusCode == 200) {
                //Initialize buffered Reader
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuffer response = new StringBuffer();

                //Initialize input line
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                //Get json data
                JSONObject jsonResponse = new JSONObject(response.toString());
                // A missing data array throws and skips storing, while the success string is still
                // returned.
                JSONArray jsonData = jsonResponse.getJSONArray("data");

                //Create array list of songs
                ArrayList<SongModel> tracks = new ArrayList<>();

                //Loop though songs
                for(int i = 0; i < jsonData.length(); i++) {
                    //Create Model
                    SongModel songModel = new SongModel();
                    // Tracks from a playlist are always marked as streamed.
                    songModel.setIsStreamed(true);

                    //Get id
                    songModel.setId(jsonData.getJSONObject(i).getString("id"));

                    //Get title
                    songModel.setTitle(jsonData.getJSONObject(i).getString("title"));

                    //Get Duration
                    songModel.setDuration(jsonData.getJSONObject(i).getString("duration"));
                    // Both duration setters receive the same raw string.
                    songModel.setDurationInt(jsonData.getJSONObject(i).getString("duration"));

                    //Try to get artwork
                    try{songModel.setAlbumArtURL(jsonData.getJSONObject(i).getJSONObject("artwork").getString("150x150"));}catch (Exception e){e.printStackTrace();}

                    //Get artist name
                    try{songModel.setArtist(jsonData.getJSONObject(i).getJSONObject("user").getString("name"));}catch (Exception e){e.printStackTrace();}

                    //Add song to list
                    tracks.add(songModel);
                    // Stored on every iteration, so if a later track fails, the controller keeps
                    // the partial list built so far; an empty data array stores nothing.
                    AudiusController.getInstance().setSelectedSongs(tracks);
                }

            } else {
                return "";
            }


        } catch (Exception e) {
            // Errors only print; the activity is still notified on completion.
            e.printStackTrace();
        }

        //Return
        return "bingo";
    }
}
