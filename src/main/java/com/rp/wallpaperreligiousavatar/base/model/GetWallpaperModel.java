package com.rp.wallpaperreligiousavatar.base.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The API's answer to a search: whether it succeeded, and one page of wallpapers.
 */
public class GetWallpaperModel {
    @SerializedName("success")
    private boolean success;
    @SerializedName("wallpapers")
    private ArrayList<WallpaperModel> wallpapers;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<WallpaperModel> getListWallpaper() {
        return wallpapers;
    }
}
