/*
 * Full-screen photo pager for one gallery. The adapter builds a PhotoViewerFragment for each page
 * from three parallel string arrays (file, title, caption) and an asset folder, and the activity
 * adds wallpaper, share and caption-toggle actions for the current page. A wallpaper request goes
 * through checkPermissionAndSetWallpaper, which calls setWallpaper once storage write permission
 * is held, either at once or from onRequestPermissionsResult. setWallpaper copies the asset into
 * the public Pictures directory, registers it with MediaStore and offers it to a "Set as" chooser,
 * or streams the asset into WallpaperManager instead. Caption visibility is a single activity-wide
 * flag that is kept in the saved instance state and pushed to every page fragment the adapter
 * still tracks.
 */
package com.mivorio.dev662530.app985426;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery204509_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    // The gallery's arrays, asset folder and title; Gallery204508_Content sets its own.
    int photoFilesArrayId = R.array.Gallery204509_photo_files;
    int photoTitlesArrayId = R.array.Gallery204509_photo_titles;
    int photoCaptionsArrayId = R.array.Gallery204509_photo_captions;
    String assetFolder = "Gallery204509/gallery_985426_662530_204509/";
    int titleResId = R.string.Gallery204509_activity_title;
    int initialPosition = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
     */
    private boolean restorePositionFromIntent = true;

    /**
     * The page count is the length of the file array. The adapter also keeps a map from position
     * to fragment so the caption toggle can reach pages that are already built.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references keep this map from holding a destroyed page's fragment alive. Entries
         * are cleared, not removed, when a page goes away.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // getItem indexes the title and caption arrays at the same position, so each of them
            // needs at least this many entries or getItem throws ArrayIndexOutOfBoundsException.
            return getResources().getStringArray(photoFilesArrayId).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {

                final String[] photoFiles = resources.getStringArray(photoFilesArrayId);
                final String[] photoTitles = resources.getStringArray(photoTitlesArrayId);
                final String[] photoCaptions = resources.getStringArray(photoCaptionsArrayId);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The page path is folder + file name, e.g.
                    // "Gallery204509/gallery_985426_662530_204509/" + "a.jpg". The current caption
                    // flag and the shared image cache are passed in so a new page starts in the
                    // activity's caption state.
                    fragment = PhotoViewerFragment.newInstance(assetFolder + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }

            // Null when resources or any of the three arrays is missing.
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference but keeps the map entry, so a lookup for this position
            // yields a null fragment until instantiateItem registers a new one.
            WeakReference<Fragment> weakRef = pageFragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The base class returns the fragment the fragment manager already holds for this
            // position, or calls getItem to build one. Either way the result is recorded below.
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                PhotoViewerFragment pageFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakRef = pageFragments.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                // Replaces any older reference, so the map points at the fragment most recently
                // attached at this position.
                pageFragments.put(position, new WeakReference<Fragment>(pageFragment));
            }

            return object;
        }
    }

    /**
     * Matched in onRequestPermissionsResult. It is also copied into permissionRequestCode so the
     * rationale dialog's listener can pass it later.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;

    /**
     * Fixed when the activity is constructed. When false, the wallpaper menu entries are removed
     * and setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperBlocked();
    private boolean shareEnabled = true;
    private boolean captionsAllowed = true;

    private int permissionRequestCode;

    private Uri saveImageToPictures(int position, boolean forWallpaper) {
        Uri fileUri = null;

        String photoAssetPath = getPhotoPath(position);
        if (photoAssetPath != "") {
            Uri imageUri = Uri.parse(photoAssetPath);

            if (imageUri != null) {

                String displayName = imageUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "photo.png" gives ".png".
                String fileExtension = displayName.substring(displayName.lastIndexOf("."));

                String fileName = "image";
                // All wallpaper copies share the base name "wallpaper", so repeated saves become
                // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg through uniqueFileUri.
                if (forWallpaper) {
                    fileName = "wallpaper";
                    if (displayName != null && !"".equals(displayName)) {
                        fileExtension = displayName.substring(displayName.lastIndexOf("."));
                    } else {
                        fileExtension = ".jpg";
                    }
                } else if (displayName != null && !"".equals(displayName)) {
                    fileName = displayName;
                } else {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File directory;
                // On API 8 and later the folder sits inside the public Pictures directory. Earlier
                // versions build the same Pictures path under the external storage root by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jimin Wallpaper");
                } else {
                    //noinspection deprecation
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jimin Wallpaper");
                }
                if (!directory.exists()) {
                    // If the folder can't be created, the FileOutputStream in copyAssetToFile
                    // throws, and the catch below returns null.
                    directory.mkdirs();
                }

                String uriString = directory.getAbsolutePath();

                if (uriString != null) {
                    uriString = uniqueFileUri(uriString, fileName, fileExtension);
                }

                File imageFile = null;

                if (uriString != null) {
                    fileUri = Uri.parse(uriString);
                    if (fileUri != null) {
                        imageFile = new File(fileUri.getPath());
                    }
                }

                if (imageFile != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoAssetPath);
                        copyAssetToFile(fd, imageFile);
                        // Asks the media scanner to index the new file. setWallpaper does not wait
                        // for the scan and inserts a MediaStore row itself when its query finds
                        // none.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileUri = null;
                    }
                }
            }
        }

        // null when the copy failed, so the caller shows the failure toast.
        return fileUri;
    }

    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            fileName = baseName + (++i) + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Both wallpaper menu paths enter here. If storage write permission is already held,
     * setWallpaper runs on the current page at once. Otherwise the permission is requested, with
     * an OK/Cancel rationale dialog first when the platform says one is due, and a grant comes
     * back through onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // OK button clicked
                                ActivityCompat.requestPermissions(Gallery204509_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            // Cancel leaves the permission unrequested, so the wallpaper action
                            // simply ends.
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancel button clicked
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, buttonClickListener)
                        .setNegativeButton(android.R.string.cancel, buttonClickListener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks, replacing any existing content. Read and
     * write errors are logged and rethrown. Both streams are closed in finally, and closing the
     * buffered output writes its last partial buffer, so the file is complete only after that
     * close.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException {
        byte[] buffer = new byte[8192];
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds a share chooser around an ACTION_SEND intent whose stream Uri points the app's asset
     * provider at the page's asset path. The type is always image/jpeg, whatever the asset's
     * extension. Returns null when sharing is off or the position has no file.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {

            Intent sendIntent = null;
            if (shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoAssetPath = getPhotoPath(position);
                if (photoAssetPath != "") {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev662530.app985426.provider.FileAssetProvider/" + photoAssetPath));
                } else {
                    sendIntent = null;
                }
            }
            if (sendIntent != null) {
                // Show the Chooser (app picker)
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Returns folder + file name for an in-range position with a non-empty entry. Otherwise it
     * returns the empty string, which callers treat as "no photo": for example, -1 or a position
     * past the end of the array gives "".
     */
    private String getPhotoPath(int position) {

        String path = "";
        String[] photoFiles = getResources().getStringArray(photoFilesArrayId);
        if ((position >= 0) && (position < photoFiles.length) && !"".equals(photoFiles[position])) {
            path = assetFolder + photoFiles[position];
        }

        return path;
    }

    /**
     * Raised only on the direct WallpaperManager paths and cleared by the receiver. As a result,
     * the chooser path and wallpaper changes made elsewhere show no success toast.
     */
    private boolean wallpaperSetPending = false;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Clearing the flag here means one change gives exactly one toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Before GINGERBREAD (API 9), unless WallpaperFallback is available, the asset is streamed
     * straight to WallpaperManager. Otherwise a copy is saved, resolved to a MediaStore Uri and
     * offered to a "Set as" chooser. If no activity handles it, WallpaperFallback's chooser or a
     * direct stream is used instead.
     */
    private void setWallpaper(int position) {

        if (wallpaperEnabled) {
            // Before GINGERBREAD, with no fallback available, the asset is streamed straight to
            // WallpaperManager and the method returns. No copy is written to external storage on
            // this path.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isAvailable()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it set. It is lowered again if opening or writing fails.
                        wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {

                    // wallpaperEnabled is true here, so the copy is always saved under the
                    // "wallpaper" base name.
                    Uri imageUri = saveImageToPictures(position, wallpaperEnabled);
                    if (imageUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File photoFile = new File(imageUri.getPath());
                    String photoPathName = photoFile.getAbsolutePath();

                    Uri contentUri = null;

                    // Looks up an existing MediaStore row whose DATA column equals the file's
                    // absolute path. The scan started by saveImageToPictures may not have finished
                    // yet, so a miss falls through to inserting the row directly.
                    final Cursor cursor = getContentResolver()
                            .query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, Images.ImageColumns.DATA + "=? ",
                                    new String[]{photoPathName}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                        contentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put(Images.Media.DATA, photoPathName);
                        contentUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Without a content Uri, nothing is started and no message is shown.
                    if (contentUri != null) {

                        // ACTION_ATTACH_DATA with the image's content Uri is the platform's "Set
                        // as" request. The read and write grants let the chosen app open the
                        // MediaStore image.
                        Intent myIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                        myIntent.setDataAndType(contentUri, "image/*");
                        myIntent.putExtra("mimeType", "image/*");
                        myIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent activityIntent = Intent.createChooser(myIntent, getString(R.string.set_as_chooser_title));
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(activityIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.showChooser(Gallery204509_Content.this);
                                return;
                            }

                            // No "set as" handler: set the asset directly as wallpaper
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream stream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioException) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException nullPointerException) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Field initializers run in order, so this starts as captionsAllowed, which is already true.
     * onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsVisible = captionsAllowed;

    /**
     * Calls instantiateItem rather than reading the map, so it gets the fragment already attached
     * at that position or has one built. Positions outside 0..count-1 are ignored.
     * showCaptionChanged is true only when the call comes from the captions menu item.
     */
    private void updatePhotoFragment(int position, boolean showCaption, boolean showCaptionChanged) {

        if (position >= 0 && position < pagerAdapter.getCount()) {

            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.updateCaptions(showCaption, showCaptionChanged);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // While dragging, both the page being left and the page coming in are refreshed. On the
        // last page, position + 1 is out of range and is skipped.
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // no-op
    }

    @Override
    public final void onPageSelected(int position) {

        pager.e = null;

        updatePhotoFragment(position, captionsVisible, false);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleResId);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();

    /**
     * Maps the two unpinned detail styles to their pinned counterparts. Any other style id is
     * returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {

        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.check(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stored under "CaptionState", the same key read in onCreate and
            // onRestoreInstanceState. Both readers default to captions shown.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Read before super restores the views. onCreate has already read the same value from
            // this bundle.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Set in onCreate before the adapter exists, then handed to every page fragment through
     * getItem.
     */
    private ImageCache imageCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setToolbarTitle(titleResId);

        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAllowed;
        }

        imageCache = ImageCache.getInstance(this);

        {
            IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Stays registered for the activity's whole life and is unregistered in onDestroy. It
            // shows the success toast only while wallpaperSetPending is set.
            registerReceiver(wallpaperChangeReceiver, filter);
        }

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // 16 dp between pages, converted to pixels for the screen density, e.g. 32 px at density
        // 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        int position = -1;

        // A missing extra or -1 leaves the pager on page 0. Any other value jumps to that page
        // without animation.
        if (restorePositionFromIntent) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad loads the same placement into this layout again.
        AdBanner.load(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
    }

    /**
     * Removes the captions and wallpaper items when those features are off, then adds a share
     * action that always stays on the toolbar and shows its own icon.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final int position = pager.getCurrentItem();

        if (position != -1) {
            // Dispatches on the group ids set in onCreateContextMenu: group 1 is wallpaper and
            // group 3 is share. Group 2 is consumed with no action, and any other group goes to
            // the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {

                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Every item id is 0, so onContextItemSelected tells the entries apart only by group
            // id.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                break;

            case R.id.share: {
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                break;
            }

            case R.id.captions: {
                // Flips the activity-wide flag and refreshes the current page with the changed
                // marker. The loop then pushes the new state to every other tracked fragment still
                // reachable through its weak reference. Pages not built yet pick up the flag later
                // in getItem.
                captionsVisible = !captionsVisible;
                int currentPosition = pager.getCurrentItem();
                updatePhotoFragment(currentPosition, captionsVisible, true);

                int pageCount = pagerAdapter.getCount();
                for (int index = 0; index < pageCount; ++index) {
                    Fragment fragment;
                    if ((pagerAdapter.pageFragments != null)
                            && pagerAdapter.pageFragments.containsKey(index)
                            && (pagerAdapter.pageFragments.get(index) != null)) {
                        fragment = pagerAdapter.pageFragments.get(index).get();
                    } else {
                        fragment = null;
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    // The current page was already updated above, so it is skipped here.
                    if ((index != currentPosition) && (photoFragment != null)) {
                        photoFragment.updateCaptions(captionsVisible, false);
                    }
                }

            }
            break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {
            case WALLPAPER_PERMISSION_REQUEST_CODE:
                // Only the first result is checked because the request asks for a single
                // permission. On denial nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default :
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the same content placement into the same layout as onCreate.
        AdBanner.load(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }
}
