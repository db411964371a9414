package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.AudiusController;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.musicplayera.FragmentAudiusPlaylists;
import com.zenlarel.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loader to load Audius Playlists task
 */
public class LoadAudiusPlaylists extends AsyncTask<Void, Void, String> {
    //Create global variables
    private FragmentAudiusPlaylists fragment;

    /**
     * Constructor method for Load Audius Playlists Task
     * @param fragment
     */
    public LoadAudiusPlaylists(FragmentAudiusPlaylists fragment){
        // The fragment is notified on completion whether or not playlists were loaded.
        this.fragment = fragment;
    }


    /**
     * After Execution of task
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        //When loading of playlists has finished
        fragment.setPlaylistsFromAudius();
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

        //Try getting the playlists
        try {
            //Get url
            URL url = null;
            // The app name is appended right after the encoded query with no separator of its own,
            // so its string must begin with one.
            String fullLink = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/playlists/search?query=Hot%20%26%20New" + AudiusController.getInstance().getAppName();

            //If error occurs
            try {
                url = new URL(fullLink);
            } catch (Exception e) {
                // On failure url remains null and the next call throws into the outer catch.
                e.printStackTrace();
            }

            //Initialize connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Non-200 responses return an empty result and keep any previously stored playlists.
            int statusCode = urlConnection.getResponseCode();

            //If successful and has body
            if(statusCode == 200) {
                //Open a buffered reader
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
                // A missing data array throws here, so nothing is stored but the success string is
                // still returned.
                JSONArray jsonData = jsonResponse.getJSONArray("data");

                //Get playlists in an arraylist
                ArrayList<PlaylistModel> playlists = new ArrayList<>();

                //Loop through playlists
                for(int i = 0; i < jsonData.length(); i++) {
                    //Create Model
                    PlaylistModel playlistModel = new PlaylistModel();
                    // Id, description and name are required; a missing one aborts the loop and
                    // discards all playlists parsed so far.
                    playlistModel.setStringId(jsonData.getJSONObject(i).getString("id"));
                    playlistModel.setDescription(jsonData.getJSONObject(i).getString("description"));
                    playlistModel.setName(jsonData.getJSONObject(i).getString("playlist_name"));

                    //Try get artworks
                    try{
                        JSONObject artwork = jsonData.getJSONObject(i).getJSONObject("artwork");
                        playlistModel.setArtWorkUrl(artwork.getString("150x150"));
                        // If the 480 size is missing, the 150 URL is still kept, because it was
                        // set first.
                        playlistModel.setArtWorkUrl480(artwork.getString("480x480"));
                    }catch (Exception e){e.printStackTrace();}

                    //Add playlist to list
                    playlists.add(playlistModel);
                }

                //Set in Audius Controller
                AudiusController.getInstance().setSelectedPlaylist(playlists);
            } else {
                // Reached only for non-200 statuses; the fragment is still called back.
                return "";
            }


        } catch (Exception e) {
            // All errors are swallowed here and followed by the success string.
            e.printStackTrace();
        }

        //Return
        return "bingo";
    }

}
