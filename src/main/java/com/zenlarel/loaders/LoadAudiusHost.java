package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.AudiusController;
import com.zenlarel.musicplayera.MainActivity;
import com.zenlarel.utils.Enums;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Loader to get Audius Host
 */
public class LoadAudiusHost extends AsyncTask<Void, Void, String> {
    //Create global variables
    private MainActivity activity;

    /**
     * Constructor method for Load Audius Host task
     * @param act
     */
    public LoadAudiusHost(MainActivity act){
        // This activity receives the library start call after the request, whatever its outcome.
        this.activity = act;
    }


    /**
     * After Execution of task
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        //Start Library activity
        this.activity.startLibraryActivity(Enums.MusicSourceSelected.audius);
    }


    /**
     * Task to be executed in background
     * @param params
     * @return String
     */
    @Override
    protected String doInBackground(Void... params) {
        //Try getting the Audius endpoints
        try {
            //Get url
            URL url = null;
            // Fixed host used to discover the endpoints; it does not depend on any prior
            // selection.
            String fullLink = "https://api.audius.co";

            //If error occours
            try {
                url = new URL(fullLink);
            } catch (Exception e) {
                // If URL building fails, url stays null and the outer catch handles the resulting
                // exception.
                e.printStackTrace();
            }

            //Initialize connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // On a non-200 status the endpoints are not stored, yet the library activity is still
            // started.
            int statusCode = urlConnection.getResponseCode();

            //if successful, and has a response body
            if(statusCode == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuffer response = new StringBuffer();

                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                // The whole response object is handed on, so its layout is read by the controller,
                // not here.
                JSONObject jsonResponse = new JSONObject(response.toString());

                //Set in Audius Controller
                AudiusController.getInstance().setAudiusEndpoints(jsonResponse);
            } else {
                return "";
            }

        } catch (Exception e) {
            // Failures are swallowed, so the library may start with no endpoints set.
            e.printStackTrace();
        }

        //Return
        return "bingo";
    }
}
