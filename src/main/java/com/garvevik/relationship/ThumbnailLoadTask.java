/*
 * The constructor takes the target size from the view's layout width. doInBackground decodes
 * twice, first the bounds and then the sampled pixels, and stores the result in the shared cache.
 * onPostExecute, on the main thread, sets the drawable only if the tag check passes.
 */
package com.garvevik.relationship;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread, scaled down to the thumbnail's size, keeps it in
 * ViewerSettings' cache and sets it on the ImageView while the view's tag still names that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String assetPath;
	private final int targetSize;

	public ThumbnailLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
		// Without layout params, or with a width that is not positive such as MATCH_PARENT or
		// WRAP_CONTENT, the sample size stays 1 and the full photo is decoded.
		this.targetSize = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This pass fills only outWidth and outHeight and allocates no bitmap.
			decode(options);

			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample size while the smaller side would still cover the target after
			// one more halving. For example, 1200x800 with a target of 150 gives 2 (400), then 4
			// (200), and stops at 4 because 800/8 = 100 < 150.
			while (targetSize > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= targetSize)
				options.inSampleSize *= 2;

			Bitmap bitmap = decode(options);
			if (bitmap == null)
				return null;
			BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
			// This write happens on the worker thread; LruCache's methods are synchronized, so the
			// main thread can read the cache meanwhile.
			ViewerSettings.getInstance(imageView.getContext()).put(assetPath, drawable);
			return drawable;
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		// Each pass opens a stream of its own, because the bounds pass has already read through
		// the first one.
		InputStream in = imageView.getContext().getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// The tag check drops results for a view that was rebound to another asset meanwhile;
		// clearing the tag marks the view as done.
		if (drawable != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
