/*
 * Shows a category's subcategories as stacked horizontal rows of content posters, loaded in small
 * batches. When the arguments say the parent has children, a background POST fetches the
 * subcategory list. One content request per subcategory then runs on a dedicated thread pool, and
 * each request starts the next from its onPostExecute until the batch ends. Every task shares the
 * fields counter, checkCounter and rowCounter, which tie each row to its subcategory index, its
 * place in the batch and its view id. The host calls updateRowData as focus moves down, and that
 * starts the next batch once loading is idle.
 */
package com.home.tvod.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.home.tvod.R;
import com.home.tvod.activity.CategoryListingNewUx;
import com.home.tvod.adaptor.SubCatAdapter;
import com.home.tvod.api.controller.DefaultOkHttpClient;
import com.home.tvod.model.GridItem;
import com.home.tvod.model.SubCategoryModel;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryFragment extends Fragment {
    public static final String TAG = "SubCategoryFragment";

    String parent_category_id;
    String parent_category_permalink;
    boolean parent_has_child;

    /**
     * Sizes for the content-loading pool below: 60 core threads, at most 80, with idle threads
     * ending after 10 seconds.
     */
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;

    LinearLayout parentView;
    TextView noDataTextView;
    NestedScrollView scrollView;

    LanguagePreference languagePreference = null;

    PreferenceManager preferenceManager = null;

    /**
     * Genre filter and sort order sent with each content request; onViewCreated replaces both with
     * the values from the arguments.
     */
    String filters = "";
    String sort_by = "";

    public SubCategoryFragment() {
    }

    /**
     * Lets the pool's core threads also end after the keep-alive time, so idle threads do not stay
     * for the life of the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);
        return inflater.inflate(R.layout.fragment_sub_cat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentView = view.findViewById(R.id.parentView);
        noDataTextView = view.findViewById(R.id.noDataTextView);
        scrollView = view.findViewById(R.id.scrollView);

        preferenceManager = PreferenceManager.getPreferenceManager(requireContext());
        languagePreference = new LanguagePreference(requireContext());
        noDataTextView.setText(languagePreference.getTextofLanguage("NOT_FOUND", "No content found"));

        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle. filters and sort_by are later trimmed, so both strings should be
        // present too; otherwise each content request fails inside its try and yields an empty
        // row.
        Bundle args = getArguments();

        parent_has_child = args.getBoolean("parent_has_child", false);
        parent_category_permalink = args.getString("parent_category_permalink");
        parent_category_id = args.getString("parent_category_id");
        filters = args.getString("filters");
        sort_by = args.getString("sort_by");

        Log.d(TAG, "parent_has_child => " + parent_has_child);
        Log.d(TAG, "parent_category => " + parent_category_id);
        Log.d(TAG, "filters => " + filters);
        Log.d(TAG, "sort_by => " + sort_by);

        // Without children nothing is requested, and the layout stays as inflated. A view made
        // again (back from the back stack) starts its rows from the first subcategory.
        if (parent_has_child) {
            counter = 0;
            checkCounter = 0;
            rowCounter = 0;
            // The subcategory list goes through execute, the default serial executor, while every
            // content request goes to threadPoolExecutor.
            asyncLoadSubcategoryListing = new AsyncLoadSubcategoryListing();
            asyncLoadSubcategoryListing.execute(parent_category_id);
        }
    }

    AsyncLoadSubcategoryListing asyncLoadSubcategoryListing = null;
    ArrayList<SubCategoryModel> subCategoryModels;

    /**
     * counter is the index in subCategoryModels of the subcategory whose content was last
     * requested. checkCounter counts requests in the current batch. rowCounter is the id given to
     * the next row view and its key in gridhashmap.
     */
    int counter = 0;
    int checkCounter = 0;
    int rowCounter = 0;
    /**
     * Field initializers run in textual order, so maximumPoolSize is already 80 here, and the
     * queue holds at most 80 waiting tasks.
     */
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maximumPoolSize);
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    /**
     * Maps each row's grid view id to the item list that row shows.
     */
    HashMap<Integer, ArrayList<GridItem>> gridhashmap = new HashMap<>();
    /**
     * isLoadCompleted is false while a content request is pending, which keeps updateRowData from
     * starting overlapping loads. hasContent records whether any row was ever added.
     */
    private boolean isLoadCompleted = false;
    private boolean hasContent = false;

    /**
     * A batch stops once checkCounter reaches 4, and updateRowData starts a new batch when focus
     * is within 3 rows of rowCounter.
     */
    static final int initialNumOfItems = 4;
    static final int reloadCounter = 3;

    // Loads the next subcategory row once focus comes close to the last loaded rows
    public void updateRowData(int focusedRowCounter) {
        if (!this.isLoadCompleted)
            return;

        // Example: with rowCounter 5, focus on row 2 gives 2 >= 5 - 3, so the next subcategory
        // loads; focus on row 1 does not. Nothing loads once counter is the last index.
        // checkCounter was reset to 0 when the previous batch ended, so this request plus the ones
        // chained from onPostExecute load up to four rows.
        if (focusedRowCounter >= (rowCounter - reloadCounter) && counter != (subCategoryModels.size() - 1))  {
            counter = counter + 1;
            checkCounter = checkCounter + 1;
            // Unlike the chained loads, rowCounter advances here whether or not the response has
            // items.
            rowCounter = rowCounter + 1;

            // A content request names its subcategory by the parent's permalink, the text
            // _subcategory_ and the subcategory's own permalink.
            String permalink = parent_category_permalink + "_subcategory_" + subCategoryModels.get(counter).getPermalink();
            asyncLoadContentListing = new AsyncLoadContentListing();
            asyncLoadContentListing.executeOnExecutor(threadPoolExecutor, permalink);
        }
    }

    /**
     * Fetches the subcategories of the category id given to execute and, on success, starts the
     * first content request. responseStr ends null on any failure, and onPostExecute reports that
     * with a toast.
     */
    private class AsyncLoadSubcategoryListing extends AsyncTask<String, Void, Void> {
        String responseStr;
        int status;

        String subCatID = "";
        String subCatPermalink = "";
        String subCatName = "";
        String subCatImageUrl = "";
        JSONArray subImageSize;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // The list is replaced before the request, so a rerun drops earlier subcategories.
            subCategoryModels = new ArrayList<>();
            String urlString = Util.rootUrl().trim() + "getSubCategoryList".trim();

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(urlString);
                httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                JSONObject jsonObject = null;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("authToken", Util.authTokenStr.trim()));
                nameValuePairs.add(new BasicNameValuePair("category_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("lang_code", preferenceManager.getLanguageidFromPref()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response;
                try {
                    response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    responseStr = EntityUtils.toString(entity);
                } catch (IOException e) {
                    responseStr = null;
                    e.printStackTrace();
                }

                jsonObject = new JSONObject(responseStr);
                Log.d(TAG, "AsyncLoadSubcategoryListing: => " + responseStr);
                // A code other than 200 clears responseStr, so the toast shows. A missing or
                // non-numeric code makes parseInt throw, and the outer catch also turns that into
                // null.
                status = Integer.parseInt(jsonObject.optString("code"));

                if (status == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("sub_category_list");
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            subCatID = obj.optString("subcategory_id", "");
                            subCatName = obj.optString("subcat_name", "");
                            subCatImageUrl = obj.optString("subcategory_img_url", "");
                            subCatPermalink = obj.optString("permalink", "");

                            // sub_img_size must hold the width and then the height as numeric
                            // strings. A missing array or bad value throws inside the per-item
                            // try, so only that subcategory is skipped.
                            subImageSize = obj.optJSONArray("sub_img_size");
                            int imgWidth = Integer.parseInt(subImageSize.getString(0));
                            int imgHeight = Integer.parseInt(subImageSize.getString(1));
                            subCategoryModels.add(new SubCategoryModel(subCatID, subCatName, subCatPermalink, subCatImageUrl,
                                    imgWidth, imgHeight));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    responseStr = null;
                }

            } catch (Exception e) {
                responseStr = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The fragment may have been detached while the request ran, and requireContext would
            // then throw.
            if (!isAdded())
                return;

            if (responseStr != null) {
                // A successful but empty list starts nothing, so neither the progress bar nor the
                // no-content text changes.
                if (subCategoryModels.size() > 0) {
                    String permalink = parent_category_permalink + "_subcategory_" + subCategoryModels.get(0).getPermalink();
                    asyncLoadContentListing = new AsyncLoadContentListing();
                    asyncLoadContentListing.executeOnExecutor(threadPoolExecutor, permalink);
                }
            } else {
                Toast.makeText(requireContext(), "Error in fetching data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    AsyncLoadContentListing asyncLoadContentListing = null;
    ArrayList<GridItem> itemData;

    /**
     * Builds the same content query as AsyncLoadContentListing, but as URL query parameters on a
     * GET sent through the shared OkHttp client. The callback runs on an OkHttp thread, and
     * handleContentListingData moves the view work to the UI thread.
     */
    private void loadContentListing(String permalink){
        isLoadCompleted = false;
        HttpUrl.Builder urlBuilder =
                HttpUrl.parse(Util.rootUrl().trim() + "getContentList".trim()).newBuilder();

        urlBuilder.addQueryParameter("authToken", Util.authTokenStr.trim());
        urlBuilder.addQueryParameter("permalink", permalink);
        urlBuilder.addQueryParameter("limit", "200");
        urlBuilder.addQueryParameter("genre", filters.trim());
        urlBuilder.addQueryParameter("orderby", sort_by.trim());
        urlBuilder.addQueryParameter("lang_code", preferenceManager.getLanguageidFromPref());
        urlBuilder.addQueryParameter("country", preferenceManager.getCountryCodeFromPref());

        Request request = new Request.Builder()
                .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                .url(urlBuilder.build().toString())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("HTTP Error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response outside the 2xx range throws from the callback, so nothing is parsed
                // and the row chain does not continue.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                if (response.body() != null){
                    handleContentListingData(response.body().string());
                }
            }
        });
    }

    /**
     * Parses a getContentList body into a new itemData list, keeping only items whose
     * content_types_id is 1 to 4. It then hands item_count to addSubCategoriesToViews on the UI
     * thread. A status other than 200 ends here without touching the views.
     */
    private void handleContentListingData(String responseStr){
        itemData = new ArrayList<>();
        try {
            int status;
            final int item_count;
            String tvimage = "";
            String name = "";
            String moviePermalinkStr = "";
            String contentTypeIdStr = "";
            String CategoryID = "";
            JSONObject jsonObject = new JSONObject(responseStr);
            status = Integer.parseInt(jsonObject.optString("status"));
            // item_count defaults to 0 when absent, and it alone decides whether rowCounter
            // advances, however many items pass the type filter.
            item_count = Integer.parseInt(jsonObject.optString("item_count", "0"));
            if (status == 200) {

                JSONArray jsonArray = jsonObject.getJSONArray("movieList");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    contentTypeIdStr = obj.optString("content_types_id").trim();
                    if (contentTypeIdStr.equals("1") || contentTypeIdStr.equals("2") || contentTypeIdStr.equals("3") || contentTypeIdStr.equals("4")) {

                        tvimage = obj.optString("posterForTv");
                        name = obj.optString("name");
                        moviePermalinkStr = obj.optString("permalink");
                        contentTypeIdStr = obj.optString("content_types_id");
                        CategoryID = obj.getString("category_id");


                        itemData.add(new GridItem(tvimage, moviePermalinkStr, name, contentTypeIdStr));
                    }
                }

                // This check runs on the network thread before requireActivity, which throws when
                // the fragment is detached.
                if (!isAdded())
                    return;

                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addSubCategoriesToViews(item_count);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same steps as AsyncLoadContentListing.onPostExecute: it adds the row, then either
     * chains the next subcategory or ends the batch.
     */
    private void addSubCategoriesToViews(int itemCount) {

        if (itemData.size() > 0) {
            addView(itemData);
            hasContent = true;
        }

        if (counter >= 0 && checkCounter < initialNumOfItems && counter < (subCategoryModels.size() - 1)) {

            counter = counter + 1;
            checkCounter = checkCounter + 1;

            if (itemCount != 0) {
                rowCounter++;
            }

            showHideProgressBar(true);

            String permalink = parent_category_permalink + "_subcategory_" +
                    subCategoryModels.get(counter).getPermalink();
            asyncLoadContentListing = new AsyncLoadContentListing();
            asyncLoadContentListing.executeOnExecutor(threadPoolExecutor, permalink);
        } else {
            showHideProgressBar(false);
            checkCounter = 0;
            isLoadCompleted = true;
            if (!hasContent) {
                noDataTextView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the content of one subcategory, named by the permalink passed to executeOnExecutor,
     * adds it as a row, and then either chains the next request or ends the batch. It replaces the
     * shared itemData field, which onPostExecute reads. A chain never has two requests pending,
     * because each next request starts from onPostExecute and updateRowData waits for
     * isLoadCompleted.
     */
    private class AsyncLoadContentListing extends AsyncTask<String, Void, Void> {
        String tvimage = "";
        String name = "";
        String moviePermalinkStr = "";
        String contentTypeIdStr = "";
        String CategoryID = "";

        int status;
        String responseStr;

        int item_count = 0;

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the request, so updateRowData cannot start a second load
            // in the meantime.
            isLoadCompleted = false;
        }

        @Override
        protected Void doInBackground(String... params) {
            itemData = new ArrayList<>();
            String urlString = Util.rootUrl().trim() + "getContentList".trim();
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(urlString);
                httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                JSONObject jsonObject = null;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("authToken", Util.authTokenStr.trim()));
                nameValuePairs.add(new BasicNameValuePair("permalink", params[0]));
                // Up to 200 items are requested per subcategory.
                nameValuePairs.add(new BasicNameValuePair("limit", "200"));
                nameValuePairs.add(new BasicNameValuePair("genre", filters.trim()));
                nameValuePairs.add(new BasicNameValuePair("orderby", sort_by.trim()));
                nameValuePairs.add(new BasicNameValuePair("lang_code", preferenceManager.getLanguageidFromPref()));
                nameValuePairs.add(new BasicNameValuePair("country", preferenceManager.getCountryCodeFromPref()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                Log.d("URLs", nameValuePairs.toString());

                HttpResponse response;
                BufferedReader reader = null;
                try {
                    response = httpclient.execute(httppost);
                    reader = new BufferedReader(
                            new InputStreamReader(response.getEntity().getContent()));
                    StringBuffer result = new StringBuffer("");
                    String line = "";
                    // Lines are joined again with the platform separator, which JSON parsing
                    // ignores.
                    String NL = System.getProperty("line.separator");
                    while ((line = reader.readLine()) != null) {
                        result.append(line + NL);
                    }
                    responseStr = result.toString();
                } catch (IOException e) {
                    // On an IOException responseStr stays null and status keeps its default 0, so
                    // the parse below is skipped and the row stays empty.
                    responseStr = null;
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Releases the client's connections whether or not reading succeeded.
                    httpclient.getConnectionManager().shutdown();
                }

                if (responseStr != null) {
                    Log.d(TAG, "responseStr: =>" + responseStr);
                    jsonObject = new JSONObject(responseStr);
                    status = Integer.parseInt(jsonObject.optString("status"));
                    item_count = Integer.parseInt(jsonObject.optString("item_count", "0"));
                }

                if (status == 200) {

                    JSONArray jsonArray = jsonObject.getJSONArray("movieList");
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            contentTypeIdStr = obj.optString("content_types_id").trim();
                            // Only content types 1 to 4 become grid items; others are dropped. A
                            // bad entry throws inside the per-item try, and only that entry is
                            // lost.
                            if (contentTypeIdStr.equals("1") || contentTypeIdStr.equals("2") || contentTypeIdStr.equals("3") || contentTypeIdStr.equals("4")) {

                                tvimage = obj.optString("posterForTv");
                                name = obj.optString("name");
                                moviePermalinkStr = obj.optString("permalink");
                                contentTypeIdStr = obj.optString("content_types_id");
                                CategoryID = obj.getString("category_id");

                                itemData.add(new GridItem(tvimage, moviePermalinkStr, name, contentTypeIdStr));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isAdded())
                return;

            // An empty result adds no view, but the batch still goes on to the next subcategory.
            if (itemData.size() > 0) {
                addView(itemData);
                hasContent = true;
            }

            // Example with six subcategories: the first batch requests indexes 0 to 4, as
            // checkCounter goes 0, 1, 2, 3, 4 and stops at 4, and index 5 waits for updateRowData.
            // With three subcategories the batch stops after index 2, because counter < 2 fails.
            if (counter >= 0 && checkCounter < initialNumOfItems && counter < (subCategoryModels.size() - 1)) {

                counter = counter + 1;
                checkCounter = checkCounter + 1;
                // rowCounter advances only when the response reported items, so a subcategory with
                // an item_count of 0 does not use up a row id.
                if (item_count != 0) {
                    rowCounter = rowCounter + 1;
                }

                showHideProgressBar(true);

                String permalink = parent_category_permalink + "_subcategory_" +
                        subCategoryModels.get(counter).getPermalink();
                asyncLoadContentListing = new AsyncLoadContentListing();
                asyncLoadContentListing.executeOnExecutor(threadPoolExecutor, permalink);
            } else {
                showHideProgressBar(false);
                // Resetting checkCounter lets the next updateRowData call start a new batch of up
                // to four requests.
                checkCounter = 0;
                isLoadCompleted = true;
                // The no-content text replaces the scroll view only if no row has been added so
                // far.
                if (!hasContent) {
                    noDataTextView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates one row titled with the subcategory at index counter and appends it to parentView.
     * rowCounter becomes the grid's view id, its gridhashmap key and the row number given to
     * SubCatAdapter. Callers run this before advancing counter and rowCounter, so both still refer
     * to the row just loaded.
     */
    private void addView(ArrayList<GridItem> itemData) {

        HorizontalGridView gridView;
        View contentView;
        TextView titleTextView;

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // A layout preference of 1 selects the TV row and item layouts.
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            contentView = inflater.inflate(R.layout.sub_category_row_tv, null);
        } else {
            contentView = inflater.inflate(R.layout.sub_category_row, null);
        }

        gridView = contentView.findViewById(R.id.gridView);
        titleTextView = contentView.findViewById(R.id.txtTitle);

        gridView.setId(rowCounter);
        gridhashmap.put(gridView.getId(), itemData);

        //set width
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // When titles sit below the posters, the row height is set from a poster height in dp, a
        // title height in sp and extra pixels. Otherwise the height from the row layout stays.
        if (requireContext().getResources().getBoolean(R.bool.titleOverlayBelowPoster)) {
            if (preferenceManager.getTvlayoutFromPref() == 1) {
                layoutParams.height = Util.convertDpToPixel(requireContext(), 107) + Util.convertSpToPx(requireContext(), 28) + 32;
            } else {
                layoutParams.height = Util.convertDpToPixel(requireContext(), 141) + Util.convertSpToPx(requireContext(), 36) + 20;
            }
        }

        gridView.setLayoutParams(layoutParams);

        titleTextView.setText(subCategoryModels.get(counter).getSubcategoryName());
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            gridView.setAdapter(new SubCatAdapter(requireActivity(), R.layout.item_grid_category_layout_tv, itemData, rowCounter));
            parentView.addView(contentView);
        } else {
            gridView.setAdapter(new SubCatAdapter(requireActivity(), R.layout.item_grid_category_layout, itemData, rowCounter));
            parentView.addView(contentView);
        }

        // associate OnChildViewHolderSelectedListener
        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
            }
        });

        // The row whose id is 0 requests focus when it is added.
        if (rowCounter == 0) {
            gridView.requestFocus();
        }
    }

    /**
     * The host activity shows the progress bar, and only when it is a CategoryListingNewUx and the
     * fragment is attached.
     */
    private void showHideProgressBar(boolean isShow) {
        if (isAdded()) {
            if (requireActivity() instanceof CategoryListingNewUx) {
                ((CategoryListingNewUx) requireActivity()).showHideProgressBar(isShow);
            }
        }
    }

    /**
     * Shared client from DefaultOkHttpClient; only loadContentListing uses it.
     */
    OkHttpClient client = DefaultOkHttpClient.getOkHttpClient();
}
