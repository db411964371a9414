/*
 * Asks the platform media scanner to scan a fixed list of file paths, and closes the connection
 * once the last scan finishes. The constructor copies the paths, sets a pending count to how many
 * there are, and connects. Scanning starts only in the connected callback.
 */
package com.nortatro.controllers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SongScanner implements MediaScannerConnection.MediaScannerConnectionClient{
    private MediaScannerConnection mMs;
    ArrayList<String> songPaths;
    private final AtomicInteger mPending = new AtomicInteger();

    public SongScanner(Context c, ArrayList<String> paths)
    {
        songPaths = new ArrayList<String>(paths);
        // The count is set before connect(), so it is ready before any completion callback can
        // decrement it.
        mPending.set(songPaths.size());
        mMs = new MediaScannerConnection(c, this);
        mMs.connect();
    }
    @Override
    public void onMediaScannerConnected() {
        for(String s: songPaths)
            mMs.scanFile(s, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects once every requested file has completed.
        if (mPending.decrementAndGet() == 0)
            mMs.disconnect();
    }
}
