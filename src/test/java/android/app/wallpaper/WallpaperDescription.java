package android.app.wallpaper;

/** Named by Robolectric's ShadowWallpaperManager; SDK 35 lacks it. */
public final class WallpaperDescription {
}
