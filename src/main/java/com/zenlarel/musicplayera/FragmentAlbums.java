/*
 * Shows albums from the local database in a two-column grid, with a sort mode kept in saved state
 * and in the "albumssortmode" preference. onCreate picks the mode, saves it, queries
 * DatabaseHandler and builds the adapter. onCreateView only attaches that adapter, so it relies on
 * onCreate having run first. sortAlbums re-queries for a new mode, rebinds the grid, saves the
 * mode and logs a Firebase Analytics event.
 */
package com.zenlarel.musicplayera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.AlbumsRecyclerAdapter;
import com.zenlarel.model.AlbumModel;

import java.util.ArrayList;

public class FragmentAlbums extends Fragment {

    // Our array of albums and the data adapter to populate the recycler view
    private AlbumsRecyclerAdapter adapter;
    private ArrayList<AlbumModel> albums;
    private RecyclerView viewReference;
    private String sortMode = "songsortmodebyartist";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Used as the event name for every logEvent call from this fragment.
     */
    private String fireBaseActivityTitle = "fragment_albums";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.albums_layout_recycler, container, false);
        // The grid's own size does not change with its contents, so adapter updates skip a full
        // relayout.
        rootView.setHasFixedSize(true);

        // Two albums per row.
        rootView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rootView.setAdapter(adapter);

        viewReference = rootView;

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        // Get our SaveInstance value
        if (savedInstanceState != null) {
            sortMode = savedInstanceState.getString("sort_mode");
        } else {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sortMode = mPrefs.getString("albumssortmode", "songsortmodebyartist");
        }
        // A saved empty mode falls back to "songsortmodebyartist"; a null mode skips this check.
        if (sortMode != null){
            if (sortMode.equals("")){
                sortMode = "songsortmodebyartist";
            }
        }

        // Preferences
        writeToSharedPreferences();

        //Albums ArrayList
        albums = new ArrayList<>();

        //SQLite
        DatabaseHandler db = new DatabaseHandler(getActivity());
        // Loaded here, before the view exists, so onCreateView can attach the adapter directly.
        albums = db.getAlbumsSortedBy(sortMode);
        db.close();

        // Recycler Adapter
        adapter = new AlbumsRecyclerAdapter(albums, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gets the analytics instance again if it is missing, so reportFirebaseEvent can log.
        if (mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sort_mode", sortMode);
    }

    public void sortAlbums(String sortMode){

        // Send Firebase report and update preference data
        reportFirebaseEvent("button_pressed", "sort_albums");
        this.sortMode = sortMode;

        DatabaseHandler db = new DatabaseHandler(getActivity());
        // Only "albumsortmodebytitle" and "albumsortmodebyartist" trigger a new query. Any other
        // value keeps the previous albums, but is still stored in sortMode and saved below.
        switch (this.sortMode) {
            case "albumsortmodebytitle":
                albums = db.getAlbumsSortedBy("albumsortmodebytitle");
                break;
            case "albumsortmodebyartist":
                albums = db.getAlbumsSortedBy("albumsortmodebyartist");
                break;
        }
        db.close();
        // Recycler Adapter
        adapter = new AlbumsRecyclerAdapter(albums, getActivity());
        // Swapping in a new adapter redraws the grid from scratch with the new order.
        viewReference.setAdapter(adapter);

        writeToSharedPreferences();
    }

    private void writeToSharedPreferences(){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("albumssortmode", sortMode);
        editor.apply();
    }


    // Send a firebase event
    private void reportFirebaseEvent(String event, String name){
        // For example, sortAlbums sends a bundle mapping "button_pressed" to "sort_albums", logged
        // under "fragment_albums".
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString(event, name);
        if (mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(fireBaseActivityTitle, firebaseBundle);
        }
    }
}
