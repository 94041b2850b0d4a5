/*
 * Base class for interstitial ad helpers. showInterstitial stores a callback, and getAdState
 * decides whether it runs immediately or waits for a later onPauseAd or onResumeAd from the
 * subclass. Each path that runs the callback also calls AdBanner.onInterstitialDone.
 */
package com.garvevik.relationship;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	protected abstract int getAdState();
	protected abstract boolean canShowOn(Activity activity);
	protected abstract boolean isLoaded();
	protected abstract boolean isAvailable();

	protected final void onResumeAd(){
		// Only the ON_PAUSE_OR_RESUME state runs a pending callback on resume; the banner is told
		// the interstitial is done in every case.
		if(this.getAdState() == AdState.ON_PAUSE_OR_RESUME)
			this.runPendingAction();
		AdBanner.onInterstitialDone();
	}

	protected final void onPauseAd() {
		if(this.getAdState() == AdState.ON_PAUSE || this.getAdState() == AdState.ON_PAUSE_OR_RESUME)
			this.runPendingAction();

		AdBanner.onInterstitialDone();
	}

	private Runnable pendingAction;
	protected void onActivityReady(Activity act) {
	}

	/**
	 * Clears the callback after running it, so later pause or resume events cannot run it a second
	 * time.
	 */
	private void runPendingAction() {
		if(pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	/**
	 * Runs the callback at once when the state is BEFORE_SHOW, when no ad is loaded, or when the
	 * state is AFTER_SHOW. Otherwise it leaves the callback for onPauseAd or onResumeAd. Returns
	 * whether an ad was loaded.
	 */
	public final boolean showInterstitial(Runnable afterInterstitialCallback) {
        pendingAction = afterInterstitialCallback;

        if(this.getAdState() == AdState.BEFORE_SHOW) {
            this.runPendingAction();
            AdBanner.onInterstitialDone();
            return isLoaded();
        }

        boolean loaded = isLoaded();
        if(!loaded || this.getAdState() == AdState.AFTER_SHOW) {
	        this.runPendingAction();
			AdBanner.onInterstitialDone();
        }
		
		return loaded;
	}

	/**
	 * On a Paused action, captures the parcelable audio item into currentAudio only while
	 * audioResumable is true, then clears the flag, so only the first pause after it is set is
	 * recorded.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if("".equals(intent.getAction())) {
					String actionStr = intent.getStringExtra("");
					AudioEvents.AudioAction action = AudioEvents.AudioAction.valueOf(actionStr);
					switch (action) {
						case Paused:
							if (audioResumable) {
								currentAudio = intent.getParcelableExtra("");
								audioResumable = false;
							}
							break;
					}
				}
			}
		}
	}

	static AudioItem currentAudio;
	static boolean audioResumable;
	static Context appContext;
	static AudioServiceReceiver serviceReceiver;
	boolean adsEnabled = true;
}
