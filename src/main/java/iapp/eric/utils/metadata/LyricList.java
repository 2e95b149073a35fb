/*
 * One search result; the constructor fills every field, and Baidu's parser gives all but lrcUrl as
 * null.
 */
package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Audio;

/**
 * One search result of a LyricEngine, handed to its download.
 */
public class LyricList extends Lyric {
	private Audio.LyricEngineType engineType;
	private String albumId;
	private String songId;
	private String artist;
	private String songName;
	private String albumName;

	public LyricList(Audio.LyricEngineType engineType, String albumId, String songId, String lrcUrl,
			String artist, String songName, String albumName) {
		this.engineType = engineType;
		this.albumId = albumId;
		this.songId = songId;
		// lrcUrl is Lyric's field, read back through getLrcUrl.
		this.lrcUrl = lrcUrl;
		this.artist = artist;
		this.songName = songName;
		this.albumName = albumName;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}
}
