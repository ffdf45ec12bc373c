package com.home.tvod.adaptor;

import android.content.Context;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.activity.LanguageListing;
import com.home.tvod.model.LanguageModel;
import com.home.tvod.util.PreferenceManager;

import java.util.ArrayList;

/**
 * Items of the languages row of LanguageListing: each language's name. Picking a language stores
 * its code as the app's language and starts LanguageListing's GetTranslateLanguageAsync, which
 * fetches that language's texts and then routes on to the next screen.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<LanguageModel> data;
    private HorizontalGridView gridView;

    public LanguageAdapter(Context context, int layoutResourceId, ArrayList<LanguageModel> data, HorizontalGridView gridView) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
        this.gridView = gridView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        view.setOnClickListener(v -> {
            int position = gridView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Stored first: the task sends the language code it reads back from the preferences.
            PreferenceManager.getPreferenceManager(context).setLanguageidToPref(data.get(position).getCode());
            ((LanguageListing) context).new GetTranslateLanguageAsync().execute();
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleTextView.setText(data.get(position).getLanguage());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The views of one item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
        }
    }
}
