/*
 * Shows a scrolling grid of photo thumbnails taken from the app's bundled assets, opens a full
 * view when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * The activity builds a PhotoAdapter whose view holders send taps back to onItemClick and build
 * the context menu with the adapter position as each item id, which onContextItemSelected reads
 * back. A wallpaper request first checks the storage write permission, keeping the position in
 * pendingItemPosition so onRequestPermissionsResult can resume it. setAsWallpaper then copies the
 * asset into public picture storage and offers a media store URI through an ATTACH_DATA chooser,
 * writing the stream straight to the WallpaperManager on old devices or when no chooser target
 * exists. The wallpaperPending flag links a direct write to the broadcast receiver, which is
 * registered in onCreate and unregistered in onDestroy and shows a success toast.
 */
package com.mivorio.dev662530.app985426;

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

public class Gallery204508 extends MivorioActivity implements ItemClickListener {

	/**
	 * Static flags read both by the view holder, to decide which menu items exist, and by the
	 * activity handlers, to decide whether to act; wallpaperEnabled is computed once when the
	 * class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperBlocked();
	private static MivorioActivity.ThemeChecker parentChecker = new MivorioActivity.ThemeChecker();
	
	/**
	 * Shows the success toast only when this activity has just written a wallpaper directly, then
	 * clears the flag so one write yields one toast; wallpaper changes made elsewhere while the
	 * flag is false show nothing.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
 		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * -1 means not yet resolved; onCreate fills it in only while it still holds -1.
	 */
	int sectionId = -1;
	PhotoAdapter adapter;
	private int selectedIndex = -1;
	private boolean wallpaperPending = false;
	int pendingRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Photo position saved before asking for the storage permission, so that the dialog and the
	 * permission result callback can still reach the chosen photo.
	 */
	private int pendingItemPosition;
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			private ItemClickListener listener;

