/*
 * Stores the music library, a user-picked subset of songs, albums, artists and playlists in one
 * SQLite database, and maps rows to and from the app's model objects. Android's SQLiteOpenHelper
 * runs onCreate on first open to build six tables, and runs onUpgrade to add album-art columns to
 * databases older than version 2. Most public methods follow the same cycle: get the writable
 * database, run one query or a batch of writes, copy cursor columns by position into models, then
 * close the cursor and usually the database. Batches run inside a transaction that commits only
 * when marked successful. Songs are linked to playlists and to the selection by their path, so the
 * path is the value that ties songs, selectedsongs and playlist entries together.
 */
package com.nortatro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortatro.model.AddSongToPlaylistModel;
import com.nortatro.model.AlbumModel;
import com.nortatro.model.ArtistModel;
import com.nortatro.model.PlaylistModel;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

// Database Handler Class
public class DatabaseHandler extends SQLiteOpenHelper{
	
	/**
	 * Returns a fixed label; it reports nothing about the open state or contents of the database.
	 */
	@Override
	public String toString() {
		return "DatabaseHandler started";
	}	

		/**
		 * SQLiteOpenHelper compares this with the version stored in the database file. A missing
		 * file triggers onCreate, and a lower stored version triggers onUpgrade, so a schema
		 * change for a new version needs its own branch there.
		 */
		private static final int DATABASE_VERSION = 2;
		
		/**
		 * File name used by the one-argument constructor; the four-argument constructor lets a
		 * caller open a different file instead.
		 */
		private static final String DATABASE_NAME = "musicplayeritbuilds";
		/**
		 * Table names are concatenated straight into SQL text, so they must stay plain identifiers
		 * with no spaces or quotes.
		 */
		private static final String TABLE_SONGS = "songs";
		/**
		 * Holds the chosen subset of songs with exactly the same columns in the same order as
		 * songs, so one set of cursor indexes reads both tables.
		 */
		private static final String TABLE_SELECTED_SONGS = "selectedsongs";
		private static final String TABLE_ALBUMS = "albums";
		private static final String TABLE_ARTISTS = "artists";
		private static final String TABLE_PLAYLISTS = "playlists";
		/**
		 * Join table that links a playlist id to a song path; one path can sit in many playlists
		 * and one playlist holds many paths.
		 */
		private static final String TABLE_PLAYLISTS_SONGS = "playlistssongs";
		
		// KEY elements for music files tabel
		private static final String KEY_SONG_ID = "_id";
		/**
		 * The path is how every other method finds a song row; when an update needs the _id key,
		 * it is first looked up from the path.
		 */
		private static final String KEY_SONG_PATH ="songPath";
		private static final String KEY_SONG_TITLE ="songTitle";
		private static final String KEY_SONG_ARTIST = "songArtist";
		private static final String KEY_SONG_DURATION = "songDuration";
		/**
		 * Stored as TEXT next to the display string in songDuration; the sort-by-duration queries
		 * order on this column rather than on the display string.
		 */
		private static final String KEY_SONG_DURATION_INT = "songDurationInt";
		private static final String KEY_SONG_TRACK_NUMBER = "songTrackNumber";
		private static final String KEY_SONG_COMPOSER = "songComposer";
		private static final String KEY_SONG_ALBUM ="songAlbum";
		/**
		 * Holds 1 or 0. Writers map the model's boolean to these two values, and readers treat
		 * only a stored 1 as true.
		 */
		private static final String KEY_SONG_IS_IN_FAVORITES = "songIsInFavorites";
		/**
		 * Set from the model's count when a row is inserted, then raised by one per call to
		 * incrementSongsPlayCounter.
		 */
		private static final String KEY_SONG_PLAYED_COUNT = "songPlayedCount";
		/**
		 * Written by addNowPlayDate as yyyy-MM-dd HH:mm:ss text. Its fixed, zero-padded layout
		 * makes descending text order the same as newest-first time order, which the recent-played
		 * queries depend on.
		 */
		private static final String KEY_SONG_DATE_PLAYED = "songDatePlayed";
		private static final String KEY_SONG_DATE_ADDED = "songDateAdded";
		/**
		 * Added by the version 2 upgrade. It is also the last column in the CREATE statement, so
		 * fresh and upgraded tables both place it at cursor index 13.
		 */
		private static final String KEY_SONG_ALBUM_ART_PATH = "songAlbumArtPath";
		
		// KEY elements for albums table
		private static final String KEY_ALBUM_ID = "_id";
		/**
		 * Album columns are read by cursor position, so their order in CREATE_ALBUMS_TABLE matters
		 * as much as their names.
		 */
		private static final String KEY_ALBUM_PATH = "albumPath";
		private static final String KEY_ALBUM_TITLE = "albumTitle";
		private static final String KEY_ALBUM_ARTIST = "albumArtist";
		private static final String KEY_ALBUM_LENGTH = "albumLength";
		/**
		 * Numeric length kept for sorting an artist's albums by duration; no album reader copies
		 * index 5 into the model.
		 */
		private static final String KEY_ALBUM_LENGTH_INT = "albumLengthInt";
		/**
		 * Last album column, read at index 6. It sits at index 6 both in fresh tables and after
		 * the version 2 ALTER TABLE appends it.
		 */
		private static final String KEY_ALBUM_ALBUM_ART_PATH = "albumAlbumArtPath";
		
		// KEY elements for artists table
		private static final String KEY_ARTIST_ID = "_id";
		/**
		 * Read at cursor index 1; the title below is index 2 and is also the sort key of
		 * getAllArtists.
		 */
		private static final String KEY_ARTIST_PATH = "artistPath";
		private static final String KEY_ARTIST_TITLE = "artistTitle";
		
		// KEY elements for PLAYLISTS table
		private static final String KEY_PLAYLIST_ID = "_id";
		/**
		 * Read at cursor index 1 and the description at index 2. The four default playlists get
		 * their names and descriptions from createDefaultPlaylists.
		 */
		private static final String KEY_PLAYLIST_NAME = "playlistName";
		private static final String KEY_PLAYLIST_DESC = "playlistDesc";
		
		// KEY elements for PLAYLISTS SONGS table
		private static final String KEY_PLAYLISTSSONGS_ID = "_id";
		/**
		 * Holds a playlists _id. Queries match it against a long concatenated into the WHERE text,
		 * so the value is always digits with an optional minus sign.
		 */
		private static final String KEY_PLAYLISTSSONGS_PLAYLISTS_ID = "playlistssongsplaylistid";
		/**
		 * Read at cursor index 2 of the join table and matched against songs.songPath to turn
		 * entries back into songs.
		 */
		private static final String KEY_PLAYLISTSSONGS_SONG_PATH = "playlistssongssongpath";
		
		/**
		 * Opens the app's own database file at DATABASE_VERSION with the default cursor factory.
		 * The file itself is opened lazily by the first getWritableDatabase call.
		 */
		public DatabaseHandler(Context context) {
			super(context, DATABASE_NAME,null, DATABASE_VERSION);
			
		}
		
		/**
		 * Lets a caller choose the file name, cursor factory and version. onUpgrade branches on
		 * whatever version is given here.
		 */
		public DatabaseHandler(Context context, String name,  SQLiteDatabase.CursorFactory factory, int version) {
			super(context,name,factory,version);
		}

		/**
		 * Column order here fixes the numeric cursor indexes every song reader uses: 0 _id, 1
		 * path, 2 title, 3 artist, 4 duration, 5 duration int, 6 track, 7 composer, 8 album, 9
		 * favorite flag, 10 play count, 11 date played, 12 date added, 13 album art path.
		 * Inserting a column anywhere but the end would shift every getString and getInt call
		 * below. INTEGER PRIMARY KEY makes _id the rowid, which SQLite fills in when an insert
		 * leaves it out.
		 */
		String CREATE_SONG_TABLE = "CREATE TABLE " + TABLE_SONGS + " ("
	            + KEY_SONG_ID + " INTEGER PRIMARY KEY," + KEY_SONG_PATH + " TEXT,"
	            + KEY_SONG_TITLE + " TEXT," + KEY_SONG_ARTIST + " TEXT,"
	            + KEY_SONG_DURATION+ " TEXT,"+ KEY_SONG_DURATION_INT+" TEXT,"
	            + KEY_SONG_TRACK_NUMBER +" TEXT,"+ KEY_SONG_COMPOSER+" TEXT,"
	            + KEY_SONG_ALBUM+ " TEXT, " + KEY_SONG_IS_IN_FAVORITES +" INTEGER, "
					+ KEY_SONG_PLAYED_COUNT + " INTEGER, " + KEY_SONG_DATE_PLAYED +" TEXT, "
					+ KEY_SONG_DATE_ADDED+" TEXT, " + KEY_SONG_ALBUM_ART_PATH +" TEXT )";
		
		/**
		 * Same columns in the same order as songs, so the selected-song readers use the same
		 * indexes 0 to 13.
		 */
		String CREATE_SELECTED_SONGS_TABLE = "CREATE TABLE " + TABLE_SELECTED_SONGS + " ("
	            + KEY_SONG_ID + " INTEGER PRIMARY KEY," + KEY_SONG_PATH + " TEXT,"
	            + KEY_SONG_TITLE + " TEXT," + KEY_SONG_ARTIST + " TEXT,"
	            + KEY_SONG_DURATION+ " TEXT,"+ KEY_SONG_DURATION_INT+" TEXT,"
	            + KEY_SONG_TRACK_NUMBER +" TEXT,"+ KEY_SONG_COMPOSER+" TEXT,"
	            + KEY_SONG_ALBUM+ " TEXT, " + KEY_SONG_IS_IN_FAVORITES +" INTEGER, "
					+ KEY_SONG_PLAYED_COUNT + " INTEGER, " + KEY_SONG_DATE_PLAYED +" TEXT, "
					+ KEY_SONG_DATE_ADDED+" TEXT, " + KEY_SONG_ALBUM_ART_PATH +" TEXT" + " )";
		
		/**
		 * Album cursor indexes: 0 _id, 1 path, 2 title, 3 artist, 4 length, 5 length int, 6 album
		 * art path.
		 */
		String CREATE_ALBUMS_TABLE = "CREATE TABLE " + TABLE_ALBUMS + " ("
										+ KEY_ALBUM_ID + " INTEGER PRIMARY KEY," 
					                    + KEY_ALBUM_PATH + " TEXT,"
					                    + KEY_ALBUM_TITLE +" TEXT,"  
					                    + KEY_ALBUM_ARTIST + " TEXT,"
					                    + KEY_ALBUM_LENGTH + " TEXT,"
					                    + KEY_ALBUM_LENGTH_INT +" TEXT, "
					                    + KEY_ALBUM_ALBUM_ART_PATH + " TEXT" + " )";
		
