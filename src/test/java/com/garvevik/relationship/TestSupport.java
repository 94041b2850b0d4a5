/*
 * One polling helper that tests call before asserting on background results.
 */
package com.garvevik.relationship;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that the app does off the main thread (thumbnail tasks, Glide). */
final class TestSupport {
	/**
	 * Each round runs queued main-thread work and then sleeps 25 ms, for at most 400 rounds (about
	 * 10 seconds of sleep). The final assert fails the test on a timeout.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}
}
