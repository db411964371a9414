/*
 * Shows recently played songs in a list and recent albums in a grid. Both are read from
 * DatabaseHandler once in onCreate and handed to adapters, which onCreateView then attaches to the
 * inflated views, so onCreate must run first. Tapping a song copies the whole recent list into the
 * selected-songs table, saves the tapped index and path to the default SharedPreferences and asks
 * MusicService to play from the start. Tapping an album opens AlbumsSongsActivity for that album's
 * title, and setTheme reapplies the divider style on every resume.
 */
package com.zenlarel.musicplayera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.AlbumsRecentGridListAdapter;
import com.zenlarel.listadapters.RecentSongListAdapter;
import com.zenlarel.model.AlbumModel;
import com.zenlarel.model.SongModel;

import java.util.ArrayList;

public class FragmentRecent extends Fragment {
	
	private ListView songList = null;
	private GridView albumsList;
	private RecentSongListAdapter songAdapter;
	private AlbumsRecentGridListAdapter adapter;


	/**
	 * Replaced in onCreate by the database query; the click handler indexes this list with the row
	 * position the list view reports.
	 */
	private ArrayList<SongModel> listOfSongs = new ArrayList<SongModel>();
	private ArrayList<AlbumModel> albums = new ArrayList<AlbumModel>();

	private FirebaseAnalytics mFirebaseAnalytics;
	private String fireBaseActivityTitle = "fragment_recent";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View mySongsLayout = inflater.inflate(R.layout.fragment_songs, container, false);

		songList = (ListView) mySongsLayout.findViewById(R.id.sort_button_favorites_fragment);
		songList.setAdapter(songAdapter);

		albumsList = (GridView) mySongsLayout.findViewById(R.id.albums_grid_view_recent_fragment);
		albumsList.setAdapter(adapter);

		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				reportFirebaseEvent("list_item_pressed","song_list");
				// The selected-songs table is emptied and refilled with the full recent list, so
				// it holds the same songs the user sees before the tapped one is picked out.
				DatabaseHandler db = new DatabaseHandler(getActivity());
				db.deleteAllSelectedSongs();
				db.addSelectedSongs(listOfSongs);
				db.addNowPlayDate(listOfSongs.get(position).getSongPath());

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
				editor.putInt("musicservicesongposition", position);
				editor.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
				editor.apply();

				Intent playIntent = new Intent(getActivity(), MusicService.class);
				playIntent.setAction("PLAY_FROM_START");
				// The song for the service is read back from the selected-songs table just filled,
				// at the tapped index that was also stored as musicservicesongposition.
				playIntent.putExtra("SONG", db.getAllSelectedSongs().get(position));

				// From API 26 a service started for playback has to be started as a foreground
				// service; older versions use plain startService.
				if (Build.VERSION.SDK_INT >= 26)
					getActivity().startForegroundService(playIntent);
				else
					getActivity().startService(playIntent);
				// Closed only after getAllSelectedSongs has been read for the intent extra.
				db.close();
			}
		});

		albumsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
			{
				reportFirebaseEvent("list_item_pressed","album_list");
				Intent albumsSongsIntent = new Intent(getActivity(), AlbumsSongsActivity.class);
				// Only the origin marker and the album title are passed to the album screen.
				albumsSongsIntent.putExtra("STARTED_FROM", "Recent");
				albumsSongsIntent.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
				startActivity(albumsSongsIntent);
			}
		});

		setTheme();

		return mySongsLayout;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

		DatabaseHandler db = new DatabaseHandler(getActivity());
		listOfSongs = db.getRecentPlayedSongs();
		albums = db.getAllRecentAlbums();
		db.close();

		adapter = new AlbumsRecentGridListAdapter(getActivity(), albums);
		songAdapter = new RecentSongListAdapter(getActivity(), listOfSongs);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Recreates the analytics handle only if it is still null when the fragment resumes.
		if(mFirebaseAnalytics == null)
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
		setTheme();

	}
	private void setTheme()
	{
        // Divider uses the material primary-dark colour at 25 pixels, since setDividerHeight takes
        // pixels; this runs from onCreateView and onResume, both after songList is found.
        ColorDrawable color = new ColorDrawable(getResources().getColor(androidx.appcompat.R.color.primary_dark_material_light));
        songList.setDivider(color);
        songList.setDividerHeight(25);
	}

	private void reportFirebaseEvent(String item, String name)
	{
		Bundle bundle = new Bundle();
		// The event carries one key/value pair, for example list_item_pressed = song_list, logged
		// under the name fragment_recent; nothing is sent while the handle is null.
		bundle.putString(item, name);
		if(mFirebaseAnalytics != null)
			mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
	}
}
