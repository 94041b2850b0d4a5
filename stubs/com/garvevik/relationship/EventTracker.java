package com.garvevik.relationship;

import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: each event goes to the Android log
 * under the tag "EventTracker".
 */
public final class EventTracker {
	private static final String TAG = "EventTracker";

	public static void trackEvent(String category, String action, String label) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label);
	}

	public static void trackEvent(String category, String action) {
		Log.i(TAG, "event " + category + " / " + action);
	}

	public static void flush() {
		Log.i(TAG, "flush");
	}

	public static void endTimedEvent(String name) {
		Log.i(TAG, "end timed event " + name);
	}

	public static void dispatch() {
		Log.i(TAG, "dispatch");
	}
}
