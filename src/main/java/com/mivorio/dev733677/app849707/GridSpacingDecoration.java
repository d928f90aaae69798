/*
 * Gives every grid entry the same inset on all four sides. The dp spacing is converted to pixels
 * once, in the constructor, and reused for each entry.
 */
package com.mivorio.dev733677.app849707;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's entries: half the spacing on each side of an entry, so neighbours stand the
 * whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float spacingDp) {
		// The cast to int happens before the halving. For example, 4 dp at density 3 is 12 px, so
		// each side gets 6 px; an odd pixel count loses one pixel in the integer division.
		halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
				context.getResources().getDisplayMetrics()) / 2;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
