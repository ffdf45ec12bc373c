/*
 * Shows a menu bar and a single horizontal row of content categories, with a detail panel that
 * follows the focused tile. onCreate picks a TV or standard layout from a preference, localises
 * and styles the menu, wires its clicks and starts AsyncLoadCategories. That task posts to the
 * getCategoryList endpoint and parses every category into the shared singleItem list. On code 200
 * it starts RetrieveFeedTask, which measures one image and then builds the row and its adapter.
 * Focusing a tile copies its fields into activity fields and restarts a 300 ms Timer, whose task
 * posts updateBackground to the main thread to fill the panel.
 */
package com.home.tvod.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.adaptor.CategoryAdapter;
import com.home.tvod.model.CategoryItemModel;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListingFragment extends AppCompatActivity {
    /**
     * Log tag shared by the activity and both of its tasks.
     */
    private static final String TAG = CategoryListingFragment.class.getSimpleName();
    Context context;
    Context mContext;
    /**
     * Menu labels and detail panel views, all bound in onCreate; vertical1 is the separator shown
     * with the release year and vertical2 the one shown with the genre.
     */
    TextView category, categorylistingtitle, home, video_duration, watchhistory, accounts, favorite, mylibrary, movie_name, releaseyear, movie_genre, vertical1, vertical2, description, logout;
    RatingBar ratingBar;
    ImageView overlay, img;
    String user_id = "";
    PreferenceManager preferenceManager;
    /**
     * Default image size, replaced by the decoded bitmap's height and width in RetrieveFeedTask
     * when download and decoding succeed; counter is the id given to the row's grid view and the
     * key for its list in gridhashmap.
     */
    int videoHeight = 185, videoWidth = 256,counter = 0;
    ProgressBarHandler mProgressBarHandler;
    AsyncLoadCategories asyncLoadCategories;
    GridView chGrid;
    View chView, vertical_line1, vertical_line2, vertical_line3, vertical_line4, vertical_line5,muvinameview;
    LanguagePreference languagePreference;
    RelativeLayout detaillayout;
    LinearLayout linearLayout;
    TextView noDataTextView;
    LinearLayout parent;
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    /**
     * Category list built by AsyncLoadCategories on its background thread; RetrieveFeedTask then
     * hands the same list to the adapter and to gridhashmap, so the main thread reads it only
     * after parsing has finished.
     */
    ArrayList<CategoryItemModel> singleItem;
    HashMap<Integer, Integer> idhashmap = new HashMap<>();
    /**
     * Maps a grid view's id to the list shown in it, so the selection listener can turn the id of
     * the parent it receives, plus a position, into a CategoryItemModel.
     */
    HashMap<Integer,ArrayList<CategoryItemModel>> gridhashmap = new HashMap<>();
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

    Toolbar mActionBarToolbar;
    /**
     * Detail fields of the row being parsed. AsyncLoadCategories writes all of them for every row
     * before building its model, except CategoryContenttypeid, which is set only when a movie
     * object is read.
     */
    String CategoryDetailsName = "",CategoryContenttypeid = "",CategoryDetailsImage = "",CategoryDetailsDescription = "",CategoryDetailsGenre = "",CategoryDetailsReleaseYear = "",CategoryDetailsvideoduration = "",CategoryDetailsRating = "";
    /**
     * Delay in milliseconds between a tile gaining focus and the detail panel being redrawn.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    TextView search;
    /**
     * Pending panel update; replaced each time focus moves, see startBackgroundTimer.
     */
    private Timer mBackgroundTimer;
    private String mBackgroundUri = "";
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the Timer thread run on the main thread, where views may be touched.
     */
    private final Handler mHandler = new Handler();
    /**
     * Fields of the focused tile, written by the row's selection listener and read when the posted
     * update runs, so the panel shows whatever was focused last.
     */
    private String title = "", des = "", genre = "", duration = "", rating = "", release_year = "", permalinks = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleLanguageHelper before anything else uses it, so
        // resources and layouts inflated in onCreate resolve through the wrapped context.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        preferenceManager = PreferenceManager.getPreferenceManager(this);
        // A stored TV-layout flag of 1 selects the TV layouts here, in RetrieveFeedTask and in
        // updateBackground's description width; any other value uses the standard ones.
        if (preferenceManager.getTvlayoutFromPref() == 1){
            setContentView(R.layout.category_hometv);
        }else {
            setContentView(R.layout.category_home);
        }

        mActionBarToolbar = findViewById(R.id.toolbar);
        languagePreference = new LanguagePreference(this);
        overlay = findViewById(R.id.overlay_view);
        Glide.with(this).load(R.drawable.categoriesbg).load(R.drawable.home_page_overlay).into(overlay);
        home = findViewById(R.id.home);
        category = findViewById(R.id.category);
        watchhistory = findViewById(R.id.watchhistory);
        ratingBar = findViewById(R.id.ratingbar);
        favorite = findViewById(R.id.favorite);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        categorylistingtitle = findViewById(R.id.categorylistingtitle);
        muvinameview = findViewById(R.id.movie_name_view);
        search = findViewById(R.id.search);
        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);

        // Labels come from the language preference by key, with the English text passed as the
        // second argument.
        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER", "Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY", "My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));

        // Only a flag of exactly 0 enlarges the menu labels to 21, which
        // TextView.setTextSize(float) reads as scaled pixels; a flag of 1 keeps the sizes set by
        // the TV layout.
        if (preferenceManager.getTvlayoutFromPref() == 0){
            home.setTextSize(21);
            category.setTextSize(21);
            favorite.setTextSize(21);
            mylibrary.setTextSize(21);
            watchhistory.setTextSize(21);
            accounts.setTextSize(21);
            search.setTextSize(21);
        }

        // Applies the regular font to each menu label; the panel texts and the row title get their
        // fonts later, once they have text to show.
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), home);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), search);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), mylibrary);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), category);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), favorite);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), accounts);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), watchhistory);

        parent = findViewById(R.id.parent);
        movie_name = findViewById(R.id.movie_name);
        description = findViewById(R.id.descrip);
        movie_genre = findViewById(R.id.gen);
        releaseyear = findViewById(R.id.releaseyear);
        vertical1 = findViewById(R.id.vertical1);
        vertical2 = findViewById(R.id.vertical2);
        video_duration = findViewById(R.id.video_duration);
        detaillayout = findViewById(R.id.detail_layout);
        linearLayout = findViewById(R.id.parentview);
        img = findViewById(R.id.imgss);
        // Focus starts on the category label; RetrieveFeedTask later moves it to the row once the
        // row exists.
        category.requestFocus();

        // Loading starts here. AsyncLoadCategories fetches the list and then starts RetrieveFeedTask,
        // which builds the row.
        asyncLoadCategories = new AsyncLoadCategories();
        asyncLoadCategories.execute();

        // Home is the only menu action that finishes this activity, so Back from the home screen
        // does not return here; the other actions leave this screen on the back stack.
        home.setOnClickListener((View v) -> {
            navigateToActivity(MainActivity.class);
            finish();
        });

        search.setOnClickListener((View v) -> navigateToActivity(SearchActivity.class));

        category.setOnClickListener((View v) -> navigateToActivity(CategoryListingNewUx.class));

        favorite.setOnClickListener((View v) -> {
            // Opens favourites only when the stored feature flag is 1; otherwise a localised toast
            // says the feature is not enabled.
            if(preferenceManager.getfavoriteFeatureFromPref()==1) {
                navigateToActivity(FavoriteListing.class);
            }else
            {
                Util.showToastMessage(mContext,languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED","Add to favourite is not enable"));
            }
        });
        watchhistory.setOnClickListener((View v) -> navigateToActivity(WatchhistoryListing.class));

        mylibrary.setOnClickListener((View v) -> navigateToActivity(MylibraryListing.class));

        accounts.setOnClickListener((View v) -> navigateToActivity(ProfileSettingsActivity.class));
    }

    /**
     * Shared by every menu action; FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition
     * when the next screen starts.
     */
    private void navigateToActivity(Class<?> activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Fills the detail panel for one tile. Each text part is shown only when its value is not
     * blank and not the literal string "null". A hidden part takes its separator with it, and the
     * duration branch hides one more separator so no trailing separator remains.
     */
    protected void updateBackground(String url, String title, String des,String Gen,String Release_Year,String duration,String Rating) {
        // Glide loads the tile's image asynchronously into the panel image view.
        Glide.with(this).load(url).into(img);
        // The name view starts hidden and is shown only for a usable title. The title is compared
        // untrimmed, so apart from the empty string only the exact single-space string counts as
        // blank.
        muvinameview.setVisibility(View.GONE);
        if (!title.equals("") && !title.equals(" ") && !title.equals("null"))
        {
            muvinameview.setVisibility(View.VISIBLE);
            movie_name.setText(title);
            FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), movie_name);
        }
        else
        {
            movie_name.setText("");
        }

        // The year is the first four characters of the date, so "2016-05-12" shows as "2016";
        // vertical1 appears and disappears with it.
        if (!Release_Year.trim().equals("") && !Release_Year.trim().equals("null"))
        {
            vertical1.setVisibility(View.VISIBLE);
            releaseyear.setVisibility(View.VISIBLE);
            String Year = Release_Year.substring(0, 4);
            releaseyear.setText(Year);
            FontUtls.loadFont(mContext, getResources().getString(R.string.light_fonts), releaseyear);
        } else
        {
            releaseyear.setVisibility(View.GONE);
            vertical1.setVisibility(View.GONE);
        }

        // vertical2 is shown and hidden together with the genre text.
        if (!Gen.trim().equals("") && !Gen.trim().equals("null")) {
            vertical2.setVisibility(View.VISIBLE);
            movie_genre.setVisibility(View.VISIBLE);
            movie_genre.setText(Gen);

            FontUtls.loadFont(mContext, getResources().getString(R.string.light_fonts), movie_genre);
        } else {
            movie_genre.setVisibility(View.GONE);
            vertical2.setVisibility(View.GONE);
        }

        if (!duration.trim().equals("") && !duration.trim().equals("null")) {
            video_duration.setVisibility(View.VISIBLE);
            // Util.formatVideoDuration turns the raw duration into display text in its STANDARD
            // format.
            video_duration.setText(Util.formatVideoDuration(duration, Util.DURATION_FORMAT.STANDARD));

            FontUtls.loadFont(mContext, getResources().getString(R.string.light_fonts), video_duration);
        } else {
            // Without a duration one separator would be left trailing, so this removes the last
            // visible one. With year and genre present, vertical2 goes and the panel reads year |
            // genre. With the genre also missing, vertical2 is already gone, so vertical1 goes and
            // the year stands alone.
            video_duration.setVisibility(View.GONE);
            if (vertical2.getVisibility() == View.VISIBLE) {
                vertical2.setVisibility(View.GONE);
            } else if (vertical1.getVisibility() == View.VISIBLE) {
                vertical1.setVisibility(View.GONE);
            }
        }

        // A rating of exactly "0" is treated like a missing one and hides the bar.
        if (!Rating.trim().equals("") && !Rating.equals("null") && !Rating.equals("0")) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(Float.parseFloat(rating));
        } else {
            // With the bar gone, the description is re-anchored directly below detail_layout with
            // a 25 pixel top margin, taking the bar's place, and its width is fixed at 450 pixels,
            // or 700 in the TV layout.
            ratingBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.detail_layout);
            layoutParams.setMargins(0,25,0,0);
            description.setLayoutParams(layoutParams);
            int descwidth =450;
            if (preferenceManager.getTvlayoutFromPref() == 1){
                descwidth = 700;
            }
            description.setWidth(descwidth);
        }

        // The views are reused for every focused tile, so clearing the description when it is
        // blank keeps the previous tile's text from lingering.
        if (!des.trim().equals("") && !des.equals("null"))
        {
            description.setText(des);
            FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), description);
        }
        else
        {
            description.setText("");
        }

    }


    /**
     * Runs on the Timer's own thread, so it only posts the redraw to mHandler. The fields are read
     * when the posted runnable runs on the main thread, so it picks up the latest selection.
     */
    public class UpdateBackgroundTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateBackground(mBackgroundUri, title,des,genre,release_year,duration,rating);
                }
            });
        }
    }

    /**
     * Debounces focus changes: cancelling the previous Timer drops its pending update, so moving
     * across three tiles within 300 ms draws only the last one, 300 ms after it gained focus. A
     * new Timer is needed each time because a cancelled Timer cannot schedule again.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    @Override
    protected void onResume() {
        // Recomputes which menu items are visible each time the activity resumes, so settings
        // changed on other screens apply on return; each item's separator line follows its item.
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

    /**
     * A pending panel update would otherwise outlive the activity on the Timer's thread.
     */
    @Override
    protected void onDestroy() {
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Downloads the image only to read its size into videoHeight and videoWidth. On an
     * IOException, including a malformed URL, or an image that does not decode, the earlier
     * values stay.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... urls) {
            InputStream input = null;
            try {
                // Only the first URL is used; AsyncLoadCategories passes whatever CategoryImageStr
                // held after its loop, normally the image URL of the last category parsed.
                URL url = new URL(urls[0]);
                input = url.openConnection().getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                if (myBitmap != null) {
                    videoHeight = myBitmap.getHeight();
                    videoWidth = myBitmap.getWidth();
                }
            } catch (IOException e) {
                // Log exception
                Log.d(TAG, "IO Exception => " + e.toString());
            } finally {
                // Closing in finally releases the stream whether decoding succeeded or an
                // IOException was thrown.
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    Log.d(TAG, "IO Exception => " + e.toString());
                }
            }
            // Nothing is returned; the result travels through the videoHeight and videoWidth
            // fields.
            return null;
        }

        /**
         * Runs on the main thread after the measurement, whether or not it succeeded, so the row
         * is built even when the image could not be read.
         */
        protected void onPostExecute(Void feed) {
            // Hides the loader started by AsyncLoadCategories and clears the reference, so a later
            // null check finds no loader to hide.
            if (mProgressBarHandler !=null ) {
                mProgressBarHandler.hide();
                mProgressBarHandler = null;
            }

            // The row is inflated without a parent and added to linearLayout below; the TV flag
            // picks the row layout here and the tile layout further on.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (preferenceManager.getTvlayoutFromPref() == 1){
                chView = inflater.inflate(R.layout.category_row_tv,null);
            }else {
                chView = inflater.inflate(R.layout.category_row,null);
            }
            categorylistingtitle.setText(languagePreference.getTextofLanguage("CATEGORIES", "Categories"));
            categorylistingtitle.setVisibility(View.VISIBLE);
            FontUtls.loadFont(mContext, getResources().getString(R.string.bold_fonts),categorylistingtitle);
            HorizontalGridView recyclerView = chView.findViewById(R.id.gridView);
            // The grid's id becomes counter, which stays 0. singleItem is stored under that id,
            // letting the listener find the list from the parent view it is handed.
            recyclerView.setId(counter);
            gridhashmap.put(recyclerView.getId(),singleItem);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Stretches the grid across the full width of its parent.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(params);

            // Both branches add the row; they differ only in the tile layout given to
            // CategoryAdapter.
            if (preferenceManager.getTvlayoutFromPref() == 1){
                recyclerView.setAdapter(new CategoryAdapter(mContext,R.layout.item_grid_category_layout_tv,singleItem));
                linearLayout.addView(chView);
            }else {
                recyclerView.setAdapter(new CategoryAdapter(mContext,R.layout.item_grid_category_layout,singleItem));
                linearLayout.addView(chView);
            }

            // Called on the main thread each time the row's selected tile changes.
            recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int newPosition, int subposition) {
                    super.onChildViewHolderSelected(parent, child, newPosition, subposition);
                    // newPosition indexes the list the adapter was given, so position 2 is
                    // singleItem.get(2). The fields copied here are what the posted update reads
                    // when the timer fires.
                    CategoryItemModel currentItem = gridhashmap.get(parent.getId()).get(newPosition);
                    mBackgroundUri = currentItem.getCategoryImage();
                    title = currentItem.getCategoryName();
                    des = currentItem.getCategoryDesc();
                    rating = currentItem.getCategoryRating();
                    genre = currentItem.getCategoryGenre();
                    release_year = currentItem.getCategoryReleaseYear();
                    duration = currentItem.getCategoryVideoduration();
                    permalinks = currentItem.getCpermalink();
                    startBackgroundTimer();
                }
            });
            // Moves focus from the category label, focused in onCreate, to the new row so
            // navigation starts in the row.
            recyclerView.requestFocus();
        }

        protected void onPreExecute() {
            // Nothing to prepare; the loader from AsyncLoadCategories is still showing.
            super.onPreExecute();

        }
    }

    /**
     * Fetches and parses the category list off the main thread. onPreExecute shows the loader,
     * doInBackground fills singleItem and sets status, and onPostExecute either continues to
     * RetrieveFeedTask or hides the loader.
     */
    private class AsyncLoadCategories extends AsyncTask<String, Void, Void> {
        /**
         * responseStr holds the body, or "0" after a network or parse failure; status holds the
         * response's code and stays 0 when no body could be parsed.
         */
        String responseStr;
        int status;
        /**
         * Per-row values reused across loop iterations; after the loop CategoryImageStr keeps the
         * image URL of the last row parsed, which onPostExecute passes on.
         */
        String CategoryID = "", CategoryPermalinkStr = "", CategoryName = "", CategoryImageStr = "";

        protected Void doInBackground(String... p1) {

            // A fresh list each run, so a repeated load does not append to an earlier one.
            singleItem = new ArrayList<>();

                String url = Util.rootUrl().trim() + "getCategoryList".trim();
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                // The post has no body; the token, content flag and language code travel as
                // headers.
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("content_flag", "1");
                // lang_code carries the language id stored in preferences.
                post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                try {
                    // Execute HTTP Post Request
                    responseStr = EntityUtils.toString(client.execute(post).getEntity());

                    Log.v(TAG, "Response => " + responseStr);

                } catch (IOException e) {
                    // Log exception
                    responseStr = "0";
                    Log.d(TAG, "IO Exception => " + e.toString());
                }

            // A network failure leaves responseStr as "0". JSONObject rejects that, so the catch
            // below logs it and status stays 0, and onPostExecute then only hides the loader.
            try {
                JSONObject responseObj = null;
                if (responseStr != null) {
                    responseObj = new JSONObject(responseStr);
                    // The code is read with optString and parsed, so it is accepted whether it
                    // arrives as a JSON number or as a numeric string.
                    status = Integer.parseInt(responseObj.optString("code"));
                }
                if (status == 200) {
                    JSONArray categoryListObj = responseObj.getJSONArray("category_list");
                    // Each row has its own try, so a row that fails to parse is logged and skipped
                    // while the remaining rows are still added.
                    for (int i = 0; i < categoryListObj.length(); i++) {
                        try {
                            JSONObject row = categoryListObj.getJSONObject(i);
                            // Fetching Category Details
                            CategoryID = "";
                            if (row.has("category_id")) {
                                if (row.getString("category_id") != null && !row.getString("category_id").trim().isEmpty() && !row.getString("category_id").trim().equals("null") && !row.getString("category_id").trim().matches("")) {
                                    CategoryID = row.getString("category_id");
                                }
                            }
                            if (row.has("category_name")) {
                                if (row.getString("category_name") != null && !row.getString("category_name").trim().isEmpty() && !row.getString("category_name").trim().equals("null") && !row.getString("category_name").trim().matches("")) {
                                    CategoryName = row.getString("category_name");
                                } else {
                                    CategoryName = "";
                                }
                            } else {
                                CategoryName = "";
                            }

                            if (row.has("category_img_url")) {
                                if (row.getString("category_img_url") != null && !row.getString("category_img_url").trim().isEmpty() && !row.getString("category_img_url").trim().equals("null") && !row.getString("category_img_url").trim().matches("")) {
                                    CategoryImageStr = row.getString("category_img_url");
                                } else {
                                    CategoryImageStr = "";
                                }
                            } else {
                                CategoryImageStr = "";
                            }
                            if (row.has("permalink")) {
                                if (row.getString("permalink") != null && !row.getString("permalink").trim().isEmpty() && !row.getString("permalink").trim().equals("null") && !row.getString("permalink").trim().matches("")) {
                                    CategoryPermalinkStr = row.getString("permalink");
                                } else {
                                    CategoryPermalinkStr = "";
                                }
                            } else {
                                CategoryPermalinkStr = "";
                            }
                            // The nested detail object is used only when present, non-blank and
                            // answering code 200; on every other path all seven display detail
                            // fields are cleared.
                            if (row.has("content_detail")) {
                                if (row.getString("content_detail") != null && !row.getString("content_detail").trim().isEmpty() && !row.getString("content_detail").trim().equals("null") && !row.getString("content_detail").trim().matches("")) {
                                    JSONObject categoryDetails = new JSONObject();
                                    categoryDetails = row.getJSONObject("content_detail");
                                    // Kept apart from the list status so a detail code does not hide the whole list
                                    int detailStatus = Integer.parseInt(categoryDetails.optString("code"));
                                    if (detailStatus == 200) {
                                        JSONObject categoryDetailsOBJ = new JSONObject();
                                        // The details sit under movie inside content_detail.
                                        categoryDetailsOBJ = categoryDetails.getJSONObject("movie");
                                        if (categoryDetailsOBJ.has("name")) {
                                            if (categoryDetailsOBJ.getString("name") != null && !categoryDetailsOBJ.getString("name").trim().isEmpty() && !categoryDetailsOBJ.getString("name").trim().equals("null") && !categoryDetailsOBJ.getString("name").trim().matches("")) {
                                                CategoryDetailsName = categoryDetailsOBJ.getString("name");
                                            } else {
                                                CategoryDetailsName = "";
                                            }
                                        } else {
                                            CategoryDetailsName = "";
                                        }
                                        if (categoryDetailsOBJ.has("content_types_id")) {
                                            if (categoryDetailsOBJ.getString("content_types_id") != null && !categoryDetailsOBJ.getString("content_types_id").trim().isEmpty() && !categoryDetailsOBJ.getString("content_types_id").trim().equals("null") && !categoryDetailsOBJ.getString("content_types_id").trim().matches("")) {
                                                CategoryContenttypeid = categoryDetailsOBJ.getString("content_types_id");
                                            } else {
                                                CategoryContenttypeid = "";
                                            }
                                        } else {
                                            CategoryContenttypeid = "";
                                        }
                                        if (categoryDetailsOBJ.has("banner")) {
                                            if (categoryDetailsOBJ.getString("banner") != null && !categoryDetailsOBJ.getString("banner").trim().isEmpty() && !categoryDetailsOBJ.getString("banner").trim().equals("null") && !categoryDetailsOBJ.getString("banner").trim().matches("")) {
                                                CategoryDetailsImage = categoryDetailsOBJ.getString("banner");
                                            } else {
                                                CategoryDetailsImage = "";
                                            }
                                        } else {
                                            CategoryDetailsImage = "";
                                        }
                                        if (categoryDetailsOBJ.has("story")) {
                                            if (categoryDetailsOBJ.getString("story") != null && !categoryDetailsOBJ.getString("story").trim().isEmpty() && !categoryDetailsOBJ.getString("story").trim().equals("null") && !categoryDetailsOBJ.getString("story").trim().matches("")) {
                                                CategoryDetailsDescription = categoryDetailsOBJ.getString("story");
                                            } else {
                                                CategoryDetailsDescription = "";
                                            }
                                        } else {
                                            CategoryDetailsDescription = "";
                                        }
                                        if (categoryDetailsOBJ.has("genre")) {
                                            if (categoryDetailsOBJ.optString("genre") != null && !categoryDetailsOBJ.optString("genre").trim().isEmpty() && !categoryDetailsOBJ.optString("genre").trim().equals("null") && !categoryDetailsOBJ.optString("genre").trim().matches("")) {
                                                CategoryDetailsGenre = categoryDetailsOBJ.getString("genre");
                                                // Turns a JSON array's text into a readable list:
                                                // ["Action","Drama"] loses its brackets, gets spaces
                                                // around the comma and then loses its quotes, giving
                                                // Action , Drama.
                                                CategoryDetailsGenre = CategoryDetailsGenre.replaceAll("\\[", "");
                                                CategoryDetailsGenre = CategoryDetailsGenre.replaceAll("\\]", "");
                                                CategoryDetailsGenre = CategoryDetailsGenre.replaceAll(",", " , ");
                                                CategoryDetailsGenre = CategoryDetailsGenre.replaceAll("\"", "");
                                            } else {
                                                CategoryDetailsGenre = "";
                                            }
                                        } else {
                                            CategoryDetailsGenre = "";
                                        }
                                        // has() is checked first and the conditions short-circuit,
                                        // so getString is called only for keys that exist.
                                        if (categoryDetailsOBJ.has("rating") && categoryDetailsOBJ.getString("rating") != null && !categoryDetailsOBJ.getString("rating").trim().isEmpty() && !categoryDetailsOBJ.getString("rating").trim().equals("null") && !categoryDetailsOBJ.getString("rating").trim().matches("")) {
                                            CategoryDetailsRating = categoryDetailsOBJ.getString("rating");
                                        } else {
                                            CategoryDetailsRating = "";
                                        }
                                        if (categoryDetailsOBJ.has("release_date") && categoryDetailsOBJ.getString("release_date") != null && !categoryDetailsOBJ.getString("release_date").trim().isEmpty() && !categoryDetailsOBJ.getString("release_date").trim().equals("null") && !categoryDetailsOBJ.getString("release_date").trim().matches("")) {
                                            CategoryDetailsReleaseYear = categoryDetailsOBJ.getString("release_date");
                                        } else {
                                            CategoryDetailsReleaseYear = "";
                                        }
                                        if (categoryDetailsOBJ.has("video_duration") && categoryDetailsOBJ.getString("video_duration") != null && !categoryDetailsOBJ.getString("video_duration").trim().isEmpty() && !categoryDetailsOBJ.getString("video_duration").trim().equals("null") && !categoryDetailsOBJ.getString("video_duration").trim().matches("")) {
                                            CategoryDetailsvideoduration = categoryDetailsOBJ.getString("video_duration");
                                        } else {
                                            CategoryDetailsvideoduration = "";
                                        }

                                    }
                                    else
                                    {
                                        // A non-200 detail code clears every display detail field;
                                        // CategoryContenttypeid is not touched here.
                                        CategoryDetailsName="";
                                        CategoryDetailsImage="";
                                        CategoryDetailsDescription="";
                                        CategoryDetailsGenre="";
                                        CategoryDetailsReleaseYear="";
                                        CategoryDetailsvideoduration="";
                                        CategoryDetailsRating="";
                                    }
                                }
                                else
                                {
                                    CategoryDetailsName="";
                                    CategoryDetailsImage="";
                                    CategoryDetailsDescription="";
                                    CategoryDetailsGenre="";
                                    CategoryDetailsReleaseYear="";
                                    CategoryDetailsvideoduration="";
                                    CategoryDetailsRating="";
                                }
                            }
                            else
                            {
                                CategoryDetailsName="";
                                CategoryDetailsImage="";
                                CategoryDetailsDescription="";
                                CategoryDetailsGenre="";
                                CategoryDetailsReleaseYear="";
                                CategoryDetailsvideoduration="";
                                CategoryDetailsRating="";
                            }
                            // Content types 1 to 4 keep the parsed details, and any other type is
                            // stored with empty detail fields. Rows whose details were cleared
                            // produce the same model either way, since all seven detail fields are
                            // already empty.
                            if(CategoryContenttypeid.equals("1") || CategoryContenttypeid.equals("4") || CategoryContenttypeid.equals("3") || CategoryContenttypeid.equals("2")){
                                singleItem.add(new CategoryItemModel(CategoryID,CategoryName,CategoryImageStr,CategoryPermalinkStr,CategoryDetailsName,CategoryDetailsImage,CategoryDetailsDescription,CategoryDetailsGenre,CategoryDetailsRating,CategoryDetailsReleaseYear,CategoryDetailsvideoduration));
                            }
                            else
                            {
                                singleItem.add(new CategoryItemModel(CategoryID,CategoryName,CategoryImageStr,CategoryPermalinkStr,"","","","","","",""));
                            }

                        } catch (Exception e) {
                            // Log exception
                            Log.d(TAG, "JSON Exception => " + e.toString());
                        }
                    }

                } else {
                    // A code other than 200 marks the response as failed; status keeps that code,
                    // so onPostExecute hides the loader.
                    responseStr = "0";
                }
            } catch (JSONException e) {
                // Log exception
                responseStr = "0";
                Log.d(TAG, "JSON Exception => " + e.toString());
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // Only a 200 list continues to RetrieveFeedTask. With an empty list
                // CategoryImageStr is still "", so the URL fails and is logged, but the empty row
                // and title are built anyway. Any other status just hides the loader, leaving no
                // row or title on screen.
                if (status == 200) {
                    new RetrieveFeedTask().execute(CategoryImageStr);
                } else {
                    mProgressBarHandler.hide();
                }
            } catch (Exception e) {
                // Log exception
                Log.d(TAG, "AsyncTask Exception => " + e.toString());
            }
        }

        /**
         * Runs on the main thread before doInBackground. The loader shown here is hidden by
         * RetrieveFeedTask, or by onPostExecute when no row is built.
         */
        protected void onPreExecute() {
            // Progress bar handler to show loader
            mProgressBarHandler = new ProgressBarHandler(mContext);
            mProgressBarHandler.show();

        }
    }
}
