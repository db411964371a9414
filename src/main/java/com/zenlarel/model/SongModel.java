/*
 * Describes one song, either a local file or a streamed Audius track, with formatted and numeric
 * durations, artwork and play statistics. For streamed tracks the isStreamed flag must be set
 * before the duration setters, which then read their input as seconds instead of milliseconds.
 * setId derives the stream URL from the AudiusController's current endpoint. Equality and hashing
 * use title, artist, album, local art and songPath, and static comparators order songs by
 * upper-cased album, artist or title, or numerically by duration.
 */
package com.zenlarel.model;

import com.zenlarel.controllers.AudiusController;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

public class SongModel implements Comparable<SongModel>, Serializable {

    /**
     * String fields start empty, so their getters return "" rather than null on a fresh instance;
     * the title, artist, album and composer setters trim and so throw on null.
     */
    private String title = "";
    private String artist = "";
    private String artistID = "";
    private String album = "";
    private String albumID = "";
    private String albumArtLocal = "";
    private String duration = "";
    private String trackNumber = "";
    private String composer = "";
    private String dateAdded = "";
    private String datePlayed = "";

    /**
     * Left null by default; equals and hashCode read it, and two songs with no path match on it.
     */
    private String songPath;

    /**
     * Held in milliseconds: streamed inputs in seconds are multiplied by 1000, and other inputs
     * are stored as parsed.
     */
    private int durationInt = 0;
    private int playedCount = 0;

    private boolean isInFavorites = false;

    /**
     * playPath has no setter and is rebuilt only by setId.
     */
    private String id = "", albumArtURL = "", albumArtURLLarge = "", playPath = "";
    private boolean isStreamed = false;

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getAlbumArtLocal() {
        return albumArtLocal;
    }

    public void setAlbumArtLocal(String albumArtLocal) {
        this.albumArtLocal = albumArtLocal;
    }

    public String getAlbumArtURLLarge() {
        return albumArtURLLarge;
    }

    public void setAlbumArtURLLarge(String albumArtURLLarge) {
        this.albumArtURLLarge = albumArtURLLarge;
    }

    public void setIsStreamed(boolean isStreamed) {
        this.isStreamed = isStreamed;
    }

    public boolean isStreamed() {
        return isStreamed;
    }

    public String getId() {
        return id;
    }

    /**
     * The stream URL is built once from the endpoint and app name current at this call; for
     * example, id "abc" gives endpoint + "/v1/tracks/abc/stream?" + app name. A later endpoint
     * change does not update it.
     */
    public void setId(String id) {
        this.id = id;
        this.playPath = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/" + this.id + "/stream?" + AudiusController.getInstance().getAppName();
    }

    public String getPlayPath() {
        return playPath;
    }

    public String getAlbumArtURL() {
        return albumArtURL;
    }

    public void setAlbumArtURL(String albumArtURL) {
        this.albumArtURL = albumArtURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title.trim();
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist.trim();
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album.trim();
    }

    public String getDuration() {
        return duration;
    }

    /**
     * "Unknown" and "" both clear the text, and a value with a colon is kept as is. Anything else
     * is parsed as a long, so null throws NullPointerException here and other text throws
     * NumberFormatException.
     */
    public void setDuration(String durationString) {
        if (durationString.equals("Unknown")) {
            duration = "";
        } else if (durationString.equals("")) {
            duration = "";
        } else if (durationString.contains(":"))
            duration = durationString;
        else {
            // Streamed values are seconds and are scaled up so that the division below treats both
            // kinds alike: streamed "245" becomes 245000 and then 245 s, which formats as "04:05".
            long duration = isStreamed ? Long.parseLong(durationString) * 1000 : Long.parseLong(durationString);
            duration = duration / 1000;
            long hours = (duration / 3600);
            long minutes = (duration - hours * 3600) / 60;
            long seconds = duration - (hours * 3600 + minutes * 60);
            if (hours == 0) {
                // Seconds are checked before minutes here, unlike in the hour branch, but each
                // pair still gets two-digit padding: 4 min 30 s gives "04:30" and 12 min 7 s gives
                // "12:07".
                if (minutes < 10 && seconds < 10)
                    this.duration = String.format("0%d:0%d", minutes, seconds);
                else if (seconds < 10)
                    this.duration = String.format("%d:0%d", minutes, seconds);
                else if (minutes < 10)
                    this.duration = String.format("0%d:%d", minutes, seconds);
                else
                    this.duration = String.format("%d:%d", minutes, seconds);
            } else {
                // When hours are present they stay unpadded: 3725 s is 1 h, 2 min and 5 s, which
                // gives "1:02:05".
                if (minutes < 10 && seconds < 10)
                    this.duration = String.format("%d:0%d:0%d", hours, minutes, seconds);
                else if (minutes < 10)
                    this.duration = String.format("%d:0%d:%d", hours, minutes, seconds);
                else if (seconds < 10)
                    this.duration = String.format("%d:%d:0%d", hours, minutes, seconds);
                else
                    this.duration = String.format("%d:%d:%d", hours, minutes, seconds);
            }
        }
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer.trim();
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public int getDurationInt() {
        return durationInt;
    }

    /**
     * Unlike setDuration, an empty string is not special-cased and throws NumberFormatException,
     * as null does; a streamed "245" becomes 245000.
     */
    public void setDurationInt(String durationString) {
        if ("Unknown".equals(durationString)) {
            durationInt = 0;
        } else if (isStreamed) {
            durationInt = Integer.parseInt(durationString) * 1000;
        } else {
            durationInt = Integer.parseInt(durationString);
        }
    }

    public String getDatePlayed() {
        return datePlayed;
    }

    public void setDatePlayed(String datePlayedString) {
        datePlayed = datePlayedString;
    }

    public boolean isInFavorites() {
        return isInFavorites;
    }

    public void setIsInFavorites(boolean isInFavoritesValue) {
        isInFavorites = isInFavoritesValue;
    }

    public int getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(int playedCount) {
        this.playedCount = playedCount;
    }

    public String getArtistID() {
        return artistID;
    }

    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }

