/*
 * Shows artists fetched from Audius in a swipe-to-refresh list. onCreateView and each swipe both
 * call getArtists, which starts a LoadAudiusArtists task with this fragment when the controller
 * reports a reachable endpoint; setLoadedArtists then reads the controller's selected artists,
 * binds them to the list and clears both the activity's progress bar and the swipe spinner. The
 * activity reference is only set by the one-argument constructor, so every use of it is
 * null-checked.
 */
package com.nortatro.musicplayerflatdesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortatro.controllers.AudiusController;
import com.nortatro.listadapters.ArtistRecyclerAdapter;
import com.nortatro.loaders.LoadAudiusArtists;
import com.nortatro.model.ArtistModel;

import java.util.ArrayList;

public class FragmentArtistAudius extends Fragment {
    private ArrayList<ArtistModel> artists;
    private ArtistRecyclerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LibraryActivity activity;

    public FragmentArtistAudius(){
        artists = new ArrayList<>();
    }
    public FragmentArtistAudius(LibraryActivity activity){
        artists = new ArrayList<>();
        // Needed for the progress bar; without it loading still works but shows no progress.
        this.activity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.artist_audius_fragment_recycler,container,false);


        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getArtists();
                    }
                }
        );
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The RecyclerView is a child of the inflated SwipeRefreshLayout, not the root itself.
        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.id_recycle_view_artist_audius_fragment);
        LinearLayoutManager llm = new LinearLayoutManager(swipeRefreshLayout.getContext());
        recyclerView.setLayoutManager(llm);
        adapter = new ArtistRecyclerAdapter(artists,getActivity());
        recyclerView.setAdapter(adapter);
        getArtists();


        return swipeRefreshLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void getArtists(){

        // With no endpoint available nothing is started and the progress bar is not shown.
        if(AudiusController.getInstance().isAnyAudiiusEndpointAvailable()){
            if(activity!=null) activity.showProgressBar();
            new LoadAudiusArtists(this).execute();
        }


    }

    public void setLoadedArtists(){
        // Replaces the list rather than merging, so each load shows just what the controller
        // holds.
        artists = AudiusController.getInstance().getSelectedArtists();
        adapter = new ArtistRecyclerAdapter(artists,getActivity());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(activity!=null) activity.hideProgressBar();
        // Stops the swipe animation; after a load started from onCreateView it has no visible
        // effect.
        swipeRefreshLayout.setRefreshing(false);
    }
}
