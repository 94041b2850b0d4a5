/*
 * Queries and opens photos through the ContentResolver under the provider's authority. It checks
 * that the name, size, MIME type and bytes match the asset read directly. It also checks that a
 * missing path still yields a row with its name but no size. Opening a missing path must throw
 * FileNotFoundException with the app's message.
 */
package com.garvevik.relationship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * The part after the authority is the asset path, such as GalleryIndexTest.PHOTOS followed by
	 * a file name.
	 */
	private static final String BASE = "content://com.garvevik.relationship.provider.FileAssetProvider/";
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Reads the descriptor's whole content into memory and closes the stream afterwards.
	 */
	private static byte[] read(AssetFileDescriptor descriptor) throws Exception {
		try (InputStream in = descriptor.createInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void servesASharedPhotoWithItsNameSizeTypeAndBytes() throws Exception {
		Uri uri = Uri.parse(BASE + GalleryIndexTest.PHOTOS + "red_circle.jpg");
		byte[] photo = GalleryIndexTest.readAsset(GalleryIndexTest.PHOTOS + "red_circle.jpg");

		// moveToFirst must succeed, so the provider returns a row for the uri; try-with-resources
		// closes the cursor.
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("red_circle.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
		}
		// getType must agree with the mime_type column of the query.
		assertEquals("image/jpeg", resolver.getType(uri));
		assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri, "r")));
		// A typed open with an image wildcard must serve exactly the same bytes as the plain open.
		assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)));
	}

	@Test
	public void aMissingPhotoHasNoSizeAndCannotBeOpened() throws Exception {
		Uri uri = Uri.parse(BASE + "Gallery37454/missing.jpg");
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			// getColumnIndex gives -1 for a column that is absent, so a missing asset's row leaves
			// SIZE out instead of reporting zero.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
		}
		// The expected message is the unable_to_open_file string formatted with the full uri.
		String expected = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri);
		try {
			resolver.openAssetFileDescriptor(uri, "r");
			fail();
		} catch (FileNotFoundException e) {
			// Both open calls must fail with this exact message, so a different exception type or
			// text fails the test.
			assertEquals(expected, e.getMessage());
		}
		try {
			resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(expected, e.getMessage());
		}
	}
}
