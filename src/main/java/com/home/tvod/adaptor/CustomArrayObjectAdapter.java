package com.home.tvod.adaptor;

import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.Presenter;

/**
 * The rows and the row items of SubCategoryBrowserFragment: a leanback ArrayObjectAdapter whose
 * items the given presenter shows.
 */
public class CustomArrayObjectAdapter extends ArrayObjectAdapter {

    public CustomArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }
}