		/**
		 * Artist rows carry only a path and a title, at indexes 1 and 2 after the _id.
		 */
		String CREATE_ARTIST_TABLE = "CREATE TABLE " + TABLE_ARTISTS + " ("
									+ KEY_ARTIST_ID + " INTEGER PRIMARY KEY,"
									+ KEY_ARTIST_PATH +" TEXT,"
									+ KEY_ARTIST_TITLE + " TEXT"+ " )";
		
		/**
		 * Playlist ids come from the rowid. On an empty table SQLite gives the first insert id 1
		 * and each later one the current maximum plus one, which is what places the defaults at 1
		 * to 4.
		 */
		String CREATE_PLAYLISTS_TABLE = "CREATE TABLE " + TABLE_PLAYLISTS + " ("
									+ KEY_PLAYLIST_ID +" INTEGER PRIMARY KEY," 
									+ KEY_PLAYLIST_NAME +" TEXT,"
									+ KEY_PLAYLIST_DESC + " TEXT" + " )";
		
		/**
		 * One row per playlist-song pair. There is no unique constraint, so addSongToPlaylist
		 * checks for an existing pair itself before inserting.
		 */
		String CREATE_PLAYLISTS_SONGS_TABLE = "CREATE TABLE "+ TABLE_PLAYLISTS_SONGS +" ("
										+ KEY_PLAYLISTSSONGS_ID + " INTEGER PRIMARY KEY,"
										+ KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " INTEGER," 
										+ KEY_PLAYLISTSSONGS_SONG_PATH +" TEXT" + " )";

		/**
		 * Called by SQLiteOpenHelper only when the database file does not exist yet, during the
		 * first getWritableDatabase. By then the constructor has finished, so the CREATE strings,
		 * which are instance fields, already hold their text. No table references another, so the
		 * statement order has no effect.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_SONG_TABLE);
			db.execSQL(CREATE_SELECTED_SONGS_TABLE);
			db.execSQL(CREATE_ALBUMS_TABLE);
			db.execSQL(CREATE_ARTIST_TABLE);
			db.execSQL(CREATE_PLAYLISTS_TABLE);
			db.execSQL(CREATE_PLAYLISTS_SONGS_TABLE);
		}

		/**
		 * Runs when the stored version is below the one passed to the constructor. A version 1
		 * database has no album-art columns, so oldVersion < 2 adds them to songs, selectedsongs
		 * and albums. ALTER TABLE ADD COLUMN appends at the end, matching where CREATE puts them
		 * in new files, and existing rows get NULL there. The artists and playlists tables get no
		 * change.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.e("DB onUpgrade:", "odl"+oldVersion+" new"+newVersion);
			if(oldVersion < 2){
				db.execSQL(ALTER_SONGS_TABLE_DB_VR_2);
				db.execSQL(ALTER_SELECTED_SONGS_TABLE_DB_VR_2);
				db.execSQL(ALTER_ALBUM_TABLE_DB_VR_2);
			}
		}
		/**
		 * These are instance fields initialized with the object, so they hold their text before
		 * SQLiteOpenHelper can call onUpgrade; their position after the method does not matter.
		 */
		String ALTER_SONGS_TABLE_DB_VR_2 = "ALTER TABLE "+TABLE_SONGS + " ADD COLUMN " + KEY_SONG_ALBUM_ART_PATH +" TEXT";
		String ALTER_SELECTED_SONGS_TABLE_DB_VR_2 = "ALTER TABLE "+TABLE_SELECTED_SONGS + " ADD COLUMN " + KEY_SONG_ALBUM_ART_PATH +" TEXT";
		String ALTER_ALBUM_TABLE_DB_VR_2 = "ALTER TABLE "+TABLE_ALBUMS + " ADD COLUMN " + KEY_ALBUM_ALBUM_ART_PATH +" TEXT";
			
		/**
		 * Inserts one songs row per model inside a single transaction, which avoids an implicit
		 * transaction per insert. _id is left out so SQLite assigns it. No existing rows are
		 * checked, so a path already stored gains a second row. If an exception escapes the loop,
		 * setTransactionSuccessful is skipped and the whole batch rolls back.
		 */
		public void addSongs(ArrayList<SongModel> allSongs){				
			 SQLiteDatabase db = this.getWritableDatabase();
			 db.beginTransaction();
			
			 try {
				
				 for (SongModel song : allSongs) {
				      ContentValues values = new ContentValues();
				      values.put(KEY_SONG_PATH, song.getSongPath());
				      values.put(KEY_SONG_TITLE, song.getTitle());
				      values.put(KEY_SONG_ARTIST, song.getArtist());
				      values.put(KEY_SONG_DURATION, song.getDuration());
				      values.put(KEY_SONG_DURATION_INT, song.getDurationInt());
				      values.put(KEY_SONG_TRACK_NUMBER, song.getTrackNumber());
				      values.put(KEY_SONG_COMPOSER, song.getComposer());
				      values.put(KEY_SONG_ALBUM, song.getAlbum());			      
				      // The model's boolean becomes 1 or 0 to fit the INTEGER column; readers turn
				      // only 1 back into true.
				      values.put(KEY_SONG_IS_IN_FAVORITES,(song.isInFavorites()? 1 : 0));
				      values.put(KEY_SONG_PLAYED_COUNT, song.getPlayedCount());
				      values.put(KEY_SONG_DATE_PLAYED, song.getDatePlayed());
				      values.put(KEY_SONG_DATE_ADDED, song.getDateAdded());	
				      // Written to the column added in version 2; every song reader picks it up at
				      // index 13.
				      values.put(KEY_SONG_ALBUM_ART_PATH, song.getAlbumArtLocal());	
				      
				      db.insert(TABLE_SONGS, null, values);
				 }
				 db.setTransactionSuccessful();
				 
			 } finally {
				 
				 // Commits only if setTransactionSuccessful ran, otherwise rolls back. Placing it
				 // in finally ends the transaction even when an insert throws.
				 db.endTransaction();
			 }
			 
			 // The handle is not kept between calls; each method asks getWritableDatabase for it
			 // again.
			 db.close();
			 
		}
		/**
		 * Removes each given path from songs, selectedsongs and the playlist join table in one
		 * transaction, so no selection or playlist entry keeps a path whose song row is gone. A
		 * path with no rows deletes nothing and is not an error, and an empty list commits an
		 * empty transaction.
		 */
		public void removeAbsoluteSongs(ArrayList<String> absoluteNonExistSongPathList){				
			 SQLiteDatabase db = this.getWritableDatabase();
			
			 try {
				 db.beginTransaction();
				 for(String path : absoluteNonExistSongPathList){
					// sqlEscapeString wraps the path in single quotes and doubles any quote inside
					// it, so a path such as Rock 'n' Roll.mp3 stays one string literal.
					db.delete(TABLE_SONGS, KEY_SONG_PATH+"="+DatabaseUtils.sqlEscapeString(path), null);
					db.delete(TABLE_SELECTED_SONGS, KEY_SONG_PATH+"="+DatabaseUtils.sqlEscapeString(path), null);
					db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_SONG_PATH+"="+DatabaseUtils.sqlEscapeString(path), null);
				 }
				 db.setTransactionSuccessful();
				 
			 } finally {
				 
				 db.endTransaction();
			 }
			 
