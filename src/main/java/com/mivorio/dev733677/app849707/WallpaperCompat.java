/*
 * Fixed switches for the wallpaper flow. Neither the chooser path for older devices nor an
 * alternate setter is enabled. openAlternateSetter just launches the platform's
 * ACTION_SET_WALLPAPER picker.
 */
package com.mivorio.dev733677.app849707;

import android.app.Activity;
import android.content.Intent;

/**
 * Differences between devices in how a photo becomes the wallpaper.
 */
public final class WallpaperCompat {
	private WallpaperCompat() {
	}

	/**
	 * Whether devices before Android 2.3 go through the "set as" chooser too; they write the
	 * stream directly.
	 */
	public static boolean usesSetAsChooser() {
		return false;
	}

	/**
	 * Whether there is another setter to open when no activity takes the "set as" chooser. None is
	 * known, so the screens write the stream themselves.
	 */
	public static boolean hasAlternateSetter() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void openAlternateSetter(Activity activity) {
		// Started without a check: if no app handles ACTION_SET_WALLPAPER, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