    /**
     * Only title, artist, album, local art path and songPath are compared, so id, durations and
     * statistics are ignored. As a result, two streamed tracks with the same title and artist,
     * empty album and art, and null paths count as equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SongModel songItem = (SongModel) o;
        return !getTitle().equals(songItem.getTitle()) ||
                !getArtist().equals(songItem.getArtist()) ||
                !getAlbum().equals(songItem.getAlbum()) ||
                !getAlbumArtLocal().equals(songItem.getAlbumArtLocal()) ||
                !Objects.equals(getSongPath(), songItem.getSongPath()) ? false : true;
    }

    /**
     * Hashes exactly the fields that equals compares, so equal songs share a hash; Objects.hash
     * accepts the null songPath.
     */
    public int hashCode() {
        return Objects.hash(getTitle(), getArtist(), getAlbum(), getAlbumArtLocal(), getSongPath());
    }

    @Override
    public String toString() {
        return "SongModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", artistID='" + artistID + '\'' +
                ", album='" + album + '\'' +
                ", albumArtLocal='" + albumArtLocal + '\'' +
                ", albumArtURL='" + albumArtURL + '\'' +
                ", albumArtURLLarge='" + albumArtURLLarge + '\'' +
                ", duration='" + duration + '\'' +
                ", trackNumber='" + trackNumber + '\'' +
                ", composer='" + composer + '\'' +
                ", dateAdded='" + dateAdded + '\'' +
                ", datePlayed='" + datePlayed + '\'' +
                ", songPath='" + songPath + '\'' +
                ", durationInt=" + durationInt +
                ", playedCount=" + playedCount +
                ", isInFavorites=" + isInFavorites +
                ", isStreamed=" + isStreamed +
                '}';
    }

    /**
     * Compares upper-cased album names in ascending String order; the artist and title comparators
     * below do the same for their own fields.
     */
    public static Comparator<SongModel> SongsAlbumComparator = new Comparator<SongModel>() {
        public int compare(SongModel s1, SongModel s2) {
            String StudentName1 = s1.getAlbum().toUpperCase();
            String StudentName2 = s2.getAlbum().toUpperCase();

            //ascending order
            return StudentName1.compareTo(StudentName2);
        }
    };

    public static Comparator<SongModel> SongsArtistComparator = new Comparator<SongModel>() {
        public int compare(SongModel s1, SongModel s2) {
            String StudentName1 = s1.getArtist().toUpperCase();
            String StudentName2 = s2.getArtist().toUpperCase();

            //ascending order
            return StudentName1.compareTo(StudentName2);
        }
    };

    public static Comparator<SongModel> SongsTitleComparator = new Comparator<SongModel>() {
        public int compare(SongModel s1, SongModel s2) {
            String StudentName1 = s1.getTitle().toUpperCase();
            String StudentName2 = s2.getTitle().toUpperCase();

            //ascending order
            return StudentName1.compareTo(StudentName2);
        }
    };

    /**
     * Sorts ascending by durationInt; the subtraction stays within int range for non-negative
     * durations.
     */
    public static Comparator<SongModel> SongsDurationComparator = new Comparator<SongModel>() {
        public int compare(SongModel s1, SongModel s2) {
            return s1.getDurationInt() - s2.getDurationInt();
        }
    };

    /**
     * Returns 0 for every pair, so sorting by natural order treats all songs as tied, and a stable
     * sort such as Collections.sort keeps their order; the static comparators above are what sort
     * by field.
     */
    public int compareTo(SongModel o) {
        return 0;
    }
}
