/*
 * Points the shared photo pager at this gallery's resource arrays, asset folder and title. The
 * constructor sets the inherited fields, and it runs before the activity's onCreate.
 */
package com.mivorio.dev662530.app985426;

/**
 * Gallery204508's photo pager: Gallery204509_Content over Gallery204508's photos.
 */
public class Gallery204508_Content extends Gallery204509_Content {
    public Gallery204508_Content() {
        photoFilesArrayId = R.array.Gallery204508_photo_files;
        photoTitlesArrayId = R.array.Gallery204508_photo_titles;
        photoCaptionsArrayId = R.array.Gallery204508_photo_captions;
        assetFolder = "Gallery204508/gallery_985426_662530_204508/";
        titleResId = R.string.Gallery204508_activity_title;
    }
}
