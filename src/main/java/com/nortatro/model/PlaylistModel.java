package com.nortatro.model;

/**
 * A playlist, either a local one from the database (numeric id) or an Audius one (string id and
 * artwork URLs).
 */
public class PlaylistModel {

    /**
     * Only local playlists set this; Audius playlists use stringId and leave it at 0.
     */
    private int id;
    private String stringId;
    private String name;
    private String description;
    private String artWorkUrl;
    private String artWorkUrl480;
    private String totalDuration;

    /**
     * Returned as long because callers pass it straight to Intent.putExtra("PL_ID", ...) and the
     * receiving activities read it back with getLong.
     */
    public long getId() {
        return id;
    }

    /**
     * Takes an int although getId returns a long, so ids above Integer.MAX_VALUE cannot be stored.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getStringId() {
        return stringId;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The 150x150 artwork URL. */
    public String getArtWorkUrl() {
        return artWorkUrl;
    }

    public void setArtWorkUrl(String artWorkUrl) {
        this.artWorkUrl = artWorkUrl;
    }

    /** The 480x480 artwork URL. */
    public String getArtWorkUrl480() {
        return artWorkUrl480;
    }

    public void setArtWorkUrl480(String artWorkUrl480) {
        this.artWorkUrl480 = artWorkUrl480;
    }

    /** Formatted total length of the playlist's songs; nothing sets it yet, so it is null. */
    public String getTotalDuration() {
        return totalDuration;
    }
}