			/**
			 * The thumbnail is forced to a thumbSize by thumbSize square, so every cell in the
			 * grid has the same size.
			 */
			public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The long-press menu listener is attached only when at least one action is
				// enabled; with both flags off, a long press opens no menu at all.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
							thumbSize, thumbSize));
				}
			}

			@Override
			public void onClick(View v) {
				if(listener != null) {
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {

				// Each item id carries the adapter position, and each group id carries the action
				// (1 wallpaper, 3 share), which onContextItemSelected decodes from these two
				// values.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}

		/**
		 * Thumbnail names, indexed by adapter position; getPhotoPath reads a second array with the
		 * same position, so both arrays must keep the same length and order.
		 */
		String[] photoFiles;
		private ImageCache imageLoader = null;
		private final LayoutInflater inflater;
		private int thumbSize;
		Resources resources;
		int photoFilesArrayId = R.array.Gallery204508_photo_index_files;
		private ItemClickListener listener;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
			super();
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			// Fetch file names
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
			PhotoViewHolder holder = (PhotoViewHolder)h;
			if (holder != null && holder.thumbnail != null) {
				// Asset-relative path built from the fixed folder and subfolder plus the entry
				// name, with the same prefix that getPhotoPath uses for full-size photos.
				String thumbnailFilename = "Gallery204508" + "/"
						+ "gallery_985426_662530_204508" + "/"
						+ photoFiles[position];

				ThumbnailLoadCallback callback = new ThumbnailLoadCallback(
						holder.thumbnail, thumbnailFilename);
				// The tag marks the view as waiting for this file; on a cache hit the drawable is
				// set at once and the tag is cleared.
				holder.thumbnail.setTag(thumbnailFilename);
				BitmapDrawable cachedBitmap = imageLoader.load(thumbnailFilename, callback);
				if (cachedBitmap != null) {
					holder.thumbnail.setImageDrawable(cachedBitmap);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with attachToRoot false, because RecyclerView attaches item views itself.
			View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView, thumbSize, listener);
		}
	}

	@Override
	public final void onItemClick(int position) {
		// Open the full view of the selected photo
		try {
			// The content activity is looked up by name at run time; if the class cannot be found,
			// the exception is swallowed and the tap does nothing.
			Class<?> contentClass = Class.forName("com.mivorio.dev662530.app985426.Gallery204508_Content");
			Intent intent = new Intent(this, contentClass);
			// CLEAR_TOP removes any activities above an existing instance of the content activity
			// instead of stacking a new one on top of them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery204508_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	private int thumbSize = 0;
	private int spanCount = 0;
	protected RecyclerView recyclerView;
	// 0 = list, 1 = grid
	private int layoutType = 1;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Copies the photo at itemIndex out of the assets into a public pictures subfolder and returns
	 * a file URI, or null when the entry is empty or the copy fails. For a wallpaper, asset
	 * ".../beach.jpg" is saved as "wallpaper.jpg", or "wallpaper1.jpg" when that name is already
	 * taken.
	 */
	private Uri copyAssetToPictures(int itemIndex, boolean isWallpaper) {
		String filename = getPhotoPath(itemIndex);

		Uri outputUri = null;
		if(filename != "") {
			Uri inputUri = Uri.parse(filename);

			if (inputUri != null) {
				String fileBasename = inputUri.getLastPathSegment();
				// The extension includes its dot, for example ".jpg".
				String ext = fileBasename.substring(fileBasename.lastIndexOf("."));

				String name;
				if(isWallpaper) {
					if(fileBasename != null && !"".equals(fileBasename)) {
						ext = fileBasename.substring(fileBasename.lastIndexOf("."));
						name = "wallpaper";
					} else {
						name = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if (fileBasename != null && !"".equals(fileBasename)) {
						name = fileBasename;
					} else {
						name = "image";
						ext = ".jpg";
					}
				}

				File outputDir;
				// From Froyo on, the platform reports the public pictures directory; older
				// versions build the path by hand under external storage.
				if(Build.VERSION.SDK_INT >= (Build.VERSION_CODES.FROYO)) {
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Jimin Wallpaper");
				} else {
					// Before Froyo we need to construct the external storage directory ourselves
					final String publicPicturesDirectory = Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures";
					outputDir = new File(publicPicturesDirectory + File.separator + "Jimin Wallpaper");
				}
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}

				String outputFilename = outputDir.getAbsolutePath();
				if (outputFilename != null) {
					outputFilename = buildUniquePath(outputFilename, name, ext);
				}

				outputUri = null;
				File outputFile = null;
				if (outputFilename != null) {
					outputUri = Uri.parse(outputFilename);
					if (outputUri != null) {
						outputFile = new File(outputUri.getPath());
					}
				}

				if (outputFile != null) {
					try {
						// openFd works only on assets stored uncompressed; for others it throws
						// FileNotFoundException, which is caught here like any IOException, and
						// the method returns null.
						copyStream(getResources().getAssets().openFd(filename), outputFile);

						// Asks the media scanner to index the new file so it shows up in gallery
						// apps.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					} catch (IOException e) {
						e.printStackTrace();
						outputUri = null;
					}
				}
			}
		}
		return outputUri;
	}

	private static String buildUniquePath(String directory, String baseName, String extension) {
		// Build a unique file path given a directory and base name, appending a counter to the name if necessary.

		String base = baseName + extension;
		File f = new File(directory, base);
		int i = 0;
		while (f.exists()) {
			i++;
			base = baseName + (i) + extension;
			f = new File(directory, base);
		}
		return "file://" + directory + File.separator + base;
	}

	/**
	 * Copies in 8 KB chunks; both streams are closed in the finally block, and an error while
	 * reading or closing is logged and then thrown again to the caller.
	 */
	private static void copyStream(AssetFileDescriptor inputDescriptor,
								   File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(inputDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			int read;
			byte[] buffer = new byte[8192];
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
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
				throw e;
			}
		}
	}

	/**
	 * Returns the asset path of the full-size photo, or an empty string when that array entry is
	 * blank; position must lie within the array, otherwise the lookup throws.
	 */
	private String getPhotoPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery204508_photo_files);

		String photoPath = "";
		if (!"".equals(photoFiles[position])) {
			photoPath = "Gallery204508" + "/" + "gallery_985426_662530_204508" + "/"
					+ photoFiles[position];
		}
		return photoPath;
	}

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			String filename;
			// Before Gingerbread, and with no fallback chooser available, the asset stream is
			// written straight to the WallpaperManager.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperFallback.isAvailable()) {
				// Manual wallpaper set on really old devices
				filename = getPhotoPath(position);
				if(filename != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast finds it true;
						// reset on failure so no success toast follows.
						this.wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(
								filename);
						WallpaperManager mgr = WallpaperManager
								.getInstance(this);
						try {
							mgr.setStream(inputStream);
						} finally {
							inputStream.close();
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException e) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					filename = getPhotoPath(position);
					if(filename != "") {

						// wallpaperEnabled is true on this path, so the copy is named "wallpaper"
						// plus the source extension.
						Uri imageUri = copyAssetToPictures(position, wallpaperEnabled);
						if (imageUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}

						File imageFile = new File(imageUri.getPath());
						String path = imageFile.getAbsolutePath();

						String[] columns = { MediaStore.Images.Media._ID };

						int imageId = 0;
						Uri contentUri = null;

						// Look up an existing media store entry for the file.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								columns, MediaStore.Images.Media.DATA + "=? ",
								new String[]{path}, null);

						// Reuses the media store row whose DATA column matches the copied file's
						// path, building its content URI from the row id; otherwise, if the file
						// exists, a new row is inserted for it.
						if (cursor != null && cursor.moveToFirst()) {

							int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
							imageId = cursor.getInt(idColumnIndex);

							Uri.Builder uriBuilder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
							contentUri = uriBuilder.appendPath(String.valueOf(imageId)).build();
						} else if (imageFile.exists()) {

							ContentValues values = new ContentValues();

							values.put(MediaStore.Images.Media.DATA, path);

							contentUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// The cursor is closed whichever branch ran, including when no row
						// matched.
						if (cursor != null) {
							cursor.close();
						}

						if (contentUri != null) {
							// Offer the image through the ATTACH_DATA action
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							// The MIME type is sent both as the intent type and as a "mimeType"
							// extra.
							intent.putExtra("mimeType", "image/*");

							// grant permission to set as wallpaper
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start as its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							this.getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {

								// Reached when no app can handle the chooser: the fallback chooser
								// is used if it is available; otherwise the asset is written
								// directly, as on old devices.
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.showChooser(this);
								} else {
									try {
										/*
										 * Only try setting the wallpaper directly if
										 * the fallback is not enabled
										 */
										if (filename != "") {
											try {
												// Same flag handshake as the pre-Gingerbread branch,
												// so the receiver shows the success toast.
												this.wallpaperPending = true;
												InputStream inputStream = getResources()
														.getAssets()
														.open(filename);
												WallpaperManager mgr = WallpaperManager
														.getInstance(this);
												try {
													mgr.setStream(inputStream);
												} finally {
													inputStream.close();
												}
												this.getActivityTitleForAnalytics();
											} catch (IOException ioe) {
												this.wallpaperPending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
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
	}


	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.check(this, "material");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Decodes the values set in onCreateContextMenu: the item id is the adapter position and
		// the group id is the action.
		int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
						// The request code is stored so that both the rationale dialog and the
						// result callback use the same value.
						pendingRequestCode = WRITE_EXTERNAL_STORAGE_REQUEST_WALLPAPER;
						pendingItemPosition = position;
						// Check the storage permission first
							if (ContextCompat.checkSelfPermission(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {

								// Should we show an explanation?
								if (ActivityCompat.shouldShowRequestPermissionRationale(this,
										android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									// Show an explanation to the user; the permission is requested
									// again once the user accepts it.

									String explanation = getString(R.string.file_save_permission_request);

									// Positive asks for the permission again with the stored code;
									// negative does nothing, and the photo is not set.
									DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which){
												case DialogInterface.BUTTON_POSITIVE:
													ActivityCompat.requestPermissions(Gallery204508.this,
															new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
															pendingRequestCode);
													break;
												case DialogInterface.BUTTON_NEGATIVE:
													break;
											}

										}
									};

									new android.support.v7.app.AlertDialog.Builder(this)
											.setMessage(explanation)
											.setPositiveButton(android.R.string.ok, buttonClickListener)
											.setNegativeButton(android.R.string.cancel, buttonClickListener)
											.create()
											.show();

								} else {

									// No explanation needed, we can request the permission.

									ActivityCompat.requestPermissions(this,
											new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
											pendingRequestCode);
								}
							} else {
								// Permission has already been granted - move ahead!
								setAsWallpaper(pendingItemPosition);
							}
				}
				break;
			case 2:
				// No menu item uses group 2, but the event is still consumed by returning true.
				break;
			case 3:
				if (shareEnabled) {
					Intent intent;
					// The type is always image/jpeg, whatever the file extension.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String filename = getPhotoPath(position);
					if (filename != "") {
						// The receiving app reads the photo through this app's content provider,
						// with the asset path appended to the authority URI.
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("content://com.mivorio.dev662530.app985426.provider.FileAssetProvider/"
										+ filename));
						intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						// A blank entry leaves no intent, so nothing is started.
						intent = null;
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (sectionId == -1) {
			sectionId = SectionIdResolver.resolve(this);
		}

		this.setToolbarTitle(R.string.Gallery204508_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			// Prepare viewport dimensions
			thumbSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			spanCount = display.getWidth() / thumbSize;
			if (spanCount < (double) display.getWidth() / thumbSize) {
				spanCount++;
			}
			thumbSize = display.getWidth()
					/ spanCount;

			// Item sizes are fixed, so the RecyclerView can skip re-measuring itself when the data
			// changes.
			recyclerView.setHasFixedSize(true);

			// Layout type 1 uses a grid with the computed span; 0 and any other value give a
			// single-column list.
			switch (layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);

			// Set up adapter
			adapter = new PhotoAdapter(this,
					thumbSize, this);
			// Spacing between cells is added only for the grid layout.
			switch (layoutType) {
				case 1: {
					recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
					break;
				}
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The ad banner is attached here and again in onDelayedAdLoad.
		AdBanner.attach(this, adLayout);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBanner.attach(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Must match the case label in onRequestPermissionsResult and the code stored in
	 * onContextItemSelected.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_WALLPAPER = 2;
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case WRITE_EXTERNAL_STORAGE_REQUEST_WALLPAPER: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					setAsWallpaper(pendingItemPosition);

				}
				return;
			}

			default: {
				// Other request codes are passed on to the parent class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

}
