/*
 * A leanback presenter that inflates one card view per holder, picking the TV or standard item
 * layout from the stored TV-layout setting. On bind it fills the card with a GridItem's name and a
 * poster loaded by Glide; on unbind it cancels that image request. Because holders are recycled
 * across items, the bind and unbind pair keeps a reused card from showing another title's poster.
 */
package com.home.tvod.ui;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.model.GridItem;
import com.home.tvod.util.PreferenceManager;

/**
 * Card of a title (a GridItem) in a row of SubCategoryBrowserFragment: its poster and name, in the
 * same item layout as the sub-category rows of SubCategoryFragment.
 */
public class CategoryPresenter extends Presenter {

    private Context context;

    public CategoryPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layoutResourceId;
        // Only the value 1 selects the TV layout; 0, the default when nothing was stored, or any
        // other value gives the standard one.
        if (PreferenceManager.getPreferenceManager(context).getTvlayoutFromPref() == 1) {
            layoutResourceId = R.layout.item_grid_category_layout_tv;
        } else {
            layoutResourceId = R.layout.item_grid_category_layout;
        }
        View view = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The row must hold GridItem objects; any other item type fails this cast.
        GridItem gridItem = (GridItem) item;
        ImageView posterImageView = viewHolder.view.findViewById(R.id.posterImageView);
        TextView titleTextView = viewHolder.view.findViewById(R.id.titleTextView);
        titleTextView.setText(gridItem.getName());
        Glide.with(context).load(gridItem.getTvImage()).into(posterImageView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageView posterImageView = viewHolder.view.findViewById(R.id.posterImageView);
        // Clearing releases the bitmap and stops a pending load from landing on a card that is
        // rebound to another item.
        Glide.with(context).clear(posterImageView);
    }
}
