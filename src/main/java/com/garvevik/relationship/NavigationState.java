/*
 * Looks up the context's runtime class name, so a subclass of a listed screen gives -1; with
 * duplicate names, the first position wins.
 */
package com.garvevik.relationship;

import android.content.Context;

import java.util.Arrays;

/**
 * Where a screen stands among the app's screens named in activity_000_classes.
 */
public final class NavigationState {

	/** The position of the context's class in activity_000_classes, or -1 when it is not there. */
	public static int getSourceIndex(Context context) {
		String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
		return Arrays.asList(classNames).indexOf(context.getClass().getName());
	}
}
