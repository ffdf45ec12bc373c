/*
 * A leanback presenter for the placeholder card: it shares the title cards' layout choice, so an
 * empty row lines up with filled ones. On bind it ignores the item and sets only the title text,
 * leaving the poster view empty.
 */
package com.home.tvod.ui;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.PreferenceManager;

/**
 * Card of the placeholder item that SubCategoryBrowserFragment puts in a row with no titles: a card
 * with no poster that says no content was found.
 */
public class EmptyRowPresenter extends Presenter {

    private Context context;

    public EmptyRowPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layoutResourceId;
        // Same rule as CategoryPresenter: only 1 picks the TV layout.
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
        TextView titleTextView = viewHolder.view.findViewById(R.id.titleTextView);
        // Looked up under the chosen language's "NOT_FOUND" key, falling back to the English text
        // when the server sent none.
        titleTextView.setText(new LanguagePreference(context).getTextofLanguage("NOT_FOUND", "No content found"));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
