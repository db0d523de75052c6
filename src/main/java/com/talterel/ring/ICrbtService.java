/*
 * The Java form of ICrbtService.aidl, written out as the aidl tool generates it.
 * Binder interface of services.CrbtService.
 */
package com.talterel.ring;

public interface ICrbtService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.talterel.ring.ICrbtService {
		private static final java.lang.String DESCRIPTOR = "com.talterel.ring.ICrbtService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.talterel.ring.ICrbtService interface,
		 * generating a proxy if needed.
		 */
		public static com.talterel.ring.ICrbtService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.talterel.ring.ICrbtService))) {
				return ((com.talterel.ring.ICrbtService) iin);
			}
			return new com.talterel.ring.ICrbtService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onCheckContactCrbtStatue: {
				data.enforceInterface(DESCRIPTOR);
				this.onCheckContactCrbtStatue();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCheckContact: {
				data.enforceInterface(DESCRIPTOR);
				this.onCheckContact();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCheckLocalRingtone: {
				data.enforceInterface(DESCRIPTOR);
				this.onCheckLocalRingtone();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.talterel.ring.ICrbtService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onCheckContactCrbtStatue() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onCheckContactCrbtStatue, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onCheckContact() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onCheckContact, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onCheckLocalRingtone() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onCheckLocalRingtone, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_onCheckContactCrbtStatue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onCheckContact = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onCheckLocalRingtone = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public void onCheckContactCrbtStatue() throws android.os.RemoteException;

	public void onCheckContact() throws android.os.RemoteException;

	public void onCheckLocalRingtone() throws android.os.RemoteException;
}
