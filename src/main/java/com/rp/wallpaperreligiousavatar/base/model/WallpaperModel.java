package com.rp.wallpaperreligiousavatar.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One wallpaper as the API returns it, plus its liked and downloaded state on this device.
 */
public class WallpaperModel implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("file_type")
    private String fileType;
    @SerializedName("file_size")
    private long fileSize;
    @SerializedName("url_image")
    private String urlImage;
    @SerializedName("url_thumb")
    private String urlThumb;
    @SerializedName("url_page")
    private String urlPage;
    private boolean liked;
    private boolean downloaded;
    private boolean nativeAds;

    public WallpaperModel() {
    }

    protected WallpaperModel(Parcel in) {
        id = in.readLong();
        width = in.readInt();
        height = in.readInt();
        fileType = in.readString();
        fileSize = in.readLong();
        urlImage = in.readString();
        urlThumb = in.readString();
        urlPage = in.readString();
        liked = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        nativeAds = in.readByte() != 0;
    }

    public static final Creator<WallpaperModel> CREATOR = new Creator<WallpaperModel>() {
        @Override
        public WallpaperModel createFromParcel(Parcel in) {
            return new WallpaperModel(in);
        }

        @Override
        public WallpaperModel[] newArray(int size) {
            return new WallpaperModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(fileType);
        dest.writeLong(fileSize);
        dest.writeString(urlImage);
        dest.writeString(urlThumb);
        dest.writeString(urlPage);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (nativeAds ? 1 : 0));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }

    public String getUrlPage() {
        return urlPage;
    }

    public void setUrlPage(String urlPage) {
        this.urlPage = urlPage;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isNativeAds() {
        return nativeAds;
    }
}
