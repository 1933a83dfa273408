package android.app.wallpaper;

/**
 * Robolectric's ShadowWallpaperManager names this SDK 36 class, which android-all 15 lacks.
 */
public class WallpaperDescription {
}
