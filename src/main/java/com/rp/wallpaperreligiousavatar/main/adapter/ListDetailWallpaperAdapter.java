package com.rp.wallpaperreligiousavatar.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One full-size wallpaper an item.
 */
public class ListDetailWallpaperAdapter extends RecyclerView.Adapter<ListDetailWallpaperAdapter.ImageHolder> {
    private final Context context;
    private ArrayList<WallpaperModel> wallpapers;

    public ListDetailWallpaperAdapter(Context context, ArrayList<WallpaperModel> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    public void setWallpapers(ArrayList<WallpaperModel> wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Picasso.with(context).load(wallpapers.get(position).getUrlImage()).into(holder.imgWallpaper);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imgWallpaper;

        ImageHolder(View itemView) {
            super(itemView);
            imgWallpaper = itemView.findViewById(R.id.img_wallpaper);
        }
    }
}
