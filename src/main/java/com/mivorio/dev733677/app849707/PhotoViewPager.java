/*
 * ViewPager subclass inflated from layout XML through its two-argument constructor. It adds only a
 * package-visible field.
 */
package com.mivorio.dev733677.app849707;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager of photos.
 */
public class PhotoViewPager extends ViewPager {
	/** State held for the page on view; the screen clears it when another page is selected. */
	Object d;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
