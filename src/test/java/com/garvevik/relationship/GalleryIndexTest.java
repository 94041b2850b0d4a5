/*
 * Each test builds the gallery index activity fresh and waits until its grid has four children. It
 * then drives a tap or a context menu choice. Finally it inspects what the shadows recorded:
 * started intents, permission requests, dialogs, toasts, exported files and the wallpaper bitmap.
 */
package com.garvevik.relationship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
	/**
	 * The storage permission that the wallpaper tests grant or withhold.
	 */
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * The asset folder of the four photos; FileAssetProviderTest also builds its uris from it.
	 */
	static final String PHOTOS = "Gallery37454/gallery_352565_377952_37454/";

	private Application app;
	private Gallery37454 activity;
	private RecyclerView grid;

	@Before
	public void startIndex() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// setup takes the activity through resume, so the grid gets laid out.
		activity = Robolectric.buildActivity(Gallery37454.class).setup().get();
		grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// The grid fills after layout, and the tests index children 0 to 3.
		TestSupport.idleUntil(() -> grid.getChildCount() == 4);
	}

	/** Selects the named item of the context menu that a long press on the thumbnail opens. */
	private void chooseFromContextMenu(int position, int titleResId) {
		// ContextMenuBuilder is the platform's internal menu class, used here to build the same
		// menu a long press builds.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// createContextMenu asks the listeners registered on the child to fill the menu.
		grid.getChildAt(position).createContextMenu(menu);
		// The item goes straight to onContextItemSelected, as it would after a user's choice.
		activity.onContextItemSelected(findItem(menu, activity.getString(titleResId)));
	}

	/**
	 * Matches on the displayed title, so an item is found by its string resource and not by its
	 * id.
	 */
	static MenuItem findItem(ContextMenuBuilder menu, String title) {
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(menu.getItem(i).getTitle().toString()))
				return menu.getItem(i);
		// Throws instead of returning null, so a missing item fails at the lookup with its title
		// named.
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void tapOpensThePagerAtThatPhoto() {
		grid.getChildAt(2).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery37454_Content.class.getName(), started.getComponent().getClassName());
		// index_position carries the tapped position, 2 here, to the pager screen.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void setAsWallpaperExportsThePhotoAndOffersTheSetAsChooser() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		chooseFromContextMenu(1, R.string.photo_context_menu_wallpaper);
		// Chosen a second time: with wallpaper.jpg already present, the second export has to be
		// written as wallpaper1.jpg.
		chooseFromContextMenu(1, R.string.photo_context_menu_wallpaper);

		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Relationship Quote Wallpapers");
		byte[] asset = readAsset(PHOTOS + "green_square.jpg");
		// Both files must hold the asset's exact bytes; the child at position 1 is
		// green_square.jpg.
		assertArrayEquals(asset, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		assertArrayEquals(asset, Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// The set-as intent points at a MediaStore images row rather than straight at the exported
		// file.
		assertTrue(setAs.getData().toString().startsWith("content://media/external/images/media"));
	}

	@Test
	public void withNoAppForTheChooserThePhotoGoesToWallpaperManager() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
		// chooser fails and the wallpaper is set through WallpaperManager.
		shadowOf(app).checkActivities(true);
		chooseFromContextMenu(0, R.string.photo_context_menu_wallpaper);

		// The shadow records the bitmap set for the system wallpaper, so a non-null value means
		// the photo reached it.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The shadow does not send the wallpaper-changed broadcast, so the test sends it and runs
		// the main looper before the success toast can appear.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperAsksForStoragePermissionFirst() {
		// Without the permission, the choice only requests it, with request code 2.
		chooseFromContextMenu(3, R.string.photo_context_menu_wallpaper);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// Cleared so that any intent found later can only come from a permission result.
		shadowOf(activity).clearNextStartedActivities();

		// Denied or cancelled: nothing is exported or offered.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		// An empty results array arrives when the request is interrupted, and it must count as not
		// granted.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Granting with the same request code carries out the pending export for the photo at
		// position 3.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void rationaleDialogAsksForPermissionFromItsPositiveButtonOnly() {
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		// With a rationale due, the choice shows a dialog instead of requesting the permission.
		chooseFromContextMenu(0, R.string.photo_context_menu_wallpaper);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getLastRequestedPermission());

		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs anything the negative click posted, so a request it made would be recorded
		// by now.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Only the positive button leads to the request, again with code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void shareOffersThePhotoThroughTheAssetProvider() {
		// Share needs no storage permission, since the photo is served through the asset provider.
		chooseFromContextMenu(3, R.string.photo_context_menu_share);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// EXTRA_STREAM must be the provider uri of the photo at position 3, orange_diamond.jpg.
		assertEquals(Uri.parse("content://com.garvevik.relationship.provider.FileAssetProvider/" + PHOTOS + "orange_diamond.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Reads an asset straight from the AssetManager; these are the reference bytes that exports
	 * and the provider are compared against.
	 */
	static byte[] readAsset(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return in.readAllBytes();
		}
	}
}
