/*
 * Loads the tracks of one Audius playlist in the background into the AudiusController's selected
 * songs, then lets the playlist details screen read them. Before the track request it fetches the
 * host list from the API root, but only when the controller holds no endpoints yet, so this screen
 * does not depend on the host step having run. Tracks are parsed as in the other Audius track
 * loaders: id, title and duration are required, while artwork and user details are optional. When
 * offline, or on either non-200 reply, the controller is left untouched, yet
 * setPlaylistAudiusSongs is still called.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.PlaylistDetailsAudiusNewActivity;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusPlaylistSongs extends AsyncTask<Void, Void, String> {
    private PlaylistDetailsAudiusNewActivity activity;
    /**
     * Playlist id, inserted into the request path as given.
     */
    private String playlistID;

    public LoadAudiusPlaylistSongs(PlaylistDetailsAudiusNewActivity a, String id) {
        this.activity = a;
        this.playlistID = id;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // check for Internet Connection
        if (!Utils.getInstance().isNetworkAvailable()) {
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
            // Same URL shape as the artist loader, with getAppName following "?" directly.
            String urlString = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/playlists/" + playlistID + "/tracks?" + AudiusController.getInstance().getAppName(); // URL to call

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
            // A body without a "data" array throws here, before the controller's list is replaced.
            JSONArray jarr = reader.getJSONArray("data");
            // Published before the tracks are parsed, so an empty playlist replaces the previous
            // songs, and an abort midway leaves a partial list in the controller.
            AudiusController.getInstance().setSelectedSongs(selectedArtistsTracks);
            for (int i = 0; i < jarr.length(); i++) {
                SongModel singleSong = new SongModel();
                // Every song from this loader is marked as streamed rather than local.
                singleSong.setIsStreamed(true);
                try {
                    singleSong.setId(jarr.getJSONObject(i).getString("id"));
                    singleSong.setTitle(jarr.getJSONObject(i).getString("title"));
                    singleSong.setDuration(jarr.getJSONObject(i).getString("duration"));
                    singleSong.setDurationInt(jarr.getJSONObject(i).getString("duration"));
                } catch (Exception e) {
                    // Rethrowing ends the loop at the first track lacking a required field; the
                    // outer catch only logs it.
                    throw e;
                }
                try {
                    JSONObject artworkObj = jarr.getJSONObject(i).getJSONObject("artwork");
                    // Only the 150x150 artwork size is kept; a missing artwork object just leaves
                    // the album art URL unset.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on every path that reaches this line, failures included.
        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        // Called on the UI thread after each run, including the offline and non-200 early returns.
        activity.setPlaylistAudiusSongs();
    }
}
