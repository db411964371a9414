/*
 * Fragment that lists one artist's albums in a two-column grid, read from DatabaseHandler by
 * artist title and sort mode. onCreate resolves both values from saved instance state or, on a
 * fresh start, from preferences; it runs before onCreateView builds the list, so the query sees
 * them. A local broadcast carrying a new sort mode reloads the albums, swaps a new adapter onto
 * the stored RecyclerView, and persists the mode.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsRecyclerAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.utils.Utils;

import java.util.ArrayList;

public class ArtistAlbumTabActivity extends Fragment {

    /**
     * Kept from onCreateView so the receiver can swap the adapter later.
     */
    private RecyclerView viewReference;
    private AlbumsRecyclerAdapter adapter;

    private ArrayList<AlbumModel> albums;
    private String artistTitle = null;
    /**
     * Default sort mode until onCreate reads saved state or preferences.
     */
    private String sortMode = "songsortmodebyartist";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.albums_layout_recycler, container, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        albums = new ArrayList<>();

        DatabaseHandler handler = new DatabaseHandler(getActivity());
        albums = handler.getAllAlbumsByArtist(artistTitle, sortMode);
        handler.close();

        adapter = new AlbumsRecyclerAdapter(albums, getActivity());
        recyclerView.setAdapter(adapter);

        viewReference = recyclerView;

        return recyclerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        boolean isPowerSaveEnabled = preferences.getBoolean("awakegeneral", false);

        if (isPowerSaveEnabled) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Saved state wins over preferences, so a recreated fragment keeps its own artist and
        // sort.
        if (savedInstanceState != null) {
            sortMode = savedInstanceState.getString("sort_mode");
            artistTitle = savedInstanceState.getString("artist_title");
        } else {

            if (artistTitle == null) {
                // The artist comes from the preference that the artist details screen shares under
                // this key.
                artistTitle = preferences.getString("artiststitleartistdetails", "");
            }

            sortMode = preferences.getString("artistalbumssortmode", "songsortmodebyartist");
        }

        // Persists the resolved sort mode so the next fresh start reads the same value.
        writeToSharedPreferences();

        // This receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mMessageReceiver, new IntentFilter("artistdetailstoalbumstab"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved here so onCreate can restore the artist and sort mode without rereading
        // preferences.
        savedInstanceState.putString("sort_mode", sortMode);
        savedInstanceState.putString("artist_title", artistTitle);
    }

    private void writeToSharedPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("artistalbumssortmode", sortMode);
        editor.apply();
    }

    /**
     * Handles "artistdetailstoalbumstab" broadcasts. It replaces the adapter instead of updating
     * the old list, then saves the new mode so a fresh start uses it. When Utils reports isAudius
     * the broadcast is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.getInstance().isAudius()) {
                return;
            }
            //the sort mode changed, so we reload the albums of the artist with the received value
            sortMode = intent.getExtras().getString("sortMode");
            DatabaseHandler handler = new DatabaseHandler(getActivity());
            albums = handler.getAllAlbumsByArtist(artistTitle, sortMode);
            handler.close();
            adapter = new AlbumsRecyclerAdapter(albums, getActivity());
            viewReference.setAdapter(adapter);
            writeToSharedPreferences();
        }
    };
}
