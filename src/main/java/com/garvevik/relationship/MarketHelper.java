/*
 * Reads Build.MANUFACTURER to tell Amazon and Samsung devices apart. It turns a "details?id="
 * sublink into each store's own link form. openStore then views a store uri and falls back to a
 * web page.
 */
package com.garvevik.relationship;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Tells which app store the device has and builds the store links for Market classes.
 */
public final class MarketHelper {
	private static final String DETAILS_PREFIX = "details?id=";

	public static boolean isAmazonDevice() {
		// Calling equalsIgnoreCase on the constant gives false rather than throwing if
		// MANUFACTURER is null.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isSamsungDevice() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Setting the wallpaper is restricted on Amazon devices. */
	public static boolean isWallpaperRestricted() {
		return isAmazonDevice();
	}

	/** "android?p=<package>" for a "details?id=<package>" sublink, "" for any other form. */
	public static String getAmazonAppId(String sublink) {
		String packageName = getPackageName(sublink);
		// For example, "details?id=com.example.app&hl=en" gives "android?p=com.example.app".
		return packageName == null ? "" : "android?p=" + packageName;
	}

	/** The Samsung store's page for a "details?id=<package>" sublink, null for any other form. */
	public static String getSamsungAppId(Context context, String sublink) {
		String packageName = getPackageName(sublink);
		return packageName == null ? null : "samsungapps://ProductDetail/" + packageName;
	}

	/** Views the store uri, or the web page when no app takes it. */
	public static void openStore(Context context, String uri, String webUrl) {
		try {
			context.startActivity(viewIntent(uri));
		} catch (ActivityNotFoundException e) {
			// This second start is not guarded, so if nothing handles the web url either,
			// ActivityNotFoundException reaches the caller.
			context.startActivity(viewIntent(webUrl));
		}
	}

	private static Intent viewIntent(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// view.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static String getPackageName(String sublink) {
		// A null sublink or any other form gives null, which the two public callers turn into ""
		// or null.
		if (sublink == null || !sublink.startsWith(DETAILS_PREFIX))
			return null;
		String packageName = sublink.substring(DETAILS_PREFIX.length());
		// Everything after the first '&' is dropped, so "details?id=a.b&x=1" gives "a.b"; with no
		// '&' the whole remainder is kept.
		int end = packageName.indexOf('&');
		return end < 0 ? packageName : packageName.substring(0, end);
	}
}
