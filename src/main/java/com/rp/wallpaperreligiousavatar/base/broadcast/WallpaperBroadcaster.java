package com.rp.wallpaperreligiousavatar.base.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

/**
 * Tells the open screens that a wallpaper was liked, unliked or downloaded.
 */
public class WallpaperBroadcaster {
    public static final String NOTIFY_CHANGE_LIKE = "com.app.wallpaperreligiousavatar.NOTIFY_CHANGE_LIKE";
    public static final String NOTIFY_DOWNLOAD_DONE = "com.app.wallpaperreligiousavatar.NOTIFY_DOWNLOAD_DONE";

    public static void sendFavouriteChanged(Context context, WallpaperModel wallpaper, boolean isLike) {
        Intent intent = new Intent(NOTIFY_CHANGE_LIKE);
        intent.putExtra("deviation", wallpaper);
        intent.putExtra("is_like", isLike);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDownloaded(Context context, WallpaperModel wallpaper) {
        Intent intent = new Intent(NOTIFY_DOWNLOAD_DONE);
        intent.putExtra("deviation", wallpaper);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
