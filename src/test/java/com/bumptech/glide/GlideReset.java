/*
 * Exposes Glide.tearDown to tests in other packages through one static call.
 */
package com.bumptech.glide;

/** Lets tests drop the Glide instance that holds the last test's application. */
public final class GlideReset {
	public static void tearDown() {
		Glide.tearDown();
	}
}
