package com.nortatro.interfaces;

/**
 * Callback for the delete-playlist dialog; exactly one of these is called per button press.
 */
public interface IDeletePlaylist {

    /**
     * Takes no arguments, so the implementer must already hold the playlist to delete.
     */
    void ok();

    void cancel();
}
