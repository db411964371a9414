/*
 * Shows the favourite songs from the local database, sorted by a mode kept in shared preferences
 * under "favsongsortmode". onCreate resolves that mode, writes it back, reads the list, and builds
 * the adapter that onCreateView later attaches. It also registers two local broadcast receivers,
 * which are unregistered in onDestroy. A broadcast, a confirmed removal or a new sort each read
 * the list again and install a new adapter rather than editing the old one. shuffleAllSongs hands
 * the favourites to playback: it fills the selected-songs table, records a start position and
 * shuffle flag, starts MusicService and opens NowPlayingActivity.
 */
package com.zenlarel.musicplayera;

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

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.dialogs.DeleteSongFromFavorites;
import com.zenlarel.interfaces.IDeleteSongFromFavorites;
import com.zenlarel.listadapters.SongsRecyclerAdapter;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Enums;
import com.zenlarel.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class FragmentFavorites extends Fragment {
   private SongsRecyclerAdapter songsListAdapter;
   private RecyclerView viewReference;
   /**
    * Fallback mode, used as the preference default and whenever the stored mode is an empty
    * string.
    */
   private String sortMode = "songsortmodebyartist";
    private ArrayList<SongModel> listOfSongs = new ArrayList<>();
    /**
     * Rebuilds the list on each "songaddedorremovedfromfavorites" broadcast, except while Utils
     * reports Audius mode.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Utils.getInstance().isAudius()) return;
            refreshSongList();
        }
    };

    /**
     * The int extra is a position in the currently sorted favourites list; the intent must carry
     * extras, since getExtras is dereferenced directly.
     */
    private BroadcastReceiver mMessageReceiverDeleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int songPosition = intent.getExtras().getInt("songToRemoveFromFav");

            deleteSongFromFavorites(songPosition);
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorites_fragment_recycler,
                container, false);
        RecyclerView rv = (RecyclerView) view;
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        viewReference = rv;
        // The adapter comes from onCreate, which runs first; it is null if no activity was
        // attached at that point.
        rv.setAdapter(songsListAdapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            // A saved state with no "sort_mode" key falls back to the stored preference.
            sortMode =  savedInstanceState.getString("sort_mode", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("favsongsortmode", "songsortmodebyartist"));
        }else{
            sortMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("favsongsortmode", "songsortmodebyartist");
        }

        // An empty stored mode is reset to the artist default before being written back and used
        // for the database sort.
        if(sortMode != null && sortMode.equals("")){
            sortMode = "songsortmodebyartist";
        }

        //write to shared preferences
        writeToSharedPreferences();


        DatabaseHandler db = new DatabaseHandler(getActivity());
        listOfSongs = db.getFavoriteSongsSorted(sortMode);
        db.close();
        // The receivers are registered only with an attached activity and are unregistered in
        // onDestroy.
        if(getActivity() != null) {
            songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);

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
        if(getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiverDeleted);
        }
        super.onDestroy();
    }


    /**
     * Any exception, such as viewReference still being null before the view exists, is only
     * printed, and the previous list stays on screen.
     */
    private void refreshSongList(){
        try {

            DatabaseHandler db = new DatabaseHandler(getActivity());
            listOfSongs = db.getFavoriteSongsSorted(sortMode);
            db.close();
            songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
            viewReference.setAdapter(songsListAdapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Asks for confirmation first; the position is resolved only in ok, against a fresh read in
     * the current sort mode, so it must index that same order.
     */
    public void deleteSongFromFavorites(final int songFromListPosition){
        DeleteSongFromFavorites deleteSongFromFavorites = new DeleteSongFromFavorites(getActivity(), new IDeleteSongFromFavorites() {
            @Override
            public void ok() {
                DatabaseHandler db = new DatabaseHandler(getActivity());
                SongModel songFromList = db.getFavoriteSongsSorted(sortMode).get(songFromListPosition);
                // Membership in the selected songs is decided by file path, and the flag goes to
                // changeSong along with the cleared favourite mark.
                boolean isSongInSelected = false;
                for(SongModel selectedSong: db.getAllSelectedSongs()){
                    if(selectedSong.getSongPath().equals(songFromList.getSongPath())) {
                        isSongInSelected = true;
                        break;
                    }
                }

                songFromList.setIsInFavorites(false);
                db.changeSong(songFromList,isSongInSelected);
                db.close();
                refreshSongList();
            }

            @Override
            public void cancel() {

            }
        });

        deleteSongFromFavorites.setTitle(getResources().getString(R.string.exposed_dropdown_menu_content_description));
        deleteSongFromFavorites.show();

    }



    public void shuffleAllSongs(){
        if(listOfSongs.size() > 0) {
            DatabaseHandler db = new DatabaseHandler(getActivity());
            db.deleteAllSelectedSongs();
            db.addSelectedSongs(listOfSongs);
            SongsProvider.getInstance().setSelectedSongs(listOfSongs);
            Random random = new Random();
            //get number of selected songs
            int numberOfSelectedSongs = db.getNumberOfSelectedSongs();
            // Example: with 5 selected songs, nextInt(4) gives 0 to 3. A 2 or 3 is used as the
            // index for both SONG and SONG_POSITION. A 0 or 1 plays the first selected song and
            // opens at position 0, though the preference keeps the drawn value. With a single song
            // the value stays 1 and index 0 plays.
            int songPosition = 1;
            if(numberOfSelectedSongs > 1)
                songPosition = random.nextInt(numberOfSelectedSongs-1 );

            SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext()).edit();
            pref.putInt("musicservicesongposition", songPosition  );
            pref.putBoolean("nowplayingisshuffleengaged", true);
            pref.apply();

            //Start playing now
            Intent playIntent = new Intent(getActivity(), MusicService.class);
            playIntent.setAction("PLAY_FROM_START");
            if(songPosition > 1)
                playIntent.putExtra("SONG", db.getAllSelectedSongs().get(songPosition));
            else{
                // If the selected-songs table reads back empty, the library's first song is sent
                // instead; when the library is empty too, no SONG extra is added.
                if(db.getAllSelectedSongs().size() == 0){
                    if(db.getAllSongs().size() > 0)
                        playIntent.putExtra("SONG", db.getAllSongs().get(0));
                }
                else
                playIntent.putExtra("SONG", db.getAllSelectedSongs().get(0));
            }

            // On API 26 and later startForegroundService is used, which obliges MusicService to
            // call startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(playIntent);
            } else {
                getActivity().startService(playIntent);
            }

            Intent intent = new Intent(getActivity(), NowPlayingActivity.class);
            if(songPosition > 1)
                intent.putExtra("SONG_POSITION", songPosition);
            else
                intent.putExtra("SONG_POSITION", 0);
            intent.putExtra("IS_LIST_VISIBLE", true);
            intent.putExtra("IS_SONG_PLAYING", true);
            intent.putExtra("REGULAR_GO_BACK", true);
            startActivity(intent);
            db.close();
        }else{

            // With no favourites, nothing is changed and only a toast is shown; a failure to show
            // it is printed rather than thrown.
            try {
                Toast.makeText(MusicPlayer.getInstance().getApplicationContext(), R.string.favorite_playlist_delete_song_form_favorites, Toast.LENGTH_LONG).show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously.
     */
    private void writeToSharedPreferences(){
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        pref.putString("favsongsortmode", sortMode );
        pref.apply();
    }

    /**
     * Each sort method reads through the caller's DatabaseHandler and leaves closing it to the
     * caller. It needs the view to exist, and it saves the mode so refreshes and the next onCreate
     * keep the same order.
     */
    public void sortByArtist(DatabaseHandler db){
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebyartist");
        songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    public void sortByTitle(DatabaseHandler db){
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebytitle");
        songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    public void sortByAlbum(DatabaseHandler db){
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebyalbum");
        songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    public void sortByDuration(DatabaseHandler db){
        listOfSongs = db.getFavoriteSongsSorted("songsortmodebyduration");
        songsListAdapter = new SongsRecyclerAdapter(listOfSongs, getActivity(), Enums.SongAdapterCallFragment.favoritesCaller);
        viewReference.setAdapter(songsListAdapter);
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

}
