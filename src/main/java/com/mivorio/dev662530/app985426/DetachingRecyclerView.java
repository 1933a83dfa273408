/*
 * RecyclerView that drops its adapter when it leaves the window; swapAdapter with null and true
 * removes and recycles the existing item views.
 */
package com.mivorio.dev662530.app985426;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
  public DetachingRecyclerView(Context context) {
    super(context);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    swapAdapter(null, true);
  }
}
