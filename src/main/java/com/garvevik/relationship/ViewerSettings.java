/*
 * A single, lazily built instance holds an LruCache sized from the heap. getDrawable reads the
 * cache and may start a ThumbnailLoadTask, which writes back through put.
 */
package com.garvevik.relationship;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's shared cache of decoded thumbnails, keyed by asset path.
 */
public final class ViewerSettings {
	private static ViewerSettings instance;

	private final LruCache<String, BitmapDrawable> cache;

	private ViewerSettings() {
		// An eighth of the heap, counted in kilobytes.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// Entries are weighed in kilobytes like the limit, so eviction starts once the
				// decoded bytes pass it; a bitmap under 1 KB counts as 0.
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	/**
	 * Synchronized so that two threads cannot both build an instance.
	 */
	public static synchronized ViewerSettings getInstance(Context context) {
		if (instance == null)
			instance = new ViewerSettings();
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset, or null after setting the task going to decode it.
	 * A null task only looks the cache up.
	 */
	public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null && task != null)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
