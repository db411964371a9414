/*
 * Models one song, either a local file or a streamed track, and can be serialized. Static
 * comparators sort by album, artist or title ignoring case, or by durationInt. setId derives
 * playPath from the AudiusController's selected endpoint at call time. setDuration and
 * setDurationInt read isStreamed, so that flag must be set before them: streamed values count as
 * seconds, local ones as milliseconds. localURI is transient and is carried through serialization
 * as a string by writeObject and readObject. equals and hashCode use the same five fields, so the
 * two stay consistent.
 */
package com.nortatro.model;

import android.net.Uri;

import com.nortatro.controllers.AudiusController;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

public class SongModel implements Comparable<SongModel>, Serializable {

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
	private String songPath;
	/**
	 * Marked transient because android.net.Uri is not Serializable; writeObject and readObject
	 * carry it as text.
	 */
	private transient Uri localURI;
	private int durationInt = 0;
	private int playedCount = 0;
	private boolean isInFavorites = false;
	private String id = "";
	private String albumArtURL ="";
	private String albumArtURLLarge ="";
	private String playPath = "";
	private boolean isStreamed = false;

	/**
	 * Uppercasing both keys makes the order ignore case; album defaults to "" so the call does not
	 * hit null unless a setter stored null.
	 */
	public static Comparator<SongModel> SongsAlbumComparator = new Comparator<SongModel>() {

		public int compare(SongModel s1, SongModel s2) {

			String album1 = s1.getAlbum().toUpperCase();
			String album2 = s2.getAlbum().toUpperCase();

			return album1.compareTo(album2);
		}
	};

	public static Comparator<SongModel> SongsArtistComparator = new Comparator<SongModel>() {

		public int compare(SongModel s1, SongModel s2) {

			String artist1 = s1.getArtist().toUpperCase();
			String artist2 = s2.getArtist().toUpperCase();

			return artist1.compareTo(artist2);
		}
	};

	public static Comparator<SongModel> SongsTitleComparator = new Comparator<SongModel>() {

		public int compare(SongModel s1, SongModel s2) {

			String title1 = s1.getTitle().toUpperCase();
			String title2 = s2.getTitle().toUpperCase();

			return title1.compareTo(title2);
		}
	};

	/**
	 * Orders by durationInt, which is milliseconds for both local and streamed songs once set.
	 */
	public static Comparator<SongModel> SongsDurationComparator = new Comparator<SongModel>() {

		public int compare(SongModel s1, SongModel s2) {

			int duration1 = s1.getDurationInt();
			int duration2 = s2.getDurationInt();

			return duration1 - duration2;
		}
	};

	public Uri getLocalURI() {
		return localURI;
	}

	public void setLocalURI(Uri localURI) {
		this.localURI = localURI;
	}

