/*
 * Lists one artist's songs from the local database, in a sort order that survives recreation and
 * app restarts. onCreate takes the artist title and sort mode from saved state, or else from
 * default shared preferences, and writes the mode back. It also registers a local broadcast
 * receiver for "artistdetailstosongstab", which onDestroy unregisters. onCreateView binds an empty
 * adapter and then calls getTracks, so it depends on onCreate having set artistTitle first. A
 * broadcast carrying "sortMode" re-queries and saves the mode outside Audius mode, while one
 * carrying "refresh" only redraws the current list.
 */
package com.zenlarel.musicplayera;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.listadapters.SongsRecyclerAdapter;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Enums;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class ArtistSongsTabActivity extends Fragment {

    // Our Member Variables
    private RecyclerView viewReference;
    private SongsRecyclerAdapter songsListAdapter;
    private String artistTitle = null;
    private String artistID = null;
    /**
     * Default order, used until saved state or preferences supply another mode.
     */
    private String sortMode = "songsortmodebyartist";
    private ArrayList<SongModel> songs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root of songs_fragment_recycler has to be a RecyclerView, or this cast throws.
        RecyclerView rootView = (RecyclerView) inflater.inflate(R.layout.songs_fragment_recycler, container, false);
        rootView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        viewReference = rootView;

        // Initialise the songs object and prep the list adapter before loading the tracks
        songs = new ArrayList<>();
        songsListAdapter = new SongsRecyclerAdapter(songs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
        rootView.setAdapter(songsListAdapter);
        // getTracks replaces the empty adapter with one holding the artist's songs.
        getTracks();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep screen on preference
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean lockScreenWake = mPrefs.getBoolean("awakegeneral", false);
        if (lockScreenWake) {
            Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Get our SaveInstance value
        if (savedInstanceState != null) {
            // Only the title and the mode are restored here. artistID is not saved, so on this
            // path it stays null.
            artistTitle = savedInstanceState.getString("artist_title");
            sortMode = savedInstanceState.getString("sort_mode");
        } else {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());


            // On a new instance both fields start as null, so they are read from preferences; a
            // missing key gives "".
            if (artistTitle == null) {
                artistTitle = mPrefs.getString("artiststitleartistdetails", "");
            }
            if (artistID == null) {
                artistID = mPrefs.getString("artistidartistdetails", "");
            }
            // Falls back to "songsortmodebyartist" when no artist sort mode has been saved yet.
            sortMode = mPrefs.getString("artistsongssortmode", "songsortmodebyartist");
        }
        // Writing the mode back keeps "artistsongssortmode" equal to the mode this instance is
        // using.
        writeToSharedPreferences();

        // Listen for sort and refresh requests
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this.getActivity())).registerReceiver(mMessageReceiver,
                new IntentFilter("artistdetailstosongstab"));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode and title are saved. The restore branch of onCreate reads back exactly
        // these two keys.
        outState.putString("sort_mode", sortMode);
        outState.putString("artist_title", artistTitle);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; requireNonNull throws if the fragment is no
        // longer attached to an activity.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(this.getActivity())).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void getTracks() {
        // Get a list of the artist's songs and set the model to them
        DatabaseHandler db = new DatabaseHandler(getActivity());
        // The songs are looked up by artist title, not by id, in the current sortMode.
        songs = db.getAllSongsByArtist(artistTitle, sortMode);
        db.close();

        songsListAdapter = new SongsRecyclerAdapter(songs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
        viewReference.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();
        
    }

    // This is the business end, when a new sorting is sent to the fragment we sort them and write back
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no extras throws here; without a sortMode it falls through to the
            // refresh branch and the current mode is kept.
            String receivedSortMode = Objects.requireNonNull(intent.getExtras()).getString("sortMode");

            if (receivedSortMode != null) {
                sortMode = receivedSortMode;
                // In Audius mode the new mode is kept in memory only: the list is not re-queried
                // and the preference is not written.
                if (!Utils.getInstance().isAudius()) {

                    // Get a list of the artist's songs and set the model to them
                    DatabaseHandler db = new DatabaseHandler(getActivity());
                    songs = db.getAllSongsByArtist(artistTitle, sortMode);
                    db.close();

                    songsListAdapter = new SongsRecyclerAdapter(songs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
                    viewReference.setAdapter(songsListAdapter);
                    // The mode is saved only after a successful re-query, so preferences follow
                    // what is on screen.
                    writeToSharedPreferences();
                } // end not audius
            } else {
                String refresh = intent.getExtras().getString("refresh");
                if (refresh != null) {
                    // Redraws the current songs without querying the database again.
                    songsListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void writeToSharedPreferences() {
        // apply() writes in the background, so a reader right after this call can still see the
        // old value briefly.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("artistsongssortmode", sortMode);
        editor.apply();
    }

}
