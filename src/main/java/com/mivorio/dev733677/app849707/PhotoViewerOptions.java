/*
 * Serializable holder of display options for the photo pages. Instances are made only through
 * from(context) and are packed into each page's arguments.
 */
package com.mivorio.dev733677.app849707;

import android.content.Context;

import java.io.Serializable;

/**
 * How the photo pages are shown; the detail screen hands one to each page. This app's pages take
 * the defaults, so it holds no setting yet.
 */
public final class PhotoViewerOptions implements Serializable {
	private PhotoViewerOptions() {
	}

	public static PhotoViewerOptions from(Context context) {
		return new PhotoViewerOptions();
	}
}
