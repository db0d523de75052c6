package com.talterel.library.music.musicplayer.ours;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrack;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.musicplayer.ours.expand.AppWidget;
import com.talterel.library.music.musicplayer.ours.expand.PlayerNotification;
import com.talterel.library.music.mutual.ToneEntity;

/**
 * 播放器后台服务的控制接口(MusicPlayerService 实现 Stub, MusicPlayerUtils 通过它调用).
 * The service is local (same process), so the Stub only hands itself out; nothing is parcelled.
 */
public interface MusicPlayerController extends IInterface {

	public static abstract class Stub extends Binder implements MusicPlayerController {

		private static final String DESCRIPTOR = "com.talterel.library.music.musicplayer.ours.MusicPlayerController";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service runs in the app's own process, so the binder handed to onServiceConnected is the Stub itself.
		 */
		public static MusicPlayerController asInterface(IBinder obj) {
			return obj == null ? null : (MusicPlayerController) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public void openMusicLP(MusicLP pl) throws RemoteException;

	public boolean addTrackFromLast(MusicTrackTag trackTag) throws RemoteException;

	public boolean isReady() throws RemoteException;

	public boolean isReadying() throws RemoteException;

	public boolean isPlaying() throws RemoteException;

	public void play() throws RemoteException;

	public void prev() throws RemoteException;

	public void prevFromFirst() throws RemoteException;

	public void next() throws RemoteException;

	public void nextFromLast() throws RemoteException;

	public void pause() throws RemoteException;

	public void stop() throws RemoteException;

	public void skipTo(int target) throws RemoteException;

	public long seek(long pos) throws RemoteException;

	public int getCurrentPosition() throws RemoteException;

	public int getDuration() throws RemoteException;

	public MusicLP getMusicLP() throws RemoteException;

	public MusicTrack getTrack() throws RemoteException;

	public void setRepeatPlaybackMode(int modeValue) throws RemoteException;

	public void setOrderPlaybackMode(int modeValue) throws RemoteException;

	public int getRepeatPlaybackMode() throws RemoteException;

	public int getOrderPlaybackMode() throws RemoteException;

	public boolean isInitPlayerNotification() throws RemoteException;

	public void setPlayerNotification(PlayerNotification playerNotification) throws RemoteException;

	public boolean isInitAppWidget_4x1() throws RemoteException;

	public void setAppWidget_4x1(AppWidget appWidget) throws RemoteException;

	public boolean isInitAppWidget_4x2() throws RemoteException;

	public void setAppWidget_4x2(AppWidget appWidget) throws RemoteException;

	public boolean isInitAppWidget_4x4() throws RemoteException;

	public void setAppWidget_4x4(AppWidget appWidget) throws RemoteException;

	public void updateToneEntity(ToneEntity tone) throws RemoteException;

	public void updateMusicTrackTag(MusicTrackTag tag) throws RemoteException;

	public boolean isTrackCleanUp() throws RemoteException;

	public void revertCleanTrack() throws RemoteException;

	public void cleanUpMusicLP() throws RemoteException;
}
