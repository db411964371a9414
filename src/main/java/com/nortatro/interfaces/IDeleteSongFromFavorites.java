package com.nortatro.interfaces;

/**
 * Callback for the remove-from-favorites dialog; exactly one of these is called per button press.
 */
public interface IDeleteSongFromFavorites {

    /**
     * Takes no arguments, so the implementer must already hold the song to remove.
     */
    void ok();

    void cancel();
}
