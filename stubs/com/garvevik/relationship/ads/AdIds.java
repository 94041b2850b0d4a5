package com.garvevik.relationship.ads;

/**
 * Stand-in for the ad network's unit ids, which can't be had here.
 */
public final class AdIds {
	public static final String CONTENT = "content";
}
