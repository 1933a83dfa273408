/*
 * Reports whether the device refuses wallpapers, asking each platform question only on an API
 * level that has it.
 */
package com.mivorio.dev662530.app985426;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when this device can't take a wallpaper: it has none, or setting one isn't allowed.
     */
    public static boolean isWallpaperBlocked() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported exists from API 23 (M) and isSetWallpaperAllowed from API 24 (N),
        // so an older device skips that check and its answer counts as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}
