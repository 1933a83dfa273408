/*
 * Builds one pager page from its arguments Bundle: the title and caption text, their visibility
 * and the path of the photo asset. If ImageCache already holds the photo, the page shows it at
 * once. Otherwise ThumbnailLoadCallback sets it later, guarded by the path stored in the
 * ImageView's tag. Every value, including the caption choice, lives in the arguments, so the page
 * can be rebuilt after recreation, when only the Bundle survives.
 */
package com.mivorio.dev662530.app985426;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTION = "show_caption";

    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    /**
     * Arguments are set before the fragment is attached. imageCache is a plain field, not part of
     * the Bundle, so it does not survive recreation.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaption, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTION, showCaption);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        titleView = view.findViewById(R.id.title);
        captionView = view.findViewById(R.id.caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the stored flag to the views just created; the call also writes the same value
        // back into the arguments.
        updateCaptions(args.getBoolean(ARG_SHOW_CAPTION), false);

        // A page that the pager restores after recreation was not made by newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag records which path this view is waiting for, and ThumbnailLoadCallback sets an
        // image only while the tag still equals that path.
        photo.setTag(assetPath);
        BitmapDrawable cached = imageCache.load(assetPath, new ThumbnailLoadCallback(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // Cleared just as ThumbnailLoadCallback clears it after setting an image, so a null
            // tag means the photo is already shown.
            photo.setTag(null);
        }
        // A long press on the photo now calls the hosting activity's onCreateContextMenu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption; the page keeps the choice when it is restored.
     */
    public void updateCaptions(boolean show, boolean changed) {
        // Written to the arguments first, so the choice is kept even before the views exist;
        // onCreateView reads it back when it builds them.
        getArguments().putBoolean(ARG_SHOW_CAPTION, show);
        // titleView is null until onCreateView has run, and captionView is assigned at the same
        // moment, so checking one covers both.
        if (titleView != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
