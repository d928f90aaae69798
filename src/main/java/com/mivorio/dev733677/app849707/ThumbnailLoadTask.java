/*
 * A task is made for each bind, holding the target view and its path, and ThumbnailCache runs it
 * on a miss. doInBackground reads and decodes the asset off the main thread. onPostExecute runs on
 * the main thread: it caches the result and sets it only on a view whose tag still equals the
 * path.
 */
package com.mivorio.dev733677.app849707;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one thumbnail from its asset off the main thread, caches it, and shows it in the view
 * only while the view's tag still names the same path (a recycled view may wait for another).
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	/**
	 * The reference is weak, so a pending decode does not keep a closed screen's views alive; the
	 * view may be gone by the time onPostExecute runs.
	 */
	private final WeakReference<ImageView> viewReference;
	private final Context context;
	private final String path;

	public ThumbnailLoadTask(ImageView imageView, String path) {
		this.viewReference = new WeakReference<ImageView>(imageView);
		// The application context lets the task reach assets and resources without holding the
		// activity for the task's whole lifetime.
		this.context = imageView.getContext().getApplicationContext();
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream in = context.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null for data it cannot decode. Both that case and a failed
			// open produce null, which onPostExecute ignores.
			return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
		}
		catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// A failed decode is neither cached nor shown, so the view keeps what it had, and a later
		// bind tries again.
		if (drawable == null) {
			return;
		}
		// The drawable is cached even when the view no longer wants it, so the view that does want
		// this path gets a hit on its next bind.
		ThumbnailCache.getInstance(context).put(path, drawable);
		ImageView imageView = viewReference.get();
		// The test is path.equals(tag) rather than the other way round, so a view with a null tag
		// simply gets nothing.
		if (imageView != null && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
