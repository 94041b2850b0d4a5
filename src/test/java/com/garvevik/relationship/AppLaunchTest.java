/*
 * Resolves the launcher from the package manager instead of naming it, and builds it through the
 * whole Robolectric lifecycle. It then runs the main looper until the grid has four children, each
 * showing a drawable. After that it checks the title and the thumbnail pixels and draws the decor
 * view with native graphics.
 */
package com.garvevik.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start: launches the launcher activity from the manifest as Android does, prints its
 * title and the number of thumbnails on screen, and writes a picture of its window to
 * target/photo_index.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunchTest {

	@Test
	public void launcherOpensThePhotoIndexWithItsThumbnails() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is the intent for the manifest's MAIN/LAUNCHER activity; without one it is null and
		// the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible, so the window is laid out and
		// has a size to draw.
		AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// Thumbnails arrive from background decode tasks, so the test waits for both the child
		// count and the drawables.
		TestSupport.idleUntil(() -> grid.getChildCount() == 4 && thumbnailsShown(grid) == 4);

		CharSequence title = activity.getSupportActionBar().getTitle();
		System.out.println("Started " + launcher.getSimpleName() + ": \"" + title + "\", " + thumbnailsShown(grid) + " thumbnails on screen");
		assertEquals(Gallery37454.class, launcher);
		assertEquals(context.getString(R.string.Gallery37454_activity_title), title.toString());
		// Each thumbnail is its asset photo decoded and scaled down: the shape's colour at its centre.
		int[] shapeColours = { 0xD32F2F, 0x388E3C, 0x1976D2, 0xF57C00 };
		for (int i = 0; i < 4; i++) {
			Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
			assertTrue(thumbnail.getWidth() < 480);
			int centre = thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
			// Shifts of 0, 8 and 16 pick the blue, green and red bytes of the pixel, and each may
			// differ from the expected byte by up to 24.
			for (int shift = 0; shift <= 16; shift += 8)
				assertEquals((shapeColours[i] >> shift) & 0xFF, (centre >> shift) & 0xFF, 24);
		}

		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which exists only because setup made
		// the activity visible.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/photo_index.png");
		// The path is relative to the working directory; try-with-resources closes the stream even
		// if compress throws.
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the window: " + file.getAbsolutePath());
	}

	/**
	 * Counts the laid-out children whose thumbnail view already holds a drawable; a child still
	 * waiting for its decode is not counted.
	 */
	private static int thumbnailsShown(RecyclerView grid) {
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++)
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
				shown++;
		return shown;
	}
}
