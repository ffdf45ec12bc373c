/*
 * Subclasses fill five hooks, and the base class drives the rest of the screen from them. onCreate
 * sets the title from listingTitle and starts AsyncGetContent. That task posts to the root URL
 * plus listingPath with the subclass's headers, and reads statusField and listField from the JSON
 * answer into itemData. onPostExecute then builds a four-column grid over itemData, or shows the
 * no-content text. The activity and the task share itemData and videoPDialog, and onPause may hide
 * the spinner before the task ends.
 */
package com.home.tvod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.adaptor.FavoAdapter;
import com.home.tvod.model.FavoriteItem;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of titles in a grid, each opening its details: the base of ViewallListing, CastAndCrewActivity,
 * WatchhistoryListing and MylibraryListing, which name the title, the request and the answer's list.
 */
public abstract class ContentListingActivity extends AppCompatActivity {
    private static final String TAG = "ContentListingActivity";
    GridView chGrid;
    /**
     * The task replaces this list on the UI thread, fills it on the background thread, and the
     * grid and its clicks read it afterwards. A click's position indexes this same list.
     */
    ArrayList<FavoriteItem> itemData = new ArrayList<>();
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    LinearLayout linearLayout;
    TextView TITLE, noDataTextView;
    /**
     * Both onPause and onPostExecute hide the spinner and set this to null, so each of them checks
     * for null first.
     */
    ProgressBarHandler videoPDialog;

    /** The screen's title. */
    abstract String listingTitle();

    /** The request's path, after Util.rootUrl(). */
    abstract String listingPath();

    /** The request's headers besides authToken and lang_code. */
    abstract void addListingHeaders(HttpPost post);

    /** The answer's field that holds 200 on success ("code" or "status"). */
    abstract String statusField();

    /** The answer's array of titles. */
    abstract String listField();

    @Override
    protected void attachBaseContext(Context base) {
        // Every screen passes its base context through LocaleLanguageHelper.onAttach before the
        // activity uses it.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_listing);

        languagePreference = new LanguagePreference(getApplicationContext());
        preferenceManager = PreferenceManager.getPreferenceManager(this);
        TITLE = findViewById(R.id.TITLE);
        linearLayout = findViewById(R.id.parentview);
        noDataTextView = findViewById(R.id.noDataTextView);

        // listingTitle runs only after languagePreference and preferenceManager are set, because
        // subclasses read them; MylibraryListing takes its title from languagePreference.
        TITLE.setText(listingTitle());
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), TITLE);
        noDataTextView.setText(languagePreference.getTextofLanguage("NOT_FOUND", "No content found"));
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), noDataTextView);

        // The fetch starts on every onCreate, so a recreated activity loads the list again.
        new AsyncGetContent().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPDialog != null && videoPDialog.isShowing()) {
            videoPDialog.hide();
            videoPDialog = null;
        }
    }

    /**
     * Fetches the titles and builds the grid from them.
     */
    private class AsyncGetContent extends AsyncTask<Void, Void, Void> {
        String responseStr;
        int status;

        @Override
        protected void onPreExecute() {
            // A fresh list for each run, so titles from a previous run never carry over.
            itemData = new ArrayList<>();
            videoPDialog = new ProgressBarHandler(ContentListingActivity.this);
            videoPDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Plain concatenation: a root of R/ and the path getCastDetails give R/getCastDetails.
            String url = Util.rootUrl().trim() + listingPath();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                // Subclass headers go after authToken and before lang_code; for example,
                // CastAndCrewActivity adds permalink and MylibraryListing adds user_id.
                addListingHeaders(post);
                post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                HttpResponse response = client.execute(post);
                responseStr = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject = new JSONObject(responseStr);
                // A missing or non-numeric status field reads as 0, which counts as a failure.
                status = jsonObject.optInt(statusField(), 0);
                // Any other status than 200 leaves the list empty, which shows the no-content text.
                if (status == 200) {
                    // A missing listField array throws JSONException. A bad entry further on
                    // throws too, but the titles already added stay in the list and are shown.
                    JSONArray jsonarray = jsonObject.getJSONArray(listField());
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject item = jsonarray.getJSONObject(i);
                        // optString gives an empty string for a missing field, so each
                        // FavoriteItem gets empty strings, never null.
                        itemData.add(new FavoriteItem(item.optString("posterForTv"), item.optString("name"),
                                item.optString("permalink"), item.optString("content_types_id")));
                    }
                }
            } catch (IOException e) {
                // Failures are only logged; onPostExecute then shows whatever list there is, and
                // an empty one shows the no-content text.
                Log.d(TAG, "IO Exception =>\n" + e.toString());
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
                // Inflated without a parent; the grid's own layout params come from its parent
                // inside listing_row, so they can be changed here.
                View viewChild = LayoutInflater.from(ContentListingActivity.this).inflate(R.layout.listing_row, null);
                chGrid = viewChild.findViewById(R.id.imagesGridView);
                ViewGroup.LayoutParams layoutParams = chGrid.getLayoutParams();
                // Full width with stretched columns, so the four columns share the screen width
                // equally.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                chGrid.setLayoutParams(layoutParams);
                chGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                chGrid.setGravity(Gravity.CENTER_HORIZONTAL);
                chGrid.setNumColumns(4);
                int layout;
                // Layout mode 1 uses the TV cell layout for each grid item.
                if (preferenceManager.getTvlayoutFromPref() == 1) {
                    layout = R.layout.viewalllisting_layout_tv;
                } else {
                    layout = R.layout.viewalllisting_layout;
                }
                // The adapter gets the same itemData list, so grid positions match list indexes in
                // the click handler.
                chGrid.setAdapter(new FavoAdapter(ContentListingActivity.this, layout, itemData));
                linearLayout.addView(viewChild);

                chGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        FavoriteItem item = itemData.get(pos);
                        // Trimmed so that a content type such as " 3" still matches.
                        String contenttype = item.getContentTypeIdStr().trim();
                        // Content types 1, 2 and 4 open SinglepartActivity, and 3 opens
                        // MultipartActivity. Any other value does nothing.
                        Intent intent;
                        if (contenttype.equals("1") || contenttype.equals("2") || contenttype.equals("4")) {
                            intent = new Intent(ContentListingActivity.this, SinglepartActivity.class);
                        } else if (contenttype.equals("3")) {
                            intent = new Intent(ContentListingActivity.this, MultipartActivity.class);
                        } else {
                            return;
                        }
                        // Only the permalink is passed on, so the details screen must load
                        // everything else itself.
                        intent.putExtra("permalink", item.getPermalink());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                });
                // Focus moves to the grid so that D-pad navigation starts there.
                chGrid.requestFocus();
            } else {
                // Shown both for a genuinely empty list and for any failed request.
                noDataTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
