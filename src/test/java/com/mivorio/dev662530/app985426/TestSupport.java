package com.mivorio.dev662530.app985426;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.concurrent.Callable;

/**
 * Helpers for the app's tests: waiting for Glide's threads, and the context menu a long-press builds.
 */
final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper while Glide's threads work, until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /** The context menu that a long-press on the view opens, as the window builds it. */
    static ContextMenuBuilder contextMenuOf(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }
}
