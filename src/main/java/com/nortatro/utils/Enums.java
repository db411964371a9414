package com.nortatro.utils;

/**
 * Declaration order fixes ordinal(); reordering or inserting constants changes it.
 */
public class Enums {
    /**
     * Defines where the loaded fragment got its song list from so appropriate action can be taken depending on
     * from which list the user taps an element
     */
    public enum SongAdapterCallFragment {
        defaultCaller, favoritesCaller
    }

    public enum MusicSourceSelected {
        local, audius
    }
}
