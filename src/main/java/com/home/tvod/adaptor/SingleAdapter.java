/*
 * Builds one home section's cells from SingleItemModel entries. Texts are read through
 * LanguagePreference, so the fifth cell's label follows the chosen language and falls back to
 * "View All". Every cell shows its item's poster; only the title differs, and it is chosen afresh
 * in each getView, so recycled cells never keep a wrong label.
 */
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
import com.home.tvod.model.SingleItemModel;
import com.home.tvod.util.LanguagePreference;

import java.util.ArrayList;

/**
 * Cells of one home section grid: each title's poster and name. Home opens ViewallListing from the
 * fifth cell (position 4), so that cell names the whole section ("View All") under its poster.
 */
public class SingleAdapter extends ArrayAdapter<SingleItemModel> {

    /**
     * Positions are zero-based, so 4 is the fifth cell. A section with four or fewer items never
     * shows the label.
     */
    private static final int VIEW_ALL_POSITION = 4;

    private Activity activity;
    private int layoutResourceId;
    private LanguagePreference languagePreference;

    public SingleAdapter(Activity activity, int layoutResourceId, ArrayList<SingleItemModel> data) {
        super(activity, layoutResourceId, data);
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.languagePreference = new LanguagePreference(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
        }
        ImageView posterImageView = row.findViewById(R.id.posterImageView);
        TextView titleTextView = row.findViewById(R.id.titleTextView);

        SingleItemModel item = getItem(position);
        // Example with six items: position 4 reads VIEW_MORE, while positions 0 to 3 and 5 show
        // their own titles.
        if (position == VIEW_ALL_POSITION) {
            titleTextView.setText(languagePreference.getTextofLanguage("VIEW_MORE", "View All"));
        } else {
            titleTextView.setText(item.getTitle());
        }
        Glide.with(activity).load(item.getPosterimage()).into(posterImageView);
        return row;
    }
}
