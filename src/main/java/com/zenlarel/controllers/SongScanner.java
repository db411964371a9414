/*
 * Asks the system media scanner to scan a given list of file paths. The constructor copies the
 * paths and connects; once connected, each path is submitted, and the connection is closed when a
 * scan-completed callback arrives.
 */
package com.zenlarel.controllers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

public class SongScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection mMs;
	ArrayList<String> songPaths;
	public SongScanner(Context contActiv, ArrayList<String> songPathsParam){
		songPaths = new ArrayList<String>(songPathsParam);
		mMs = new MediaScannerConnection(contActiv, this);
		mMs.connect();
	}
	@Override
	public void onMediaScannerConnected() {
		for(String songPath: songPaths){
			mMs.scanFile(songPath, null);
		}		
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMs.disconnect();
	}

}
