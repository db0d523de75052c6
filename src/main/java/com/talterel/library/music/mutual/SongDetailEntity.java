/*
 * Plain data holder for one song's ids, names, lyrics URL and small and large picture addresses.
 */
package com.talterel.library.music.mutual;

/**
 * 歌曲详情
 */
public class SongDetailEntity {

	public String song_id;

	public String song_name;

	public String artist_id;

	public String artist_name;

	public String album_id;

	public String album_name;

	public String lrc_url;

	public String pic_small;

	public String pic_big;
}
