// SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its methods; missing from android-all 15 (SDK 35).
package android.app.wallpaper;

public final class WallpaperDescription {
}
