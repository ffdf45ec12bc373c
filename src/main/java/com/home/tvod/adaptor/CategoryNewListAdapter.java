package com.home.tvod.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.model.CategoryNewItemModel;
import com.home.tvod.util.FontUtls;

import java.util.ArrayList;

/**
 * Rows of the category list: each category's name in categorytitle. CategoryListingNewUx opens the
 * first category as soon as the list loads, so the first row starts highlighted (activated, bold);
 * its click listener then moves the highlight to the row chosen, and takes it off the top row.
 */
public class CategoryNewListAdapter extends ArrayAdapter<CategoryNewItemModel> {

    private Context context;
    private int layoutResourceId;

    public CategoryNewListAdapter(Context context, int layoutResourceId, ArrayList<CategoryNewItemModel> data) {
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
        TextView categorytitle = row.findViewById(R.id.categorytitle);
        categorytitle.setText(getItem(position).getCatName());

        // A reused row may carry the highlight of the row it showed before.
        if (position == 0) {
            categorytitle.setActivated(true);
            FontUtls.loadFont(context, context.getResources().getString(R.string.bold_fonts), categorytitle);
        } else {
            categorytitle.setActivated(false);
            FontUtls.loadFont(context, context.getResources().getString(R.string.regular_fonts), categorytitle);
        }
        return row;
    }
}
