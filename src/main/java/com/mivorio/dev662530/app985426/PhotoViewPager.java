/*
 * A ViewPager with one extra public field and the (Context, AttributeSet) constructor that layout
 * inflation calls.
 */
package com.mivorio.dev662530.app985426;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    /**
     * Cleared on every page selection; nothing reads it.
     */
    public Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
