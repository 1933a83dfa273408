/*
 * Callback that receives the position of a tapped item in an adapter's list.
 */
package com.mivorio.dev662530.app985426;

public interface ItemClickListener {
    void onItemClick(int position);
}
