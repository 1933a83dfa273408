/*
 * Reads screen facts from the context's current configuration: a smallest width of 600 dp or more
 * counts as a tablet, and the width is given in physical pixels.
 */
package com.mivorio.dev662530.app985426;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
