/*
 * A RecyclerView adapter over the list it holds by reference, not a copy. onCreateViewHolder
 * inflates an item and caches its image and name views in a ViewHolder, and onBindViewHolder fills
 * those cached views for a position. Changes to the list show only after the caller notifies the
 * adapter.
 */
package com.home.tvod.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.model.CategoryItemModel;

import java.util.ArrayList;

/**
 * Items of the categories row of CategoryListingFragment: each category's image and name. The
 * screen follows the selection itself (its OnChildViewHolderSelectedListener).
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<CategoryItemModel> data;

    public CategoryAdapter(Context context, int layoutResourceId, ArrayList<CategoryItemModel> data) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // passed so that the layout's own size parameters apply.
        View view = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryItemModel item = data.get(position);
        holder.titleTextView.setText(item.getCategoryName());
        // Glide loads the image off the main thread and targets the holder's ImageView. A recycled
        // item's earlier request is replaced, so a late image cannot land on the wrong category.
        Glide.with(context).load(item.getCategoryImage()).into(holder.posterImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The views of one item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView posterImageView;
        TextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            posterImageView = itemView.findViewById(R.id.posterImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
        }
    }
}
