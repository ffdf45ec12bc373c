/*
 * Searches content and shows the results as a grid, alongside the shared top navigation bar. The
 * layout, the grid item layout and the label size all depend on the TV-layout preference. Pressing
 * Enter in the search field builds a Search_Data_input and runs SearchDataAsynTask with this
 * activity as its listener. The pre-execute callback shows progress and hides the keyboard. The
 * post-execute callback either fills a two-column grid or shows the no-data frame. The result list
 * is kept in a field that both the adapter and the item click handler read, so a tapped position
 * maps to the same item. Depending on its content type, a tapped item opens a single-part screen,
 * a multi-part screen or a toast.
 */
package com.home.tvod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.apisdk.apiController.SearchDataAsynTask;
import com.home.apisdk.apiModel.Search_Data_input;
import com.home.apisdk.apiModel.Search_Data_otput;
import com.home.tvod.R;
import com.home.tvod.adaptor.SearchAdapter;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements SearchDataAsynTask.SearchDataListener {

    Context mContext;
    EditText userSearchEditText;
    GridView gridView, chGrid;
    TextView noDataTextView, home, category, watchhistory, favorite, mylibrary, accounts, search, search_tv;
    FrameLayout no_data_frame;
    View vertical_line1,vertical_line2,vertical_line3,vertical_line4,vertical_line5;
    LinearLayout linearLayout;
    private Toolbar mActionBarToolbar;
    ProgressBarHandler progressBarHandler;
    /**
     * Holds the latest non-empty result list. The same list is given to SearchAdapter and indexed
     * by position in the click handler.
     */
    ArrayList<Search_Data_otput> search_data_otputs;
    PreferenceManager preferenceManager;
    ImageView overlay;
    TextView logout;
    LanguagePreference languagePreference;
    private static final String TAG = SearchActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        // Builds the activity on the context returned by LocaleLanguageHelper.onAttach.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = SearchActivity.this;

        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        // A value of 1 selects the TV layout. The same check picks the grid item layout in the
        // result callback, and a value of 0 enlarges the labels below.
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            setContentView(R.layout.activity_search_tv);
        } else {
            setContentView(R.layout.activity_search);
        }
        mActionBarToolbar = findViewById(R.id.toolbar);

        languagePreference = new LanguagePreference(getApplicationContext());
        overlay = findViewById(R.id.overlay_view);
        // Glide loads the background drawable into the overlay image behind the content.
        Glide.with(SearchActivity.this).load(R.drawable.background_color).into(overlay);
        mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        home = findViewById(R.id.home);
        category = findViewById(R.id.category);
        watchhistory = findViewById(R.id.watchhistory);
        favorite = findViewById(R.id.favorite);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        search = findViewById(R.id.search);
        search_tv = findViewById(R.id.search_tv);


        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER", "Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY", "My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));

        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);

        // The size 21 is applied only in the non-TV layout (preference 0).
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
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), search);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), mylibrary);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), category);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), favorite);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), accounts);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), watchhistory);

        gridView = findViewById(R.id.imagesGridView);
        noDataTextView = findViewById(R.id.noDataTextView);
        no_data_frame = findViewById(R.id.no_data_frame);
        progressBarHandler = new ProgressBarHandler(SearchActivity.this);
        // Starts as an empty list, so the clear in the result callback works even before any
        // search.
        search_data_otputs=new ArrayList<>();

        noDataTextView = findViewById(R.id.noDataTextView);
        noDataTextView.setText(languagePreference.getTextofLanguage("NO_CONTENT","There's no matching content found."));

        userSearchEditText = findViewById(R.id.userSearchEditText);
        userSearchEditText.setHint(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER","Search"));
        search_tv.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER","Search"));

        // Home Navigation
        home.setOnClickListener(view -> {
            Intent intent = new Intent(SearchActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });

        search.setOnClickListener(view -> {
            // Pressing Search here opens a new SearchActivity on top of this one instead of
            // reusing it.
            Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        category.setOnClickListener(view -> {
            Intent intent = new Intent(SearchActivity.this, CategoryListingNewUx.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        favorite.setOnClickListener(view -> {
            // Favourites open only when the feature flag equals 1; otherwise a toast explains they
            // are disabled.
            if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                Intent intent = new Intent(SearchActivity.this, FavoriteListing.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                Util.showToastMessage(mContext,languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED","Add to favourite is not enable"));
            }
        });


        watchhistory.setOnClickListener(view -> {
            Intent intent = new Intent(SearchActivity.this, WatchhistoryListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        mylibrary.setOnClickListener(view -> {
            Intent intent = new Intent(SearchActivity.this, MylibraryListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        accounts.setOnClickListener(view -> {
            Intent intent = new Intent(SearchActivity.this, ProfileSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });


        // A search starts only on KEYCODE_ENTER. Returning false lets every key, Enter included,
        // continue to the field's normal handling.
        userSearchEditText.setOnKeyListener((view, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_ENTER) {

                Search_Data_input search_data_input = new Search_Data_input();

                // The request carries the static auth token, a limit of "200", and the language
                // and country codes stored in preferences.
                search_data_input.setAuthToken(Util.authTokenStr);
                search_data_input.setLimit("200");
                search_data_input.setLanguage_code(preferenceManager.getLanguageidFromPref());
                search_data_input.setCountry(preferenceManager.getCountryCodeFromPref());
                // The query is sent exactly as typed, untrimmed and possibly empty.
                search_data_input.setQ(userSearchEditText.getText().toString());
                Log.d("TAG", "searchInput: =>"+"" + userSearchEditText.getText().toString());
                SearchDataAsynTask searchDataAsynTask = new SearchDataAsynTask(search_data_input, SearchActivity.this, mContext);
                searchDataAsynTask.execute();

            }

            return false;
        });

        userSearchEditText.requestFocus();

    }

    @Override
    public void onSearchDataPreexecute() {

        // Shows the progress bar only if it is not already showing.
        if (progressBarHandler != null) {
            if (!progressBarHandler.isShowing()) {
                progressBarHandler.show();
            }
        }

        // Hides the soft keyboard for whichever view holds focus, so it does not cover the
        // results; if nothing is focused, it is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSearchDataPostExecuteCompleted(ArrayList<Search_Data_otput> search_data_otputs, int statuscode, int total_records, String errormsg) {
        // Resets the list and hides the no-data frame before the outcome decides what to show
        // again.
        this.search_data_otputs.clear();
        no_data_frame.setVisibility(View.GONE);

        if (progressBarHandler != null) {

            if (progressBarHandler.isShowing()) {
                progressBarHandler.hide();
            }
        }
        // The unqualified name here is the callback parameter; the field is written with this.
        // below.
        if (search_data_otputs.size() > 0) {

            // The field now refers to the incoming list, so the new adapter and the click handler
            // share one list object.
            this.search_data_otputs=search_data_otputs;


            gridView.smoothScrollToPosition(0);
            // A full-width grid with stretched columns, fixed at two columns per row whatever the
            // layout.
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            gridView.setLayoutParams(layoutParams);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
            gridView.setNumColumns(2);

            search.requestFocus();
            if (preferenceManager.getTvlayoutFromPref() == 1) {
                // TV and non-TV layouts use different item layouts over the same data.
                SearchAdapter searchAdapter = new SearchAdapter(mContext, R.layout.search_horizontal_grid_layout_tv, this.search_data_otputs);
                gridView.setAdapter(searchAdapter);
            } else {
                SearchAdapter searchAdapter = new SearchAdapter(mContext, R.layout.search_horizontal_grid_layout, this.search_data_otputs);
                gridView.setAdapter(searchAdapter);
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the field list, the same list the adapter renders, so
                    // the tapped cell and the item agree.
                    Search_Data_otput search_data_otput = SearchActivity.this.search_data_otputs.get(position);
                    String permalink = search_data_otput.getPermalink();
                    String content_types_id = search_data_otput.getContent_types_id();

                    // Type ids are trimmed and compared without case. For example, "1", "2" or "4"
                    // opens SinglepartActivity and " 3 " opens MultipartActivity; an empty or any
                    // other id shows the unsupported toast.
                    if (content_types_id.trim().equalsIgnoreCase("1") || content_types_id.trim().equalsIgnoreCase("2") || content_types_id.trim().equalsIgnoreCase("4")) {
                        Intent movieDetails = new Intent(mContext, SinglepartActivity.class);
                        // The permalink identifies the item, and flow_from tells the detail screen
                        // it was opened from search.
                        movieDetails.putExtra("permalink", permalink);
                        movieDetails.putExtra("flow_from", "flow_from_search");
                        movieDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(movieDetails);
                    } else if (content_types_id.trim().equalsIgnoreCase("3")) {
                        Intent movieDetails = new Intent(mContext, MultipartActivity.class);
                        movieDetails.putExtra("permalink", permalink);
                        movieDetails.putExtra("flow_from", "flow_from_search");
                        movieDetails.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(movieDetails);
                    } else if (content_types_id.trim().equalsIgnoreCase("")) {
                        Util.showToastMessage(mContext, "Content not Supported");
                    } else {
                        Util.showToastMessage(mContext, "Content not Supported");

                    }

                }
            });
            // Focus ends on the grid, after the earlier request on the search label, so the
            // results are ready to navigate.
            gridView.requestFocus();

        } else {
            // An empty result leaves the grid as it was and shows only the no-data frame.
            no_data_frame.setVisibility(View.VISIBLE);

        }


    }


    // On Back Pressed
    //-------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        // Each optional label and its divider get the same Util visibility value on every resume,
        // so settings changed on other screens take effect here.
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
}
