/*
 * Shows the device's albums in a two-column grid, ordered by a sort mode kept under
 * "albumssortmode" in the default shared preferences. onCreate picks the mode, queries the
 * database once and builds the adapter before any view exists, so onCreateView only attaches it.
 * sortAlbums later runs the query again, swaps a new adapter onto the stored RecyclerView and
 * writes the mode back, so it needs onCreateView to have run first.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsRecyclerAdapter;
import com.nortatro.model.AlbumModel;

import java.util.ArrayList;

public class FragmentAlbums extends Fragment {
    private ArrayList<AlbumModel> albums;
    private AlbumsRecyclerAdapter adapter;
    private RecyclerView viewReference;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Default used when neither saved state nor preferences supply a mode; it matches neither case
     * in sortAlbums.
     */
    private String sortMode = "songsortmodebyartist";
    private String fireBaseActivityTitle = "fragment_albums";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.albums_layout_recycler,container,false);
        view.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        view.setLayoutManager(layoutManager);

        // The adapter was built in onCreate, which runs before onCreateView, so it is already set
        // here.
        view.setAdapter(adapter);
        // Kept so sortAlbums can replace the adapter without inflating the view again.
        viewReference = view;
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        if(savedInstanceState != null){
            // A saved state wins over preferences; onSaveInstanceState always stores "sort_mode".
            sortMode = savedInstanceState.getString("sort_mode");
        }
        else{
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            sortMode = sharedPref.getString("albumssortmode","songsortmodebyartist");
        }
        // An empty stored mode falls back to the default; a null one is left as it is.
        if(sortMode!= null && sortMode.equals("")) sortMode = "songsortmodebyartist";
        // Writes the chosen mode back so preferences match the mode in use, including when it came
        // from saved state.
        writeToSharedPreferences();
        albums = new ArrayList<>();
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        albums = dbHandler.getAlbumsSortedBy(sortMode);
        dbHandler.close();
        adapter = new AlbumsRecyclerAdapter(albums,getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mFirebaseAnalytics==null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sort_mode", sortMode);
    }

    public void sortAlbums(String sortMode){
        reportFirebaseEvent("button_pressed","sort_albums");
        this.sortMode = sortMode;
        DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
        // Only the two album modes run a new query; any other value keeps the current list, yet it
        // is still stored as the mode below.
        switch (this.sortMode){
            case "albumsortmodebytitle":
                albums = dbHandler.getAlbumsSortedBy("albumsortmodebytitle");
                break;
            case "albumsortmodebyartist":
                albums = dbHandler.getAlbumsSortedBy("albumsortmodebyartist");
                break;
        }
        dbHandler.close();
        // A new adapter is attached rather than updating the old one, so the grid shows the new
        // order at once.
        adapter = new AlbumsRecyclerAdapter(albums,getActivity());
        viewReference.setAdapter(adapter);
        writeToSharedPreferences();
    }

    private void writeToSharedPreferences(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("albumssortmode",sortMode);
        editor.apply();
    }

    private void reportFirebaseEvent(String item, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(item, value);
        // Events are dropped while the analytics instance is missing; onResume tries to fetch it
        // again.
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, bundle);
    }
}
