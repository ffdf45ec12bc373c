package com.home.tvod.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.activity.CategoryListingNewUx;
import com.home.tvod.activity.MultipartActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.model.GridItem;
import com.home.tvod.util.Util;

import java.util.ArrayList;

/**
 * Items of one sub-category row of SubCategoryFragment: each title's poster and name. Clicking an
 * item opens its details (SinglepartActivity for types 1, 2 and 4, MultipartActivity for type 3).
 * An item that gains focus tells CategoryListingNewUx which row has the focus (rowCounter, the
 * row's id), so that the next sub-categories load as the user nears the last row, and whether it
 * is the first of its row, so that D-pad left from there goes back to the category list.
 */
public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.ViewHolder> {

    private Activity activity;
    private int layoutResourceId;
    private ArrayList<GridItem> data;
    private int rowCounter;

    public SubCatAdapter(Activity activity, int layoutResourceId, ArrayList<GridItem> data, int rowCounter) {
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.rowCounter = rowCounter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            GridItem item = data.get(position);
            String permalink = item.getPermalink();
            String movieTypeId = item.getContentTypeIdStr();

            if (movieTypeId.trim().equalsIgnoreCase("1") || movieTypeId.trim().equalsIgnoreCase("2") || movieTypeId.trim().equalsIgnoreCase("4")) {
                Intent watch = new Intent(activity, SinglepartActivity.class);
                watch.putExtra("permalink", permalink);
                watch.putExtra("flow_from", "flow_from_category");
                watch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(watch);
            } else if (movieTypeId.trim().equalsIgnoreCase("3")) {
                Intent watch = new Intent(activity, MultipartActivity.class);
                watch.putExtra("permalink", permalink);
                watch.putExtra("flow_from", "flow_from_category");
                watch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(watch);
            } else {
                Util.showToastMessage(activity, "Content not Supported");
            }
        });

        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && activity instanceof CategoryListingNewUx) {
                CategoryListingNewUx categoryListingNewUx = (CategoryListingNewUx) activity;
                categoryListingNewUx.setOverrideDpad(holder.getAdapterPosition() == 0);
                categoryListingNewUx.setCurrentSelectedRow(rowCounter);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GridItem item = data.get(position);
        holder.titleTextView.setText(item.getName());
        Glide.with(activity).load(item.getTvImage()).into(holder.posterImageView);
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
