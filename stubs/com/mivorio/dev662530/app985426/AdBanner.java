package com.mivorio.dev662530.app985426;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner, which is not rebuilt here: there is no ad network, so the
 * ad space is collapsed.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void attach(Activity activity, LinearLayout layout) {
        load(activity, layout, AdConfig.AdPlacements.CONTENT);
    }

    public static void load(Activity activity, LinearLayout layout) {
        load(activity, layout, AdConfig.AdPlacements.CONTENT);
    }

    public static void load(Activity activity, LinearLayout layout, AdConfig.AdPlacements placement) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
