/*
 * Shows the songs of one playlist, chosen by the name and id passed in the launching intent. The
 * name picks the query: four built-in names use their own DatabaseHandler queries and hide some
 * header buttons, and any other name loads a user playlist by id. onCreate wires the views and
 * loads the list once. onResume reloads it, reapplies the stored theme and re-sorts by the sort
 * mode saved in shared preferences. Sorting, deleting and shuffling all work on selectedSongs, the
 * list behind the current adapter. Shuffle copies that list into the database's selected-songs
 * store, picks a random start, starts MusicService and opens NowPlayingActivity.
 */
package com.nortatro.musicplayerflatdesign;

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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.database.DatabaseHandler;
import com.nortatro.dialogs.DeleteAllSongsFromPLDialog;
import com.nortatro.interfaces.IDeleteAllSongsFromPL;
import com.nortatro.listadapters.SongsRecyclerAdapter;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Enums;
import com.nortatro.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;

/**
 * Launch preconditions: the intent must carry extras, and PL_DESC must be non-null or onCreate
 * throws. PL_NAME must also be non-null, because getSongList switches on it.
 */
public class PlaylistDetailsNewActivity extends AppCompatActivity {

    /**
     * Rebuilt each time the list is reloaded, and always paired with the current selectedSongs
     * instance.
     */
    private SongsRecyclerAdapter songsListAdapter;
    private RecyclerView playlistSongs;
    /**
     * The adapter holds this same instance, so the sort helpers reorder it in place and only call
     * notifyDataSetChanged. Each reload replaces the list and the adapter together so the two stay
     * in step.
     */
    private ArrayList<SongModel> selectedSongs;
    private ImageView editPlaylistButton;
    private ImageView deleteSongsPlaylistButton;
    private ImageView sortPlaylistButton;
    /**
     * Holds one of the four mode keys matched in onResume. It is overwritten from preferences on
     * each resume and written back by every sort helper.
     */
    private String sortMode = "songsortmodebyartist";
    private RelativeLayout mainLayout;
    private TextView noSongsInPlInfo;
    private TextView playlistNameView;
    private TextView playlistDescriptionView;
    /**
     * Decides which query getSongList runs, and is passed to the delete dialog and compared
     * against "Favorite songs" there.
     */
    private String playlistName = "";
    private String playlistDescription = "";
    private String playlistStringId = "";
    /**
     * Read from the PL_ID extra. Used for user-playlist loading, clearing a playlist and the edit
     * screen.
     */
    private long playlistId;
    /**
     * Read from the "apptheme" preference, with "pinktheme" as the default. setTheme reapplies it
     * after each header-button action.
     */
    private String theme = "";
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout upperInfoHolder;
    private static FloatingActionButton shuffleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_playlist_details_activity);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When the "awakegeneral" preference is true, the window keeps the screen on for as long
        // as this activity is shown.
        boolean generalAwakeActivityBool = sharedPreferences.getBoolean("awakegeneral", false);
        theme = sharedPreferences.getString("apptheme", "pinktheme");
        if(generalAwakeActivityBool){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Toolbar toolbar = findViewById(R.id.toolbar_new_playlist_details_activity);
        // The toolbar title is blanked, so the name appears only in playlistNameView inside the
        // collapsing header.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBarLayout = findViewById(R.id.appbar_new_playlist_details_activity);

        playlistSongs = findViewById(R.id.songs_list_new_playlist_details_activity);
        // Vertical linear list of song rows, filled by SongsRecyclerAdapter.
        playlistSongs.setLayoutManager(new LinearLayoutManager(playlistSongs.getContext()));

        mainLayout = findViewById(R.id.new_playlist_details_main_layout);
        noSongsInPlInfo = findViewById(R.id.no_songs_in_list_new_playlist_details_activity);
        noSongsInPlInfo.setVisibility(View.GONE);
        upperInfoHolder = findViewById(R.id.toolbar_layout_new_playlist_details_activity);
        playlistNameView = findViewById(R.id.playlist_title_new_playlist_details_activity);
        playlistDescriptionView = findViewById(R.id.playlist_description_new_playlist_details_activity);
        editPlaylistButton = findViewById(R.id.edit_playlist_new_playlist_details_activity);
        // Each header button's click first paints it amber to show it is pressed. setTheme later
        // restores the white or black round background. For the edit button, that happens in
        // onResume after the edit screen closes.
        editPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_amber_btn));
                editPlaylist();
            }
        });
        sortPlaylistButton = findViewById(R.id.sort_button_new_playlist_details_activity);
        sortPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_amber_btn));
                // Passes the clicked view on so the sort popup is anchored to the sort button.
                sortPlaylistSongs(v);
            }
        });
        deleteSongsPlaylistButton = findViewById(R.id.delete_songs_playlist_new_playlist_details_activity);
        deleteSongsPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSongsPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_amber_btn));
                deletePlaylistSongs();
            }
        });
        shuffleButton = findViewById(R.id.shuffle_button_new_playlist_details_activity);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleSongs();
            }
        });
        // getExtras is called again for each key. Only PL_STR_ID and PL_NAME may be missing
        // without an immediate throw; a missing PL_ID reads as 0.
        playlistStringId = Objects.requireNonNull(getIntent().getExtras()).getString("PL_STR_ID");
        playlistName = Objects.requireNonNull(getIntent().getExtras()).getString("PL_NAME");
        playlistId = getIntent().getExtras().getLong("PL_ID");
        playlistDescription = Objects.requireNonNull(getIntent().getExtras().getString("PL_DESC"));
        playlistNameView.setText(playlistName);
        playlistDescriptionView.setText(playlistDescription);
        // Stores playlistId in the default preferences under "playlistaddsongstolistplid". apply
        // writes it asynchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("playlistaddsongstolistplid", playlistId);
        editor.apply();
        // Must run after the three header buttons are found, because getSongList hides some of
        // them for built-in lists.
        selectedSongs = getSongList(playlistName);
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
        playlistSongs.setAdapter(songsListAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button; returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdView adView = findViewById(R.id.adView_new_playlist_details_activity);
        // The banner is shown and loaded only when Utils reports a network. Otherwise it is hidden
        // and no request is made.
        if(Utils.getInstance().isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PlaylistDetailsNewActivity.this);
            boolean songIsLoaded = sharedPreferences.getBoolean("issongloaded", false);
            // When the "issongloaded" preference is false, the banner is pinned to the bottom of
            // its RelativeLayout parent. Otherwise its layout params are left as the layout file
            // set them.
            if(!songIsLoaded){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adView.setLayoutParams(params);
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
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
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme and sort mode are reread on every resume, so changes made on other screens apply
        // as soon as this one returns.
        theme = sharedPreferences.getString("apptheme", "pinktheme");
        sortMode = sharedPreferences.getString("playlistsongsortmode", "songsortmodebyartist");
        setTheme(theme);
        // The list is reloaded from the database on every resume, so additions from the edit
        // screen show up. It replaces the list onCreate loaded, and a new adapter is bound to the
        // new list.
        selectedSongs = getSongList(playlistName);
        songsListAdapter = new SongsRecyclerAdapter(selectedSongs, this, Enums.SongAdapterCallFragment.defaultCaller);
        playlistSongs.setAdapter(songsListAdapter);
        songsListAdapter.notifyDataSetChanged();
        // Reapplies the saved order to the freshly loaded list. Each helper also writes the same
        // mode back to preferences. An unknown mode string leaves the list in the order the
        // database query returned.
        switch (sortMode){
            case "songsortmodebyartist":
                sortSongsByArtist();
                break;
            case "songsortmodebytitle":
                sortSongsByTitle();
                break;
            case "songsortmodebyalbum":
                sortSongsByAlbum();
                break;
            case "songsortmodebyduration":
                sortSongsByDuration();
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the system write-settings screen. The ringtone is set to
        // MainActivity.songUri only if write permission is now granted; any exception is printed
        // and swallowed, so the activity keeps running.
        if (requestCode == MainActivity.ACTION_MANAGE_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, MainActivity.songUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the query by exact, case-sensitive name match. For example, "Favorite songs" loads
     * favorites and hides only the edit button, leaving delete visible so favorites can be
     * cleared. "favorite songs" matches no case and falls to the default branch, which loads by
     * playlistId. Hidden buttons are never made visible again here, which is consistent because
     * the name is fixed for the life of the activity.
     */
    private ArrayList<SongModel> getSongList(String playlistName){
        // The empty starting list is replaced in every branch, so the result is whatever the
        // chosen query returned.
        ArrayList<SongModel> sele = new ArrayList<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        switch (playlistName){
            case "Recently played":
                sele = databaseHandler.getRecentPlayedSongs();
                deleteSongsPlaylistButton.setVisibility(View.GONE);
                editPlaylistButton.setVisibility(View.GONE);
                break;
            case "Favorite songs":
                sele = databaseHandler.getFavoriteSongs();
                editPlaylistButton.setVisibility(View.GONE);
                break;
            case "Recently added":
                sele = databaseHandler.getRecentlyAddedPlaylist();
                deleteSongsPlaylistButton.setVisibility(View.GONE);
                editPlaylistButton.setVisibility(View.GONE);
                break;
            case "Most played songs":
                sele = databaseHandler.getMostPlayedSongs();
                deleteSongsPlaylistButton.setVisibility(View.GONE);
                editPlaylistButton.setVisibility(View.GONE);
                break;
            default:
                sele = databaseHandler.getUsersPlaylistSongs(playlistId);
        }
        // The handler is closed before returning; callers get only the list, never an open
        // database handle.
        databaseHandler.close();
        return sele;
    }

    /**
     * Sends only the numeric id; the edit screen gets neither the name nor the description.
     */
    private void editPlaylist(){
        Intent intent = new Intent(this, PlaylistAddSongsToList.class);
        intent.putExtra("PL_ID", playlistId);
        startActivity(intent);
    }

    /**
     * The popup is built fresh on each click from the sort_songs_menu resource. Each of the four
     * menu ids calls the matching sort helper, which also saves the choice.
     */
    private void sortPlaylistSongs(View v){
        PopupMenu popupMenu = new PopupMenu(this, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.sort_songs_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if(id == R.id.sort_by_artist){
                    sortSongsByArtist();
                } else if (id == R.id.sort_by_title){
                    sortSongsByTitle();
                } else if (id == R.id.sort_by_album){
                    sortSongsByAlbum();
                } else if (id == R.id.sort_by_duration){
                    sortSongsByDuration();
                }
                // Runs for any item, matched or not, so the sort button always loses its amber
                // highlight and the click is always reported as consumed.
                setTheme(theme);
                return true;
            }
        });
        popupMenu.show();
    }

    private void deletePlaylistSongs(){
        // The dialog receives the playlist name and reports the user's choice through the ok and
        // cancel callbacks below.
        DeleteAllSongsFromPLDialog deleteAllSongsFromPLDialog = new DeleteAllSongsFromPLDialog(this, playlistName, new IDeleteAllSongsFromPL(){
            @Override
            public void ok() {
                DatabaseHandler databaseHandler = new DatabaseHandler(PlaylistDetailsNewActivity.this);
                // Favorite songs are cleared by unmarking them; any other list has its songs
                // removed by playlistId. The list is then reloaded through getSongList, so the
                // view shows what the database now holds.
                if(playlistName.equals("Favorite songs")){
                    databaseHandler.deleteAllSongsFromFavorites();
                    // The library's Favorites tab reloads on this broadcast.
                    LocalBroadcastManager.getInstance(PlaylistDetailsNewActivity.this).sendBroadcast(new Intent("songaddedorremovedfromfavorites"));
                } else {
                    databaseHandler.deleteSongsFromPlaylist(playlistId);
                }
                databaseHandler.close();
                // Restores the delete button's normal background before the list is rebuilt.
                setTheme(theme);
                selectedSongs = getSongList(playlistName);
                // A new adapter is bound to the reloaded list, so later sorts and shuffles act on
                // what the database now holds, not on the cleared songs.
                songsListAdapter = new SongsRecyclerAdapter(selectedSongs, PlaylistDetailsNewActivity.this, Enums.SongAdapterCallFragment.defaultCaller);
                playlistSongs.setAdapter(songsListAdapter);
                songsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {
                // Cancelling changes no data; it only removes the amber highlight from the delete
                // button.
                setTheme(theme);
            }
        });
        deleteAllSongsFromPLDialog.setTitle(getResources().getString(R.string.favorite_playlists_delete_all_songs_title));
        deleteAllSongsFromPLDialog.show();
    }

    /**
     * An empty list does nothing: no service start and no screen change.
     */
    private void shuffleSongs() {
        if(selectedSongs.size() > 0){
            DatabaseHandler databaseHandler = new DatabaseHandler(PlaylistDetailsNewActivity.this);
            // The selected-songs store is cleared first, so after addSelectedSongs it holds only
            // this playlist's songs, in the order currently shown. SongsProvider receives the same
            // in-memory list.
            databaseHandler.deleteAllSelectedSongs();
            databaseHandler.addSelectedSongs(selectedSongs);
            SongsProvider.getInstance().setSelectedSongs(selectedSongs);

            Random random = new Random();
            // The count comes back from the database, not from selectedSongs.size(). The random
            // bound and the lookups below therefore use the stored copy.
            int selectedSongsCount = databaseHandler.getNumberOfSelectedSongs();
            // This starts at 0 so that a list of one song skips the random draw and plays entry 0.
            int randomSongPosition = 0;
            if(selectedSongsCount > 1){
                // The bound is the count, so nextInt returns 0 to count-1. With 5 selected songs,
                // nextInt(5) gives 0 to 4, and each result is the index of the song played.
                randomSongPosition = random.nextInt(selectedSongsCount);
            }

            // The start position and the shuffle flag are saved before the service is started.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("musicservicesongposition", randomSongPosition);
            editor.putBoolean("nowplayingisshuffleengaged", true);
            editor.apply();
            Intent musicServiceIntent = new Intent(this, MusicService.class);
            musicServiceIntent.setAction("PLAY_FROM_START");
            // Positions above 0 index the selected list directly. 0 falls through to the
            // first-entry branch.
            if(randomSongPosition > 0){
                // Example: with 5 stored songs and a draw of 3, the SONG extra is
                // getAllSelectedSongs().get(3).
                musicServiceIntent.putExtra("SONG", databaseHandler.getAllSelectedSongs().get(randomSongPosition));
            }else {
                // If the selected store reads back empty, the first song of the whole library is
                // sent instead. If the library is also empty, the intent carries no SONG extra.
                if(databaseHandler.getAllSelectedSongs().size() == 0){
                    if(databaseHandler.getAllSongs().size() > 0){
                        musicServiceIntent.putExtra("SONG", databaseHandler.getAllSongs().get(0));
                    }
                } else {
                    musicServiceIntent.putExtra("SONG", databaseHandler.getAllSelectedSongs().get(0));
                }
            }
            // On Android O and later, a service started from the app must use
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(musicServiceIntent);
            } else {
                startService(musicServiceIntent);
            }

            Intent nowPlayingActivityIntent = new Intent(this, NowPlayingActivity.class);
            // Both branches send the value of randomSongPosition, so 0 is sent as 0 and 3 as 3.
            if(randomSongPosition > 0){
                nowPlayingActivityIntent.putExtra("SONG_POSITION", randomSongPosition);
            }else {
                nowPlayingActivityIntent.putExtra("SONG_POSITION", 0);
            }

            // Three boolean flags tell NowPlayingActivity how to open. They are set true every
            // time.
            nowPlayingActivityIntent.putExtra("IS_LIST_VISIBLE", true);
            nowPlayingActivityIntent.putExtra("IS_SONG_PLAYING", true);
            nowPlayingActivityIntent.putExtra("REGULAR_GO_BACK", true);
            startActivity(nowPlayingActivityIntent);
            // The handler is closed only after the last getAllSelectedSongs and getAllSongs reads
            // above.
            databaseHandler.close();
        }
    }

    /**
     * Each of the four sort helpers follows the same steps: sort selectedSongs in place with a
     * SongModel comparator, redraw the rows, record the mode and persist it. For example, choosing
     * Title stores "songsortmodebytitle", and the next onResume re-sorts by title.
     */
    private void sortSongsByArtist(){
        Collections.sort(selectedSongs, SongModel.SongsArtistComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyartist";
        writeToSharedPreferences();
    }

    private void sortSongsByTitle(){
        Collections.sort(selectedSongs, SongModel.SongsTitleComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebytitle";
        writeToSharedPreferences();
    }

    private void sortSongsByAlbum(){
        Collections.sort(selectedSongs, SongModel.SongsAlbumComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyalbum";
        writeToSharedPreferences();
    }

    private void sortSongsByDuration(){
        Collections.sort(selectedSongs, SongModel.SongsDurationComparator);
        songsListAdapter.notifyDataSetChanged();
        sortMode = "songsortmodebyduration";
        writeToSharedPreferences();
    }

    /**
     * The "playlistsongsortmode" key is a single fixed key. A mode chosen while viewing one
     * playlist therefore applies to every playlist opened in this activity.
     */
    private void writeToSharedPreferences(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("playlistsongsortmode", sortMode);
        editor.apply();
    }

    /**
     * Private String overload, separate from Activity's setTheme(int resource id). A null or empty
     * theme changes nothing. Otherwise the three header buttons first get white icons on white
     * round backgrounds, undoing any amber highlight. A theme name matching no case keeps those
     * white buttons and leaves the layout colours as they were.
     */
    private void setTheme(String theme){
        if(theme != null && !theme.equals("")) {
            editPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.mipmap.ic_edit_list_white));
            sortPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.mipmap.ic_sort_white));
            deleteSongsPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.mipmap.ic_clear_list_white));
            editPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_white_btn));
            sortPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_white_btn));
            deleteSongsPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_white_btn));
            // In each colour case, mainLayout takes the _800 colour and the collapsing header the
            // _600 colour of the same family named in the case.
            switch (theme){
                case "redtheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.red_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.red_material_600));
                    break;
                case "blacktheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.black_color));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.black_lighter));
                    break;
                case "bluepinktheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.blue_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.blue_material_600));
                    break;
                case "pinktheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.pink_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.pink_material_600));
                    break;
                case "yellowtheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.yellow_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.yellow_material_600));
                    break;
                case "tealtheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.teal_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.teal_material_600));
                    break;
                case "purpletheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.purple_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.purple_material_600));
                    break;
                case "limetheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.lime_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.lime_material_600));
                    break;
                case "graytheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.gray_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.gray_material_600));
                    break;
                case "bluegraytheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.blue_gray_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.blue_gray_material_600));
                    break;
                case "greentheme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.green_material_800));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.green_material_600));
                    break;
                // Matched exactly as spelled. This is the only case that also swaps the buttons to
                // black icons on black round backgrounds, replacing the white ones set above.
                case "whitteme":
                    mainLayout.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.white_color));
                    upperInfoHolder.setBackgroundColor(ContextCompat.getColor(PlaylistDetailsNewActivity.this, R.color.white_darker));
                    editPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.mipmap.ic_edit_list_black));
                    sortPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.mipmap.ic_sort_black));
                    deleteSongsPlaylistButton.setImageDrawable(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.mipmap.ic_clear_list_black));
                    editPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_black_btn));
                    sortPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_black_btn));
                    deleteSongsPlaylistButton.setBackground(ContextCompat.getDrawable(PlaylistDetailsNewActivity.this, R.drawable.round_black_btn));
                    break;
            }
        }
    }
}
