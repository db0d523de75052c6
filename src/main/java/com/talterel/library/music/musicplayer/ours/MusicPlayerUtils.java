/*
 * Static front end for one shared player controller. bindToService starts and binds a service,
 * stores the binder under a wrapped context and returns a token; unbindFromService uses that token
 * to release the binding. Every player method checks the shared controller for null and catches
 * RemoteException. In that case it returns a fallback such as false, null, 0, 1, -1 or a default
 * mode. A caller therefore cannot tell "not connected" apart from a real answer. Calls have an
 * effect only while mController is non-null, and it is reset to null once the last binding is
 * released.
 */
package com.talterel.library.music.musicplayer.ours;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrack;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.musicplayer.ours.expand.AppWidget;
import com.talterel.library.music.musicplayer.ours.expand.PlayerNotification;
import com.talterel.library.music.tools.LogShow;

import java.util.HashMap;

/**
 * 功能说明:播放器工具类,涉及播放器部分功能的操作需要Controller接口的参与,只有在建立后台服务的情况下才可以执行相关操作
 * 
 */
public class MusicPlayerUtils {

	/**
	 * Every wrapper below reads this shared controller. unbindFromService sets it back to null
	 * when no bindings remain.
	 */
	public static MusicPlayerController mController = null;

	/**
	 * Maps each ContextWrapper made in bindToService to its binder. The returned token carries the
	 * same wrapper instance, so unbindFromService can find the entry.
	 */
	private static HashMap<Context, ServiceBinder> mConnectionMap = new HashMap<Context, ServiceBinder>();

	/**
	 * Holds the intent from the most recent bind; each call replaces it.
	 */
	private static Intent mServiceIntent;

	/**
	 * A null context or class returns null without starting anything.
	 */
	public static ServiceToken bindToService(Context context, Class<?> clz, ServiceConnection callback) {
		if (context == null || clz == null) {
			return null;
		}

		// getParent() is non-null only for an activity embedded in another. In that case the
		// binding is made on the parent; otherwise the given context is used.
		Activity realActivity = (context instanceof Activity) ? ((Activity) context).getParent() : null;
		ContextWrapper contextWrapper = new ContextWrapper(
			(realActivity == null) ? context : realActivity);

		mServiceIntent = new Intent(contextWrapper, clz);
		// Binding below uses flags 0, which does not create the service. Starting it first ensures
		// there is a running service to bind to.
		contextWrapper.startService(mServiceIntent);

		ServiceBinder binder = new ServiceBinder(callback);
		// The binder is recorded and a token returned only when bindService succeeds. On failure
		// the result is null, even though the service has already been started.
		if (contextWrapper.bindService(new Intent().setClass(contextWrapper, clz), binder, 0)) {
			mConnectionMap.put(contextWrapper, binder);
			return new ServiceToken(contextWrapper);
		}

		return null;
	}

	public static ServiceToken bindToService(Context context, Class<?> clz) {
		return bindToService(context, clz, null);
	}

