package com.garvevik.relationship;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which can't be had here: no ad is served, so a banner slot stays
 * empty.
 */
public final class AdBanner {
	private static final String TAG = "AdBanner";

	public static void loadBanner(Activity activity, LinearLayout layout, String adId) {
		Log.i(TAG, "no banner for " + adId + " in " + activity.getClass().getSimpleName());
	}

	public static void onInterstitialDone() {
		Log.i(TAG, "interstitial done");
	}
}
