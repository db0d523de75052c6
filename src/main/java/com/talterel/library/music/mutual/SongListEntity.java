/*
 * Pairs a song's details with its file entry; both fields can only be read.
 */
package com.talterel.library.music.mutual;

/**
 * 歌曲列表中的一项: 歌曲详情和它的文件
 */
public class SongListEntity {

	private SongDetailEntity song;

	private SongFileEntity songfiles;

	public SongDetailEntity getSong() {
		return song;
	}

	public SongFileEntity getSongfiles() {
		return songfiles;
	}
}