	/**
	 * Writes the URI string after the default fields; readObject must read in the same order. A
	 * null URI is written as null and restored as null.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(localURI == null ? null : localURI.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String uri = (String) in.readObject();
		localURI = uri == null ? null : Uri.parse(uri);
	}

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
	 * playPath uses the endpoint selected at this moment, so the endpoint must be chosen before
	 * ids are set.
	 */
	public void setId(String id) {
		this.id = id;
		playPath = AudiusController.getInstance().getSelectedAudiusEndpoint() + "/v1/tracks/" + this.id + "/stream?" + AudiusController.getInstance().getAppName();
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
		// Trims, so null throws NullPointerException; the same holds for setArtist, setAlbum and
		// setComposer.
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
	 * "Unknown" and "" both clear the duration; a value containing ':' is kept as given; null
	 * throws NullPointerException.
	 */
	public void setDuration(String duration) {

		if (duration.equals("Unknown")) {

			this.duration = "";

		} else if (duration.equals("")) {

			this.duration = "";

		} else {

			if (duration.contains(":")) {
				this.duration = duration;
			} else {

				long ms;

				// Streamed input counts as seconds and is scaled to milliseconds, e.g. "185" gives
				// 185000 ms, then x=185, seconds 5, minutes 3, so "03:05".
				if (isStreamed) {
					ms = Long.parseLong(duration) * 1000;
				} else {
					ms = Long.parseLong(duration);
				}

				long x = ms / 1000;
				long seconds = x % 60;
				x /= 60;
				long minutes = x % 60;
				x /= 60;
				long hours = x;

				// Below one hour both parts are padded to two digits; the branch order differs
				// from AlbumModel.setLength, but every combination gives the same text.
				if (hours == 0) {

					if (minutes < 10 && seconds < 10) {

						this.duration = String.format("0%d:0%d", minutes, seconds);

					} else if (seconds < 10) {

						this.duration = String.format("%d:0%d", minutes, seconds);

					} else if (minutes < 10) {

						this.duration = String.format("0%d:%d", minutes, seconds);

					} else {

						this.duration = String.format("%d:%d", minutes, seconds);
					}
				} else {

					// Hours stay unpadded, e.g. local "3725000" gives seconds 5, minutes 2, hours
					// 1, so "1:02:05".
					if (minutes < 10 && seconds < 10) {

						this.duration = String.format("%d:0%d:0%d", hours, minutes, seconds);

					} else if (minutes < 10) {

						this.duration = String.format("%d:0%d:%d", hours, minutes, seconds);

					} else if (seconds < 10) {

						this.duration = String.format("%d:%d:0%d", hours, minutes, seconds);

					} else {

						this.duration = String.format("%d:%d:%d", hours, minutes, seconds);
					}
				}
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
	 * Only "Unknown" maps to 0; "" or any other non-integer text throws NumberFormatException.
	 */
	public void setDurationInt(String duration) {

		if (duration.equals("Unknown")) {

			this.durationInt = 0;

		} else {

			// Streamed values are seconds and are stored as milliseconds (185 becomes 185000),
			// matching what local songs store.
			if (isStreamed) {
				this.durationInt = Integer.parseInt(String.valueOf(duration)) * 1000;
			} else {
				this.durationInt = Integer.parseInt(String.valueOf(duration));
			}
		}
	}

	public String getDatePlayed() {
		return datePlayed;
	}

	public void setDatePlayed(String datePlayed) {
		this.datePlayed = datePlayed;
	}

	public boolean isInFavorites() {
		return isInFavorites;
	}

	public void setIsInFavorites(boolean isInFavorites) {
		this.isInFavorites = isInFavorites;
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

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SongModel songModel = (SongModel) o;
		// songPath is null for streamed songs
		return !(!getTitle().equals(songModel.getTitle()) ||
				!getArtist().equals(songModel.getArtist()) ||
				!getAlbum().equals(songModel.getAlbum()) ||
				!getAlbumArtLocal().equals(songModel.getAlbumArtLocal()) ||
				!Objects.equals(getSongPath(), songModel.getSongPath()));
	}

	@Override
	public int hashCode() {
		// Hashes the same fields equals compares, so equal songs get equal hashes; Objects.hash
		// accepts the null songPath.
		return Objects.hash(getTitle(), getArtist(), getAlbum(), getAlbumArtLocal(), getSongPath());
	}

	@Override
	public String toString() {
		return "SongModel{" +
				"title='" + title + '\'' +
				", artist='" + artist + '\'' +
				", artistID='" + artistID + '\'' +
				", album='" + album + '\'' +
				", albumID='" + albumID + '\'' +
				", albumArtLocal='" + albumArtLocal + '\'' +
				", duration='" + duration + '\'' +
				", trackNumber='" + trackNumber + '\'' +
				", composer='" + composer + '\'' +
				", dateAdded='" + dateAdded + '\'' +
				", datePlayed='" + datePlayed + '\'' +
				", songPath='" + songPath + '\'' +
				", localURI='" + localURI + '\'' +
				", durationInt=" + durationInt +
				", playedCount=" + playedCount +
				", isInFavorites=" + isInFavorites +
				", id='" + id + '\'' +
				", albumArtURL='" + albumArtURL + '\'' +
				", albumArtURLLarge='" + albumArtURLLarge + '\'' +
				", playPath='" + playPath + '\'' +
				", isStreamed=" + isStreamed +
				'}';
	}

	@Override
	public int compareTo(SongModel song) {
		return 0;
	}
}
