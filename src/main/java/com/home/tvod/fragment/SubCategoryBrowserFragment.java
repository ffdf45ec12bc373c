/*
 * Shows the subcategories of one parent category as horizontal rows on a TV browse screen and
 * fills each row with that subcategory's content. Once the activity exists, a background task
 * posts the parent id to the subcategory endpoint. Content requests then run one after another,
 * each started when the previous one completes. Their rows are collected in a list and added to
 * the screen in batches. Counter fields shared by the tasks and the selection listener track which
 * subcategory comes next, how many loads the current batch holds and where the batch goes.
 * Selecting a row near the end of the loaded ones starts the next batch, and clicking a card opens
 * a detail screen chosen by its content type.
 */
package com.home.tvod.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.app.BackgroundManager;
import android.support.v17.leanback.app.BrowseSupportFragment;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.home.tvod.activity.CategoryListingNewUx;
import com.home.tvod.activity.MultipartActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.adaptor.CustomArrayObjectAdapter;
import com.home.tvod.model.GridItem;
import com.home.tvod.model.SingleItemModel;
import com.home.tvod.model.SubCategoryModel;
import com.home.tvod.ui.CategoryPresenter;
import com.home.tvod.ui.EmptyRowPresenter;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryBrowserFragment extends BrowseSupportFragment {
    public static final String TAG = SubCategoryBrowserFragment.class.getSimpleName();
    /**
     * Delay in milliseconds before the pending UpdateBackgroundTask runs; a new call to
     * startBackgroundTimer within 500 ms removes the pending one first, so only the last selection
     * changes the backdrop.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 500;

    private static final int NUM_ROWS = 6;

    AsyncLoadContentListing asyncLoadContentListing;
    AsyncLoadSubcategoryListing asyncLoadSubcategoryListing;
    CustomArrayObjectAdapter listRowAdapter;
    private CustomArrayObjectAdapter mCategoryRowAdapter;
    PreferenceManager preferenceManager;
    /**
     * Pool for content loads: 60 core threads, up to 80 threads, and a queue that holds up to 80
     * waiting tasks; idle threads, core ones included, end after 10 seconds.
     */
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
            workQueue);
    /**
     * Cards of the content load in progress; each AsyncLoadContentListing replaces this list in
     * doInBackground and reads it in onPostExecute, relying on content loads running one after
     * another.
     */
    ArrayList<GridItem> itemData;
    ArrayList<SingleItemModel> singleItem;
    ArrayList<SubCategoryModel> subCategoryModels;
    /**
     * Rows built for the current batch; they reach the screen only when the batch ends, at
     * insertPosn, and the list is then cleared for the next batch.
     */
    ArrayList<Row> rows;
    /**
     * Row adapters keyed by the hash code of the card list; an empty list always hashes to 1, so
     * every empty row after the first reuses the same placeholder adapter.
     */
    private Map<Integer, CustomArrayObjectAdapter> mVideoCursorAdapters;
    /*for background loading*/
    private final Handler mHandler = new Handler();
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private Runnable mBackgroundTask;
    private Uri mBackgroundURI;
    private BackgroundManager mBackgroundManager;
    /**
     * counter is the index in subCategoryModels of the subcategory last requested, checkCounter
     * counts loads in the current batch, insertPosn is the adapter position for the next batch of
     * rows and rowCounter is the header id given to the next row.
     */
    int counter = 0, checkCounter = 0, insertPosn = 0, rowCounter = 0;
    /**
     * initialNumOfItems is the bound on checkCounter that ends a batch; reloadCounter is how many
     * rows below rowCounter a selection may be and still start the next batch.
     */
    static final int initialNumOfItems = 5, reloadCounter = 3;
    boolean parent_has_child;
    String parent_category = "", parent_category_permalink = "";
    /**
     * False while a content load runs, set in its onPreExecute, and true once a batch ends; the
     * selection listener starts a batch only while it is true, so selections during loading start
     * no overlapping loads.
     */
    private boolean isLoadCompleted = false;
    String filters = "", sort_by = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off the header side panel; the next call lets even the 60 core threads of the pool
        // end after 10 idle seconds instead of staying alive once started.
        setHeadersState(HEADERS_DISABLED);
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        preferenceManager = PreferenceManager.getPreferenceManager(requireContext());
        // Replaced by insertRowIntoAdapter for every row it builds.
        listRowAdapter = new CustomArrayObjectAdapter(new CategoryPresenter(requireContext()));
        ListRowPresenter rowPresenter = new ListRowPresenter();
        // Each row shows a single line of cards.
        rowPresenter.setNumRows(1);
        mCategoryRowAdapter = new CustomArrayObjectAdapter(rowPresenter);
        setAdapter(mCategoryRowAdapter);
        mVideoCursorAdapters = new HashMap<>();
        rows = new ArrayList<>();
        setupEventListeners();

        prepareEntranceTransition();
        preferenceManager = PreferenceManager.getPreferenceManager(requireContext());


        // The fragment needs arguments, since a null bundle throws here; filters and sort_by are
        // trimmed in every content request, so a missing one makes each request yield no cards.
        Bundle bundle = getArguments();
        parent_has_child = bundle.getBoolean("parent_has_child", false);
        parent_category_permalink = bundle.getString("parent_category_permalink");
        parent_category = bundle.getString("parent_category_id");
        filters = bundle.getString("filters");
        sort_by = bundle.getString("sort_by");
        Log.d(TAG, "parent_has_child => " + parent_has_child);
        Log.d(TAG, "parent_category => " + parent_category);
        Log.d(TAG, "filters => " + filters);
        Log.d(TAG, "sort_by => " + sort_by);

        // Without child subcategories nothing is loaded, and the screen stays empty. A view made
        // again (back from the back stack) starts its rows from the first subcategory.
        if (parent_has_child) {
            counter = 0;
            checkCounter = 0;
            insertPosn = 0;
            rowCounter = 0;
            asyncLoadSubcategoryListing = new AsyncLoadSubcategoryListing();
            asyncLoadSubcategoryListing.execute(parent_category);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Attaches the leanback background to the activity window and records the display size;
     * updateBackground reads the fields set here, so this must run before it.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(requireActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(
                com.home.tvod.R.drawable.languageimage, null);
        mBackgroundTask = new UpdateBackgroundTask();
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

    }

    /**
     * Loads the image at urlStr through Glide as a bitmap sized to the screen and center-cropped;
     * only a successful load, in onResourceReady, changes the backdrop.
     */
    private void updateBackground(String urlStr) {

        Log.d(TAG, urlStr);
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(mDefaultBackground);
        Glide.with(requireContext())
                .asBitmap()
                .load(urlStr)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(options)
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mBackgroundManager.setBitmap(resource);
                        Log.d(TAG, resource.getByteCount() + "");


                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Removing the pending task first means a burst of selections triggers only one image load,
     * 500 ms after the last.
     */
    private void startBackgroundTimer() {
        mHandler.removeCallbacks(mBackgroundTask);
        mHandler.postDelayed(mBackgroundTask, BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Opens the detail screen for a clicked card: types 1, 2 and 4 go to SinglepartActivity, type
     * 3 to MultipartActivity, each with the permalink and a flow_from_category marker; any other
     * type only shows a message.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof GridItem) {
                Toast.makeText(requireContext(), ((GridItem) item).getName(), Toast.LENGTH_SHORT)
                        .show();

                String permalink = ((GridItem) item).getPermalink();
                String movieTypeId = ((GridItem) item).getContentTypeIdStr();
                Log.d(TAG, "onItemClick: Permalink =>" + permalink);
                Log.d(TAG, "onItemClick: movieTypeId =>" + movieTypeId);

                // The type is trimmed here because the card stores the raw server string, not the
                // trimmed copy used for filtering.
                if (movieTypeId.trim().equalsIgnoreCase("1") || movieTypeId.trim().equalsIgnoreCase("2") || movieTypeId.trim().equalsIgnoreCase("4")) {

                    Intent watch = new Intent(requireContext(), SinglepartActivity.class);
                    watch.putExtra("permalink", permalink);
                    watch.putExtra("flow_from", "flow_from_category");
                    watch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(watch);
                } else if (movieTypeId.trim().equalsIgnoreCase("3")) {
                    Intent watch = new Intent(requireContext(), MultipartActivity.class);
                    watch.putExtra("permalink", permalink);
                    watch.putExtra("flow_from", "flow_from_category");
                    watch.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(watch);
                } else {
                    Util.showToastMessage(requireContext(), "Content not Supported");
                }

            }

        }
    }

    /**
     * Records the selected card's TV image for the background task, tells the host activity
     * whether the selection is in the first column or the first row, and starts the next batch of
     * rows when the user nears the end.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {
            if (item instanceof GridItem) {
                mBackgroundURI = Uri.parse(((GridItem) item).getTvImage());

                Log.d(TAG, "Selected Row posn => " + row.getId());
                Log.d(TAG, "Selected Col posn => " + ((GridItem) item).getID());

                // getID() is the card's column index set in insertRowIntoAdapter, with placeholder
                // cards at 0, so this is true on the left edge of a row.
                if (((GridItem) item).getID() == 0)
                    setOverrideDpad(true);
                else
                    setOverrideDpad(false);

                // The first row placed on screen always has header id 0, because rowCounter
                // advances only after a row is queued.
                if (row.getId() == 0)
                    setOverrideDpadUp(true);
                else
                    setOverrideDpadUp(false);
            }

            // Load the next subcategory row when the selection nears the last loaded rows
            if (isLoadCompleted) {
                // Example: after a first batch that ends with rowCounter at 5, selecting any row
                // with id 2 or more starts the next load, unless counter is already the last
                // subcategory index. checkCounter was reset to 0, so this batch starts at 1 and
                // holds five loads.
                if (row.getId() >= rowCounter - reloadCounter
                        && counter != (subCategoryModels.size() - 1)) {
                    counter++;
                    checkCounter++;
                    rowCounter++;
                    // A content request names a subcategory by the parent permalink, the literal
                    // _subcategory_ and the subcategory permalink; for example, movies and action
                    // give movies_subcategory_action.
                    String url = parent_category_permalink + "_subcategory_" + subCategoryModels.get(counter).getPermalink();

                    asyncLoadContentListing = new AsyncLoadContentListing();
                    asyncLoadContentListing.executeOnExecutor(threadPoolExecutor, url);


                }
            }

        }
    }


    /**
     * Builds a ListRow for one subcategory and queues it in rows, to be shown when the batch ends.
     * An empty list gives a row with one placeholder card drawn by EmptyRowPresenter; otherwise
     * each card's id is set to its column index.
     */
    private void insertRowIntoAdapter(int rowNumber, ArrayList<GridItem> data) {
        int hashvalue = data.hashCode();
        // rowNumber is the header id that the selection listener reads. The title is the
        // subcategory just loaded, at counter: rows with no items are skipped, so the two differ.
        HeaderItem header = new HeaderItem(rowNumber, subCategoryModels.get(counter).getSubcategoryName());
        // When an adapter for the same hash code exists, it is reused under the new header and the
        // data list is not read further.
        CustomArrayObjectAdapter adapter = mVideoCursorAdapters.get(hashvalue);

        if (adapter == null) {
            if (data.size() == 0) {
                listRowAdapter = new CustomArrayObjectAdapter(new EmptyRowPresenter(requireContext()));
                // Id 0 makes the selection listener treat the placeholder as the first column.
                GridItem gridNull = new GridItem("", "", "", "");
                gridNull.setID(0);
                listRowAdapter.add(gridNull);
                mVideoCursorAdapters.put(hashvalue, listRowAdapter);
            } else {
                listRowAdapter = new CustomArrayObjectAdapter(new CategoryPresenter(requireContext()));
                for (int k = 0; k < data.size(); k++) {
                    GridItem item = data.get(k);
                    item.setID(k);
                    listRowAdapter.add(item);
                }
                mVideoCursorAdapters.put(hashvalue, listRowAdapter);
            }
            rows.add(new ListRow(header, listRowAdapter));
        } else {
            rows.add(new ListRow(header, adapter));
        }

    }

    /**
     * Inserts the whole batch at startPosition in one call; the adapter takes the Row references,
     * so the caller may clear its list afterwards.
     */
    private void addItems(int startPosition, ArrayList<Row> rows) {
        mCategoryRowAdapter.addAll(startPosition, rows);

    }


    /**
     * Fetches the child subcategories of the parent id in params[0] and, on success, starts the
     * content load for the first one. responseStr doubles as the success flag: a network or parse
     * error or a code other than 200 leaves it null, and onPostExecute then shows an error toast.
     */
    private class AsyncLoadSubcategoryListing extends AsyncTask<String, Void, Void> {

        int status;
        String responseStr, subCatID = "", subCatPermalink = "", subCatName = "", imageUrl = "";
        JSONArray imgSizeArray;


        @Override
        protected Void doInBackground(String... params) {

            // The list is replaced, not cleared, so the listener and content tasks see only the
            // latest fetch.
            subCategoryModels = new ArrayList<>();
            String url = Util.rootUrl().trim() + "getSubCategoryList".trim();


            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("authToken", Util.authTokenStr.trim()));
                nameValuePairs.add(new BasicNameValuePair("category_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("lang_code", preferenceManager.getLanguageidFromPref()));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    responseStr = EntityUtils.toString(httpEntity);

                } catch (IOException e) {
                    responseStr = null;
                    e.printStackTrace();
                }

                JSONObject jsonObject = new JSONObject(responseStr);
                Log.d(TAG, "AsyncLoadSubcategoryListing: => " + responseStr);
                // A missing code gives an empty string whose parse throws; the outer catch then
                // marks the fetch as failed.
                status = Integer.parseInt(jsonObject.optString("code"));

                if (status == 200) {
                    JSONArray subCatJsonArr = jsonObject.optJSONArray("sub_category_list");
                    int length = subCatJsonArr.length();

                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject jsonObj = subCatJsonArr.optJSONObject(i);

                            subCatID = jsonObj.optString("subcategory_id", "");
                            subCatName = jsonObj.optString("subcat_name", "");
                            imageUrl = jsonObj.optString("subcategory_img_url", "");
                            subCatPermalink = jsonObj.optString("permalink", "");
                            // sub_img_size must hold width then height as numeric strings; an
                            // entry without them throws, and the inner catch skips it, so
                            // subCategoryModels can be shorter than the server list.
                            imgSizeArray = jsonObj.optJSONArray("sub_img_size");
                            int imgWidth = Integer.parseInt(imgSizeArray.getString(0));
                            int imgHeight = Integer.parseInt(imgSizeArray.getString(1));

                            subCategoryModels.add(new SubCategoryModel(subCatID, subCatName, subCatPermalink, imageUrl, imgWidth, imgHeight));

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
        protected void onPostExecute(Void aVoid) {
            // A task finishing after the fragment was detached does nothing, since requireContext
            // would throw.
            if (!isAdded())
                return;
            if (responseStr != null) {
                // With code 200 but no usable entries, nothing loads and no error is shown.
                if (subCategoryModels.size() > 0) {
                    String url = parent_category_permalink + "_subcategory_" + subCategoryModels.get(0).getPermalink();
                    asyncLoadContentListing = new AsyncLoadContentListing();
                    asyncLoadContentListing.executeOnExecutor(threadPoolExecutor, url);


                }
            } else {
                Toast.makeText(requireContext(), "Error in fetching data", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Fetches up to 200 content entries for the subcategory named in params[0], using the
     * fragment's genre filter and sort order, and keeps only types 1 to 4 as cards in itemData.
     * Its onPostExecute queues the row, then either chains the next load or ends the batch.
     */
    private class AsyncLoadContentListing extends AsyncTask<String, Void, Void> {

        String responseStr;
        /**
         * Both stay 0 when the request or the parse fails, so no row is queued for that
         * subcategory and loading moves on.
         */
        int status, item_count;

        String tvimage = "", name = "", moviePermalinkStr = "", contentTypeIdStr = "";


        @Override
        protected Void doInBackground(String... params) {
            itemData = new ArrayList<>();

            String urlStr = Util.rootUrl().trim() + "getContentList".trim();

            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(urlStr);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("authToken", Util.authTokenStr.trim()));
                nameValuePairs.add(new BasicNameValuePair("permalink", params[0]));
                nameValuePairs.add(new BasicNameValuePair("limit", "200"));
                nameValuePairs.add(new BasicNameValuePair("genre", filters.trim()));
                nameValuePairs.add(new BasicNameValuePair("orderby", sort_by.trim()));
                nameValuePairs.add(new BasicNameValuePair("lang_code", preferenceManager.getLanguageidFromPref()));
                nameValuePairs.add(new BasicNameValuePair("country", preferenceManager.getCountryCodeFromPref()));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                BufferedReader reader = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);

                    reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                    // Lines are rejoined with the platform separator; the JSON parser ignores this
                    // whitespace.
                    StringBuffer result = new StringBuffer("");
                    String line = "";

                    String NL = System.getProperty("line.separator");
                    while ((line = reader.readLine()) != null) {
                        result.append(line + NL);
                    }

                    responseStr = result.toString();


                } catch (IOException e) {
                    responseStr = null;
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Each request makes its own client, whose connections are closed here.
                    httpClient.getConnectionManager().shutdown();
                }


                JSONObject jsonObject = null;
                if (responseStr != null) {
                    Log.d(TAG, "responseStr: =>" + responseStr);

                    jsonObject = new JSONObject(responseStr);
                    // This endpoint reports its result under status, not code; item_count is taken
                    // as 0 when absent.
                    status = Integer.parseInt(jsonObject.optString("status"));
                    item_count = Integer.parseInt(jsonObject.optString("item_count", "0"));

                }

                // jsonObject is set whenever this holds, since status stays 0 unless a response
                // was parsed.
                if (status == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("movieList");

                    int length = jsonArray.length();

                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            contentTypeIdStr = jsonObj.optString("content_types_id").trim();

                            // Only content types 1 to 4 become cards, so a row can hold fewer
                            // cards than item_count, or none, which gives a placeholder row.
                            if (contentTypeIdStr.equals("1") || contentTypeIdStr.equals("2") || contentTypeIdStr.equals("3") || contentTypeIdStr.equals("4")) {

                                tvimage = jsonObj.optString("posterForTv");
                                name = jsonObj.optString("name");
                                moviePermalinkStr = jsonObj.optString("permalink");
                                contentTypeIdStr = jsonObj.optString("content_types_id");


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
        protected void onPostExecute(Void aVoid) {
            if (!isAdded())
                return;
            // Whether a row is queued depends on the server's item_count, not on how many cards
            // were kept.
            if (item_count != 0)
                insertRowIntoAdapter(rowCounter, itemData);

            // Chain loading of the next subcategories, at most five in one batch
            if (counter >= 0 && checkCounter < initialNumOfItems && counter < (subCategoryModels.size() - 1)) {
                counter++;
                checkCounter++;
                // rowCounter advances only when a row was queued, so header ids stay consecutive
                // within a batch.
                if (item_count != 0)
                    rowCounter++;
                showHideProgressBar(true);
                String url = parent_category_permalink + "_subcategory_" + subCategoryModels.get(counter).getPermalink();
                asyncLoadContentListing = new AsyncLoadContentListing();
                asyncLoadContentListing.executeOnExecutor(threadPoolExecutor, url);

            } else {
                // Resetting checkCounter and setting isLoadCompleted let the selection listener
                // start the next batch.
                showHideProgressBar(false);
                checkCounter = 0;
                isLoadCompleted = true;
                addItems(insertPosn, rows);
                // The next batch goes after the last row on screen (a batch that ends in a
                // subcategory with no items has added no row for it).
                insertPosn = mCategoryRowAdapter.size();
                rows.clear();

            }

        }

        @Override
        protected void onPreExecute() {
            // Cleared on the main thread when the load is started, so the selection listener
            // cannot start another load until the batch ends.
            isLoadCompleted = false;
        }
    }

    /**
     * Runs on the main handler after the delay and shows the last selected card's image; before
     * any card is selected it does nothing.
     */
    private class UpdateBackgroundTask implements Runnable {

        @Override
        public void run() {
            if (mBackgroundURI != null) {
                updateBackground(mBackgroundURI.toString());
            }
        }
    }

    /**
     * Only a CategoryListingNewUx host shows the progress bar; with another host, or when
     * detached, the call is ignored.
     */
    private void showHideProgressBar(boolean b) {
        if (isAdded()) {
            if (requireActivity() instanceof CategoryListingNewUx)
                ((CategoryListingNewUx) requireActivity()).showHideProgressBar(b);
        }
    }


    /**
     * The host activity must be CategoryListingNewUx, since the cast throws otherwise; a detached
     * fragment skips the call.
     */
    private void setOverrideDpad(boolean overrideDpad) {
        if (isAdded())
            ((CategoryListingNewUx) requireActivity()).setOverrideDpad(overrideDpad);
    }

    /**
     * Same host requirement as setOverrideDpad, for the flag about the top row.
     */
    private void setOverrideDpadUp(boolean overrideDpadUp) {
        if (isAdded())
            ((CategoryListingNewUx) requireActivity()).setOverrideDpadUp(overrideDpadUp);
    }
}
