/*
 * Loads trending tracks from the Audius API in the background and builds an ArtistModel from the
 * user attached to each track. It then stores that list in the AudiusController. Since artists
 * come from tracks, the same user can appear once per trending track, because no de-duplication is
 * done. The controller's list is replaced only when every entry parses; going offline, a non-200
 * reply or a failed parse leave the previous artists in place. The fragment's setLoadedArtists
 * callback runs afterwards in each case.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.ArtistModel;
import com.nortatro.musicplayerflatdesign.FragmentArtistAudius;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusArtists extends AsyncTask<Void, Void, String> {

    private FragmentArtistAudius fragment;

    public LoadAudiusArtists(FragmentArtistAudius frag) {
        this.fragment = frag;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // check for Internet Connection
        if (!Utils.getInstance().isNetworkAvailable()) {
            return "";
        }

        // OUTPUT
        ArrayList<ArtistModel> selectedArtists = new ArrayList<ArtistModel>();
        try {
            String urlString = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/trending?" + AudiusController.getInstance().getAppName(); // URL to call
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
                // Every field read here is required: a missing user, bio, name, location or count
                // throws into the outer catch and discards the artists built so far.
                JSONObject userObj = jarr.getJSONObject(i).getJSONObject("user");
                ArtistModel singleArtist = new ArtistModel();
                singleArtist.setId(userObj.getString("id"));
                singleArtist.setBio(userObj.getString("bio"));
                singleArtist.setTitle(userObj.getString("name"));
                singleArtist.setLocation(userObj.getString("location"));
                // Counts are read as strings and parsed, so a numeric 12 becomes "12" and then 12;
                // a non-numeric value throws NumberFormatException and aborts the whole list.
                singleArtist.setNumberOfAlbums(Integer.parseInt(userObj.getString("album_count")));
                singleArtist.setNumberOfSongs(Integer.parseInt(userObj.getString("track_count")));

                try {
                    // Cover photo and profile picture are optional; if either is absent the artist
                    // is kept with that URL unset.
                    JSONObject coverPhoto = userObj.getJSONObject("cover_photo");
                    singleArtist.setCoverPhoto480URL(coverPhoto.getString("640x"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject profilePicture = userObj.getJSONObject("profile_picture");
                    singleArtist.setProfilePicture640URL(profilePicture.getString("480x480"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedArtists.add(singleArtist);
            }
            AudiusController.getInstance().setSelectedArtists(selectedArtists);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a caught exception, so this value does not tell success from failure.
        return "bingo";
    }

    @Override
    protected void onPostExecute(String s) {
        fragment.setLoadedArtists();
    }
}
