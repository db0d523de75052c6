/*
 * A MediaPlayer subclass that works out a track's playable path, hands it to the platform player
 * and reports each step as a broadcast. buildInstance keeps one static instance and replaces it
 * when the track id changes or the old one was cleaned up. ready() drives the flow: an empty path
 * starts a lookup whose answer fills trackPath and calls ready(true) again, "none" ends in
 * onError, and any other path is set as the data source and prepared asynchronously. The flags
 * isReady, isReadying and isCleanUp are shared by all callbacks, and once cleanUp has run they
 * send no more broadcasts.
 */
package com.talterel.library.music.musicplayer.ours.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.source.SongInfoMutual;
import com.talterel.library.music.tools.LogShow;

/**
 * 音轨媒体播放器
 */
public class TrackMediaPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		Response.Listener<SongInfoMutual>, Response.ErrorListener {

	/**
	 * Value put in trackPath when no playable path could be found; an empty path means "not looked
	 * up yet", while this one makes ready() report an error.
	 */
	public static final String MUSIC_PATH_NONE = "none";

	/**
	 * The single shared instance kept by buildInstance; cleanUp sets it back to null.
	 */
	private static TrackMediaPlayer mTrackMediaPlayer;
	private Context mContext;
	private MusicTrack mMusicTrack;

	// Control variable.
	public boolean isReady = false;
	public boolean isReadyPlay=true;
	/**
	 * True from the first ready() pass until onPrepared or onError; it blocks a second non-forced
	 * ready() and makes isPlaying() return true.
	 */
	private boolean isReadying = false;
	/**
	 * Set only by cleanUp; after that ready() returns false and every callback stays silent, and
	 * buildInstance builds a new instance.
	 */
	public boolean isCleanUp = false;

	@SuppressLint("HandlerLeak")
	public TrackMediaPlayer(Context context, MusicTrack musicTrack) {

		mContext = context;
		mMusicTrack = musicTrack;
	}

	/**
	 * A matching track id (ignoring case) on a live instance returns that instance with its own
	 * old MusicTrack; a different id releases the old player first; a null context or track
	 * releases any instance and returns null.
	 */
	public static TrackMediaPlayer buildInstance(Context context,
			MusicTrack musicTrack) {

		if (context != null && musicTrack != null) {

			if (null == mTrackMediaPlayer) {

				mTrackMediaPlayer = new TrackMediaPlayer(context, musicTrack);
			} else if (!mTrackMediaPlayer.getMusicTrack().trackTag.trackId
					.equalsIgnoreCase(musicTrack.trackTag.trackId)) {

				mTrackMediaPlayer.cleanUp();

				mTrackMediaPlayer = new TrackMediaPlayer(context, musicTrack);
			} else if (mTrackMediaPlayer.isCleanUp) {

				mTrackMediaPlayer = new TrackMediaPlayer(context, musicTrack);
			}
		} else if (null != mTrackMediaPlayer) {

			mTrackMediaPlayer.cleanUp();
			mTrackMediaPlayer = null;
		}

		return mTrackMediaPlayer;
	}

	/**
	 * Returns false for a null context or when there is no active network, or it is not available.
	 */
	public static boolean isNetworkAvailable(Context context) {

		boolean isNetworkAvailable = false;

		if (context != null) {

			// 获得网络连接服务
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 获取当前连接的网络
			NetworkInfo info = cManager.getActiveNetworkInfo();

			if (info != null && info.isAvailable()) {

				isNetworkAvailable = true;
			}
		}

		return isNetworkAvailable;
	}

