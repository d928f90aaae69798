/*
 * Static checks of the running platform version, which the screens use to decide which features
 * they can offer.
 */
package com.mivorio.dev733677.app849707;

import android.os.Build;

/**
 * What the device does not let the app do.
 */
public final class DeviceRestrictions {
	private DeviceRestrictions() {
	}

	/**
	 * True where there is no WallpaperManager (before Android 2.0), which every wallpaper path of
	 * the screens uses.
	 */
	public static boolean isWallpaperDisabled() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
