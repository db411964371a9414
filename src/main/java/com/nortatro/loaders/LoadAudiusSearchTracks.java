/*
 * Runs a track search on Audius for a user-given term in the background. It stores the matching
 * tracks, as streamed SongModels, in the AudiusController's selected songs for the search screen.
 * If the controller has no endpoints yet, it first fetches and stores the host list from the API
 * root, so the search can be the first Audius request. Results replace the stored songs only after
 * every track parses; going offline, a non-200 reply or a parse failure leave the previous
 * results. The activity's setLoadedTracks is called afterwards regardless.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.SearchAudiusActivity;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusSearchTracks extends AsyncTask<Void, Void, String> {

    private SearchAudiusActivity activity;
    /**
     * Raw search text; it is encoded only when the URL is built.
     */
    private String term = "";

    public LoadAudiusSearchTracks(SearchAudiusActivity a, String term) {
        this.activity = a;
        this.term = term;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // check for Internet Connection
        if (!Utils.getInstance().isNetworkAvailable()) {
            // When offline, no request is made and the stored songs are left as they were.
            return "";
        }

        // OUTPUT
        ArrayList<SongModel> selectedArtistsTracks = new ArrayList<SongModel>();
        try {
            // LOAD endpoint (if not already saved in Singleton)
            if (AudiusController.getInstance().getAudiusEndpoints().size() == 0) {
                URL url;
                HttpURLConnection conn;
                url = new URL(System.getProperty("audius.api.url", "https://api.audius.co"));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                int status = conn.getResponseCode();
                // A failed host lookup ends the task before any search is sent.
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
                AudiusController.getInstance().setAudiusEndpoints(reader);
            }
            // The term is URL-encoded, so spaces or "&" in it stay part of the query; getAppName
            // follows it directly.
            String urlString = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/search?query=" + URLEncoder.encode(term, "UTF-8") + AudiusController.getInstance().getAppName(); // URL to call

            URL url;
            HttpURLConnection conn;
            url = new URL(urlString);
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
            // The body must be an object with a "data" array; otherwise the outer catch logs the
            // error and the old results remain.
            JSONArray jarr = reader.getJSONArray("data");
            for (int i = 0; i < jarr.length(); i++) {
                SongModel singleSong = new SongModel();
                singleSong.setIsStreamed(true);
                try {
                    singleSong.setId(jarr.getJSONObject(i).getString("id"));
                    singleSong.setTitle(jarr.getJSONObject(i).getString("title"));
                    singleSong.setDuration(jarr.getJSONObject(i).getString("duration"));
                    singleSong.setDurationInt(jarr.getJSONObject(i).getString("duration"));
                } catch (Exception e) {
                    // A track without id, title or duration stops parsing here, and none of this
                    // search's tracks are stored.
                    throw e;
                }
                try {
                    JSONObject artworkObj = jarr.getJSONObject(i).getJSONObject("artwork");
                    // Artwork and the user's name and id are optional; failures are logged and the
                    // track is kept.
                    singleSong.setAlbumArtURL(artworkObj.getString("150x150"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject userObj = jarr.getJSONObject(i).getJSONObject("user");
                    singleSong.setArtist(userObj.getString("name"));
                    singleSong.setArtistID(userObj.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedArtistsTracks.add(singleSong);
            }
            // Set only once the loop finishes, so a partial result list is never stored.
            AudiusController.getInstance().setSelectedSongs(selectedArtistsTracks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same value follows both success and caught failures.
        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after the background work, with the controller holding either the
        // new results or the previous ones.
        activity.setLoadedTracks();
    }
}
