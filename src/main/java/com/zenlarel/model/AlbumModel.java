/*
 * Holds one album's display data, with its total length kept both as a summed millisecond count
 * and as a formatted clock string. setLengthInt adds up the durationInt of the given songs and
 * passes the total to setLength. setLength formats a millisecond count as clock text, or keeps a
 * value that already contains a colon.
 */
package com.zenlarel.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;

public class AlbumModel {

    /**
     * The title and artist setters trim their input, so passing null to them throws
     * NullPointerException; path and datePlayed are stored as given.
     */
    private String title, path, artist, length, datePlayed;
    private String albumArtPath;
    private int id;
    /**
     * Sum of the songs' durationInt values, as set by setLengthInt; 0 until then.
     */
    private int lengthInt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title.trim();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist.trim();
    }

    public String getAlbumArtPath() {
        return albumArtPath;
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public String getLength() {
        return length;
    }

    public int getLengthInt() {
        return lengthInt;
    }

    /**
     * The total is reset before summing, so repeated calls don't accumulate. For example, songs of
     * 125000 and 65000 give 190000, formatted "03:10", and an empty list gives 0 and "00:00".
     */
    public void setLengthInt(ArrayList<SongModel> songsList) {
        lengthInt = 0;

        for (SongModel song: songsList) {
            lengthInt = lengthInt + song.getDurationInt();
        }
        setLength(String.valueOf(lengthInt));
    }

    @SuppressLint("DefaultLocale")
    public void setLength(String durationString) {
        // Null or empty input gives an empty string, and text with a colon is kept unchanged;
        // anything else must parse as a long count of milliseconds, or NumberFormatException is
        // thrown.
        if (durationString != null && !durationString.isEmpty()) {
            if (durationString.contains(":")) {
                length = durationString;
            } else {
                long duration = Long.parseLong(durationString);
                duration = duration / 1000;
                long hours = (duration / 3600);
                long minutes = (duration - hours * 3600) / 60;
                long seconds = duration - (hours * 3600 + minutes * 60);
                // Minutes and seconds are padded to two digits, while hours are left out when zero
                // and never padded: 3725000 ms is 3725 s, which gives "1:02:05".
                if (hours == 0) {
                    if (minutes < 10 && seconds < 10)
                        length = String.format("0%d:0%d", minutes, seconds);
                    else if (minutes < 10)
                        length = String.format("0%d:%d", minutes, seconds);
                    else if (seconds < 10)
                        length = String.format("%d:0%d", minutes, seconds);
                    else
                        length = String.format("%d:%d", minutes, seconds);
                } else {
                    if (minutes < 10 && seconds < 10)
                        length = String.format("%d:0%d:0%d", hours, minutes, seconds);
                    else if (minutes < 10)
                        length = String.format("%d:0%d:%d", hours, minutes, seconds);
                    else if (seconds < 10)
                        length = String.format("%d:%d:0%d", hours, minutes, seconds);
                    else
                        length = String.format("%d:%d:%d", hours, minutes, seconds);
                }
            }
        } else
            length = "";
    }

    public String getDatePlayed() {
        return datePlayed;
    }

    public void setDatePlayed(String datePlayed) {
        this.datePlayed = datePlayed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AlbumModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", artist='" + artist + '\'' +
                ", length='" + length + '\'' +
                ", datePlayed='" + datePlayed + '\'' +
                ", albumArtPath='" + albumArtPath + '\'' +
                ", lengthInt=" + lengthInt +
                '}';
    }
}
