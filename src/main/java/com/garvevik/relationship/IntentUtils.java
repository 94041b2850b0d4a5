/*
 * Gives fixed answers about setting a photo as wallpaper. Both checks always return false, so
 * callers never get the chooser below Gingerbread or a set-as screen of the app's own.
 */
package com.garvevik.relationship;

import android.app.Activity;

/**
 * How the app sets a photo as wallpaper. It has no set-as screen of its own: the ATTACH_DATA
 * chooser is used where the platform has it, and WallpaperManager where no app takes it.
 */
public final class IntentUtils {

	/** Whether to offer the set-as chooser below Gingerbread too. */
	public static boolean useSetAsChooser() {
		return false;
	}

	/** Whether the app has a set-as screen to show when no app takes the chooser. */
	public static boolean hasSetAsFallback() {
		return false;
	}

	/** Shows the app's set-as screen; the app has none, so there is nothing to show. */
	public static void showSetAsFallback(Activity activity) {
	}
}
