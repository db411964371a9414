/*
 * Holds album display data, including a length string built either from a preformatted text or
 * from a millisecond count. setLengthInt adds up the durationInt of the given songs and feeds the
 * total to setLength, which turns a plain number into "mm:ss" or "h:mm:ss" and keeps text
 * containing ':' unchanged.
 */
package com.nortatro.model;

import java.util.ArrayList;

public class AlbumModel {

	private int id;
	private String title;
	private String path;
	private String artist;
	private String length;
	private String datePlayed;
	private String albumArtPath;
	private int lengthInt;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Trims, so a null title throws NullPointerException.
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

	public int getLengthInt(){ return lengthInt; }

	/**
	 * Sums each song's durationInt (milliseconds), e.g. 185000 + 200000 = 385000, which setLength
	 * turns into "06:25"; an empty list gives 0 and "00:00".
	 */
	public void setLengthInt(ArrayList<SongModel> songList) {

		lengthInt = 0;

		for(SongModel song : songList){

			lengthInt = lengthInt + song.getDurationInt();

		}

		setLength(String.valueOf(lengthInt));
	}

	/**
	 * Accepts a string already formatted with ':' or a millisecond count; null or "" clears the
	 * length to "".
	 */
	public void setLength(String length) {

		if (length != null && !length.equals("")) {

			if (length.contains(":")) {

				this.length = length;

			} else {

				// A non-numeric value without ':' throws NumberFormatException.
				long ms = Long.parseLong(length);
				long x = ms / 1000;
				long seconds = x % 60;
				x /= 60;
				long minutes = x % 60;
				x /= 60;
				long hours = x;

				// With zero hours only minutes and seconds are shown, each padded to two digits
				// when below 10.
				if (hours == 0) {

					if (minutes < 10 && seconds < 10) {

						this.length = String.format("0%d:0%d", minutes, seconds);

					} else if (minutes < 10) {

						this.length = String.format("0%d:%d", minutes, seconds);

					} else if (seconds < 10) {

						this.length = String.format("%d:0%d", minutes, seconds);

					} else {

						this.length = String.format("%d:%d", minutes, seconds);
					}
				} else {

					// Hours stay unpadded, e.g. 3725000 ms gives x=3725, seconds 5, minutes 2,
					// hours 1, so "1:02:05".
					if (minutes < 10 && seconds < 10) {

						this.length = String.format("%d:0%d:0%d", hours, minutes, seconds);

					} else if (minutes < 10) {

						this.length = String.format("%d:0%d:%d", hours, minutes, seconds);

					} else if (seconds < 10) {

						this.length = String.format("%d:%d:0%d", hours, minutes, seconds);

					} else {

						this.length = String.format("%d:%d:%d", hours, minutes, seconds);
					}
				}
			}
		} else {

			this.length = "";
		}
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
