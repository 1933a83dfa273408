/*
 * Shared helpers for the Robolectric tests: they open either gallery activity fully set up,
 * compare colours with a per-channel tolerance, poll the main looper until an asynchronous
 * condition holds, and build a view's context menu without a real window. GALLERIES and
 * GALLERY_TITLES are parallel arrays, so index g names the same gallery in both.
 */
package com.mivorio.dev662530.app985426;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Helpers for the app's tests: waiting for Glide's threads, and the context menu a long-press builds.
 */
final class TestSupport {
    static final Class<?>[] GALLERIES = {Gallery204508.class, Gallery204509.class};
    static final String[] GALLERY_TITLES = {"Jimin Gallery 1", "Jimin Gallery 2"};

    private TestSupport() {
    }

    /** Gallery g of GALLERIES, created, started and resumed. */
    static Activity openGallery(int g) {
        // setup() drives the activity through create, start and resume; asSubclass throws
        // ClassCastException if an entry of GALLERIES is not an Activity.
        return Robolectric.buildActivity(GALLERIES[g].asSubclass(Activity.class)).setup().get();
    }

    /** The colours match within JPEG's error on each channel. */
    static void assertColourNear(int expected, int actual) {
        // Shifts 0, 8 and 16 check blue, green and red and ignore alpha; for example 0xff102030
        // against 0xff10202a differs by 6 in blue and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff));
            if (difference > 8) {
                // Reached only when the channels differ, so this assertEquals of two unequal hex
                // strings always fails and reports both colours.
                assertEquals(Integer.toHexString(expected), Integer.toHexString(actual));
            }
        }
    }

    /** Idles the main looper while Glide's threads work, until the condition holds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 10 ms sleep each, so roughly five seconds before failing; each
        // idle runs callbacks that background threads have posted to the main thread.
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
        // createContextMenu lets the view and its listener fill the menu, the same call a
        // long-press makes.
        view.createContextMenu(menu);
        return menu;
    }
}
