/*
 * Bound Android service whose onBind hands every client the same AIDL stub; of the stub's three
 * remote calls, only the contact check does work, forwarding to the ContactQueryHandler singleton
 * built from this service's context.
 */
package com.talterel.ring.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.talterel.ring.ICrbtService;
import com.talterel.ring.utils.ContactQueryHandler;

public class CrbtService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent mIntent) {
		return mBinder;
	}

	private final ICrbtService.Stub mBinder = new ICrbtService.Stub() {
		@Override
		public void onCheckContactCrbtStatue() throws RemoteException {

		}

		@Override
		public void onCheckContact() throws RemoteException {
			ContactQueryHandler.getInstances(CrbtService.this).mStarQuery();
		}
		@Override
		public void onCheckLocalRingtone() throws RemoteException {

		}
	};
}
