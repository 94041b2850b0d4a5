/*
 * Holds AudioAction, whose names travel as strings in intent extras.
 */
package com.garvevik.relationship;

/**
 * Events of the app's audio playback.
 */
public final class AudioEvents {
	public enum AudioAction {
		Paused
	}
}
