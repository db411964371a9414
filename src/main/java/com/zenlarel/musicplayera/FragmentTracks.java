/*
 * Shows streamed tracks from AudiusController in a RecyclerView, sorted by artist or title
 * according to the stramingsongsortmode preference. onCreateView attaches an adapter over the
 * current list and calls getTracks. getTracks either uses tracks that are already loaded or starts
 * LoadAudiusTracks with this fragment. setLoadedTracks then swaps in the tracks, applies the
 * stored sort and hides the progress bar of the LibraryActivity given to the constructor. Sorting
 * happens in place and writes the chosen mode back.
 */
package com.zenlarel.musicplayera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.listadapters.SongsRecyclerAdapter;
import com.zenlarel.loaders.LoadAudiusTracks;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FragmentTracks extends Fragment {
	
	private SongsRecyclerAdapter songsListAdapter;
	private RecyclerView viewRef;

	private String sortMode = "songsortmodebyartist";

	private ArrayList<SongModel> listOfSongs = new ArrayList<SongModel>();

	/**
	 * Set only by the one-argument constructor; with the no-argument constructor the progress-bar
	 * calls are skipped.
	 */
	private LibraryActivity activity;

	public FragmentTracks() {
	}
	public FragmentTracks(LibraryActivity activity) {
		this.activity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		

		RecyclerView mySongsLayout = (RecyclerView) inflater.inflate(R.layout.songs_fragment_recycler, container, false);
		mySongsLayout.setLayoutManager(new LinearLayoutManager(mySongsLayout.getContext()));
		viewRef = mySongsLayout;

		// Starts with whatever listOfSongs holds, which is empty on first creation, until
		// setLoadedTracks replaces it.
		songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
		mySongsLayout.setAdapter(songsListAdapter);
		songsListAdapter.notifyDataSetChanged();

		getTracks();

		return mySongsLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sortMode  = prefs.getString("stramingsongsortmode", "songsortmodebyartist");

		if(sortMode != null)
		{
			if(sortMode.equals(""))
				sortMode = "songsortmodebyartist";
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	private void getTracks()
	{
		if(activity != null)
			activity.showProgressBar();

		// Tracks already loaded are shown at once; otherwise the async loader is started with this
		// fragment. setLoadedTracks uses viewRef, so it has to run after onCreateView.
		if(AudiusController.getInstance().areTracksLoaded())
			setLoadedTracks();
		else
			new LoadAudiusTracks(this).execute();

	}

	public void setLoadedTracks()
	{
		listOfSongs = AudiusController.getInstance().getSelectedTracks();
		songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
		viewRef.setAdapter(songsListAdapter);
		songsListAdapter.notifyDataSetChanged();

		// Only the artist and title modes trigger a sort; any other stored value leaves the order
		// as AudiusController returned it. Each sort branch also rewrites the preference.
		switch(sortMode)
		{
			case "songsortmodebyartist":
				sortByArtist();
				break;
			case "songsortmodebytitle":
				sortByTitle();
				break;
		}
		if(activity != null)
			activity.hideProgressBar();
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sortByArtist ()
	{
		// Sorts listOfSongs in place, then notifies the adapter, which must already exist from
		// onCreateView or setLoadedTracks.
		Collections.sort(listOfSongs, SongModel.SongsArtistComparator);
		songsListAdapter.notifyDataSetChanged();


		sortMode = "songsortmodebyartist";
		writeToSharedPreferences();
		return;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sortByTitle ()
	{
		Collections.sort(listOfSongs, SongModel.SongsTitleComparator);
		songsListAdapter.notifyDataSetChanged();

		sortMode = "songsortmodebytitle";
		writeToSharedPreferences();
		return;
	}
	private void writeToSharedPreferences()
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		// This key is separate from the local songs' songsortmode, so streamed and local sort
		// orders are stored independently.
		editor.putString("stramingsongsortmode", sortMode);
		editor.apply();
	}

	/**
	 * Only stores a random position and the shuffle flag in preferences; no playback is started
	 * here. With 10 tracks, nextInt(9) gives 0 to 8; with zero or one track the position is 1.
	 */
	public void shuffleAllSongs()
	{
		Random rn = new Random();
		int number;
		int max = 0;
		int songPosition = 1;

		max = listOfSongs.size();
		if(max > 1)
		{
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
	}

}
