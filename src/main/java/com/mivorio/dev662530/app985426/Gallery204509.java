/*
 * Shows a grid of bundled asset photos as square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. onCreate
 * measures the display to size the tiles and columns, then builds a PhotoAdapter whose holders
 * report taps back through onItemClick and build the context menu. onContextItemSelected reads the
 * photo position stored as the menu item id. For wallpaper it first makes sure write-storage
 * permission is granted, then setAsWallpaper either streams the asset straight into
 * WallpaperManager or copies it into public Pictures, registers it in MediaStore and offers a "set
 * as" chooser. A receiver registered in onCreate and removed in onDestroy shows a success toast
 * only while the wallpaperInProgress flag is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as the adapter's ItemClickListener, so taps on grid cells come back to onItemClick with the
 * cell's adapter position.
 */
public class Gallery204509 extends MivorioActivity implements ItemClickListener {
    int sectionId = -1;
    /**
     * Static, so every instance shares one checker; isParentReachable uses it with the "material"
     * key.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();
    /**
     * Set to 2 before the permission flow starts; the rationale dialog's OK listener reads it
     * later, so it must be assigned before the dialog is shown.
     */
    int permissionRequestCode;
    /**
     * Holds the long-pressed position across the asynchronous permission request, so
     * onRequestPermissionsResult can resume setAsWallpaper for the same photo.
     */
    private int selectedPosition;
    /**
     * Read by each ThumbnailHolder when it is created and by onContextItemSelected, so it controls
     * both whether the Share entry appears and whether it acts.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed when the class loads: false on a device that DeviceCapabilities reports as blocked.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperBlocked();
    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager write and reset to false when that write
     * fails; the receiver shows its toast only while this is true.
     */
    private boolean wallpaperInProgress = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    Gallery204509.PhotoAdapter photoAdapter;
    /**
     * Both tileSize and columnCount stay 0 until onCreate finds the recycler and derives them from
     * the display size.
     */
    private int tileSize = 0;
    private int columnCount = 0;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Value 1 gives a grid with spacing decoration; 0 or any other value gives a plain vertical
     * list.
     */
    private int layoutType = 1;

