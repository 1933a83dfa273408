/*
 * Checks whether any activity handles the set-wallpaper action, and starts that action.
 * isAvailable goes through the application instance, so it needs no activity.
 */
package com.mivorio.dev662530.app985426;

import android.app.Activity;
import android.content.Intent;

/**
 * Falls back on the activities that handle Intent.ACTION_SET_WALLPAPER.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    public static boolean isAvailable() {
        // Flag 0 lists every matching activity; an empty list means the intent in showChooser
        // would find no handler.
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0).isEmpty();
    }

    /**
     * Starts Intent.ACTION_SET_WALLPAPER itself, not through the system chooser that just failed:
     * the platform offers its handlers to choose from.
     */
    public static void showChooser(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
