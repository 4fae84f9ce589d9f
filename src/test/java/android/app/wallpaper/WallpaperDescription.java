package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class in its method signatures, and
 * SDK 35 lacks it; this empty class lets WallpaperManager load under Robolectric at SDK 35.
 */
public final class WallpaperDescription {
}
