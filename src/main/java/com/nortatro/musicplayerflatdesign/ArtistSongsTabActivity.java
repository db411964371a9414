/*
 * Lists the songs of one artist from the local database in a RecyclerView. onCreate restores the
 * artist title and sort mode from saved state or else from default preferences, and registers a
 * local broadcast receiver that onDestroy unregisters; onCreateView runs afterwards and queries
 * the database. Broadcasts on "artistdetailstosongstab" either carry a new sort mode, which
 * reloads the list and persists the mode, or a "refresh" value that redraws the current adapter.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class ArtistSongsTabActivity extends Fragment{
	
	private SongsRecyclerAdapter songsListAdapter;
	private RecyclerView viewReference;
	private String artistTitle= null;
	private String artistID = null;
	private String sortMode = "songsortmodebyartist";
	private ArrayList<SongModel> songs = new ArrayList<SongModel>();
	
	/**
	 * Extras are required: a broadcast without any throws here. In Audius mode a new sort mode is
	 * kept in memory only, with no reload and no write to preferences.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

            String receivedSortMode = Objects.requireNonNull(intent.getExtras()).getString("sortMode");
			
			if(receivedSortMode != null)
			{
                sortMode = receivedSortMode;
                if (Utils.getInstance().isAudius())
                    return;

                DatabaseHandler db = new DatabaseHandler(getActivity());
                songs = db.getAllSongsByArtist(artistTitle, sortMode);
                db.close();

                songsListAdapter = new SongsRecyclerAdapter(songs,
                        getActivity(),
                        Enums.SongAdapterCallFragment.defaultCaller);

                viewReference.setAdapter(songsListAdapter);
                writeToSharedPreferences();
			}
			else
			{
				// Reached only when "sortMode" is absent; any non-null "refresh" value redraws the
				// current list without querying again.
				String act = intent.getExtras().getString("refresh");
				if(act != null)
					songsListAdapter.notifyDataSetChanged();
			}
		}
	};
	
	public ArtistSongsTabActivity()
	{		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		RecyclerView view = (RecyclerView) inflater.inflate(R.layout.songs_fragment_recycler, container, false);
		view.setLayoutManager(
				new LinearLayoutManager(view.getContext()));
		viewReference = view;		
		songs = new ArrayList<>();

		songsListAdapter = new SongsRecyclerAdapter(songs,
				getActivity(),
				Enums.SongAdapterCallFragment.defaultCaller);

		viewReference.setAdapter(songsListAdapter);
		
	    getTracks();
	    
		return viewReference;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        boolean ifScreenAwakeIsSet = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).getBoolean("awakegeneral", false);
        if(ifScreenAwakeIsSet)
        {
            Objects.requireNonNull(getActivity()).getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
		
		// After recreation the title and sort mode come from onSaveInstanceState, which does not
		// save artistID. Otherwise they come from preferences, where "artistidartistdetails" is
		// the key ArtistDetailsAudiusActivity writes and "songsortmodebyartist" is the default
		// order.
		if(savedInstanceState != null)
		{
            artistTitle = savedInstanceState.getString("artist_title");
			sortMode = savedInstanceState.getString("sort_mode");			
		}
		else
		{
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());

            if(artistTitle == null)
                artistTitle = sharedPreferences.
                        getString("artiststitleartistdetails", "");
            if(artistID == null)
                artistID = sharedPreferences.
                        getString("artistidartistdetails", "");

            sortMode = sharedPreferences.
					getString("artistsongssortmode", "songsortmodebyartist");
		}
		// Persists the sort mode at once, even when it was just read from that same key.
		writeToSharedPreferences();
		
		LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()))
            .registerReceiver(mMessageReceiver,
	              new IntentFilter("artistdetailstosongstab"));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sort_mode", sortMode);
		outState.putString("artist_title", artistTitle);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()))
            .unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Queries the database on the calling thread, which from onCreateView is the main thread, and
	 * installs a new adapter on the result. viewReference must already be set, so this cannot run
	 * before onCreateView.
	 */
	public void getTracks()
	{
		DatabaseHandler db = new DatabaseHandler(getActivity());
		songs = db.getAllSongsByArtist(artistTitle, sortMode);
		db.close();

		songsListAdapter = new SongsRecyclerAdapter(songs,
				getActivity(),
				Enums.SongAdapterCallFragment.defaultCaller);

        viewReference.setAdapter(songsListAdapter);
		songsListAdapter.notifyDataSetChanged();
	}

	private void writeToSharedPreferences()
	{
        SharedPreferences sharedPref = PreferenceManager.
            getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("artistsongssortmode", sortMode);
		editor.apply();
	}
}
