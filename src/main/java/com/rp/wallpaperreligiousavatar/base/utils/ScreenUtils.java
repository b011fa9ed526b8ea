package com.rp.wallpaperreligiousavatar.base.utils;

import android.content.Context;

public class ScreenUtils {
    /**
     * The system's status_bar_height, or 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
