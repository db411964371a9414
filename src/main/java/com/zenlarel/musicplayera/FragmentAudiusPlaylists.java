/*
 * Shows Audius playlists in a list while the hosting LibraryActivity's progress bar covers the
 * load. When the view is created an empty adapter is attached and setPlaylists starts a load.
 * Without network the load only hides the bar. If AudiusController already holds playlists, they
 * are shown at once; otherwise LoadAudiusPlaylists is started with this fragment.
 * setPlaylistsFromAudius wraps the controller's list in a new adapter and hides the bar; it is
 * public, so code holding this fragment can call it.
 */
package com.zenlarel.musicplayera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.AudiusController;
import com.zenlarel.listadapters.PlaylistAudiusRecycleAdapter;
import com.zenlarel.loaders.LoadAudiusPlaylists;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;

public class FragmentAudiusPlaylists extends Fragment {
    private PlaylistAudiusRecycleAdapter adapter;
    private RecyclerView viewReference;
    private ArrayList<PlaylistModel> playlists = new ArrayList<>();

    /**
     * Set only by the one-argument constructor; setPlaylists calls it unguarded, so a fragment
     * built with the empty constructor has it null when its view is created.
     */
    private LibraryActivity activity;


    public FragmentAudiusPlaylists() {
    }

    public FragmentAudiusPlaylists(LibraryActivity activity){
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, since it is cast to one directly below.
        View view = inflater.inflate(R.layout.recent_song_list_item,
                container, false);
        RecyclerView rv = (RecyclerView) view;
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        viewReference = rv;

       // Starts over the empty list, so the view shows nothing until playlists are installed.
       adapter = new PlaylistAudiusRecycleAdapter(playlists,getActivity());
       rv.setAdapter(adapter);
       adapter.notifyDataSetChanged();

       setPlaylists();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


    }


    private void setPlaylists(){
        activity.showProgressBar();
       loadPlaylistsFromAudius();
    }


    public void setPlaylistsFromAudius(){
        playlists = AudiusController.getInstance().getSelectedPlaylist();
        adapter = new PlaylistAudiusRecycleAdapter(playlists, getActivity());
        viewReference.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        activity.hideProgressBar();


    }

    private void loadPlaylistsFromAudius(){
        //check if network available
        if(!Utils.getInstance().isNetworkAvailable()){
            activity.hideProgressBar();
            return;
        }

        if(!AudiusController.getInstance().arePlaylistsLoaded()){
            new LoadAudiusPlaylists(this).execute();

        }else{
            // The field is reassigned and a new adapter is set over the cached list.
            playlists = AudiusController.getInstance().getSelectedPlaylist();
            adapter = new PlaylistAudiusRecycleAdapter(playlists, getActivity());
            viewReference.setAdapter(adapter);
            activity.hideProgressBar();


        }
    }

    /**
     * Does nothing before onCreateView has built an adapter; the adapter set here wraps whatever
     * the playlists field holds right now, even when setPlaylists has only started an asynchronous
     * load.
     */
    public void refreshAdapter(){
        if(adapter != null){
            setPlaylists();
            adapter = new PlaylistAudiusRecycleAdapter(playlists, getActivity());
            viewReference.setAdapter(adapter);
        }
    }


}
