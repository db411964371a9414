/*
 * Lists every local song in a RecyclerView in a chosen sort order and offers shuffle play over
 * that list. onCreate restores the sort mode from saved instance state, or else from the
 * songsortmode preference, then writes it back. onCreateView loads the songs in that order and
 * mirrors them into the selected-songs table. The public sortBy methods take a DatabaseHandler
 * from the caller, reload the list, swap in a new adapter and persist the new mode.
 * shuffleAllSongs picks a random position, records it with a shuffle flag in preferences, starts
 * MusicService and opens NowPlayingActivity.
 */
package com.zenlarel.musicplayera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayerflatdesign.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.SongsRecyclerAdapter;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Enums;

import java.util.ArrayList;
import java.util.Random;

public class FragmentSongs extends Fragment {
	
	private SongsRecyclerAdapter songsListAdapter;
	private RecyclerView viewReference;

	/**
	 * Holds one of the songsortmodeby* keys, passed straight to getSongsSortedBy; artist is the
	 * fallback.
	 */
	private String sortMode = "songsortmodebyartist";

	private ArrayList<SongModel> listOfSongs = new ArrayList<SongModel>();

	private FirebaseAnalytics mFirebaseAnalytics;
	private String fireBaseActivityTitle = "fragment_songs";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		RecyclerView mySongsLayout = (RecyclerView) inflater.inflate(R.layout.songs_fragment_recycler,
				container, false);
		mySongsLayout.setLayoutManager(new LinearLayoutManager(mySongsLayout.getContext()));
		viewReference = mySongsLayout;

		DatabaseHandler db = new DatabaseHandler(getActivity());
		listOfSongs = db.getSongsSortedBy(sortMode);
        // The selected-songs table is refilled here, so it holds the list in display order even
        // before anything is played.
        db.deleteAllSelectedSongs();
        db.addSelectedSongs(listOfSongs);
		db.close();

		songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
		mySongsLayout.setAdapter(songsListAdapter);

		return mySongsLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

