/*
 * Subclasses supply content, toolbar, parent and analytics values through the abstract hooks.
 * onCreate and onStart call those hooks in a fixed order. The up button goes through
 * ParentChecker.getParentClass, which walks getParentClassNamesArray.
 */
package com.garvevik.relationship;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies a detail screen's style overrides, sets the content view,
 * shows the action bar with an up arrow when a parent screen is reachable, and reports the screen
 * to EventTracker when it starts.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The style goes onto the theme before super.onCreate and setContentView, so the views
		// inflated afterwards pick it up.
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();

		// The action bar is null when the theme has none, and then neither toolbar branch runs.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled())
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			else
				actionBar.hide();
		}
	}

	protected void setToolbarTitle(int titleResId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setTitle(titleResId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventTracker.trackEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Without a reachable parent, home falls through to the default handling.
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent intent = new Intent(this, ParentChecker.getParentClass(this));
			// CLEAR_TOP reuses the parent if it is already in the stack and drops the screens
			// above it; finish then removes this one as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
