/*
 * Process-wide LRU of decoded thumbnails, keyed by asset path. loadDrawable answers from memory or
 * starts the caller's ThumbnailLoadTask. That task decodes in the background and calls put, so the
 * next request for the same path is a hit.
 */
package com.mivorio.dev733677.app849707;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The grid's decoded thumbnails, by asset path, shared by all screens of the app.
 */
public final class ThumbnailCache {
	private static ThumbnailCache instance;

	/**
	 * sizeOf is not overridden, so the capacity counts entries, not bytes: the 65th distinct path
	 * evicts the least recently used one.
	 */
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(64);

	private ThumbnailCache() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls still get one instance.
	 */
	public static synchronized ThumbnailCache getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailCache();
		}
		return instance;
	}

	/**
	 * Returns the cached drawable of the path, or null after starting the task that decodes it.
	 */
	public BitmapDrawable loadDrawable(String path, ThumbnailLoadTask task) {
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			// An AsyncTask can run only once, so each call needs a fresh task. Two misses on the
			// same path decode it twice, and the later put replaces the earlier drawable.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}

	/**
	 * Package-private. ThumbnailLoadTask calls it on the main thread after a successful decode.
	 */
	void put(String path, BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
