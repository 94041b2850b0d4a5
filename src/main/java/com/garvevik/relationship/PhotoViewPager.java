/*
 * Adds no behaviour to ViewPager. Both constructors pass straight through, and the attribute one
 * is the one layout inflation calls.
 */
package com.garvevik.relationship;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen.
 */
public class PhotoViewPager extends ViewPager {
	/** Cleared by the photo screen when a page is selected. */
	public Object e;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
