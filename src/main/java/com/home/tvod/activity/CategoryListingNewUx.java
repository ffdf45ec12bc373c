/*
 * Shows a category browser for TV-style navigation, with a list of categories on one side and a
 * frame that holds either a sub-category fragment or a content fragment for the chosen category.
 * On create it fetches filter and sort options and stores them in the preferences and in static
 * fields of Util. Only if that request succeeds does it load the category list, whose first entry
 * is then opened automatically. Choosing a category resets filters and sort to the server defaults
 * and replaces the fragment, while the Filter dialog saves new choices and reloads the current
 * category. Key dispatch is routed by isSubcategory, and two flags, set through public setters and
 * cleared on focus changes, decide when left, right and up presses are redirected between the
 * list, the inner fragment and the Filter button.
 */
package com.home.tvod.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.adaptor.CategoryNewListAdapter;
import com.home.tvod.fragment.CategoryNewUxFragment;
import com.home.tvod.fragment.SubCategoryFragment;
import com.home.tvod.model.CategoryNewItemModel;
import com.home.tvod.model.SortMetaData;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListingNewUx extends AppCompatActivity {

    /**
     * Used for log tags and also as the fragment tag in every replace done by fragmentTransaction
     * and changeFragment.
     */
    public static final String TAG = CategoryListingNewUx.class.getSimpleName();
    FrameLayout season_detailsview;
    /**
     * Categories from the last load, in server order. List row positions match indexes here, so
     * item clicks read it by position. Each load starts by assigning a new empty list.
     */
    ArrayList<CategoryNewItemModel> singleItem;
    CategoryNewListAdapter listAdapter;
    Toolbar mActionBarToolbar;
    LinearLayout listViewLinear;
    Context mContext;
    ProgressBar progressBar;
    ListView listView;
    AsyncLoadCategoryListing asyncLoadCategoryListing;
    /**
     * The most recent content fragment. handleDispatchEvent forwards edge right presses to it, so
     * it must be set whenever isSubcategory is false.
     */
    CategoryNewUxFragment fragment;
    TextView category_title, category_name, accounts, favorite, mylibrary, search, home, category, watchhistory, filterText;
    ImageView imageViewArrow;
    ProgressBarHandler progressBarHandler;
    FragmentManager fragmentManager;
    LanguagePreference languagePreference;
    PreferenceManager preferenceManager;
    View vertical_line1, vertical_line2, vertical_line3, vertical_line4, vertical_line5;
    /**
     * The category currently shown; null until the first load or a click opens one. getContents
     * reloads it with new sort and filters.
     */
    CategoryNewItemModel curCategoryNewItemModel;
    ProgressBarHandler mProgressBarHandler;
    /**
     * Filled by AsyncGetFilterDetails and then copied into Util.filterMetaData and
     * Util.sortMetaData, which the filter dialog and getSetDefaultFilterData read.
     */
    ArrayList<String> filterMetaData = new ArrayList<>();
    ArrayList<SortMetaData> sortMetaData = new ArrayList<>();
    /**
     * filters is a comma-separated list of genre names, empty for none. sort_by is the permalink
     * of the chosen sort, empty when sort is off. Both are passed into each new fragment's
     * arguments.
     */
    String filters = "", sort_by = "";
    /**
     * Index into Util.sortMetaData of the sort highlighted in the dialog, reread from preferences
     * each time the dialog opens.
     */
    int lastSortPos = 0;
    String lastFilters = "";
    /**
     * When true, left and right presses are intercepted by the dispatch handlers. overrideDpadUp,
     * when true and a content fragment is shown, sends up presses to filterText.
     */
    boolean overrideDpad = false;
    boolean overrideDpadUp = false;
    /**
     * Chooses between handleDispatchSubEvent and handleDispatchEvent. Starts true, so until a
     * fragment is attached the sub-category handler runs.
     */
    public boolean isSubcategory = true;
    /**
     * Title view last highlighted in the category list, so the next click can remove its
     * highlight.
     */
    TextView prevCatTextView = null;
    /**
     * Last sub-category fragment created. It is not cleared when a content fragment replaces it,
     * so setCurrentSelectedRow can still reach the detached instance.
     */
    Fragment subCategoryFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleLanguageHelper.onAttach, and the activity uses
        // the returned context from then on.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        preferenceManager = PreferenceManager.getPreferenceManager(this);
        // A value of 1 selects the TV layout; any other value gets the standard one.
        if (preferenceManager.getTvlayoutFromPref() == 1)
            setContentView(R.layout.activity_category_listing_new_ux_tv);
        else
            setContentView(R.layout.activity_category_listing_new_ux);
        // Views must be looked up before any task starts, because both tasks touch them in
        // onPostExecute.
        initialize();

        // Without a network nothing is loaded and only a toast is shown. This activity makes no
        // retry.
        if (Util.checkNetwork(this))
            new AsyncGetFilterDetails().execute();
        else
            Util.showToastMessage(this, "No internet connection available");

    }

    @Override
    protected void onResume() {
        // Each menu entry is paired with its divider line and both take the same visibility,
        // recomputed on every resume so settings changed in other screens show up. vertical_line1
        // is never changed here.
        mylibrary.setVisibility(Util.setMyLibraryVisibility(mContext));
        vertical_line5.setVisibility(Util.setMyLibraryVisibility(mContext));
        favorite.setVisibility(Util.setFavoriteVisibility(mContext));
        vertical_line3.setVisibility(Util.setFavoriteVisibility(mContext));
        watchhistory.setVisibility(Util.setWatchHistoryVisibility(mContext));
        vertical_line4.setVisibility(Util.setWatchHistoryVisibility(mContext));
        accounts.setVisibility(Util.setProfileVisibility(mContext));
        vertical_line2.setVisibility(Util.setProfileVisibility(mContext));
        super.onResume();
    }

    ////////Initializing Views and Layouts
    public void initialize() {
        mActionBarToolbar = findViewById(R.id.toolbar);
        languagePreference = new LanguagePreference(this);
        setSupportActionBar(mActionBarToolbar);

        category_title = findViewById(R.id.category_title);
        listView = findViewById(R.id.listview);
        category_name = findViewById(R.id.category_name);
        filterText = findViewById(R.id.filterText);
        progressBar = findViewById(R.id.progressBar);
        listViewLinear = findViewById(R.id.listViewLinear);
        season_detailsview = findViewById(R.id.season_detailsview);
        imageViewArrow = findViewById(R.id.imageViewArrow);

        progressBarHandler = new ProgressBarHandler(this);
        home = findViewById(R.id.home);
        category = findViewById(R.id.category);
        watchhistory = findViewById(R.id.watchhistory);
        favorite = findViewById(R.id.favorite);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        search = findViewById(R.id.search);

        //vertical lines
        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);
        FontUtls.loadFont(this, getResources().getString(R.string.bold_fonts), category_title);
        // Each label is looked up in LanguagePreference, with the second argument used as the
        // fallback text.
        category_title.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER", "Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY", "My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));
        // Only a value of exactly 0 enlarges the menu text to 21sp. Other non-1 values still get
        // the standard layout but keep the text sizes from the layout file.
        if (preferenceManager.getTvlayoutFromPref() == 0) {

            home.setTextSize(21);
            category.setTextSize(21);
            favorite.setTextSize(21);
            mylibrary.setTextSize(21);
            watchhistory.setTextSize(21);
            accounts.setTextSize(21);
            search.setTextSize(21);
        }
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), home);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), search);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), mylibrary);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), category);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), favorite);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), accounts);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), watchhistory);
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), filterText);
        filterText.setText(languagePreference.getTextofLanguage("FILTER", "Filter"));

        // Home finishes this activity after starting MainActivity. The other entries leave it on
        // the back stack.
        home.setOnClickListener(v -> {
            navigateToActivity(MainActivity.class);
            finish();
        });

        search.setOnClickListener(v -> navigateToActivity(SearchActivity.class));

        // Opens a new instance of this same activity, which fetches filters and categories again.
        category.setOnClickListener(v -> navigateToActivity(CategoryListingNewUx.class));

        favorite.setOnClickListener(v -> {
            // Favourites open only when the feature flag in preferences is 1; otherwise a
            // localized toast explains why.
            if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                navigateToActivity(FavoriteListing.class);
            } else {
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED", "Add to favourite is not enable"));
            }
        });

        watchhistory.setOnClickListener(v -> navigateToActivity(WatchhistoryListing.class));

        mylibrary.setOnClickListener(v -> navigateToActivity(MylibraryListing.class));

        accounts.setOnClickListener(v -> navigateToActivity(ProfileSettingsActivity.class));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView clickedTitle = view.findViewById(R.id.categorytitle);
                // getChildAt(0) is the first visible row, not necessarily item 0. This clears a
                // highlight left on that row, for example the one given to the first category
                // after loading.
                TextView firstRowTitle = parent.getChildAt(0).findViewById(R.id.categorytitle);
                if (firstRowTitle.isActivated()) {
                    firstRowTitle.setActivated(false);
                    FontUtls.loadFont(mContext, mContext.getResources().getString(R.string.regular_fonts), firstRowTitle);
                }
                FontUtls.loadFont(mContext, mContext.getResources().getString(R.string.bold_fonts), clickedTitle);
                clickedTitle.setActivated(true);

                // Removes the bold and activated state from the previously clicked title, unless
                // the same view was clicked again.
                if(prevCatTextView != null && !prevCatTextView.equals(clickedTitle)){
                    prevCatTextView.setActivated(false);
                    FontUtls.loadFont(mContext, mContext.getResources().getString(R.string.regular_fonts), prevCatTextView);
                }

                setPrevCatTextView(clickedTitle);
                // Must run before fragmentTransaction, which receives the sort_by and filters
                // fields. A new category always starts with no filters and the default sort.
                getSetDefaultFilterData();
                fragmentTransaction(singleItem.get(position), sort_by, filters);
                curCategoryNewItemModel = singleItem.get(position);
                category_name.setText(singleItem.get(position).getCatName());
            }
        });

        // Runs on both gaining and losing focus, since hasFocus is not checked. Either way both
        // override flags are cleared.
        listView.setOnFocusChangeListener((v, hasFocus) -> {
            setOverrideDpad(false);
            setOverrideDpadUp(false);
        });
        filterText.setOnClickListener(v -> showFilterSortDialog());

        // Only gaining focus clears the overrides. The arrow is tinted primary while filterText
        // has focus and white otherwise.
        filterText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setOverrideDpad(false);
                setOverrideDpadUp(false);
                imageViewArrow.setColorFilter(ContextCompat.getColor(CategoryListingNewUx.this, R.color.primaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                imageViewArrow.setColorFilter(ContextCompat.getColor(CategoryListingNewUx.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        });

        // At this point the preferences may still hold values from an earlier session, so the
        // Filter button state is applied again once the filter details arrive.
        updateUI();
    }

    private void navigateToActivity(Class<?> activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        // Every menu navigation starts the target without a transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void updateUI() {
        // The Filter button is usable and focusable if either filters or sort are enabled; with
        // both off, focus skips it.
        if (preferenceManager.isFilterEnabled() || preferenceManager.isSortEnabled()) {
            filterText.setEnabled(true);
            filterText.setFocusable(true);
        } else {
            filterText.setEnabled(false);
            filterText.setFocusable(false);
        }
    }

    public void setPrevCatTextView(TextView category) {
        prevCatTextView = category;
    }

    public void setCurrentSelectedRow(int index) {
        // Forwards the row index to the last sub-category fragment, if one has ever been created.
        if (subCategoryFragment != null)
            ((SubCategoryFragment) subCategoryFragment).updateRowData(index);
    }

    ////////getting Filter Details
    @SuppressLint("StaticFieldLeak")
    private class AsyncGetFilterDetails extends AsyncTask<String, Void, Void> {
        String responseStr;
        int status = 0;

        @Override
        protected Void doInBackground(String... params) {
            // Fresh lists are assigned on every run, so stale entries from a previous fetch never
            // remain.
            filterMetaData = new ArrayList<>();
            sortMetaData = new ArrayList<>();

            String getFilterDetailsUrlStr = Util.rootUrl().trim() + "getFilterDetails".trim();
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(getFilterDetailsUrlStr);
            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The auth token and language id travel as headers, not as form fields.
            post.addHeader("authToken", Util.authTokenStr.trim());
            post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
            try {
                HttpResponse response = client.execute(post);
                responseStr = EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                // Returning early leaves responseStr null, so onPostExecute neither publishes
                // metadata nor loads categories.
                Log.d(TAG, "IOException => \n" + e.toString());
                responseStr = null;
                return null;
            }

            try {
                JSONObject mainJson = new JSONObject(responseStr);
                // The response code is read as a string and parsed. Only 200 fills the lists.
                status = Integer.parseInt(mainJson.optString("code"));

                if (status == 200) {
                    JSONArray filterArray = mainJson.getJSONArray("genre");
                    JSONArray sortArray = mainJson.getJSONArray("sort_by");
                    // The genre names become the filter choices, kept in server order. That order
                    // defines the indexes used by the dialog's checked positions.
                    if (filterArray.length() > 0) {
                        preferenceManager.setFilterEnabled(true);
                        for (int i = 0; i < filterArray.length(); i++) {
                            JSONObject filterObj = filterArray.getJSONObject(i);
                            String filterStr = filterObj.getString("name");
                            filterMetaData.add(filterStr);
                        }
                    } else {
                        preferenceManager.setFilterEnabled(false);
                        preferenceManager.setFilterBy("");
                    }

                    if (sortArray.length() > 0) {
                        preferenceManager.setSortEnabled(true);
                        for (int i = 0; i < sortArray.length(); i++) {
                            JSONObject sortObj = sortArray.getJSONObject(i);
                            String name = sortObj.getString("name");
                            String permalink = sortObj.getString("permalink");
                            String isDefault = sortObj.getString("is_default");
                            // The default sort index is the array position of the entry with
                            // is_default "1". If several are marked, the last one wins. If none
                            // are, the previously stored index is kept.
                            if (isDefault.equals("1"))
                                preferenceManager.setDefaultSortBy(i);
                            sortMetaData.add(new SortMetaData(name, permalink, isDefault));
                        }
                    } else {
                        preferenceManager.setSortEnabled(false);
                        // With no sort options, the default index is reset to 0 so it cannot point
                        // past an empty list.
                        preferenceManager.setDefaultSortBy(0);
                    }
                } else {
                    // An error code brings no genres or sort orders, so neither is offered.
                    preferenceManager.setFilterEnabled(false);
                    preferenceManager.setSortEnabled(false);
                }
            } catch (JSONException e) {
                // Preference flags written before the failing entry stay as written. The lists may
                // be partly filled, but responseStr becomes null, so nothing is published or
                // loaded.
                Log.d(TAG, "JSONException => \n" + e.toString());
                responseStr = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs whatever the outcome, so the Filter button reflects the flags just written.
            updateUI();
            // A null responseStr means the request or JSON parsing failed, and the category list
            // is then never loaded. A non-200 code leaves responseStr set with empty lists and
            // filter and sort off, so loading still goes ahead.
            if (responseStr != null) {
                // Util must be updated before getSetDefaultFilterData, which reads the default
                // sort from Util.sortMetaData.
                Util.filterMetaData = filterMetaData.toArray(new String[filterMetaData.size()]);
                Util.sortMetaData = sortMetaData;
                getSetDefaultFilterData();
                asyncLoadCategoryListing = new AsyncLoadCategoryListing();
                asyncLoadCategoryListing.execute();
            }
        }
    }

    ////////Asynctask Loading categorys and attach to listview
    @SuppressLint("StaticFieldLeak")
    private class AsyncLoadCategoryListing extends AsyncTask<String, Void, Void> {
        String responseStr;
        int status;
        String CategoryID = "", CategoryPermalinkStr = "";
        String CategoryName = "", CategoryImageStr = "";
        /**
         * These fields are overwritten for each entry in the loop and are only used to build each
         * CategoryNewItemModel.
         */
        Integer hasSubcategory = 0;

        @Override
        protected void onPreExecute() {
            // Shown before the request. onPostExecute hides it whatever the outcome.
            showHideProgressBar(true);

        }

        @Override
        protected Void doInBackground(String... params) {
            // singleItem is replaced on the background thread before the request. Clicks that
            // arrive meanwhile index into this new, still-filling list.
            singleItem = new ArrayList<>();
            String url = Util.rootUrl().trim() + "getCategoryList".trim();
            try {

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                // This request adds a content_flag header of "1", which the filter request does
                // not send.
                post.addHeader("content_flag", "1");
                post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                try {
                    HttpResponse response = client.execute(post);
                    responseStr = EntityUtils.toString(response.getEntity());
                } catch (IOException e) {
                    responseStr = null;
                }
                JSONObject mainJson = null;
                // If the request failed, responseStr is null and building the JSON fails. The
                // outer catch then turns any such exception into a null responseStr, which
                // onPostExecute reports as an error.
                mainJson = new JSONObject(responseStr);
                Log.d(TAG, "AsyncLoadCategoryListing: => " + responseStr);
                status = Integer.parseInt(mainJson.optString("code"));
                if (status == 200) {
                    JSONArray subCategoryArray = mainJson
                            .optJSONArray("category_list");

                    int subCategoryNum = subCategoryArray.length();
                    for (int k = 0; k < subCategoryNum; k++) {
                        // A malformed entry is skipped by this inner catch, and the remaining
                        // categories are still added.
                        try {

                            JSONObject subJson = subCategoryArray.optJSONObject(k);

                            // Missing keys become empty strings, and a missing has_subcategory
                            // becomes 0, which opens the entry as a plain content category.
                            CategoryID = subJson.optString("category_id", "");
                            CategoryName = subJson.optString("category_name", "");
                            CategoryImageStr = subJson.optString("category_img_url", "");
                            CategoryPermalinkStr = subJson.optString("permalink", "");
                            hasSubcategory = subJson.optInt("has_subcategory", 0);
                            singleItem.add(new CategoryNewItemModel(CategoryID, CategoryName, CategoryImageStr, CategoryPermalinkStr, hasSubcategory));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // A non-200 code is treated like a network failure, so the user sees the same
                    // error toast.
                    responseStr = null;
                }

            } catch (Exception e) {
                responseStr = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showHideProgressBar(false);
            if (responseStr != null) {
                // A successful but empty list shows nothing: no adapter, no fragment and no toast.
                if (singleItem.size() > 0) {
                    listAdapter = new CategoryNewListAdapter(CategoryListingNewUx.this,
                            R.layout.item_list_category_new, singleItem);
                    listView.setAdapter(listAdapter);
                    // The first row is selected and focused so D-pad navigation starts at the top
                    // of the list.
                    listView.setSelection(0);
                    listView.requestFocus();

                    // Opens the first category with the same defaults a click would use.
                    getSetDefaultFilterData();
                    fragmentTransaction(singleItem.get(0), sort_by, filters);
                    curCategoryNewItemModel = singleItem.get(0);
                    category_name.setText(singleItem.get(0).getCatName());
                }
            } else {

                Util.showToastMessage(mContext, "Error in fetching data");
            }
        }
    }

    public void setOverrideDPadAction(boolean bool) {
        // Sets the same overrideDpad flag as setOverrideDpad.
        this.overrideDpad = bool;
    }

    public void setOverrideDpadUp(boolean bool) {
        this.overrideDpadUp = bool;
    }

    public void setOverrideDpad(boolean bool) {
        this.overrideDpad = bool;
    }

    public void showHideProgressBar(boolean isVisible) {
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the saved filter and selects the server default sort. For example, with default index
     * 2, sort_by becomes the permalink of Util.sortMetaData entry 2, and the saved sort index
     * becomes 2.
     */
    private void getSetDefaultFilterData() {
        preferenceManager.setFilterBy("");
        filters = "";
        lastFilters = "";
        if (preferenceManager.isSortEnabled()) {
            // Requires Util.sortMetaData to hold the default index whenever sort is enabled;
            // AsyncGetFilterDetails sets both together.
            sort_by = Util.sortMetaData.get(preferenceManager.getDefaultSortBy()).getPermalink();
            lastSortPos = preferenceManager.getDefaultSortBy();
            preferenceManager.setSortBy(lastSortPos);
        } else {
            sort_by = "";
        }
    }

    ////////Fragment Transition
    public void fragmentTransaction(CategoryNewItemModel data, String sort_by, String filter_data) {

        int hasSubcategory = data.getHasSubcategory();
        String permalink = data.getCatPermalink();
        String category_id = data.getCatID();

        // Both override flags are cleared so key redirection never carries over from the previous
        // fragment.
        overrideDpadUp = false;
        overrideDpad = false;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Only exactly 1 opens the sub-category fragment; every other value opens a content
        // fragment. isSubcategory is switched here, so key dispatch follows the fragment type.
        if (hasSubcategory == 1) {
            isSubcategory = true;
            // The progress bar is shown for sub-categories. Nothing in this class hides it again
            // until a later load or a content-category transaction; showHideProgressBar is public.
            showHideProgressBar(true);
            setLayoutMargin(0);
            subCategoryFragment = new SubCategoryFragment();
            Bundle bundle = new Bundle();
            // The sub-category fragment is keyed by parent permalink and id, while the content
            // fragment below uses the keys c_name and PERMALINK.
            bundle.putBoolean("parent_has_child", true);
            bundle.putString("parent_category_permalink", permalink);
            bundle.putString("parent_category_id", category_id);
            bundle.putString("sort_by", sort_by);
            bundle.putString("filters", filter_data);
            subCategoryFragment.setArguments(bundle);
            // Replacing the frame's fragment drops the previous one. commit is asynchronous, so
            // the new fragment is not attached when this method returns.
            transaction.replace(R.id.season_detailsview, subCategoryFragment, TAG).commit();
        } else {
            setLayoutMargin(0);
            isSubcategory = false;
            showHideProgressBar(false);
            fragment = new CategoryNewUxFragment();
            Bundle bundle = new Bundle();
            bundle.putString("c_name", data.getCatName());
            bundle.putString("PERMALINK", data.getCatPermalink());
            bundle.putString("sort_by", sort_by);
            bundle.putString("filters", filter_data);
            fragment.setArguments(bundle);

            transaction.replace(R.id.season_detailsview, fragment, TAG).commit();
        }


    }

    /**
     * Reloads the current category with the selected sort and filters
     */
    public void getContents() {
        // curCategoryNewItemModel is only set once a category has been opened, either by the first
        // load or by a click. Until then there is nothing to reload.
        if (curCategoryNewItemModel != null)
            fragmentTransaction(curCategoryNewItemModel, sort_by, filters);
    }

    public void setLayoutMargin(int margin) {
        RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The margin is given in dp and converted to pixels; only the top edge gets it.
        marginParams.setMargins(0, Util.convertDpToPixel(this, margin), 0, 0);
        // Fresh params are built and set, so any params the frame had are replaced rather than
        // merged.
        season_detailsview.setLayoutParams(marginParams);
    }

    /**
     * Shows the Filter and Sort dialog
     */
    private void showFilterSortDialog() {
        // Records the saved filter string when the dialog opens.
        lastFilters = preferenceManager.getFilterBy();
        // A fullscreen, no-title theme makes the dialog cover the screen; its background is set to
        // a semi-transparent colour after create.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final AlertDialog dialog;

        View view;
        if (preferenceManager.getTvlayoutFromPref() == 1)
            view = LayoutInflater.from(this).inflate(R.layout.layout_sort_filter_dialog_tv, null);
        else
            view = LayoutInflater.from(this).inflate(R.layout.layout_sort_filter_dialog, null);

        final ImageView imageViewClose = view.findViewById(R.id.imageViewClose);
        final ImageView imageViewApply = view.findViewById(R.id.imageViewApply);

        final ListView listViewFilter = view.findViewById(R.id.listViewFilter);
        final ListView listViewSort = view.findViewById(R.id.listViewSort);

        final FrameLayout fl_btn = view.findViewById(R.id.btnFrame);

        TextView textViewFilter = view.findViewById(R.id.textViewFilter);
        TextView textViewSort = view.findViewById(R.id.textViewSort);
        FrameLayout filterFrame = view.findViewById(R.id.filterFrame);
        FrameLayout sortFrame = view.findViewById(R.id.sortFrame);

        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), textViewFilter);
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), textViewSort);
        textViewFilter.setText(languagePreference.getTextofLanguage("FILTER_BY", "Filter By"));
        textViewSort.setText(languagePreference.getTextofLanguage("SORT_BY", "Sort By"));

        alertDialogBuilder.setView(view);

        // Each section is hidden when its feature was turned off by the last filter details fetch.
        if (preferenceManager.isFilterEnabled()) {
            filterFrame.setVisibility(View.VISIBLE);
            listViewFilter.setVisibility(View.VISIBLE);
        } else {
            filterFrame.setVisibility(View.GONE);
            listViewFilter.setVisibility(View.GONE);
        }

        if (preferenceManager.isSortEnabled()) {
            sortFrame.setVisibility(View.VISIBLE);
            listViewSort.setVisibility(View.VISIBLE);
        } else {
            sortFrame.setVisibility(View.GONE);
            listViewSort.setVisibility(View.GONE);
        }

        //////Refreshing Layout
        listViewFilter.invalidate();

        // A one-element array lets the anonymous click listener update the selection that the
        // Apply handler later reads.
        final String[] filterCheckedNames = {""};

        // Reread from preferences, so a sort clicked in a dialog that was closed without Apply is
        // forgotten.
        lastSortPos = preferenceManager.getSortBy();
        ArrayList sortNames = new ArrayList();
        for (SortMetaData sortList : Util.sortMetaData) {
            sortNames.add(sortList.getName());
        }
        // sArray keeps the order of Util.sortMetaData, so a list position is also an index into
        // that list.
        final String[] sArray = (String[]) sortNames.toArray(new String[sortNames.size()]);

        ArrayAdapter<String> filterAdapter = new ArrayAdapter<>(this, R.layout.list_filter_layout, R.id.checkBox, Util.filterMetaData);
        listViewFilter.setAdapter(filterAdapter);

        // This local shadows the field of the same name; here both hold the saved filter string.
        String lastFilters = preferenceManager.getFilterBy();
        List<String> filterStrings = new ArrayList<>();
        // The saved string is comma-separated. For example, "Action,Drama" splits into two names,
        // while "Drama" alone becomes a one-item list.
        if (lastFilters != null && lastFilters.length() != 0) {
            if (lastFilters.contains(","))
                filterStrings = Arrays.asList(lastFilters.split(","));
            else
                filterStrings.add(lastFilters);
        }
        ////Enabling All the selected Filters on next loading of dialog
        for (int i = 0; i < Util.filterMetaData.length; i++) {
            if (filterStrings.contains(Util.filterMetaData[i])) {
                listViewFilter.setItemChecked(i, true);
            } else {
                listViewFilter.setItemChecked(i, false);
            }
        }

        // Seeded with the saved selection, so pressing Apply without touching the filters keeps
        // them.
        filterCheckedNames[0] = lastFilters;
        listViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the selection from every checked position. With genres Action, Drama
                // and Comedy and rows 0 and 2 checked, this builds "Action,Comedy," and the regex
                // then trims it to "Action,Comedy".
                SparseBooleanArray checkedItems = listViewFilter.getCheckedItemPositions();
                String checkedFilterNames = "";
                for (int i = 0; i < checkedItems.size(); i++) {
                    if (checkedItems.valueAt(i)) {
                        checkedFilterNames += Util.filterMetaData[checkedItems.keyAt(i)] + ",";
                    }
                }
                checkedFilterNames = checkedFilterNames.replaceAll("(,)*$", "");
                filterCheckedNames[0] = checkedFilterNames;
            }
        });

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, R.layout.list_sort_layout, R.id.textView, sArray);
        listViewSort.setAdapter(sortAdapter);
        final String[] sortCheckedName = {""};
        // Starts at the saved index, so Apply without a sort click keeps the current sort.
        final int[] sortIndex = {lastSortPos};
        listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = view.findViewById(R.id.textView);
                tv.setActivated(true);
                sortCheckedName[0] = Util.sortMetaData.get(position).getName();
                sortIndex[0] = position;
                lastSortPos = position;
            }
        });

        dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.full_dialog_bg_semi_trans)));
        dialog.show();

        // Run after show so the saved sort row is scrolled to, focused and checked when the dialog
        // opens.
        listViewSort.setSelection(lastSortPos);
        listViewSort.requestFocus();
        listViewSort.setItemChecked(lastSortPos, true);

        ////Closing dialog
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ////Applying selected Filter
        imageViewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With sort enabled, the chosen index is saved and its permalink becomes sort_by;
                // otherwise both are reset.
                if (preferenceManager.isSortEnabled()) {
                    preferenceManager.setSortBy(sortIndex[0]);
                    sort_by = Util.sortMetaData.get(sortIndex[0]).getPermalink();
                } else {
                    preferenceManager.setSortBy(0);
                    sort_by = "";
                }
                // The filter string is saved and used only when filters are enabled; otherwise it
                // is cleared.
                if (preferenceManager.isFilterEnabled()) {
                    preferenceManager.setFilterBy(filterCheckedNames[0]);
                    filters = filterCheckedNames[0];
                } else {
                    preferenceManager.setFilterBy("");
                    filters = "";
                }
                // Dismisses the dialog through the close button's click handler before the reload.
                imageViewClose.performClick();

                // Reloads the current category with the new sort_by and filters. It does nothing
                // if no category has been opened yet.
                getContents();
            }
        });

        // Scales about the view centre, growing to 1.3x over 300 ms on focus and shrinking back
        // over 200 ms. fillAfter keeps the last size between animations.
        ScaleAnimation scale_up = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale_up.setDuration(300);
        scale_up.setFillAfter(true);
        ScaleAnimation scale_down = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale_down.setDuration(200);
        scale_down.setFillAfter(true);

        ////Apply Button Focus Listener
        imageViewApply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    imageViewApply.startAnimation(scale_up);
                else
                    imageViewApply.startAnimation(scale_down);
            }
        });

        ////Close Button Focus Listener
        imageViewClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    imageViewClose.startAnimation(scale_up);
                else
                    imageViewClose.startAnimation(scale_down);

            }
        });

    }

    /**
     * Builds a content fragment for a list position with only the name and permalink. Unlike
     * fragmentTransaction, it passes no sort or filters and leaves isSubcategory, the override
     * flags and the progress bar unchanged.
     */
    private void changeFragment(int position) {
        Bundle bundle;
        FragmentManager managerobj = getSupportFragmentManager();
        fragment = new CategoryNewUxFragment();
        bundle = new Bundle();
        bundle.putString("c_name", singleItem.get(position).getCatName());
        bundle.putString("PERMALINK", singleItem.get(position).getCatPermalink());

        fragment.setArguments(bundle);
        FragmentTransaction transactionobj = managerobj.beginTransaction();
        transactionobj.replace(R.id.season_detailsview, fragment, CategoryListingNewUx.class.getSimpleName()).commit();

    }

    /**
     * OverRiding Activity Key Events
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // isSubcategory is set by fragmentTransaction, so the handler follows the type of fragment
        // last attached.
        if (isSubcategory)
            return handleDispatchSubEvent(event);
        else
            return handleDispatchEvent(event);
    }

    /**
     * Handling ListView Dpad Focus Requires as Soon as SubCategory fragment is attached
     *
     * @param event KeyEvent
     * @return dispatch result
     */
    public boolean handleDispatchSubEvent(KeyEvent event) {
        // isRtl comes from a boolean resource, so the direction that counts as back toward the
        // list flips for right-to-left layouts.
        boolean isRTL = getResources().getBoolean(R.bool.isRtl);

        // Anything other than a left or right press, or any press while overrideDpad is off, goes
        // through normal dispatch.
        if ((event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) || !overrideDpad) {
            return super.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // In left-to-right layouts a left press, and in right-to-left layouts a right press,
            // moves focus back to the category list.
            if (isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || !isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                listView.requestFocus();
                setOverrideDpadUp(false);//resetting dpad up override as soon as listview gets focus
                // After moving focus, the event is reported as not handled, and it is never passed
                // to the views.
                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Handling ListView Dpad Focus Requires after Category fragment is attached & manages filterText Focus & Action
     *
     * @param event KeyEvent
     * @return dispatch result
     */
    public boolean handleDispatchEvent(KeyEvent event) {
        boolean isRTL = getResources().getBoolean(R.bool.isRtl);

        // When left or right is not being overridden, only an up press with overrideDpadUp set is
        // intercepted.
        if (!(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || !overrideDpad) {
            // The up key is consumed on both press and release, but focus moves only on the press,
            // so the release does not travel on to another view.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && overrideDpadUp) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    filterText.requestFocus();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The forward direction, right in left-to-right and left in right-to-left, is handed
            // to the content fragment on press. The opposite direction and all releases pass
            // through normally.
            if (!isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                //Moving Edge Action to Inner Fragment
                fragment.handleDPadRight();
                return true; //block Dpad
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

}
