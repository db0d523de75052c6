package com.talterel.library.music.musicplayer.ours;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrack;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.musicplayer.ours.expand.AppWidget;
import com.talterel.library.music.musicplayer.ours.expand.PlayerNotification;
import com.talterel.library.music.mutual.ToneEntity;

/**
 * 播放器后台服务的控制接口(MusicPlayerService 实现 Stub, MusicPlayerUtils 通过代理调用).
 * The build has no aidl tool, so this is written out the way aidl generates it from
 * MusicPlayerController.aidl: the interface, its Stub and the Stub's Proxy.
 */
public interface MusicPlayerController extends IInterface {

	public static abstract class Stub extends Binder implements MusicPlayerController {

		private static final String DESCRIPTOR = "com.talterel.library.music.musicplayer.ours.MusicPlayerController";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In the service's own process this returns the Stub itself; elsewhere a Proxy over the binder.
		 */
		public static MusicPlayerController asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof MusicPlayerController) {
				return (MusicPlayerController) iin;
			}
			return new MusicPlayerController.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_openMusicLP: {
				data.enforceInterface(DESCRIPTOR);
				MusicLP _arg0;
				if (0 != data.readInt()) {
					_arg0 = MusicLP.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.openMusicLP(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addTrackFromLast: {
				data.enforceInterface(DESCRIPTOR);
				MusicTrackTag _arg0;
				if (0 != data.readInt()) {
					_arg0 = MusicTrackTag.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				boolean _result = this.addTrackFromLast(_arg0);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_isReady: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isReady();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_isReadying: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isReadying();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_isPlaying: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isPlaying();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_play: {
				data.enforceInterface(DESCRIPTOR);
				this.play();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_prev: {
				data.enforceInterface(DESCRIPTOR);
				this.prev();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_prevFromFirst: {
				data.enforceInterface(DESCRIPTOR);
				this.prevFromFirst();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_next: {
				data.enforceInterface(DESCRIPTOR);
				this.next();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_nextFromLast: {
				data.enforceInterface(DESCRIPTOR);
				this.nextFromLast();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface(DESCRIPTOR);
				this.pause();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_skipTo: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				this.skipTo(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_seek: {
				data.enforceInterface(DESCRIPTOR);
				long _arg0 = data.readLong();
				long _result = this.seek(_arg0);
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_getCurrentPosition: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getCurrentPosition();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDuration: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getDuration();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getMusicLP: {
				data.enforceInterface(DESCRIPTOR);
				MusicLP _result = this.getMusicLP();
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_getTrack: {
				data.enforceInterface(DESCRIPTOR);
				MusicTrack _result = this.getTrack();
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_setRepeatPlaybackMode: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				this.setRepeatPlaybackMode(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setOrderPlaybackMode: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				this.setOrderPlaybackMode(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getRepeatPlaybackMode: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getRepeatPlaybackMode();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getOrderPlaybackMode: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getOrderPlaybackMode();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_isInitPlayerNotification: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isInitPlayerNotification();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setPlayerNotification: {
				data.enforceInterface(DESCRIPTOR);
				PlayerNotification _arg0;
				if (0 != data.readInt()) {
					_arg0 = PlayerNotification.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.setPlayerNotification(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isInitAppWidget_4x1: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isInitAppWidget_4x1();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setAppWidget_4x1: {
				data.enforceInterface(DESCRIPTOR);
				AppWidget _arg0;
				if (0 != data.readInt()) {
					_arg0 = AppWidget.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.setAppWidget_4x1(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isInitAppWidget_4x2: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isInitAppWidget_4x2();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setAppWidget_4x2: {
				data.enforceInterface(DESCRIPTOR);
				AppWidget _arg0;
				if (0 != data.readInt()) {
					_arg0 = AppWidget.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.setAppWidget_4x2(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isInitAppWidget_4x4: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isInitAppWidget_4x4();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setAppWidget_4x4: {
				data.enforceInterface(DESCRIPTOR);
				AppWidget _arg0;
				if (0 != data.readInt()) {
					_arg0 = AppWidget.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.setAppWidget_4x4(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateToneEntity: {
				data.enforceInterface(DESCRIPTOR);
				ToneEntity _arg0;
				if (0 != data.readInt()) {
					_arg0 = ToneEntity.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.updateToneEntity(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateMusicTrackTag: {
				data.enforceInterface(DESCRIPTOR);
				MusicTrackTag _arg0;
				if (0 != data.readInt()) {
					_arg0 = MusicTrackTag.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.updateMusicTrackTag(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isTrackCleanUp: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isTrackCleanUp();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_revertCleanTrack: {
				data.enforceInterface(DESCRIPTOR);
				this.revertCleanTrack();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cleanUpMusicLP: {
				data.enforceInterface(DESCRIPTOR);
				this.cleanUpMusicLP();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements MusicPlayerController {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void openMusicLP(MusicLP pl) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (pl != null) {
						_data.writeInt(1);
						pl.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_openMusicLP, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean addTrackFromLast(MusicTrackTag trackTag) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (trackTag != null) {
						_data.writeInt(1);
						trackTag.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_addTrackFromLast, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isReady() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isReady, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isReadying() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isReadying, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isPlaying() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void play() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void prev() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_prev, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void prevFromFirst() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_prevFromFirst, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void next() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void nextFromLast() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_nextFromLast, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void pause() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void skipTo(int target) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(target);
					mRemote.transact(Stub.TRANSACTION_skipTo, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long seek(long pos) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(pos);
					mRemote.transact(Stub.TRANSACTION_seek, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getCurrentPosition() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getDuration() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public MusicLP getMusicLP() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				MusicLP _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getMusicLP, _data, _reply, 0);
					_reply.readException();
					if (0 != _reply.readInt()) {
						_result = MusicLP.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public MusicTrack getTrack() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				MusicTrack _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getTrack, _data, _reply, 0);
					_reply.readException();
					if (0 != _reply.readInt()) {
						_result = MusicTrack.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setRepeatPlaybackMode(int modeValue) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(modeValue);
					mRemote.transact(Stub.TRANSACTION_setRepeatPlaybackMode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setOrderPlaybackMode(int modeValue) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(modeValue);
					mRemote.transact(Stub.TRANSACTION_setOrderPlaybackMode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getRepeatPlaybackMode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getRepeatPlaybackMode, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getOrderPlaybackMode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getOrderPlaybackMode, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isInitPlayerNotification() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isInitPlayerNotification, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setPlayerNotification(PlayerNotification playerNotification) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (playerNotification != null) {
						_data.writeInt(1);
						playerNotification.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_setPlayerNotification, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isInitAppWidget_4x1() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isInitAppWidget_4x1, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setAppWidget_4x1(AppWidget appWidget) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (appWidget != null) {
						_data.writeInt(1);
						appWidget.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_setAppWidget_4x1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isInitAppWidget_4x2() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isInitAppWidget_4x2, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setAppWidget_4x2(AppWidget appWidget) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (appWidget != null) {
						_data.writeInt(1);
						appWidget.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_setAppWidget_4x2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isInitAppWidget_4x4() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isInitAppWidget_4x4, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setAppWidget_4x4(AppWidget appWidget) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (appWidget != null) {
						_data.writeInt(1);
						appWidget.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_setAppWidget_4x4, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateToneEntity(ToneEntity tone) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (tone != null) {
						_data.writeInt(1);
						tone.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_updateToneEntity, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateMusicTrackTag(MusicTrackTag tag) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (tag != null) {
						_data.writeInt(1);
						tag.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_updateMusicTrackTag, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isTrackCleanUp() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isTrackCleanUp, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void revertCleanTrack() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_revertCleanTrack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cleanUpMusicLP() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_cleanUpMusicLP, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}

		static final int TRANSACTION_openMusicLP = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_addTrackFromLast = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_isReadying = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_prev = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_prevFromFirst = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_next = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_nextFromLast = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_skipTo = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_seek = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_getCurrentPosition = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_getDuration = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_getMusicLP = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_getTrack = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_setRepeatPlaybackMode = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_setOrderPlaybackMode = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_getRepeatPlaybackMode = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_getOrderPlaybackMode = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_isInitPlayerNotification = (IBinder.FIRST_CALL_TRANSACTION + 22);
		static final int TRANSACTION_setPlayerNotification = (IBinder.FIRST_CALL_TRANSACTION + 23);
		static final int TRANSACTION_isInitAppWidget_4x1 = (IBinder.FIRST_CALL_TRANSACTION + 24);
		static final int TRANSACTION_setAppWidget_4x1 = (IBinder.FIRST_CALL_TRANSACTION + 25);
		static final int TRANSACTION_isInitAppWidget_4x2 = (IBinder.FIRST_CALL_TRANSACTION + 26);
		static final int TRANSACTION_setAppWidget_4x2 = (IBinder.FIRST_CALL_TRANSACTION + 27);
		static final int TRANSACTION_isInitAppWidget_4x4 = (IBinder.FIRST_CALL_TRANSACTION + 28);
		static final int TRANSACTION_setAppWidget_4x4 = (IBinder.FIRST_CALL_TRANSACTION + 29);
		static final int TRANSACTION_updateToneEntity = (IBinder.FIRST_CALL_TRANSACTION + 30);
		static final int TRANSACTION_updateMusicTrackTag = (IBinder.FIRST_CALL_TRANSACTION + 31);
		static final int TRANSACTION_isTrackCleanUp = (IBinder.FIRST_CALL_TRANSACTION + 32);
		static final int TRANSACTION_revertCleanTrack = (IBinder.FIRST_CALL_TRANSACTION + 33);
		static final int TRANSACTION_cleanUpMusicLP = (IBinder.FIRST_CALL_TRANSACTION + 34);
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
