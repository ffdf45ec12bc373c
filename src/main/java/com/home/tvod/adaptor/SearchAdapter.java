/*
 * Shows search results typed by the apisdk model Search_Data_otput. The constructor's list backs
 * the ArrayAdapter, and getView binds each result's getName and getPoster to a cell's title and
 * image, loading the image through Glide.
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
import com.home.apisdk.apiModel.Search_Data_otput;
import com.home.tvod.R;

import java.util.ArrayList;

/**
 * Cells of the search results grid: each title found, its poster and name.
 */
public class SearchAdapter extends ArrayAdapter<Search_Data_otput> {

    private Context context;
    private int layoutResourceId;

    public SearchAdapter(Context context, int layoutResourceId, ArrayList<Search_Data_otput> data) {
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

        Search_Data_otput item = getItem(position);
        titleTextView.setText(item.getName());
        // Unlike the other grids, the image comes from getPoster. The cell's ImageView is targeted
        // again on each bind, so Glide drops any load still pending for that view from its
        // previous result.
        Glide.with(context).load(item.getPoster()).into(posterImageView);
        return row;
    }
}
