/*
 * Runs on a background thread to request trending tracks from Audius. It turns each JSON entry
 * into a streamed SongModel and stores the list in the AudiusController singleton, then calls
 * setLoadedTracks on the fragment. Endpoint discovery runs first, but only while the controller's
 * endpoint list is empty, because the track URL is built on the controller's selected endpoint.
 */
package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.AudiusController;
import com.zenlarel.model.SongModel;
import com.zenlarel.musicplayera.FragmentTracks;
import com.zenlarel.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusTracks extends AsyncTask<Void, Void, String> {

    private FragmentTracks fragment;

    public LoadAudiusTracks(FragmentTracks fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Without a network connection no request is made and the task returns an empty string.
        if (Utils.getInstance().isNetworkAvailable()) {

            HttpURLConnection con = null;
            BufferedReader reader = null;

            try {
                // Discovery happens only while the stored endpoint list is empty; once it is
                // filled, later runs go straight to the track request.
                if (AudiusController.getInstance().getAudiusEndpoints().size() == 0) {
                    URL fetchAudiusEndpoints = new URL("https://api.audius.co");
                    con = (HttpURLConnection) fetchAudiusEndpoints.openConnection();
                    con.setRequestMethod("GET");

                    int status = con.getResponseCode();
                    // A non-200 reply ends the task with an empty string, and onPostExecute still
                    // runs.
                    if (status != HttpURLConnection.HTTP_OK) {
                        return "";
                    }

                    reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();

                    JSONObject resultsObject = new JSONObject(buffer.toString());

                    AudiusController.getInstance().setAudiusEndpoints(resultsObject);
                }

                // The app name is appended as the query string after the trending path on the
                // selected endpoint.
                URL fetchTracksURL = new URL(AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/trending?" + AudiusController.getInstance().getAppName());
                con = (HttpURLConnection) fetchTracksURL.openConnection();
                con.setRequestMethod("GET");

                int status = con.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    return "";
                }

                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                String line;
                StringBuffer buffer = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();

                JSONObject resultsObject = new JSONObject(buffer.toString());
                // Tracks sit under the "data" key; a missing key or a malformed body throws and
                // falls to the outer catch, so the controller's tracks are not replaced.
                JSONArray artistsArray = resultsObject.getJSONArray("data");
                ArrayList<SongModel> tracks = new ArrayList<>();

                for (int i = 0; i < artistsArray.length(); i++) {
                    SongModel track = new SongModel();
                    // This must come before both duration setters, which multiply the value by
                    // 1000 for streamed songs: "245" becomes durationInt 245000 and duration
                    // "04:05".
                    track.setIsStreamed(true);
                    // setId also builds the track's play path from the controller's selected
                    // endpoint as it stands at this point.
                    track.setId(artistsArray.getJSONObject(i).getString("id"));
                    track.setTitle(artistsArray.getJSONObject(i).getString("title"));
                    track.setDuration(artistsArray.getJSONObject(i).getString("duration"));
                    track.setDurationInt(artistsArray.getJSONObject(i).getString("duration"));

                    // Artwork is optional: if it is missing, the error is printed, albumArtURL
                    // stays empty and the track is still added.
                    try {
                        track.setAlbumArtURL(artistsArray.getJSONObject(i).getJSONObject("artwork").getString("150x150"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The user block works the same way; without it, artist and artistID keep
                    // their empty defaults.
                    try {
                        JSONObject user = artistsArray.getJSONObject(i).getJSONObject("user");
                        track.setArtist(user.getString("name"));
                        track.setArtistID(user.getString("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tracks.add(track);
                }

                AudiusController.getInstance().setSelectedTracks(tracks);

            } catch (Exception e) {
                e.printStackTrace();
                return "bingo";
            }
            return "bingo";
        }

        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        // Called on the main thread whatever doInBackground returned; the result string is not
        // read.
        fragment.setLoadedTracks();
    }
}
