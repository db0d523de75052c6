package com.talterel.library.music.musicplayer.ours.engine;


import com.talterel.library.music.musicplayer.ours.EnumSet;

/**
 * 音轨标签: 界面交给播放器的音轨描述(编号, 类型, 播放地址)
 */
public class MusicTrackTag {

	public String trackId;

	public EnumSet.TrackType trackType;

	public String playPath;
}
