package com.nortatro.interfaces;

/**
 * Callback for the create/rename playlist dialog; ok receives the entered name and description.
 */
public interface IAddPlaylistDialogListener {

    void ok(String title, String desc);

    /**
     * The alternative to ok; no name or description is passed.
     */
    void cancel();
}
