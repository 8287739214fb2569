package com.iring.entity;

/**
 * One ringtone of a ranking list, as the ring server sends it.
 */
public class Music {

	private String name;
	private String artist;
	private String url;
	private int hit;

	public Music(String name, String artist, String url, int hit) {
		this.name = name;
		this.artist = artist;
		this.url = url;
		this.hit = hit;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getUrl() {
		return url;
	}

	public int getHit() {
		return hit;
	}
}