		// Saved instance state takes priority over preferences, so a recreated fragment keeps the
		// mode it had.
		if(savedInstanceState != null)
		{
			sortMode  = savedInstanceState.getString("sort_mode");
		}
		else
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			sortMode  = prefs.getString("songsortmode", "songsortmodebyartist");
		}

		// An empty stored string falls back to sorting by artist.
		if(sortMode != null)
		{
			if(sortMode.equals(""))
				sortMode = "songsortmodebyartist";
		}

		// Persists the resolved mode, turning a stored empty string into songsortmodebyartist.
		writeToSharedPreferences();

	}
	@Override
	public void onResume() {
		super.onResume();
		if(mFirebaseAnalytics == null)
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sort_mode", sortMode);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void shuffleAllSongs()
	{
		reportFirebaseEvent("button_pressed","shuffle_songs");
		// With no songs, nothing plays and only a toast is shown.
		if(listOfSongs.size() > 0)
		{
			final DatabaseHandler db = new DatabaseHandler(getActivity());
			db.deleteAllSelectedSongs();
			db.addSelectedSongs(listOfSongs);
			// The queue is set both in the database and in the SongsProvider singleton.
			SongsProvider.getInstance().setSelectedSongs(listOfSongs);

			Random rn = new Random();
			int number;
			int max = 0;
			int songPosition = 1;

			// max is read back from the table just filled rather than from listOfSongs.
			max = db.getNumberOfSelectedSongs();
			if(max > 1)
			{
				// nextInt(max - 1) yields 0 to max - 2; with 10 songs the pick is 0 to 8. With
				// zero or one song the pick is 1.
				number = rn.nextInt(max - 1);
			}
			else
			{
				number = 1;
			}

			songPosition = number;

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
			editor.putInt("musicservicesongposition", songPosition);
			editor.putBoolean("nowplayingisshuffleengaged", true);
			editor.apply();
			Intent playIntent = new Intent(getActivity(), MusicService.class);
			playIntent.setAction("PLAY_FROM_START");

			// A pick above 1 plays that index. Picks 0 and 1 play the first selected song, or the
			// first of all songs if the table is empty, and NowPlayingActivity is sent position 0.
			// For example, a pick of 4 plays index 4 and sends 4.
			if(songPosition > 1)
			{
				playIntent.putExtra("SONG", db.getAllSelectedSongs().get(songPosition));
			}
			else
			{
				if(db.getAllSelectedSongs().size() == 0)
				{
					if(db.getAllSongs().size() > 0)
						playIntent.putExtra("SONG",db.getAllSongs().get(0));
				}
				else
					playIntent.putExtra("SONG",db.getAllSelectedSongs().get(0));
			}

			// From API 26 the service is started as a foreground service; older versions use plain
			// startService.
			if (Build.VERSION.SDK_INT >= 26)
				getActivity().startForegroundService(playIntent);
			else
				getActivity().startService(playIntent);

			Intent goToSongIntent = new Intent(getActivity(), NowPlayingActivity.class);

			if(songPosition > 1)
				goToSongIntent.putExtra("SONG_POSITION", songPosition);
			else
				goToSongIntent.putExtra("SONG_POSITION", 0);

			goToSongIntent.putExtra("IS_LIST_VISIBLE",true);
			goToSongIntent.putExtra("IS_SONG_PLAYING",true);
			goToSongIntent.putExtra("REGULAR_GO_BACK",true);

			startActivity(goToSongIntent);
			// db stays open until the play intent's song lookups are done.
			db.close();
		}
		else
		{
			try
			{
				// The toast is wrapped so that any exception from getting the application context
				// only prints a stack trace.
				Toast.makeText(MusicPlayer.getInstance().getApplicationContext(), com.nortatro.musicplayerflatdesign.R.string.general_song_not_playing, Toast.LENGTH_LONG).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	private void writeToSharedPreferences()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor.putString("songsortmode", sortMode);
		editor.apply();
	}
	/**
	 * Does nothing while detached; otherwise needs onCreateView to have run so viewReference is
	 * set. The caller supplies db, and this method does not close it.
	 */
	public void sortByArtist (DatabaseHandler db)
	{
		reportFirebaseEvent("menu_item_pressed","sort_by_artist");
		if(getActivity() != null)
		{
			listOfSongs = db.getSongsSortedBy("songsortmodebyartist");

			songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
			viewReference.setAdapter(songsListAdapter);
			songsListAdapter.notifyDataSetChanged();

			sortMode = "songsortmodebyartist";
			writeToSharedPreferences();
		}
		return;
	}
	/**
	 * Same steps as sortByArtist, using the title key.
	 */
	public void sortByTitle (DatabaseHandler db)
	{
		reportFirebaseEvent("menu_item_pressed","sort_by_title");
		if(getActivity() != null)
		{
			listOfSongs = db.getSongsSortedBy("songsortmodebytitle");

			songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
			viewReference.setAdapter(songsListAdapter);
			songsListAdapter.notifyDataSetChanged();

			sortMode = "songsortmodebytitle";
			writeToSharedPreferences();
		}
		return;
	}
	/**
	 * Same steps as sortByArtist, using the album key.
	 */
	public void sortByAlbum (DatabaseHandler db)
	{
		reportFirebaseEvent("menu_item_pressed","sort_by_album");
		if(getActivity() != null)
		{
			listOfSongs = db.getSongsSortedBy("songsortmodebyalbum");

			songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
			viewReference.setAdapter(songsListAdapter);
			songsListAdapter.notifyDataSetChanged();

			sortMode = "songsortmodebyalbum";
			writeToSharedPreferences();
		}
		return;
	}
	/**
	 * Same steps as sortByArtist, using the duration key.
	 */
	public void sortByDuration(DatabaseHandler db)
	{
		reportFirebaseEvent("menu_item_pressed","sort_by_duration");
		if(getActivity() != null)
		{
			listOfSongs = db.getSongsSortedBy("songsortmodebyduration");

			songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
			viewReference.setAdapter(songsListAdapter);
			songsListAdapter.notifyDataSetChanged();

			sortMode = "songsortmodebyduration";
			writeToSharedPreferences();
		}
		return;
	}
	private void reportFirebaseEvent(String item, String name)
	{
		// Logs a single key/value pair under fragment_songs, and only when the analytics handle
		// exists.
		Bundle bundle = new Bundle();
		bundle.putString(item, name);
		if(mFirebaseAnalytics != null)
			mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
	}
}
