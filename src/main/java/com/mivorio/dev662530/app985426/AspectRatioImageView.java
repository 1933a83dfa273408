/*
 * Sizes an ImageView so its content keeps the drawable's own aspect ratio while filling the space
 * the parent offers in width, height or both, as the fitMode attribute chooses. The constructor
 * reads the XML attributes once into final fields. onMeasure works out the content width and
 * height from the measure specs, can cap them by a fraction of a named ancestor's size, and then
 * hands exact specs to ImageView's own measuring.
 */
package com.mivorio.dev662530.app985426;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private static final int USE_PARENT_WIDTH = 1;
    private static final int USE_PARENT_HEIGHT = 2;
    /**
     * Id of an ancestor whose size, scaled by widthRatio and heightRatio, caps the space the image
     * may fill.
     */
    private final int ratioViewId;
    private final double widthRatio;
    private final double heightRatio;
    private final boolean fitWidth;
    private final boolean fitHeight;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // fitMode is a bit set: 1 fits width, 2 fits height, 3 fits both.
        this.fitWidth = (arr.getInt(R.styleable.AspectRatioImageView_fitMode, 0) & USE_PARENT_WIDTH) == USE_PARENT_WIDTH;
        this.fitHeight = (arr.getInt(R.styleable.AspectRatioImageView_fitMode, 0) & USE_PARENT_HEIGHT) == USE_PARENT_HEIGHT;
        // NO_ID means no ancestor is named, which turns off the ancestor cap.
        this.ratioViewId = arr.getResourceId(R.styleable.AspectRatioImageView_ratioView, View.NO_ID);
        this.widthRatio = arr.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = arr.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // Space for content, taken from the spec size whatever its mode; padding comes off here
        // and is added back when the exact specs are built.
        double maxW = MeasureSpec.getSize(widthMeasureSpec) - paddingH;
        double maxH = MeasureSpec.getSize(heightMeasureSpec) - paddingV;
        // The ancestor search is skipped when no id is set or both ratios are 1.0, so a 1:1 ratio
        // never caps anything.
        if (!(this.ratioViewId == View.NO_ID || (this.widthRatio == 1.0d && this.heightRatio == 1.0d))) {
            double newMaxH;
            double newMaxW;
            View v = (View) getParent();
            while (v != null) {
                if (v.getId() == this.ratioViewId) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (lp != null) {
                        // A positive layout size wins over the measured one; MATCH_PARENT and
                        // WRAP_CONTENT are negative, so they fall back to the ancestor's last
                        // measured size, e.g. 800 wide with widthRatio 0.5 and padding 20 caps
                        // width at 380.
                        int rWidth = lp.width > 0 ? lp.width : v.getMeasuredWidth();
                        if (lp.height > 0) {
                            newMaxH = (lp.height * this.heightRatio) - paddingV;
                        } else {
                            newMaxH = (v.getMeasuredHeight() * this.heightRatio) - paddingV;
                        }
                        newMaxW = (rWidth * this.widthRatio) - paddingH;
                        // A cap only shrinks the space, and a cap that is zero or negative is
                        // ignored.
                        if (newMaxW > 0.0d && maxW > newMaxW) {
                            maxW = newMaxW;
                        }
                        if (newMaxH > 0.0d && maxH > newMaxH) {
                            maxH = newMaxH;
                            break;
                        }
                        break;
                    }
                    // The search stops at the first ancestor with the id, even when it has no
                    // layout params and so gives no cap.
                    break;
                }
                v = (View) v.getParent();
            }
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (this.fitWidth && this.fitHeight) {
                double width = drawable.getIntrinsicWidth();
                double height = drawable.getIntrinsicHeight();
                // A drawable with no intrinsic size reports -1, so such drawables fall through to
                // default measuring below.
                if (width > 0.0d && height > 0.0d) {
                    // The smaller scale makes the image fit both ways: with 300x400 of space and a
                    // 100x200 drawable the scales are 3 and 2, giving 200x400 plus padding.
                    double scalef = Math.min(Math.abs(maxW / width), Math.abs(maxH / height));
                    super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((width * scalef) + 0.5d)) + paddingH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((height * scalef) + 0.5d)) + paddingV, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (this.fitWidth) {
                double width = drawable.getIntrinsicWidth();
                if (width > 0.0d) {
                    double height = drawable.getIntrinsicHeight();
                    // Width stays as the parent asked; height follows the ratio, e.g. 300 of width
                    // and a 100x50 drawable give a height of 150 plus padding.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) (((maxW * height) / width) + 0.5d)) + paddingV, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (this.fitHeight) {
                double height = drawable.getIntrinsicHeight();
                if (height > 0.0d) {
                    double width = drawable.getIntrinsicWidth();
                    // Mirror of the width case: the width is derived from the available height,
                    // and the height spec passes through unchanged.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (((maxH * width) / height) + 0.5d)) + paddingH, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
