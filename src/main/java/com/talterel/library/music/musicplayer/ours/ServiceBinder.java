/*
 * Wraps a caller's ServiceConnection: on connect it stores the binder, as a MusicPlayerController,
 * in the static MusicPlayerUtils.mController and then forwards the event; on disconnect it
 * forwards first and then clears that field.
 */
package com.talterel.library.music.musicplayer.ours;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 功能说明:后台服务连接,连接建立后设置MusicPlayerUtils的Controller接口,再转给调用者的回调
 */
public class ServiceBinder implements ServiceConnection {

	private ServiceConnection mCallback;

	public ServiceBinder(ServiceConnection callback) {
		mCallback = callback;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Set before the callback runs, so the callback can already use the controller.
		MusicPlayerUtils.mController = MusicPlayerController.Stub.asInterface(service);
		if (mCallback != null) {
			mCallback.onServiceConnected(className, service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		if (mCallback != null) {
			mCallback.onServiceDisconnected(className);
		}
		// Cleared after the callback, so the callback still sees the old controller.
		MusicPlayerUtils.mController = null;
	}
}
