package com.nortatro.interfaces;

/**
 * Callback for the minimum song duration dialog; ok receives the chosen duration in seconds.
 */
public interface IAddMinSongDuration {

    void ok(int seconds);

    /**
     * Called when the user backs out; no duration is passed.
     */
    void cancel();
}
