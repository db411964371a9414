package com.nortatro.controllers;

/**
 * Minimal holder for the lock-screen remote control playback state. MusicService only reports
 * state changes to it (RemoteControlClient.PLAYSTATE_* values); no system remote control client
 * is registered.
 */
public class RemoteControlClientCompat {

    /**
     * Holds the last RemoteControlClient.PLAYSTATE_* value given, or 0 before the first call.
     */
    private int playbackState;

    /**
     * Stores the new state, e.g. RemoteControlClient.PLAYSTATE_PLAYING.
     */
    public void setPlaybackState(int state) {
        playbackState = state;
    }
}
