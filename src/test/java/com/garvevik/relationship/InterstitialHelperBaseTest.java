/*
 * Drives InterstitialHelperBase through a subclass whose ad state and loaded flag are fixed, and
 * counts how often the follow-up action runs. It also checks the audio receiver, which works on
 * static fields shared by every helper.
 */
package com.garvevik.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
	private int runs;
	/**
	 * JUnit creates a new test instance for each method, so runs starts at zero in each test.
	 */
	private final Runnable action = () -> runs++;

	/** A helper whose ad state and loaded ad the test sets. */
	private static final class Helper extends InterstitialHelperBase {
		final int state;
		final boolean loaded;

		Helper(int state, boolean loaded) {
			this.state = state;
			this.loaded = loaded;
		}

		@Override
		protected int getAdState() {
			return state;
		}

		@Override
		protected boolean canShowOn(Activity activity) {
			// Always showable, as isAvailable is always true below, so only the state and the
			// loaded flag vary between helpers.
			return true;
		}

		@Override
		protected boolean isLoaded() {
			return loaded;
		}

		@Override
		protected boolean isAvailable() {
			return true;
		}
	}

	@Test
	public void actionRunsAtOnceWithoutAnAdAndBeforeOrAfterTheShow() {
		// With no loaded ad, the action runs at once even under ON_PAUSE, and showInterstitial
		// returns false.
		assertFalse(new Helper(AdState.ON_PAUSE, false).showInterstitial(action));
		assertEquals(1, runs);
		// BEFORE_SHOW and AFTER_SHOW both run the action within the call itself, each returning
		// true.
		assertTrue(new Helper(AdState.BEFORE_SHOW, true).showInterstitial(action));
		assertEquals(2, runs);
		assertTrue(new Helper(AdState.AFTER_SHOW, true).showInterstitial(action));
		assertEquals(3, runs);
	}

	@Test
	public void actionWaitsForPauseOrResumeAndNeverRunsTwice() {
		Helper onPause = new Helper(AdState.ON_PAUSE, true);
		onPause.showInterstitial(action);
		// A resume does not release an action waiting under ON_PAUSE.
		onPause.onResumeAd();
		assertEquals(0, runs);
		onPause.onPauseAd();
		onPause.onPauseAd();
		// The first pause runs the action; the second finds nothing pending, so the count stays at
		// one.
		assertEquals(1, runs);

		Helper onPauseOrResume = new Helper(AdState.ON_PAUSE_OR_RESUME, true);
		onPauseOrResume.showInterstitial(action);
		// Waiting under ON_PAUSE_OR_RESUME too, so nothing has run yet.
		assertEquals(1, runs);
		onPauseOrResume.onResumeAd();
		onPauseOrResume.onPauseAd();
		// The resume runs the action, and the pause after it adds nothing.
		assertEquals(2, runs);
	}

	@Test
	public void audioReceiverTakesThePausedItemOnlyWhenAudioIsResumable() throws Exception {
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// getReceiverInfo throws NameNotFoundException unless the manifest declares the receiver,
		// so this call checks the declaration.
		packageManager.getReceiverInfo(new ComponentName(RuntimeEnvironment.getApplication(), InterstitialHelperBase.AudioServiceReceiver.class), 0);

		Intent paused = new Intent("").putExtra("", AudioEvents.AudioAction.Paused.name());
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		// currentAudio and audioResumable are static, so each step sets them explicitly rather
		// than relying on an earlier test.
		InterstitialHelperBase.currentAudio = new AudioItem();
		InterstitialHelperBase.audioResumable = false;
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		// While audio is not resumable, the receiver leaves the item in place.
		assertTrue(InterstitialHelperBase.currentAudio != null);

		InterstitialHelperBase.audioResumable = true;
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		// While audio is resumable, the receiver clears the flag.
		assertFalse(InterstitialHelperBase.audioResumable);
		// The item travels under the same hidden extra name as the action, which holds the action.
		assertNull(InterstitialHelperBase.currentAudio);
	}
}
