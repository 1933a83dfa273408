/*
 * Robolectric tests of the photo pagers reached by tapping a gallery thumbnail, of the bitmap
 * config ImageCache decodes to, and of how AspectRatioImageView measures. The pager tests start
 * each pager with the exact intent the tap produced, then reach its pages through the adapter's
 * page fragments. The measuring tests build the view from attributes inside a 400 x 400 parent and
 * compare its measured size with worked numbers.
 */
package com.mivorio.dev662530.app985426;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The photo pagers, the caption toggle, Glide's decode format; AspectRatioImageView's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    static View page(Gallery204509_Content pager, int position) {
        // Goes through the pager's adapter to the page fragment at that position and then to its
        // view, so tests ask only for pages the pager has already created.
        return pager.pagerAdapter.pageFragments.get(position).get().getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int visibility(View page) {
        // Title and caption must always share one visibility: the helper asserts that and then
        // returns the title's.
        assertEquals(page.findViewById(R.id.title).getVisibility(), page.findViewById(R.id.caption).getVisibility());
        return page.findViewById(R.id.title).getVisibility();
    }

    /** Opens the gallery, taps the thumbnail and starts the pager with the intent the tap sent. */
    static ActivityController<? extends Gallery204509_Content> openFromTap(Class<? extends Activity> gallery, int position) {
        Activity index = Robolectric.buildActivity(gallery).setup().get();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        // Gallery204508 maps to its own pager, and any other gallery to Gallery204509_Content.
        Class<? extends Gallery204509_Content> pagerClass = gallery == Gallery204508.class
                ? Gallery204508_Content.class : Gallery204509_Content.class;
        // Fails early if the tap started a different pager.
        assertEquals(pagerClass.getName(), intent.getComponent().getClassName());
        // Starting the pager with the tap's own intent keeps its extras, including index_position.
        return Robolectric.buildActivity(pagerClass, intent).setup();
    }

    @Test
    public void eachPagerOpensAtTheTappedPhotoWithItsTitleAndCaption() throws Exception {
        // For each gallery, in gallery order: the titles of pages 1 and 2, and the caption of page
        // 1.
        String[][] titles = {{"Green square", "Blue triangle"}, {"Purple square", "Teal triangle"}};
        String[] captions = {"A green square on white", "A purple square on white"};
        int[] colours = {0xff388e3c, 0xff7b1fa2};
        for (int g = 0; g < 2; g++) {
            final Gallery204509_Content pager = openFromTap(TestSupport.GALLERIES[g].asSubclass(Activity.class), 1).get();
            assertEquals(TestSupport.GALLERY_TITLES[g], pager.getSupportActionBar().getTitle().toString());
            // The pager opens at page 1 because the tap was on thumbnail 1.
            assertEquals(1, pager.pager.getCurrentItem());
            final View page = page(pager, 1);
            assertEquals(titles[g][0], text(page, R.id.title));
            assertEquals(captions[g], text(page, R.id.caption));
            TestSupport.idleUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
            Bitmap photo = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap();
            // Decoded at 200 x 300 here, unlike the 100 px wide thumbnails that the grid test
            // sees.
            assertEquals(200, photo.getWidth());
            assertEquals(300, photo.getHeight());
            // (100, 150) is the centre of the 200 x 300 photo.
            TestSupport.assertColourNear(colours[g], photo.getPixel(100, 150));

            pager.pager.setCurrentItem(2);
            // Lets the pager create the newly selected page before the test reads it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(titles[g][1], text(page(pager, 2), R.id.title));
        }
    }

    @Test
    public void captionToggleReachesLiveAndLaterPagesAndSurvivesRecreation() {
        ActivityController<? extends Gallery204509_Content> controller = openFromTap(Gallery204509.class, 0);
        Gallery204509_Content pager = controller.get();
        // Captions start visible on the first page and on its neighbour, which ViewPager builds in
        // advance by default.
        assertEquals(View.VISIBLE, visibility(page(pager, 0)));
        assertEquals(View.VISIBLE, visibility(page(pager, 1)));

        // One tap hides the captions on every page that already exists.
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, visibility(page(pager, 0)));
        assertEquals(View.GONE, visibility(page(pager, 1)));
        pager.pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A page created after the toggle is hidden too.
        assertEquals(View.GONE, visibility(page(pager, 2)));

        // recreate rebuilds the activity and restores its pages from saved state, and the hidden
        // choice must survive that.
        pager = controller.recreate().get();
        assertEquals(View.GONE, visibility(page(pager, pager.pager.getCurrentItem())));
        // After recreation the toggle still works, turning the captions back on.
        shadowOf(pager).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, visibility(page(pager, pager.pager.getCurrentItem())));
    }

    @Test
    public void glideDecodesTheAppsImagesAsArgb8888() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A JPEG path relative to assets, the form load expects.
        String path = "Gallery204508/gallery_985426_662530_204508/photo_3.jpg";
        // The tag must equal the path, or the callback would leave the view without a drawable.
        view.setTag(path);
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).load(path, new ThumbnailLoadCallback(view, path));
        TestSupport.idleUntil(() -> view.getDrawable() != null);
        // ARGB_8888 stores 4 bytes per pixel with full alpha; the test pins that config for a
        // decoded JPEG.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig());
    }

    /**
     * Builds the view from attributes: fitMode when it is given, and with a ratio, both width and
     * height ratios plus the id of the ancestor that caps the size. The drawable is always 200 x
     * 100 and the ancestor 400 x 400.
     */
    private static AspectRatioImageView measure(String fitMode, String ratio, int widthSpec, int heightSpec) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.android.AttributeSetBuilder attributes = Robolectric.buildAttributeSet();
        if (fitMode != null) {
            attributes.addAttribute(R.attr.fitMode, fitMode);
        }
        if (ratio != null) {
            attributes.addAttribute(R.attr.widthRatio, ratio).addAttribute(R.attr.heightRatio, ratio)
                    .addAttribute(R.attr.ratioView, "@id/photo_page");
        }
        AttributeSet set = attributes.build();
        AspectRatioImageView view = new AspectRatioImageView(activity, set);
        // The 200 x 100 drawable gives the 2:1 shape that every case below works from.
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout ancestor = new FrameLayout(activity);
        // Must match ratioView's @id/photo_page so the view finds this ancestor.
        ancestor.setId(R.id.photo_page);
        ancestor.addView(view);
        // Gives the ancestor its 400 x 400 params before the view is measured.
        activity.setContentView(ancestor, new FrameLayout.LayoutParams(400, 400));
        view.measure(widthSpec, heightSpec);
        return view;
    }

    private static void assertSize(int width, int height, View view) {
        // Compares one "WxH" string, so a failure shows both sizes together.
        assertEquals(width + "x" + height, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewFitsWidthHeightBothAndTheAncestorCap() {
        // EXACTLY fixes a side, while AT_MOST only limits it.
        int exactly300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        int exactly100 = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
        int atMost1000 = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        // Width: height follows, 300 * 100 / 200.
        assertSize(300, 150, measure("width", null, exactly300, atMost1000));
        // Height: width follows, 100 * 200 / 100.
        assertSize(200, 100, measure("height", null, atMost1000, exactly100));
        // Both: the smaller scale, min(300 / 200, 100 / 100), keeps it in the box.
        assertSize(200, 100, measure("width|height", null, exactly300, exactly100));
        // Neither: ImageView's own measuring, the drawable's size within the limits.
        assertSize(200, 100, measure(null, null, atMost1000, atMost1000));
        // The ancestor's 400 x 400 at ratio 0.5 caps the 1000 x 1000 box to 200 x 200.
        assertSize(200, 100, measure("width|height", "0.5", atMost1000, atMost1000));
        // Without a ratio there is no cap: both modes in a 1000 x 1000 box scale the 200 x 100
        // drawable by min(1000 / 200, 1000 / 100) = 5, which gives 1000 x 500.
        assertSize(1000, 500, measure("width|height", null, atMost1000, atMost1000));
    }
}
