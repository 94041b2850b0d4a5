/*
 * Robolectric tests that run each Market class's runIntent against the test Application and check
 * which link it starts. By default that is the market details link. When only a browser can take
 * links it is the web page, on Amazon or samsung devices it is their store link, and when nothing
 * fits no activity starts and a toast is shown instead.
 */
package com.garvevik.relationship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Takes the oldest activity started on the shadow application, asserts it is a VIEW intent and
	 * returns its data string. If nothing was started, the intent is null and the test fails with
	 * a NullPointerException.
	 */
	private String nextViewed() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void storeLinkOpensGooglePlay() {
		new Market170146().runIntent(app);
		assertEquals("market://details?id=com.garvevik.relationship", nextViewed());
	}

	@Test
	public void storeLinkOpensTheWebPageWhenNoAppTakesMarketLinks() {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		String webPage = "http://play.google.com/store/search?q=garvevik";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
		// With activity checking on, starting an intent that the shadow package manager can't
		// resolve throws ActivityNotFoundException, so of the links tried only the registered web
		// page can open.
		shadowOf(app).checkActivities(true);

		new Market170162().runIntent(app);
		assertEquals(webPage, nextViewed());
	}

	@Test
	public void amazonDevicesOpenAmazonsStoreOrToastForOtherLinks() {
		ShadowBuild.setManufacturer("Amazon");
		new Market170150().runIntent(app);
		assertEquals("amzn://apps/android?p=com.garvevik.relationship", nextViewed());

		new Market170160().runIntent(app);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void samsungDevicesOpenSamsungsStore() {
		ShadowBuild.setManufacturer("samsung");
		new Market170155().runIntent(app);
		assertEquals("samsungapps://ProductDetail/com.garvevik.relationship", nextViewed());
	}
}
