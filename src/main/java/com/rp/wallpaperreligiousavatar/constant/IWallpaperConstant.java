package com.rp.wallpaperreligiousavatar.constant;

/**
 * Constants shared by the screens that act on a wallpaper.
 */
public interface IWallpaperConstant {
    enum Action {
        DOWNLOAD, SHARE, SET_AS_HOME_SCREEN, SET_AS_LOCK_SCREEN, SET_AS_LOCK_AND_HOME_SCREEN
    }
}
