package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its method signatures, so on SDK 35 WallpaperManager cannot load without it. Empty:
 * nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
