/*
 * Stores a music library in a local SQLite database and reads it back as model objects for songs,
 * albums, artists and playlists. Writers copy model fields into ContentValues and insert or update
 * rows, mostly inside a transaction that keeps the changes only if setTransactionSuccessful is
 * reached. Readers build a SELECT string, walk the cursor and map columns to setters by position,
 * so column order in the create strings is part of the contract. Songs are matched across tables
 * by file path: the selected-songs table, playlist membership rows and the per-song update methods
 * all look songs up by songPath. Most methods open the database through getWritableDatabase, do
 * one unit of work and close it before returning. createDefaultPlaylists seeds the four rows that
 * getCustomPlaylists later skips by id.
 */
package com.zenlarel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenlarel.model.AddSongToPlaylistModel;
import com.zenlarel.model.AlbumModel;
import com.zenlarel.model.ArtistModel;
import com.zenlarel.model.PlaylistModel;
import com.zenlarel.model.SongModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * SQLiteOpenHelper subclass: the framework calls onCreate the first time a missing database file
 * is opened, and onUpgrade when the stored version is lower than the version given to the
 * constructor.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Opens the app's fixed database file at DATABASE_VERSION, so an older file on the device is
	 * brought up to date through onUpgrade on first open.
	 */
	public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
    }

	/**
	 * Lets the caller choose file name, cursor factory and version; the same create strings and
	 * upgrade steps apply to whatever file this opens.
	 */
	public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// dbname
	private static final String DATABASE_NAME = "musicplayeritbuilds";
	// database version
	private static final int DATABASE_VERSION = 2;
	// table names
	private static final String TABLE_SONGS = "songs";
	/**
	 * Second song list with exactly the same columns as the songs table; it is filled by
	 * addSelectedSongs, searched by getSelectedSongByNameOrPartOfName and cleared by
	 * deleteAllSelectedSongs.
	 */
	private static final String TABLE_SELECTED_SONGS = "selectedsongs";
	private static final String TABLE_ALBUMS = "albums";
	private static final String TABLE_ARTISTS = "artists";
	private static final String TABLE_PLAYLISTS = "playlists";
	/**
	 * Membership table linking playlists to songs; a row holds a playlist _id and a song path, not
	 * a song _id, so membership survives songs being deleted and re-inserted with the same path.
	 */
	private static final String TABLE_PLAYLISTS_SONGS = "playlistssongs";
	// id column
	private static final String KEY_SONG_ID = "_id";
	/**
	 * All tables share the column name _id; declared INTEGER PRIMARY KEY it becomes the SQLite
	 * rowid, so inserts that leave it out get the next free rowid.
	 */
	private static final String KEY_ALBUM_ID = "_id";
	private static final String KEY_ARTIST_ID = "_id";
	private static final String KEY_PLAYLIST_ID = "_id";
	private static final String KEY_PLAYLISTSSONGS_ID = "_id";
	// song table columns:
	private static final String KEY_SONG_PATH = "songPath";
	private static final String KEY_SONG_TITLE = "songTitle";
	private static final String KEY_SONG_ARTIST = "songArtist";
	private static final String KEY_SONG_DURATION = "songDuration";
	/**
	 * Filled from getDurationInt and used only as the ORDER BY key for the duration sort modes;
	 * the readable duration goes in songDuration.
	 */
	private static final String KEY_SONG_DURATION_INT = "songDurationInt";
	private static final String KEY_SONG_TRACK_NUMBER = "songTrackNumber";
	private static final String KEY_SONG_COMPOSER = "songComposer";
	private static final String KEY_SONG_ALBUM = "songAlbum";
	/**
	 * Written as 1 or 0 by every song writer here; readers treat only the value 1 as a favorite,
	 * and the favorite queries filter on = 1.
	 */
	private static final String KEY_SONG_IS_IN_FAVORITES = "songIsInFavorites";
	/**
	 * Raised by one per call to incrementSongsPlayCounter; getMostPlayedSongs orders on it
	 * descending.
	 */
	private static final String KEY_SONG_PLAYED_COUNT = "songPlayedCount";
	/**
	 * Written by addNowPlayDate as text in the form yyyy-MM-dd HH:mm:ss; getRecentPlayedSongs and
	 * getAllRecentAlbums sort on this text.
	 */
	private static final String KEY_SONG_DATE_PLAYED = "songDatePlayed";
	/**
	 * Copied as given from SongModel.getDateAdded; getRecentlyAddedPlaylist sorts on its text, so
	 * the order is only as good as the string format the caller supplies.
	 */
	private static final String KEY_SONG_DATE_ADDED = "songDateAdded";
	/**
	 * Added to older databases by the version 2 upgrade; it is the last column both in the create
	 * string and after ALTER TABLE ADD COLUMN, so readers find it at index 13 either way.
	 */
	private static final String KEY_SONG_ALBUM_ART_PATH = "songAlbumArtPath";
	// albums table columns
	private static final String KEY_ALBUM_PATH = "albumPath";
	private static final String KEY_ALBUM_TITLE = "albumTitle";
	private static final String KEY_ALBUM_ARTIST = "albumArtist";
	private static final String KEY_ALBUM_LENGTH = "albumLength";
	/**
	 * Read back by no mapper here (index 5 is skipped); it serves only as the sort key for the
	 * duration mode in getAllAlbumsByArtist.
	 */
	private static final String KEY_ALBUM_LENGTH_INT = "albumLengthInt";
	/**
	 * Last album column, read at index 6 by every album mapper; on upgraded databases it is also
	 * appended last by the version 2 ALTER.
	 */
	private static final String KEY_ALBUM_ALBUM_ART_PATH = "albumAlbumArtPath";
	// artists table columns
	private static final String KEY_ARTIST_PATH = "artistPath";
	/**
	 * getAllArtists orders on this column and getArtistByNameOrPartOfName searches it with LIKE.
	 */
	private static final String KEY_ARTIST_TITLE = "artistTitle";
	// playlists table columns
	private static final String KEY_PLAYLIST_NAME = "playlistName";
	private static final String KEY_PLAYLIST_DESC = "playlistDesc";
	// playlistssongs table columns
	private static final String KEY_PLAYLISTSSONGS_PLAYLISTS_ID = "playlistssongsplaylistid";
	/**
	 * Compared by plain equality in removeAbsoluteSongs, addSongToPlaylist and
	 * getUsersPlaylistSongs, so a path must match the songs table byte for byte to be found.
	 */
	private static final String KEY_PLAYLISTSSONGS_SONG_PATH = "playlistssongssongpath";
	// creation strings
	String CREATE_SONG_TABLE = "CREATE TABLE " + TABLE_SONGS + " (" + KEY_SONG_ID + " INTEGER PRIMARY KEY," + KEY_SONG_PATH
			+ " TEXT," + KEY_SONG_TITLE + " TEXT," + KEY_SONG_ARTIST + " TEXT," + KEY_SONG_DURATION + " TEXT,"
			+ KEY_SONG_DURATION_INT + " TEXT," + KEY_SONG_TRACK_NUMBER + " TEXT," + KEY_SONG_COMPOSER + " TEXT," + KEY_SONG_ALBUM
			+ " TEXT, " + KEY_SONG_IS_IN_FAVORITES + " INTEGER, " + KEY_SONG_PLAYED_COUNT + " INTEGER, "
			+ KEY_SONG_DATE_PLAYED + " TEXT, " + KEY_SONG_DATE_ADDED + " TEXT, " + KEY_SONG_ALBUM_ART_PATH + " TEXT )";

	/**
	 * Same column list and order as the songs table, so the same positional reads (path at 1
	 * through art path at 13) work on rows from either table.
	 */
	String CREATE_SELECTED_SONGS_TABLE = "CREATE TABLE " + TABLE_SELECTED_SONGS + " (" + KEY_SONG_ID
			+ " INTEGER PRIMARY KEY," + KEY_SONG_PATH + " TEXT," + KEY_SONG_TITLE + " TEXT," + KEY_SONG_ARTIST + " TEXT,"
			+ KEY_SONG_DURATION + " TEXT," + KEY_SONG_DURATION_INT + " TEXT," + KEY_SONG_TRACK_NUMBER + " TEXT,"
			+ KEY_SONG_COMPOSER + " TEXT," + KEY_SONG_ALBUM + " TEXT, " + KEY_SONG_IS_IN_FAVORITES + " INTEGER, "
			+ KEY_SONG_PLAYED_COUNT + " INTEGER, " + KEY_SONG_DATE_PLAYED + " TEXT, " + KEY_SONG_DATE_ADDED + " TEXT, "
			+ KEY_SONG_ALBUM_ART_PATH + " TEXT )";

	/**
	 * Column order fixes the indices album readers use: 0 id, 1 path, 2 title, 3 artist, 4 length,
	 * 5 length as int, 6 album art path.
	 */
	String CREATE_ALBUMS_TABLE = "CREATE TABLE " + TABLE_ALBUMS + " (" + KEY_ALBUM_ID + " INTEGER PRIMARY KEY,"
			+ KEY_ALBUM_PATH + " TEXT," + KEY_ALBUM_TITLE + " TEXT," + KEY_ALBUM_ARTIST + " TEXT," + KEY_ALBUM_LENGTH
			+ " TEXT," + KEY_ALBUM_LENGTH_INT + " TEXT, " + KEY_ALBUM_ALBUM_ART_PATH + " TEXT )";

	/**
	 * Artist readers take path from index 1 and title from index 2.
	 */
	String CREATE_ARTIST_TABLE = "CREATE TABLE " + TABLE_ARTISTS + " (" + KEY_ARTIST_ID + " INTEGER PRIMARY KEY,"
			+ KEY_ARTIST_PATH + " TEXT," + KEY_ARTIST_TITLE + " TEXT )";

	/**
	 * Playlist readers take id from index 0, name from 1 and description from 2.
	 */
	String CREATE_PLAYLISTS_TABLE = "CREATE TABLE " + TABLE_PLAYLISTS + " (" + KEY_PLAYLIST_ID + " INTEGER PRIMARY KEY,"
			+ KEY_PLAYLIST_NAME + " TEXT," + KEY_PLAYLIST_DESC + " TEXT )";

	/**
	 * Membership readers take the song path from index 2; index 1 is the owning playlist's _id.
	 */
	String CREATE_PLAYLISTS_SONGS_TABLE = "CREATE TABLE " + TABLE_PLAYLISTS_SONGS + " (" + KEY_PLAYLISTSSONGS_ID
			+ " INTEGER PRIMARY KEY," + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " INTEGER," + KEY_PLAYLISTSSONGS_SONG_PATH + " TEXT )";
	//alter statements for DATABASE VERSION 2
	String ALTER_SONGS_TABLE_DB_VR_2 = "ALTER TABLE " + TABLE_SONGS + " ADD COLUMN " + KEY_SONG_ALBUM_ART_PATH + " TEXT";
	/**
	 * Applied together with the songs ALTER when upgrading from version 1; existing rows get NULL
	 * in the new column, which getString hands back as null.
	 */
	String ALTER_SELECTED_SONGS_TABLE_DB_VR_2 = "ALTER TABLE " + TABLE_SELECTED_SONGS + " ADD COLUMN " + KEY_SONG_ALBUM_ART_PATH + " TEXT";
	/**
	 * Brings the albums table of a version 1 database to the same shape onCreate builds, so index
	 * 6 exists for the album readers.
	 */
	String ALTER_ALBUM_TABLE_DB_VR_2 = "ALTER TABLE " + TABLE_ALBUMS + " ADD COLUMN " + KEY_ALBUM_ALBUM_ART_PATH + " TEXT";
	/**
	 * Runs only when no database file exists; it builds the version 2 schema directly, art-path
	 * columns included, so new installs skip the ALTER statements, which SQLite would reject as
	 * duplicate columns here.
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
	 * Receives the stored version and the requested one; the oldVersion < 2 branch adds the three
	 * art-path columns, so a version 1 file going to 2 runs all three ALTERs while a file already
	 * at 2 runs none.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logs both version numbers at error level on every upgrade, whatever the branch taken.
		Log.e("DB onUpgrade:", "odl" + oldVersion + " new" + newVersion);
		if (oldVersion < 2) {
			db.execSQL(ALTER_SONGS_TABLE_DB_VR_2);
			db.execSQL(ALTER_SELECTED_SONGS_TABLE_DB_VR_2);
			db.execSQL(ALTER_ALBUM_TABLE_DB_VR_2);
		}
	}


	/**
	 * Inserts one songs row per model inside a single transaction, committed once after the loop.
	 * There is no duplicate check, so adding the same path twice yields two rows with different
	 * _id values. SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
	 * so such a row is skipped while the rest still commit; an exception that does escape the loop
	 * leaves setTransactionSuccessful unreached and nothing is kept. An empty list commits an
	 * empty transaction.
	 */
	public void addSongs(ArrayList<SongModel> sm) {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			for (SongModel songModel : sm) {
				ContentValues values = new ContentValues();
				values.put(KEY_SONG_PATH, songModel.getSongPath()); // song path
				values.put(KEY_SONG_TITLE, songModel.getTitle()); // song title
				values.put(KEY_SONG_ARTIST, songModel.getArtist()); // song artist
				values.put(KEY_SONG_DURATION, songModel.getDuration()); // song
																		// duration
				values.put(KEY_SONG_DURATION_INT, songModel.getDurationInt()); // song
																				// duration
																				// in
																				// int
				values.put(KEY_SONG_TRACK_NUMBER, songModel.getTrackNumber()); // song
																				// track
																				// number
				values.put(KEY_SONG_COMPOSER, songModel.getComposer()); // song
																		// composer
				values.put(KEY_SONG_ALBUM, songModel.getAlbum()); // song album
				// SQLite has no boolean type, so the flag is stored as 1 or 0 and readers compare
				// getInt(9) with 1.
				values.put(KEY_SONG_IS_IN_FAVORITES, (songModel.isInFavorites() ? 1 : 0)); // is
																							// song
																							// in
																							// favorites
																							// true/false
				values.put(KEY_SONG_PLAYED_COUNT, songModel.getPlayedCount()); // song
																				// played
																				// count
				values.put(KEY_SONG_DATE_PLAYED, songModel.getDatePlayed()); // song
																				// date
																				// played
				values.put(KEY_SONG_DATE_ADDED, songModel.getDateAdded()); // song
																				// date
																				// added
				values.put(KEY_SONG_ALBUM_ART_PATH, songModel.getAlbumArtLocal());//song album art path
				// The returned rowid is not kept; callers that need a song later look it up by
				// path.
				database.insert(TABLE_SONGS, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		// The database is closed only after endTransaction has run, so the commit or rollback has
		// finished first.
		database.close();
	}

	/**
	 * Deletes every row carrying each given path from songs, selected songs and playlist
	 * membership, all in one transaction, so a removed song does not linger in a playlist.
	 * sqlEscapeString wraps the path in single quotes and doubles any quote inside it, so a path
	 * such as it's.mp3 becomes 'it''s.mp3'. Paths with no matching rows delete nothing; an empty
	 * list commits an empty transaction.
	 */
	public void removeAbsoluteSongs (ArrayList<String> songPaths) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			 db.beginTransaction();
			for (String path : songPaths) {
				db.delete(TABLE_SONGS, KEY_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(path), null);
				db.delete(TABLE_SELECTED_SONGS, KEY_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(path), null);
				db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_SONG_PATH + "=" + DatabaseUtils.sqlEscapeString(path), null);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Appends the given models to the selected-songs table with the same column mapping as
	 * addSongs; rows already there are kept, since clearing them is deleteAllSelectedSongs's job.
	 */
	public void addSelectedSongs(ArrayList<SongModel> sm) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.beginTransaction();
			for (SongModel songModel : sm) {
				ContentValues values = new ContentValues();
				values.put(KEY_SONG_PATH, songModel.getSongPath()); // song path
				values.put(KEY_SONG_TITLE, songModel.getTitle()); // song title
				values.put(KEY_SONG_ARTIST, songModel.getArtist()); // song
																	// artist
				values.put(KEY_SONG_DURATION, songModel.getDuration()); // song
																		// duration
				values.put(KEY_SONG_DURATION_INT, songModel.getDurationInt()); // song
																				// duration
																				// in
																				// int
				values.put(KEY_SONG_TRACK_NUMBER, songModel.getTrackNumber()); // song
																				// track
																				// number
				values.put(KEY_SONG_COMPOSER, songModel.getComposer()); // song
																		// composer
				values.put(KEY_SONG_ALBUM, songModel.getAlbum()); // song
																	// album
				values.put(KEY_SONG_IS_IN_FAVORITES, (songModel.isInFavorites()?1:0)); // is
																							// song
																							// in
																							// favorites
																							// true/false
				values.put(KEY_SONG_PLAYED_COUNT, songModel.getPlayedCount()); // song
																				// played
																				// count
				values.put(KEY_SONG_DATE_PLAYED, songModel.getDatePlayed()); // song
																				// date
																				// played
				values.put(KEY_SONG_DATE_ADDED, songModel.getDateAdded()); // song
																			// date
																			// added
				values.put(KEY_SONG_ALBUM_ART_PATH, songModel.getAlbumArtLocal());//song album art path
				// As in addSongs, a row that fails to insert yields -1 here and the loop goes on.
				database.insert(TABLE_SELECTED_SONGS, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Rewrites title, artist, album and album art path for each model, leaving play count,
	 * favorites and dates as stored. For each model it fetches the _id of the first row the path
	 * query returns and updates by that id, so if several rows share a path only one of them
	 * changes. A path with no row makes getInt on the empty cursor throw; the catch prints it,
	 * setTransactionSuccessful is skipped and the whole batch rolls back, including models updated
	 * earlier in the loop.
	 */
	public void updateSongs(ArrayList<SongModel> sm) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.beginTransaction();
			for (SongModel songModel : sm) {
				ContentValues values = new ContentValues();
				values.put(KEY_SONG_TITLE, songModel.getTitle()); // song title
				values.put(KEY_SONG_ARTIST, songModel.getArtist()); // song artist
				values.put(KEY_SONG_ALBUM, songModel.getAlbum()); // song album
				values.put(KEY_SONG_ALBUM_ART_PATH, songModel.getAlbumArtLocal());//song album art path
				Cursor cursor = database.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE "
						+ KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(songModel.getSongPath()), null);
				// moveToFirst positions on the first match; when there is none, the following
				// getInt throws and control goes to the catch.
				cursor.moveToFirst();
				int albumId = cursor.getInt(0);
				cursor.close();
				database.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(albumId)});
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Copies only the favorite flag of sm into its songs row and, when changeSelectedSongsTable is
	 * true, into its selected-songs row as well, each found by path. Both updates share one
	 * transaction: if either lookup finds no row, getInt throws, the catch logs the message and
	 * neither change is kept. Example: sm in favorites with the flag set true writes
	 * songIsInFavorites = 1 to both rows.
	 */
	public void changeSong(SongModel sm, boolean changeSelectedSongsTable) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.beginTransaction();
				ContentValues values = new ContentValues();
				values.put(KEY_SONG_IS_IN_FAVORITES, (sm.isInFavorites() ? 1 : 0)); // is
																				// song
																				// in
																				// favorites
																				// true/false
			Cursor cursor = database.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(sm.getSongPath()), null);
			cursor.moveToFirst();
			int albumId = cursor.getInt(0);
			cursor.close();
			// The selected-songs row is updated before the songs row, but since both sit in one
			// transaction the committed result does not depend on that order.
			if (changeSelectedSongsTable) {
				cursor = database.rawQuery("SELECT " + KEY_SONG_ID + " FROM " + TABLE_SELECTED_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(sm.getSongPath()), null);
				cursor.moveToFirst();
				int selectedAlbumId = cursor.getInt(0);
				cursor.close();
				database.update(TABLE_SELECTED_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(selectedAlbumId)});
			}
			database.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[]{String.valueOf(albumId)});
			database.setTransactionSuccessful();
		} catch (Exception e){
			Log.e("Database Handler", "Failed to change song: " + e.getMessage());
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		database.close();
	}


	/**
	 * Inserts one albums row per model in one transaction; titles are not checked for duplicates,
	 * and getAllAlbumByTitle keeps the last of several same-title rows.
	 */
	public void addAlbums(ArrayList<AlbumModel> album) {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			for (AlbumModel albumModel : album) {
				ContentValues values = new ContentValues();
				values.put(KEY_ALBUM_PATH, albumModel.getPath());
				values.put(KEY_ALBUM_TITLE, albumModel.getTitle());
				values.put(KEY_ALBUM_ARTIST, albumModel.getArtist());
				values.put(KEY_ALBUM_LENGTH, albumModel.getLength());
				values.put(KEY_ALBUM_LENGTH_INT, albumModel.getLengthInt());
				values.put(KEY_ALBUM_ALBUM_ART_PATH, albumModel.getAlbumArtPath());
				database.insert(TABLE_ALBUMS, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Inserts one artists row per model in one transaction with only path and title; repeated
	 * names produce repeated rows.
	 */
	public void addArtists(ArrayList<ArtistModel> artist) {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			for (ArtistModel artistModel : artist) {
				ContentValues values = new ContentValues();
				values.put(KEY_ARTIST_PATH, artistModel.getPath());
				values.put(KEY_ARTIST_TITLE, artistModel.getTitle());
				database.insert(TABLE_ARTISTS, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Counts rows by running SELECT * and reading the cursor's row count; an empty table gives 0.
	 */
	public int getNumberOfSongs() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SONGS, null);
		int num = cursor.getCount();
		cursor.close();
		db.close();
		return num;
	}

	/**
	 * Same counting approach on the selected-songs table.
	 */
	public int getNumberOfSelectedSongs() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_SELECTED_SONGS, null);
		int num = cursor.getCount();
		cursor.close();
		db.close();
		return num;
	}

	/**
	 * Same counting approach on the albums table.
	 */
	public int getNumberOfAlbums() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ALBUMS, null);
		int num = cursor.getCount();
		cursor.close();
		db.close();
		return num;
	}

	/**
	 * Same counting approach on the artists table.
	 */
	public int getNumberOfArtists() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ARTISTS, null);
		int num = cursor.getCount();
		cursor.close();
		db.close();
		return num;
	}

	/**
	 * Counts every playlist row, the four defaults included once createDefaultPlaylists has run.
	 */
	public int getNumberOfPlaylists() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PLAYLISTS, null);
		int num = cursor.getCount();
		cursor.close();
		db.close();
		return num;
	}

	/**
	 * Maps a sort-mode key to an ORDER BY column, then turns each row into a SongModel by
	 * position; the _id at index 0 is not copied. A null key is treated as by-title, the four
	 * known keys pick artist, title, album or duration, and any other string returns rows in
	 * SQLite's scan order. Example: songsortmodebyalbum sorts on songAlbum.
	 */
	public ArrayList<SongModel> getSongsSortedBy(String sortMode) {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		if (sortMode == null)
			sortMode = "songsortmodebytitle";
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery;
		// A switch on a String compares with equals, so a key must match exactly, including case,
		// to pick a sort column.
		switch (sortMode) {
		case "songsortmodebyartist":
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_ARTIST;
			break;
		case "songsortmodebytitle":
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_TITLE;
			break;
		case "songsortmodebyalbum":
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_ALBUM;
			break;
		case "songsortmodebyduration":
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DURATION_INT;
			break;
		default:
			selectQuery = "SELECT * FROM " + TABLE_SONGS;
		}
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			// moveToFirst returns false on an empty result, so the do-while body is skipped and an
			// empty list, not null, is returned.
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					// Only a stored 1 reads as a favorite; any other value gives false.
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Returns every songs row in SQLite's scan order, since the query has no ORDER BY.
	 */
	public ArrayList<SongModel> getAllSongs() {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}
	
	/**
	 * Finds a song whose path contains songName anywhere and returns the first row the query
	 * yields, or null when none matches. SQLite LIKE ignores case for ASCII letters, and a % or _
	 * inside songName acts as a wildcard, so a_b also matches axb.
	 */
	public SongModel getSongByNameInPath(String songName) {
		SongModel sm = null;
		SQLiteDatabase database = this.getWritableDatabase();
		// sqlEscapeString quotes the whole pattern, surrounding % signs included, so they remain
		// wildcards inside the SQL literal.
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " LIKE " + DatabaseUtils.sqlEscapeString("%"+songName+"%");
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
					sm = new SongModel();
					sm.setSongPath(cursor.getString(1));
					sm.setTitle(cursor.getString(2));
					sm.setArtist(cursor.getString(3));
					sm.setDuration(cursor.getString(4));
					sm.setDurationInt(cursor.getString(5));
					sm.setTrackNumber(cursor.getString(6));
					sm.setComposer(cursor.getString(7));
					sm.setAlbum(cursor.getString(8));
					sm.setIsInFavorites((cursor.getInt(9) == 1));
					sm.setPlayedCount(cursor.getInt(10));
					sm.setDatePlayed(cursor.getString(11));
					sm.setDateAdded(cursor.getString(12));
					sm.setAlbumArtLocal(cursor.getString(13));
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}
	
	/**
	 * Returns every song whose title contains name; an empty name gives the pattern %%, which
	 * matches any non-null title.
	 */
	public ArrayList<SongModel> getSongByNameOrPartOfName(String name) {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_TITLE + " LIKE "
				+ DatabaseUtils.sqlEscapeString('%' + name + '%');
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Same title substring search as getSongByNameOrPartOfName, run on the selected-songs table
	 * instead.
	 */
	public ArrayList<SongModel> getSelectedSongByNameOrPartOfName(String name) {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SELECTED_SONGS + " WHERE " + KEY_SONG_TITLE + " LIKE "
				+ DatabaseUtils.sqlEscapeString('%' + name + '%');
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}
	
	/**
	 * Exact, case-sensitive path match, unlike the LIKE searches; returns the first matching row
	 * or null when the path is not stored.
	 */
	public SongModel getSongByPath(String path) {
		SongModel sm = null;
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(path);
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
					sm = new SongModel();
					sm.setSongPath(cursor.getString(1));
					sm.setTitle(cursor.getString(2));
					sm.setArtist(cursor.getString(3));
					sm.setDuration(cursor.getString(4));
					sm.setDurationInt(cursor.getString(5));
					sm.setTrackNumber(cursor.getString(6));
					sm.setComposer(cursor.getString(7));
					sm.setAlbum(cursor.getString(8));
					sm.setIsInFavorites((cursor.getInt(9) == 1));
					sm.setPlayedCount(cursor.getInt(10));
					sm.setDatePlayed(cursor.getString(11));
					sm.setDateAdded(cursor.getString(12));
					sm.setAlbumArtLocal(cursor.getString(13));
				}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}
	
	/**
	 * Reads every songs row into AddSongToPlaylistModel objects with the same positional mapping
	 * used for SongModel.
	 */
	public ArrayList<AddSongToPlaylistModel> getAllSongsPlaylistModel() {
		ArrayList<AddSongToPlaylistModel> sm = new ArrayList<AddSongToPlaylistModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					AddSongToPlaylistModel temp = new AddSongToPlaylistModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Returns every selected-songs row as a SongModel, in scan order.
	 */
	public ArrayList<SongModel> getAllSelectedSongs() {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SELECTED_SONGS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Clears only the songs table; selected songs and playlist membership rows for those paths
	 * stay in place.
	 */
	public void deleteAllSongs() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SONGS, null, null);
		db.close();
	}

	/**
	 * Clears only the selected-songs table.
	 */
	public void deleteAllSelectedSongs() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SELECTED_SONGS, null, null);
		db.close();
	}

	/**
	 * Clears only the albums table.
	 */
	public void deletaAllAlbums() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_ALBUMS, null, null);
		db.close();
	}

	/**
	 * Clears albums and artists together in one transaction, so both are emptied or neither is;
	 * songs, selected songs and playlists are left untouched.
	 */
	public void deleteAllTablesData() {
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		try {
			database.delete(TABLE_ALBUMS, null, null);
			database.delete(TABLE_ARTISTS, null, null);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Maps each album row by position: id from 0, then path, title, artist and length from 1 to 4
	 * and art path from 6, skipping the length-as-int column at 5.
	 */
	public ArrayList<AlbumModel> getAllAlbums() {
		ArrayList<AlbumModel> am = new ArrayList<AlbumModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_ALBUMS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					AlbumModel temp = new AlbumModel();
					temp.setId(cursor.getInt(0));
					temp.setPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setLength(cursor.getString(4));
					temp.setAlbumArtPath(cursor.getString(6));
					am.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return am;
	}
	
	/**
	 * Substring search on album title with LIKE, so matching ignores ASCII case and treats % or _
	 * in term as wildcards.
	 */
	public ArrayList<AlbumModel> getAlbumsBySearchTerm(String term) {
		ArrayList<AlbumModel> am = new ArrayList<AlbumModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE +
								" LIKE " + DatabaseUtils.sqlEscapeString("%" + term + "%");
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					AlbumModel temp = new AlbumModel();
					temp.setId(cursor.getInt(0));
					temp.setPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setLength(cursor.getString(4));
					temp.setAlbumArtPath(cursor.getString(6));
					am.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return am;
	}

	/**
	 * LIKE without added wildcards behaves as an ASCII case-insensitive equality, so abbey road
	 * matches Abbey Road, unless albumName itself contains % or _.
	 */
	public ArrayList<AlbumModel> getAlbumsByName(String albumName) {
		ArrayList<AlbumModel> am = new ArrayList<AlbumModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE + " LIKE "
				+ DatabaseUtils.sqlEscapeString(albumName);
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					AlbumModel temp = new AlbumModel();
					temp.setId(cursor.getInt(0));
					temp.setPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setLength(cursor.getString(4));
					temp.setAlbumArtPath(cursor.getString(6));
					am.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return am;
	}

	/**
	 * Works in two phases: album names are collected from up to 50 most recently played songs,
	 * then each name is looked up in the albums table. A HashSet holds the names, so 50 songs from
	 * two albums give two names, but its iteration order follows hashing, not play time. Every
	 * album row whose title equals a name is added, so several rows with one title all appear.
	 */
	public ArrayList<AlbumModel> getAllRecentAlbums() {
		ArrayList<AlbumModel> am = new ArrayList<AlbumModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		Set<String> recentAlbumNames = new HashSet<String>();
		// DESC puts the largest date strings first; songs never played hold NULL, which SQLite
		// sorts below any text and so places last here.
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_PLAYED + " DESC LIMIT 50";
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					recentAlbumNames.add(cursor.getString(8));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		// counter is raised before the check, so the loop queries at most six names: with nine
		// names, names one to six are looked up and the seventh iteration breaks.
		int counter = 0;
		for (String temp : recentAlbumNames) {
			counter++;
			if (counter == 7)
				break;
			// Each name opens and closes the database for its own query.
			SQLiteDatabase db = this.getWritableDatabase();
			String q = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE + " = "
					+ DatabaseUtils.sqlEscapeString(temp);
			Cursor cursor2 = db.rawQuery(q, null);
			try {
				if (cursor2.moveToFirst()) {
					do {
						AlbumModel tempModel = new AlbumModel();
						tempModel.setId(cursor2.getInt(0));
						tempModel.setPath(cursor2.getString(1));
						tempModel.setTitle(cursor2.getString(2));
						tempModel.setArtist(cursor2.getString(3));
						tempModel.setLength(cursor2.getString(4));
						tempModel.setAlbumArtPath(cursor2.getString(6));
						am.add(tempModel);
					} while (cursor2.moveToNext());
				}
			} finally {
				cursor2.close();
			}
			db.close();
		}
		return am;
	}

	/**
	 * Picks the order from sortMode: null becomes by-title, albumsortmodebyartist and
	 * albumsortmodebytitle add ORDER BY, and any other key keeps the unsorted query. The two if
	 * statements test different keys, so at most one replaces selectQuery.
	 */
	public ArrayList<AlbumModel> getAlbumsSortedBy(String sortMode) {
		ArrayList<AlbumModel> albums = new ArrayList<AlbumModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		if (sortMode == null)
			sortMode = "albumsortmodebytitle";
		String selectQuery = "SELECT * FROM " + TABLE_ALBUMS;
		if (sortMode.equals("albumsortmodebyartist")) {
			selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " ORDER BY " + KEY_ALBUM_ARTIST;
		}
		if (sortMode.equals("albumsortmodebytitle")) {
			selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " ORDER BY " + KEY_ALBUM_TITLE;
		}
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					AlbumModel temp = new AlbumModel();
					temp.setPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setLength(cursor.getString(4));
					temp.setAlbumArtPath(cursor.getString(6));
					albums.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return albums;
	}

	/**
	 * Returns every artist ordered by title, mapping path from index 1 and title from index 2.
	 */
	public ArrayList<ArtistModel> getAllArtists() {
		ArrayList<ArtistModel> am = new ArrayList<ArtistModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_ARTISTS + " ORDER BY " + KEY_ARTIST_TITLE;
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					ArtistModel temp = new ArtistModel();
					temp.setPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					am.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return am;
	}
	
	/**
	 * Artist-name substring search with LIKE; an empty name matches every non-null title.
	 */
	public ArrayList<ArtistModel> getArtistByNameOrPartOfName(String name) {
		ArrayList<ArtistModel> am = new ArrayList<ArtistModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_ARTISTS + " WHERE " + KEY_ARTIST_TITLE + " LIKE "
				+ DatabaseUtils.sqlEscapeString('%' + name + '%');
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					ArtistModel temp = new ArtistModel();
					temp.setPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					am.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return am;
	}

	/**
	 * Exact match on the album column of songs; no ORDER BY is given, so rows are not arranged by
	 * track number.
	 */
	public ArrayList<SongModel> getAllAlbumSongs(String album) {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ALBUM + "=" + DatabaseUtils.sqlEscapeString(album);
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * selectQuery starts as the artist filter with no order and is replaced when sortMode is one
	 * of the three known keys; null is treated as by-title, and an unknown key keeps the unsorted
	 * query. Example: artistsongssortbyalbum orders the artist's songs by songAlbum.
	 */
	public ArrayList<SongModel> getAllSongsByArtist(String artist, String sortMode) {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist);
		if (sortMode == null) sortMode = "artistsongssortbytitle";
		switch (sortMode) {
		case "artistsongssortbytitle" :
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_SONG_TITLE;
			break;
		case "artistsongssortbyalbum" :
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_SONG_ALBUM;
			break;
		case "artistsongssortbyduration" :
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_SONG_DURATION_INT;
			break;
		}
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Filters albums by exact artist; null sortMode becomes the by-title key as spelled here, the
	 * duration key orders on albumLengthInt, and any other key keeps the unsorted query.
	 */
	public ArrayList<AlbumModel> getAllAlbumsByArtist(String artist, String sortMode) {
		ArrayList<AlbumModel> am = new ArrayList<AlbumModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist);
		if (sortMode == null) sortMode = "artistalbumssotrtbytitle";
		switch (sortMode) {
		case "artistalbumssotrtbytitle" :
			selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_ALBUM_TITLE;
			break;
		case "artistalbumssortbyduration" :
			selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_ARTIST + "=" + DatabaseUtils.sqlEscapeString(artist) + " ORDER BY " + KEY_ALBUM_LENGTH_INT;
			break;
		}
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					AlbumModel temp = new AlbumModel();
					temp.setPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setLength(cursor.getString(4));
					temp.setAlbumArtPath(cursor.getString(6));
					am.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return am;
	}

	/**
	 * Returns a new AlbumModel even when no title matches, so callers get an empty model rather
	 * than null. The loop writes every matching row into that one object, so with several
	 * same-title rows the last row's values remain.
	 */
	public AlbumModel getAllAlbumByTitle(String title) {
		AlbumModel am = new AlbumModel();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_ALBUMS + " WHERE " + KEY_ALBUM_TITLE + "= " + DatabaseUtils.sqlEscapeString(title);
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					am.setId(cursor.getInt(0));
					am.setPath(cursor.getString(1));
					am.setTitle(cursor.getString(2));
					am.setArtist(cursor.getString(3));
					am.setLength(cursor.getString(4));
					am.setAlbumArtPath(cursor.getString(6));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return am;
	}

	/**
	 * Inserts four default playlists, but only when the playlists table has no rows, so calls
	 * after the first add nothing. On an empty table SQLite gives the inserted rows rowids 1 to 4
	 * in insert order, which is what getCustomPlaylists's id > 4 test counts on.
	 */
	public void createDefaultPlaylists() {
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		// getCount runs the query; any existing row, default or custom, skips the seeding.
		if (cursor.getCount() == 0) {
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put(KEY_PLAYLIST_NAME, "Favorite songs");
				values.put(KEY_PLAYLIST_DESC, "Songs you like the most.");
				db.insert(TABLE_PLAYLISTS, null, values);
				values = new ContentValues();
				values.put(KEY_PLAYLIST_NAME, "Most played songs");
				values.put(KEY_PLAYLIST_DESC, "Songs you listen the most.");
				db.insert(TABLE_PLAYLISTS, null, values);
				values = new ContentValues();
				values.put(KEY_PLAYLIST_NAME, "Recently played");
				values.put(KEY_PLAYLIST_DESC, "Songs you were listening recently.");
				db.insert(TABLE_PLAYLISTS, null, values);
				values = new ContentValues();
				values.put(KEY_PLAYLIST_NAME, "Recently added");
				values.put(KEY_PLAYLIST_DESC, "Songs recently added to device.");
				db.insert(TABLE_PLAYLISTS, null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	/**
	 * Returns every playlist, defaults included, as id, name and description.
	 */
	public ArrayList<PlaylistModel> getAllPlaylists() {
		ArrayList<PlaylistModel> pm = new ArrayList<PlaylistModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					PlaylistModel temp = new PlaylistModel();
					temp.setId(cursor.getInt(0));
					temp.setName(cursor.getString(1));
					temp.setDescription(cursor.getString(2));
					pm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return pm;
	}

	/**
	 * Returns only playlists whose id is above 4. Example: ids 1 to 6 stored gives the playlists
	 * with ids 5 and 6.
	 */
	public ArrayList<PlaylistModel> getCustomPlaylists() {
		ArrayList<PlaylistModel> pm = new ArrayList<PlaylistModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					// A model is created for each row, but only rows passing the id test are
					// filled and added.
					PlaylistModel temp = new PlaylistModel();
					// the first four ids belong to the default playlists
					if (cursor.getInt(0) > 4) {
						temp.setId(cursor.getInt(0));
						temp.setName(cursor.getString(1));
						temp.setDescription(cursor.getString(2));
						pm.add(temp);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return pm;
	}

	/**
	 * Returns up to 50 songs ordered by the text of songDateAdded, largest first.
	 */
	public ArrayList<SongModel> getRecentlyAddedPlaylist() {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_ADDED + " DESC LIMIT 50";
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Returns songs with the favorite flag equal to 1, in scan order.
	 */
	public ArrayList<SongModel> getFavoriteSongs() {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_IS_IN_FAVORITES + " = 1";
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Same filter as getFavoriteSongs with a chosen order; null sortMode becomes by-artist, unlike
	 * getSongsSortedBy, whose null default is by-title. The four keys are the same strings
	 * getSongsSortedBy accepts.
	 */
	public ArrayList<SongModel> getFavoriteSongsSorted(String sortMode) {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "";
		if (sortMode == null) sortMode = "songsortmodebyartist";
		switch (sortMode) {
		case "songsortmodebytitle" :
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_IS_IN_FAVORITES + " = 1 ORDER BY " + KEY_SONG_TITLE;
			break;
		case "songsortmodebyartist" :
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_IS_IN_FAVORITES + " = 1 ORDER BY " + KEY_SONG_ARTIST;
			break;
		case "songsortmodebyalbum" :
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_IS_IN_FAVORITES + " = 1 ORDER BY " + KEY_SONG_ALBUM;
			break;
		case "songsortmodebyduration" :
			selectQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_IS_IN_FAVORITES + " = 1 ORDER BY " + KEY_SONG_DURATION_INT;
			break;
		}
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Returns the 50 songs with the highest play count, largest first; songs tied on count come
	 * back in no fixed order.
	 */
	public ArrayList<SongModel> getMostPlayedSongs() {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_PLAYED_COUNT + " DESC LIMIT 50";
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * Returns up to 50 songs by play time, latest first; never-played songs have NULL there and
	 * sort after every played one. The read runs inside a transaction that changes nothing.
	 */
	public ArrayList<SongModel> getRecentPlayedSongs() {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		String selectQuery = "SELECT * FROM " + TABLE_SONGS + " ORDER BY " + KEY_SONG_DATE_PLAYED + " DESC LIMIT 50";
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					SongModel temp = new SongModel();
					temp.setSongPath(cursor.getString(1));
					temp.setTitle(cursor.getString(2));
					temp.setArtist(cursor.getString(3));
					temp.setDuration(cursor.getString(4));
					temp.setDurationInt(cursor.getString(5));
					temp.setTrackNumber(cursor.getString(6));
					temp.setComposer(cursor.getString(7));
					temp.setAlbum(cursor.getString(8));
					temp.setIsInFavorites((cursor.getInt(9) == 1));
					temp.setPlayedCount(cursor.getInt(10));
					temp.setDatePlayed(cursor.getString(11));
					temp.setDateAdded(cursor.getString(12));
					temp.setAlbumArtLocal(cursor.getString(13));
					sm.add(temp);
				} while (cursor.moveToNext());
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			cursor.close();
		}
		database.close();
		return sm;
	}

	/**
	 * First reads the song paths stored for the playlist, then looks each path up in songs and
	 * maps the matches. A path with no songs row adds nothing, and a path matching two rows adds
	 * both. Results follow the order the membership query returns the paths in.
	 */
	public ArrayList<SongModel> getUsersPlaylistSongs(long playlistId) {
		ArrayList<SongModel> sm = new ArrayList<SongModel>();
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		String selectQuery = "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE " + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "="
				+ String.valueOf(playlistId);
		ArrayList<String> songPathsList = new ArrayList<String>();
		Cursor cursor = database.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					songPathsList.add(cursor.getString(2));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		for (String songPath : songPathsList) {
			String selectSongQuery = "SELECT * FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + "="
					+ DatabaseUtils.sqlEscapeString(songPath);
			Cursor c = database.rawQuery(selectSongQuery, null);
			try {
				if (c.moveToFirst()) {
					do {
						SongModel temp = new SongModel();
						temp.setSongPath(c.getString(1));
						temp.setTitle(c.getString(2));
						temp.setArtist(c.getString(3));
						temp.setDuration(c.getString(4));
						temp.setDurationInt(c.getString(5));
						temp.setTrackNumber(c.getString(6));
						temp.setComposer(c.getString(7));
						temp.setAlbum(c.getString(8));
						temp.setIsInFavorites((c.getInt(9) == 1));
						temp.setPlayedCount(c.getInt(10));
						temp.setDatePlayed(c.getString(11));
						temp.setDateAdded(c.getString(12));
						temp.setAlbumArtLocal(c.getString(13));
						sm.add(temp);
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		return sm;
	}

	/**
	 * Reads the current count and _id for the path, then writes count plus one, inside one
	 * transaction; a stored 4 becomes 5. When no row has the path, getInt throws, the catch prints
	 * it and the transaction ends without success, so nothing changes.
	 */
	public void incrementSongsPlayCounter(String path) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			database.beginTransaction();
			Cursor cursor = database.rawQuery("SELECT " + KEY_SONG_ID + ", " + KEY_SONG_PLAYED_COUNT + " FROM " + TABLE_SONGS + " WHERE "
					+ KEY_SONG_PATH + " = " + DatabaseUtils.sqlEscapeString(path), null);
			cursor.moveToFirst();
			int albumId = cursor.getInt(0);
			int currentCount = cursor.getInt(1);
			cursor.close();
			ContentValues values = new ContentValues();
			values.put(KEY_SONG_PLAYED_COUNT, currentCount + 1);
			database.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[] { String.valueOf(albumId) });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Stores the current local date and time as the song's last-played text. A path with no row
	 * makes getInt throw; the exception is printed and the transaction rolls back without changing
	 * anything.
	 */
	public void addNowPlayDate(String path) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
			database.beginTransaction();
			Cursor cursor = database.rawQuery(
					"SELECT " + KEY_SONG_ID + " FROM " + TABLE_SONGS + " WHERE " + KEY_SONG_PATH + " = "
							+ DatabaseUtils.sqlEscapeString(path), null);
			cursor.moveToFirst();
			int albumId = cursor.getInt(0);
			cursor.close();
			// The fields are fixed-width and ordered from year down to second, so comparing these
			// strings as text gives the same order as comparing the times.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			String dateString = format.format(date);
			ContentValues values = new ContentValues();
			values.put(KEY_SONG_DATE_PLAYED, dateString);
			database.update(TABLE_SONGS, values, KEY_SONG_ID + " = ?", new String[] { String.valueOf(albumId) });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Returns the new playlist's rowid from insert, which reports a failed insert as -1.
	 */
	public long addPlaylist(String playlistName, String playlistDesc) {
		long id = 0;
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_PLAYLIST_NAME, playlistName);
			values.put(KEY_PLAYLIST_DESC, playlistDesc);
			id = database.insert(TABLE_PLAYLISTS, null, values);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
		return id;
	}

	/**
	 * Returns the stored paths for the playlist as they are, without checking them against the
	 * songs table; an unknown playlist id gives an empty list.
	 */
	public ArrayList<String> getAllPlaylistsSongs(long playlistId) {
		SQLiteDatabase database = this.getWritableDatabase();
		ArrayList<String> paths = new ArrayList<String>();
		database.beginTransaction();
		String query = "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE " + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " = "
				+ String.valueOf(playlistId);
		Cursor cursor = database.rawQuery(query, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					paths.add(cursor.getString(2));
				} while (cursor.moveToNext());
			}
			database.setTransactionSuccessful();
		} finally {
			cursor.close();
			database.endTransaction();
		}
		database.close();
		return paths;
	}

	/**
	 * Replaces a playlist's whole membership: existing rows for playlistId are deleted, then one
	 * row per path is inserted, all in one transaction so the old set stays if anything throws. An
	 * empty list leaves the playlist empty, and repeated paths in the list become repeated rows,
	 * since nothing checks for duplicates here.
	 */
	public void addSongsToPlaylist(long playlistId, ArrayList<String> paths) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		try {
			// The id is concatenated into the where clause; being a long it contains only digits
			// and an optional sign.
			database.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "=" + playlistId, null);
			for (String path : paths) {
				ContentValues values = new ContentValues();
				values.put(KEY_PLAYLISTSSONGS_PLAYLISTS_ID, playlistId);
				values.put(KEY_PLAYLISTSSONGS_SONG_PATH, path);
				database.insert(TABLE_PLAYLISTS_SONGS, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Adds one path to a playlist unless that exact playlist-and-path pair already exists, and
	 * returns 0 after inserting. Both branches mark the transaction successful, and the finally
	 * block ends it before either return.
	 */
	public int addSongToPlaylist(long playlistId, String path) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		try {
			String query = "SELECT * FROM " + TABLE_PLAYLISTS_SONGS + " WHERE " + KEY_PLAYLISTSSONGS_PLAYLISTS_ID + " = "
					+ String.valueOf(playlistId) + " AND " + KEY_PLAYLISTSSONGS_SONG_PATH + " = "
					+ DatabaseUtils.sqlEscapeString(path);
			Cursor cursor = database.rawQuery(query, null);
			// getCount runs the query; any matching row counts as already present.
			int cursorCount = cursor.getCount();
			// 1 means the song is already in the playlist
			if (cursorCount != 0) {
				database.setTransactionSuccessful();
				return 1;
			} else {
				ContentValues values = new ContentValues();
				values.put(KEY_PLAYLISTSSONGS_PLAYLISTS_ID, playlistId);
				values.put(KEY_PLAYLISTSSONGS_SONG_PATH, path);
				database.insert(TABLE_PLAYLISTS_SONGS, null, values);
				database.setTransactionSuccessful();
			}
		} finally {
			database.endTransaction();
		}
		database.close();
		return 0;
	}

	/**
	 * Deletes the playlist's membership rows before the playlist row, in one transaction, so no
	 * membership rows point at a removed playlist.
	 */
	public void deletePlaylist(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "=" + id, null);
			db.delete(TABLE_PLAYLISTS, KEY_PLAYLIST_ID + "=" + id, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Overwrites name and description of the playlist with this id; an id with no row updates
	 * nothing and raises no error.
	 */
	public void editPlaylist(String name, String desc, int id) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_PLAYLIST_NAME, name);
			values.put(KEY_PLAYLIST_DESC, desc);
			database.update(TABLE_PLAYLISTS, values, KEY_PLAYLIST_ID + " = ?", new String[] { String.valueOf(id) });
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Collects the current favorites through getFavoriteSongs, which opens and closes the database
	 * on its own, then sets the flag to 0 for each of their paths in one transaction. Only the
	 * songs table is changed; flags in selected songs stay as they were.
	 */
	public void deleteAllSongsFromFavorites() {
		ArrayList<SongModel> favoriteSongs = getFavoriteSongs();
		ContentValues values = new ContentValues();
		values.put(KEY_SONG_IS_IN_FAVORITES, 0);
		SQLiteDatabase database = this.getWritableDatabase();
		database.beginTransaction();
		try {
			for (SongModel song : favoriteSongs) {
				// The path is bound through the ? placeholder, so quotes in it need no escaping.
				database.update(TABLE_SONGS, values, KEY_SONG_PATH + " = ?", new String[] { song.getSongPath() });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		database.close();
	}

	/**
	 * Empties a playlist's membership but keeps the playlist row, so its name and id stay in use.
	 */
	public void deleteSongsFromPlaylist(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_PLAYLISTS_SONGS, KEY_PLAYLISTSSONGS_PLAYLISTS_ID + "=" + id, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Returns a fixed label, not any database contents.
	 */
	@Override
	public String toString() {
		String database = "DatabaseHandler started";
		return database;
	}
}
