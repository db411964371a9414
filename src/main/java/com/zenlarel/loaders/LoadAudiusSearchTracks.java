package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.AudiusController;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.SearchAudiusActivity;
import com.zenlarel.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loader to search for Tracks in Audius
 */
public class LoadAudiusSearchTracks extends AsyncTask<Void, Void, String> {
    //Create global variables
    private SearchAudiusActivity activity;
    /**
     * URL-encoded before it is inserted into the query.
     */
    private String term;

    /**
     * Constructor method for Load Audius Tracks Task
     * @param act
     * @param term
     */
    public LoadAudiusSearchTracks(SearchAudiusActivity act, String term){
        this.activity = act;
        this.term = term;
    }


    /**
     * After Execution of task
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        //Set that loading has finished
        activity.setLoadedTracks();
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

        //Try getting the tracks matching the search term
        try {
            //Get url
            URL url = null;
            // The app name follows the search term directly, so it must carry its own separator.
            String fullLink = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/search?query=" + URLEncoder.encode(term, "UTF-8") + AudiusController.getInstance().getAppName();

            //If error occurs
            try {
                url = new URL(fullLink);
            } catch (Exception e) {
                // A malformed link leaves url null and the outer catch handles the failure.
                e.printStackTrace();
            }

            //Initialize connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Any status but 200 returns an empty result without replacing the previous search
            // results.
            int statusCode = urlConnection.getResponseCode();

            //If successful and we have a response body
            if(statusCode == 200) {
                //Open reader on the response
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuffer response = new StringBuffer();

                //Initialize input line
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    // Line breaks are dropped, which JSON parsing tolerates.
                    response.append(inputLine);
                }

                //Close
                in.close();

                //Create json object
                JSONObject jsonResponse = new JSONObject(response.toString());
                // A missing data array throws, so no results are stored and the success string is
                // still returned.
                JSONArray jsonData = jsonResponse.getJSONArray("data");

                //Create song models list
                ArrayList<SongModel> tracks = new ArrayList<>();

                //Loop through tracks
                for(int i = 0; i < jsonData.length(); i++) {
                    //Create model
                    SongModel trackModel = new SongModel();
                    // Search results are always marked as streamed tracks.
                    trackModel.setIsStreamed(true);
                    trackModel.setId(jsonData.getJSONObject(i).getString("id"));
                    trackModel.setTitle(jsonData.getJSONObject(i).getString("title"));
                    trackModel.setDuration(jsonData.getJSONObject(i).getString("duration"));
                    // Both duration setters receive the same raw string.
                    trackModel.setDurationInt(jsonData.getJSONObject(i).getString("duration"));
                    try{trackModel.setAlbumArtURL(jsonData.getJSONObject(i).getJSONObject("artwork").getString("150x150"));}catch (Exception e){e.printStackTrace();}
                    // Artwork and artist are optional here; unlike the artist tracks loader, no
                    // artist id is read.
                    try{trackModel.setArtist(jsonData.getJSONObject(i).getJSONObject("user").getString("name"));}catch (Exception e){e.printStackTrace();}

                    //Add model to list
                    tracks.add(trackModel);
                }

                //Set list in our singleton
                AudiusController.getInstance().setSelectedTracks(tracks);
            } else {
                // The activity is still notified, since onPostExecute ignores the result.
                return "";
            }


        } catch (Exception e) {
            // Errors only print, then the success string is returned.
            e.printStackTrace();
        }

        //Return
        return "bingo";
    }
}
