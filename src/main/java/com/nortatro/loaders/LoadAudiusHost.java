/*
 * Asks the Audius API root for its host list in the background and hands the parsed JSON to
 * AudiusController.setAudiusEndpoints. Afterwards it opens the library screen with Audius as the
 * music source.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.musicplayerflatdesign.MainActivity;
import com.nortatro.utils.Enums;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoadAudiusHost extends AsyncTask<Void, Void, String> {
    private MainActivity activity;

    public LoadAudiusHost(MainActivity a) {
        this.activity = a;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            URL url;
            HttpURLConnection conn;
            // The system property "audius.api.url" overrides the default root address when it is
            // set.
            url = new URL(System.getProperty("audius.api.url", "https://api.audius.co"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Request was not successful, resources might not be available
                return "";
            }
            // read output from http
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();
            // parse the response json
            JSONObject reader = new JSONObject(sb.toString());
            // Picking endpoints out of the JSON is left to the controller; this task only fetches
            // and parses the body.
            AudiusController.getInstance().setAudiusEndpoints(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs even after a non-200 reply or an exception, in which case the controller's
        // endpoints are left as they were.
        activity.startLibraryActivity(Enums.MusicSourceSelected.audius);
    }
}
