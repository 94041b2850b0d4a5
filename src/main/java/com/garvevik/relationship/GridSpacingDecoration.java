/*
 * Converts 1 dp to pixels once and gives every cell that offset on all four sides, so neighbouring
 * cells sit two offsets apart.
 */
package com.garvevik.relationship;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of the photo grid with a 1 dp gap on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	public GridSpacingDecoration(Context context) {
		// The cast truncates, so density 1.5 gives 1 px and density 3.0 gives 3 px.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
