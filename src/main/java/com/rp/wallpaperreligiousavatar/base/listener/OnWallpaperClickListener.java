package com.rp.wallpaperreligiousavatar.base.listener;

/**
 * Told the adapter position of a tapped grid item.
 */
public interface OnWallpaperClickListener {
    void onItemClick(int position);
}
