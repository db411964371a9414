/*
 * Lists tracks held by AudiusController, fetching them through LoadAudiusTracks when the
 * controller has none yet, and keeps them sorted by artist or title. The sort key is stored under
 * its own "stramingsongsortmode" preference, read in onCreate and rewritten by each sort. When a
 * LibraryActivity is supplied, its progress bar is shown while tracks load. setLoadedTracks hides
 * that bar and stops the pull-to-refresh spinner, so it has to run after each load request for
 * either indicator to clear.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortatro.controllers.AudiusController;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.loaders.LoadAudiusTracks;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 *
 * This fragment displays the streamed tracks loaded through AudiusController
 * and reloads them on pull-to-refresh.
 *
 */
public class FragmentTracks extends Fragment {

    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    private SongsRecyclerAdapter songsListAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only "songsortmodebyartist" and "songsortmodebytitle" trigger a sort in setLoadedTracks. Any
     * other value leaves the controller's order.
     */
    private String sortMode = "songsortmodebyartist";

    /**
     * Null when the no-argument constructor is used, which Android calls when it recreates the
     * fragment. Every use is null-checked.
     */
    private LibraryActivity activity;

    public FragmentTracks() {}
    public FragmentTracks(LibraryActivity c) { activity = c; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the SwipeRefreshLayout, and the RecyclerView is found inside it.
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.tracks_fragment_recycler, container, false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        recyclerView = swipeRefreshLayout.findViewById(R.id.id_recycle_view_tracks_fragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(swipeRefreshLayout.getContext()));

        // If tracks are already loaded, getTracks calls setLoadedTracks right away, which needs
        // recyclerView set just above. The adapter built below then replaces the one it attached.
        getTracks();

        songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
        recyclerView.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        return swipeRefreshLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        // Kept apart from the local library's "songsortmode", so the two lists remember separate
        // orders.
        sortMode = sp2.getString("stramingsongsortmode", "songsortmodebyartist");
        if(sortMode != null){
            if(sortMode.equals("")) {
                sortMode = "songsortmodebyartist";
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unlike getTracks, this always starts a new load, even when the controller already holds
     * tracks.
     */
    private void refresh() {
        if (activity != null){
            activity.showProgressBar();
        }
        new LoadAudiusTracks(this).execute();
    }

    //If controller has loaded tracks - set the values to this class to display the list on the fragment
    //If controller hasn't loaded songs - load the songs & then set the values using listener call back
    private void getTracks(){
        if (activity != null){
            activity.showProgressBar();
        }
        if (AudiusController.getInstance().areTracksLoaded()){
            setLoadedTracks();
        }else{
            new LoadAudiusTracks(this).execute();
        }
    }

    /*Shows the tracks held by AudiusController in the saved sort order*/
    public void setLoadedTracks() {
        ArrayList<SongModel> streamedSongs = AudiusController.getInstance().getSelectedTracks();
        listOfSongs = streamedSongs;
        songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
        recyclerView.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        // Sorting happens after the adapter is set because both sort methods notify it. Each sort
        // also rewrites the preference with the same mode.
        switch (sortMode) {
            case "songsortmodebyartist":
                sortByArtist();
                break;
            case "songsortmodebytitle":
                sortByTitle();
                break;
        }

        if (activity != null){
            activity.hideProgressBar();
        }
        // Stops the pull-to-refresh spinner on both the first-load and refresh paths.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sorts listOfSongs in place, so it needs the adapter from setLoadedTracks or onCreateView.
     * Songs with equal artists keep their earlier order, since Collections.sort is stable.
     */
    public void sortByArtist() {
        Collections.sort(listOfSongs, SongModel.SongsArtistComparator);
        songsListAdapter.notifyDataSetChanged();
        this.sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    public void sortByTitle() {
        Collections.sort(listOfSongs, SongModel.SongsTitleComparator);
        songsListAdapter.notifyDataSetChanged();
        this.sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    private void writeToSharedPreferences() {
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sp2.edit();
        editor.putString("stramingsongsortmode", sortMode);
        // commit changes
        editor.apply();
    }

    // stores a random start position and turns shuffle on
    public void shuffleAllSongs() {
        // Unlike the local library's shuffle, this only saves the start index and the shuffle
        // flag. It starts no service and opens no screen.
        Random r = new Random();
        int songSelected = 0;

        int numSelectedSongs = listOfSongs.size();

        if (numSelectedSongs > 1) {
            // nextInt(n) may return any index; with one or no tracks the position stays 0.
            songSelected = r.nextInt(numSelectedSongs);
        }

        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sp2.edit();
        editor.putInt("musicservicesongposition", songSelected);
        editor.putBoolean("nowplayingisshuffleengaged", true);
        editor.apply();
    }

}
