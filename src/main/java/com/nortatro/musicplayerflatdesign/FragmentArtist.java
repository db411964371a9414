/*
 * Lists the device's artists in one column, adding to each its album and song counts and up to
 * four cover images taken from its songs. onCreateView attaches an adapter over the empty list
 * first, then getArtists queries the database on the same thread and replaces it with a filled
 * one.
 */
package com.nortatro.musicplayerflatdesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.ArtistRecyclerAdapter;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;

import java.util.ArrayList;

public class FragmentArtist extends Fragment{
    private ArrayList<ArtistModel> artists;
    private ArtistRecyclerAdapter adapter;
    private RecyclerView viewRef;

    public FragmentArtist(){
        // Starts empty so the first adapter in onCreateView has a list to bind before the query
        // runs.
        artists = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.artist_recycle_layout,container,false);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        view.setLayoutManager(llm);
        viewRef = view;
        adapter = new ArtistRecyclerAdapter(artists,getActivity());
        view.setAdapter(adapter);
        getArtists();
        return view;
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
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        artists = dbHandler.getAllArtists();

        for(ArtistModel a : artists){
            // Only the size is used, so the sort key passed here does not change the count.
            int count = dbHandler.getAllAlbumsByArtist(a.getTitle(),"artistalbumssotrtbytitle").size();
            a.setNumberOfAlbums(count);
            ArrayList<SongModel> songsFromArtist = dbHandler.getAllSongsByArtist(a.getTitle(),"artistsongssortbytitle");
            a.setNumberOfSongs(songsFromArtist.size());
            // Fills the four image slots in song order with non-empty local art paths: songs with
            // art "a", none, "a", "b" give image "a", image_1 "a", image_2 "b". The same path can
            // fill more than one slot.
            for(SongModel s : songsFromArtist){
                if(s.getAlbumArtLocal()!=null && !s.getAlbumArtLocal().equals("")){
                    if(a.getArtistImage().equals("")) a.setArtistImage(s.getAlbumArtLocal());
                    else if(a.getArtistImage_1().equals("")) a.setArtistImage_1(s.getAlbumArtLocal());
                    else if(a.getArtistImage_2().equals("")) a.setArtistImage_2(s.getAlbumArtLocal());
                    else if(a.getArtistImage_3().equals("")) a.setArtistImage_3(s.getAlbumArtLocal());
                }
            }
        }
        dbHandler.close();
        // A new adapter is needed because artists now points to the list from the database, not
        // the one the first adapter holds.
        adapter = new ArtistRecyclerAdapter(artists,getActivity());
        viewRef.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
