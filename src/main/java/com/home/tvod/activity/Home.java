/*
 * Builds a home screen of stacked rows, each a five-column grid of titles, and fills a preview
 * area from whichever item is selected or focused. The main path pages through sections.
 * getAppHomeFeature asks for page feature_sec_offset over OkHttp, handleResponse parses it on the
 * network thread, and addViews then appends one row per kept section on the UI thread. Row ids
 * come from homeItemAdded, which is also the key into gridhashmap and the index into
 * allHomeSections. Focusing the newest row calls callAPI for the next page, and pageFailed steps
 * the offset back. Selection and focus write the shared preview fields and restart a 300 ms timer
 * that calls updateBackground. A second, AsyncTask-based chain lists sections and then fetches
 * them one by one through AsyncGetContent and RetrieveFeedTask.
 */
package com.home.tvod.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.tvrecyclerview.TvRecyclerView;

import com.bumptech.glide.Glide;
import com.home.tvod.R;
import com.home.tvod.adaptor.HomeCarouselAdapter;
import com.home.tvod.adaptor.SingleAdapter;
import com.home.tvod.api.controller.DefaultOkHttpClient;
import com.home.tvod.model.GetMenuItem;
import com.home.tvod.model.HomeSectionData;
import com.home.tvod.model.SingleItemModel;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.IOException;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from two numbering schemes. On the paging path a grid's id is its row index,
 * homeItemAdded at insert time. In RetrieveFeedTask it is the menu index counter. Every click,
 * select and focus listener finds its data by looking up that id in gridhashmap, so ids and map
 * keys must stay in step.
 */
public class Home extends Fragment {

