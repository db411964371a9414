/*
 * A content provider that Robolectric registers under MediaStore.AUTHORITY, answering audio
 * queries from an in-memory list. add appends rows with ids counting from 1 and returns this, so
 * calls chain. query builds a MatrixCursor holding only the requested columns and drops rows
 * shorter than a "duration >= ?" argument. The write methods change nothing.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the device's MediaStore audio table, registered under the "media" authority.
 * Rows are given as (title, album, artist, duration ms, path); the query honours the requested
 * columns and SongManager's "duration >= ?" selection.
 */
public class FakeMediaStore extends ContentProvider {
    private final List<Object[]> songs = new ArrayList<>();

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public FakeMediaStore add(String title, String album, String artist, long durationMs, String path) {
        // The id is the list size plus one as a long, so the first song gets 1L and the second 2L;
        // the fields are stored as id, title, album, artist, duration, path.
        songs.add(new Object[]{songs.size() + 1L, title, album, artist, durationMs, path});
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only whether the duration clause is present is checked, and selectionArgs[0] is its
        // value; any other selection lets every row through via Long.MIN_VALUE. With "60000", a
        // 30000 ms row is dropped and a 180000 ms row kept.
        long minDuration = selection != null && selection.contains(MediaStore.Audio.Media.DURATION + " >= ?")
                ? Long.parseLong(selectionArgs[0]) : Long.MIN_VALUE;
        for (Object[] song : songs) {
            // The duration is stored as a boxed Long because add takes a long, so this cast holds
            // for every row.
            if ((Long) song[4] < minDuration) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = value(song, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(Object[] song, String column) {
        switch (column) {
            case MediaStore.Audio.Media._ID: return song[0];
            case MediaStore.Audio.Media.TITLE: return song[1];
            case MediaStore.Audio.Media.ALBUM: return song[2];
            case MediaStore.Audio.Media.ARTIST: return song[3];
            // Duration is returned as a String while _ID stays a Long; ALBUM_ID and DATE_ADDED are
            // the same fixed strings for every row, and any other column gives null.
            case MediaStore.Audio.Media.DURATION: return String.valueOf(song[4]);
            case MediaStore.Audio.Media.DATA: return song[5];
            case MediaStore.Audio.Media.ALBUM_ID: return "1";
            case MediaStore.Audio.Media.DATE_ADDED: return "1700000000";
            default: return null;
        }
    }

    /**
     * Returning true marks the provider as loaded.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
