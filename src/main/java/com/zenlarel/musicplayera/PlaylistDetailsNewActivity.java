/*
 * Shows the songs of one playlist and lets the user sort, clear, edit or shuffle-play them; the
 * playlist is chosen by the name and id passed in the launching intent. Songs come from
 * DatabaseHandler into selectedSongs and are wrapped in a new SongsRecyclerAdapter. onResume
 * rebuilds both each time, so changes made on other screens appear on return. Sorting reorders
 * selectedSongs in place, notifies the adapter and saves the mode under "playlistsongsortmode",
 * which onResume reads back. Shuffling copies the list into the database's selected-songs store
 * and SongsProvider, saves a start position in preferences, and then starts MusicService and
 * NowPlayingActivity.
 */
package com.zenlarel.musicplayera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.controllers.MusicService;
import com.zenlarel.controllers.SongsProvider;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.dialogs.DeleteAllSongsFromPLDialog;
import com.zenlarel.interfaces.IDeleteAllSongsFromPL;
import com.zenlarel.listadapters.SongsRecyclerAdapter;
import com.zenlarel.model.SongModel;
import com.zenlarel.utils.Enums;
import com.zenlarel.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

public class PlaylistDetailsNewActivity extends AppCompatActivity {
    /**
     * Current sort key, one of the four strings matched in onResume; each sort method overwrites
     * it before saving it.
     */
    private String sortMode = "songsortmodebyartist";
    private String playlistName = "";
    private String playlistDescription = "";
    /**
     * Used to load, clear or edit songs only when playlistName is not one of the four built-in
     * names handled in getSongList.
     */
    private int playlistId;
    /**
     * The same list instance is handed to songsListAdapter, so sorting it in place and calling
     * notifyDataSetChanged is enough to redraw the new order.
     */
    private ArrayList<SongModel> selectedSongs;
    private static FloatingActionButton shuffleButton;
    private TextView noSongsInPlInfo;
    private ImageView editPlaylistButton;
    private ImageView sortPlaylistButton;
    private ImageView deleteSongsPlaylistButton;
    private AppBarLayout appBarLayout;
    private TextView playlistNameView;
    private TextView playlistDescriptionView;
    private RecyclerView playlistSongs;
    private SongsRecyclerAdapter songsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);

        // When the "awakegeneral" preference is on, the screen is kept awake while this activity
        // is showing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("awakegeneral", false)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Toolbar toolbar = findViewById(com.google.android.material.R.id.transition_current_scene);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = findViewById(R.id.appbar_new_playlist_details_activity);
        playlistSongs = findViewById(R.id.sort_artist_details);
        playlistSongs.setLayoutManager(new LinearLayoutManager(playlistSongs.getContext()));
        noSongsInPlInfo = findViewById(androidx.room.R.id.notification_main_column);
        noSongsInPlInfo.setVisibility(View.GONE);

        playlistNameView = findViewById(R.id.playlists_add_songs_title);
        playlistDescriptionView = findViewById(R.id.playlist_list_view_item_description_image_view);
        editPlaylistButton = findViewById(R.id.enterAlwaysCollapsed);
        // Each of the three header buttons changes its own background before acting;
        // setButtonsRectangles later restores all three.
        editPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPlaylistButton.setBackground(PlaylistDetailsNewActivity.this.getDrawable(R.drawable.no_album_cover));
                editPlaylist();
            }
        });

        sortPlaylistButton = findViewById(R.id.sort_by_artist_albums_menu);
        sortPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortPlaylistButton.setBackground(PlaylistDetailsNewActivity.this.getDrawable(R.drawable.no_album_cover));
                sortPlaylistSongs(view);
            }
        });

        deleteSongsPlaylistButton = findViewById(R.id.design_menu_item_text);
        deleteSongsPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSongsPlaylistButton.setBackground(PlaylistDetailsNewActivity.this.getDrawable(R.drawable.no_album_cover));
                deletePlaylistSongs();
            }
        });

        shuffleButton = findViewById(R.id.shuffle_songs_playlist_details);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSongs();
            }
        });

        // requireNonNull throws if the intent carries no extras or no "PL_DESC". A missing
        // "PL_NAME" gives null, which makes the string switch in getSongList throw a
        // NullPointerException.
        playlistName = Objects.requireNonNull(getIntent().getExtras()).getString("PL_NAME");
        playlistId = getIntent().getExtras().getInt("PL_ID");
        playlistDescription = Objects.requireNonNull(getIntent().getExtras().getString("PL_DESC"));
        playlistNameView.setText(playlistName);
        playlistDescriptionView.setText(playlistDescription);

        // The int id is widened to long and saved in default preferences; apply writes it
        // asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("playlistaddsongstolistplid",playlistId);
        editor.apply();

        // This must come after the buttons are looked up, because getSongList hides some of them
        // for built-in playlists and would hit null fields otherwise.
        selectedSongs = getSongList(playlistName);
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
        playlistSongs.setAdapter(songsListAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdView adView;
        // The ad is loaded only when Utils reports a network; otherwise it is hidden and no
        // request is made.
        adView = findViewById(R.id.adView_new_playlist_details_audius_activity);
        if (Utils.getInstance().isNetworkAvailable()){
            adView.setVisibility(View.VISIBLE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // When "issongloaded" is false, the ad is pinned to the bottom of its parent. The cast
            // assumes that parent is a RelativeLayout, and any other parent throws
            // ClassCastException.
            if (!(prefs.getBoolean("issongloaded",false))) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adView.setLayoutParams(params1);
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the button backgrounds left changed by a click that opened another screen or
        // dialog.
        setButtonsRectangles();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sortMode = sharedPreferences.getString("playlistsongsortmode","songsortmodebyartist");

        // The list and adapter are rebuilt rather than reused, so songs added through the editor
        // appear. The saved sort is then applied to the fresh list. An unrecognised mode matches
        // no case and leaves the list in database order.
        selectedSongs = getSongList(playlistName);
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
        playlistSongs.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();

        // Each sort method writes sortMode back to preferences, so resuming re-saves the same
        // value.
        switch (sortMode) {
            case "songsortmodebytitle":
                sortSongsByTitle();
                break;
            case "songsortmodebyartist":
                sortSongsByArtist();
                break;
            case "songsortmodebyalbum":
                sortSongsByAlbum();
                break;
            case "songsortmodebyduration":
                sortSongsByDuration();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the write-settings permission screen: apply the pending ringtone
        if(requestCode == 666){
            // If write-settings permission is still denied, nothing happens. A failure while
            // setting the ringtone is printed and ignored.
            if(Settings.System.canWrite(this)){
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,
                            MainActivity.songUri);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Four exact, case-sensitive names select built-in lists and hide the edit button. All of them
     * except "Favorite songs" also hide the delete button. Any other name loads the user playlist
     * by the playlistId field, not by plName. Hidden buttons are never shown again here.
     */
    private ArrayList<SongModel> getSongList(String plName) {
        ArrayList<SongModel> songsFromPL = new ArrayList<>();
        DatabaseHandler dbHandler = new DatabaseHandler(this);

        switch (plName) {
            case "Most played songs":
                songsFromPL = dbHandler.getMostPlayedSongs();
                deleteSongsPlaylistButton.setVisibility(View.GONE);
                editPlaylistButton.setVisibility(View.GONE);
                break;
            case "Recently played":
                songsFromPL = dbHandler.getRecentPlayedSongs();
                deleteSongsPlaylistButton.setVisibility(View.GONE);
                editPlaylistButton.setVisibility(View.GONE);
                break;
            case "Favorite songs":
                songsFromPL = dbHandler.getFavoriteSongs();
                editPlaylistButton.setVisibility(View.GONE);
                break;
            case "Recently added":
                songsFromPL = dbHandler.getRecentlyAddedPlaylist();
                deleteSongsPlaylistButton.setVisibility(View.GONE);
                editPlaylistButton.setVisibility(View.GONE);
                break;
            default:
                songsFromPL = dbHandler.getUsersPlaylistSongs(playlistId);
                break;
        }
        // The handler is opened per call and closed once the query has returned its list.
        dbHandler.close();
        return songsFromPL;
    }

    private void editPlaylist() {
        // Only the playlist id is passed; the add-songs screen gets neither the name nor the
        // description.
        Intent addSongsToList = new Intent(PlaylistDetailsNewActivity.this, PlaylistAddSongsToList.class);
        addSongsToList.putExtra("PL_ID", playlistId);
        PlaylistDetailsNewActivity.this.startActivity(addSongsToList);
    }

    private void sortPlaylistSongs(View v) {
        final PopupMenu popup = new PopupMenu(PlaylistDetailsNewActivity.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_sort_by_songs, popup.getMenu());
        // Every branch resets the button backgrounds. An unknown item returns false, so the click
        // is left unconsumed.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sort_by_title_albums_menu:
                        sortSongsByAlbum();
                        setButtonsRectangles();
                        return true;
                    case com.google.android.material.R.id.spline:
                        sortSongsByArtist();
                        setButtonsRectangles();
                        return true;
                    case com.google.android.material.R.id.spread:
                        sortSongsByDuration();
                        setButtonsRectangles();
                        return true;
                    case androidx.appcompat.R.id.src_atop:
                        sortSongsByTitle();
                        setButtonsRectangles();
                        return true;
                    default:
                        setButtonsRectangles();
                        return false;
                }
            }
        });
        popup.show();
    }

    private void deletePlaylistSongs() {
        // The dialog receives the playlist name for display, and the callbacks decide what happens
        // on confirm or cancel.
        DeleteAllSongsFromPLDialog deleteAllSongsFromPLDialog = new DeleteAllSongsFromPLDialog(PlaylistDetailsNewActivity.this,
                playlistName, new IDeleteAllSongsFromPL() {
            @Override
            public void ok() {
                // Songs are deleted by playlistId, then the list is reloaded through getSongList
                // by name. For "Favorite songs", the reload reads the favorites list again.
                DatabaseHandler dbHandler = new DatabaseHandler(PlaylistDetailsNewActivity.this);
                dbHandler.deleteSongsFromPlaylist(playlistId);
                dbHandler.close();
                setButtonsRectangles();
                selectedSongs = getSongList(playlistName);
                // A new adapter replaces the old one so it holds the new list instance; the
                // previous sort order is not reapplied here.
                songsListAdapter = new SongsRecyclerAdapter(selectedSongs,
                        PlaylistDetailsNewActivity.this,
                        Enums.SongAdapterCallFragment.defaultCaller);
                playlistSongs.setAdapter(songsListAdapter);
                songsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {
                // Cancelling changes no data and only restores the button backgrounds.
                setButtonsRectangles();
            }

        });
        deleteAllSongsFromPLDialog.setTitle(getResources().getString(R.string.favorite_playlist_delete_song));
        deleteAllSongsFromPLDialog.show();
    }

    private void shuffleSongs() {
        // An empty playlist makes the shuffle button do nothing.
        if (selectedSongs.size() > 0) {
            DatabaseHandler db = new DatabaseHandler(this);
            // The stored selected-songs table is replaced wholesale by the current list, in its
            // current sort order, and SongsProvider gets the same list.
            db.deleteAllSelectedSongs();
            db.addSelectedSongs(selectedSongs);
            SongsProvider.getInstance().setSelectedSongs(selectedSongs);
            Random random = new Random();
            // The count is read back from the database, not from selectedSongs.size(), so the
            // random range follows what was actually stored.
            int numberOfSelectedSongs = db.getNumberOfSelectedSongs();
            int rand = 0;

            // nextInt needs a positive bound, so a single selected song would make nextInt(0)
            // throw. For 5 songs, nextInt(4) yields 0 to 3, so the last index is never drawn. For
            // one song, rand is set to 0.
            if (numberOfSelectedSongs > 1) {
                rand = random.nextInt(numberOfSelectedSongs - 1);
            } else {
                rand = 0;
            }

            SharedPreferences defaultSharedPreferences = PreferenceManager.
                    getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            // The start index and the shuffle flag are saved for MusicService before it is
            // started. Both go to the preferences reached through MusicPlayer's context.
            editor.putInt("musicservicesongposition",rand);
            editor.putBoolean("nowplayingisshuffleengaged",true);
            editor.apply();

            Intent shuffleServiceIntent = new Intent(this, MusicService.class);
            shuffleServiceIntent.setAction("PLAY_FROM_START");
            // Only a rand above 0 picks that index from the selected songs. A rand of 0 falls
            // through to the first selected song. If the selected table came back empty, the first
            // song of the whole library is used, and if that is empty too, no "SONG" extra is
            // sent.
            if(rand > 0){
                // Each getAllSelectedSongs call queries again; this one reads the song at index
                // rand from the stored list.
                shuffleServiceIntent.putExtra("SONG", (Serializable) db.getAllSelectedSongs().get(rand));
            }else if(db.getAllSelectedSongs().size() == 0){
                if(db.getAllSongs().size() > 0){
                    shuffleServiceIntent.putExtra("SONG", (Serializable) db.getAllSongs().get(0));
                }
            }else {
                shuffleServiceIntent.putExtra("SONG", (Serializable) db.getAllSelectedSongs().get(0));
            }

            // From Android O on, a service started this way must be started as a foreground
            // service; earlier versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(shuffleServiceIntent);
            }else {
                startService(shuffleServiceIntent);
            }

            Intent nowPlaying = new Intent(this, NowPlayingActivity.class);
            // rand is never negative, so both branches pass rand itself as the position. For
            // example, rand 3 gives SONG_POSITION 3, and rand 0 gives 0.
            if(rand>0){
                nowPlaying.putExtra("SONG_POSITION", rand);
            } else {
                nowPlaying.putExtra("SONG_POSITION", 0);
            }
            // These flags tell NowPlayingActivity to show its list, treat playback as running and
            // use its regular back handling.
            nowPlaying.putExtra("IS_LIST_VISIBLE", true);
            nowPlaying.putExtra("IS_SONG_PLAYING", true);
            nowPlaying.putExtra("REGULAR_GO_BACK", true);
            startActivity(nowPlaying);
            // The handler is closed only after every query above has finished.
            db.close();
        }
    }

    /**
     * Sorts selectedSongs in place with the artist comparator, redraws through the shared adapter
     * and persists "songsortmodebyartist". The other three sort methods follow the same steps with
     * their own comparator and key.
     */
    private void sortSongsByArtist() {
        Collections.sort(selectedSongs, SongModel.SongsArtistComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    private void sortSongsByTitle() {
        Collections.sort(selectedSongs, SongModel.SongsTitleComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    private void sortSongsByAlbum() {
        Collections.sort(selectedSongs, SongModel.SongsAlbumComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    private void sortSongsByDuration() {
        // The ordering comes from SongModel.SongsDurationComparator, so the direction (shortest or
        // longest first) is whatever that comparator defines.
        Collections.sort(selectedSongs, SongModel.SongsDurationComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

    private void writeToSharedPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        // The saved key is the one onResume reads, so the chosen order survives leaving and
        // returning to this screen; apply writes it asynchronously.
        editor.putString("playlistsongsortmode", sortMode);
        editor.apply();
    }

    private void setButtonsRectangles() {
        // All three buttons get the same background, which undoes the change made by whichever
        // button was clicked.
        editPlaylistButton.setBackground(PlaylistDetailsNewActivity.this.getDrawable(androidx.core.R.drawable.notification_bg_low_pressed));
        sortPlaylistButton.setBackground(PlaylistDetailsNewActivity.this.getDrawable(androidx.core.R.drawable.notification_bg_low_pressed));
        deleteSongsPlaylistButton.setBackground(PlaylistDetailsNewActivity.this.getDrawable(androidx.core.R.drawable.notification_bg_low_pressed));
    }
}
