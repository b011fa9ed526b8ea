package com.rp.wallpaperreligiousavatar.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.listener.OnWallpaperClickListener;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of wallpaper thumbnails. View type 1 is a wallpaper, 2 the loading footer shown after the
 * last one while more are loading.
 */
public class FeaturedDeviationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<WallpaperModel> wallpapers;
    private boolean loadingMore;
    private OnWallpaperClickListener onWallpaperClickListener;

    public FeaturedDeviationAdapter(Context context, ArrayList<WallpaperModel> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    public void setWallpapers(ArrayList<WallpaperModel> wallpapers) {
        this.wallpapers = wallpapers;
    }

    public void setOnWallpaperClickListener(OnWallpaperClickListener onWallpaperClickListener) {
        this.onWallpaperClickListener = onWallpaperClickListener;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Adds or removes the footer after the last wallpaper.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            notifyItemInserted(wallpapers.size());
        } else {
            notifyItemRemoved(wallpapers.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position < wallpapers.size() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return wallpapers.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 2) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) {
            };
        }
        return new WallpaperHolder(inflater.inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallpaperHolder) {
            Picasso.with(context).load(wallpapers.get(position).getUrlThumb()).into(((WallpaperHolder) holder).imgThumb);
        }
    }

    class WallpaperHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;

        WallpaperHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.img_thumb);
            itemView.setOnClickListener(v -> {
                if (onWallpaperClickListener != null) {
                    onWallpaperClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