    @Override
    public String[] getParentClassNamesArray() {
        // Reads the names again from the string array resource on every call; nothing is cached.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.check(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery204509_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperInProgress flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Every wallpaper-change broadcast arrives here, including ones from other apps. The
            // flag limits the toast to changes this activity just started, and clearing it means
            // the toast shows once per write.
            if (Gallery204509.this.wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery204509.this.wallpaperInProgress = false;
            }
        }
    }

    private Uri exportToGallery(int position, boolean forWallpaper) {
        String assetPath = getAssetPath(position);
        Uri imageUri = null;

        if (assetPath != "") {
            imageUri = Uri.parse(assetPath);

            if (imageUri != null) {
                String fileName = imageUri.getLastPathSegment();
                // The extension includes the dot and runs from the last dot to the end, so
                // "a.b.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File imagesDirectory;

                // From API 8 the public Pictures directory comes from the platform. Older builds
                // assemble the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imagesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Jimin Wallpaper");
                } else {
                    imagesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Jimin Wallpaper");
                }

                if (!imagesDirectory.exists()) {
                    // If the folder cannot be created, opening the output file in copyAsset
                    // throws, and the catch below turns that into a null result.
                    imagesDirectory.mkdirs();
                }
                String fileUriPrefix = imagesDirectory.getAbsolutePath();
                String fileUri = null;

                if (fileUriPrefix != null) {
                    fileUri = uniqueFileUri(fileUriPrefix, fileName, extension);
                }

                File imageFile = null;
                if (fileUri != null) {
                    imageUri = Uri.parse(fileUri);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }

                if (imageFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package. A
                        // compressed asset throws an IOException here, so the method returns null.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAsset(assetDescriptor, imageFile);
                        // Asking the media scanner to index the file lets setAsWallpaper later
                        // find its MediaStore row by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageUri = null;
                    }
                }
            }
        }

        return imageUri;
    }

    private static String uniqueFileUri(String fileUriPrefix, String baseName, String extension) {
        String fileName = baseName + extension;
        File testFile = new File(fileUriPrefix, fileName);
        int suffix = 0;

        while (testFile.exists()) {
            suffix++;
            fileName = baseName + suffix + extension;
            testFile = new File(fileUriPrefix, fileName);
        }

        return "file://" + fileUriPrefix + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. IOExceptions from reading, writing or
     * closing are printed and rethrown, so the caller sees every failure.
     */
    private static void copyAsset(AssetFileDescriptor inputDescriptor, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int count;
            in = new BufferedInputStream(inputDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 at end of stream. A read can fill less than the whole buffer, so
            // only count bytes are written.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                //noinspection ThrowFromFinallyBlock
                throw e;
            }
        }
    }

    /**
     * Looks up the file name at a position in the photo-files array and prefixes the asset folder;
     * an empty entry gives "". Positions come from the adapter, which lists photo_index_files, so
     * both arrays must have the same order and length, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] assetParts = getResources().getStringArray(R.array.Gallery204509_photo_files);

        if (!"".equals(assetParts[position])) {
            assetPath = "Gallery204509/gallery_985426_662530_204509/" + assetParts[position];
        }

        return assetPath;
    }

    /**
     * Before Gingerbread, and when no fallback is available, the asset is streamed directly into
     * WallpaperManager. Otherwise the photo is exported, its MediaStore content Uri is resolved,
     * and a "set as" chooser is started. If no app handles the chooser, it falls back to the
     * fallback chooser or to a direct write.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isAvailable()) {
                String assetPath = getAssetPath(position);

                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // caused by this write finds it already true.
                        wallpaperInProgress = true;
                        InputStream assetInputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(assetInputStream);
                        } finally {
                            assetInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    // wallpaperEnabled is known to be true here, so the exported copy is named
                    // "wallpaper" plus the asset's extension.
                    Uri imageUri = exportToGallery(position, wallpaperEnabled);
                    if (imageUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File imageFile = new File(imageUri.getPath());
                    String imagePath = imageFile.getAbsolutePath();

                    String[] projection = {MediaStore.Images.ImageColumns._ID};
                    // Looks up an existing row whose DATA column equals the file path. On a match,
                    // the row id is appended to the images Uri, so id 42 gives …/images/media/42.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{imagePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        imageUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        // ACTION_ATTACH_DATA is the "set as" action. The mimeType extra and the
                        // grant flags let the chosen app read the content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Thrown when no activity can handle the chooser. The fallback chooser
                            // is tried first; otherwise the wallpaper is set directly from the
                            // asset stream.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.showChooser(this);
                            } else {
                                // No app handles "set as": set the wallpaper directly
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperInProgress = true;
                                            InputStream assetInputStream = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(assetInputStream);
                                            } finally {
                                                assetInputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperInProgress = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the detail activity by name and passes the tapped position as "index_position".
     * CLEAR_TOP brings back an existing instance in the task instead of stacking another. If the
     * class cannot be found, the tap does nothing. A position of RecyclerView.NO_POSITION is
     * passed through unchanged.
     */
    @Override
    public void onItemClick(int position) {
        String activityName = "com.mivorio.dev662530.app985426.Gallery204509_Content";
        try {
            Class<?> activityClass = Class.forName(activityName);
            Intent activityIntent = new Intent(this, activityClass);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, activityIntent);
        } catch (ClassNotFoundException e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        // -1 means unresolved, so the section id is resolved only once per instance.
        if (sectionId == -1) {
            sectionId = SectionIdResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery204509_activity_title);

        recyclerView =  findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Worked example on a 1080×1920 display: the tile is min(360, 640)=360, giving 3
            // columns and an exact 3.0, so nothing changes. On 1000×1920: the tile is 333,
            // 1000/333 gives 3, but the exact value is 3.003, so there are 4 columns and the tile
            // becomes 1000/4=250.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int tilesPerShorterSide = 3;
            tileSize = Math.min(display.getWidth() / tilesPerShorterSide, display.getHeight() / tilesPerShorterSide);
            columnCount = display.getWidth() / tileSize;

            double exactColumnCount = (double)display.getWidth() / tileSize;
            // Rounds the column count up, so the grid fills the width with smaller tiles rather
            // than leaving a strip at the edge.
            if (columnCount < exactColumnCount) {
                columnCount++;
            }

            // Recomputed so columnCount tiles fit inside the width, leaving fewer than columnCount
            // spare pixels.
            tileSize = display.getWidth() / columnCount;

            // Tells the recycler that changes to its items never change its own size.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the square tile size and this activity as its click listener.
            photoAdapter = new Gallery204509.PhotoAdapter(this, tileSize, this);

            if (layoutType == 1) {
                // The 4.0 spacing decoration is added only to the grid layout.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // The banner is loaded here, and again in onDelayedAdLoad, into the same layout.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    /**
     * Lists the names from photo_index_files and binds each to a square ImageView through
     * ImageCache. A cached drawable is shown at once; otherwise a ThumbnailLoadCallback receives
     * the load later.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        private ImageCache imageCache = null;
        /**
         * Field initializers run before the constructor body, so the array id is already set when
         * the constructor reads it.
         */
        int photoFilesArrayId = R.array.Gallery204509_photo_index_files;
        private int tileSize;
        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            tileSize = size;
            itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;

            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    String assetPath = "Gallery204509/gallery_985426_662530_204509/" + photoFiles[position];
                    ThumbnailLoadCallback callback = new ThumbnailLoadCallback(thumbnailHolder.thumbnail, assetPath);

                    // The view is tagged with the asset path while a load may still be pending. A
                    // cache hit sets the image and clears the tag at once.
                    thumbnailHolder.thumbnail.setTag(assetPath);
                    BitmapDrawable bitmapDrawable = imageCache.load(assetPath, callback);
                    if (bitmapDrawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the parent's context rather than the stored inflater, with
            // attachToRoot false as RecyclerView requires.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new Gallery204509.PhotoAdapter.ThumbnailHolder(itemView, tileSize, itemClickListener);
        }

        /**
         * Forwards clicks to the listener with the current adapter position and builds the
         * long-press menu, sizing the thumbnail as a size×size square.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one option is enabled,
                // so otherwise a long-press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position, which onContextItemSelected reads
                // back. Group 1 means wallpaper and group 3 means share. The position may be
                // NO_POSITION, and that case is passed to the superclass there.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left registered after
        // the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The holder stored the photo's adapter position as the menu item id.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        String assetPath;
        Intent intent;

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Code 2 is the value matched in onRequestPermissionsResult, and the position
                    // is saved because the result arrives later.
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, a dialog explains the request first. Only OK
                        // starts the request; Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery204509.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // Uses the literal 2, which is the same code as permissionRequestCode.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set immediately.
                        setAsWallpaper(selectedPosition);
                    }
                }
                break;
            case 2:
                // Group 2 is never added by the holders' menu; if it arrives, it is consumed with
                // no action.
                break;
            case 3:
                if (shareEnabled) {
                    intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        assetPath = getAssetPath(position);

                        if (assetPath != "") {
                            // Shares through a content Uri made of the provider authority and the
                            // asset path. The type is always image/jpeg, whatever the file's
                            // extension.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev662530.app985426.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Groups 1 to 3 report the item as handled even when a disabled flag or an empty path
        // meant nothing ran.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is checked because exactly one permission was requested. A
                // denial leaves the selection unused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the banner into the same layout used in onCreate.
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }
}
