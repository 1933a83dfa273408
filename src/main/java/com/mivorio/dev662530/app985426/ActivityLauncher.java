/*
 * Gives every caller one static place from which an activity starts another activity's intent.
 */
package com.mivorio.dev662530.app985426;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
