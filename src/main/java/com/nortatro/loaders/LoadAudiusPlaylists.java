/*
 * Searches Audius playlists for the fixed phrase "Hot & New" in the background. It maps each hit
 * to a PlaylistModel with id, description, name and artwork URLs, and stores the list in the
 * AudiusController for the playlists fragment. Unlike the playlist-tracks and search loaders, it
 * does not fetch the host list first, so it relies on an endpoint already being selected. The
 * stored list changes only when the whole response parses; otherwise the previous playlists stay.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.PlaylistModel;
import com.nortatro.musicplayerflatdesign.FragmentAudiusPlaylists;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusPlaylists extends AsyncTask<Void, Void, String> {

    private FragmentAudiusPlaylists fragment;

    public LoadAudiusPlaylists(FragmentAudiusPlaylists fr) {
        this.fragment = fr;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // check for Internet Connection
        if (!Utils.getInstance().isNetworkAvailable()) {
            // When offline, nothing is stored, but onPostExecute still calls the fragment.
            return "";
        }

        // OUTPUT
        ArrayList<PlaylistModel> selectedArtists = new ArrayList<PlaylistModel>();
        try {
            // The query is pre-encoded: %20 is a space and %26 an ampersand, so "&" stays inside
            // the search phrase.
            String urlString = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/playlists/search?query=Hot%20%26%20New" + AudiusController.getInstance().getAppName(); // URL to call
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
            JSONArray jarr = reader.getJSONArray("data");
            for (int i = 0; i < jarr.length(); i++) {
                PlaylistModel singlePlaylist = new PlaylistModel();
                // Id, description and playlist name are required; one missing value aborts the
                // loop, and the outer catch drops all playlists built so far.
                singlePlaylist.setStringId(jarr.getJSONObject(i).getString("id"));
                singlePlaylist.setDescription(jarr.getJSONObject(i).getString("description"));
                singlePlaylist.setName(jarr.getJSONObject(i).getString("playlist_name"));

                try {
                    JSONObject artworkObj = jarr.getJSONObject(i).getJSONObject("artwork");
                    // Sizes are set in order, so if only 480x480 is missing, the 150x150 URL is
                    // kept and the playlist is still added.
                    singlePlaylist.setArtWorkUrl(artworkObj.getString("150x150"));
                    singlePlaylist.setArtWorkUrl480(artworkObj.getString("480x480"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedArtists.add(singlePlaylist);
            }
            AudiusController.getInstance().setSelectedPlaylist(selectedArtists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        fragment.setPlaylistsFromAudius();
    }
}
