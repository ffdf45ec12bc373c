/*
 * Builds one grid cell per CastDetails_item from the list handed to the constructor, showing only
 * getActorName. ArrayAdapter supplies the count and the item lookup, and getView only inflates and
 * fills cells.
 */
package com.home.tvod.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.home.apisdk.apiModel.CastDetails_item;
import com.home.tvod.R;

import java.util.ArrayList;

/**
 * Cells of a title's cast grid: each cast member's name.
 */
public class CastCrewAdapter extends ArrayAdapter<CastDetails_item> {

    private Activity activity;
    private int layoutResourceId;

    public CastCrewAdapter(Activity activity, int layoutResourceId, ArrayList<CastDetails_item> data) {
        super(activity, layoutResourceId, data);
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid hands back a scrolled-off cell as convertView, so a new cell is inflated only
        // when it is null. The name is overwritten on every call, so a reused cell never keeps the
        // previous member's text.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(layoutResourceId, parent, false);
        }
        TextView titleTextView = row.findViewById(R.id.titleTextView);
        titleTextView.setText(getItem(position).getActorName());
        return row;
    }
}
