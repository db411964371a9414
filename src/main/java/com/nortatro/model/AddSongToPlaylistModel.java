/*
 * Adds one boolean flag to a song record, read and written through its own getter and setter.
 */
package com.nortatro.model;

public class AddSongToPlaylistModel extends SongModel {

    private boolean isInPlaylist;

    public boolean isInPlaylist() {
        return isInPlaylist;
    }

    public void setIsInPlaylist(boolean isInPlaylist) {
        this.isInPlaylist = isInPlaylist;
    }
}
