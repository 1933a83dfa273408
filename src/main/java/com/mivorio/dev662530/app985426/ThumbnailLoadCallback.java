/*
 * Carries the target view and the path it was requested for, from the load call until the image
 * arrives.
 */
package com.mivorio.dev662530.app985426;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image on its view, unless the view has moved on to another path.
 */
public class ThumbnailLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // equals also handles a null tag, so a view that already shows its image, or now waits for
        // another path, stays unchanged.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
