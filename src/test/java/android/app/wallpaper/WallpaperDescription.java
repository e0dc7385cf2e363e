package android.app.wallpaper;

/**
 * Host workaround: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures; SDK 35's android-all lacks it, so WallpaperManager fails to initialise
 * (NoClassDefFoundError) unless the class exists.
 */
public final class WallpaperDescription {
}
