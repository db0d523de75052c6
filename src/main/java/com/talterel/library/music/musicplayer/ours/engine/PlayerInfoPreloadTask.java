/*
 * Runs on the preload executor and picks its source from the tag's type: local media, the download
 * database, or a cursor over the internal track database. Whatever that source yields is copied
 * into the MusicTrack, and then the player's ready(true) is called so preparation moves on.
 */
package com.talterel.library.music.musicplayer.ours.engine;

import android.content.Context;
import android.text.TextUtils;

import com.talterel.library.music.http.download.DownloadSQLiteUtils;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.musicplayer.source.TracksFromInternalSQLiteHelper;
import com.talterel.library.music.musicplayer.source.TracksFromInternalSQLiteUtils;
import com.talterel.library.music.tools.TransitCarrier;

/**
 * 音轨信息预加载任务: 本地、下载、内部音轨从各自的本地数据补全播放路径(及歌词、封面),
 * 找不到时标记为 MUSIC_PATH_NONE, 然后让播放器进入下一步准备
 */
public class PlayerInfoPreloadTask implements Runnable {

	private Context mContext;
	private TrackMediaPlayer mPlayer;
	private MusicTrack mMusicTrack;

	public PlayerInfoPreloadTask(Context context, TrackMediaPlayer player, MusicTrack musicTrack) {
		mContext = context;
		mPlayer = player;
		mMusicTrack = musicTrack;
	}

	@Override
	public void run() {
		String trackId = mMusicTrack.trackTag.trackId;
		SongInfo si = new SongInfo();
		// Any other type leaves SongInfo empty, which ends in MUSIC_PATH_NONE below.
		switch (mMusicTrack.trackTag.trackType) {
		case LOCAL:
			si.initFromLocal(mContext, trackId);
			break;
		case DOWNLOAD:
			si.initFromDownload(DownloadSQLiteUtils.readDownInfo(trackId));
			break;
		case INTERNAL:
			TransitCarrier tc = TracksFromInternalSQLiteUtils.querySongInfo(trackId);
			if (tc != null && tc.cur != null) {
				// Only the first row is read; an empty cursor leaves SongInfo empty.
				if (tc.cur.moveToFirst()) {
					si.playPath = tc.cur.getString(tc.cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_PLAY));
					si.lyricsUrl = tc.cur.getString(tc.cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_LYRICS_URL));
					si.imageBig = tc.cur.getString(tc.cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_IMAGE_BIG));
				}
				// TransitCarrier hands over ownership of the cursor and database, so both are
				// closed here whether or not a row was found.
				tc.cur.close();
			}
			if (tc != null && tc.db != null) {
				tc.db.close();
			}
			break;
		default:
			break;
		}

		// An empty SongInfo marks the track as having no playable data instead of leaving the path
		// null.
		mMusicTrack.trackPath = si.isEmpty() ? TrackMediaPlayer.MUSIC_PATH_NONE : si.playPath;
		// URLs already on the track are kept unless the source supplies a non-empty value.
		if (!TextUtils.isEmpty(si.lyricsUrl)) {
			mMusicTrack.lrc_url = si.lyricsUrl;
		}
		if (!TextUtils.isEmpty(si.imageBig)) {
			mMusicTrack.cover_url = si.imageBig;
		}
		// The next cycle to perform.
		mPlayer.ready(true);
	}
}
