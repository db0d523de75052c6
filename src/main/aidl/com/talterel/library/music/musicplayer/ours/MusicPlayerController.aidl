package com.talterel.library.music.musicplayer.ours;

import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrack;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.musicplayer.ours.expand.AppWidget;
import com.talterel.library.music.musicplayer.ours.expand.PlayerNotification;
import com.talterel.library.music.mutual.ToneEntity;

/**
 * 播放器后台服务的控制接口(MusicPlayerService 实现 Stub, MusicPlayerUtils 通过代理调用).
 */
interface MusicPlayerController {
	void openMusicLP(in MusicLP pl);
	boolean addTrackFromLast(in MusicTrackTag trackTag);
	boolean isReady();
	boolean isReadying();
	boolean isPlaying();
	void play();
	void prev();
	void prevFromFirst();
	void next();
	void nextFromLast();
	void pause();
	void stop();
	void skipTo(int target);
	long seek(long pos);
	int getCurrentPosition();
	int getDuration();
	MusicLP getMusicLP();
	MusicTrack getTrack();
	void setRepeatPlaybackMode(int modeValue);
	void setOrderPlaybackMode(int modeValue);
	int getRepeatPlaybackMode();
	int getOrderPlaybackMode();
	boolean isInitPlayerNotification();
	void setPlayerNotification(in PlayerNotification playerNotification);
	boolean isInitAppWidget_4x1();
	void setAppWidget_4x1(in AppWidget appWidget);
	boolean isInitAppWidget_4x2();
	void setAppWidget_4x2(in AppWidget appWidget);
	boolean isInitAppWidget_4x4();
	void setAppWidget_4x4(in AppWidget appWidget);
	void updateToneEntity(in ToneEntity tone);
	void updateMusicTrackTag(in MusicTrackTag tag);
	boolean isTrackCleanUp();
	void revertCleanTrack();
	void cleanUpMusicLP();
}
