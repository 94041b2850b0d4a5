/*
 * Opens a store listing for the link in the Market170150_sublink string resource, choosing Amazon,
 * then Samsung, otherwise Google Play by device. A successful branch passes an app URI and a web
 * URL to MarketHelper.openStore, tracks two "Market" events and flushes, and every path ends the
 * timed "Market" event and dispatches.
 */
package com.garvevik.relationship;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market170150 {

	public void runIntent (Context context) {
		Resources resources = context.getApplicationContext().getResources();
		String s = resources.getString(R.string.Market170150_sublink);
		if (MarketHelper.isAmazonDevice()) {
			String amazonAppId = MarketHelper.getAmazonAppId(s);
			// An empty Amazon id means the sublink could not be mapped, so only a short toast is
			// shown and no store is opened.
			if (amazonAppId.length() > 0) {
				String amazonUri = "amzn://apps/" + amazonAppId;
				MarketHelper.openStore(context, amazonUri, "http://www"+".amazon"+".com"+"/gp/mas/dl/"+amazonAppId);
				EventTracker.trackEvent("Market", amazonUri, null);
				EventTracker.trackEvent("Market", "Amazon");
				EventTracker.flush();
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (MarketHelper.isSamsungDevice()) {
			String samsungAppId = MarketHelper.getSamsungAppId(context, s);
			// A null or empty Samsung id skips the branch without any toast; a valid id is used as
			// both URI and web fallback.
			if (samsungAppId != null && !samsungAppId.equals("")) {
				MarketHelper.openStore(context, samsungAppId, samsungAppId);
				EventTracker.trackEvent("Market", samsungAppId, null);
				EventTracker.trackEvent("Market", "Samsung Apps");
				EventTracker.flush();
			}
		} else {
			String marketUri = "market://" + s;
			String webUrl;
			// Example: "details?id=x" gives play.google.com/store/apps/details?id=x over http,
			// "dev?" uses https on that path, and any other sublink sits directly under /store/.
			if (s.startsWith("details?") || s.startsWith("developer?")) {
				webUrl = "http://play.google.com/store/apps/" + s;
			} else if (s.startsWith("dev?")) {
				webUrl = "https://play.google.com/store/apps/" + s;
			} else {
				webUrl = "http://play.google.com/store/" + s;
			}
			MarketHelper.openStore(context, marketUri, webUrl);
			EventTracker.trackEvent("Market", marketUri, null);
			EventTracker.trackEvent("Market", "Google Play");
			EventTracker.flush();
		}
		EventTracker.endTimedEvent("Market");
		EventTracker.dispatch();
	}
}