	/**
	 * A null token is ignored. An unknown or already-released token finds no binder and does
	 * nothing, so a repeated unbind has no effect.
	 */
	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		ContextWrapper contextWrapper = token.mWrappedContext;
		ServiceBinder binder = mConnectionMap.remove(contextWrapper);
		if (binder != null) {
			contextWrapper.unbindService(binder);
			// The controller is cleared only after the last binding goes, so other contexts that
			// are still bound keep working.
			if (mConnectionMap.isEmpty()) {
				mController = null;
			}
		}
	}

	/**
	 * Returns false both when unbound and when the remote call fails.
	 */
	public static boolean isReady() {
		if (mController != null) {
			try {
				return mController.isReady();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public static boolean isReadying() {
		if (mController != null) {
			try {
				return mController.isReadying();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public static boolean isPlaying() {
		if (mController != null) {
			try {
				return mController.isPlaying();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public static boolean addTrackFromLast(MusicTrackTag track) {
		if (mController != null) {
			try {
				return mController.addTrackFromLast(track);
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	/**
	 * The result is true only when the remote call returns without RemoteException; it does not
	 * report any outcome from the controller itself.
	 */
	public static boolean openMusicLP(MusicLP pl) {
		boolean flag = false;
		if (mController != null) {
			try {
				mController.openMusicLP(pl);
				flag = true;
			} catch (RemoteException e) {
			}
		}
		return flag;
	}

	public static void play() {
		if (mController != null) {
			try {
				mController.play();
			} catch (RemoteException e) {
			}
		}
	}

	public static void pause() {
		if (mController != null) {
			try {
				mController.pause();
			} catch (RemoteException e) {
			}
		}
	}

	public static void prev() {
		if (mController != null) {
			try {
				mController.prev();
			} catch (RemoteException e) {
			}
		}
	}

	public static void prevFromFirst() {
		if (mController != null) {
			try {
				mController.prevFromFirst();
			} catch (RemoteException e) {
			}
		}
	}

	public static void next() {
		if (mController != null) {
			try {
				mController.next();
			} catch (RemoteException e) {
			}
		}
	}

	public static void nextFromLast() {
		if (mController != null) {
			try {
				mController.nextFromLast();
			} catch (RemoteException e) {
			}
		}
	}

	public static void stop() {
		if (mController != null) {
			try {
				mController.stop();
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * The position is passed through unchecked; any range handling is left to the controller.
	 */
	public static void skipTo(int position) {
		if (mController != null) {
			try {
				mController.skipTo(position);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Returns -1 when unbound or when the remote call fails.
	 */
	public static long seek(long seekOffset) {
		if (mController != null) {
			try {
				return mController.seek(seekOffset);
			} catch (RemoteException e) {
			}
		}
		return -1;
	}

	public static int getCurrentPosition() {
		if (mController != null) {
			try {
				return mController.getCurrentPosition();
			} catch (RemoteException e) {
			}
		}
		return 0;
	}

	/**
	 * The fallback is 1, not 0. While unbound, a ratio such as getCurrentPosition()/getDuration()
	 * then evaluates 0/1 = 0 instead of dividing by zero.
	 */
	public static int getDuration() {
		if (mController != null) {
			try {
				return mController.getDuration();
			} catch (RemoteException e) {
			}
		}
		return 1;
	}

	public static MusicLP getMusicLP() {
		if (mController != null) {
			try {
				return mController.getMusicLP();
			} catch (RemoteException e) {
			}
		}
		return null;
	}

	public static MusicTrack getTrack() {
		if (mController != null) {
			try {
				return mController.getTrack();
			} catch (RemoteException e) {
			}
		}
		return null;
	}

	/**
	 * A null mode is ignored; otherwise the enum's int is sent to the controller.
	 */
	public static void setRepeatPlaybackMode(EnumSet.RepeatPlaybackMode mode) {
		if (mode != null && mController != null) {
			try {
				mController.setRepeatPlaybackMode(mode.getIntValue());
			} catch (RemoteException e) {
			}
		}
	}

	public static void setOrderPlaybackMode(EnumSet.OrderPlaybackMode mode) {
		if (mode != null && mController != null) {
			try {
				mController.setOrderPlaybackMode(mode.getIntValue());
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Maps the controller's int back to an enum: 2 gives TRACK and 1 gives NOT. Anything else,
	 * including 3, an unknown value, being unbound or a failed call, gives LIST.
	 */
	public static EnumSet.RepeatPlaybackMode getRepeatPlaybackMode() {
		if (mController != null) {
			try {
				int mode = mController.getRepeatPlaybackMode();
				if (EnumSet.RepeatPlaybackMode.TRACK.getIntValue() == mode) {
					return EnumSet.RepeatPlaybackMode.TRACK;
				} else if (EnumSet.RepeatPlaybackMode.NOT.getIntValue() == mode) {
					return EnumSet.RepeatPlaybackMode.NOT;
				}
			} catch (RemoteException e) {
			}
		}
		return EnumSet.RepeatPlaybackMode.LIST;
	}

	/**
	 * Only 12 maps to SHUFFLE. Every other value, including failure or no controller, yields
	 * NORMAL.
	 */
	public static EnumSet.OrderPlaybackMode getOrderPlaybackMode() {
		if (mController != null) {
			try {
				int mode = mController.getOrderPlaybackMode();
				if (EnumSet.OrderPlaybackMode.SHUFFLE.getIntValue() == mode) {
					return EnumSet.OrderPlaybackMode.SHUFFLE;
				}
			} catch (RemoteException e) {
			}
		}
		return EnumSet.OrderPlaybackMode.NORMAL;
	}

	public static boolean isInitPlayerNotification() {
		if (mController != null) {
			try {
				return mController.isInitPlayerNotification();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	/**
	 * This is the only wrapper that logs a failed remote call; the others discard it silently.
	 */
	public static void setPlayerNotification(PlayerNotification pn) {
		if (mController != null) {
			try {
				mController.setPlayerNotification(pn);
			} catch (RemoteException e) {
				LogShow.e("app setPlayerNotification" + e.getMessage());
			}
		}
	}

	/**
	 * Each widget size has its own init check and setter pair passed straight through to the
	 * controller.
	 */
	public static boolean isInitAppWidget_4x1() {
		if (mController != null) {
			try {
				return mController.isInitAppWidget_4x1();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public static void setAppWidget_4x1(AppWidget aw) {
		if (mController != null) {
			try {
				mController.setAppWidget_4x1(aw);
			} catch (RemoteException e) {
			}
		}
	}

	public static boolean isInitAppWidget_4x2() {
		if (mController != null) {
			try {
				return mController.isInitAppWidget_4x2();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public static void setAppWidget_4x2(AppWidget aw) {
		if (mController != null) {
			try {
				mController.setAppWidget_4x2(aw);
			} catch (RemoteException e) {
			}
		}
	}

	public static boolean isInitAppWidget_4x4() {
		if (mController != null) {
			try {
				return mController.isInitAppWidget_4x4();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public static void setAppWidget_4x4(AppWidget aw) {
		if (mController != null) {
			try {
				mController.setAppWidget_4x4(aw);
			} catch (RemoteException e) {
			}
		}
	}

	public static void updateMusicTrackTag(MusicTrackTag tag) {
		if (mController != null) {
			try {
				mController.updateMusicTrackTag(tag);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Returns false when unbound or when the remote call fails.
	 */
	public static boolean isTrackCleanUp() {
		if (mController != null) {
			try {
				return mController.isTrackCleanUp();
			} catch (RemoteException e) {
			}
		}
		return false;
	}

	public static void revertCleanTrack() {
		if (mController != null) {
			try {
				mController.revertCleanTrack();
			} catch (RemoteException e) {
			}
		}
	}

	public static void cleanUpMusicLP() {
		if (mController != null) {
			try {
				mController.cleanUpMusicLP();
			} catch (RemoteException e) {
			}
		}
	}
}
