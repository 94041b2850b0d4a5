/*
 * Starts an activity only from the follow-up action handed to one shared InterstitialHelper, so
 * when the intent runs depends on that helper's ad state.
 */
package com.garvevik.relationship;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens as the follow-up action of the interstitial helper, so that an ad may
 * show first.
 */
public final class ActivityStarter {
	private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

	public static void start(final Activity activity, final Intent intent) {
		interstitialHelper.showInterstitial(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
