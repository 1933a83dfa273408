/*
 * Robolectric tests of Up navigation, of the home grid's column rule and of AudioItem's Parcelable
 * round trip. The Up test clicks the home menu item on two galleries and two pagers, then reads
 * the intent that was started. The grid tests put a bare RecyclerView with ColumnGridLayoutManager
 * into a plain activity at a chosen width, once on the default phone configuration and once on a
 * tablet one.
 */
package com.mivorio.dev662530.app985426;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Up to the home screen, the home grid's column count, AudioItem's parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static boolean showsUp(MivorioActivity activity) {
        // DISPLAY_HOME_AS_UP is one bit of the display options, so the mask tells whether
        // setDisplayHomeAsUpEnabled turned the arrow on.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void upFromAGalleryOrAPagerStartsTheHomeScreen() {
        // Pagers get the same extra a thumbnail tap sends, here pointing at photo 1.
        Intent atPhoto = new Intent().putExtra("index_position", 1);
        MivorioActivity[] screens = {
                Robolectric.buildActivity(Gallery204508.class).setup().get(),
                Robolectric.buildActivity(Gallery204509.class).setup().get(),
                Robolectric.buildActivity(Gallery204508_Content.class, atPhoto).setup().get(),
                Robolectric.buildActivity(Gallery204509_Content.class, atPhoto).setup().get()};
        for (MivorioActivity screen : screens) {
            assertTrue(showsUp(screen));
            // Sends android.R.id.home through onOptionsItemSelected, where MivorioActivity starts
            // the first parent class that loads.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
            // Masking compares only CLEAR_TOP, so any other flags on the intent do not matter.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Home lists no parent, so it must not show the arrow.
        assertFalse(showsUp(Robolectric.buildActivity(HomeActivity.class).setup().get()));
    }

    /** A recycler of the given width in px on an activity's screen; the grid starts at two columns. */
    private static RecyclerView grid(int width, boolean layOutFirst) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new ColumnGridLayoutManager(activity, 2));
        if (layOutFirst) {
            // Gives the recycler its width before it is attached; with false, the width comes only
            // from the first layout pass.
            recycler.layout(0, 0, width, 100);
        }
        // The params carry the same width, so both paths end at the same size.
        activity.setContentView(recycler, new FrameLayout.LayoutParams(width, 100));
        return recycler;
    }

    private static int columns(RecyclerView recycler) {
        return ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
    }

    @Test
    public void homeGridOnAPhoneKeepsItsColumnCount() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On a phone the two requested columns stay, both on the real home screen and at a width
        // of 2000 px.
        assertEquals(2, columns(home.findViewById(R.id.recycler)));
        assertEquals(2, columns(grid(2000, true)));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp-mdpi")
    public void homeGridOnATabletPicksTheColumnsClosestToTheIdealWidth() {
        // Screen 800 px over 2 columns: the ideal column is 400 px; 2000 / 5 = 400.
        assertEquals(5, columns(grid(2000, true)));
        // Not laid out when attached: it keeps 2 until the first layout, then recomputes.
        RecyclerView later = grid(2000, false);
        // A width of 0 shows that no layout has run yet.
        assertEquals(0, later.getWidth());
        assertEquals(2, columns(later));
        // Idling the main looper runs the pending layout pass, which gives the view its width.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, later.getWidth());
        assertEquals(5, columns(later));
    }

    @Test
    public void audioItemParcelRoundTripGivesAFreshInstance() {
        // An empty parcel is enough to build a first item without knowing its fields.
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at what was just written.
        parcel.setDataPosition(0);
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        // The creator must build a new object on each read, not return the one it was given
        // earlier.
        assertNotSame(item, copy);
        assertEquals(AudioItem.class, copy.getClass());
    }
}
