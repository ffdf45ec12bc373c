package com.home.tvod.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.model.SeasonItem;

import java.util.ArrayList;

/**
 * Rows of a season's episode list: each episode's poster, title and story. ListFragment also asks
 * for the first row with no parent, so a row is inflated without attaching it to one.
 */
public class EpisodeDetailsAdaptor extends ArrayAdapter<SeasonItem> {

    private Activity activity;
    private int layoutResourceId;

    public EpisodeDetailsAdaptor(Activity activity, int layoutResourceId, ArrayList<SeasonItem> data) {
        super(activity, layoutResourceId, data);
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
        }
        ImageView posterImageView = row.findViewById(R.id.posterImageView);
        TextView titleTextView = row.findViewById(R.id.titleTextView);
        TextView storyTextView = row.findViewById(R.id.storyTextView);

        SeasonItem item = getItem(position);
        titleTextView.setText(item.getSeasonContentName());
        storyTextView.setText(item.getSeasonStory());
        Glide.with(activity).load(item.getImageUrl()).into(posterImageView);
        return row;
    }
}
