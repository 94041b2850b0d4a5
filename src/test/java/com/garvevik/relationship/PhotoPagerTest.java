/*
 * Robolectric tests for Gallery37454_Content, the photo pager opened at the position passed in the
 * index_position extra. Setup builds the activity and drains the main looper. Tests then read
 * pages through the adapter's fragmentRefs and drive menu items, context items, permission
 * callbacks and recreation. They check titles, caption visibility, saved files, dialogs and
 * started intents. Constants and helpers such as WRITE, PHOTOS, readAsset and findItem come from
 * GalleryIndexTest. Glide's static state is torn down after every test so that loads don't leak
 * from one test into the next.
 */
package com.garvevik.relationship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.GlideReset;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
	private ActivityController<Gallery37454_Content> controller;
	private Gallery37454_Content activity;

	/**
	 * setup() runs the activity through create, start, resume and visible. Idling the main looper
	 * afterwards runs whatever is still queued, so page views exist before a test reads them.
	 */
	@Before
	public void openSecondPhoto() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery37454_Content.class).putExtra("index_position", 1);
		controller = Robolectric.buildActivity(Gallery37454_Content.class, intent).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void resetGlide() {
		GlideReset.tearDown();
	}

	/**
	 * Reads the view of the fragment the adapter keeps for a position, so it only works for
	 * positions the pager has created: here the current item 1 and its neighbours.
	 */
	private View page(int position) {
		return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	/**
	 * Glide may show the loaded image inside a TransitionDrawable whose layer 1 holds the new
	 * image. Anything other than a GlideBitmapDrawable, such as a placeholder, gives null, so
	 * idleUntil keeps waiting.
	 */
	private static Bitmap glideBitmap(ImageView photo) {
		Drawable drawable = photo.getDrawable();
		if (drawable instanceof TransitionDrawable)
			drawable = ((TransitionDrawable) drawable).getDrawable(1);
		return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void showsThePhotoAtTheGivenPositionDecodedByGlideAsArgb8888() throws Exception {
		assertEquals(1, activity.pager.getCurrentItem());
		final ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
		// The decode finishes off the main thread, so the test polls instead of idling once.
		TestSupport.idleUntil(() -> glideBitmap(photo) != null);
		assertEquals(Bitmap.Config.ARGB_8888, glideBitmap(photo).getConfig());
		assertEquals("Green square", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
		assertEquals("A green square on white", ((TextView) page(1).findViewById(R.id.caption)).getText().toString());

		activity.pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Blue triangle", ((TextView) page(2).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
		assertEquals(View.GONE, page(1).findViewById(R.id.captionPanel).getVisibility());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		shadowOf(Looper.getMainLooper()).idle();
		// With the current item at 1, pages 0 to 2 are all live, and the toggle has to reach each
		// of them, not only the page on screen.
		for (int position = 0; position <= 2; position++)
			assertEquals(View.VISIBLE, page(position).findViewById(R.id.captionPanel).getVisibility());

		// recreate() destroys and rebuilds the activity as a configuration change would. Captions
		// still showing afterwards means the toggle carries over to the new instance.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.captionPanel).getVisibility());
	}

	@Test
	public void menusSetTheCurrentPhotoAsWallpaperAndShareIt() throws Exception {
		// Granting the write permission up front lets both wallpaper saves go ahead without the
		// rationale and request flow tested below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GalleryIndexTest.WRITE);
		Menu options = shadowOf(activity).getOptionsMenu();
		assertNotNull(options.findItem(R.id.set_as_wallpaper));
		assertNotNull(options.findItem(R.id.share));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		// The wallpaper save copies the asset's bytes unchanged into this Pictures subfolder. The
		// later save from the context menu lands in wallpaper1.jpg, so an existing wallpaper.jpg
		// is kept, not overwritten.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Relationship Quote Wallpapers");
		assertArrayEquals(GalleryIndexTest.readAsset(GalleryIndexTest.PHOTOS + "green_square.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());

		// Sharing hands out the provider's content URI for the asset path, not the file written
		// for the wallpaper.
		Uri shared = Uri.parse("content://com.garvevik.relationship.provider.FileAssetProvider/" + GalleryIndexTest.PHOTOS + "green_square.jpg");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		assertEquals(shared, shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));

		// ContextMenuBuilder collects the items the photo view adds when its context menu is
		// built, and findItem then picks them by title.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		page(1).findViewById(R.id.photo).createContextMenu(menu);
		activity.onContextItemSelected(GalleryIndexTest.findItem(menu, activity.getString(R.string.photo_context_menu_share)));
		assertEquals(shared, shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
		activity.onContextItemSelected(GalleryIndexTest.findItem(menu, activity.getString(R.string.photo_context_menu_wallpaper)));
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
	}

	@Test
	public void setAsWallpaperShowsTheRationaleOrAsksAndGoesOnOnlyWhenGranted() {
		String[] write = { GalleryIndexTest.WRITE };
		// While a rationale is due, the first tap only shows a dialog, and its positive button
		// makes the request with code 2.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(GalleryIndexTest.WRITE, true);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		// Without a rationale the tap requests straight away, so the count of shown dialogs stays
		// at one.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(GalleryIndexTest.WRITE, false);
		shadowOf(activity).clearNextStartedActivities();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(2, write, new int[] { PackageManager.PERMISSION_DENIED });
		// A denial and an empty result array, as delivered for a cancelled request, both start
		// nothing. Only a grant goes on to the chooser.
		activity.onRequestPermissionsResult(2, write, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onRequestPermissionsResult(2, write, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void upGoesBackToThePhotoIndex() {
		ActionBar actionBar = activity.getSupportActionBar();
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		Gallery37454 index = Robolectric.buildActivity(Gallery37454.class).setup().get();
		assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		// Up starts the index with FLAG_ACTIVITY_CLEAR_TOP, so an index already in the task is
		// brought back instead of a new one stacked on it, and this activity finishes.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery37454.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}
}
