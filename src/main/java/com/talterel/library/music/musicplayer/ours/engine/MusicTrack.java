package com.talterel.library.music.musicplayer.ours.engine;

import android.graphics.Bitmap;

import com.talterel.library.music.mutual.SongFileEntity;
import com.talterel.library.music.mutual.ToneEntity;

import java.util.ArrayList;

/**
 * 音轨: 由音轨标签生成, 播放器准备时补全播放路径、歌词、封面等信息
 */
public class MusicTrack {

	public MusicTrackTag trackTag;

	// 实际播放路径, TrackMediaPlayer.MUSIC_PATH_NONE 表示没有可播放的数据
	public String trackPath;

	public String lrc_url;

	public String cover_url;

	public Bitmap cover_bmp;

	public ArrayList<SongFileEntity> songfiles;

	public ToneEntity tone;

	public MusicTrack(MusicTrackTag trackTag) {
		this.trackTag = trackTag;
	}
}
