package com.garvevik.relationship;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial helper, which can't be had here: it never has an ad
 * loaded, so every follow-up action runs at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
	@Override
	protected int getAdState() {
		return AdState.AFTER_SHOW;
	}

	@Override
	protected boolean canShowOn(Activity activity) {
		return false;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected boolean isAvailable() {
		return false;
	}
}
