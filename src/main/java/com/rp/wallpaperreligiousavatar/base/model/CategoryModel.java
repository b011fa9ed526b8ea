package com.rp.wallpaperreligiousavatar.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the grid: the title shown and the keyword searched.
 */
public class CategoryModel implements Parcelable {
    private String title;
    private String keyword;

    public CategoryModel(String title, String keyword) {
        this.title = title;
        this.keyword = keyword;
    }

    protected CategoryModel(Parcel in) {
        title = in.readString();
        keyword = in.readString();
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(keyword);
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }
}
