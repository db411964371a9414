/*
 * Shows the favorite songs in a RecyclerView, loaded from DatabaseHandler in the order given by a
 * sort mode that is kept in the default shared preferences under "favsongsortmode". onCreate
 * resolves and stores that mode, loads the list, builds the adapter and registers two local
 * broadcast receivers, and onCreateView then attaches that adapter, so onCreate has to run first.
 * One receiver reloads the list and the other opens a removal dialog for a row index; the sortBy
 * methods swap in a newly sorted list and persist the mode. shuffleAllSongs copies the favorites
 * into the selected-songs table, picks a random start index, starts MusicService and opens
 * NowPlayingActivity.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.DeleteSongFromFavorites;
import com.nortatro.interfaces.IDeleteSongFromFavorites;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FragmentFavorites extends Fragment {

    private RecyclerView viewReference;
    private SongsRecyclerAdapter songsListAdapter;
    /**
     * Current sort key passed to getFavoriteSongsSorted; every reload and the removal dialog use
     * it, so row indices only match the list while this value is unchanged.
     */
    private String sortMode = "songsortmodebyartist";
    /**
     * Replaced with a fresh list on every reload rather than edited in place; shuffleAllSongs uses
     * whatever it holds at call time.
     */
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();

    /**
     * Reloads the list on "songaddedorremovedfromfavorites" broadcasts.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When Utils reports isAudius() the broadcast is ignored and the shown list stays as
            // it is.
            if (Utils.getInstance().isAudius()) return;

            refreshSongList();
        }
    };

    private BroadcastReceiver mMessageReceiverDeleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read with getInt, so a missing key gives 0. The value is treated as an
            // index into the favorites sorted by the current sortMode.
            int songPosition = intent.getExtras().getInt("songToRemoveFromFav");

            deleteSongFromFavorites(songPosition);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // songsListAdapter comes from onCreate; it stays null there if the fragment had no
        // activity at that point.
        RecyclerView newView = (RecyclerView) inflater.inflate(R.layout.favorites_fragment_recycler, container, false);
        newView.setLayoutManager(new LinearLayoutManager(newView.getContext()));
        viewReference = newView;
        viewReference.setAdapter(songsListAdapter);
        return newView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state replaces the stored preference; if "sort_mode" is absent the stored
        // preference is used instead.
        if (savedInstanceState != null) {
            sortMode = savedInstanceState.getString("sort_mode",
                    PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).
                            getString("favsongsortmode", "songsortmodebyartist"));
        } else {

            sortMode = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).
                    getString("favsongsortmode", "songsortmodebyartist");
        }

        // An empty stored mode falls back to sorting by artist.
        if (sortMode != null && sortMode.equals("")) {
            sortMode = "songsortmodebyartist";
        }

        // Writes the resolved mode back, so a restored or defaulted value becomes the stored one
        // for the next start.
        writeToSharedPreferences();

        // Each database use opens its own handler and closes it straight after the query.
        DatabaseHandler db = new DatabaseHandler(getActivity());

        listOfSongs = db.getFavoriteSongsSorted(sortMode);

        db.close();


        // Adapter creation and receiver registration need an attached activity; onDestroy
        // unregisters under the same check.
        if (getActivity() != null) {
            songsListAdapter = new SongsRecyclerAdapter(
                    listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
            // register broadcasts for refreshing the favorites list
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                    new IntentFilter("songaddedorremovedfromfavorites"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiverDeleted,
                    new IntentFilter("songdeletedfromfavorites"));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiverDeleted);
        }
        super.onDestroy();
    }

    /**
     * Metoda odświeżająca listę wyświetlaną przez adapter
     */
    private void refreshSongList() {
        try {

            DatabaseHandler db = new DatabaseHandler(getActivity());
            listOfSongs = db.getFavoriteSongsSorted(sortMode);

            db.close();

            songsListAdapter = new SongsRecyclerAdapter(
                    listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
            viewReference.setAdapter(songsListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // shows dialog for deleting song
    public void deleteSongFromFavorites(final int position) {

        // On confirm the favorites are queried again with the current sortMode and the row at
        // position is taken, so if the list changed since the index was sent another song is
        // removed or get throws.
        DeleteSongFromFavorites df = new DeleteSongFromFavorites(getActivity(), new IDeleteSongFromFavorites() {
            @Override
            public void ok() {
                DatabaseHandler db = new DatabaseHandler(getActivity());

                // The song stays in the selected-songs table if its path matches any selected
                // song; that flag goes to changeSong along with the cleared favorite flag.
                boolean inSelected = false;
                SongModel song = db.getFavoriteSongsSorted(sortMode).get(position);

                List<SongModel> listOfSelectedSongs = db.getAllSelectedSongs();

                //check if song exist also in selected list
                for (final SongModel selectedSong : listOfSelectedSongs) {
                    if (selectedSong.getSongPath().equals(song.getSongPath())) {
                        inSelected = true;
                        break;
                    }

                }

                song.setIsInFavorites(false);
                db.changeSong(song, inSelected);

                db.close();

                // Reloads after the database is closed so the removed song disappears from the
                // list.
                refreshSongList();
            }

            @Override
            public void cancel() {

            }
        });
        df.setTitle(getResources().getString(R.string.favorite_playlist_delete_song));
        df.show();
    }

    public void shuffleAllSongs() {
        // With no favorites only a toast is shown and nothing is played.
        if (listOfSongs.size() > 0) {
            DatabaseHandler db = new DatabaseHandler(getActivity());

            // Clears the selected-songs table and fills it with the favorites in the current sort
            // order; SongsProvider gets the same list.
            db.deleteAllSelectedSongs();

            db.addSelectedSongs(listOfSongs);

            SongsProvider.getInstance().setSelectedSongs(listOfSongs);

            Random randomPos = new Random();
            int position;
            // The count is read back from the table just filled, so it bounds the index used to
            // fetch the song below.
            int numberOfSelectedSongs = db.getNumberOfSelectedSongs();
            if (numberOfSelectedSongs > 1) {
                // nextInt(n) gives 0 to n - 1, so every selected song can be picked. With n = 5
                // the result is 0 to 4.
                position = randomPos.nextInt(numberOfSelectedSongs);
            } else {
                // With a single song the position saved, the song sent and SONG_POSITION all use
                // index 0.
                position = 0;
            }

            // The start index and the shuffle flag are stored in the default preferences under
            // these keys before the service starts.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("musicservicesongposition", position);
            editor.putBoolean("nowplayingisshuffleengaged", true);
            editor.apply();

            Intent myService = new Intent(getActivity(), MusicService.class);
            myService.setAction("PLAY_FROM_START");

            // Position 0 sends the first selected song. Positions above 0 use the randomly picked
            // index.
            if (position > 0) {
                // The random index is looked up in the selected songs re-read from the database;
                // with 5 favorites and a pick of 3 the fourth song in sort order is sent.
                myService.putExtra("SONG", db.getAllSelectedSongs().get(position));
            } else {

                // For index 0 the first selected song is sent; if that table is empty the first
                // song of the whole library is used, and if that is empty too no SONG extra is
                // added.
                if (db.getAllSelectedSongs().size() == 0) {

                    if (db.getAllSongs().size() > 0) {

                        myService.putExtra("SONG", db.getAllSongs().get(0));
                    }

                } else {

                    myService.putExtra("SONG", db.getAllSelectedSongs().get(0));
                }
            }

            // From Android O on, a service started while the app may be in the background must go
            // through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(myService);
            } else {
                getActivity().startService(myService);
            }

            Intent nowPlayingIntent = new Intent(getActivity(), NowPlayingActivity.class);

            // position is never negative, so both branches put the same value as position itself.
            if (position > 0) {
                nowPlayingIntent.putExtra("SONG_POSITION", position);
            } else {
                nowPlayingIntent.putExtra("SONG_POSITION", 0);
            }
            nowPlayingIntent.putExtra("IS_LIST_VISIBLE", true);
            nowPlayingIntent.putExtra("IS_SONG_PLAYING", true);
            nowPlayingIntent.putExtra("REGULAR_GO_BACK", true);
            startActivity(nowPlayingIntent);

            // Closed only here because the intents above still read from the database.
            db.close();

        } else {
            try {
                // Uses the application context and swallows any failure of the toast.
                Toast.makeText(MusicPlayer.getInstance().getApplicationContext(), R.string.favorites_no_songs_in_favorites,
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores sortMode under "favsongsortmode", the key onCreate reads on the next start.
     */
    private void writeToSharedPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("favsongsortmode", sortMode);
        editor.apply();
    }


    /**
     * The caller owns db and closes it. Needs viewReference from onCreateView, and stores the new
     * mode in the field and preferences so later reloads and removals use the same order; the
     * other sortBy methods follow this pattern.
     */
    public void sortByArtist(DatabaseHandler db) {
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebyartist");
        songsListAdapter = new SongsRecyclerAdapter(
                listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    public void sortByTitle(DatabaseHandler db) {
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebytitle");
        songsListAdapter = new SongsRecyclerAdapter(
                listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    public void sortByAlbum(DatabaseHandler db) {
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebyalbum");
        songsListAdapter = new SongsRecyclerAdapter(
                listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    public void sortByDuration(DatabaseHandler db) {
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebyduration");
        songsListAdapter = new SongsRecyclerAdapter(
                listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

}
