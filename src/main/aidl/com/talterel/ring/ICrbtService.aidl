package com.talterel.ring;

/** Binder interface of services.CrbtService. */
interface ICrbtService {
	void onCheckContactCrbtStatue();

	void onCheckContact();

	void onCheckLocalRingtone();
}
