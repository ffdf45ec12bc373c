/*
 * Shows the signed-in user's favourites in a four-column grid, under a top bar of localized links
 * to other screens. onCreate starts AsyncViewFavourite, which posts to the ViewFavourite endpoint
 * only to read item_count into itemscount. Its onPostExecute then starts AsyncGetFavorites, which
 * posts again with that count as the limit header, parses movieList into FavoriteItem entries in
 * itemData, and on the UI thread either builds the grid or shows the no-data text. The two tasks
 * share videoPDialog, itemData and itemscount, so the second is only started once the first has
 * finished. Grid listeners keep gridSelectedPosn and overrideDPadAction up to date, and
 * dispatchKeyEvent reads them to move the selection across row edges itself.
 */
package com.home.tvod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.adaptor.FavoAdapter;
import com.home.tvod.model.FavoriteItem;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListing extends AppCompatActivity {
    private static final String TAG = "FavoriteListing";
    Toolbar mActionBarToolbar;
    GridView chGrid;
    /**
     * Replaced with a fresh list in AsyncGetFavorites.onPreExecute and filled on the background
     * thread. The adapter and the click listener then read it by grid position, so its order must
     * match the grid.
     */
    ArrayList<FavoriteItem> itemData = new ArrayList<>();
    /**
     * Written by AsyncViewFavourite from item_count and sent as the limit header of the second
     * request. It stays null if the first request got no response, or becomes "0" if that response
     * could not be parsed.
     */
    String itemscount;
    /**
     * Last position reported by onItemSelected. dispatchKeyEvent moves the selection one step from
     * here.
     */
    int gridSelectedPosn;
    /**
     * True while the grid has focus or its selected cell is the first or last of a row.
     * dispatchKeyEvent then handles left/right itself instead of letting GridView move focus out
     * of the grid.
     */
    boolean overrideDPadAction;
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    LinearLayout linearLayout;
    AsyncViewFavourite asyncViewFavourite;
    AsyncGetFavorites asyncGetFavorites;
    Context mContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    TextView TITLE, noDataTextView;
    TextView home, category, favorite,watchhistory,mylibrary,accounts,search;
    ImageView overlay;

    View vertical_line1,vertical_line2,vertical_line3,vertical_line4,vertical_line5;

    /**
     * Progress indicator shared by both tasks and onPause. Whoever hides it also sets it to null,
     * so a later hide check finds nothing and each task creates its own.
     */
    ProgressBarHandler videoPDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_listing);

        mContext = FavoriteListing.this;

        mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);

        languagePreference = new LanguagePreference(getApplicationContext());
        preferenceManager = PreferenceManager.getPreferenceManager(this);
        TITLE = findViewById(R.id.TITLE);
        linearLayout = findViewById(R.id.parentview);
        noDataTextView = findViewById(R.id.noDataTextView);
        overlay = findViewById(R.id.overlay_view);
        Glide.with(this).load(R.drawable.background_color).into(overlay);

        home = findViewById(R.id.home);
        category = findViewById(R.id.category);
        watchhistory = findViewById(R.id.watchhistory);
        favorite = findViewById(R.id.favorite);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        search = findViewById(R.id.search);

        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);

        // Each label comes from LanguagePreference by key, with the English text as the fallback
        // when no translation is stored.
        noDataTextView.setText(languagePreference.getTextofLanguage("NOT_FOUND", "No content found"));
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), noDataTextView);
        TITLE.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), TITLE);

        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER", "Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY", "My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));

        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), home);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), search);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), mylibrary);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), category);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), favorite);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), accounts);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), watchhistory);

        // onResume relaunches this screen whenever this flag reads 0. Setting it to 1 here keeps
        // the first onResume after creation from doing so.
        Util.isfavorite = 1;

        // Only the layout preference value 0 gets these larger text sizes. Any other value keeps
        // the sizes from the layout XML.
        if(preferenceManager.getTvlayoutFromPref()==0) {
            home.setTextSize(21);
            category.setTextSize(21);
            favorite.setTextSize(21);
            mylibrary.setTextSize(21);
            watchhistory.setTextSize(21);
            accounts.setTextSize(21);
            search.setTextSize(21);
            TITLE.setTextSize(25);
        }

        // Focus starts on the current screen's own tab while the list loads. The grid takes focus
        // later, once AsyncGetFavorites has built it.
        favorite.requestFocus();
        // Starts the two-request chain. AsyncGetFavorites is only launched from this task's
        // onPostExecute, because it needs itemscount.
        asyncViewFavourite = new AsyncViewFavourite();
        asyncViewFavourite.execute();


        // Home is the only link that also finishes this screen. The other links leave it on the
        // back stack.
        home.setOnClickListener(view -> {
            navigateToActivity(MainActivity.class);
            finish();
        });
        search.setOnClickListener(view -> {
            navigateToActivity(SearchActivity.class);
        });
        category.setOnClickListener(view -> {
            navigateToActivity(CategoryListingNewUx.class);
        });
        // Reopens this same screen when the favourites feature preference is 1. Any other value
        // only shows a toast.
        favorite.setOnClickListener(view -> {
            if(preferenceManager.getfavoriteFeatureFromPref()==1) {
                navigateToActivity(FavoriteListing.class);
            }else {
                Util.showToastMessage(mContext,languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED", "Add to favourite is not enable"));
            }
        });
        watchhistory.setOnClickListener(view -> {
            navigateToActivity(WatchhistoryListing.class);
        });
        mylibrary.setOnClickListener(view -> {
            navigateToActivity(MylibraryListing.class);
        });
        accounts.setOnClickListener(view -> {
            navigateToActivity(ProfileSettingsActivity.class);
        });

    }

    /**
     * Starts the given screen from the application context, with its transition animation turned
     * off.
     */
    private void navigateToActivity(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoPDialog != null && videoPDialog.isShowing()) {
            videoPDialog.hide();
            videoPDialog = null;
        }
    }

    @Override
    protected void onResume() {

        mylibrary.setVisibility(Util.setMyLibraryVisibility(mContext));
        vertical_line5.setVisibility(Util.setMyLibraryVisibility(mContext));

        favorite.setVisibility(Util.setFavoriteVisibility(mContext));
        vertical_line3.setVisibility(Util.setFavoriteVisibility(mContext));

        watchhistory.setVisibility(Util.setWatchHistoryVisibility(mContext));
        vertical_line4.setVisibility(Util.setWatchHistoryVisibility(mContext));

        accounts.setVisibility(Util.setProfileVisibility(mContext));
        vertical_line2.setVisibility(Util.setProfileVisibility(mContext));

        if (Util.isfavorite == 0) {

            Intent myIntent = new Intent(this, FavoriteListing.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(myIntent);
            finish();

        }

        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            boolean isrtl = getResources().getBoolean(R.bool.isRtl);
            if (overrideDPadAction) {

                // && binds tighter than ||, so this reads as (right and not RTL) or (left and
                // RTL). The next branch mirrors it for the opposite direction.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && !isrtl) || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && isrtl) {

                    // At the last item the key is still consumed but nothing moves.
                    if (gridSelectedPosn != itemData.size() - 1) {

                        chGrid.setSelection(gridSelectedPosn + 1);
                        chGrid.requestFocus();
                    }

                    return true;

                } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !isrtl) || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && isrtl) {

                    if (gridSelectedPosn != 0) {

                        chGrid.setSelection(gridSelectedPosn - 1);
                        chGrid.requestFocus();
                    }

                    return true;
                }

                return super.dispatchKeyEvent(event);
            } else {
                overrideDPadAction = false;
                return super.dispatchKeyEvent(event);
            }
        } else {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return super.dispatchKeyEvent(event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return super.dispatchKeyEvent(event);
            }
            return true;
        }
    }

    /**
     * Second request: fetches up to itemscount favourites and turns each movieList entry into a
     * FavoriteItem. The four per-item fields are reassigned, either to a value or to "", on every
     * loop pass, so no value carries over from the previous entry.
     */
    private class AsyncGetFavorites extends AsyncTask<Void, Void, Void> {
        String responseStr, loggedInIdStr;
        int status;
        String tvimage = "", name = "", moviePermalinkStr = getResources().getString(R.string.no_data_str),
                contentTypeIdStr = getResources().getString(R.string.no_data_str);
        @Override
        protected void onPreExecute() {

            // A new list is assigned before the request, so items from an earlier run are never
            // mixed into this one.
            itemData = new ArrayList<>();
            itemData.clear();

            videoPDialog = new ProgressBarHandler(FavoriteListing.this);
            videoPDialog.show();

        }
        @Override
        protected Void doInBackground(Void... params) {
            // Same endpoint as AsyncViewFavourite. This call adds the limit and lang_code headers
            // and reads the item list.
            String url = Util.rootUrl().trim() + "ViewFavourite".trim();
            if (preferenceManager != null)
                loggedInIdStr = preferenceManager.getUseridFromPref();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("user_id", loggedInIdStr.trim());
                post.addHeader("limit", itemscount);
                post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                BufferedReader rd = null;
                try {
                    HttpResponse response = client.execute(post);
                    rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuffer result = new StringBuffer("");
                    String line = "";
                    String lineSeperator = System.getProperty("line.separator");
                    while ((line = rd.readLine()) != null) {
                        result.append(line + lineSeperator);
                    }
                    rd.close();
                    responseStr = result.toString();
                } catch (ConnectTimeoutException e) {
                    // Failed or timed-out requests leave "0" as the body. JSONObject rejects "0"
                    // as an object, the outer JSONException handler logs it, and itemData stays
                    // empty, so the no-data text is shown. ConnectTimeoutException is a kind of
                    // IOException, so it has to be caught first to get its own log line.
                    responseStr = "0";
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    responseStr = "0";
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                } finally {
                    try {
                        if (rd != null) rd.close();
                    } catch (IOException e) {
                        Log.d(TAG, "IO Exception =>\n" + e.toString());
                    }
                    // The connection manager is shut down after each request, so a client is never
                    // reused across calls.
                    client.getConnectionManager().shutdown();
                }
                JSONObject jsonObject = null;
                if (responseStr != null) {

                    jsonObject = new JSONObject(responseStr);
                    status = jsonObject.optInt("status", 0);
                    jsonObject.optString("item_count");

                }
                // Anything but status 200, including a missing status (read as 0), returns with an
                // empty list.
                if (status != 200) {

                    return null;
                } else {
                    // A missing movieList throws here and is caught by the outer handler, which
                    // leaves the list empty.
                    JSONArray jsonarray = jsonObject.getJSONArray("movieList");
                    for (int i = 0; i < jsonarray.length(); i++) {

                        // Each entry has its own try, so one malformed entry is logged and skipped
                        // while the others are still added.
                        try {
                            jsonObject = jsonarray.getJSONObject(i);
                            // A field is used only when it is present, not blank, and not the
                            // literal text "null", which org.json's getString returns for a JSON
                            // null. Anything else becomes "".
                            if (jsonObject.has("posterForTv") && jsonObject.getString("posterForTv") != null && !jsonObject.getString("posterForTv").trim().isEmpty() && !jsonObject.getString("posterForTv").trim().equals("null") && !jsonObject.getString("posterForTv").trim().matches("")) {
                                tvimage = jsonObject.getString("posterForTv");
                            } else {

                                tvimage = "";
                            }

                            if (jsonObject.has("permalink") && jsonObject.getString("permalink") != null && !jsonObject.getString("permalink").trim().isEmpty() && !jsonObject.getString("permalink").trim().equals("null") && !jsonObject.getString("permalink").trim().matches("")) {
                                moviePermalinkStr = jsonObject.getString("permalink");
                            } else {
                                moviePermalinkStr = "";

                            }

                            if (jsonObject.has("name") && jsonObject.getString("name") != null && !jsonObject.getString("name").trim().isEmpty() && !jsonObject.getString("name").trim().equals("null") && !jsonObject.getString("name").trim().matches("")) {
                                name = jsonObject.getString("name");
                            } else {
                                name = "";

                            }

                            if (jsonObject.has("content_types_id") && jsonObject.getString("content_types_id") != null && !jsonObject.getString("content_types_id").trim().isEmpty() && !jsonObject.getString("content_types_id").trim().equals("null") && !jsonObject.getString("content_types_id").trim().matches("")) {
                                contentTypeIdStr = jsonObject.getString("content_types_id");
                            } else {
                                contentTypeIdStr = "";

                            }

                            // Items are added in response order, which becomes grid order.
                            itemData.add(new FavoriteItem(tvimage,name,moviePermalinkStr,contentTypeIdStr));

                        } catch (JSONException e) {
                            Log.d(TAG, "JSONException =>\n" + e.toString());
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "JSONException =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (videoPDialog != null && videoPDialog.isShowing()) {
                videoPDialog.hide();
                videoPDialog = null;
            }


            if (itemData.size() > 0) {
                favorite.requestFocus();
                LayoutInflater inflater = LayoutInflater.from(FavoriteListing.this);
                // The listing_row layout is inflated without a parent. Its GridView is widened to
                // fill the width, set to four stretched columns, and then the whole row is added
                // to the parent layout.
                View viewChild = inflater.inflate(R.layout.listing_row, null);
                chGrid = viewChild.findViewById(R.id.imagesGridView);
                ViewGroup.LayoutParams layoutParams = chGrid.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                chGrid.setLayoutParams(layoutParams);

                chGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                chGrid.setGravity(Gravity.CENTER_HORIZONTAL);
                chGrid.setNumColumns(4);
                FavoAdapter favoAdapter;
                int layout;
                // Layout preference 1 chooses the TV cell layout for the adapter; any other value
                // uses the default cell.
                if(preferenceManager.getTvlayoutFromPref()==1){
                    layout=R.layout.viewalllisting_layout_tv;
                }
                else {
                    layout=R.layout.viewalllisting_layout;
                }
                favoAdapter = new FavoAdapter(FavoriteListing.this,layout,itemData);
                chGrid.setAdapter(favoAdapter);
                linearLayout.addView(viewChild);

                chGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        gridSelectedPosn = position;

                        int nextPosn = position + 1;
                        int colNo = chGrid.getNumColumns();

                        // Edge cells of a row hand D-pad left/right to dispatchKeyEvent
                        if (nextPosn % colNo == 0 || nextPosn == parent.getCount() || position % colNo == 0 || position == 0) {
                            overrideDPadAction = true;
                        } else {
                            overrideDPadAction = false;
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        overrideDPadAction = false;
                    }
                });

                chGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        FavoriteItem obj_itemDetails = itemData.get(pos);
                        String permalink = obj_itemDetails.getPermalink();
                        String contenttype = obj_itemDetails.getContentTypeIdStr();
                        if (contenttype.trim().equalsIgnoreCase("1") || contenttype.trim().equalsIgnoreCase("2") || contenttype.trim().equalsIgnoreCase("4")) {
                            Intent intent_singlepart = new Intent(FavoriteListing.this, SinglepartActivity.class);
                            intent_singlepart.putExtra("permalink", permalink);
                            intent_singlepart.putExtra("flow_from", "flow_from_favorites");
                            intent_singlepart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent_singlepart);
                        } else if (contenttype.trim().equalsIgnoreCase("3")) {
                            Intent intent_multipart = new Intent(FavoriteListing.this, MultipartActivity.class);
                            intent_multipart.putExtra("permalink", permalink);
                            intent_multipart.putExtra("flow_from", "flow_from_favorites");
                            intent_multipart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent_multipart);
                        }

                    }
                });

                chGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Log.d("TAG", "Is Focused => " + hasFocus);
                        overrideDPadAction = hasFocus;

                    }
                });
                // Focus moves from the favourite tab into the grid once it is attached.
                chGrid.requestFocus();
            } else {
                // Shown when the list is empty for any reason: an empty movieList, a status other
                // than 200, a failed request or a parse error.
                noDataTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First request: sends only the auth token and user id and reads item_count from the reply. It
     * creates no items itself; it only prepares itemscount for AsyncGetFavorites.
     */
    private class AsyncViewFavourite extends AsyncTask<Void, Void, Void> {
        String responseStr, loggedInIdStr;
        int status;
        /**
         * No part of this task reads or writes movieImageStr.
         */
        String movieImageStr = getResources().getString(R.string.no_data_str);

        @Override
        protected void onPreExecute() {
            videoPDialog = new ProgressBarHandler(FavoriteListing.this);
            videoPDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Util.rootUrl().trim() + "ViewFavourite".trim();
            // Unlike AsyncGetFavorites, this task calls preferenceManager with no null check.
            loggedInIdStr = preferenceManager.getUseridFromPref();

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            post.addHeader("authToken", Util.authTokenStr.trim());
            post.addHeader("user_id", loggedInIdStr.trim());

            BufferedReader rd = null;
            try {
                HttpResponse response = client.execute(post);
                rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuffer result = new StringBuffer("");
                String line = "";
                String lineSeperator = System.getProperty("line.separator");
                while ((line = rd.readLine()) != null) {
                    result.append(line + lineSeperator);
                }
                rd.close();

                responseStr = result.toString();

            } catch (IOException e) {
                Log.d(TAG, "IO Exception =>\n" + e.toString());
            } finally {
                try {
                    if (rd != null) rd.close();
                } catch (IOException e) {
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }
                client.getConnectionManager().shutdown();
            }

            try {
                if (responseStr != null) {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    status = jsonObject.optInt("status", 0);
                    itemscount = jsonObject.optString("item_count");
                }

            } catch (JSONException e) {
                // An unparseable reply sets the limit to "0" for the second request.
                itemscount = "0";
                Log.d(TAG, "JSONException =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (videoPDialog != null && videoPDialog.isShowing()) {
                videoPDialog.hide();
                videoPDialog = null;
            }


            asyncGetFavorites = new AsyncGetFavorites();
            asyncGetFavorites.execute();

        }
    }
}
