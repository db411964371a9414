/*
 * Shows two lists read from the local database: recently played songs in a ListView and recent
 * albums in a GridView. onCreate loads both lists and builds their adapters, and onCreateView,
 * which the fragment lifecycle runs afterwards, only attaches those adapters and wires the click
 * handlers. Tapping a song makes the whole recent list the current selection in both the database
 * and SongsProvider, writes the preferences that describe what is playing, and starts
 * MusicService. Tapping an album opens AlbumsSongsActivity for that title. The song list divider
 * is recoloured from the saved app theme when the view is built and again on every resume.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.AlbumsRecentGridListAdapter;
import com.nortatro.listadapters.RecentSongListAdapter;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.SongModel;

import java.util.ArrayList;

// Fragment showing recently played songs and recent albums
public class FragmentRecent extends Fragment {

    /**
     * Recent songs as loaded in onCreate. The song click handler indexes this list by the tapped
     * position, so it must stay the list the song adapter was built from.
     */
    private ArrayList<SongModel> listOfSongs = new  ArrayList<>();
    /**
     * Recent albums. The album click handler reads from this list by position to find the title to
     * open.
     */
    private ArrayList<AlbumModel> albums     = new ArrayList<>();
    private GridView              albumsList;
    private ListView              songList;
    private AlbumsRecentGridListAdapter adapter;
    private RecentSongListAdapter       songAdapter;
    /**
     * Theme key read from the "apptheme" preference, with "pinktheme" as the default. setTheme
     * switches on it.
     */
    private String theme;

    private FirebaseAnalytics mFirebaseAnalytics;

    //====== Events ======= //
    private String fireBaseActivityTitle    = "fragment_recent";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        // The theme is read here so that setTheme at the end of this method has a current value.
        // onResume reads it again to pick up a change made while the fragment was not shown.
        SharedPreferences sp2                      = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        theme                                      = sp2.getString("apptheme", "pinktheme");


        songList                          = (ListView)rootView.findViewById(R.id.songs_list_recent_fragment);
        // adapter is loaded in oncreate and we just assign it to listview here
        songList.setAdapter(songAdapter);
        //set up the grid view
        albumsList = (GridView) rootView.findViewById(R.id.albums_grid_view_recent_fragment);
        albumsList.setAdapter(adapter);

        //allow song clicking for the top listview
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With the adapter built from listOfSongs, the tapped position indexes that list
            // directly.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportFirebaseEvent("list_item_pressed","song_list");

                // The previous selection is cleared before the recent songs are added, so the
                // selected set equals this list rather than growing with each tap.
                DatabaseHandler dbh= new DatabaseHandler(getActivity());
                dbh.deleteAllSelectedSongs();
                dbh.addSelectedSongs(listOfSongs);
                SongsProvider.getInstance().setSelectedSongs(listOfSongs);

                dbh.addNowPlayDate(listOfSongs.get(position).getSongPath());

                SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
                SharedPreferences.Editor editor = sp2.edit();
                // These keys record the start index within the selected songs, the path of the
                // tapped row, and two flags marking a song as loaded and playing. apply() writes
                // them asynchronously.
                editor.putInt("musicservicesongposition", position);
                editor.putString("previouslyclickedsonglistitem", listOfSongs.get(position).getSongPath());
                editor.putBoolean("issongplayinggeneral", true);
                editor.putBoolean("issongloaded", true);

                editor.apply();

                Intent intent = new Intent(getActivity(), MusicService.class );
                intent.setAction("PLAY_FROM_START");

                // The song is read back from the selected-songs table at the same position, which
                // assumes that table returns songs in the order addSelectedSongs was given them.
                // With 5 recent songs and the third tapped, index 2 is sent.
                intent.putExtra("SONG", dbh.getAllSelectedSongs().get(position));
                // From Android 8.0 (API 26) a service started from the background must use
                // startForegroundService, which expects the service to call startForeground soon
                // after. Older releases use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(intent);
                } else {
                    getActivity().startService(intent);
                }
                // The handler is closed only after the song extra has been read from it.
                dbh.close();
            }
        });

        albumsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The album is identified to AlbumsSongsActivity by its title, with "Recent" as the
            // origin, rather than by position.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportFirebaseEvent("list_item_pressed","album_list");
                Intent intent = new Intent(getActivity(), AlbumsSongsActivity.class);
                intent.putExtra("STARTED_FROM", "Recent");
                intent.putExtra("ALBUMS_TITLE", albums.get(position).getTitle());
                startActivity(intent);
            }

        });

        // Must run after songList is assigned above, because setTheme sets its divider.
        setTheme();
        return rootView;
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, so the lists and both adapters exist
     * when the views are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        // A short-lived handler is opened and closed here. The lists are loaded once per fragment
        // instance, so they are not reloaded on resume.
        DatabaseHandler dbh = new DatabaseHandler(getActivity());
        //get recent song paths and song paths into song models
        listOfSongs = dbh.getRecentPlayedSongs();
        albums      = dbh.getAllRecentAlbums();
        dbh.close();
        adapter = new AlbumsRecentGridListAdapter(getActivity(), albums);
        songAdapter = new RecentSongListAdapter(getActivity(), listOfSongs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics instance is fetched again if it is unset, so reportFirebaseEvent has one
        // to log to.
        if(mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
        SharedPreferences sp2                      = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        theme                                      = sp2.getString("apptheme", "pinktheme");

        // songList exists by now because onResume follows onCreateView.
        setTheme();
    }

    // song list divider colour follows the app theme
    private void setTheme(){
        ColorDrawable cd;
        // Each known key gets its matching colour resource as a divider 25 pixels high. An unknown
        // key matches no case and leaves the divider as it was.
        switch (theme){
            case "pinktheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.pink_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "bluepinktheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.blue_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "purpletheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.purple_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "tealtheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.teal_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "bluegraytheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.blue_gray_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "greentheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.green_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "redtheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.red_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "blacktheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.black_color));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "whitteme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white_color));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "yellowtheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.yellow_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "graytheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.gray_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
            case "limetheme":
                cd= new ColorDrawable(ContextCompat.getColor(getContext(), R.color.lime_material_800));
                songList.setDivider(cd);
                songList.setDividerHeight(25);
                break;
        }
    }


    /**
     *
     * FIREBASE ANALYTICS
     *
     *
     */
    private void reportFirebaseEvent(String eventIdentifier, String itemTitle) {
        // Logs one event named "fragment_recent" whose bundle holds a single parameter. A song
        // tap, for example, logs list_item_pressed = song_list. Nothing is logged while the
        // analytics instance is null.
        Bundle bundle = new Bundle();
        bundle.putString(eventIdentifier, itemTitle);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(this.fireBaseActivityTitle , bundle);
        }
    }
}
