/*
 * Holds artist profile data such as title, bio, location, picture URLs and album and song counts.
 * Every string field starts as "" rather than null. The getters for title, bio and location return
 * "" when the stored value is null or the literal text "null", so callers can show them directly.
 */
package com.nortatro.model;

public class ArtistModel {

	/**
	 * Defaults of "" let the plain getters return a non-null value until a setter stores something
	 * else.
	 */
	private String id = "";
	private String title = "";
	private String path = "";
	private String bio = "";
	private String coverPhoto480URL = "";
	private String profilePicture640URL = "";
	private String location = "";
	private int numberOfAlbums = 0;
	private int numberOfSongs = 0;
	private String artistImage = "";
	private String artistImage_1 = "";
	private String artistImage_2 = "";
	private String artistImage_3 = "";

	public String getArtistImage() {
		return artistImage;
	}

	public void setArtistImage(String artistImage) {
		this.artistImage = artistImage;
	}

	public String getArtistImage_1() {
		return artistImage_1;
	}

	public void setArtistImage_1(String artistImage_1) {
		this.artistImage_1 = artistImage_1;
	}

	public String getArtistImage_2() {
		return artistImage_2;
	}

	public void setArtistImage_2(String artistImage_2) {
		this.artistImage_2 = artistImage_2;
	}

	public String getArtistImage_3() {
		return artistImage_3;
	}

	public void setArtistImage_3(String artistImage_3) {
		this.artistImage_3 = artistImage_3;
	}

	/**
	 * Maps both null and the four-letter text "null" to "" so that neither reaches the display.
	 */
	public String getTitle() {

		if (title != null && !title.equals("null")) {

			return title;

		} else {

			return "";

		}
	}

	public void setTitle(String title) {
		// Trims, so passing null throws NullPointerException.
		this.title = title.trim();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getNumberOfAlbums() {
		return numberOfAlbums;
	}

	public void setNumberOfAlbums(int numberOfAlbums) {
		this.numberOfAlbums = numberOfAlbums;
	}

	public int getNumberOfSongs() {
		return numberOfSongs;
	}

	public void setNumberOfSongs(int numberOfSongs) {
		this.numberOfSongs = numberOfSongs;
	}

	/**
	 * Stored as given; getBio does the null and "null" filtering on read.
	 */
	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBio() {

		if (bio != null && !bio.equals("null")) {
			return bio;
		} else {
			return "";
		}
	}

	public void setCoverPhoto480URL(String coverPhoto480URL) {
		this.coverPhoto480URL = coverPhoto480URL;
	}

	public String getCoverPhoto480URL() {
		return coverPhoto480URL;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getProfilePicture640URL() {
		return profilePicture640URL;
	}

	public void setProfilePicture640URL(String profilePicture640URL) {
		this.profilePicture640URL = profilePicture640URL;
	}

	/**
	 * Stored as given; getLocation filters null and "null" on read, as getBio does.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		if (location != null && !location.equals("null")) {
			return location;
		} else {
			return "";
		}
	}
}
