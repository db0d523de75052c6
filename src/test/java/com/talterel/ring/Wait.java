/*
 * Static polling helpers for tests: each tick sleeps for real so background threads progress, then
 * runs what the main looper already holds. until, await and next repeat ticks a bounded number of
 * times.
 */
package com.talterel.ring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Waits for what the app's threads (network, @Background) hand to the paused main looper: 20 ms a turn, 15 s at most. */
public final class Wait {

	/**
	 * 750 turns of 20 ms give the 15 s cap shared by until and next.
	 */
	private static final int TURNS = 750;

	/** 20 ms pass for the app's threads, then the main looper runs what is due. */
	public static void tick() throws InterruptedException {
		Thread.sleep(20);
		// idle runs only messages already due and does not move the looper clock, so delayed posts
		// wait for something else to advance time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks until done holds. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// done is checked before each tick, so a condition already true returns at once, and one
		// that never holds returns quietly after the last turn.
		for (int i = 0; i < TURNS && !done.getAsBoolean(); i++) {
			tick();
		}
	}

	/** Ticks until done holds; fails the test if it never does. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		until(done);
		assertTrue(done.getAsBoolean());
	}

	/** Ticks until next gives something; answers that (null if nothing came). */
	public static <T> T next(Supplier<T> next) throws InterruptedException {
		T found = null;
		for (int i = 0; i < TURNS && found == null; i++) {
			tick();
			// Checked after each tick, so even a value already available costs one tick.
			found = next.get();
		}
		return found;
	}
}
