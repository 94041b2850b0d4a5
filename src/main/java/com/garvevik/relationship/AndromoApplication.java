/*
 * getInstance returns null until the platform calls onCreate, which stores the one instance of the
 * process before any activity starts.
 */
package com.garvevik.relationship;

import android.app.Application;

/**
 * The app's Application. It keeps the running instance so that code without a context of its own,
 * such as FileAssetProvider's error messages, can read resources.
 */
public class AndromoApplication extends Application {
	private static AndromoApplication instance;

	public static AndromoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
