package android.app.wallpaper;

/**
 * Empty stand-in for an Android 16 class: Robolectric 4.18.1's WallpaperManager shadow names it in
 * its methods, and SDK 35 lacks it, so WallpaperManager can't load in tests without it.
 */
public final class WallpaperDescription {
}
