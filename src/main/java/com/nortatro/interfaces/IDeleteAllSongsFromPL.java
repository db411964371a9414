package com.nortatro.interfaces;

/**
 * Callback for the dialog that empties a playlist; exactly one of these is called per button press.
 */
public interface IDeleteAllSongsFromPL {

    /**
     * Takes no arguments, so the implementer must already hold the playlist to empty.
     */
    void ok();

    void cancel();
}
