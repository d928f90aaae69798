/*
 * Stand-in for an Android 16 (SDK 36) class, on the test class path only. Robolectric 4.18.1's
 * WallpaperManager shadow names it in its methods, and the SDK 35 that the tests run on lacks it:
 * without it, WallpaperManager fails to load (NoClassDefFoundError). Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
	private WallpaperDescription() {
	}
}
