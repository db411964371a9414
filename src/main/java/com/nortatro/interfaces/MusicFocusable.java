package com.nortatro.interfaces;

/**
 * Implemented by whatever plays audio, to be told by AudioFocusHelper when audio focus is gained
 * or lost.
 */
public interface MusicFocusable {

    /** Audio focus was (re)gained; playback may resume at full volume. */
    void onGainedAudioFocus();

    /**
     * Audio focus was lost; when canDuck is true playback may continue at a lower volume,
     * otherwise it should pause.
     */
    void onLostAudioFocus(boolean canDuck);
}
