package com.nortatro.controllers;

import android.app.Activity;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import com.nortatro.database.DatabaseHandler;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.SongModel;
import com.nortatro.musicplayerflatdesign.MusicPlayer;
import com.nortatro.musicplayerflatdesign.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Scans device audio through MediaStore, rebuilds the album and artist tables, and syncs the song
 * table against the scan. All the work happens in the constructor, so creating an instance runs
 * the whole scan and blocks the calling thread.
 */
public class SongManager {

    private Activity activity;

    private ArrayList<SongModel> songModelList = new ArrayList<>();

    private ArrayList<AlbumModel> albumsList = new ArrayList<>();

    private ArrayList<ArtistModel> artistList = new ArrayList<>();

    private boolean isMinSongDurChecked;

    private int minSongDur;


    /*
     * Constructor
     */
    public SongManager(Activity activity) {
        this.activity = activity;

        //Getting min. song duration and boolean that represents does user want to use this functionallity
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MusicPlayer.getContext());
        // The preference is stored in seconds with a default of 5, and is multiplied by 1000
        // below, so the default becomes 5000 ms.
        minSongDur = sp.getInt("minsongdurationtime", 5);
        isMinSongDurChecked = sp.getBoolean("minsongdurationcb", false);
        minSongDur *= 1000;//convert to milliseconds

        //Debug:
        DatabaseHandler dbCheck = new DatabaseHandler(this.activity);
        Log.e("SongManager", dbCheck.toString());
        dbCheck.close();
        //Delete old data from the data base
        Log.e("Song Manager", "Deleting old databases");
        // Tables are cleared before the scan. Album and artist rows are inserted without duplicate
        // checks, so they rely on starting from empty tables.
        deleteDatabases();
        Log.e("Song Manager", "Deleting old databases completed");