			 db.close();
			 
		}
		/**
		 * Same row layout and transaction pattern as addSongs, but writes into selectedsongs. Rows
		 * already there are kept, so replacing the selection means calling deleteAllSelectedSongs
		 * before this.
		 */
		public void addSelectedSongs(ArrayList<SongModel> selectedSongs){				
							 SQLiteDatabase db = this.getWritableDatabase();
							
							 try {
								 db.beginTransaction();
								 
							 for(SongModel song : selectedSongs){
						      ContentValues values = new ContentValues();
						      values.put(KEY_SONG_PATH, song.getSongPath());
						      values.put(KEY_SONG_TITLE, song.getTitle());
						      values.put(KEY_SONG_ARTIST, song.getArtist());
						      values.put(KEY_SONG_DURATION, song.getDuration());
						      values.put(KEY_SONG_DURATION_INT, song.getDurationInt());
						      values.put(KEY_SONG_TRACK_NUMBER, song.getTrackNumber());
						      values.put(KEY_SONG_COMPOSER, song.getComposer());
						      values.put(KEY_SONG_ALBUM, song.getAlbum());
						      values.put(KEY_SONG_IS_IN_FAVORITES,(song.isInFavorites()? 1 : 0));
						      values.put(KEY_SONG_PLAYED_COUNT, song.getPlayedCount());
						      values.put(KEY_SONG_DATE_PLAYED, song.getDatePlayed());
						      values.put(KEY_SONG_DATE_ADDED, song.getDateAdded());	
						      values.put(KEY_SONG_ALBUM_ART_PATH, song.getAlbumArtLocal());	
						      
						      db.insert(TABLE_SELECTED_SONGS, null, values);
							 }
							 db.setTransactionSuccessful();
							 
							 } finally {
								 
								 db.endTransaction();
							 }
							 
							
							 db.close();
							 
		}
		// Updates the rows of the songs table whose path matches each given song
		public void updateSongs(ArrayList<SongModel> modifiedSongs){
							    SQLiteDatabase db = this.getWritableDatabase();
							    
							   try{
								   db.beginTransaction();
								// Only title, artist, album and album art path are written. Play
								// count, favorite flag and dates held in the table are left as
								// they are, whatever the model carries.
								for(SongModel song : modifiedSongs){		        
							      ContentValues values = new ContentValues();
							      values.put(KEY_SONG_TITLE, song.getTitle());
							      values.put(KEY_SONG_ARTIST, song.getArtist());
							      values.put(KEY_SONG_ALBUM, song.getAlbum());
						      	  values.put(KEY_SONG_ALBUM_ART_PATH, song.getAlbumArtLocal());
							      
							    // The _id is fetched first and the update is keyed on it. If no
							    // row has this path, getInt on the empty cursor throws; the catch
							    // below logs it, success is never marked, and the whole batch
							    // rolls back, earlier songs included. If several rows share the
							    // path, only the first one found is updated.
							    Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH
							    		                     +" = " + DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
							    cursor.moveToFirst();
							    final int songId = cursor.getInt(0);
							    cursor.close();
							    
							    db.update(TABLE_SONGS, values, KEY_SONG_ID +" = ?", new String[] { String.valueOf(songId) });
								}
								db.setTransactionSuccessful();
							}catch(Exception e){
								e.printStackTrace();
								
							}finally{
								 db.endTransaction();
							}
		}
		/**
		 * Copies only the model's favorite flag into the songs row with the same path. When
		 * inSelected is true it also copies it into the matching selectedsongs row, all in one
		 * transaction. If either lookup fails, for example because the path is missing from
		 * selectedsongs, the exception is logged and both updates roll back, so this call never
		 * leaves the two tables with different flags.
		 */
		public void changeSong(SongModel song, boolean inSelected){
			    SQLiteDatabase db = this.getWritableDatabase();
			    try{
				    db.beginTransaction();
				      ContentValues values = new ContentValues();
				      values.put(KEY_SONG_IS_IN_FAVORITES, (song.isInFavorites()? 1 : 0));
				      // updating song into songs
				      Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH +" = " 
				            		     +DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
				      cursor.moveToFirst();
				      int songID = cursor.getInt(0);
				      cursor.close();
				      if(inSelected){
				    	  // updating song into selectedsongs
				    	  Cursor cursor2 = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SELECTED_SONGS + " WHERE " + KEY_SONG_PATH +" = " 
				            		     +DatabaseUtils.sqlEscapeString(song.getSongPath()), null);
				    	  cursor2.moveToFirst();
					      int songID2 = cursor2.getInt(0);
					      cursor2.close();
				      
					      db.update(TABLE_SELECTED_SONGS, values,KEY_SONG_ID +" = ?", new String[] { String.valueOf(songID2) });
				      }
				    db.update(TABLE_SONGS, values,KEY_SONG_ID +" = ?", new String[] { String.valueOf(songID) });
				    
				    db.setTransactionSuccessful();
			    }catch(Exception e){
			    	Log.e("Database Handler", "Failed to change song: "+e.getMessage());
			    	e.printStackTrace();
			    	
			    }finally{
			    	db.endTransaction();
			    }
			    db.close(); 
		}
		/**
		 * Bulk insert of album rows in one transaction, with the same all-or-nothing pattern as
		 * addSongs. Duplicates are not checked, so re-adding the same albums requires clearing the
		 * table first with deletaAllAlbums or deleteAllTablesData.
		 */
		public void addAlbums(ArrayList<AlbumModel> albums){
						SQLiteDatabase db=this.getWritableDatabase();
						 db.beginTransaction();
						 try{
					      for(AlbumModel album : albums){
					    	  ContentValues values = new ContentValues();
					    	  values.put(KEY_ALBUM_PATH, album.getPath());
					    	  values.put(KEY_ALBUM_TITLE, album.getTitle());
					    	  values.put(KEY_ALBUM_ARTIST, album.getArtist());
					    	  values.put(KEY_ALBUM_LENGTH, album.getLength());
					    	  values.put(KEY_ALBUM_LENGTH_INT, album.getLengthInt());
					    	  values.put(KEY_ALBUM_ALBUM_ART_PATH, album.getAlbumArtPath());
					    	  
					    	  db.insert(TABLE_ALBUMS, null, values);
					      }
					      db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
						  db.close();
		}	
		/**
		 * Bulk insert of artist path and title pairs in one transaction. Existing rows are kept,
		 * so the same artist can be stored twice.
		 */
		public void addArtists(ArrayList<ArtistModel> artists){
						SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						try{
					      for(ArtistModel artist : artists){
					    	  ContentValues values = new ContentValues();
					    	  values.put(KEY_ARTIST_PATH, artist.getPath());
					    	  values.put(KEY_ARTIST_TITLE, artist.getTitle());   	  
					    	  db.insert(TABLE_ARTISTS, null, values);
					      }
					      db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
					      db.close();
		}
		/**
		 * Counts rows by running SELECT * and reading the cursor's row count; an empty table gives
		 * 0. The other getNumberOf methods use the same approach on their own tables.
		 */
		public int getNumberOfSongs(){
						SQLiteDatabase db = this.getWritableDatabase();
						String countQuery = "SELECT * FROM " + TABLE_SONGS;
						Cursor cursor = db.rawQuery(countQuery, null);
						int count =cursor.getCount();
						cursor.close();
						db.close();
						return count;
		}
		/**
		 * Number of songs currently in the selection table.
		 */
		public int getNumberOfSelectedSongs(){
						SQLiteDatabase db = this.getWritableDatabase();
			 			String countQuery = "SELECT * FROM " + TABLE_SELECTED_SONGS;
					    Cursor cursor = db.rawQuery(countQuery, null);
					    int count = cursor.getCount();
					    cursor.close();
					    db.close();
					    return count;
		}
		public int getNumberOfAlbums(){
						SQLiteDatabase db = this.getWritableDatabase();
						String countQuery = "SELECT * FROM " + TABLE_ALBUMS;
						Cursor cursor = db.rawQuery(countQuery, null);
						int count =cursor.getCount();
						cursor.close();
						db.close();
						return count;
		}
		public int getNumberOfArtists(){
						SQLiteDatabase db = this.getWritableDatabase();
						String countQuery = "SELECT * FROM " + TABLE_ARTISTS;
						Cursor cursor = db.rawQuery(countQuery, null);
						int count =cursor.getCount();
						cursor.close();
						db.close();
						return count;
		}
		/**
		 * Includes the default playlists, so after createDefaultPlaylists has run this is at least
		 * 4 unless some are deleted.
		 */
		public int getNumberOfPlaylists(){
						SQLiteDatabase db = this.getWritableDatabase();
						String countQuery = "SELECT * FROM " + TABLE_PLAYLISTS;
						Cursor cursor = db.rawQuery(countQuery, null);
						int count =cursor.getCount();
						cursor.close();
						db.close();
						return count;
		}
		/**
		 * Returns every song ordered by the column named by sortMode. null means by title, and a
		 * value matching no case drops ORDER BY, leaving the row order to SQLite. Rows are copied
		 * by fixed cursor index, which works only because SELECT * returns columns in table order.
		 */
		public ArrayList<SongModel> getSongsSortedBy(String sortMode){
						ArrayList<SongModel> songsSorted = new ArrayList<SongModel>();
			 			if(sortMode == null){
			 				sortMode = "songsortmodebytitle";
			 			}
			 			SQLiteDatabase db= this.getWritableDatabase();			 			
			 			Cursor cursor;
			 			String selectAllSongs = "";
			 			switch (sortMode) {
			 				case "songsortmodebytitle":
			 					// Sorting uses SQLite's default BINARY collation, which compares
			 					// bytes, so all titles starting with an uppercase letter come
			 					// before those starting with a lowercase one.
			 					selectAllSongs = "SELECT * FROM " + TABLE_SONGS + " ORDER BY "+KEY_SONG_TITLE;
			 					break ;
			 				case "songsortmodebyartist":
			 					selectAllSongs = "SELECT * FROM " + TABLE_SONGS + " ORDER BY "+KEY_SONG_ARTIST;
			 					break ;
			 				case "songsortmodebyduration":
			 					selectAllSongs = "SELECT * FROM " + TABLE_SONGS + " ORDER BY "+KEY_SONG_DURATION_INT;
			 					break;
			 				case "songsortmodebyalbum":
			 					selectAllSongs = "SELECT * FROM " + TABLE_SONGS + " ORDER BY "+KEY_SONG_ALBUM;
			 					break;
			 				default:
			 					selectAllSongs = "SELECT * FROM " + TABLE_SONGS ;
			 					break;
			 				}
			 		    cursor = db.rawQuery(selectAllSongs, null);
					    try{	  
					    if (cursor.moveToFirst()) {
					        do {
					            SongModel song = new SongModel();
					            // Index 0 (_id) is not copied, so the model has no row key; later
					            // updates find the row again by path.
					            song.setSongPath(cursor.getString(1));
					            song.setTitle(cursor.getString(2));
					            song.setArtist(cursor.getString(3));
					            song.setDuration(cursor.getString(4));
					            song.setDurationInt(cursor.getString(5));
					            song.setTrackNumber(cursor.getString(6));
					            song.setComposer(cursor.getString(7));
					            song.setAlbum(cursor.getString(8));
					            // Only a stored 1 reads as favorite; any other stored number reads
					            // as false.
					            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
					            song.setPlayedCount(cursor.getInt(10));
					            song.setDatePlayed(cursor.getString(11));
					            song.setDateAdded(cursor.getString(12));
					            song.setAlbumArtLocal(cursor.getString(13));
					            
					            songsSorted.add(song);
					        } while (cursor.moveToNext());
					    }
					    }
							
					      finally{
								// Closing in finally frees the cursor even if a setter throws;
								// db.close only runs after a normal exit.
								cursor.close();
								
						  }
							  db.close();
					    return songsSorted;
		}
		/**
		 * Same row mapping as getSongsSortedBy but with no ORDER BY, so songs come back in
		 * whatever order SQLite scans the table.
		 */
		public ArrayList<SongModel> getAllSongs(){
				ArrayList<SongModel> allSongs = new ArrayList<SongModel>();
				SQLiteDatabase db= this.getWritableDatabase();			 			
	 			Cursor cursor;
	 			String selectAllSongs = "";
	 			selectAllSongs = "SELECT * FROM " + TABLE_SONGS ;
	 		    cursor = db.rawQuery(selectAllSongs, null);
			    try{	  
			    if (cursor.moveToFirst()) {
			        do {
			            SongModel song = new SongModel();
			            song.setSongPath(cursor.getString(1));
			            song.setTitle(cursor.getString(2));
			            song.setArtist(cursor.getString(3));
			            song.setDuration(cursor.getString(4));
			            song.setDurationInt(cursor.getString(5));
			            song.setTrackNumber(cursor.getString(6));
			            song.setComposer(cursor.getString(7));
			            song.setAlbum(cursor.getString(8));
			            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
			            song.setPlayedCount(cursor.getInt(10));
			            song.setDatePlayed(cursor.getString(11));
			            song.setDateAdded(cursor.getString(12));
			            song.setAlbumArtLocal(cursor.getString(13));
			            allSongs.add(song);			            
			        } while (cursor.moveToNext());
			    }
			    }
					
			      finally{
						cursor.close();						
				  }
					  db.close();
			    return allSongs;
		}

		/**
		 * Finds one song whose path contains songName anywhere. The added % wildcards, together
		 * with LIKE ignoring ASCII case, mean "song" matches /music/MySong.mp3. Only the first row
		 * is copied, and null means nothing matched. A % or _ inside songName still acts as a
		 * wildcard, since sqlEscapeString only deals with quotes.
		 */
		public SongModel getSongByNameInPath(String songName){
				SongModel song = null;
				SQLiteDatabase db= this.getWritableDatabase();			 			
	 			Cursor cursor;
	 			String selectSongByNameOrPartOfName = "";
	 			selectSongByNameOrPartOfName = "SELECT * FROM " + TABLE_SONGS + " WHERE "+KEY_SONG_PATH +" LIKE "
	                        +DatabaseUtils.sqlEscapeString("%"+songName+"%");	 			
	 		    cursor = db.rawQuery(selectSongByNameOrPartOfName, null);
	 		    
			    try{	  
			    if (cursor.moveToFirst()) {
			        	song = new SongModel();
			            song.setSongPath(cursor.getString(1));
			            song.setTitle(cursor.getString(2));
			            song.setArtist(cursor.getString(3));
			            song.setDuration(cursor.getString(4));
			            song.setDurationInt(cursor.getString(5));
			            song.setTrackNumber(cursor.getString(6));
			            song.setComposer(cursor.getString(7));
			            song.setAlbum(cursor.getString(8));
			            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
			            song.setPlayedCount(cursor.getInt(10));
			            song.setDatePlayed(cursor.getString(11));
			            song.setDateAdded(cursor.getString(12));
			            song.setAlbumArtLocal(cursor.getString(13));			                      
			            //don t move to next because want only one song 
			    }
			    }
					
			      finally{
						cursor.close();						
				  }
					  db.close();
			    return song;
		}
		/**
		 * Same substring LIKE as getSongByNameInPath, but on the title and returning every match.
		 * For example, "love" matches both "Lovely Day" and "Endless Love".
		 */
		public ArrayList<SongModel> getSongByNameOrPartOfName(String songName){
				ArrayList<SongModel> songs = new ArrayList<SongModel>();
				SQLiteDatabase db= this.getWritableDatabase();			 			
	 			Cursor cursor;
	 			String selectSongByNameOrPartOfName = "";
	 			selectSongByNameOrPartOfName = "SELECT * FROM " + TABLE_SONGS + " WHERE "+KEY_SONG_TITLE +" LIKE "
	                        +DatabaseUtils.sqlEscapeString("%"+songName+"%");	 			
	 		    cursor = db.rawQuery(selectSongByNameOrPartOfName, null);
	 		    
			    try{	  
			    if (cursor.moveToFirst()) {
			        do {
			        	SongModel song = new SongModel();
			            song.setSongPath(cursor.getString(1));
			            song.setTitle(cursor.getString(2));
			            song.setArtist(cursor.getString(3));
			            song.setDuration(cursor.getString(4));
			            song.setDurationInt(cursor.getString(5));
			            song.setTrackNumber(cursor.getString(6));
			            song.setComposer(cursor.getString(7));
			            song.setAlbum(cursor.getString(8));
			            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
			            song.setPlayedCount(cursor.getInt(10));
			            song.setDatePlayed(cursor.getString(11));
			            song.setDateAdded(cursor.getString(12));
			            song.setAlbumArtLocal(cursor.getString(13));
			            			            
			            songs.add(song);			            
			        } while (cursor.moveToNext());
			    }
			    }
					
			      finally{
						cursor.close();						
				  }
					  db.close();
			    return songs;
		}
		/**
		 * Title search like getSongByNameOrPartOfName, but run over selectedsongs, so only songs
		 * in the current selection can match.
		 */
		public ArrayList<SongModel> getSelectedSongByNameOrPartOfName(String songName){
			ArrayList<SongModel> songs = new ArrayList<SongModel>();
			SQLiteDatabase db= this.getWritableDatabase();			 			
 			Cursor cursor;
 			String selectSongByNameOrPartOfName = "";
 			selectSongByNameOrPartOfName = "SELECT * FROM " + TABLE_SELECTED_SONGS + " WHERE "+KEY_SONG_TITLE +" LIKE "
                    +DatabaseUtils.sqlEscapeString("%"+songName+"%");	 			
 		    cursor = db.rawQuery(selectSongByNameOrPartOfName, null);
 		    
		    try{	  
		    if (cursor.moveToFirst()) {
		        do {
		        	SongModel song = new SongModel();
		            song.setSongPath(cursor.getString(1));
		            song.setTitle(cursor.getString(2));
		            song.setArtist(cursor.getString(3));
		            song.setDuration(cursor.getString(4));
		            song.setDurationInt(cursor.getString(5));
		            song.setTrackNumber(cursor.getString(6));
		            song.setComposer(cursor.getString(7));
		            song.setAlbum(cursor.getString(8));
		            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
		            song.setPlayedCount(cursor.getInt(10));
		            song.setDatePlayed(cursor.getString(11));
		            song.setDateAdded(cursor.getString(12));
		            song.setAlbumArtLocal(cursor.getString(13));
		            
		            
		            songs.add(song);			            
		        } while (cursor.moveToNext());
		    }
		    }
				
		      finally{
					cursor.close();						
			  }
				  db.close();
		    return songs;
	}

		/**
		 * Exact path lookup that returns the first row or null. Unlike the LIKE searches, = here
		 * compares case-sensitively and treats % and _ as plain characters.
		 */
		public SongModel getSongByPath(String songPath){
				SongModel song = null;
				SQLiteDatabase db= this.getWritableDatabase();
				Cursor cursor;
				String selectSongByPath = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH +" = "
				                          +DatabaseUtils.sqlEscapeString(songPath) ;
				cursor = db.rawQuery(selectSongByPath, null);
				 try{	  
				    if (cursor.moveToFirst()) {
				        	song = new SongModel();
				            song.setSongPath(cursor.getString(1));
				            song.setTitle(cursor.getString(2));
				            song.setArtist(cursor.getString(3));
				            song.setDuration(cursor.getString(4));
				            song.setDurationInt(cursor.getString(5));
				            song.setTrackNumber(cursor.getString(6));
				            song.setComposer(cursor.getString(7));
				            song.setAlbum(cursor.getString(8));
				            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
				            song.setPlayedCount(cursor.getInt(10));
				            song.setDatePlayed(cursor.getString(11));
				            song.setDateAdded(cursor.getString(12));
				            song.setAlbumArtLocal(cursor.getString(13));

				            
				            //don t move to next because want only one song 
				            
				      }
				    }
						
				      finally{
							cursor.close();						
					  }
						  db.close();
				    return song;
		}
		
		/**
		 * Reads every song into AddSongToPlaylistModel objects, using the same setters and cursor
		 * indexes as the SongModel readers.
		 */
		public ArrayList<AddSongToPlaylistModel> getAllSongsPlaylistModel(){
			ArrayList<AddSongToPlaylistModel> allSongs = new ArrayList<AddSongToPlaylistModel>();
			SQLiteDatabase db= this.getWritableDatabase();
			Cursor cursor;
			String selectAllSongs = "SELECT * FROM " + TABLE_SONGS;
			cursor = db.rawQuery(selectAllSongs, null);
			try{	  
				if (cursor.moveToFirst()) {
					do {
						AddSongToPlaylistModel song = new AddSongToPlaylistModel();
						song.setSongPath(cursor.getString(1));
						song.setTitle(cursor.getString(2));
						song.setArtist(cursor.getString(3));
						song.setDuration(cursor.getString(4));
						song.setDurationInt(cursor.getString(5));
						song.setTrackNumber(cursor.getString(6));
						song.setComposer(cursor.getString(7));
						song.setAlbum(cursor.getString(8));
						song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
						song.setPlayedCount(cursor.getInt(10));
						song.setDatePlayed(cursor.getString(11));
						song.setDateAdded(cursor.getString(12));
						song.setAlbumArtLocal(cursor.getString(13));
						allSongs.add(song);
					} while (cursor.moveToNext());
				}
			}

			finally{
				cursor.close();
			}
			db.close();
			return allSongs;
		}
		/**
		 * All rows of selectedsongs, using the songs index mapping; an empty selection gives an
		 * empty list.
		 */
		public ArrayList<SongModel> getAllSelectedSongs(){
					ArrayList<SongModel> selectedSongs = new ArrayList<SongModel>();
					SQLiteDatabase db= this.getWritableDatabase();			 			
		 			Cursor cursor;
		 			String selectAllSelectedSongs = "";
		 			selectAllSelectedSongs = "SELECT * FROM " + TABLE_SELECTED_SONGS;	 			
		 		    cursor = db.rawQuery(selectAllSelectedSongs, null);
				    try{	  
					    if (cursor.moveToFirst()) {
					        do {
					            SongModel song = new SongModel();
					            song.setSongPath(cursor.getString(1));
					            song.setTitle(cursor.getString(2));
					            song.setArtist(cursor.getString(3));
					            song.setDuration(cursor.getString(4));
					            song.setDurationInt(cursor.getString(5));
					            song.setTrackNumber(cursor.getString(6));
					            song.setComposer(cursor.getString(7));
					            song.setAlbum(cursor.getString(8));
					            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
					            song.setPlayedCount(cursor.getInt(10));
					            song.setDatePlayed(cursor.getString(11));
					            song.setDateAdded(cursor.getString(12));
					            song.setAlbumArtLocal(cursor.getString(13));
					                        
					            selectedSongs.add(song);			            
					        } while (cursor.moveToNext());
					    }
				    }	
					      finally{
					    	  cursor.close();						
						  }
					db.close();
					return selectedSongs;
		}
		
		/**
		 * Empties songs only. Rows in selectedsongs and the playlist join table are kept.
		 */
		public void deleteAllSongs(){
				SQLiteDatabase db= this.getWritableDatabase();
				db.delete(TABLE_SONGS, null, null);
				db.close();    
		}
		/**
		 * Empties the selection table; songs and playlists are untouched.
		 */
		public void deleteAllSelectedSongs(){
				SQLiteDatabase db= this.getWritableDatabase();
				db.delete(TABLE_SELECTED_SONGS, null, null);
				db.close();
		}		
		/**
		 * Empties albums only; artists keep their rows.
		 */
		public void deletaAllAlbums(){
				SQLiteDatabase db= this.getWritableDatabase();
				db.delete(TABLE_ALBUMS, null, null);
				db.close();
		}
		
		/**
		 * Clears only albums and artists, both in one transaction. Songs, selectedsongs, playlists
		 * and playlist entries keep their rows.
		 */
		public void deleteAllTablesData(){
			SQLiteDatabase db= this.getWritableDatabase();
			db.beginTransaction();
			try{
			db.delete(TABLE_ALBUMS, null, null);
			db.delete(TABLE_ARTISTS, null, null);
			db.setTransactionSuccessful();
			}
			finally{
				db.endTransaction();
			}
			db.close();		
		}
		/**
		 * Reads every album including its _id, taken from index 0. Index 5 (length int) is not
		 * copied by any album reader.
		 */
		public ArrayList<AlbumModel> getAllAlbums(){
				ArrayList<AlbumModel> allAlbums = new ArrayList<AlbumModel>();
				SQLiteDatabase db= this.getWritableDatabase();			 			
	 			Cursor cursor;
	 			String selectAllAlbums = "SELECT * FROM " + TABLE_ALBUMS;
	 		    cursor = db.rawQuery(selectAllAlbums, null);
			    try{	  
				    if (cursor.moveToFirst()) {
				        do {
				            AlbumModel album = new AlbumModel();
				            album.setId(cursor.getInt(0));
				            album.setPath(cursor.getString(1));
				            album.setTitle(cursor.getString(2));
				            album.setArtist(cursor.getString(3));
				            album.setLength(cursor.getString(4));
				            album.setAlbumArtPath(cursor.getString(6));
				         
				            allAlbums.add(album);
				        } while (cursor.moveToNext());
				    }
			    }	
				      finally{
						cursor.close();						
					  }				  
					  db.close();
					  return allAlbums;
		}
		/**
		 * Substring title search that ignores ASCII case; "blue" matches both "Kind of Blue" and
		 * "Blueprint".
		 */
		public ArrayList<AlbumModel> getAlbumsBySearchTerm(String term){
			ArrayList<AlbumModel> allAlbums = new ArrayList<AlbumModel>();
			SQLiteDatabase db= this.getWritableDatabase();			 			
 			Cursor cursor;
 			String selectAlbumsBySearchTerm = "SELECT * FROM " + TABLE_ALBUMS + " WHERE "+KEY_ALBUM_TITLE +" LIKE "
                    +DatabaseUtils.sqlEscapeString("%"+term+"%");
 		    cursor = db.rawQuery(selectAlbumsBySearchTerm, null);
		    try{	  
			    if (cursor.moveToFirst()) {
			        do {
			            AlbumModel album = new AlbumModel();
			            album.setId(cursor.getInt(0));
			            album.setPath(cursor.getString(1));
			            album.setTitle(cursor.getString(2));
			            album.setArtist(cursor.getString(3));
			            album.setLength(cursor.getString(4));
			            album.setAlbumArtPath(cursor.getString(6));
			            		            
			            allAlbums.add(album);
			        } while (cursor.moveToNext());
			    }
			    }	
				  finally{
					cursor.close();						 						
					}				  
					db.close();
					return allAlbums;
		}
		/**
		 * LIKE without added % acts as a whole-title match that still ignores ASCII case, so
		 * "abbey road" finds "Abbey Road" but not "Abbey Road (Remastered)". It returns a list
		 * because several album rows can share a title.
		 */
		public ArrayList<AlbumModel> getAlbumsByName(String albumName){
			 ArrayList<AlbumModel> allAlbums = new ArrayList<AlbumModel>();
			 SQLiteDatabase db= this.getWritableDatabase();			 			
			 Cursor cursor;
			 String selectSongByNameOrPartOfName = "SELECT * FROM " + TABLE_ALBUMS + " WHERE "+KEY_ALBUM_TITLE +" LIKE "
			                                       + DatabaseUtils.sqlEscapeString(albumName);
			 cursor = db.rawQuery(selectSongByNameOrPartOfName, null);
			 try{	  
				    if (cursor.moveToFirst()) {
				        do {
				            AlbumModel album = new AlbumModel();
				            album.setId(cursor.getInt(0));
				            album.setPath(cursor.getString(1));
				            album.setTitle(cursor.getString(2));
				            album.setArtist(cursor.getString(3));
				            album.setLength(cursor.getString(4));
				            album.setAlbumArtPath(cursor.getString(6));
				            allAlbums.add(album);
				            } while (cursor.moveToNext());
				            }
				    }		
				  finally{
					cursor.close();						
					}				  
					db.close();
					return allAlbums;
		}
		/**
		 * Builds the recent-albums list in two stages. First it takes the 50 songs with the latest
		 * date played and collects their album names without duplicates. Then it looks up album
		 * rows for the first six names. Never-played songs have NULL there, which SQLite sorts
		 * lowest, so under DESC they only fill the 50 when fewer songs have been played.
		 */
		public ArrayList<AlbumModel> getAllRecentAlbums(){		 
			ArrayList<AlbumModel> recentAlbums = new ArrayList<AlbumModel>();
			SQLiteDatabase db= this.getWritableDatabase();			 			
 			Cursor cursor;
 			String selectRecentAlbums = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_PLAYED +" DESC LIMIT 50";
 			// keeps the albums in the order they were last played
 			Set<String> set = new LinkedHashSet<String>();
 		    cursor = db.rawQuery(selectRecentAlbums, null);
 		    try{	  
			    if (cursor.moveToFirst()) {
			        do {			            
			            String albumName = cursor.getString(8);	            
			            // The LinkedHashSet keeps first-seen order, so songs with albums A, A, B,
			            // A, C give the names A, B, C, most recent first.
			            set.add(albumName);
			        } while (cursor.moveToNext());
			    }
			    }	
				  finally{
					cursor.close();						 						
					}	
					db.close();
					// Counts names visited. The check against 7 runs before the lookup, so names 1
					// through 6 are looked up and the loop stops on the seventh. Each name can
					// match several album rows, so the result may hold more than six albums.
					int no_of_albums = 0;
					for(String name : set){
						   no_of_albums = no_of_albums +1;
						   if(no_of_albums == 7){break;} // show only first 6 recent albums
						   // A fresh handle is opened for each name because the first one was
						   // closed above; each is closed again after its lookup.
						   SQLiteDatabase db2= this.getWritableDatabase();			 			
				 		   Cursor cursor2;
				 		   // Exact, case-sensitive match of the album title against the album text
				 		   // taken from the song row.
				 		   String selectAlbumsBySearchTerm = "SELECT * FROM " + TABLE_ALBUMS + " WHERE "+KEY_ALBUM_TITLE +" = "
		                    +DatabaseUtils.sqlEscapeString(name);
				 		 cursor2 = db2.rawQuery(selectAlbumsBySearchTerm, null);
				 		try{	  
						    if (cursor2.moveToFirst()) {
						        do {
						            AlbumModel recentAlbum = new AlbumModel();
						            recentAlbum.setId(cursor2.getInt(0));
						            recentAlbum.setPath(cursor2.getString(1));
						            recentAlbum.setTitle(cursor2.getString(2));
						            recentAlbum.setArtist(cursor2.getString(3));
						            recentAlbum.setLength(cursor2.getString(4));
						            recentAlbum.setAlbumArtPath(cursor2.getString(6));
						            
						            recentAlbums.add(recentAlbum);
						        } while (cursor2.moveToNext());
						    }						    
						    }
						  finally{
						  cursor2.close();						 						
						  }	
							db2.close();	
					}
					return recentAlbums;
		}
		
		
		/**
		 * null means sort by title, and "albumsortmodebyartist" sorts by artist. Any other value
		 * keeps the unsorted query set on the declaration. Unlike getAllAlbums, this reader does
		 * not copy the _id into the model.
		 */
		public ArrayList<AlbumModel> getAlbumsSortedBy(String sortMode){
						ArrayList<AlbumModel> albumsSorted = new ArrayList<AlbumModel>();
						SQLiteDatabase db= this.getWritableDatabase();
				 			if(sortMode == null){
				 				sortMode = "albumsortmodebytitle";
				 			}				 			
				 			Cursor cursor;
				 			String selectAllAlbums = "SELECT * FROM " + TABLE_ALBUMS ;				 			
				 			if(sortMode.equals("albumsortmodebytitle")){
				 				selectAllAlbums = "SELECT * FROM " + TABLE_ALBUMS + " ORDER BY "+KEY_ALBUM_TITLE;
				 			}
				 			if(sortMode.equals("albumsortmodebyartist")){
				 				selectAllAlbums ="SELECT * FROM " + TABLE_ALBUMS + " ORDER BY "+KEY_ALBUM_ARTIST;
				 			}   	 			
				 		    cursor = db.rawQuery(selectAllAlbums, null);
						    try{	  
							    if (cursor.moveToFirst()) {
							        do {
							            AlbumModel album = new AlbumModel();
							            album.setPath(cursor.getString(1));
							            album.setTitle(cursor.getString(2));
							            album.setArtist(cursor.getString(3));
							            album.setLength(cursor.getString(4));
							            album.setAlbumArtPath(cursor.getString(6));
							            albumsSorted.add(album);
							        } while (cursor.moveToNext());
							    }
						    }			      
							      finally{
										cursor.close();						
						                 							                 						  }				  
										 db.close();
										 return albumsSorted;
	}
	/**
	 * Sorted by title with the default BINARY collation, which compares bytes, so "Zappa" comes
	 * before "abba" because uppercase letters sort before lowercase ones.
	 */
	public ArrayList<ArtistModel> getAllArtists(){
					ArrayList<ArtistModel> allArtists = new ArrayList<ArtistModel>();
					SQLiteDatabase db= this.getWritableDatabase();			 			
					Cursor cursor;
					String selectAllArtists = "SELECT * FROM "+ TABLE_ARTISTS + " ORDER BY "+KEY_ARTIST_TITLE;
					cursor = db.rawQuery(selectAllArtists, null);
					try{	  
					    if (cursor.moveToFirst()) {
					        do {
					            ArtistModel artist = new ArtistModel();
					            artist.setPath(cursor.getString(1));
					            artist.setTitle(cursor.getString(2));
					            
					            allArtists.add(artist);				            
					        } while (cursor.moveToNext());
					    }
					}
					    finally{
					    	cursor.close();
					    }
					db.close();
					return allArtists;
	}
	/**
	 * Substring artist search on the title, ignoring ASCII case, with the same % wildcards as the
	 * song searches.
	 */
	public ArrayList<ArtistModel> getArtistByNameOrPartOfName(String artistName){
						ArrayList<ArtistModel> allArtists = new ArrayList<ArtistModel>();
						SQLiteDatabase db= this.getWritableDatabase();			 			
						Cursor cursor;
						String selectArtistByNameOrPartOfName = "SELECT * FROM " + TABLE_ARTISTS + " WHERE "
																+ KEY_ARTIST_TITLE +" LIKE "
																+ DatabaseUtils.sqlEscapeString("%"+artistName+"%");
						cursor = db.rawQuery(selectArtistByNameOrPartOfName, null);
						try{
						    if (cursor.moveToFirst()) {
						        do {
						            ArtistModel artist = new ArtistModel();
						            artist.setPath(cursor.getString(1));
						            artist.setTitle(cursor.getString(2));
						            
						            allArtists.add(artist);				            
						        } while (cursor.moveToNext());
						    }
						}
						    finally{
						    	cursor.close();
						
						}
						db.close();
						return allArtists;
	}
	/**
	 * Exact match of each song's album column against albumTitle, returned in SQLite's scan order.
	 * Here db.close sits in finally, so it also runs when reading a row throws.
	 */
	public ArrayList<SongModel> getAllAlbumSongs(String albumTitle){
				ArrayList<SongModel> allAlbumSongs = new ArrayList<SongModel>();
				SQLiteDatabase db= this.getWritableDatabase();			 			
	 			Cursor cursor;
	 			String selectAllAlbumSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ALBUM +"=" 
	                   + DatabaseUtils.sqlEscapeString(albumTitle);
	 		    cursor = db.rawQuery(selectAllAlbumSongs, null);
			    try{	  
				    if (cursor.moveToFirst()) {
				        do {
				            SongModel song = new SongModel();
				            song.setSongPath(cursor.getString(1));
				            song.setTitle(cursor.getString(2));
				            song.setArtist(cursor.getString(3));
				            song.setDuration(cursor.getString(4));
				            song.setDurationInt(cursor.getString(5));
				            song.setTrackNumber(cursor.getString(6));
				            song.setComposer(cursor.getString(7));
				            song.setAlbum(cursor.getString(8));
				            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
				            song.setPlayedCount(cursor.getInt(10));
				            song.setDatePlayed(cursor.getString(11));
				            song.setDateAdded(cursor.getString(12));
				            song.setAlbumArtLocal(cursor.getString(13));
				                           
				            allAlbumSongs.add(song);
				        } while (cursor.moveToNext());
				    }
			    }
				    finally{
						cursor.close();						
						db.close();
				    }
			    return allAlbumSongs;
		}
		/**
		 * The query built before the switch, which has the artist filter but no ORDER BY, is the
		 * fallback. A null sortMode becomes the by-title label, and a value matching no case
		 * leaves that unsorted query in place.
		 */
		public ArrayList<SongModel> getAllSongsByArtist(String artist, String sortMode){
				ArrayList<SongModel> allArtistSongs = new ArrayList<SongModel>();		
				SQLiteDatabase db= this.getWritableDatabase();			 			
	 			Cursor cursor;
	 			String selectAllArtistSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST +"=" 
	                     + DatabaseUtils.sqlEscapeString(artist);
	 			if(sortMode == null){
	 				sortMode = "artistsongssortbytitle";
	 			}
	 			switch (sortMode) {
	 				case "artistsongssortbytitle":
	 					selectAllArtistSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST +"=" 
	 				                   + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY "+KEY_SONG_TITLE;
	 					break ;
	 				case "artistsongssortbyalbum":
	 					selectAllArtistSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST +"=" 
	                                     + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY "+KEY_SONG_ALBUM;
				 		break ;
	 				case "artistsongssortbyduration":
	 					selectAllArtistSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST +"=" 
	                                     + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY "+KEY_SONG_DURATION_INT;
	 					break;		 				
	 				default:
		 					
		 					break;
	 				}
	 		    cursor = db.rawQuery(selectAllArtistSongs, null);
			    try{	  
				    if (cursor.moveToFirst()) {
				        do {
				            SongModel song = new SongModel();
				            song.setSongPath(cursor.getString(1));
				            song.setTitle(cursor.getString(2));
				            song.setArtist(cursor.getString(3));
				            song.setDuration(cursor.getString(4));
				            song.setDurationInt(cursor.getString(5));
				            song.setTrackNumber(cursor.getString(6));
				            song.setComposer(cursor.getString(7));
				            song.setAlbum(cursor.getString(8));
				            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
				            song.setPlayedCount(cursor.getInt(10));
				            song.setDatePlayed(cursor.getString(11));
				            song.setDateAdded(cursor.getString(12));	
				            song.setAlbumArtLocal(cursor.getString(13));
				                           
				            allArtistSongs.add(song);
				        } while (cursor.moveToNext());
				    }
			    }
				    finally{
						cursor.close();						
				    }
				    db.close();
				    return allArtistSongs;
		}
		/**
		 * Same fallback pattern as getAllSongsByArtist. A null sortMode maps to
		 * "artistalbumssotrtbytitle", which must equal the case label exactly to sort by title.
		 * "artistalbumssortbyduration" orders by the numeric length column. The _id is not copied
		 * into the models.
		 */
		public ArrayList<AlbumModel> getAllAlbumsByArtist(String artistTitle, String sortMode){
				ArrayList<AlbumModel> result = new ArrayList<AlbumModel>();
				SQLiteDatabase db= this.getWritableDatabase();			 			
	 			Cursor cursor;
	 			String selectAllAlbums = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST +"=" 
	 					                 + DatabaseUtils.sqlEscapeString(artistTitle);
	 			if(sortMode == null){
	 				sortMode = "artistalbumssotrtbytitle";
	 			}
	 			switch (sortMode) {
	 				case "artistalbumssortbyduration":
	 					selectAllAlbums = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST +"=" 
	 					                      + DatabaseUtils.sqlEscapeString(artistTitle) + " ORDER BY " + KEY_ALBUM_LENGTH_INT;			
	 					break ;
	 				case "artistalbumssotrtbytitle":
	 					selectAllAlbums = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST +"=" 
	 						                  + DatabaseUtils.sqlEscapeString(artistTitle) + " ORDER BY " + KEY_ALBUM_TITLE;
				 		break ;
	 				default :
	 					
	 					break;
	 				}
	 		    cursor = db.rawQuery(selectAllAlbums, null);
			    try{	  
				    if (cursor.moveToFirst()) {
				        do {
				            AlbumModel album = new AlbumModel();
				            album.setPath(cursor.getString(1));
				            album.setTitle(cursor.getString(2));
				            album.setArtist(cursor.getString(3));
				            album.setLength(cursor.getString(4));
				            album.setAlbumArtPath(cursor.getString(6));
	 		                           
				            result.add(album);
				            } while (cursor.moveToNext());
				    }
			    }
				    finally{
						cursor.close();						
				    }
			    db.close();
			    return result;
		}
		/**
		 * Always returns an AlbumModel, never null. With no matching row it is the freshly
		 * constructed model, so callers have to detect a miss from its fields. With several
		 * matches each row overwrites the fields of the previous one, so the last row read wins.
		 */
		public AlbumModel getAllAlbumByTitle(String albumTitle){
					AlbumModel album = new AlbumModel();
					SQLiteDatabase db= this.getWritableDatabase();			 			
					Cursor cursor;
					String selectAllAlbums = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE +"= " 
		 					                 + DatabaseUtils.sqlEscapeString(albumTitle);
					cursor = db.rawQuery(selectAllAlbums, null);
					try{	  
					    if (cursor.moveToFirst()) {
					        do {
					            album.setId(cursor.getInt(0));
					            album.setPath(cursor.getString(1));
					            album.setTitle(cursor.getString(2));
					            album.setArtist(cursor.getString(3));
					            album.setLength(cursor.getString(4));
					            album.setAlbumArtPath(cursor.getString(6));
		 		                           
					        } while (cursor.moveToNext());
					    }
					}
					    finally{
							cursor.close();						
					    }
					db.close();
					return album;
		}
		/**
		 * Seeds four fixed playlists only when the playlists table is empty, all in one
		 * transaction. On an empty table they receive ids 1 to 4, the range getCustomPlaylists
		 * treats as default. If any playlist exists, even a custom one, nothing is inserted.
		 */
		public void createDefaultPlaylists(){
						SQLiteDatabase db = this.getWritableDatabase();
						 Cursor cursor;
						 String countQuery = "SELECT * FROM "+ TABLE_PLAYLISTS;
						 cursor = db.rawQuery(countQuery, null);
						 int countPlaylists = cursor.getCount();
						 if(countPlaylists == 0){
							 db.beginTransaction();
						    try{
								 ContentValues values = new ContentValues();
								 values.put(KEY_PLAYLIST_NAME,"Favorite songs");
								 values.put(KEY_PLAYLIST_DESC, "Songs you like the most.");
								 db.insert(TABLE_PLAYLISTS, null, values);
								 ContentValues values1 = new ContentValues();
								 values1.put(KEY_PLAYLIST_NAME,"Most played songs");
								 values1.put(KEY_PLAYLIST_DESC, "Songs you listen the most.");
								 db.insert(TABLE_PLAYLISTS, null, values1);
								 ContentValues values2 = new ContentValues();
								 values2.put(KEY_PLAYLIST_NAME,"Recently played");
								 values2.put(KEY_PLAYLIST_DESC, "Songs you were listening recently.");
								 db.insert(TABLE_PLAYLISTS, null, values2);
								 ContentValues values3 = new ContentValues();
								 values3.put(KEY_PLAYLIST_NAME,"Recently added");
								 values3.put(KEY_PLAYLIST_DESC, "Songs recently added to device.");
								 db.insert(TABLE_PLAYLISTS, null, values3);
								 db.setTransactionSuccessful();
						    }finally{
						    	db.endTransaction();
						    }
					    db.close();
						 }
		}
		/**
		 * All playlists, defaults included, in SQLite's scan order, with id, name and description.
		 */
		public ArrayList<PlaylistModel> getAllPlaylists(){
					ArrayList<PlaylistModel> playlists = new ArrayList<PlaylistModel>();
					SQLiteDatabase db = this.getWritableDatabase();
					Cursor cursor;
					String selectAllPlaylists = "SELECT * FROM " + TABLE_PLAYLISTS;
					cursor = db.rawQuery(selectAllPlaylists, null);
					try{
						if (cursor.moveToFirst()) {
							do {
								PlaylistModel playlist = new PlaylistModel();
								playlist.setId(cursor.getInt(0));
								playlist.setName(cursor.getString(1));
								playlist.setDescription(cursor.getString(2));
	                         
								playlists.add(playlist);
							} while (cursor.moveToNext());
						}
					}finally{
						cursor.close();
					}
					
					db.close();
					return playlists;
		}
		/**
		 * Keeps only rows whose _id is above 4, so the default playlists are excluded by id rather
		 * than by name, and renaming a default does not move it into this list.
		 */
		public ArrayList<PlaylistModel> getCustomPlaylists(){
					ArrayList<PlaylistModel> customPlaylists = new ArrayList<PlaylistModel>();
					SQLiteDatabase db = this.getWritableDatabase();
					Cursor cursor;
					String selectAllPlaylists = "SELECT * FROM "+ TABLE_PLAYLISTS;
					cursor = db.rawQuery(selectAllPlaylists, null);
					try{
						if(cursor.moveToFirst()) {
							do {
				            // A model is created for every row, but it is only added to the list
				            // when the id passes the check.
				            PlaylistModel playlist = new PlaylistModel();
				            // ids 1-4 are the default playlists
				            if(cursor.getInt(0) > 4){
				     
				            playlist.setId(cursor.getInt(0));
				            playlist.setName(cursor.getString(1));
				            playlist.setDescription(cursor.getString(2));
	                         
				            customPlaylists.add(playlist);
				    }
				  } while (cursor.moveToNext());
			     }
				}finally{
				cursor.close();
			     }
					
					db.close();
					return customPlaylists;
		}
		/**
		 * Orders songs by the date-added text, largest first, and keeps at most 50. The resulting
		 * order is text order of whatever the model stored in that column.
		 */
		public ArrayList<SongModel> getRecentlyAddedPlaylist(){
				ArrayList<SongModel> recentAddedPlylist = new ArrayList<SongModel>();
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor cursor;
				String selectRecentAddedPlaylist = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_ADDED + " DESC LIMIT 50"; 
				cursor = db.rawQuery(selectRecentAddedPlaylist, null);
				try{
					if (cursor.moveToFirst()) {
						do {
							SongModel song = new SongModel();
							song.setSongPath(cursor.getString(1));
							song.setTitle(cursor.getString(2));
							song.setArtist(cursor.getString(3));
							song.setDuration(cursor.getString(4));
							song.setDurationInt(cursor.getString(5));
							song.setTrackNumber(cursor.getString(6));
							song.setComposer(cursor.getString(7));
							song.setAlbum(cursor.getString(8));
							song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
							song.setPlayedCount(cursor.getInt(10));
							song.setDatePlayed(cursor.getString(11));
							song.setDateAdded(cursor.getString(12));
							song.setAlbumArtLocal(cursor.getString(13));
	                         
							recentAddedPlylist.add(song);
						} while (cursor.moveToNext());
					}
				}finally{
					cursor.close();
				}
	
		db.close();
		return recentAddedPlylist;
		}
		/**
		 * Songs whose favorite flag is exactly 1, as written by the inserts and by changeSong; no
		 * ORDER BY is applied.
		 */
		public ArrayList<SongModel> getFavoriteSongs(){				
				ArrayList<SongModel> favoriteSongs = new ArrayList<SongModel>();
				
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor cursor;
				
				String selectFavoriteSongsPlaylist = "SELECT * FROM " + TABLE_SONGS + " WHERE "+KEY_SONG_IS_IN_FAVORITES + " = 1";
			    cursor = db.rawQuery(selectFavoriteSongsPlaylist, null);
			  
	         try{
		          if (cursor.moveToFirst()) {
		           do {
			            SongModel song = new SongModel();
				            song.setSongPath(cursor.getString(1));
				            song.setTitle(cursor.getString(2));
				            song.setArtist(cursor.getString(3));
				            song.setDuration(cursor.getString(4));
				            song.setDurationInt(cursor.getString(5));
				            song.setTrackNumber(cursor.getString(6));
				            song.setComposer(cursor.getString(7));
				            song.setAlbum(cursor.getString(8));
				            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
				            song.setPlayedCount(cursor.getInt(10));
				            song.setDatePlayed(cursor.getString(11));
				            song.setDateAdded(cursor.getString(12));
				            song.setAlbumArtLocal(cursor.getString(13));
	                        
				            favoriteSongs.add(song);
		            } while (cursor.moveToNext());
		      }
	     }finally{
		    cursor.close();
	    }
	
			  db.close();
			  return favoriteSongs;
		}
	/**
	 * A null sortMode means by artist here, unlike getSongsSortedBy where null means by title. The
	 * four case labels are the same strings that getSongsSortedBy accepts.
	 */
	public ArrayList<SongModel> getFavoriteSongsSorted(String sortMode){
				ArrayList<SongModel> favoriteSongs = new ArrayList<SongModel>();
					SQLiteDatabase db = this.getWritableDatabase();
					Cursor cursor;
					String selectFavoriteSongs = "";					 			
		 			if(sortMode == null){
		 				sortMode = "songsortmodebyartist";
		 			}
		 			switch (sortMode) {
		 				case "songsortmodebytitle":
		 					selectFavoriteSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE "+KEY_SONG_IS_IN_FAVORITES 
		 					                      + " = 1" + " ORDER BY "+KEY_SONG_TITLE;
		 					break ;
		 				case "songsortmodebyartist":
		 					selectFavoriteSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE "+KEY_SONG_IS_IN_FAVORITES 
		 					                      + " = 1" +" ORDER BY "+KEY_SONG_ARTIST;
		 					break ;
		 				case "songsortmodebyduration":
		 					selectFavoriteSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE "+KEY_SONG_IS_IN_FAVORITES 
	 					                          + " = 1" + " ORDER BY "+KEY_SONG_DURATION_INT;
		 					break;
		 				case "songsortmodebyalbum":
		 					selectFavoriteSongs = "SELECT * FROM " + TABLE_SONGS + " WHERE "+KEY_SONG_IS_IN_FAVORITES 
	 					                          + " = 1" + " ORDER BY "+KEY_SONG_ALBUM;
		 					break;							 				
		 			}
		 		    cursor = db.rawQuery(selectFavoriteSongs, null);
		         try{
			          if (cursor.moveToFirst()) {
			           do {
				            SongModel song = new SongModel();
					            song.setSongPath(cursor.getString(1));
					            song.setTitle(cursor.getString(2));
					            song.setArtist(cursor.getString(3));
					            song.setDuration(cursor.getString(4));
					            song.setDurationInt(cursor.getString(5));
					            song.setTrackNumber(cursor.getString(6));
					            song.setComposer(cursor.getString(7));
					            song.setAlbum(cursor.getString(8));
					            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
					            song.setPlayedCount(cursor.getInt(10));
					            song.setDatePlayed(cursor.getString(11));
					            song.setDateAdded(cursor.getString(12));
					            song.setAlbumArtLocal(cursor.getString(13));
		                        
					            favoriteSongs.add(song);
			            } while (cursor.moveToNext());
			      }
		     }finally{
			    cursor.close();
		    }
		
	
		db.close();
		return favoriteSongs;
	}

	/**
	 * The 50 songs with the highest play count, highest first. Ties come back in no defined order,
	 * and a table of fewer than 50 songs returns all of them, unplayed ones included.
	 */
	public ArrayList<SongModel> getMostPlayedSongs(){
				ArrayList<SongModel> mostPlayedSongs = new ArrayList<SongModel>();
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor cursor;
				
				String selectMostPlayedSongs = "SELECT * FROM " + TABLE_SONGS + " ORDER BY "+KEY_SONG_PLAYED_COUNT +" DESC LIMIT 50";
				cursor = db.rawQuery(selectMostPlayedSongs, null);
		        try{
			          if (cursor.moveToFirst()) {
			           do {
				            SongModel song = new SongModel();
					            song.setSongPath(cursor.getString(1));
					            song.setTitle(cursor.getString(2));
					            song.setArtist(cursor.getString(3));
					            song.setDuration(cursor.getString(4));
					            song.setDurationInt(cursor.getString(5));
					            song.setTrackNumber(cursor.getString(6));
					            song.setComposer(cursor.getString(7));
					            song.setAlbum(cursor.getString(8));
					            song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
					            song.setPlayedCount(cursor.getInt(10));
					            song.setDatePlayed(cursor.getString(11));
					            song.setDateAdded(cursor.getString(12));
					            song.setAlbumArtLocal(cursor.getString(13));
		                        
					            mostPlayedSongs.add(song);
			            } while (cursor.moveToNext());
			      }
		     }finally{
			    cursor.close();
		    }
		
		db.close();
		return mostPlayedSongs;
	}
	/**
	 * The 50 songs with the latest date played, newest first, because addNowPlayDate writes
	 * zero-padded yyyy-MM-dd HH:mm:ss text. The read runs inside a transaction that is marked
	 * successful and ended before the cursor is closed, after all rows have been copied.
	 */
	public ArrayList<SongModel> getRecentPlayedSongs(){	
						ArrayList<SongModel> recentPlayedSongs = new ArrayList<SongModel>(); 
						SQLiteDatabase db = this.getWritableDatabase();
						Cursor cursor;
						db.beginTransaction();
						String selectRecentPlayedSongs = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_PLAYED  +" DESC LIMIT 50";  
						cursor = db.rawQuery(selectRecentPlayedSongs, null);
						try{
							if (cursor.moveToFirst()) {
								do {
									SongModel song = new SongModel();
									song.setSongPath(cursor.getString(1));
									song.setTitle(cursor.getString(2));
									song.setArtist(cursor.getString(3));
									song.setDuration(cursor.getString(4));
									song.setDurationInt(cursor.getString(5));
									song.setTrackNumber(cursor.getString(6));
									song.setComposer(cursor.getString(7));
									song.setAlbum(cursor.getString(8));
									song.setIsInFavorites((cursor.getInt(9)==1)? true : false);
									song.setPlayedCount(cursor.getInt(10));
									song.setDatePlayed(cursor.getString(11));
									song.setDateAdded(cursor.getString(12));
									song.setAlbumArtLocal(cursor.getString(13));
                         
									recentPlayedSongs.add(song);
								} while (cursor.moveToNext());
							}
							db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
							cursor.close();
						}
						db.close();
						return recentPlayedSongs;
	}
	/**
	 * Resolves a playlist in two steps inside one transaction. First it collects the song paths of
	 * the playlist's join rows, then it loads the songs row for each path. A path with no songs
	 * row adds nothing, so the result can be shorter than the number of entries. Songs appear in
	 * the order their join rows were read.
	 */
	public ArrayList<SongModel> getUsersPlaylistSongs(long playlistID){
					    ArrayList<SongModel> usersPlaylistSongs = new ArrayList<SongModel>();
						SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						Cursor cursor;
						String selectUsersPaylistSongsPathes =  "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE "
						                                       + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "=" + String.valueOf(playlistID);
						ArrayList<String> songPathes= new ArrayList<String>();
						cursor = db.rawQuery(selectUsersPaylistSongsPathes, null);
						try{
							if (cursor.moveToFirst()) {
								do {
									// Index 2 of the join table is the song path; index 1, the
									// playlist id, is already fixed by the WHERE clause.
									songPathes.add(cursor.getString(2));
								} while (cursor.moveToNext());
							}
						}finally{
							cursor.close();
						}
						for(String path : songPathes){
							Cursor cursor2;
							String selectUsersPaylistSongs =  "SELECT * FROM " + TABLE_SONGS + " WHERE "
	                                                          + KEY_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(path);
							cursor2 = db.rawQuery(selectUsersPaylistSongs, null);
							try{
								if (cursor2.moveToFirst()) {
			           do {
				            SongModel song = new SongModel();
				            song.setSongPath(cursor2.getString(1));
				            song.setTitle(cursor2.getString(2));
				            song.setArtist(cursor2.getString(3));
				            song.setDuration(cursor2.getString(4));
				            song.setDurationInt(cursor2.getString(5));
				            song.setTrackNumber(cursor2.getString(6));
				            song.setComposer(cursor2.getString(7));
				            song.setAlbum(cursor2.getString(8));
				            song.setIsInFavorites((cursor2.getInt(9)==1)? true : false);
				            song.setPlayedCount(cursor2.getInt(10));
				            song.setDatePlayed(cursor2.getString(11));
				            song.setDateAdded(cursor2.getString(12));
				            song.setAlbumArtLocal(cursor2.getString(13));
           
				            usersPlaylistSongs.add(song);
			           } while (cursor2.moveToNext());
                     }
								}finally{
									cursor2.close();
							}
						}
						db.setTransactionSuccessful();
						db.endTransaction();
						
						db.close();
						return usersPlaylistSongs;
	}
	/**
	 * Read-modify-write of the play count in one transaction, so a stored 4 becomes 5. A path with
	 * no row makes getInt throw on the empty cursor. The catch logs it and the transaction rolls
	 * back, so nothing changes and the caller sees no error.
	 */
	public void incrementSongsPlayCounter(String songPath){
							SQLiteDatabase db = this.getWritableDatabase();
							try{
							db.beginTransaction();
							//get song with specific path from table TABLE_SONGS
							Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID +", "+KEY_SONG_PLAYED_COUNT +" FROM " +TABLE_SONGS+" WHERE "+KEY_SONG_PATH +" = "
		            		                               + DatabaseUtils.sqlEscapeString(songPath), null);
							cursor.moveToFirst();
							final int id = cursor.getInt(0);
							final int songPlayedCount = cursor.getInt(1);
							cursor.close();
							
							ContentValues values = new ContentValues();
							
						    values.put(KEY_SONG_PLAYED_COUNT, (songPlayedCount+1));
						    // updating song into songs
						    
						    db.update(TABLE_SONGS, values,KEY_SONG_ID +" = ?", new String[] { String.valueOf(id) });
						    
						    db.setTransactionSuccessful();
						} catch(Exception e){
						    e.printStackTrace();
						   } finally {
						    db.endTransaction();
						   }
			
						  db.close(); 
	}
	/**
	 * Stamps the current time on the song with this path, keyed by the _id looked up from it. A
	 * missing path is handled as in incrementSongsPlayCounter: logged, and nothing is written.
	 */
	public void addNowPlayDate(String songPath){
						SQLiteDatabase db = this.getWritableDatabase();
						try {					
							db.beginTransaction();
							Cursor cursor = db.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS +" WHERE "
								                        + KEY_SONG_PATH +" = "+ DatabaseUtils.sqlEscapeString(songPath), null);
							cursor.moveToFirst();
							final int songID = cursor.getInt(0);
							cursor.close();
							
							// A new SimpleDateFormat per call, since instances hold mutable state.
							// It uses the default time zone, and HH is the 0-23 hour, so 09:30
							// sorts before 14:05 as text.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String currentDate = (dateFormat.format(new Date()));
							
							ContentValues values = new ContentValues();							
							values.put(KEY_SONG_DATE_PLAYED,currentDate);
							
							db.update(TABLE_SONGS, values,KEY_SONG_ID +" = ?", new String[] { String.valueOf(songID) });
							    
							db.setTransactionSuccessful();
						} catch(Exception e){
							e.printStackTrace();
						 } finally {
							 db.endTransaction();
						  }					
						db.close(); 
	}		
	/**
	 * Returns the new playlist's _id, or -1 when SQLiteDatabase.insert reports an error.
	 */
	public long addPlaylist(String playlistName, String playlistDesc){
						long id = -1;
						SQLiteDatabase db = this.getWritableDatabase();					
						db.beginTransaction();					
						try{							
							ContentValues values = new ContentValues();
						    values.put(KEY_PLAYLIST_NAME, playlistName);
						    values.put(KEY_PLAYLIST_DESC, playlistDesc);
						    id = db.insert(TABLE_PLAYLISTS, null, values);
						    db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
						db.close();
						return id;
	}
	/**
	 * Returns only the paths stored for the playlist, read from index 2 of the join table, without
	 * checking that songs rows exist for them. An unknown id gives an empty list.
	 */
	public ArrayList<String> getAllPlaylistsSongs(long playlistID){
						SQLiteDatabase db = this.getWritableDatabase();
						ArrayList<String> allPlaylistSongs = new ArrayList<String>();
						
						db.beginTransaction();
						
						Cursor cursor;
						String getAllPlaylistsSongsPathes = "SELECT * FROM "+ TABLE_PLAYLISTS_SONGS  + " WHERE "
						                                     + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " = " + String.valueOf(playlistID);
						cursor = db.rawQuery(getAllPlaylistsSongsPathes, null);
						try{
							if (cursor.moveToFirst()) {
								do {
									 allPlaylistSongs.add(cursor.getString(2));
								} while (cursor.moveToNext());
							}
							db.setTransactionSuccessful();
						}finally{
							cursor.close();	
							db.endTransaction();
						}
						db.close();
						return allPlaylistSongs;
	}
	/**
	 * Replaces a playlist's contents: it deletes all of the playlist's entries, then inserts one
	 * per path, in one transaction, so an exception leaves the old entries in place. Repeated
	 * paths in the list are inserted once for each occurrence, and an empty list simply clears the
	 * playlist.
	 */
	public void addSongsToPlaylist(long playlistID, ArrayList<String> selectedSongsPathes){
						SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						try{									
							db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID+"="+playlistID, null);
							for(String songPath : selectedSongsPathes){								
								ContentValues values = new ContentValues();
							    values.put(KEY_PLAYLISTSSONGS_PLAYLISTS_ID, playlistID);
							    values.put(KEY_PLAYLISTSSONGS_SONG_PATH, songPath);
							    db.insert(TABLE_PLAYLISTS_SONGS, null, values);							
							}
							db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
						db.close();
	}
	/**
	 * Adds one path to a playlist unless that exact pair already exists, and returns
	 * SONGALREADYINLIST or SONGADDED from Constants. The early return still runs finally, which
	 * ends the transaction (committed, with nothing written) and closes the database.
	 */
	public int addSongToPlaylist(long playlistNR, String selectedSongPath){
						SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						try{	
							String lookUpQuery = "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE "+ KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " = "
			                                      + playlistNR + " AND " + KEY_PLAYLISTSSONGS_SONG_PATH + " = "+ DatabaseUtils.sqlEscapeString(selectedSongPath);
							Cursor cursor = db.rawQuery(lookUpQuery, null);
							if(cursor.getCount()==0){ 
								ContentValues values = new ContentValues();
							    values.put(KEY_PLAYLISTSSONGS_PLAYLISTS_ID, playlistNR);
							    values.put(KEY_PLAYLISTSSONGS_SONG_PATH, selectedSongPath);
							    db.insert(TABLE_PLAYLISTS_SONGS, null, values);
							    cursor.close();
							    db.setTransactionSuccessful();
							     // song was added
							}else{
								  db.setTransactionSuccessful();
								  return Constants.AddSongToPlaylistMessage.SONGALREADYINLIST;
							}
							
						}finally{
							db.endTransaction();
							db.close();
						}
						return Constants.AddSongToPlaylistMessage.SONGADDED;
	}
	/**
	 * Deletes the playlist's entries and then its row in one transaction, so no entry is left
	 * pointing at a removed id. Default playlist ids are accepted like any other.
	 */
	public void deletePlaylist(long playlistId){
						SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						try{								
							db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID+"="+playlistId, null);
							db.delete(TABLE_PLAYLISTS, KEY_PLAYLIST_ID +"="+ playlistId, null );
							db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
							db.close();
						}
	}
	/**
	 * Overwrites the name and description of the playlist with this id; an unknown id updates zero
	 * rows without raising an error.
	 */
	public void editPlaylist(String playlistName, String playlistDesc, long playlistId){
						SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						try{	
							ContentValues values = new ContentValues();
							values.put(KEY_PLAYLIST_NAME,playlistName);
							values.put(KEY_PLAYLIST_DESC, playlistDesc);
							db.update(TABLE_PLAYLISTS, values, KEY_PLAYLIST_ID + " = ?", new String[] {String.valueOf(playlistId)});
							db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
						db.close();
	}
	/**
	 * Clears the favorite flag on every song that has it set. The favorites are first read through
	 * getFavoriteSongs, which opens and closes its own handle, and only then does this method open
	 * the write transaction. Each update matches by path with a bound argument, so every songs row
	 * sharing that path is cleared. Flags in selectedsongs are not changed.
	 */
	public void deleteAllSongsFromFavorites(){
		
						ArrayList<SongModel> favoriteSongs = this.getFavoriteSongs();
						ContentValues values = new ContentValues();
					    values.put(KEY_SONG_IS_IN_FAVORITES, 0);					    
					    SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						try{	
							for(SongModel cur_song : favoriteSongs){
								db.update(TABLE_SONGS, values, KEY_SONG_PATH + " = ?", new String[] {cur_song.getSongPath()});						
							}
							db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
						
						db.close();
					    
	}
	/**
	 * Removes all entries of one playlist but keeps its row in playlists, unlike deletePlaylist.
	 */
	public void deleteSongsFromPlaylist(long playlistID){
		
						SQLiteDatabase db = this.getWritableDatabase();
						db.beginTransaction();
						try{	
							db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID+"="+playlistID, null);
							db.setTransactionSuccessful();
						}finally{
							db.endTransaction();
						}
						db.close();
	}

}
