/*
 * Turns GridItem entries into grid cells. ArrayAdapter keeps the list and the position lookup, and
 * getView reuses a recycled cell or inflates a new one. It then writes the item's name and starts
 * a Glide load of its TV image into the poster view.
 */
package com.home.tvod.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.model.GridItem;

import java.util.ArrayList;

/**
 * Cells of a category's contents grid: each title's poster and name.
 */
public class ConteListingAdapter extends ArrayAdapter<GridItem> {

    private Context context;
    private int layoutResourceId;

    public ConteListingAdapter(Context context, int layoutResourceId, ArrayList<GridItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        ImageView posterImageView = row.findViewById(R.id.posterImageView);
        TextView titleTextView = row.findViewById(R.id.titleTextView);

        GridItem item = getItem(position);
        titleTextView.setText(item.getName());
        // The poster load restarts on every call. When a reused cell is bound again, Glide cancels
        // that ImageView's earlier request, so the previous title's image is not left showing.
        Glide.with(context).load(item.getTvImage()).into(posterImageView);
        return row;
    }
}
