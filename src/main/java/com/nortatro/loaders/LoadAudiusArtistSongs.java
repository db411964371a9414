/*
 * Fetches one artist's tracks from the Audius API in the background and turns each JSON entry into
 * a streamed SongModel. It stores the list in the AudiusController singleton, where the artist
 * details screen reads it. The request uses the controller's selected endpoint and app name, so
 * those must be set before the task runs. Every path through the background work replaces the
 * stored tracks before the screen's setLoadedTracks callback reads them, with an empty list when
 * offline, on a non-200 reply or on any parse failure.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.ArtistDetailsAudiusActivity;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusArtistSongs extends AsyncTask<Void, Void, String> {

    private ArtistDetailsAudiusActivity fragment;
    /**
     * Audius user id, placed directly in the request path without encoding.
     */
    private String artistId = "";

    public LoadAudiusArtistSongs(ArtistDetailsAudiusActivity f, String id) {
        this.fragment = f;
        this.artistId = id;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // check for Internet Connection
        if (!Utils.getInstance().isNetworkAvailable()) {
            AudiusController.getInstance().setSelectedArtistsTracks(new ArrayList<SongModel>());
            return "";
        }

        // OUTPUT
        ArrayList<SongModel> selectedArtistsTracks = new ArrayList<SongModel>();
        try {
            // getAppName is appended right after "?", so its value forms the whole query string.
            String urlString = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/users/" + artistId + "/tracks?" + AudiusController.getInstance().getAppName(); // URL to call
            URL url;
            HttpURLConnection conn;
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int status = conn.getResponseCode();
            // Any non-200 status returns early with the stored tracks emptied.
            if (status != HttpURLConnection.HTTP_OK) {
                // Request was not successful, resources might not be available
                AudiusController.getInstance().setSelectedArtistsTracks(selectedArtistsTracks);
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
            // The body must be an object holding a "data" array; anything else throws into the
            // outer catch.
            JSONArray jarr = reader.getJSONArray("data");
            for (int i = 0; i < jarr.length(); i++) {
                SongModel singleSong = new SongModel();
                singleSong.setIsStreamed(true);
                try {
                    singleSong.setId(jarr.getJSONObject(i).getString("id"));
                    singleSong.setTitle(jarr.getJSONObject(i).getString("title"));
                    singleSong.setDuration(jarr.getJSONObject(i).getString("duration"));
                    // The same duration string feeds both the text and the numeric duration
                    // setters.
                    singleSong.setDurationInt(jarr.getJSONObject(i).getString("duration"));
                } catch (Exception e) {
                    // A missing id, title or duration aborts the whole list, and the outer catch
                    // empties the stored tracks.
                    throw e;
                }
                try {
                    // Artwork and user details are optional: a failure there is only logged, and
                    // the song is still added without those fields.
                    JSONObject artworkObj = jarr.getJSONObject(i).getJSONObject("artwork");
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
            AudiusController.getInstance().setSelectedArtistsTracks(selectedArtistsTracks);
        } catch (Exception e) {
            e.printStackTrace();
            AudiusController.getInstance().setSelectedArtistsTracks(new ArrayList<SongModel>());
        }
        // Also returned after the catch, so the result never signals failure; onPostExecute
        // ignores it anyway.
        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after every outcome, including offline and error, and by then the
        // controller already holds the new, possibly empty, list.
        fragment.setLoadedTracks();
    }
}
