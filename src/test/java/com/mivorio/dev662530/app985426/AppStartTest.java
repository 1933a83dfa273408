/*
 * Robolectric tests that drive the app from its launcher intent, through the home list and each
 * gallery grid, to the pager. They check visible text, column counts, decoration widths and the
 * pixels of decoded thumbnails. Which activity each tap starts is read from the shadow's record,
 * not by running that activity. TestSupport supplies the gallery classes, the titles, the opening
 * helper and the helper that waits.
 */
package com.mivorio.dev662530.app985426;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen, both gallery indexes, a tap on a thumbnail, the detaching grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherListsBothGalleriesAndOpensTheOneTapped() {
        // The start as the manifest declares it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev662530.app985426");
        // Proves the manifest's launcher entry names HomeActivity before the test builds the
        // activity with that same intent.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler);
        // Two children means both galleries were bound into rows.
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(TestSupport.GALLERY_TITLES[i], ((TextView) grid.getChildAt(i)).getText().toString());
            // Robolectric records started activities instead of running them, so each pass reads
            // the intent of its own click.
            grid.getChildAt(i).performClick();
            assertEquals(TestSupport.GALLERIES[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachGalleryShowsItsTitleAndItsThumbnailsAtTheTileSize() throws Exception {
        for (int g = 0; g < 2; g++) {
            final Activity gallery = TestSupport.openGallery(g);
            assertEquals(TestSupport.GALLERY_TITLES[g], ((MivorioActivity) gallery).getSupportActionBar().getTitle().toString());
            final RecyclerView grid = gallery.findViewById(R.id.recycler);
            assertEquals(3, grid.getChildCount());
            // The default screen is 320x470 px: tiles of min(106, 156) = 106 give 320 / 106 = 3.02, so 4 columns of 80 px.
            assertEquals(4, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            // Loads finish asynchronously, so the test waits until all three thumbnails have a
            // drawable before inspecting any of them.
            TestSupport.idleUntil(() -> {
                for (int i = 0; i < 3; i++) {
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            // Three expected colours per gallery, read as g * 3 + i for thumbnail i of gallery g.
            int[] colours = {0xffd32f2f, 0xff388e3c, 0xff1976d2, 0xfff57c00, 0xff7b1fa2, 0xff00796b};
            for (int i = 0; i < 3; i++) {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                assertEquals(80, thumbnail.getLayoutParams().width);
                assertEquals(80, thumbnail.getLayoutParams().height);
                // SpacingDecoration's 4 dp between cells: 2 px on each side at mdpi.
                assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(i)));
                Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
                // The bitmap is 100 px wide but the view is 80 px, so the ImageView scales the
                // image for display.
                assertEquals(100, bitmap.getWidth());
                // Near, not equal, because decoded colours can differ slightly; (50, 50) is the
                // centre of the 100 px bitmap.
                TestSupport.assertColourNear(colours[g * 3 + i], bitmap.getPixel(50, 50));
            }
        }
    }

    @Test
    public void tappingAThumbnailOpensThatGallerysPagerAtIt() {
        // Each gallery opens its own pager class, in the same order as TestSupport.GALLERIES.
        Class<?>[] pagers = {Gallery204508_Content.class, Gallery204509_Content.class};
        for (int g = 0; g < 2; g++) {
            Activity gallery = TestSupport.openGallery(g);
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            grid.getChildAt(2).performClick();
            Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(pagers[g].getName(), started.getComponent().getClassName());
            // The tapped position travels in the index_position extra; -1 would mean the extra was
            // missing.
            assertEquals(2, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void theGridDropsItsAdapterWhenTheScreenIsDestroyed() {
        ActivityController<Gallery204509> controller = Robolectric.buildActivity(Gallery204509.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler);
        // Setup must have inflated DetachingRecyclerView from the layout; with a plain
        // RecyclerView the next check would mean nothing.
        assertEquals(DetachingRecyclerView.class, grid.getClass());
        // Walks the lifecycle in order up to destroy, after which the grid must have let go of its
        // adapter.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }
}
