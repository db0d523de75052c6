/*
 * Makes UserOfferUtils' login and logout synchronous by swapping AndroidAnnotations'
 * BackgroundExecutor for one that runs each task on the calling thread. now restores the default
 * executor in finally, so background work scheduled afterwards goes back to the pool even if the
 * call throws.
 */
package com.talterel.ring.user;

import com.talterel.ring.mutual.entity.LoginInfoEntity;

import org.androidannotations.api.BackgroundExecutor;

/** Logs a test's user in or out at once: UserOfferUtils does it on AA's background pool, where a late logout would undo a later login. */
public final class Accounts {

	private Accounts() {
	}

	public static void login(LoginInfoEntity user) {
		now(() -> UserOfferUtils.getInstance().login(user));
	}

	/** Logs in the user of that id and phone. */
	public static void login(long id, String phone) {
		// Only the id and phone are set, and every other field keeps its default.
		LoginInfoEntity user = new LoginInfoEntity();
		user.user_id = id;
		user.phone = phone;
		login(user);
	}

	public static void logout() {
		now(() -> UserOfferUtils.getInstance().logout());
	}

	private static void now(Runnable task) {
		// Runnable::run executes the task right here, so the login or logout has finished when now
		// returns.
		BackgroundExecutor.setExecutor(Runnable::run);
		try {
			task.run();
		} finally {
			BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
		}
	}
}
