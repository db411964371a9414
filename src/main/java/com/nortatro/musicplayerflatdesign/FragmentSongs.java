/*
 * Shows the whole local song library in a RecyclerView, sorted by artist, title, album or
 * duration, and drives shuffle play from it. The sort mode comes from saved instance state after
 * recreation, or else from the "songsortmode" preference, and each change is written back to that
 * preference. Building the view loads the songs in that order and rewrites the database's
 * selected-songs table to match. The public sort methods reload the list and attach a new adapter.
 * shuffleAllSongs picks a random start, starts MusicService and opens NowPlayingActivity, and each
 * user action is logged through FirebaseAnalytics.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;

import java.util.ArrayList;
import java.util.Random;

public class FragmentSongs extends Fragment {

    /**
     * Songs currently shown. shuffleAllSongs uses this list as the new selection, so it must hold
     * what the adapter shows.
     */
    private ArrayList<SongModel> listOfSongs                     = new  ArrayList<>();
    private SongsRecyclerAdapter songsListAdapter;
    private RecyclerView viewReference;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Key passed to getSongsSortedBy. It is also the value saved to the "songsortmode" preference
     * and to the instance-state key "sort_mode".
     */
    private String sortMode                                      = "songsortmodebyartist";


    //====== Events ======= //
    private String fireBaseActivityTitle    = "fragment_songs";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.songs_fragment_recycler, container, false);

        // The inflated layout's root is the RecyclerView itself, so it is cast directly rather
        // than looked up by id.
        RecyclerView rv = (RecyclerView)rootView;
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        // Kept so the sort methods can attach a new adapter later. They therefore need
        // onCreateView to have run.
        viewReference = rv;

        DatabaseHandler dbh = new DatabaseHandler(getActivity());
        //get all songs in the current sort order and make them the selected songs
        listOfSongs = dbh.getSongsSortedBy(sortMode);
        dbh.deleteAllSelectedSongs();
        dbh.addSelectedSongs(listOfSongs);
        dbh.close();

        songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
        rv.setAdapter(songsListAdapter);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());

        // After recreation the saved "sort_mode" value takes precedence over the preference.
        if (savedInstanceState != null) {
            sortMode                              = savedInstanceState.getString("sort_mode");
        }else {
            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            sortMode         = sp2.getString("songsortmode", "songsortmodebyartist");
        }
        // Only an empty string falls back to by-artist.
        if(sortMode != null){
            if(sortMode.equals("")) {
                sortMode = "songsortmodebyartist";
            }
        }
        // Writes the resolved mode back at once, so an empty stored value is replaced by the
        // by-artist key.
        writeToSharedPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MusicPlayer.getContext());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate when the fragment is recreated.
        outState.putString("sort_mode", sortMode);
    }

    /**
     * Uses listOfSongs as the new selection in both the database and SongsProvider, then starts
     * playback at a random position and opens the now-playing screen. An empty list only shows a
     * toast.
     */
    public void shuffleAllSongs(){
        reportFirebaseEvent("button_pressed","shuffle_songs");
        if(listOfSongs.size() > 0){
            DatabaseHandler dbh = new DatabaseHandler(getActivity());
            dbh.deleteAllSelectedSongs();
            dbh.addSelectedSongs(listOfSongs);
            SongsProvider.getInstance().setSelectedSongs(listOfSongs);
            Random r = new Random();
            int songSelected = 0;

            // The count comes from the table just written, so it equals listOfSongs.size() when
            // every song was stored.
            int numSelectedSongs = dbh.getNumberOfSelectedSongs();

            // nextInt(n) gives 0 to n-1, so every song can be picked; with 10 songs the range is
            // 0-9. With a single song the position stays 0.
            if (numSelectedSongs > 1) {
                songSelected = r.nextInt(numSelectedSongs);
            }

            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sp2.edit();
            // The start index and shuffle flag are saved before the service is started. apply()
            // writes to disk asynchronously but updates the in-memory preferences at once.
            editor.putInt("musicservicesongposition", songSelected);
            editor.putBoolean("nowplayingisshuffleengaged", true);

            editor.apply();

            Intent intent = new Intent(getActivity(), MusicService.class);

            intent.setAction("PLAY_FROM_START");
            // A draw of 0 starts from the first selected song; any other position is sent as
            // chosen.
            if (songSelected > 0) {
                intent.putExtra("SONG", dbh.getAllSelectedSongs().get(songSelected));

            } else {
                // With no song in either table, the intent is sent without a SONG extra.
                if (dbh.getAllSelectedSongs().size() == 0) {
                    // check if list of songs is greater than 0 and resort to all songs
                    if(dbh.getAllSongs().size() > 0) {
                        intent.putExtra("SONG", dbh.getAllSongs().get(0));
                    }
                } else {
                    intent.putExtra("SONG", dbh.getAllSelectedSongs().get(0));
                }
            }
            // From Android 8.0 (API 26) a service started from the background must use
            // startForegroundService. Older releases use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }

            Intent startNowPlayingDetailActivity = new Intent(getActivity(), NowPlayingActivity.class);

            // Both branches pass the drawn index, since the else case only covers 0. The screen
            // therefore opens at the same index saved in "musicservicesongposition".
            if (songSelected > 0) {
                startNowPlayingDetailActivity.putExtra("SONG_POSITION", songSelected);
            } else {
                startNowPlayingDetailActivity.putExtra("SONG_POSITION", 0);
            }
            startNowPlayingDetailActivity.putExtra("IS_LIST_VISIBLE", true);
            startNowPlayingDetailActivity.putExtra("IS_SONG_PLAYING", true);
            startNowPlayingDetailActivity.putExtra("REGULAR_GO_BACK", true);
            startActivity(startNowPlayingDetailActivity);
            // The handler is closed last, after the song extras have been read from it.
            dbh.close();
        } else {
            // Any exception from building or showing the toast is printed rather than thrown.
            try {
                Toast.makeText(MusicPlayer.getInstance().getApplicationContext(), R.string.library_activity_no_songs, Toast.LENGTH_LONG).show();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * sortMode is only assigned in onCreate and the sort methods, and each is followed by this
     * call, so the preference holds the mode last chosen.
     */
    private void writeToSharedPreferences() {
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = sp2.edit();
        editor.putString("songsortmode", sortMode);
        // commit changes
        editor.apply();
    }

    /**
     * The caller opens and owns dbh, and it is not closed here. If the fragment is detached,
     * nothing changes, including the stored mode. A new adapter is attached each time, and the
     * selected-songs table is left as onCreateView wrote it.
     */
    public void sortByArtist(DatabaseHandler dbh) {
        reportFirebaseEvent("menu_item_pressed","sort_by_artist");

        if (getActivity() != null) {
            listOfSongs = dbh.getSongsSortedBy("songsortmodebyartist");

            songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
            viewReference.setAdapter(songsListAdapter);
            songsListAdapter.notifyDataSetChanged();
            this.sortMode = "songsortmodebyartist";
            writeToSharedPreferences();
        }
    }

    /**
     * Same steps as sortByArtist, with the title key.
     */
    public void sortByTitle(DatabaseHandler dbh) {
        reportFirebaseEvent("menu_item_pressed","sort_by_title");
        if (getActivity() != null) {
            listOfSongs = dbh.getSongsSortedBy("songsortmodebytitle");

            songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
            viewReference.setAdapter(songsListAdapter);
            songsListAdapter.notifyDataSetChanged();
            this.sortMode = "songsortmodebytitle";
            writeToSharedPreferences();
        }
    }

    /**
     * Same steps as sortByArtist, with the album key.
     */
    public void sortByAlbum(DatabaseHandler dbh) {
        reportFirebaseEvent("menu_item_pressed","sort_by_album");

        if (getActivity() != null) {
            listOfSongs = dbh.getSongsSortedBy("songsortmodebyalbum");

            songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
            viewReference.setAdapter(songsListAdapter);
            songsListAdapter.notifyDataSetChanged();
            this.sortMode = "songsortmodebyalbum";
            writeToSharedPreferences();
        }
    }

    /**
     * Same steps as sortByArtist, with the duration key.
     */
    public void sortByDuration(DatabaseHandler dbh) {
        reportFirebaseEvent("menu_item_pressed","sort_by_duration");

        if (getActivity() != null) {
            listOfSongs = dbh.getSongsSortedBy("songsortmodebyduration");

            songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.defaultCaller);
            viewReference.setAdapter(songsListAdapter);
            songsListAdapter.notifyDataSetChanged();
            this.sortMode = "songsortmodebyduration";
            writeToSharedPreferences();
        }
    }

    /**
     *
     * FIREBASE ANALYTICS
     *
     *
     */
    private void reportFirebaseEvent(String eventIdentifier, String itemTitle) {
        // Logs one event named "fragment_songs" with a single parameter, for example
        // menu_item_pressed = sort_by_title. It is skipped while analytics is unset.
        Bundle bundle = new Bundle();
        bundle.putString(eventIdentifier, itemTitle);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(this.fireBaseActivityTitle , bundle);
        }
    }

}
