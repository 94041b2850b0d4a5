/*
 * Int constants that a helper returns from getAdState to choose when it runs the action.
 */
package com.garvevik.relationship;

/**
 * When an interstitial helper runs its caller's follow-up action.
 */
public final class AdState {
	public static final int BEFORE_SHOW = 0;
	public static final int AFTER_SHOW = 1;
	public static final int ON_PAUSE = 2;
	public static final int ON_PAUSE_OR_RESUME = 3;
}
