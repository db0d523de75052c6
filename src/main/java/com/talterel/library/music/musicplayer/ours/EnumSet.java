/*
 * Collects the music player's shared constants as enums. Some enums hold string suffixes that are
 * turned into full intent actions, extras keys and status strings. The rest hold integer codes for
 * errors and playback modes, and a plain enum lists track kinds. Each string-valued enum builds
 * its full value the same way: it puts the application's package name in front of the stored
 * suffix. Sender and receiver therefore produce matching strings inside one app.
 */
package com.talterel.library.music.musicplayer.ours;

import android.content.Context;

/**
 * MusicPlayer Module Enum Type
 * 
 */
public class EnumSet {
    /**
     * Command strings for media buttons and service commands, each kept as a suffix and completed
     * by getStringValue.
     */
    public enum MediaButton {

	CMDKEY(".command"),

	CMDTOGGLEPAUSE(".togglepause"),

	CMDSTOP(".stop"),

	CMDPAUSE(".pause"),

	CMDPLAY(".play"),

	CMDPREVIOUS(".previous"),

	CMDNEXT(".next"),

	ACTION_SERVICECMD(".musicplayer.ours.intentkey.musicservicecommand");

	private String mValue;

	MediaButton(String str) {
	    this.mValue = str;
	}

	/**
	 * With a context, the application package name goes in front of the suffix. For example, a
	 * package com.example.app with CMDPLAY gives "com.example.app.play". A null context returns
	 * only ".play", so both ends must pass a context for the strings to match.
	 */
	public String getStringValue(Context context) {
	    return (context != null) ? context.getApplicationContext().getPackageName() + mValue : mValue;

	}
    }

    /**
     * Keys for the extras that carry progress, duration, command and attached object, built the
     * same way as the command strings.
     */
    public enum PlayerIntentKey {

	// MusicService发送给播放器的播放进度
	PROGRESS(".musicplayer.ours.intentkey.Progress"),

	// MusicService发送给播放器的音源时长
	DURATION(".musicplayer.ours.intentkey.Duration"),

	// MusicService发送给播放器的CMD
	WHAT(".musicplayer.ours.intentkey.What"),

	// MusicService发送给播放器的CMD附加对象
	EXTRA(".musicplayer.ours.intentkey.Extra");

	private String mValue;

	PlayerIntentKey(String str) {
	    this.mValue = str;
	}

	public String getStringValue(Context context) {
	    return (context != null) ? context.getApplicationContext().getPackageName() + mValue : mValue;

	}

    }

    /**
     * Status strings for player state changes, prefixed with the package name like the other
     * string enums.
     */
    public enum PlayerStatus {

	GETTING_STARTED(".musicplayer.status.GettingStarted"),

	PREPARED(".musicplayer.status.Prepared"),

	COVER_READY(".musicplayer.status.CoverReady"),

	COMPLETION(".musicplayer.status.Completion"),

	BUFFERING_UPDATE(".musicplayer.status.BufferingUpdate"),

	PLAYING_UPDATE(".musicplayer.status.PlayingUpdate"),

	ERROR(".musicplayer.status.Error"),

	STATUS_PLAY(".musicplayer.status.Play"),

	STATUS_PAUSE(".musicplayer.status.Pause"),

	STATUS_STOP(".musicplayer.status.Stop");

	private String mValue;

	PlayerStatus(String str) {
	    this.mValue = str;
	}

	public String getStringValue(Context context) {
	    return (context != null) ? context.getApplicationContext().getPackageName() + mValue : mValue;

	}
    }

    /**
     * Error codes are negative and have gaps (-1, -5, -6, -7, -11); getIntValue returns them
     * unchanged.
     */
    public enum PlayerError {

	// 播放流错误
	WHAT(-1),

	// 播放源相关错误
	SOURCE(-5),

	// 播放源相关的消息
	INFO(-6),

	// 播放互斥错误
	MUTUAL(-7),

	// 手机无网络
	NO_NETWORK(-11);

	private int mValue;

	PlayerError(int value) {
	    this.mValue = value;
	}

	public int getIntValue() {
	    return mValue;
	}
    }

    /**
     * The controller receives these as plain ints 1 to 3. MusicPlayerUtils.getRepeatPlaybackMode
     * maps them back and treats any unmatched int as LIST.
     */
    public enum RepeatPlaybackMode {

	// 播放模式 1 不循环
	NOT(1),

	// 播放模式 2 单曲循环
	TRACK(2),

	// 播放模式 3 列表循环
	LIST(3);

	private int mValue;

	RepeatPlaybackMode(int mode) {
	    this.mValue = mode;
	}

	public int getIntValue() {
	    return mValue;
	}
    }

    /**
     * Order modes use 11 and 12, so their ints never overlap the repeat modes' 1 to 3.
     */
    public enum OrderPlaybackMode {
	// 播放模式 11 正常播放
	NORMAL(11),

	// 播放模式 12 随机播放
	SHUFFLE(12);

	private int mValue;

	OrderPlaybackMode(int mode) {
	    this.mValue = mode;
	}

	public int getIntValue() {
	    return mValue;
	}
    }

    /**
     * Track kinds carry no value of their own; only the constant's identity distinguishes them.
     */
    public enum TrackType {

	// 本地音源
	LOCAL,

	// 下载音源
	DOWNLOAD,

	// 收音机转到录音机的内部转换类型
	INTERNAL,

	// 自欣赏中的单曲频道
	LIKE_TRACK,

	// 自欣赏中的电台频道
	LIKE_STATION,

	// 自欣赏中的排行榜频道
	LIKE_RANKING,

	// 音乐专递中的单曲频道
	COURIER_SONG,

	// 排行（首页-热点推荐-铃声）频道
	RANKING,

	// 新音乐中的铃声频道
	TONE,

	// 新音乐中的热点专辑频道
	ALBUM_HOT,

	// 新音乐中的歌手单曲频道
	ARTISTS_SONG,

	// 新音乐中的歌手专辑频道
	ARTISTS_ALBUM,

	// 新广播中的广播频道
	STATION,

	// 新音乐中的单曲（首页-热点推荐-单曲）频道
	CMMUSIC,

	APP_RING,

    }
}