        // From API 30 on, each song gets a content URI built from its _ID, which the thumbnail
        // loading in fillAlbumArts needs. The older path passes Uri.EMPTY instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            scanForMusicAndroid11();
        } else {
            scanForMusicBeforeAndroid11();
        }
        // Must run after the scan, because it builds albums and artists from songModelList and
        // returns early when that list is empty.
        processSongs();
        createPlaylistsIfNeeded();
    }

    /*We take all available songs from the SD card*/
    private void scanForMusicBeforeAndroid11() {
        Cursor cursor = null;
        String[] filters = {
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.COMPOSER,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
        };
        // Only rows flagged as music are kept, so ringtones and other non-music audio are skipped.
        String where = MediaStore.Audio.AudioColumns.IS_MUSIC + "!=" +
                0;
        String[] selArgs;
        if(isMinSongDurChecked){
            // The bound value is the user's minimum, already converted to milliseconds.
            selArgs = new String[] { String.valueOf(minSongDur) };
            //the selection needs a placeholder for the duration argument
            where += " AND " + MediaStore.Audio.AudioColumns.DURATION + " >= ?";
        }else{
            //setting select args to null if user is not checked it
            selArgs = null;
        }

        Log.e("Song Manager", "Started getting the songs");
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Results are ordered by artist. processSongs re-sorts by album later, and
            // fillAlbumArts depends on album grouping for fewer lookups.
            cursor = activity.getContentResolver().query(uri, filters, where, selArgs, MediaStore.Audio.AudioColumns.ARTIST + " COLLATE LOCALIZED ASC");

            if (cursor != null) {
                // When the cursor is empty, moveToFirst leaves it after the last row, so the loop
                // body never runs.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // These indexes follow the order of the filters array. Reordering that array
                    // without changing the indexes would put values into the wrong fields.
                    String title = cursor.getString(0);
                    String album = cursor.getString(1);
                    String artist = cursor.getString(2);
                    String trackNumber = cursor.getString(3);
                    String composer = cursor.getString(4);
                    String duration = cursor.getString(5);
                    String dateAdded = cursor.getString(6);
                    String songPath = cursor.getString(7);
                    String albumID = cursor.getString(8);

                    // Uri.EMPTY tells createSongModel not to set a local URI or album art.
                    SongModel songModel = createSongModel(title, album, artist, composer, duration, dateAdded, albumID, trackNumber, songPath, Uri.EMPTY);

                    //Put a song to list if there is no problem with creating a song
                    if (songModel != null) {
                        songModelList.add(songModel);
                    }
                    cursor.moveToNext();
                }
            }
            //Fill the album art list
            fillAlbumArts();
            Log.e("Song Manager", "All songs read");
            Log.e("Song Manager", "Writing of songs to database started");
            //Writing to database
            writeSongsToDatabase();
            Log.e("Song Manager", "Writing of songs to database completed");
        } catch (Exception e) {
            Log.e("Song Manager", "scanSdcard failed: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    //It is called when the version of android is 11 and up
    private void scanForMusicAndroid11(){
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Media.getContentUri("external");

            String selection;
            String[] selArgs, filters;
            // Here columns are looked up by name, so the order of this array does not matter,
            // unlike the older scan.
            filters = new String[]{ MediaStore.Audio.Media._ID,//will be needed to get path of the lacal uri
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.ALBUM,
                    MediaStore.Audio.AudioColumns.ARTIST,
                    MediaStore.Audio.AudioColumns.COMPOSER,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.AudioColumns.CD_TRACK_NUMBER,
                    MediaStore.Audio.AudioColumns.DATA
            };

            if(isMinSongDurChecked){
                selArgs = new String[] { String.valueOf(minSongDur) };
                // As in the older scan, only rows flagged as music that meet the duration
                // condition are returned.
                selection = MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0 AND " + MediaStore.Audio.Media.DURATION + " >= ?";
            }else{
                selArgs = null;
                selection = MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0";
            }

            cursor = MusicPlayer.getContext().getApplicationContext().getContentResolver().query(
                    uri,
                    filters,
                    selection,
                    selArgs,
                    MediaStore.Audio.Media.ALBUM + " ASC"
            );

                        try {
                            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                            int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);//.ALBUM may not work
                            int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                            int composerColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER);//composer may not work
                            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                            int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);//date may not work
                            int albumIDColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
                            int trackNumberColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.CD_TRACK_NUMBER);
                            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

                            // moveToNext from the initial position before the first row visits
                            // every row, including the first one.
                            while(cursor.moveToNext()){
                                long songId = cursor.getLong(idColumn);
                                String title = cursor.getString(titleColumn);
                                String album = cursor.getString(albumColumn);
                                String artist = cursor.getString(artistColumn);
                                String composer = cursor.getString(composerColumn);
                                String duration = cursor.getString(durationColumn);
                                String dateAdded = cursor.getString(dateAddedColumn);
                                String albumID = cursor.getString(albumIDColumn);
                                String trackNumber = cursor.getString(trackNumberColumn);
                                String songPath = cursor.getString(dataColumn);

                                // The content URI is built from the row's _ID and is later used
                                // for thumbnails and as the album art reference.
                                Uri contentUri = ContentUris.withAppendedId(
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                        songId);
                                SongModel songModel = createSongModel(title, album, artist, composer, duration, dateAdded, albumID, trackNumber, songPath, contentUri);

                                //Put a song to list if there is no problem with creating a song
                                if (songModel != null) {
                                    songModelList.add(songModel);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    //Fill the album art list
                    fillAlbumArts();
                    Log.e("Song Manager", "All songs read");
                    for(SongModel song: songModelList){
                        Log.e("666 Song:", song.toString());
                    }
                    Log.e("Song Manager", "Writing of songs to database started");
            //Writing to database
                    writeSongsToDatabase();
                    Log.e("Song Manager", "Writing of songs to database completed");
        }catch(Exception e){
                e.printStackTrace();
            }
    }

    /*Create the song instance with collected metadata*/
    private SongModel createSongModel(String title, String album, String artist, String composer, String duration, String dateAdded, String albumID, String trackNumber, String songPath, Uri contentUri){
        // Returns null when the path is null or empty, because the database sync matches songs by
        // path. Every other missing field is replaced with the localized "unknown" string.
        SongModel songModel = new SongModel();
        boolean isSongCreated = false;
        if (songPath != null && !songPath.isEmpty()) {
            isSongCreated = true;
            songModel.setSongPath(songPath);
        } else {
            isSongCreated = false;
            Log.e("Song Manager", "Bad song path. Song is not added to list.");
        }
        if(isSongCreated) {
            // Uri.EMPTY is a single shared constant, so the reference comparison matches the value
            // passed by the older scan.
            if(contentUri != null && contentUri != Uri.EMPTY) {
                songModel.setLocalURI(contentUri);
                songModel.setAlbumArtLocal(contentUri.toString());
            }
            // When duration is missing, the "unknown" text is also passed to setDurationInt, so
            // that setter receives a non-numeric string.
            if (duration == null || duration.isEmpty() || duration.equals("<unknown>")) {
                duration = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setDuration(duration);
            songModel.setDurationInt(duration);
            if (title == null || title.isEmpty() || title.equals("<unknown>")) {
                title = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setTitle(title);
            if (album == null || album.isEmpty() || album.equals("<unknown>")) {
                album = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setAlbum(album);
            if (artist == null || artist.isEmpty() || artist.equals("<unknown>")) {
                artist = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setArtist(artist);
            if (trackNumber == null || trackNumber.isEmpty() || trackNumber.equals("<unknown>")) {
                trackNumber = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setTrackNumber(trackNumber);
            if (composer == null || composer.isEmpty() || composer.equals("<unknown>")) {
                composer = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setComposer(composer);
            if (dateAdded == null || dateAdded.isEmpty() || dateAdded.equals("<unknown>")) {
                dateAdded = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setDateAdded(dateAdded);

            if (albumID == null || albumID.isEmpty() || albumID.equals("<unknown>")) {
                albumID = activity.getResources().getString(R.string.general_unknown);
            }
            songModel.setAlbumID(albumID);
        }else{
            songModel = null;
        }
        return songModel;
    }

    //We need to fill the  album art path. We need to compare a current album and an album of recently processed song
    //Will work faster if we have albums sorted
    private void fillAlbumArts(){
        Log.e("Song Manager", "album arts start");
        String albumArt = "";
        if(songModelList.size() == 0){
            return;
        }
        try {
            // 29 is Android 10, so this branch is for API 30 and above, the same devices that get
            // content URIs in scanForMusicAndroid11.
            if (android.os.Build.VERSION.SDK_INT > 29) {

                Size selectedSize = new Size(100, 100);

                for (SongModel song : songModelList) {
                    try {
                        // The returned bitmap is discarded. The call only checks whether a
                        // thumbnail can be loaded for this URI.
                        MusicPlayer.getContext().getContentResolver().loadThumbnail(song.getLocalURI(), selectedSize, null);//null in place of signal
                    } catch (Exception e) {
                        e.printStackTrace();
                        song.setAlbumArtLocal("");
                    }
                }
            } else {
                // The first song's album is looked up before the loop, so the loop's first pass
                // sees no change and reuses that art.
                String currentAlbum = songModelList.get(0).getAlbum();


                Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_ART}, MediaStore.Audio.AlbumColumns.ALBUM + "=?", new String[]{String.valueOf(songModelList.get(0).getAlbum())}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        albumArt = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                    }
                    cursor.close();
                }
                if (albumArt != null) {
                    songModelList.get(0).setAlbumArtLocal(albumArt);
                }
                for (SongModel iSong : songModelList) {
                    //We compare previous album with current,
                    //if they are not equal we change the current album and change the album art
                    if (!iSong.getAlbum().equals(currentAlbum)) {
                        currentAlbum = iSong.getAlbum();
                        cursor = activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM, MediaStore.Audio.AlbumColumns.ALBUM_ART}, MediaStore.Audio.AlbumColumns.ALBUM + "=?", new String[]{String.valueOf(iSong.getAlbum())}, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                // If the new album has no row, albumArt keeps the previous album's
                                // value, and the songs of this album inherit it.
                                albumArt = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                            }
                            cursor.close();
                        }
                    }
                    if (albumArt != null) {
                        iSong.setAlbumArtLocal(albumArt);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        Log.e("Song Manager", "album arts end");
    }

    /**
     * Method to make the albums and artists lists
     */
    private void processSongs() {
        Log.e("Song Manager", "processSongs started");
        // With no songs, the album and artist tables stay as they were left by deleteDatabases.
        if (songModelList.size() == 0) {
            Log.e("Song Manager", "processSongs end no songs found");
            return;
        }
        Log.e("Song Manager", "Started getting the albums");
        Set<String> albumNameList = new HashSet<>();
        Set<String> artistNameList = new HashSet<>();

        //Songs sorted by album to find album easier
        Collections.sort(songModelList, SongModel.SongsAlbumComparator);
        for (SongModel iSong : songModelList) {
            albumNameList.add(iSong.getAlbum());
            artistNameList.add(iSong.getArtist());
        }


        List<SongModel> songDup = new ArrayList<>(songModelList);
        for (String albumName : albumNameList) {
            ArrayList<SongModel> albumSongs = new ArrayList<>();
            Iterator iterator = songDup.iterator();

            //Looking for album songs, and remove them from duplicated list to shorten the list size
            while (iterator.hasNext()) {
                SongModel model = (SongModel) iterator.next();
                //If we have this album we add this song to suitable album
                if (albumName.equals(model.getAlbum())) {
                    albumSongs.add(model);
                    // Removing matched songs means each later album only scans the songs that have
                    // not been claimed yet.
                    iterator.remove();
                }
            }
            if (albumSongs.size() != 0) {//We do not add an empty album
                AlbumModel albumModel = new AlbumModel();
                albumModel.setTitle(albumName);
                albumModel.setLengthInt(albumSongs);
                // Path, artist and art for an album come from whichever of its songs comes first
                // after the album sort.
                albumModel.setPath(albumSongs.get(0).getSongPath());
                albumModel.setArtist(albumSongs.get(0).getArtist());
                albumModel.setAlbumArtPath(albumSongs.get(0).getAlbumArtLocal());

                //Add an album to the list
                albumsList.add(albumModel);
            }
        }
        Log.e("Song Manager", "Albums list completed");
        Log.e("Song Manager", "Writing albums to database");
        writeAlbumsToDatabase();
        Log.e("Song Manager", "Albums written to database");

        songDup = new ArrayList<>(songModelList);
        for (String artistName : artistNameList) {
            Iterator iterator = songDup.iterator();
            String path = "";
            //Looking for artist songs, and remove them from duplicated list to shorten the list size
            while (iterator.hasNext()) {
                SongModel model = (SongModel) iterator.next();
                //If the song belongs to this artist we take its path
                if (artistName.equals(model.getArtist())) {
                    //populating artist model
                    path = model.getSongPath();
                    iterator.remove();
                }
            }
            ArtistModel artistModel = new ArtistModel();
            artistModel.setTitle(artistName);
            artistModel.setPath(path);
            //Add an artist to the list
            artistList.add(artistModel);
        }
        Log.e("Song Manager", "Artists are being written to database.");
        writeArtistsToDatabase();
        Log.e("Song Manager", "Artists are written to database.");


    }

    /**
     * Method writes the list of collected data inside the database
     */
    private void writeSongsToDatabase() {
        DatabaseHandler dbHandler = new DatabaseHandler(activity);
        //Check if the database is empty
        ArrayList<SongModel> dbSongModelList = dbHandler.getAllSongs();
        // An empty table gets every scanned song. Otherwise the table is synced in three passes:
        // delete, add, then update.
        if (dbSongModelList.size() == 0) {
            //If it is empty - writes all songs from phone storage into database
            dbHandler.addSongs(songModelList);
        } else {//The database is not empty
            //We have to compare database with current songs collection

            //First check - Do we have delted songs in storage
            ArrayList<String> storedSongsPaths = new ArrayList<>();
            for (SongModel iDBSong : dbSongModelList) {
                storedSongsPaths.add(iDBSong.getSongPath());
            }

            ArrayList<String> currentSongsPaths = new ArrayList<>();
            for (SongModel song : songModelList) {
                currentSongsPaths.add(song.getSongPath());
            }

            ArrayList<String> songsToDelete = new ArrayList<>();

            // Stored paths missing from the current scan are deleted. For example, stored {a,b,c}
            // with current {a,c,d} removes b.
            for (String songPath : storedSongsPaths) {
                if (!currentSongsPaths.contains(songPath)) {
                    songsToDelete.add(songPath);
                }
            }
            //After determing what songs should be deleted we remove them
            if (songsToDelete.size() != 0) {
                dbHandler.removeAbsoluteSongs(songsToDelete);
            }

            //Clear the lists to reuse their memory space again
            dbSongModelList.clear();
            storedSongsPaths.clear();

            //Second check - do we have added song inside the storage
            dbSongModelList = dbHandler.getAllSongs();
            for (SongModel iDBSong : dbSongModelList) {
                storedSongsPaths.add(iDBSong.getSongPath());
            }

            ArrayList<String> songsToAdd = new ArrayList<>();

            // Current paths not in the reloaded table are added. In the example above, d is added.
            for (String songPath : currentSongsPaths) {
                if (!storedSongsPaths.contains(songPath)) {
                    songsToAdd.add(songPath);
                }
            }

            ArrayList<SongModel> songModelsToAdd = new ArrayList<>();
            for (SongModel songModel : songModelList) {
                if (songsToAdd.contains(songModel.getSongPath())) {
                    songModelsToAdd.add(songModel);
                }
            }

            //After determining what songs should be added we add them to db, thus we make tables synchronized
            dbHandler.addSongs(songModelsToAdd);
            storedSongsPaths.clear();
            dbSongModelList.clear();
            dbSongModelList = dbHandler.getAllSongs();
            //Third check - maybe some song information updated
            ArrayList<SongModel> songsToUpdate = new ArrayList<>();
            for(SongModel song: songModelList){
                for(SongModel dbModel: dbSongModelList){
                    // Songs are matched by path, and a matching row that differs by equals is
                    // queued for update, then the inner loop stops.
                    if(song.getSongPath().equals(dbModel.getSongPath())){//if it is the same song
                        if(!song.equals(dbModel)){//if the information about this song differ
                            songsToUpdate.add(song);
                            break;
                        }

                    }
                }
            }

            dbHandler.updateSongs(songsToUpdate);

        }
        dbHandler.close();

    }


    private void writeAlbumsToDatabase() {
        DatabaseHandler dbHandler = new DatabaseHandler(activity);
        dbHandler.addAlbums(albumsList);
        //There is no delete check here, because here we insert tuples that are writting in empty so far table
        dbHandler.close();
    }

    private void deleteDatabases() {
        DatabaseHandler dbHandler = new DatabaseHandler(activity);
        dbHandler.deleteAllTablesData();
        dbHandler.close();
    }

    private void writeArtistsToDatabase() {
        DatabaseHandler dbHandler = new DatabaseHandler(activity);
        dbHandler.addArtists(artistList);
        dbHandler.close();
    }

    private void createPlaylistsIfNeeded(){
        DatabaseHandler dbHandler = new DatabaseHandler(activity);
        dbHandler.createDefaultPlaylists();
        dbHandler.close();
    }

    /**
     * Method to determine what song length belong to permitted duration
     */
    private boolean doIAddSong(long mSongDuration) {
        // Compares against minSongDur in milliseconds, for example 5 seconds gives 5000, and a
        // song must be strictly longer than that.
        return mSongDuration > minSongDur ? true : false;
    }
}
