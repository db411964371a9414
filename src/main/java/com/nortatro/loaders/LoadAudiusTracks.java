/*
 * Fetches trending tracks over HTTP on a background thread, turns each JSON entry into a streamed
 * SongModel, stores the list in the AudiusController singleton and then tells the owning
 * FragmentTracks to refresh. doInBackground first checks network availability, then fills the
 * controller's endpoint list only when that list is empty, so later runs reuse it. The trending
 * request is built from the controller's selected endpoint and app name, so it has to come after
 * that fill. onPostExecute runs on the UI thread once doInBackground returns.
 */
package com.nortatro.loaders;

import android.os.AsyncTask;

import com.nortatro.controllers.AudiusController;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.FragmentTracks;
import com.nortatro.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAudiusTracks extends AsyncTask<Void, Void, String> {

	/**
	 * Fragment that is notified when loading finishes.
	 */
	private FragmentTracks fragment;

	public LoadAudiusTracks(FragmentTracks fragment) {

		this.fragment = fragment;

	}

	@Override
	protected String doInBackground(Void... voids) {

		ArrayList<SongModel> tempSongList;

		// Without a network no request is made and "" is returned; "bingo" is returned only when
		// this check passes.
		if (Utils.getInstance().isNetworkAvailable()) {

			try {

				if (AudiusController.getInstance().getAudiusEndpoints().size() == 0) {

					// The system property audius.api.url overrides the default discovery address.
					URL api_audius_co = new URL(System.getProperty("audius.api.url", "https://api.audius.co"));
					HttpURLConnection api_audius_co_con = (HttpURLConnection) api_audius_co.openConnection();
					api_audius_co_con.setRequestMethod("GET");

					// On a non-200 status the endpoint list stays empty, so the next run repeats
					// this request.
					if (api_audius_co_con.getResponseCode() == 200) {

						BufferedReader reader = new BufferedReader(new InputStreamReader(api_audius_co_con.getInputStream()));
						StringBuffer response = new StringBuffer();
						String inputLine;

						while ((inputLine = reader.readLine()) != null) {
							response.append(inputLine);
						}
						reader.close();

						JSONObject responseJSON = new JSONObject(response.toString());
						AudiusController.getInstance().setAudiusEndpoints(responseJSON);

					} else {

						return "";

					}
				}

				// Needs a selected endpoint, which is why this comes after the endpoint fill
				// above.
				URL api_audius_co_trending = new URL(AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/trending?" + AudiusController.getInstance().getAppName());

				HttpURLConnection api_audius_co_trending_con = (HttpURLConnection) api_audius_co_trending.openConnection();
				api_audius_co_trending_con.setRequestMethod("GET");

				if (api_audius_co_trending_con.getResponseCode() == 200) {

					BufferedReader reader = new BufferedReader(new InputStreamReader(api_audius_co_trending_con.getInputStream()));
					StringBuffer response = new StringBuffer();
					String inputLine;

					while ((inputLine = reader.readLine()) != null) {
						response.append(inputLine);
					}
					reader.close();

					JSONObject fullResponseJSON = new JSONObject(response.toString());

					JSONArray responseJSONArray = fullResponseJSON.getJSONArray("data");

					tempSongList = new ArrayList<>();

					for (int i = 0; i < responseJSONArray.length(); i++) {

						SongModel newSong = new SongModel();

						// Set first because setDuration and setDurationInt read this flag and
						// treat the value as seconds: "185" becomes "03:05" and 185000.
						newSong.setIsStreamed(true);
						// setId builds the stream path from the currently selected endpoint.
						newSong.setId(responseJSONArray.getJSONObject(i).getString("id"));
						newSong.setTitle(responseJSONArray.getJSONObject(i).getString("title"));
						newSong.setDuration(responseJSONArray.getJSONObject(i).getString("duration"));
						newSong.setDurationInt(responseJSONArray.getJSONObject(i).getString("duration"));

						// A missing artwork or user object is logged, and the song is still added
						// with the default empty fields.
						try {

							newSong.setAlbumArtURL(responseJSONArray.getJSONObject(i).getJSONObject("artwork").getString("150x150"));

						} catch (Exception e) {

							e.printStackTrace();

						}

						try {

							JSONObject artistJSONObject = responseJSONArray.getJSONObject(i).getJSONObject("user");

							newSong.setArtist(artistJSONObject.getString("name"));
							newSong.setArtistID(artistJSONObject.getString("id"));

						} catch (Exception e) {

							e.printStackTrace();

						}

						tempSongList.add(newSong);

					}

					// Reached only after every entry parsed; a missing id, title or duration
					// throws first, so the previously stored list stays.
					AudiusController.getInstance().setSelectedTracks(tempSongList);

				} else {

					return "";

				}

			} catch (Exception e) {

				// A caught exception is logged, and the method falls through to return "bingo".
				e.printStackTrace();

			}
		} else {

			return "";

		}

		return "bingo";

	}

	@Override
	protected void onPostExecute(String result) {

		// Called for every result value, including "".
		fragment.setLoadedTracks();
	}
}
