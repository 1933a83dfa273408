/*
 * Keeps decoded asset images in memory by path and uses Glide to load the ones that are missing
 * from the APK's assets. getInstance returns one shared cache bound to the application context.
 * load answers from the map at once; otherwise it returns null, and when Glide delivers the bitmap
 * it fills the map and calls the ThumbnailLoadCallback.
 */
package com.mivorio.dev662530.app985426;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one cache of asset images, loaded through Glide.
 */
public class ImageCache {
    private static ImageCache instance;
    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing with the application context lets callers pass any activity. A different
        // application context replaces the cache and discards its drawables.
        if (instance == null || instance.context != app) {
            instance = new ImageCache(app);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once. Otherwise returns null, loads the asset and
     * hands the drawable to the callback.
     */
    public BitmapDrawable load(final String path, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = drawables.get(path);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Stored before the callback runs, so any later load of this path returns the
                // drawable immediately.
                drawables.put(path, drawable);
                callback.onImageLoaded(drawable);
            }
        });
        return null;
    }
}