    private static final String TAG = Home.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of the fragment. Each grid focus listener writes
     * its latest hasFocus value here, which makes it reflect whichever row last gained or lost
     * focus.
     */
    public static boolean viewHasFocus = false;
    View view;
    AsyncGetContent asyncGetContent;
    ArrayList<GetMenuItem> menuList;
    PreferenceManager preferenceManager;
    /*Onscreen items*/
    TextView vertical_line1;
    TextView vertical_line2;
    TextView description;
    TextView movie_name;
    TextView movie_genre;
    LinearLayout linearLayout;
    LinearLayout parent;
    RelativeLayout detaillayout;
    TextView releaseyear, noDataTextView;
    TextView video_duration;
    ImageView img, overlay;
    View rootView;
    View muvinameview;
    Context context;
    /**
     * Starts at 185 by 256. RetrieveFeedTask overwrites both with the pixel size of the bitmap it
     * decodes.
     */
    int videoHeight = 185, videoWidth = 256;
    /**
     * Position in menuList for the sequential AsyncGetContent chain. It also serves as the grid id
     * of the row RetrieveFeedTask builds, and it rises by one per section handled.
     */
    int counter = 0;
    /**
     * Core and maximum thread counts and the keep-alive in seconds for threadPoolExecutor, which
     * runs every AsyncGetContent after the first.
     */
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    int menuIndex;
    TvRecyclerView tvRecyclerView;
    GridView chGrid;
    /**
     * Every grid added by any path, in the order it was added. Index 0 is the first row and is the
     * one given initial focus.
     */
    ArrayList<GridView> gridViews = new ArrayList<>();
    /**
     * Written in RetrieveFeedTask with the section title's view id as key and the menu index as
     * value.
     */
    HashMap<Integer, Integer> idhashmap = new HashMap<>();
    /**
     * Maps a grid id to its GetMenuItem on the AsyncTask path, so the view-all click there can
     * read the section id and name.
     */
    HashMap<Integer, GetMenuItem> sectionMap = new HashMap<>();
    /**
     * Maps a grid id to the items shown in that grid. Listeners call
     * get(parent.getId()).get(position), so a position must be valid in the list stored under that
     * id.
     */
    HashMap<Integer, ArrayList<SingleItemModel>> gridhashmap = new HashMap<>();
    ArrayList<String> url_maps;
    ArrayList<SingleItemModel> singleItem;
    /**
     * Number of rows built by addViews or AsyncGetAppHomeFeature. It is the id given to the next
     * row, so the newest row's id is homeItemAdded-1. It is also compared with section_count to
     * decide whether more pages remain.
     */
    int homeItemAdded = 0;
    private ProgressBarHandler mProgressBarHandler = null;
    ArrayList<SingleItemModel> allSingleItems = new ArrayList<>();
    AsyncLoadMenuItems asyncLoadMenuItems = null;
    /**
     * Bounded to maximumPoolSize, so it holds at most 80 pending tasks.
     */
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maximumPoolSize);

    /**
     * A ThreadPoolExecutor starts new threads up to the 60 core threads before it queues anything.
     * Once the queue of 80 is full and 80 threads are busy, the default policy rejects further
     * tasks with RejectedExecutionException. Idle threads above the core count end after 10
     * seconds.
     */
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    /**
     * While false, AsyncGetContent's onPreExecute may show a spinner for the first ten sections.
     */
    private boolean firstTime = false;
    /**
     * Delay in milliseconds before the preview redraws. Each selection cancels the pending redraw,
     * so fast D-pad moves draw only the item where they stop.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * fragment. UpdateBackgroundTask posts through it so that the view updates leave the Timer's
     * own thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Preview state. Selection and focus listeners write these fields on the UI thread, and the
     * Timer task reads them when it fires, so it draws whatever was written last.
     */
    private String contentbanner = "";
    private String title = "", des = "", rattingg = "", genere = "", muviduration = "", relesedt = "";
    HomeCarouselAdapter mAdapter = null;
    private Timer mBackgroundTimer;
    /**
     * Lets RetrieveFeedTask focus the first grid once. It is cleared after that first request.
     */
    boolean shouldFocus=true;
    /**
     * Static flag that the grid listeners set true when the selection sits on the last usable cell
     * of a row (position 4, the final item, or a single-item row) and false otherwise.
     */
    public static boolean stopDPad = false;
    String user_id;

    /**
     * Total number of sections reported by the server. It is refreshed on every parsed page and
     * compared with homeItemAdded.
     */
    int section_count;
    /**
     * Only the sections of the most recently parsed page. The list is replaced on each parse and
     * read by the code that builds rows.
     */
    ArrayList<HomeSectionData> homeSections=new ArrayList<>();
    /**
     * Sections from every page, kept in the order rows are appended. Entry n therefore belongs to
     * the grid whose id is n, which the view-all click relies on.
     */
    ArrayList<HomeSectionData> allHomeSections=new ArrayList<>();
    /**
     * One-based page number sent as feature_sec_offset. callAPI raises it before a request and
     * pageFailed lowers it after a page that adds nothing.
     */
    int feature_sec_offset=1;
    /**
     * Sections asked for per page.
     */
    final int feature_sec_limit=4;
    long startTime,stopTime;


    OkHttpClient client = DefaultOkHttpClient.getOkHttpClient();
    ProgressBarHandler progressBarHandler;
    /**
     * Set once a page comes back with an empty section list. It then blocks callAPI from both the
     * empty-page retry and the last-row focus trigger.
     */
    boolean stopAPICalling=false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferenceManager = PreferenceManager.getPreferenceManager(getActivity());
        View view;
        // A stored layout preference of 1 picks the TV layouts here and in every row and cell
        // built later. Any other value picks the standard ones.
        if(preferenceManager.getTvlayoutFromPref() == 1){
            view = inflater.inflate(R.layout.fragment_home_tv, container, false);
        }else {
            view = inflater.inflate(R.layout.home, container, false);
        }


        rootView = view;
        context = getActivity();
        setHasOptionsMenu(true);

        movie_name = view.findViewById(R.id.movie_name);
        vertical_line1 = view.findViewById(R.id.vertical_line1);
        vertical_line2 = view.findViewById(R.id.vertical_line2);
        muvinameview = view.findViewById(R.id.movie_name_view);
        description = view.findViewById(R.id.descrip);
        overlay = view.findViewById(R.id.overlay_view);
        // The overlay drawable is set in code and drawn over the banner image that
        // updateBackground loads into img.
        overlay.setImageDrawable(getResources().getDrawable(R.drawable.home_page_overlay));

        img = view.findViewById(R.id.imgss);
        movie_genre = view.findViewById(R.id.gen);
        releaseyear = view.findViewById(R.id.releaseyear);
        video_duration = view.findViewById(R.id.video_duration);
        // parentview is the container that every row from every path is appended to.
        // isLastChildViewFocused indexes its children as well.
        linearLayout= rootView.findViewById(R.id.parentview);
        detaillayout=rootView.findViewById(R.id.detail_layout);

        linearLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Util.showToastMessage(context, "Focused:- "+hasFocus);
            }
        });

        // Starts paging at offset 1. The first page to produce rows also moves focus to the first
        // grid.
        getAppHomeFeature();

        return view;
    }

    /**
     * Called on the main thread by UpdateBackgroundTask. It loads the banner through Glide and
     * fills each text view. An empty string, a single space or the literal text "null" counts as
     * missing, and a missing year, genre or duration hides its view. The separator block at the
     * end then decides which of the two vertical lines stay between the fields that are present.
     */
    protected void updateBackground(String url,String title,String description,String catgeory,String year,String duration) {
        Glide.with(requireActivity())
                .load(url)
                .into(img);
        muvinameview.setVisibility(View.VISIBLE);
        // A missing title clears the text rather than hiding the view, so the name area keeps its
        // place.
        if ((title.equals("")) || title.equals(" ") || title.equals("null")){
            movie_name.setText("");
        }else {
            movie_name.setText(title);
            FontUtls.loadFont(requireContext(), getResources().getString(R.string.semibold_fonts), movie_name);
        }

        // A missing year also hides vertical_line1. The block further down sets the final state of
        // both lines.
        if ((year.equals("")) || (year.equals(" ")) || (year.trim().equals("null")) || year==null){
            releaseyear.setVisibility(View.GONE);
            vertical_line1.setVisibility(View.GONE);
        }
        else {
            releaseyear.setVisibility(View.VISIBLE);
            releaseyear.setText(year);
            FontUtls.loadFont(requireContext(), getResources().getString(R.string.light_fonts), releaseyear);
        }

        if ((catgeory.equals("")) || (catgeory.equals(" ")) || (catgeory.trim().equals("null")) || catgeory==null){
            movie_genre.setVisibility(View.GONE);
            vertical_line1.setVisibility(View.GONE);
        }
        else {
            movie_genre.setVisibility(View.VISIBLE);
            movie_genre.setText(catgeory);
            FontUtls.loadFont(requireContext(), getResources().getString(R.string.light_fonts), movie_genre);
        }


        if ((duration.equals("")) || (duration.equals(" ")) || (duration.trim().equals("null")) || duration==null){
            video_duration.setVisibility(View.GONE);
            vertical_line2.setVisibility(View.GONE);
        }
        else {
            video_duration.setVisibility(View.VISIBLE);
            // The duration string is turned into display text by Util.formatVideoDuration in its
            // STANDARD format.
            video_duration.setText(Util.formatVideoDuration(duration, Util.DURATION_FORMAT.STANDARD));
            FontUtls.loadFont(requireContext(), getResources().getString(R.string.light_fonts), video_duration);
        }

        if ((description.equals("")) || (description.equals(" ")) || (description.equals("null"))){
            this.description.setText("");
        }
        else {
            this.description.setText(description);
            FontUtls.loadFont(requireContext(), getResources().getString(R.string.regular_fonts), this.description);
            // setMaxWidth takes pixels: 700 on the TV layout, 450 otherwise. This keeps the
            // synopsis from running under the artwork.
            this.description.setMaxWidth((preferenceManager.getTvlayoutFromPref() == 1)?700:450);
        }

        // Both lines are reset to visible here because earlier branches, or the previous item, may
        // have hidden them. The nested checks below hide only the lines that do not fall between
        // two shown fields.
        vertical_line1.setVisibility(View.VISIBLE);
        vertical_line2.setVisibility(View.VISIBLE);

        if ((year.equals("")) || (year.equals(" ")) || (year.equals("null"))){
            if (
                    (catgeory.equals("")) || (catgeory.equals(" ")) || (catgeory.equals("null"))
            ){
                if (
                        (duration.equals("")) || (duration.equals(" ")) || (duration.equals("null"))
                ){
                    vertical_line1.setVisibility(View.GONE);
                    vertical_line2.setVisibility(View.GONE);
                    // Year, genre and duration are all missing, so the whole detail row is hidden
                    // along with both lines.
                    detaillayout.setVisibility(View.GONE);
                } else {
                    // Only the duration is present. The row stays visible, but neither separator
                    // has a field on its left.
                    detaillayout.setVisibility(View.VISIBLE);
                    vertical_line1.setVisibility(View.GONE);
                    vertical_line2.setVisibility(View.GONE);
                }
            }else{
                detaillayout.setVisibility(View.VISIBLE);

                if (
                        (duration.equals("")) || (duration.equals(" ")) || (duration.equals("null"))
                ){
                    vertical_line1.setVisibility(View.GONE);
                    vertical_line2.setVisibility(View.GONE);
                }else{
                    vertical_line1.setVisibility(View.GONE);
                }
            }
        }else{
            // Year is present, so the row shows. Each line is then hidden when no field follows
            // it.
            detaillayout.setVisibility(View.VISIBLE);

            if (
                    (catgeory.equals("")) || (catgeory.equals(" ")) || (catgeory.equals("null"))
            ){
                if (
                        (duration.equals("")) || (duration.equals(" ")) || (duration.equals("null"))
                ){
                    vertical_line1.setVisibility(View.GONE);
                    vertical_line2.setVisibility(View.GONE);

                } else{
                    vertical_line1.setVisibility(View.GONE);
                }
            } else if (
                    (duration.equals("")) || (duration.equals(" ")) || (duration.equals("null"))
            ){
                // Year and genre are present but duration is missing: only the line after the
                // genre is hidden.
                vertical_line2.setVisibility(View.GONE);
            }
        }



    }

    /**
     * Cancelling drops any preview still scheduled, so only the latest selection draws after
     * BACKGROUND_UPDATE_DELAY. Each call creates a fresh java.util.Timer, because a cancelled
     * Timer cannot schedule again.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Runs on the Timer's background thread. It hands the redraw to mHandler because view updates
     * must run on the thread that owns the views.
     */
    public class UpdateBackgroundTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateBackground(contentbanner, title, des,genere,relesedt,muviduration);
                }

            });
        }
    }



    private void getAppHomeFeature(){

        startTime=System.currentTimeMillis();
        // Each call replaces the field with a new spinner. addViews, handleResponse and pageFailed
        // dismiss only the newest one.
        progressBarHandler=new ProgressBarHandler(requireContext());
        progressBarHandler.show();

        // Builds a GET URL whose query carries the auth token, language, page number, four
        // sections per page, content offset 1 with five items per section, the tv platform and the
        // stored country.
        String API_GET_APP_HOMEPAGE = Util.rootUrl().trim() + "getAppHomeFeature".trim();
        HttpUrl.Builder httpBuider = HttpUrl.parse(API_GET_APP_HOMEPAGE).newBuilder();
        httpBuider.addQueryParameter("authToken", Util.authTokenStr.trim());
        httpBuider.addQueryParameter("lang_code", preferenceManager.getLanguageidFromPref());
        httpBuider.addQueryParameter("feature_sec_offset", String.valueOf(feature_sec_offset));
        httpBuider.addQueryParameter("feature_sec_limit", String.valueOf(feature_sec_limit));
        httpBuider.addQueryParameter("feature_content_offset", "1");
        httpBuider.addQueryParameter("feature_content_limit", "5");
        httpBuider.addQueryParameter("platform","tv");
        httpBuider.addQueryParameter("country",preferenceManager.getCountryCodeFromPref());

        // user_id is added only when a stored id exists, so the request then carries that user's
        // id alongside the other parameters.
        if(preferenceManager.getUseridFromPref()!=null){
            httpBuider.addQueryParameter("user_id", preferenceManager.getUseridFromPref());
        }
        String finalUrl = httpBuider.build().toString();

        // Request.Builder defaults to GET. The form content-type header travels with it, and the
        // request has no body.
        Request request = new Request.Builder()
                .header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                .url(finalUrl)
                .build();

        // enqueue runs the callback on an OkHttp background thread, not the main thread.
        // handleResponse parses there and posts view work to the UI thread. A failure, or a
        // non-2xx status (closed and handed to onFailure), goes to pageFailed.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("HTTP Error",e.toString());
                // Network errors take the same path as failed pages: the spinner is dismissed and
                // the offset is stepped back.
                pageFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()){
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                if (response.body() != null) {
                    // body().string() reads the whole reply and closes the body, so it can be read
                    // only once.
                    final String responseData = response.body().string();

                    // Still on the OkHttp thread here. handleResponse parses on this thread and
                    // switches to the UI thread only to build views.
                    handleResponse(responseData);
                }

            }
        });

    }

    /**
     * The offset is raised before the request so the query asks for the next page. For example,
     * after page 1 built rows 0 to 3, focusing row 3 sends feature_sec_offset=2.
     */
    private void callAPI(){
        feature_sec_offset++;
        getAppHomeFeature();
    }

    /**
     * A page that brings no rows (no answer, an error code or a malformed reply) takes its spinner
     * away and steps the offset back, so the last row's next focus asks for the same page again.
     */
    private void pageFailed(){
        // The reply can arrive after the fragment has left its activity. The check keeps
        // requireActivity from throwing then.
        if (isAdded()){
            // Runs on the UI thread, where callAPI raised the offset. This keeps the raise and the
            // step-back on one thread. For example, a failed page 3 puts the offset back to 2, and
            // the next focus on the last row asks for page 3 again.
            requireActivity().runOnUiThread(() -> {
                progressBarHandler.dismiss();
                feature_sec_offset--;
            });
        }
    }

    /**
     * Runs on the OkHttp thread. It turns one reply into HomeSectionData entries, keeping only
     * items of content type 1 to 4 and only sections that keep at least one item. A 200 reply goes
     * to the UI thread. Any other code, or malformed JSON, goes to pageFailed.
     */
    private void handleResponse(String response){
        Log.d("Response",response);

        // An empty body is ignored, which leaves the spinner and the offset untouched.
        if (response!=null && !response.equals("")){

            try {

                JSONObject responseJson = new JSONObject(response);
                // A missing code reads as 0, so the reply is handled as a failed page.
                int code=responseJson.optInt("code",0);
                String status=responseJson.optString("status");
                // section_count is taken from every reply, so the last page received sets the
                // total used by the paging checks.
                section_count=responseJson.optInt("section_count",0);

                if (code==200){

                    JSONArray sectionArray=responseJson.optJSONArray("section_name");



                    // An empty section array ends paging for good, through stopAPICalling.
                    if (sectionArray.length()==0){
                        stopAPICalling=true;
                    }

                    // A fresh list per page, so addViews builds rows only for this page. Earlier
                    // pages stay in allHomeSections.
                    homeSections=new ArrayList<>();

                    for (int i = 0; i < sectionArray.length(); i++) {

                        JSONObject object=sectionArray.optJSONObject(i);
                        String title=object.optString("title","");
                        String section_id=object.optString("section_id","");
                        String section_type=object.optString("section_type","");
                        String total=object.optString("total","");
                        JSONArray data=object.optJSONArray("data");

                        ArrayList<SingleItemModel> singleItems=new ArrayList<>();

                        for (int j = 0; j < data.length(); j++) {

                            JSONObject object_next=data.optJSONObject(j);
                            String genre = object_next.optString("genre", "");

                            // Turns the genre array text into a plain list. For example,
                            // ["Action","Drama"] loses its brackets, its commas become " , ", and
                            // its quotes are removed, giving Action , Drama.
                            String moviegenre = genre.replaceAll("\\[", "");
                            moviegenre = moviegenre.replaceAll("\\]", "");
                            moviegenre = moviegenre.replaceAll(",", " , ");
                            moviegenre = moviegenre.replaceAll("\"", "");
                            String moviename = object_next.optString("name", "");
                            String videoduration = object_next.optString("video_duration", "");
                            String tv_Image = object_next.optString("posterForTv", "");
                            String contentbanner = object_next.optString("tv_banner", "");
                            String rating = object_next.optString("rating", "");
                            String permaLink=object_next.optString("permalink","");
                            String ContentTypeId=object_next.optString("content_types_id","");
                            String story=object_next.optString("story","");
                            String relesedate=object_next.optString("release_date","");

                            // Only content types 1 to 4 become items. Other types are left out of
                            // the row entirely, and the click handler opens a screen for each of
                            // these four.
                            if (
                                    (ContentTypeId.equals("1")) || (ContentTypeId.equals("2")) || (ContentTypeId.equals("3")) || (ContentTypeId.equals("4"))
                            ){

                                SingleItemModel item=new SingleItemModel();
                                item.setMovieGenre(moviegenre);
                                item.setTitle(moviename);
                                item.setVdoduration(videoduration);
                                item.setPosterimage(tv_Image);
                                item.setContentbanner(contentbanner);
                                item.setRating(rating);
                                item.setPermalink(permaLink);
                                item.setContentTypeId(ContentTypeId);
                                item.setStory(story);
                                item.setRelesedate(relesedate);
                                singleItems.add(item);
                            }

                        }

                        // A section whose items were all filtered out produces no row and no
                        // allHomeSections entry. This keeps row ids and allHomeSections indexes
                        // aligned.
                        if (singleItems.size()>0){

                            HomeSectionData sectionData=new HomeSectionData();

                            sectionData.setTitle(title);
                            sectionData.setSection_id(section_id);
                            sectionData.setSection_type(section_type);
                            sectionData.setTotal(total);
                            sectionData.setSingleItems(singleItems);

                            homeSections.add(sectionData);
                            // Appended in the same order addViews appends rows, so the section at
                            // index n matches the grid with id n.
                            allHomeSections.add(sectionData);
                        }


                    }

                    Log.d("Total Home Sections",""+homeSections.size());
                    Log.d("All Home Sections",""+allHomeSections.size());

                    if (isAdded()){

                        // Views may only be changed on the UI thread, so building rows and
                        // dismissing the spinner are posted there.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (homeSections.size()>0){
                                    addViews();
                                }else{
                                    if (progressBarHandler.isShowing()){
                                        progressBarHandler.dismiss();
                                    }

                                    // A page whose sections were all filtered out adds no row, so
                                    // focus cannot trigger the next page. The next page is fetched
                                    // at once instead. For example, with section_count 10 and 4
                                    // rows built, page 2 showing nothing leads straight to a
                                    // request for page 3.
                                    if (homeItemAdded!=section_count && !stopAPICalling){
                                        callAPI();
                                    }
                                }
                            }
                        });

                    }

                } else {
                    // Any code other than 200 is a failed page, even when the JSON parsed.
                    pageFailed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pageFailed();
            }
        }
    }

    /**
     * Runs on the UI thread. It appends one row per section of the latest page and wires each
     * grid's select, click and focus listeners. It then dismisses the page spinner, focuses the
     * first grid on page 1 and tells MainActivity to refresh.
     */
    private void addViews(){

        for (int i = 0; i < homeSections.size(); i++) {

            HomeSectionData sectionData=homeSections.get(i);
            ArrayList<SingleItemModel> singleItems=sectionData.getSingleItems();
            LayoutInflater inflater = LayoutInflater.from(requireContext());
            View featured=null;

            if(preferenceManager.getTvlayoutFromPref() == 1){
                // The row is inflated with no parent, so it takes no layout parameters from
                // linearLayout until addView attaches it.
                featured = inflater.inflate(R.layout.single_row_tv, null);
            }else {
                featured = inflater.inflate(R.layout.single_row, null);
            }

            chGrid = featured.findViewById(R.id.imagesGridView);
            gridViews.add(chGrid);
            // Overrides the XML id with the row index before homeItemAdded is raised. Every
            // listener uses this id as the key into gridhashmap and allHomeSections.
            chGrid.setId(homeItemAdded);

            TextView sectionTitle = featured.findViewById(R.id.featurecontent);
            Button viewmore = featured.findViewById(R.id.VIEW_MORE);
            viewmore.setBackgroundResource(R.drawable.button_selector);
            viewmore.setTextColor(getResources().getColor(R.color.button_title_color));
            viewmore.setId(homeItemAdded);
            gridhashmap.put(chGrid.getId(), singleItems);

            sectionTitle.setTextColor(getResources().getColor(R.color.white));
            sectionTitle.setText(sectionData.getTitle());
            FontUtls.loadFont(requireContext(), getResources().getString(R.string.bold_fonts), sectionTitle);


            // The grid sits inside the inflated row, so it already has layout parameters from its
            // XML parent. Only the width is changed, to fill the row.
            ViewGroup.LayoutParams params = chGrid.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            chGrid.setLayoutParams(params);
            chGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            chGrid.setGravity(Gravity.CENTER_HORIZONTAL);
            // Five columns hold the up to five items per section that the request asks for.
            // Position 4 is the fifth cell, which the listeners treat as the view-all cell.
            chGrid.setNumColumns(5);
            chGrid.setVerticalScrollBarEnabled(false);

            // Raised after both ids are set, so the next row gets the next number and the newest
            // row's id is homeItemAdded-1.
            homeItemAdded++;

            if(preferenceManager.getTvlayoutFromPref() == 1) {
                chGrid.setAdapter(new SingleAdapter(getActivity(), R.layout.item_grid_home_layout_tv, singleItems));
            }else {
                chGrid.setAdapter(new SingleAdapter(getActivity(), R.layout.item_grid_home_layout, singleItems));
            }

            if (singleItems.size()>0){
                linearLayout.addView(featured);
            }

            // Position 4 marks the end of the row and leaves the preview as it was. For any other
            // cell, stopDPad is set when that cell is the last item. For example, in a three-item
            // row, position 2 gives pos 3, which equals the count, so stopDPad becomes true and
            // the preview shows that item.
            chGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    int pos = position + 1;
                    if (position==4){
                        stopDPad=true;
                    }else {
                        if (pos == parent.getCount()){
                            stopDPad=true;
                        }else {
                            stopDPad=false;
                        }

                        // parent.getId() is the row index set above, so this finds the list built
                        // for this row.
                        SingleItemModel item = gridhashmap.get(parent.getId()).get(position);
                        contentbanner = item.getContentbanner();
                        des = item.getStory();
                        rattingg = item.getRating();
                        title = item.getTitle();
                        relesedt = item.getRelesedate();
                        genere = item.getMovieGenre();
                        muviduration = item.getVdoduration();
                        // Dates are trimmed to their first four characters for display. For
                        // example, "2019-05-01" becomes "2019". A date that is present must
                        // therefore have at least four characters.
                        if ((relesedt.equals("null")) || (relesedt.equals("")) || (relesedt.equals(" "))) {

                        } else {
                            relesedt = relesedt.substring(0, 4);
                        }

                        startBackgroundTimer();
                    }
                }

                // Clearing stopDPad lets key handling move on again. The toast only reports the
                // state.
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    stopDPad=false;
                    Util.showToastMessage(requireContext(), "Nothing selected");
                }
            });

            chGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                    // The fifth cell opens ViewallListing for the whole section. The grid id
                    // indexes allHomeSections: the third row, id 2, reads allHomeSections.get(2).
                    if (position==4){
                        Intent viewAllIntent = new Intent(requireContext(), ViewallListing.class);
                        viewAllIntent.putExtra("SectionId",allHomeSections.get(arg0.getId()).getSection_id());
                        viewAllIntent.putExtra("name", allHomeSections.get(arg0.getId()).getTitle());
                        requireContext().startActivity(viewAllIntent);

                    }else{
                        SingleItemModel singleItemModel = gridhashmap.get(arg0.getId()).get(position);
                        String permlink = singleItemModel.getPermalink();
                        String ContentId = singleItemModel.getContentTypeId();
                        Intent intent = null;
                        // Types 1, 2 and 4 open SinglepartActivity and type 3 opens
                        // MultipartActivity, each given the item's permalink. handleResponse keeps
                        // only types 1 to 4, so every item in these grids matches one of the two
                        // branches.
                        if (ContentId.trim().equalsIgnoreCase("1") || ContentId.trim().equalsIgnoreCase("2") || ContentId.trim().equalsIgnoreCase("4")) {
                            intent = new Intent(getActivity(), SinglepartActivity.class);
                        } else if (ContentId.trim().equalsIgnoreCase("3")) {
                            intent = new Intent(getActivity(), MultipartActivity.class);

                        }
                        intent.putExtra("permalink", permlink);
                        // FLAG_ACTIVITY_NO_ANIMATION skips the window transition when the detail
                        // screen opens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }

                }
            });

            // Gaining focus on the newest row asks for the next page, as long as fewer rows than
            // section_count exist and paging has not stopped. For example, with rows 0 to 3 built
            // and section_count 10, focusing row 3 calls callAPI.
            chGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        /*If the last row of list is in focus, load the next offset*/
                        if (v.getId()==homeItemAdded-1 && homeItemAdded!=section_count && !stopAPICalling){
                            callAPI();
                        }
                    }

                    viewHasFocus = hasFocus;

                    // A grid that gains focus resets its selection to the first cell and previews
                    // that item. A one-item row also sets stopDPad, since no cell lies to its
                    // right.
                    if (v.isFocused()) {
                        GridView gridv = (GridView) v;
                        if (gridv.getAdapter().getCount() == 1) {
                            stopDPad=true;
                        }
                        gridv.setSelection(0);
                        SingleItemModel item = gridhashmap.get(v.getId()).get(0);
                        contentbanner = item.getContentbanner();
                        des = item.getStory();
                        rattingg = item.getRating();
                        title = item.getTitle();
                        relesedt=item.getRelesedate();
                        genere=item.getMovieGenre();
                        muviduration=item.getVdoduration();
                        if ((relesedt.equals("null")) || (relesedt.equals("")) || (relesedt.equals(" "))) {

                        }else {
                            relesedt = relesedt.substring(0, 4);
                        }

                        startBackgroundTimer();
                    }

                }
            });

        }

        // All rows for this page now exist, so the spinner created for the request is removed.
        if (progressBarHandler.isShowing()){
            progressBarHandler.dismiss();
        }

        stopTime=System.currentTimeMillis();

        Log.d("Home API Time",String.valueOf(stopTime-startTime));


        // Only the first page moves focus to row 0. On later pages focus stays wherever the user
        // is while rows are appended below.
        if (feature_sec_offset == 1) {
            if(gridViews.size() > 0) {
                gridViews.get(0).requestFocus();
            }
        }

        /*Update MainActivity for filtering layout*/
        if (requireContext() instanceof MainActivity){
            ((MainActivity) requireContext()).updateView();
        }


    }

    /**
     * cancel(true) interrupts a running doInBackground, and a cancelled AsyncTask skips
     * onPostExecute. Either task stopped here therefore does not start the next step of the chain.
     * OkHttp page requests are not affected.
     */
    public void cancelLoading() {
        if (asyncLoadMenuItems != null) {
            asyncLoadMenuItems.cancel(true);
        }
        if (asyncGetContent != null) {
            asyncGetContent.cancel(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the spinner shown by AsyncGetContent is handled here, and only while it is visible.
        // The page spinner in progressBarHandler is left as it is.
        if (mProgressBarHandler != null) {
            if (mProgressBarHandler.isShowing()) {
                mProgressBarHandler.hide();
                mProgressBarHandler = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mProgressBarHandler != null) {
            // Any AsyncGetContent spinner left from before the pause is hidden and dropped, so it
            // does not reappear after the fragment resumes.
            mProgressBarHandler.hide();
            mProgressBarHandler = null;
        }
    }

    /**
     * A preview still pending when the view goes would run on a detached fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer exists only after the first selection or focus. Cancelling it discards any
        // preview still scheduled.
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
    }

    /**
     * Posts to getAppHomePage with the auth token and language sent as headers. It collects
     * sections whose section_type is "0" into menuList, and then starts AsyncGetContent for the
     * first of them. The per-section fields persist across loop passes and are overwritten only
     * when a key holds a real value. An entry missing "title" therefore reuses the previous
     * entry's title.
     */
    private class AsyncLoadMenuItems extends AsyncTask<Void, Void, Void> {
        private ProgressBarHandler progressBarHandler = null;
        String responseStr;
        String section_id;
        String title;
        String img;
        JSONArray section;
        int statusCode;
        String studio_id;
        String language_id;
        String section_type;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                HttpClient client = new DefaultHttpClient();
                String url = Util.rootUrl().trim() + "getAppHomePage";
                HttpPost post = new HttpPost(url.trim());
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());

                try {
                    HttpResponse response = client.execute(post);
                    responseStr = EntityUtils.toString(response.getEntity());

                } catch (ConnectTimeoutException e) {
                    // This runs later on the UI thread, so it sets the "0" marker after
                    // doInBackground may already have moved on.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            if (progressBarHandler != null) {
                                progressBarHandler.hide();
                                progressBarHandler = null;
                            }

                            responseStr = "0";
                        }
                    });


                } catch (IOException e) {

                    if (progressBarHandler != null) {
                        progressBarHandler.hide();
                        progressBarHandler = null;
                    }

                    responseStr = "0";
                }


                // "0" is not a JSON object, so new JSONObject("0") throws. The outer catch then
                // sets "0" again, menuList stays empty, and onPostExecute starts nothing.
                if (responseStr != null) {
                    JSONObject object = new JSONObject(responseStr);
                    Log.v("ANU", "responseStr=========" + responseStr);
                    // A missing code gives an empty string, and Integer.parseInt then throws
                    // NumberFormatException, which the outer catch handles.
                    int status = Integer.parseInt(object.optString("code"));

                    if (status == 200) {
                        if (object.has("SectionName")){

                            section = object.getJSONArray("SectionName");
                            for (int i = 0; i < section.length(); i++) {

                                try {
                                    JSONObject sectionEntry = section.getJSONObject(i);
                                    if (sectionEntry.has("studio_id") && sectionEntry.getString("studio_id").trim() != null && !sectionEntry.getString("studio_id").trim().isEmpty() && !sectionEntry.getString("studio_id").trim().equals("null") &&
                                            !sectionEntry.getString("studio_id").trim().matches("")) {
                                        studio_id = sectionEntry.getString("studio_id");
                                    }

                                    if (sectionEntry.has("language_id") && sectionEntry.getString("language_id").trim() != null && !sectionEntry.getString("language_id").trim().isEmpty() && !sectionEntry.getString("language_id").trim().equals("null") &&
                                            !sectionEntry.getString("language_id").trim().matches("")) {
                                        language_id = sectionEntry.getString("language_id");
                                    }

                                    if (sectionEntry.has("title") && sectionEntry.getString("title").trim() != null && !sectionEntry.getString("title").trim().isEmpty() && !sectionEntry.getString("title").trim().equals("null") &&
                                            !sectionEntry.getString("title").trim().matches("")) {
                                        title = sectionEntry.getString("title");
                                    }


                                    if (sectionEntry.has("section_id") && sectionEntry.getString("section_id").trim() != null && !sectionEntry.getString("section_id").trim().isEmpty() && !sectionEntry.getString("section_id").trim().equals("null") &&
                                            !sectionEntry.getString("section_id").trim().matches("")) {
                                        section_id = sectionEntry.getString("section_id");
                                        Log.v("ANU", "section_id=========" + section_id);
                                    }


                                    if (sectionEntry.has("section_type") && sectionEntry.getString("section_type").trim() != null && !sectionEntry.getString("section_type").trim().isEmpty() && !sectionEntry.getString("section_type").trim().equals("null") &&
                                            !sectionEntry.getString("section_type").trim().matches("")) {
                                        section_type = sectionEntry.getString("section_type");
                                        Log.v("ANU", "section_type=========" + section_type);
                                    }

                                    // Only sections with section_type "0" join menuList. Other
                                    // entries are read but not kept.
                                    if (section_type.equalsIgnoreCase("0")) {
                                        menuList.add(new GetMenuItem(title, section_id, studio_id, language_id, section_type));
                                    }
                                } catch (Exception e) {
                                    // A bad entry marks the reply but does not stop the loop, so
                                    // later entries can still be added.
                                    responseStr = "0";
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            responseStr = "0";
                        }


                    }

                }

            } catch (Exception e) {
                responseStr = "0";
                e.printStackTrace();
            }
            return null;

        }


        @Override

        protected void onPostExecute(Void result) {
            if (progressBarHandler != null) {
                progressBarHandler.hide();
                progressBarHandler = null;
            }

            // The first fetch uses execute, which runs on AsyncTask's default serial executor.
            // Later fetches in the chain go to threadPoolExecutor.
            if (responseStr != null) {
                if (Util.checkNetwork(context)) {

                    if (menuList.size() > 0) {
                        asyncGetContent = new AsyncGetContent();
                        asyncGetContent.execute(menuList.get(0).getSectionId());

                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so each run fills a freshly emptied
            // menuList.
            menuList = new ArrayList<GetMenuItem>();
            url_maps = new ArrayList<String>();
            progressBarHandler = new ProgressBarHandler(requireContext());
            progressBarHandler.show();
        }
    }

    /**
     * Same page request and parse as getAppHomeFeature, but sent as an Apache POST with the paging
     * values in headers. It parses in doInBackground and builds rows in onPostExecute on the UI
     * thread. Its rows' focus listener pages through callAPI, which is the OkHttp path.
     */
    private class AsyncGetAppHomeFeature extends AsyncTask<Void, Void, Void>{

        String responseStr="";

        String status="";
        int code;
        ProgressBarHandler progressBarHandler;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread when the task starts and logged against stopTime once the first
            // page's rows are focused.
            startTime=System.currentTimeMillis();
            progressBarHandler=new ProgressBarHandler(requireContext());
            progressBarHandler.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HttpClient client = new DefaultHttpClient();
            String API_GET_APP_HOMEPAGE = Util.rootUrl().trim() + "getAppHomeFeature".trim();
            HttpPost post = new HttpPost(API_GET_APP_HOMEPAGE.trim());
            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            post.addHeader("authToken", Util.authTokenStr.trim());
            post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
            // Paging values go out as request headers here, not as query parameters as on the
            // OkHttp path.
            post.addHeader("feature_sec_offset", String.valueOf(feature_sec_offset));
            post.addHeader("feature_sec_limit", String.valueOf(feature_sec_limit));
            post.addHeader("feature_content_offset", "1");
            post.addHeader("feature_content_limit", "5");
            post.addHeader("platform","tv");
            try {
                HttpResponse response = client.execute(post);
                responseStr = EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                // An I/O error leaves an empty string, so parsing is skipped and homeSections
                // keeps whatever it held before.
                responseStr = "";
                e.printStackTrace();
            }

            if (responseStr!=null && !responseStr.equals("")){

                try {

                    JSONObject responseJson = new JSONObject(responseStr);
                    code=responseJson.optInt("code",0);
                    status=responseJson.optString("status");
                    // As in handleResponse, section_count is refreshed from every reply, so the
                    // last reply sets the total.
                    section_count=responseJson.optInt("section_count",0);

                    if (code==200){

                        JSONArray sectionArray=responseJson.optJSONArray("section_name");
                        // Replaced per page, as in handleResponse, so onPostExecute builds only
                        // this page's rows.
                        homeSections=new ArrayList<>();

                        for (int i = 0; i < sectionArray.length(); i++) {

                            JSONObject object=sectionArray.optJSONObject(i);
                            String title=object.optString("title","");
                            String section_id=object.optString("section_id","");
                            String section_type=object.optString("section_type","");
                            String total=object.optString("total","");
                            JSONArray data=object.optJSONArray("data");

                            ArrayList<SingleItemModel> singleItems=new ArrayList<>();

                            for (int j = 0; j < data.length(); j++) {

                                JSONObject object_next=data.optJSONObject(j);
                                String genre = object_next.optString("genre", "");

                                // Same genre cleanup as handleResponse: ["Action","Drama"] becomes
                                // Action , Drama.
                                String moviegenre = genre.replaceAll("\\[", "");
                                moviegenre = moviegenre.replaceAll("\\]", "");
                                moviegenre = moviegenre.replaceAll(",", " , ");
                                moviegenre = moviegenre.replaceAll("\"", "");
                                String moviename = object_next.optString("name", "");
                                String videoduration = object_next.optString("video_duration", "");
                                String tv_Image = object_next.optString("posterForTv", "");
                                String contentbanner = object_next.optString("tv_banner", "");
                                String rating = object_next.optString("rating", "");
                                String permaLink=object_next.optString("permalink","");
                                String ContentTypeId=object_next.optString("content_types_id","");
                                String story=object_next.optString("story","");
                                String relesedate=object_next.optString("release_date","");

                                // Only content types 1 to 4 become items here, as in
                                // handleResponse.
                                if (
                                        (ContentTypeId.equals("1")) || (ContentTypeId.equals("2")) || (ContentTypeId.equals("3")) || (ContentTypeId.equals("4"))
                                ){

                                    SingleItemModel item=new SingleItemModel();
                                    item.setMovieGenre(moviegenre);
                                    item.setTitle(moviename);
                                    item.setVdoduration(videoduration);
                                    item.setPosterimage(tv_Image);
                                    item.setContentbanner(contentbanner);
                                    item.setRating(rating);
                                    item.setPermalink(permaLink);
                                    item.setContentTypeId(ContentTypeId);
                                    item.setStory(story);
                                    item.setRelesedate(relesedate);
                                    singleItems.add(item);
                                }

                            }

                            if (singleItems.size()>0){

                                HomeSectionData sectionData=new HomeSectionData();

                                sectionData.setTitle(title);
                                sectionData.setSection_id(section_id);
                                sectionData.setSection_type(section_type);
                                sectionData.setTotal(total);
                                sectionData.setSingleItems(singleItems);

                                homeSections.add(sectionData);
                                // Kept in step with the rows onPostExecute appends, so index n
                                // matches grid id n.
                                allHomeSections.add(sectionData);
                            }


                        }

                        Log.d("Total Home Sections",""+homeSections.size());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The spinner goes before the rows are built. An empty page just dismisses it.
            if (progressBarHandler.isShowing()) {
                progressBarHandler.dismiss();
            }



            for (int i = 0; i < homeSections.size(); i++) {

                HomeSectionData sectionData=homeSections.get(i);
                ArrayList<SingleItemModel> singleItems=sectionData.getSingleItems();
                LayoutInflater inflater = LayoutInflater.from(requireContext());
                View featured=null;

                if(preferenceManager.getTvlayoutFromPref() == 1){
                    featured = inflater.inflate(R.layout.single_row_tv, null);
                }else {
                    featured = inflater.inflate(R.layout.single_row, null);
                }

                chGrid = featured.findViewById(R.id.imagesGridView);
                gridViews.add(chGrid);
                // Same id scheme as addViews: the row index taken from homeItemAdded before it is
                // raised.
                chGrid.setId(homeItemAdded);

                TextView sectionTitle = featured.findViewById(R.id.featurecontent);
                Button viewmore = featured.findViewById(R.id.VIEW_MORE);
                viewmore.setBackgroundResource(R.drawable.button_selector);
                viewmore.setTextColor(getResources().getColor(R.color.button_title_color));
                viewmore.setId(homeItemAdded);
                gridhashmap.put(chGrid.getId(), singleItems);

                sectionTitle.setTextColor(getResources().getColor(R.color.white));
                sectionTitle.setText(sectionData.getTitle());
                FontUtls.loadFont(requireContext(), getResources().getString(R.string.bold_fonts), sectionTitle);


                ViewGroup.LayoutParams params = chGrid.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                chGrid.setLayoutParams(params);
                chGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                chGrid.setGravity(Gravity.CENTER_HORIZONTAL);
                chGrid.setNumColumns(5);
                chGrid.setVerticalScrollBarEnabled(false);

                homeItemAdded++;

                if(preferenceManager.getTvlayoutFromPref() == 1) {
                    chGrid.setAdapter(new SingleAdapter(getActivity(), R.layout.item_grid_home_layout_tv, singleItems));
                    linearLayout.addView(featured);
                }else {
                    chGrid.setAdapter(new SingleAdapter(getActivity(), R.layout.item_grid_home_layout, singleItems));
                    linearLayout.addView(featured);
                }


                chGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        int pos = position + 1;
                        // Same rule as in addViews: position 4 ends the row and keeps the current
                        // preview.
                        if (position==4){
                            stopDPad=true;
                        }else {
                            if (pos == parent.getCount()){
                                stopDPad=true;
                            }else {
                                stopDPad=false;
                            }

                            SingleItemModel item = gridhashmap.get(parent.getId()).get(position);
                            contentbanner = item.getContentbanner();
                            des = item.getStory();
                            rattingg = item.getRating();
                            title = item.getTitle();
                            relesedt = item.getRelesedate();
                            genere = item.getMovieGenre();
                            muviduration = item.getVdoduration();
                            if ((relesedt.equals("null")) || (relesedt.equals("")) || (relesedt.equals(" "))) {

                            } else {
                                // Keeps the year part, so "2019-05-01" becomes "2019".
                                relesedt = relesedt.substring(0, 4);
                            }

                            startBackgroundTimer();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        stopDPad=false;
                        Util.showToastMessage(requireContext(), "Nothing selected");
                    }
                });

                chGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                        // The fifth cell opens the section's full listing, found through
                        // allHomeSections at the grid's id.
                        if (position==4){
                            Intent viewAllIntent = new Intent(requireContext(), ViewallListing.class);
                            viewAllIntent.putExtra("SectionId",allHomeSections.get(arg0.getId()).getSection_id());
                            viewAllIntent.putExtra("name", allHomeSections.get(arg0.getId()).getTitle());
                            requireContext().startActivity(viewAllIntent);

                        }else{
                            SingleItemModel singleItemModel = gridhashmap.get(arg0.getId()).get(position);
                            String permlink = singleItemModel.getPermalink();
                            String ContentId = singleItemModel.getContentTypeId();
                            Intent intent = null;
                            // Same dispatch as addViews: types 1, 2 and 4 open the single-part
                            // screen and type 3 the multi-part screen.
                            if (ContentId.trim().equalsIgnoreCase("1") || ContentId.trim().equalsIgnoreCase("2") || ContentId.trim().equalsIgnoreCase("4")) {
                                intent = new Intent(getActivity(), SinglepartActivity.class);
                            } else if (ContentId.trim().equalsIgnoreCase("3")) {
                                intent = new Intent(getActivity(), MultipartActivity.class);

                            }
                            intent.putExtra("permalink", permlink);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }

                    }
                });

                chGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {

                            /*If the last row of list is in focus, load the next offset*/
                            if (v.getId()==homeItemAdded-1 && homeItemAdded!=section_count && !stopAPICalling){
                                callAPI();
                            }
                        }

                        viewHasFocus = hasFocus;

                        if (v.isFocused()) {
                            GridView gridv = (GridView) v;
                            if (gridv.getAdapter().getCount() == 1) {
                                stopDPad=true;
                            }
                            // Focus entering the row selects the first cell and previews it.
                            gridv.setSelection(0);
                            SingleItemModel item = gridhashmap.get(v.getId()).get(0);
                            contentbanner = item.getContentbanner();
                            des = item.getStory();
                            rattingg = item.getRating();
                            title = item.getTitle();
                            relesedt=item.getRelesedate();
                            genere=item.getMovieGenre();
                            muviduration=item.getVdoduration();
                            if ((relesedt.equals("null")) || (relesedt.equals("")) || (relesedt.equals(" "))) {

                            }else {
                                relesedt = relesedt.substring(0, 4);
                            }

                            startBackgroundTimer();
                        }

                    }
                });

            }


            // The first page's load time is logged and the first grid is focused only when at
            // least one row was built.
            if (feature_sec_offset == 1) {
                if(gridViews.size() > 0) {
                    stopTime=System.currentTimeMillis();
                    Log.d("Home Time",String.valueOf(stopTime-startTime));

                    gridViews.get(0).requestFocus();
                }
            }
        }
    }

    /**
     * Second step of the AsyncTask chain for one section. It downloads the given image and records
     * its size. Then, on the UI thread, it builds a row for menuList[counter] from singleItem and
     * starts AsyncGetContent for the next section. A failed download is kept in exception, and the
     * row is still built.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, Void> {

        private Exception exception;
        private ProgressBarHandler phandler;

        @Override
        protected Void doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                // decodeStream returns null for data it cannot decode. The size reads below then
                // throw, and the catch stores the exception.
                Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                videoHeight = bmp.getHeight();
                videoWidth = bmp.getWidth();
                Log.v("SUBHA", "videoHeight==============" + videoHeight);
                Log.v("SUBHA", "videoWidth==============" + videoWidth);
            } catch (Exception e) {
                this.exception = e;
                return null;
            }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void rslt) {

            // A task finishing after the fragment has left its activity builds no row. The chain
            // still advances below.
            if (getActivity() != null) {

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View featured=null;

                if(preferenceManager.getTvlayoutFromPref() == 1){
                    featured = inflater.inflate(R.layout.single_row_tv, null);
                }else {
                    featured = inflater.inflate(R.layout.single_row, null);
                }
                chGrid = featured.findViewById(R.id.imagesGridView);
                gridViews.add(chGrid);
                // Here the grid id is the menu index counter, not homeItemAdded. gridhashmap and
                // sectionMap are both keyed by that index.
                chGrid.setId(counter);

                TextView sectionTitle = featured.findViewById(R.id.featurecontent);
                Button viewmore = featured.findViewById(R.id.VIEW_MORE);
                viewmore.setBackgroundResource(R.drawable.button_selector);
                viewmore.setTextColor(getResources().getColor(R.color.button_title_color));
                viewmore.setId(counter);
                idhashmap.put(sectionTitle.getId(), counter);
                // singleItem is the list the last AsyncGetContent filled. Each AsyncGetContent
                // allocates a new list, so the list stored here is not changed by later fetches.
                gridhashmap.put(chGrid.getId(), singleItem);
                sectionMap.put(chGrid.getId(),menuList.get(counter));

                sectionTitle.setTextColor(getResources().getColor(R.color.white));
                sectionTitle.setText(menuList.get(counter).getName());
                FontUtls.loadFont(getActivity(), getResources().getString(R.string.bold_fonts), sectionTitle);


                ViewGroup.LayoutParams params = chGrid.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                chGrid.setLayoutParams(params);
                chGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                chGrid.setGravity(Gravity.CENTER_HORIZONTAL);
                chGrid.setNumColumns(5);
                chGrid.setVerticalScrollBarEnabled(false);
                if(preferenceManager.getTvlayoutFromPref() == 1) {
                    chGrid.setAdapter(new SingleAdapter(getActivity(), R.layout.item_grid_home_layout_tv, singleItem));
                    linearLayout.addView(featured);
                }else {
                    chGrid.setAdapter(new SingleAdapter(getActivity(), R.layout.item_grid_home_layout, singleItem));
                    linearLayout.addView(featured);
                }


                // Same selection rules as the paging rows: position 4 ends the row, and other
                // cells fill the preview and restart the timer.
                chGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int pos = position + 1;
                        if (position==4){
                            stopDPad=true;
                        }else {
                            if (pos == parent.getCount()){
                                stopDPad=true;
                            }else {
                                stopDPad=false;
                            }

                            SingleItemModel item = gridhashmap.get(parent.getId()).get(position);
                            contentbanner = item.getContentbanner();
                            des = item.getStory();
                            rattingg = item.getRating();
                            title = item.getTitle();
                            relesedt = item.getRelesedate();
                            genere = item.getMovieGenre();
                            muviduration = item.getVdoduration();
                            if ((relesedt.equals("null")) || (relesedt.equals("")) || (relesedt.equals(" "))) {

                            } else {
                                // Year only: "2019-05-01" becomes "2019".
                                relesedt = relesedt.substring(0, 4);
                            }

                            startBackgroundTimer();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        stopDPad=false;
                        Util.showToastMessage(requireContext(), "Nothing selected");
                    }
                });

                chGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                        if (position==4){
                            Context context = v.getContext();
                            menuIndex = 0;
                            GetMenuItem getMenuItem=menuList.get(menuIndex);

                            Intent viewAllIntent = new Intent(context, ViewallListing.class);
                            // View-all on this path takes the section id and name from sectionMap
                            // by grid id, not from allHomeSections.
                            viewAllIntent.putExtra("SectionId",sectionMap.get(arg0.getId()).getSectionId());
                            viewAllIntent.putExtra("name", sectionMap.get(arg0.getId()).getName());
                            context.startActivity(viewAllIntent);

                        }else{
                            SingleItemModel singleItemModel = gridhashmap.get(arg0.getId()).get(position);
                            String permlink = singleItemModel.getPermalink();
                            String ContentId = singleItemModel.getContentTypeId();
                            // Types 1, 2 and 4 open the single-part screen and type 3 the
                            // multi-part screen. Any other type opens nothing.
                            if (ContentId.trim().equalsIgnoreCase("1") || ContentId.trim().equalsIgnoreCase("2") || ContentId.trim().equalsIgnoreCase("4")) {
                                Intent intent = new Intent(getActivity(), SinglepartActivity.class);
                                intent.putExtra("permalink", permlink);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            } else if (ContentId.trim().equalsIgnoreCase("3")) {
                                Intent intent = new Intent(getActivity(), MultipartActivity.class);
                                intent.putExtra("permalink", permlink);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);

                            }
                        }

                    }
                });

                // Unlike the paging rows, focus here only updates the preview and never requests
                // more data.
                chGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        viewHasFocus = hasFocus;
                        if (v.isFocused()) {
                            GridView gridv = (GridView) v;
                            if (gridv.getAdapter().getCount() == 1) {
                                stopDPad=true;
                            }
                            gridv.setSelection(0);
                            SingleItemModel item = gridhashmap.get(v.getId()).get(0);
                            contentbanner = item.getContentbanner();
                            des = item.getStory();
                            rattingg = item.getRating();
                            title = item.getTitle();
                            relesedt=item.getRelesedate();
                            genere=item.getMovieGenre();
                            muviduration=item.getVdoduration();
                            if ((relesedt.equals("null")) || (relesedt.equals("")) || (relesedt.equals(" "))) {

                            }else {
                                relesedt = relesedt.substring(0, 4);
                            }

                            startBackgroundTimer();
                        }

                    }
                });


                // Only the first row built by this path takes focus. Later rows leave focus where
                // it is.
                if (shouldFocus){
                    gridViews.get(0).requestFocus();
                    shouldFocus=false;
                }

            }

            // Moves the chain to the next section. For example, with three sections, counter 0
            // builds a row and starts 1, then 1 starts 2, and at 2 the check 2 < 2 fails, so the
            // chain ends.
            if (counter >= 0 && counter < menuList.size() - 1) {
                counter++;
                asyncGetContent = new AsyncGetContent();
                asyncGetContent.executeOnExecutor(threadPoolExecutor,menuList.get(counter).getSectionId());
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Posts to getAppFeaturedContent for one section id. It keeps at most the first five entries
     * and only items of content type 1 to 4. On a 200 reply it hands over to RetrieveFeedTask,
     * which builds the row and advances the chain. Otherwise it advances the chain itself, so each
     * section moves counter forward exactly once.
     */
    private class AsyncGetContent extends AsyncTask<String, Void, Void> {
        String responseStr;
        /**
         * Every one of these fields is reassigned for each item in both branches of its check, so
         * no value carries over from the previous item.
         */
        String movieGenreStr = "", moviePermalinkStr = "", contentTypeIdStr = "", movieName = "", movieImageStr = "", tvImageStr = "", contentbanner = "", rating = "", storyy = "", relesedate = "", videoduration = "";
        String permalink;
        int status;

        @Override
        protected Void doInBackground(String... params1) {
            // A new list per section, so rows built earlier keep their own lists through
            // gridhashmap.
            singleItem = new ArrayList<SingleItemModel>();
            String url = Util.rootUrl().trim() + "getAppFeaturedContent".trim();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url.trim());
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("section_id", String.valueOf(params1[0]));
                post.addHeader("platform","tv");
                post.addHeader("lang_code",preferenceManager.getLanguageidFromPref());
                Log.v(TAG,"Params => "+params1[0]);


                try {
                    HttpResponse response = client.execute(post);
                    responseStr = EntityUtils.toString(response.getEntity());
                    Log.v(TAG,responseStr);
                } catch (ConnectTimeoutException e) {
                    // A timeout or I/O error leaves "0". Parsing it throws JSONException, the
                    // outer catch runs, and status keeps its default 0, so onPostExecute skips to
                    // the next section.
                    responseStr = "0";
                    Log.d(TAG,"Timeout Exception =>\n"+e.toString());


                } catch (IOException e) {
                    responseStr = "0";
                    Log.d(TAG,"IO Exception =>\n"+e.toString());
                }


                JSONObject object = null;
                if (responseStr != null) {
                    object = new JSONObject(responseStr);

                    // A missing code gives an empty string, and parseInt throws. The outer catch
                    // then leaves status at 0.
                    status = Integer.parseInt(object.optString("code"));

                }

                if (status == 200) {

                    JSONArray contentarray = null;
                    contentarray = object.getJSONArray("section");

                    int limit = contentarray.length();
                    // At most five items, one per grid column. For example, seven entries give 5,
                    // and three entries stay 3.
                    if (limit > 4) {
                        limit = 5;
                    }

                    for (int i = 0; i < limit; i++) {
                        try {
                            JSONObject beanObject = contentarray.getJSONObject(i);

                            if (beanObject.has("genre")) {
                                // Genre that is blank or "null" becomes empty. Otherwise the array
                                // text is flattened, so ["Action","Drama"] becomes Action , Drama.
                                if (beanObject.optString("genre").trim() == null || beanObject.optString("genre").trim().isEmpty() || beanObject.optString("genre").trim().equals("null") || beanObject.optString("genre").trim().matches("")) {
                                    movieGenreStr = "";
                                } else {
                                    movieGenreStr = beanObject.getString("genre");
                                    movieGenreStr = movieGenreStr.replaceAll("\\[", "");
                                    movieGenreStr = movieGenreStr.replaceAll("\\]", "");
                                    movieGenreStr = movieGenreStr.replaceAll(",", " , ");
                                    movieGenreStr = movieGenreStr.replaceAll("\"", "");
                                }
                            } else {
                                movieGenreStr = "";
                            }


                            if (beanObject.has("name") && beanObject.getString("name").trim() != null && !beanObject.getString("name").trim().isEmpty() && !beanObject.getString("name").trim().equals("null") && !beanObject.getString("name").trim().matches("")) {
                                movieName = beanObject.getString("name");
                            } else {
                                movieName = "";
                            }

                            if (beanObject.has("video_duration") && beanObject.getString("video_duration").trim() != null && !beanObject.getString("video_duration").trim().isEmpty() && !beanObject.getString("video_duration").trim().equals("null") && !beanObject.getString("video_duration").trim().matches("")) {
                                videoduration = beanObject.getString("video_duration");
                            } else {
                                videoduration = "";
                            }


                            if (beanObject.has("posterForTv") && beanObject.getString("posterForTv").trim() != null && !beanObject.getString("posterForTv").trim().isEmpty() && !beanObject.getString("posterForTv").trim().equals("null") && !beanObject.getString("posterForTv").trim().matches("")) {
                                tvImageStr = beanObject.getString("posterForTv");
                            } else {
                                tvImageStr = "";
                            }


                            if (beanObject.has("tv_banner") && !beanObject.getString("tv_banner").trim().isEmpty() && !beanObject.getString("tv_banner").trim().equals("null") && !beanObject.getString("tv_banner").trim().matches("")) {
                                contentbanner = beanObject.getString("tv_banner");
                            } else {
                                contentbanner = "";
                            }


                            if (beanObject.has("rating") && beanObject.getString("rating").trim() != null && !beanObject.getString("rating").trim().isEmpty() && !beanObject.getString("rating").trim().equals("null") && !beanObject.getString("rating").trim().matches("")) {
                                rating = beanObject.getString("rating");
                            } else {
                                rating = "";
                            }

                            if (beanObject.has("permalink") && beanObject.getString("permalink").trim() != null && !beanObject.getString("permalink").trim().isEmpty() && !beanObject.getString("permalink").trim().equals("null") && !beanObject.getString("permalink").trim().matches("")) {
                                moviePermalinkStr = beanObject.getString("permalink");
                            } else {
                                moviePermalinkStr = "";
                            }

                            if (beanObject.has("content_types_id") && beanObject.getString("content_types_id").trim() != null && !beanObject.getString("content_types_id").trim().isEmpty() && !beanObject.getString("content_types_id").trim().equals("null") && !beanObject.getString("content_types_id").trim().matches("")) {
                                contentTypeIdStr = beanObject.getString("content_types_id");
                            } else {
                                contentTypeIdStr = "";
                            }

                            if (beanObject.has("story") && beanObject.getString("story").trim() != null && !beanObject.getString("story").trim().isEmpty() && !beanObject.getString("story").trim().equals("null") && !beanObject.getString("story").trim().matches("")) {
                                storyy = beanObject.getString("story");
                            } else {
                                storyy = "";
                            }

                            if (beanObject.has("release_date") && beanObject.getString("release_date").trim() != null && !beanObject.getString("release_date").trim().isEmpty() && !beanObject.getString("release_date").trim().equals("null") && !beanObject.getString("release_date").trim().matches("")) {
                                relesedate = beanObject.getString("release_date");
                            } else {
                                relesedate = "";
                            }

                            // Only types 1 to 4 are kept. allSingleItems collects them across all
                            // sections, while singleItem holds only this section's.
                            if (contentTypeIdStr.equals("1") || (contentTypeIdStr.equals("2")) || (contentTypeIdStr.equals("3")) || (contentTypeIdStr.equals("4"))) {
                                SingleItemModel singleItemModel = new SingleItemModel(movieName, moviePermalinkStr, tvImageStr, storyy, contentTypeIdStr, movieGenreStr, relesedate, contentbanner, rating, videoduration);
                                singleItem.add(singleItemModel);
                                allSingleItems.add(singleItemModel);
                            }
                        } catch (Exception e) {
                            // A bad item is skipped and the loop goes on to the next one. The "0"
                            // marker is set later on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    responseStr = "0";
                                }
                            });
                            e.printStackTrace();
                        }

                    }
                } else {
                    responseStr = "0";
                }


            } catch (Exception e) {
                responseStr = "0";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The spinner from onPreExecute is removed only while it is still showing.
            if (mProgressBarHandler != null) {
                if (mProgressBarHandler.isShowing()) {
                    mProgressBarHandler.hide();
                    mProgressBarHandler = null;
                }
            }
            try {
                // On success RetrieveFeedTask builds the row and advances counter. On failure
                // counter is advanced here and the next section is fetched on the pool, so one bad
                // section does not stop the chain.
                if (status == 200) {

                    RetrieveFeedTask task = new RetrieveFeedTask();
                    task.execute(movieImageStr);

                } else {

                    if (counter >= 0 && counter < menuList.size() - 1) {
                        counter = counter + 1;
                        asyncGetContent = new AsyncGetContent();
                        asyncGetContent.executeOnExecutor(threadPoolExecutor,menuList.get(counter).getSectionId());
                    }


                }

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the thread that calls execute. runOnUiThread runs the block at
            // once if that is the UI thread and posts it otherwise. Each show replaces the
            // mProgressBarHandler reference.
            if (!firstTime) {
                if (getActivity() != null) {
                    if (counter < 10) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBarHandler = new ProgressBarHandler(context);
                                mProgressBarHandler.show();
                            }
                        });

                    }
                }
            }
        }
    }


    /**
     * Custom Item Decoration to make a space between each item
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        /**
         * space is a pixel count applied to both sides of every item.
         */
        SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Only left and right are set, so neighbours sit 2*space apart and the outer items keep
         * space at the edges. For example, space 8 gives 16 between items and 8 at each end.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = outRect.left = space;
        }
    }

    /**
     * Treats the child at index gridhashmap.size()-1 as the last row. This holds when rows and map
     * entries are added one for one, in id order. For example, six rows give index 5. With an
     * empty map the index is -1, getChildAt returns null, and the method returns true exactly when
     * no child has focus.
     */
    public boolean isLastChildViewFocused(){
        if(linearLayout.getChildAt((gridhashmap.size()-1))==linearLayout.getFocusedChild()) //last view is gridhashmap.size()-1
            return true;
        else
            return false;
    }
}
