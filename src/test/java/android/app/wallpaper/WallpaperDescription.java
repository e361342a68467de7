package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of a newer SDK than the android-all 15
 * jar holds, and fails to load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
