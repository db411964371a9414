/*
 * Shows Audius playlists in a swipe-to-refresh list, with the controller acting as a shared cache.
 * On creation setPlaylists shows the progress bar and reuses playlists the controller already has,
 * or starts LoadAudiusPlaylists when it has none; a swipe goes through refresh, which starts a
 * load whenever the network is up. setPlaylistsFromAudius binds the controller's current playlists
 * and clears both progress indicators. Without network neither path loads and only the progress
 * bar is hidden.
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
import com.nortatro.listadapters.PlaylistAudiusRecycleAdapter;
import com.nortatro.loaders.LoadAudiusPlaylists;
import com.nortatro.model.PlaylistModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class FragmentAudiusPlaylists extends Fragment {
    private ArrayList<PlaylistModel> playlists;
    private PlaylistAudiusRecycleAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LibraryActivity activity;

    public FragmentAudiusPlaylists(){
        playlists = new ArrayList<>();
    }

    /**
     * Only this constructor sets the activity, so the no-argument form runs with no progress bar.
     */
    public FragmentAudiusPlaylists(LibraryActivity activity){
        playlists = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.playlist_audius_recycle_layout,container,false);


        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                    }
                }
        );
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.id_recycle_view_playlist_audius_fragment);
        LinearLayoutManager llm = new LinearLayoutManager(swipeRefreshLayout.getContext());
        recyclerView.setLayoutManager(llm);
        adapter = new PlaylistAudiusRecycleAdapter(playlists,getActivity());
        recyclerView.setAdapter(adapter);
        // The list is still empty here; setPlaylists below fills it from the cache or a load.
        adapter.notifyDataSetChanged();
        setPlaylists();

        return swipeRefreshLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void refresh(){
        // Unlike loadPlaylistsFromAudius, a swipe skips the cache check and starts a load even
        // when playlists are already held.
        if(Utils.getInstance().isNetworkAvailable()){
            if(activity!=null) activity.showProgressBar();
            new LoadAudiusPlaylists(this).execute();
        }
        else{
            if(activity!=null) activity.hideProgressBar();
        }


    }

    private void setPlaylists(){
        // Shown before the network check; each branch below either hides it or starts a load.
        if(activity!=null) activity.showProgressBar();
        loadPlaylistsFromAudius();
    }

    public void setPlaylistsFromAudius(){
        // Reads whatever the controller now holds, so the result is the same whether a load or an
        // earlier cache filled it.
        playlists = AudiusController.getInstance().getSelectedPlaylist();
        adapter = new PlaylistAudiusRecycleAdapter(playlists,getActivity());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if(activity!=null) activity.hideProgressBar();
        swipeRefreshLayout.setRefreshing(false);

    }

    private void loadPlaylistsFromAudius(){

        if(!Utils.getInstance().isNetworkAvailable()){
            if(activity!=null) activity.hideProgressBar();
        }
        else{
            // Cached playlists get a new adapter here, as setPlaylistsFromAudius does after a
            // fetch.
            if(AudiusController.getInstance().arePlaylistsLoaded()){
                playlists = AudiusController.getInstance().getSelectedPlaylist();
                adapter = new PlaylistAudiusRecycleAdapter(playlists,getActivity());
                recyclerView.setAdapter(adapter);
                // The swipe spinner is not touched here, since this path runs from onCreateView
                // and refreshAdapter, not from a swipe.
                if(activity!=null) activity.hideProgressBar();
            }
            else{
                new LoadAudiusPlaylists(this).execute();
            }
        }
    }

    public void refreshAdapter(){
        // Does nothing before onCreateView has built the first adapter, which also keeps
        // recyclerView from being used while unset.
        if(adapter!=null){
            setPlaylists();
            // Built from the playlists field as it stands when setPlaylists returns; when a load
            // was started, setPlaylistsFromAudius attaches its own adapter once it runs.
            adapter = new PlaylistAudiusRecycleAdapter(playlists,getActivity());
            recyclerView.setAdapter(adapter);
        }
    }
}
