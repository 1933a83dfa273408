/*
 * Robolectric tests of the photo actions across both gallery indexes and the pager: the long-press
 * and options menus, the storage permission gate before a wallpaper copy, the copy into Pictures
 * with its media scan and MediaStore insert, the set-as chooser and its fallbacks, sharing through
 * FileAssetProvider content URIs, and DeviceCapabilities' wallpaper check. Each test opens fresh
 * activities, drives them through menu items as a user would, then reads back started intents,
 * broadcasts, inserts, toasts and shadow state.
 */
package com.mivorio.dev662530.app985426;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The context menus, set as wallpaper, share and FileAssetProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * Provider authority with a trailing slash; appending an asset path gives the URI that share
     * intents carry.
     */
    private static final String PROVIDER = "content://com.mivorio.dev662530.app985426.provider.FileAssetProvider/";
    /**
     * Asset paths of each gallery's first photo, used both to read the expected bytes from
     * AssetManager and to build provider URIs.
     */
    private static final String PHOTO_204508 = "Gallery204508/gallery_985426_662530_204508/photo_1.jpg";
    private static final String PHOTO_204509 = "Gallery204509/gallery_985426_662530_204509/photo_1.jpg";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The two indexes and a pager, each at its first photo; SCREEN_PHOTOS holds their assets. */
    private static Activity[] screens() {
        // Order matters: SCREEN_PHOTOS and the wallpaper file names in the copy test are matched
        // to these screens by index.
        return new Activity[] {TestSupport.openGallery(0), TestSupport.openGallery(1),
                Robolectric.buildActivity(Gallery204508_Content.class).setup().get()};
    }

    /**
     * Parallel to screens(): entry i is the asset that screen i shows first.
     */
    private static final String[] SCREEN_PHOTOS = {PHOTO_204508, PHOTO_204509, PHOTO_204508};

    private static ContextMenuBuilder thumbnailMenu(Activity index) {
        // Takes the first attached child, so the recycler must already have laid out at least one
        // thumbnail or this gets null.
        return TestSupport.contextMenuOf(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0));
    }

    private static ContextMenuBuilder photoMenu(Gallery204509_Content pager) {
        // The menu is built on the photo view of the page currently shown, which is what a
        // long-press on the pager reaches.
        View page = PhotoPagerTest.page(pager, pager.pager.getCurrentItem());
        return TestSupport.contextMenuOf(page.findViewById(R.id.photo));
    }

    /**
     * Items are found by visible title; the first match wins, and a missing title fails the test
     * naming it.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no " + title);
    }

    /** "Set as wallpaper" as a person picks it: a thumbnail's long-press menu, or the pager's options menu. */
    private static void pickSetAsWallpaper(Activity screen) {
        // The pager is driven through its options item by id; index screens pass the first
        // thumbnail's context item straight to onContextItemSelected, as the framework does on a
        // tap.
        if (screen instanceof Gallery204509_Content) {
            shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        } else {
            screen.onContextItemSelected(item(thumbnailMenu(screen), "Set as wallpaper"));
        }
    }

    private byte[] asset(String path) throws Exception {
        // These raw asset bytes are the expected content for both wallpaper copies and provider
        // reads.
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private static Intent chooserTarget(Intent chooser) {
        // Every photo action wraps its real intent in a chooser; this checks the wrapper and
        // unpacks EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void longPressMenusAndThePagersOptionsOfferWallpaperAndShare() {
        for (Activity index : new Activity[] {TestSupport.openGallery(0), TestSupport.openGallery(1)}) {
            ContextMenuBuilder menu = thumbnailMenu(index);
            assertEquals("Photo", menu.getHeaderTitle().toString());
            // Index menus put wallpaper in group 1 and share in group 3 with item id 0; the
            // pager's photo menu below is held to the same groups.
            assertEquals(1, item(menu, "Set as wallpaper").getGroupId());
            assertEquals(3, item(menu, "Share").getGroupId());
            assertEquals(0, item(menu, "Share").getItemId());
        }
        Gallery204509_Content pager = Robolectric.buildActivity(Gallery204509_Content.class).setup().get();
        ContextMenuBuilder menu = photoMenu(pager);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals(1, item(menu, "Set as wallpaper").getGroupId());
        assertEquals(3, item(menu, "Share").getGroupId());
        // Pending main-thread work runs before the toolbar's options menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu options = ((Toolbar) pager.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Set as wallpaper", options.findItem(R.id.set_as_wallpaper).getTitle().toString());
        assertEquals("Captions", options.findItem(R.id.captions).getTitle().toString());
        // Share is checked as an always-shown action button rather than an overflow entry.
        assertTrue(((android.support.v7.view.menu.MenuItemImpl) options.findItem(R.id.share)).requiresActionButton());
    }

    @Test
    public void withoutStoragePermissionTheRequestOrItsRationaleGoesOutAndARefusalDoesNothing() {
        for (Activity screen : screens()) {
            // No permission is granted here, so picking requests WRITE_EXTERNAL_STORAGE under
            // request code 2.
            pickSetAsWallpaper(screen);
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(screen).getLastRequestedPermission().requestedPermissions);
            // Cancelled, then denied: no "set as" follows the request.
            screen.onRequestPermissionsResult(2, new String[0], new int[0]);
            screen.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_DENIED});
            // The only started activity is the system permission request; the following null
            // proves neither result started a set-as chooser.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // With a rationale due, picking shows a dialog first and requests the permission only
        // after its positive button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (Activity screen : screens()) {
            pickSetAsWallpaper(screen);
            // Each screen is a new activity, so a null last request shows the dialog came instead
            // of the request.
            assertNull(shadowOf(screen).getLastRequestedPermission());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog delivers its button click through a posted message, so the looper must
            // run before the request can be seen.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        }
        // Neither refused nor pending runs wrote a wallpaper copy.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Jimin Wallpaper/wallpaper.jpg").exists());
    }

    @Test
    public void withPermissionThePhotoIsCopiedRecordedAndOfferedToSetAs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Jimin Wallpaper");
        Activity[] screens = screens();
        for (int i = 0; i < screens.length; i++) {
            pickSetAsWallpaper(screens[i]);
            // The first copy is wallpaper.jpg and later ones take the screen index, wallpaper1.jpg
            // then wallpaper2.jpg; the third screen repeats the first photo yet still expects a
            // new file.
            File copy = new File(folder, i == 0 ? "wallpaper.jpg" : "wallpaper" + i + ".jpg");
            assertArrayEquals(asset(SCREEN_PHOTOS[i]), Files.readAllBytes(copy.toPath()));
            // The latest broadcast must be the media scan of exactly this copy.
            Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
            java.util.List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                    shadowOf(app.getContentResolver()).getInsertStatements();
            // One MediaStore insert per copy, in order, each recording the copy's absolute path in
            // DATA.
            assertEquals(copy.getAbsolutePath(), inserts.get(i).getContentValues().getAsString(MediaStore.Images.Media.DATA));
            Intent setAs = chooserTarget(shadowOf(screens[i]).getNextStartedActivity());
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            // The set-as data is a MediaStore row URI; stripping the trailing numeric id checks
            // only that it sits under EXTERNAL_CONTENT_URI, since the id comes from the shadow
            // insert.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), setAs.getData().toString().replaceAll("/\\d+$", ""));
        }
        // A copy MediaStore already knows is offered under its row.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new MediaRow(42));
        Gallery204509_Content pager = Robolectric.buildActivity(Gallery204509_Content.class).setup().get();
        pager.onContextItemSelected(item(photoMenu(pager), "Set as wallpaper"));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"),
                chooserTarget(shadowOf(pager).getNextStartedActivity()).getData());
        // Still three inserts: the query found row 42, so the pager offered that row without
        // inserting again.
        assertEquals(3, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    /** A MediaStore answer of one row with the given _id. */
    private static final class MediaRow extends BaseCursor {
        private final int id;

        MediaRow(int id) {
            this.id = id;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return id;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void withNoSetAsHandlerTheFallbackChooserStarts() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent nothing resolves fails; only
        // ACTION_SET_WALLPAPER resolves, to one fake picker, so set-as has no handler and each
        // screen falls back to the picker.
        shadowOf(app).checkActivities(true);
        ResolveInfo wallpaperApp = new ResolveInfo();
        wallpaperApp.activityInfo = new ActivityInfo();
        wallpaperApp.activityInfo.packageName = "wallpaper.app";
        wallpaperApp.activityInfo.name = "wallpaper.app.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), wallpaperApp);
        for (Activity screen : screens()) {
            pickSetAsWallpaper(screen);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
        }
        // The fallback hands off to the picker and sets no bitmap itself.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void withNoHandlerAtAllThePhotoIsSetDirectlyAndTheChangeToastsOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nothing resolves at all, so each screen sets the decoded photo through WallpaperManager
        // directly.
        shadowOf(app).checkActivities(true);
        int toasts = 0;
        for (Activity screen : screens()) {
            pickSetAsWallpaper(screen);
            Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(200, wallpaper.getWidth());
            assertEquals(300, wallpaper.getHeight());
            // No toast yet: success is announced only when the WALLPAPER_CHANGED broadcast
            // arrives, not when setting returns.
            assertEquals(toasts, ShadowToast.shownToastCount());
            // The system announces the change; a second, unrelated change shows nothing more.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            // The count grows by one per screen, from the first broadcast alone, so the receiver
            // toasts once for each wallpaper the app set.
            assertEquals(++toasts, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void aPhotoThatCantBeOpenedShowsTheFailureToast() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        // MediaStore answers with an existing row, so the lookup succeeds and the failure comes
        // from opening the photo.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new MediaRow(7));
        org.robolectric.android.controller.ActivityController<Gallery204509_Content> controller =
                Robolectric.buildActivity(Gallery204509_Content.class);
        // assetFolder is set before setup() so creation already uses a folder that has no photos.
        controller.get().assetFolder = "missing/";
        Gallery204509_Content pager = controller.setup().get();
        pickSetAsWallpaper(pager);
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure toast shows; a later change broadcast adds nothing.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsTheProviderUriOfThePhotoFromEveryEntry() throws Exception {
        Activity[] indexes = {TestSupport.openGallery(0), TestSupport.openGallery(1)};
        Gallery204509_Content pager = Robolectric.buildActivity(Gallery204509_Content.class).setup().get();
        // Four entries: the two index menus, the pager's options item, and the pager's long-press
        // menu.
        Intent[] chosen = new Intent[4];
        for (int i = 0; i < 2; i++) {
            indexes[i].onContextItemSelected(item(thumbnailMenu(indexes[i]), "Share"));
            chosen[i] = shadowOf(indexes[i]).getNextStartedActivity();
        }
        shadowOf(pager).clickMenuItem(R.id.share);
        chosen[2] = shadowOf(pager).getNextStartedActivity();
        pager.onContextItemSelected(item(photoMenu(pager), "Share"));
        chosen[3] = shadowOf(pager).getNextStartedActivity();
        // The pager opens on Gallery204509's first photo, so the last three entries share one
        // asset.
        String[] photos = {PHOTO_204508, PHOTO_204509, PHOTO_204509, PHOTO_204509};
        for (int i = 0; i < 4; i++) {
            Intent send = chooserTarget(chosen[i]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is the provider authority plus the asset path, and reading it through the
            // resolver must return the asset's exact bytes.
            assertEquals(PROVIDER + photos[i], stream.toString());
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(asset(photos[i]), in.readAllBytes());
            }
        }
    }

    @Test
    public void providerDescribesServesAndRefusesAssets() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri photo = Uri.parse(PROVIDER + PHOTO_204509);
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset(PHOTO_204509).length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            // _data carries only the file name, not a path.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
        assertEquals("image/jpeg", resolver.getType(photo));
        try (InputStream in = resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()) {
            assertArrayEquals(asset(PHOTO_204509), in.readAllBytes());
        }
        Uri missing = Uri.parse(PROVIDER + "Gallery204509/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // A missing asset still yields a cursor, but one without a _size column.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
        // Both the plain and the typed open must refuse a missing asset with the same
        // FileNotFoundException message.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) {
                    resolver.openInputStream(missing);
                } else {
                    resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
                }
                fail();
            } catch (FileNotFoundException e) {
                assertEquals("Unable to open file: " + missing, e.getMessage());
            }
        }
    }

    @Test
    public void deviceCapabilitiesReportsAWallpaperlessOrLockedDeviceAsBlocked() {
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // Under the shadow's defaults wallpaper is supported and allowed; turning off either flag
        // makes the device count as blocked.
        assertFalse(DeviceCapabilities.isWallpaperBlocked());
        shadowOf(manager).setIsSetWallpaperAllowed(false);
        assertTrue(DeviceCapabilities.isWallpaperBlocked());
        shadowOf(manager).setIsSetWallpaperAllowed(true);
        shadowOf(manager).setIsWallpaperSupported(false);
        assertTrue(DeviceCapabilities.isWallpaperBlocked());
    }
}
