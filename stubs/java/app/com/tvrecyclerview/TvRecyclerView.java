/*
 * Stand-in for the TvRecyclerView library (not served), written from the app's calls only: the app uses the
 * class as a field type, so it is a plain support RecyclerView.
 */
package app.com.tvrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView for TV screens.
 */
public class TvRecyclerView extends RecyclerView {

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