	/**
	 * tough forces a pass even while a lookup is running, which is how the lookup branches resume.
	 * Returns false only when there is no track, after cleanUp, or when setting the data source
	 * throws; a pending lookup still returns true.
	 */
	public boolean ready(boolean tough) {
		
		if (null != mMusicTrack && !isCleanUp) {
			// A plain call while already readying does nothing but return true.
			if (!(isReadying && !tough)) {
				// onPrepared sends nothing here because isReady is already set, so this path only
				// reports success.
				if (isReady) {
					onPrepared(this);
					return true;
				}
				// Ready.
				if (!isReadying) {
					// Listeners and GETTING_STARTED are set up once; forced re-entries skip this
					// because isReadying is still true.
					isReadying = true;
					setOnPreparedListener(this);
					setOnCompletionListener(this);
					setOnBufferingUpdateListener(this);
					setOnErrorListener(this);
					
					if (!isCleanUp) {

						Intent intent = new Intent(EnumSet.PlayerStatus.GETTING_STARTED
								.getStringValue(mContext));
						mContext.sendBroadcast(intent);
					}
					
				}
				// Ready data.
				LogShow.e("------------->>>","pat -> "+ mMusicTrack.trackPath);
				if (TextUtils.isEmpty(mMusicTrack.trackPath)) {
					try {
						switch (mMusicTrack.trackTag.trackType) {
						// LOCAL and DOWNLOAD fall through to INTERNAL and share the preload task.
						case LOCAL:
							// getting data which is missing from local track.
						case DOWNLOAD:
							// getting data which is missing from download track.
						case INTERNAL:
							// getting data which is missing from internal
							// track.
							PlayerInfoPreloadFactory.getInst().addTask(
									new PlayerInfoPreloadTask(mContext, this,
											mMusicTrack));
							break;
						// Every type from LIKE_TRACK down falls through to STATION: one server
						// request with this object as both listener and error listener, answered
						// in onResponse or onErrorResponse.
						case LIKE_TRACK:
							// getting data which is missing from like track.
						case LIKE_STATION:
							// getting data which is missing from like station track.
						case LIKE_RANKING:
							// getting data which is missing from like ranking track.
						case COURIER_SONG:
							// getting data which is missing from courier
							// track.
						case RANKING:
							// getting data which is missing from ranking track.
						case TONE:
							// getting data which is missing from tone track.
						case ALBUM_HOT:
							// getting data which is missing from hot album track.
						case ARTISTS_SONG:
							// getting data which is missing from artist song track.
						case ARTISTS_ALBUM:
							// getting data which is missing from artist album track.
						case STATION:
							// getting data which is missing from station track.
							// Asynchronous request server data.
							SongInfoMutual.mutual(mMusicTrack.trackTag.trackId,
									this, this);
							break;
						// Nothing is fetched here, so isReadying stays true and later non-forced
						// ready() calls are ignored.
						case CMMUSIC:
							// getting data which is missing from cmmusic track.
							break;
						case APP_RING:
							// getting data which is missing from app ring
							// track.
							mMusicTrack.trackPath = mMusicTrack.trackTag.playPath;

							// An empty playPath becomes "none" so the forced retry ends in the
							// error branch instead of looping.
							if (TextUtils.isEmpty(mMusicTrack.trackPath)) {
								mMusicTrack.trackPath = MUSIC_PATH_NONE;
							}
							// The next cycle to perform.
							ready(true);
							break;
						default:
							// Any other type has no way to get a path, so it goes straight to the
							// error branch.
							mMusicTrack.trackPath = MUSIC_PATH_NONE;
							// The next cycle to perform.
							ready(true);
							break;
						}
					} catch (NullPointerException e) {
						// For example a null trackTag lands here; the path is set to "none" so the
						// retry reports an error.
						LogShow.e("音轨TAG信息预加载异常" + e.getMessage());

						// Track tag data is missing.
						mMusicTrack.trackPath = MUSIC_PATH_NONE;
						// The next cycle to perform.
						ready(true);
					}
				} else if (MUSIC_PATH_NONE.equals(mMusicTrack.trackPath)) {

					// Track data is not ready to terminate execution.
					onError(TrackMediaPlayer.this, EnumSet.PlayerError.WHAT
							.getIntValue(), EnumSet.PlayerError.INFO.getIntValue());
				} else {
					// Exectute read data.
					
				    try {

				        // INTERNAL paths are asset names opened through AssetManager with their
				        // offset and length; all other paths are passed to the player as a file
				        // path or URL.
				        switch (mMusicTrack.trackTag.trackType) {
						case INTERNAL:
							// Read data form internal asset.
							AssetFileDescriptor afd = mContext.getAssets()
									.openFd(mMusicTrack.trackPath);
							setDataSource(afd.getFileDescriptor(),
									afd.getStartOffset(), afd.getLength());
							// The descriptor is closed once setDataSource has been given it.
							afd.close();
							break;
						default:
							setDataSource(mMusicTrack.trackPath);
							break;
						}

					} catch (Exception e) {
						LogShow.e("read error."+e.getMessage());
						onError(mTrackMediaPlayer,
								EnumSet.PlayerError.WHAT.getIntValue(),
								EnumSet.PlayerError.SOURCE.getIntValue());
						// Returns before prepareAsync, since the player has no data source.
						return false;
					}
				    
					// Prepare asynchronously.
					if (!isCleanUp) {
						// onPrepared is called later, when the player finishes preparing.
						prepareAsync();
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setVolume(float vol) {
		try {

			setVolume(vol, vol);
		} catch (IllegalStateException e) {

		}
	}

	public void cleanUp() {
		// Flags are cleared before stop and release so callbacks fired during teardown send
		// nothing.
		isCleanUp = true;

		// Control variable.
		isReady = false;
		isReadying = false;

		try {

			// stop throws if the player was never started; release still runs in the finally
			// block, and the static instance is cleared.
			stop();
		} catch (IllegalStateException e) {

		} finally {

			release();
			mTrackMediaPlayer = null;
		}
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;

		try {

			// A track that is still being prepared counts as playing; an illegal player state
			// reports false.
			if (super.isPlaying() || isReadying) {

				isPlaying = true;
			}
		} catch (IllegalStateException e) {

		}

		return isPlaying;
	}

	@Override
	public void start() throws IllegalStateException {

		if (verifyStart()) {

			super.start();
		}
	}
	
	/**
	 * Local, download and internal tracks may always start; any other type needs a network,
	 * otherwise start() does nothing.
	 */
	public boolean verifyStart() {
		
		return (EnumSet.TrackType.LOCAL == mMusicTrack.trackTag.trackType 
				|| EnumSet.TrackType.DOWNLOAD == mMusicTrack.trackTag.trackType
				|| EnumSet.TrackType.INTERNAL == mMusicTrack.trackTag.trackType 
				|| isNetworkAvailable(mContext));
	}

	public boolean isReadying() {
		return isReadying;
	}

	public MusicTrack getMusicTrack() {
		return mMusicTrack;
	}

	public ImageLoader.ImageListener getImageListener() {

		// A new listener each call; COVER_READY is sent only when a bitmap really arrived.
		return new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

				mMusicTrack.cover_bmp = null;
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

				mMusicTrack.cover_bmp = response.getBitmap();

				//============= final terminal notice =============
				if (null != mMusicTrack.cover_bmp && !isCleanUp) {

					Intent intent = new Intent(
							EnumSet.PlayerStatus.COVER_READY.getStringValue(mContext));
					mContext.sendBroadcast(intent);
				}
			}
		};
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!isCleanUp) {

			// PREPARED goes out at most once per instance, with the track id under the EXTRA key.
			if (!isReady) {
				// Control variable.
				isReady = true;
				isReadying = false;
				
				LogShow.e("-------------->>", "mp ---> send");

				Intent intent = new Intent(EnumSet.PlayerStatus.PREPARED
						.getStringValue(mContext));
				// Send ID.
				intent.putExtra(EnumSet.PlayerIntentKey.EXTRA
						.getStringValue(mContext), mMusicTrack.trackTag.trackId);
				mContext.sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		if (!isCleanUp) {

			Intent intent = new Intent(EnumSet.PlayerStatus.COMPLETION
					.getStringValue(mContext));
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		if (!isCleanUp) {

			Intent intent = new Intent(EnumSet.PlayerStatus.BUFFERING_UPDATE
					.getStringValue(mContext));
			intent.putExtra(
					EnumSet.PlayerIntentKey.PROGRESS.getStringValue(mContext), percent);
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Control variable.
		isReadying = false;
		
		LogShow.e("-------------->>>","what = "+what+", extra --->> "+extra);

		if (!isCleanUp) {

			Intent intent = new Intent(EnumSet.PlayerStatus.ERROR
					.getStringValue(mContext));
			intent.putExtra(EnumSet.PlayerIntentKey.WHAT.getStringValue(mContext), what);
			
			// A streamed track with no network gets the NO_NETWORK code in place of the given
			// extra.
			if (EnumSet.TrackType.LOCAL != mMusicTrack.trackTag.trackType
					&& EnumSet.TrackType.DOWNLOAD != mMusicTrack.trackTag.trackType
					&& EnumSet.TrackType.INTERNAL != mMusicTrack.trackTag.trackType 
					&& !isNetworkAvailable(mContext)) {

				intent.putExtra(EnumSet.PlayerIntentKey.EXTRA
						.getStringValue(mContext),
						EnumSet.PlayerError.NO_NETWORK.getIntValue());
			} else {

				intent.putExtra(EnumSet.PlayerIntentKey.EXTRA
						.getStringValue(mContext), extra);
			}
			
			mContext.sendBroadcast(intent);
		}

		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called
		// for it.
		return true;
	}

	@Override
	public void onResponse(SongInfoMutual response) {
		if (!isCleanUp) {

			try {
				if (response.songfiletone.getStatuscode().isPass()) {

					mMusicTrack.lrc_url = response.songfiletone.getSonginfos()
							.getSong().lrc_url;
					mMusicTrack.cover_url = response.songfiletone
							.getSonginfos().getSong().pic_big;
					mMusicTrack.tone = response.songfiletone.getSonginfos()
							.getTone();
					mMusicTrack.songfiles = response.songfiletone
							.getSonginfos().getSongfiles();

					if (mMusicTrack.songfiles.size() > 0) {

						mMusicTrack.trackPath = mMusicTrack.songfiles.get(0).play_url;
					} else {

						mMusicTrack.trackPath = MUSIC_PATH_NONE;
					}

					//============= get the bitmap =============
					if (null == mMusicTrack.cover_bmp) {

						ImageCacheManager.getInstance().getImage(
								mMusicTrack.cover_url, getImageListener());
					} else {

						if (!isCleanUp) {

							Intent intent = new Intent(
									EnumSet.PlayerStatus.COVER_READY
											.getStringValue(mContext));
							mContext.sendBroadcast(intent);
						}
					}
					
					// Forced because isReadying is still true; it continues to the data source or
					// the error branch.
					ready(true);
					
				} else {

					LogShow.e(getClass().getName(), "网络交互服务器数据异常");
					// Server status code exception.
					onError(TrackMediaPlayer.this,
							EnumSet.PlayerError.WHAT.getIntValue(),
							EnumSet.PlayerError.MUTUAL.getIntValue());
				}
			} catch (NullPointerException e) {
				LogShow.e("网络交互异常" + e.getMessage());

				// Response data is missing.
				onError(TrackMediaPlayer.this, EnumSet.PlayerError.WHAT.getIntValue(),
						EnumSet.PlayerError.MUTUAL.getIntValue());
			}
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// A failed request ends the lookup with the same MUTUAL error as a bad reply.
		if (!isCleanUp) {
			LogShow.e("网络交互异常" + error.getMessage());

			// Terminate execution.
			onError(TrackMediaPlayer.this, EnumSet.PlayerError.WHAT.getIntValue(),
					EnumSet.PlayerError.MUTUAL.getIntValue());
		}
	}
}
