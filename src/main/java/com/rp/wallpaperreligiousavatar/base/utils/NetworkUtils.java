package com.rp.wallpaperreligiousavatar.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

import java.util.ArrayList;

import unnamed.WallpaperDatabase;

/**
 * Network state, keyword clean-up, and the stored state of listed wallpapers.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Trims the keyword and folds each run of white space to one space.
     */
    public static String formatKeyword(String keyword) {
        return keyword.trim().replaceAll("\\s+", " ");
    }

    /**
     * Each wallpaper of the page that has a stored row takes that row's liked and downloaded
     * state. Nothing is written.
     */
    public static void cacheWallpapers(WallpaperDatabase database, ArrayList<WallpaperModel> wallpapers) {
        if (wallpapers == null) {
            return;
        }
        for (WallpaperModel wallpaper : wallpapers) {
            WallpaperModel stored = database.getWallpaper(String.valueOf(wallpaper.getId()));
            if (stored != null) {
                wallpaper.setLiked(stored.isLiked());
                wallpaper.setDownloaded(stored.isDownloaded());
            }
        }
    }
}
