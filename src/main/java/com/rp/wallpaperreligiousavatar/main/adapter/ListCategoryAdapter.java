package com.rp.wallpaperreligiousavatar.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rp.wallpaperreligiousavatar.R;
import com.rp.wallpaperreligiousavatar.base.listener.OnWallpaperClickListener;
import com.rp.wallpaperreligiousavatar.base.model.CategoryModel;

import java.util.ArrayList;

/**
 * Grid of category titles.
 */
public class ListCategoryAdapter extends RecyclerView.Adapter<ListCategoryAdapter.CategoryHolder> {
    private final Context context;
    private final ArrayList<CategoryModel> categories;
    private OnWallpaperClickListener onWallpaperClickListener;

    public ListCategoryAdapter(Context context, ArrayList<CategoryModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnWallpaperClickListener(OnWallpaperClickListener onWallpaperClickListener) {
        this.onWallpaperClickListener = onWallpaperClickListener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.tvTitle.setText(categories.get(position).getTitle());
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        CategoryHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(v -> {
                if (onWallpaperClickListener != null) {
                    onWallpaperClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
