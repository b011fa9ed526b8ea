package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its members, and the
 * SDK 35 android-all jar lacks it, so WallpaperManager cannot load in the tests without it. Only
 * the SDK 36 calls of the shadow use it; on SDK 35 it is never instantiated.
 */
public final class WallpaperDescription {
}
