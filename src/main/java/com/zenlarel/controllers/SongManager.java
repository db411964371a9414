/*
 * Builds the app's song library from the device's media store and stores it through
 * DatabaseHandler. The constructor runs everything in a fixed order. It reads the minimum-duration
 * preference and clears stored table data. It then queries the audio media store into
 * songModelList and syncs that list into the database. Next it groups the same list into album and
 * artist models and writes those, and finally asks the database to create default playlists.
 * processSongs depends on scanSdcard having filled songModelList first, and all of this work runs
 * synchronously inside the constructor.
 */
package com.zenlarel.controllers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.database.DatabaseHandler;
import com.zenlarel.model.AlbumModel;
import com.zenlarel.model.ArtistModel;
import com.zenlarel.model.SongModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SongManager {

	/**
	 * Used as the Context for preferences, database handlers and the content resolver, and as the
	 * source of string resources.
	 */
	private Activity activity;
	private ArrayList<SongModel> songModelList = new ArrayList<SongModel>();
	private ArrayList<AlbumModel> albumsList = new ArrayList<AlbumModel>();
	private ArrayList<ArtistModel> artistList = new ArrayList<ArtistModel>();
	/**
	 * Read from preferences as a count of seconds and multiplied by 1000 in the constructor, so
	 * the default of 5 becomes 5000.
	 */
	private int minSongDur;
	/**
	 * When false, scanSdcard keeps songs of any duration and minSongDur is ignored.
	 */
	private boolean isMinSongDurChecked;
	
	public SongManager(Activity activity){
		this.activity = activity;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
		minSongDur = sharedPref.getInt("minsongdurationtime", 5);
		isMinSongDurChecked = sharedPref.getBoolean("minsongdurationcb", false);
		minSongDur = minSongDur*1000;
		DatabaseHandler db = new DatabaseHandler(this.activity);
		Log.e("SongManager", db.toString());
		db.close();
		//deleting old databases
		Log.e("Song Manager", "Deleting old databases");
		// Runs before the scan, so songs, albums and artists are written only after the stored
		// data has been cleared.
		this.deleteDatabases();
		Log.e("Song Manager", "Deleting old databases completed");
		//scanning songs
		this.scanSdcard();
		//processing the songs
		this.processSongs();
		//create playlists if needed
		this.createPlaylistsIfNeeded();
		
	}
		
	/**
	 * Queries music entries on external storage sorted by artist, turns each row into a SongModel,
	 * fills in album art paths, then syncs the list to the database; any exception is logged and
	 * ends the scan early, skipping the database write if it happens before it.
	 */
	private void scanSdcard(){
		Cursor mCursor = null;
		String title = "", album = "", artist = "", duration = "", trackNo = "", albumID = "", path = "", composer = "", dataAdded = "";
		// The column order here fixes the indices read below: 0 title, 1 album, 2 artist, 3 track,
		// 4 composer, 5 duration, 6 date added, 7 file path, 8 album id.
		String[] projection = new String[] {
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.COMPOSER,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATE_ADDED,
				MediaStore.MediaColumns.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				};
		try{
			Log.e("Song Manager", "Started getting the songs");
			// The selection keeps only rows whose is_music flag is non-zero.
			mCursor = this.activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					projection, 
					"is_music != 0", 
					null, 
					MediaStore.Audio.Artists.ARTIST + " COLLATE LOCALIZED ASC");
			if(mCursor != null){
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs.
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					//reading the song columns
					title = mCursor.getString(0);
					album = mCursor.getString(1);
					artist = mCursor.getString(2);
					trackNo = mCursor.getString(3);
					composer = mCursor.getString(4);
					duration = mCursor.getString(5);
					dataAdded = mCursor.getString(6);
					path	 	= mCursor.getString(7);
					albumID = mCursor.getString(8);
					SongModel songModel = new SongModel();			
					// Missing, empty or "<unknown>" values are replaced with the string resource
					// settings_activity_set_theme_label; the same rule is applied to every column
					// below except the path.
					if(duration==null||duration.isEmpty()||duration.equals("<unknown>")){
						duration =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
					}
					songModel.setDuration(duration);
					songModel.setDurationInt(duration);
					boolean tmpBool;
					// With the checkbox on and the default of 5, a song whose duration value is
					// 4000 gives false and is skipped, while one of 6000 gives true.
					if(isMinSongDurChecked){
						tmpBool = this.doIAddSong(songModel.getDurationInt());
					} else {
						tmpBool = true;
					}
					if(tmpBool){
						if(title==null||title.isEmpty()||title.equals("<unknown>")){
							title =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
						}
						songModel.setTitle(title);
						if(album==null||album.isEmpty()||album.equals("<unknown>")){
							album =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
						}
						songModel.setAlbum(album);
						if(artist==null||artist.isEmpty()||artist.equals("<unknown>")){
							artist =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
						}
						songModel.setArtist(artist);
						if(trackNo==null||trackNo.isEmpty()||trackNo.equals("<unknown>")){
							trackNo =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
						}
						songModel.setTrackNumber(trackNo);
						if(composer==null||composer.isEmpty()||composer.equals("<unknown>")){
							composer =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
						}
						songModel.setComposer(composer);
						if(dataAdded==null||dataAdded.isEmpty()||dataAdded.equals("<unknown>")){
							dataAdded =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
						}
						songModel.setDateAdded(dataAdded);	
						if(albumID==null||albumID.isEmpty()||albumID.equals("<unknown>")){
							albumID =  this.activity.getResources().getString(R.string.settings_activity_set_theme_label);
						}
						songModel.setAlbumID(albumID);
						// A song without a file path is dropped entirely, since the path is the
						// key used when syncing with the database.
						if(path==null||path.isEmpty()){
							Log.e("Song Manager", "Bad song path. Song is not added to list.");							
						} else {
							songModel.setSongPath(path);
							songModelList.add(songModel);
						}
					}
					mCursor.moveToNext();
				}
				mCursor.close();
			}
			Log.e("Song Manager", "album arts start");
			//getting album arts for first song
			if(songModelList.size()>0){
				// Album art is looked up once per run of consecutive songs sharing an album name;
				// actualAlbum tracks the current run so the first song's album is not queried
				// again in the loop.
				String actualAlbum = songModelList.get(0).getAlbum();
				String albumArt = "";		
				mCursor = this.activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.Albums.ALBUM,MediaStore.Audio.Albums.ALBUM_ART},MediaStore.Audio.Albums.ALBUM+"=?",
						new String[] {
										String.valueOf(songModelList.get(0).getAlbum())
									   }, null);		
				if (mCursor != null)
				{
					if (mCursor.moveToFirst())
							albumArt = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
					mCursor.close();
				}
				// The media store can return null for ALBUM_ART, and in that case setAlbumArtLocal
				// is not called for the song.
				if(albumArt !=null){
					songModelList.get(0).setAlbumArtLocal(albumArt);
				}
				for(SongModel s:songModelList){
					// Because the list is ordered by artist, an album's songs share one query only
					// while they are adjacent; a name that reappears after another album triggers
					// a fresh query.
					if(!s.getAlbum().equals(actualAlbum)){
						actualAlbum = s.getAlbum();
						mCursor = this.activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Audio.Albums.ALBUM,MediaStore.Audio.Albums.ALBUM_ART},MediaStore.Audio.Albums.ALBUM+"=?",
								new String[] {
												String.valueOf(s.getAlbum())
											   }, null);
						if (mCursor != null)
						{
							if (mCursor.moveToFirst())
									albumArt = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
							mCursor.close();
						}
					}
					// When the album has not changed, albumArt still holds the value from the last
					// query, so the whole run gets the same art path.
					if(albumArt !=null){
						s.setAlbumArtLocal(albumArt);
					}
				}
			}
			Log.e("Song Manager", "album arts end");
			Log.e("Song Manager", "All songs read");
			Log.e("Song Manager", "Writing of songs to database started");
			this.writeSongsToDatabase();
			Log.e("Song Manager", "Writing of songs to database completed");
		}catch(Exception e){
			Log.e("Song Manager", "scanSdcard failed: " + e.toString());
		} finally {
			if(mCursor!=null){
				mCursor.close();
			}
		}
	}
	
	/**
	 * Groups songModelList into one AlbumModel per distinct album name and one ArtistModel per
	 * distinct artist name, writing each list to the database as soon as it is built; with no
	 * songs nothing is written.
	 */
	private void processSongs(){
		Log.e("Song Manager", "processSongs started");
		if(songModelList.size()==0){
			return;
		}
		//albums...
		Log.e("Song Manager", "Started getting the albums");
		Set<String> albumNames = new HashSet<String>();
		Set<String> artistNames = new HashSet<String>();
		//sorting songsList
		Collections.sort(songModelList, SongModel.SongsAlbumComparator);	
		for (SongModel songModel : songModelList) {
		    albumNames.add(songModel.getAlbum());
		    artistNames.add(songModel.getArtist());
		}	
		// Works on a copy so that matched songs can be removed while grouping without changing
		// songModelList; each removal shrinks the list scanned for later album names.
		List<SongModel> songsListClone = new ArrayList<SongModel>(songModelList);
		//albums
		for(String albumName: albumNames) {
			ArrayList<SongModel> songsInAlbumTmp = new ArrayList<SongModel>();
			// Example: with songs A1, B1, A2 and album name A, A1 and A2 move into songsInAlbumTmp
			// and only B1 remains for the next name.
			for (Iterator<SongModel> it = songsListClone.iterator(); it.hasNext(); ) {
				SongModel sng = it.next();
				if(albumName.equals(sng.getAlbum())){
					songsInAlbumTmp.add(sng);
					it.remove();
				}
			}
			if(songsInAlbumTmp.size()!=0){
				AlbumModel albumModel = new AlbumModel();
				albumModel.setTitle(albumName);
				// The album's length is derived from the whole group of its songs.
				albumModel.setLengthInt(songsInAlbumTmp);
				albumModel.setPath(songsInAlbumTmp.get(0).getSongPath());
				albumModel.setArtist(songsInAlbumTmp.get(0).getArtist());
				albumModel.setAlbumArtPath(songsInAlbumTmp.get(0).getAlbumArtLocal());
				albumsList.add(albumModel);
			}		
		}
		Log.e("Song Manager", "Albums list completed");
		Log.e("Song Manager", "Writing albums to database");
		this.writeAlbumsToDatabase();
		Log.e("Song Manager", "Albums written to database");
		//artists
		List<SongModel> songsListClone2 = new ArrayList<SongModel>(songModelList);
		for(String artistName: artistNames) {
			String artistSongPath = "";
			for (Iterator<SongModel> it = songsListClone2.iterator(); it.hasNext(); ) {
				SongModel sng = it.next();
				if(artistName.equals(sng.getArtist())){
					// Every matching song overwrites the path, so the artist ends up with the path
					// of its last song in sorted order.
					artistSongPath = sng.getSongPath();
					it.remove();
				}
			}
			ArtistModel artistModel = new ArtistModel();
			artistModel.setTitle(artistName);
			artistModel.setPath(artistSongPath);
			artistList.add(artistModel);
		}
		Log.e("Song Manager", "Artists are being written to database.");
		this.writeArtistsToDatabase();
		Log.e("Song Manager", "Artists are written to database.");
	}
	
	/**
	 * Syncs songModelList into the songs table, using the song path as the key. An empty table
	 * gets the whole list. Otherwise, stored paths missing from storage are removed, storage paths
	 * missing from the table are added, and songs present in both are updated when equals reports
	 * a difference. Example: table {a, b} and storage {b, c} removes a, adds c and compares b.
	 */
	private void writeSongsToDatabase(){
		//write to database
		DatabaseHandler db = new DatabaseHandler(this.activity);	
		ArrayList<SongModel> databaseSongsModelList = db.getAllSongs();
		if(databaseSongsModelList.size()==0){
			//if database doesn't exist or table with songs is empty
			db.addSongs(songModelList);
		} else {
			ArrayList<String> databaseSongPaths = new ArrayList<String>();
			for(SongModel sm1: databaseSongsModelList){
				databaseSongPaths.add(sm1.getSongPath());
			}
			
			ArrayList<String> storageSongPaths = new ArrayList<String>();
			for(SongModel sm2: songModelList){
				storageSongPaths.add(sm2.getSongPath());
			}
			
			//deleting not existing songs
			ArrayList<String> tmp4DeletingNonexistSongs = new ArrayList<String>();
			for(String databasePath: databaseSongPaths){
				if(!storageSongPaths.contains(databasePath)){
					tmp4DeletingNonexistSongs.add(databasePath);
				}
			}
			if(tmp4DeletingNonexistSongs.size()!=0){
				db.removeAbsoluteSongs(tmp4DeletingNonexistSongs);
			}
			databaseSongPaths.clear();
			databaseSongsModelList.clear();
			
			//adding songs from storage that are missing in the database
			databaseSongsModelList = db.getAllSongs();
			for(SongModel sm1: databaseSongsModelList){
				databaseSongPaths.add(sm1.getSongPath());
			}
			ArrayList<String> tmp4AddingSongsPaths = new ArrayList<String>();
			for(String storPath:storageSongPaths){
				if(!databaseSongPaths.contains(storPath)){
					tmp4AddingSongsPaths.add(storPath);
				}
			}
			ArrayList<SongModel> tmpSongsModelList = new ArrayList<SongModel>();
			// Walks songModelList rather than the path list so the full SongModel objects are
			// passed to addSongs.
			for(SongModel sSL: songModelList){
				if(tmp4AddingSongsPaths.contains(sSL.getSongPath())){
					tmpSongsModelList.add(sSL);
				}
			}
			db.addSongs(tmpSongsModelList);
			databaseSongPaths.clear();
			databaseSongsModelList.clear();
			
			//updating songs whose stored data differs
			ArrayList<SongModel> dbSM = db.getAllSongs();
			ArrayList<SongModel> smToUpdate = new ArrayList<SongModel>();
			for(SongModel sm: songModelList){
				for(SongModel sTmp : dbSM){
					// The break follows the first differing stored row with the same path, so a
					// song is queued for update at most once.
					if(sm.getSongPath().equals(sTmp.getSongPath())){
						if(!sm.equals(sTmp)){
							smToUpdate.add(sm);
							break;
						}
					}
				}
			}
			db.updateSongs(smToUpdate);
		}
		db.close();
	}
	
	/**
	 * The comparison is strict: a duration exactly equal to minSongDur, such as 5000 with the
	 * default, is not added.
	 */
	private boolean doIAddSong(long duration){
			if(duration>minSongDur){
				return true;
			}
			return false;
	}
	
	private void writeAlbumsToDatabase(){
		DatabaseHandler db = new DatabaseHandler(this.activity);	
		db.addAlbums(albumsList);
		db.close();
	}
	
	/**
	 * Each database helper here opens its own DatabaseHandler and closes it after a single call.
	 */
	private void deleteDatabases(){
		DatabaseHandler db = new DatabaseHandler(this.activity);	
		db.deleteAllTablesData();
		db.close();
	}
	
	private void writeArtistsToDatabase(){
		DatabaseHandler db = new DatabaseHandler(this.activity);	
		db.addArtists(artistList);
		db.close();
	}
	
	private void createPlaylistsIfNeeded(){
		DatabaseHandler db = new DatabaseHandler(this.activity);
		db.createDefaultPlaylists();
		db.close();
	}
}
