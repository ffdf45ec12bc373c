/*
 * Lists the episodes of one series entry and runs the checks that lead from a tapped episode to a
 * player. onCreateView reads SERIES_NO and PERMALINK from the arguments and requests the episodes,
 * and the listener callback turns the result into SeasonItem rows. A tap on a published row stores
 * a DataModel in Util.dataModel, then goes through login, server authorization, monetization or
 * subscription as the server codes direct, or straight to a download speed probe. The probe leads
 * to a video details request that fills Util.dataModel and the subtitle lists. Subtitle files then
 * download one at a time before pageNavigate opens the ad player or the playback screen.
 */
package com.home.tvod.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.home.apisdk.apiController.GetEpisodeDeatailsAsynTask;
import com.home.apisdk.apiModel.Episode_Details_input;
import com.home.apisdk.apiModel.Episode_Details_output;
import com.home.tvod.R;
import com.home.tvod.activity.LoginActivity;
import com.home.tvod.activity.SubscriptionActivity;
import com.home.tvod.activity.YoutubePlayer;
import com.home.tvod.adaptor.EpisodeDetailsAdaptor;
import com.home.tvod.model.DataModel;
import com.home.tvod.model.EpisodesListModel;
import com.home.tvod.model.SeasonItem;
import com.home.tvod.player.AdPlayerActivity;
import com.home.tvod.player.PlaybackActivity;
import com.home.tvod.player.ThirdPartyTrailerPlayer;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of GetEpisodeDeatailsAsynTask, so the episode request reports its
 * start and its result to the two callbacks below. The inner AsyncTasks read and write this
 * fragment's fields and the static Util state, and most steps are chained by starting the next
 * task from the previous one's onPostExecute on the main thread.
 */
public class ListFragment extends Fragment implements GetEpisodeDeatailsAsynTask.GetEpisodeDetailsListener{

    ListView listView;
    Context context;
    /**
     * Fragment-wide spinner, shown around the episode request and the speed probe, dismissed and
     * set to null in getVideoDetails, and replaced by a new instance while subtitles download; the
     * inner tasks use their own pDialog instead.
     */
    private ProgressBarHandler progressBarHandler;
    EpisodeDetailsAdaptor listadapter;
    /**
     * Rows shown by the list, rebuilt in onGetEpisodeDetailsPostExecuteCompleted; the click
     * handler indexes it by list position, and the adapter is given this same list object.
     */
    private ArrayList<SeasonItem> seasonItems;
    SeasonItem seasonItem;
    private Bundle arguments;
    LanguagePreference languagePreference;
    GetEpisodeDeatailsAsynTask getEpisodeDeatailsAsynTask;
    /**
     * User id read at creation for the episode request and read again inside
     * AsyncValidateUserDetails and AsyncLoadVideoUrls.
     */
    String loggedInIdStr;
    /**
     * User id read at each tap; AsyncLoadVideoUrls sends it as user_id when the login feature is
     * on.
     */
    String loginIdStr;
    /**
     * Series number from the SERIES_NO argument; when it is null the episode callback shows the
     * no-data message instead of a list.
     */
    String series_no;
    private String permalink;
    /**
     * Request code passed to startActivityForResult in subscriptionNavigate and matched in
     * onActivityResult to run the authorization check again.
     */
    public static final int VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE = 9898;
    ArrayList<EpisodesListModel> itemData = new ArrayList<EpisodesListModel>();

    private String videoUrlStr, movieTrailerUrlStr = "", showNameStr;
    private String showReleaseDateStr, movieUniqueIds;
    /**
     * Content flags parsed by AsyncLoadShowDetails and copied into the DataModel at each tap; they
     * stay 0 until that parsing runs.
     */
    int isPPV = 0;
    int isAPV = 0;
    int isConverted = 0;
    int isFreeContent = 0;
    private boolean playstatus_value;
    /**
     * Set by AsyncLoadShowDetails to record whether movieTrailerUrlStr came from
     * trailerThirdpartyUrl or from trailerUrl.
     */
    private boolean isThirdPartyTrailer = false;
    int contentTypesId = 0;
    private String movieStreamUniqueId;
    /**
     * Row last tapped, kept next to Util.dataModel, which holds the copy the later tasks read.
     */
    SeasonItem itemToPlay;

    RelativeLayout footerView;

    /**
     * Subtitle state for the episode being started. SubTitleName, FakeSubTitlePath and
     * SubTitleLanguage are filled index by index from the video details response, FakeSubTitlePath
     * holds remote URLs consumed as a queue by the downloads, and SubTitlePath gets the local file
     * paths passed on to the players. All four are cleared at each tap.
     */
    ArrayList<String> SubTitleName = new ArrayList<String>();
    ArrayList<String> SubTitlePath = new ArrayList<String>();
    ArrayList<String> FakeSubTitlePath = new ArrayList<String>();
    ArrayList<String> SubTitleLanguage = new ArrayList<String>();
    /**
     * Folder SubTitleList under the app's files directory, set by each download.
     */
    File mediaStorageDir;
    /**
     * Display labels and URLs of the available resolutions, kept at matching indexes and handed to
     * Util.dataModel by AsyncLoadVideoUrls.
     */
    private ArrayList<String> ResolutionFormat = new ArrayList<String>();
    private ArrayList<String> ResolutionUrl = new ArrayList<String>();

    private static final String TAG = "ListFragment";
    AsyncLoadVideoUrls asyncLoadVideoUrls;
    AsyncValidateUserDetails asyncValidateUserDetails;

    int isLogin = 0;
    PreferenceManager preferenceManager;
    Episode_Details_output episode_details_output_item;
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    /**
     * Pool used by executeOnExecutor for the validation and video-detail tasks. ThreadPoolExecutor
     * starts a new thread per task up to 60, then queues up to 80 tasks, since the queue bound
     * reuses maximumPoolSize, then grows to 80 threads. Beyond that it rejects tasks with
     * RejectedExecutionException under its default policy.
     */
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,TimeUnit.SECONDS, workQueue);



    /**
     * Inflates the list, reads the arguments and preferences, starts the episode request and
     * installs the tap handler. The request runs asynchronously, so the rows appear later through
     * onGetEpisodeDetailsPostExecuteCompleted.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);
        progressBarHandler = new ProgressBarHandler(getActivity());

        listView = view.findViewById(R.id.listview);

        context = getActivity();
        preferenceManager = PreferenceManager.getPreferenceManager(context);
        languagePreference = new LanguagePreference(context);
        // Get input value from previous activity
        arguments = getArguments();
        seasonItems = new ArrayList<SeasonItem>();
        // The fragment needs an arguments Bundle: getArguments returns null without one, and the
        // getString call then throws. A missing key gives null.
        series_no = arguments.getString("SERIES_NO");
        permalink = arguments.getString("PERMALINK");

        if (preferenceManager != null) {
            loggedInIdStr = preferenceManager.getUseridFromPref();
        }
        // Started before the listener is set; taps cannot reach a row until rows arrive from this
        // request.
        allowApiCalling();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Runs the play path for the tapped row. Only rows whose published flag equals "1" go
            // on, and others show the not-live message; getIsMediaPublished must not return null,
            // or the equals call throws.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(seasonItems.get(position).getIsMediaPublished().equals("1")) {
                    playstatus_value = true;
                    // Re-read at each tap, so a login done after the fragment was created is seen
                    // here.
                    loginIdStr = preferenceManager.getUseridFromPref();
                    SeasonItem item = seasonItems.get(position);
                    itemToPlay = item;
                    // Reset to 0; AsyncLoadVideoUrls sets it to 1 once the response lists
                    // subtitles.
                    Util.ccbuttoncheck = 0;
                    // Builds the shared model that the validation, monetization and video-detail
                    // tasks and pageNavigate read from Util.dataModel. isConverted is set to 1
                    // here whatever the parsed field holds, and the episode stream id fills both
                    // the stream id and the episode id. movieUniqueIds comes from the last episode
                    // response.
                    DataModel model = new DataModel();
                    model.setIsFreeContent(isFreeContent);
                    model.setIsAPV(isAPV);
                    model.setIsPPV(isPPV);
                    model.setIsConverted(1);
                    model.setMovieUniqueId(movieUniqueIds);
                    model.setStreamUniqueId(item.getEpisodeStreamUniqueId());
                    model.setThirdPartyUrl(item.getEpisodeThirdPartyUrl());
                    model.setVideoTitle(item.getSeasonContentName());
                    model.setVideoStory(item.getSeasonStory());
                    model.setVideoReleaseDate("");
                    model.setEpisode_id(item.getEpisodeStreamUniqueId());
                    model.setSeason_id(item.getSeasonNo());
                    model.setPurchase_type("episode");
                    model.setPosterImageId(item.getImageUrl());
                    model.setTvPoster(item.getImageUrl());
                    Util.dataModel = model;
                    Util.trailerplay = false;

                    // Cleared so names and paths from a previously started episode are not sent
                    // with this one.
                    SubTitleName.clear();
                    SubTitlePath.clear();
                    FakeSubTitlePath.clear();
                    SubTitleLanguage.clear();

                    // With the login feature on and a user id present, free users (flag "1") go to
                    // the speed probe and others to server authorization. With the feature on and
                    // no user id the login screen opens, and with it off the speed probe runs
                    // directly. Example: feature 1, user id set, free flag "0" runs
                    // AsyncValidateUserDetails.
                    if (preferenceManager.getLoginFeatureFromPref() == 1) {
                        if (loginIdStr != null) {
                            preferenceManager.getLoginDateFromPref();
                            String isUserFreeStr = preferenceManager.getFreeuser();
                            if ((isUserFreeStr != null && isUserFreeStr.equals("1"))) {
                                // An empty URL makes checkNetworkSpeed probe Util.downloadFileUrl.
                                checkNetworkSpeed("");
                            } else {
                                asyncValidateUserDetails = new AsyncValidateUserDetails();
                                asyncValidateUserDetails.executeOnExecutor(threadPoolExecutor);
                            }
                        } else {
                            // Set class name which you would like to navigate
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(intent);
                        }
                    } else {
                        checkNetworkSpeed("");
                    }
                }else {
                    Util.showToastMessage(requireContext(), requireContext().getResources().getString(R.string.content_not_live));
                }
            }

        });


        return view;
    }

    /**
     * Called when the episode request starts; shows the fragment spinner.
     */
    @Override
    public void onGetEpisodeDetailsPreExecuteStarted() {
        progressBarHandler.show();
    }

    /**
     * Receives the episode response. It stores the movie id used by later taps, rebuilds the rows
     * and attaches a new adapter, choosing the row layout from the TV layout preference.
     */
    @Override
    public void onGetEpisodeDetailsPostExecuteCompleted(Episode_Details_output episode_details_output, int status, int message_code, String message, String movieUniqueId) {

        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
        }
        // Stored before the size check, so even an empty result replaces the id used by the next
        // tap.
        movieUniqueIds = movieUniqueId;

        // Needs a series number and at least one episode; with zero episodes or no series number
        // only the no-data message appears and the earlier rows stay.
        if (series_no != null && episode_details_output.getEpisodeArray().size() > 0) {
            // Cleared before refilling, so a repeated response does not append duplicates.
            seasonItems.clear();
            for (int i = 0; i < episode_details_output.getEpisodeArray().size(); i++) {
                // One SeasonItem per episode in response order, so list position i matches episode
                // i.
                SeasonItem seasonItem = new SeasonItem
                        (episode_details_output.getEpisodeArray().get(i).getEpisode_title(),
                                episode_details_output.getEpisodeArray().get(i).getEpisode_story(),
                                episode_details_output.getEpisodeArray().get(i).getPoster_url(),
                                episode_details_output.getEpisodeArray().get(i).getSeries_number(),
                                episode_details_output.getEpisodeArray().get(i).getEpisode_number(),
                                episode_details_output.getEpisodeArray().get(i).getMovie_stream_uniq_id(),
                                episode_details_output.getEpisodeArray().get(i).getThirdparty_url(),
                                episode_details_output.getEpisodeArray().get(i).getVideo_duration(),
                                episode_details_output.getEpisodeArray().get(i).getWatch_duration(),
                                episode_details_output.getEpisodeArray().get(i).getMovieUrlForTv(),
                                episode_details_output.getEpisodeArray().get(i).getIsMediaPublished());
                seasonItems.add(seasonItem);
            }
            // The old adapter is dropped before a new one is built over the same list.
            listView.setAdapter(null);
            listadapter = null;
            // Skipped when the fragment is detached, leaving the list without an adapter.
            if (getActivity() != null) {
                if (preferenceManager.getTvlayoutFromPref() == 1) {
                    listadapter = new EpisodeDetailsAdaptor(getActivity(), R.layout.episode_details_item_tv, seasonItems);
                } else {
                    listadapter = new EpisodeDetailsAdaptor(getActivity(), R.layout.episode_details_item, seasonItems);
                }
                listView.setAdapter(listadapter);
                listView.setSmoothScrollbarEnabled(true);
                // Asks the adapter for a new, unattached view of the first row, which the size
                // check above guarantees exists, and calls performClick on it. That runs only
                // click listeners the adapter set on that view; the list's OnItemClickListener is
                // not invoked this way.
                listView.getAdapter().getView(0, null, null).performClick();
            }
        } else {
            Util.showToastMessage(context, languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection / No Data"));
        }
    }
    /**
     * Starts one download for the given URL; DownloadFileFromURL.onPostExecute calls this again
     * for the next queued URL, so the files download one after another.
     */
    public void Download_SubTitle(String path) {
        new DownloadFileFromURL().execute(path);
    }

    // To call episode details API
    private void allowApiCalling() {
        // The limit goes as the string "100", so at most that many episodes come back in one
        // response; language and country come from preferences.
        Episode_Details_input seasonApisInputObj = new Episode_Details_input();
        seasonApisInputObj.setAuthtoken(Util.authTokenStr);
        seasonApisInputObj.setPermalink(permalink);
        seasonApisInputObj.setUserid(loggedInIdStr);
        seasonApisInputObj.setSeries_number(series_no);
        seasonApisInputObj.setLimit("100");
        seasonApisInputObj.setLang_code(preferenceManager.getLanguageidFromPref());
        seasonApisInputObj.setCountry(preferenceManager.getCountryCodeFromPref());
        // A fresh task is built on each call, with this fragment as the listener.
        getEpisodeDeatailsAsynTask = new GetEpisodeDeatailsAsynTask(seasonApisInputObj, this, requireContext());
        // Without a network only the toast shows, and the list stays empty.
        if (Util.checkNetwork(requireContext())) {
            if (getEpisodeDeatailsAsynTask.getStatus() != AsyncTask.Status.RUNNING)
                getEpisodeDeatailsAsynTask.execute();
            else {
                getEpisodeDeatailsAsynTask.cancel(true);
                getEpisodeDeatailsAsynTask.execute();
            }
        } else {
            Util.showToastMessage(requireContext(), LanguagePreference.getLanguagePreference(context).getTextofLanguage("NO_INTERNET_CONNECTION", "No Internet Connection"));
        }
    }
    /**
     * Opens the pre-roll ad player only when the ad network id is 1, a pre-roll is set,
     * Util.ylicence is blank after trimming and no resume position was found; otherwise it opens
     * PlaybackActivity and marks the ad source as NONE. Both screens receive the subtitle names
     * and local paths. Example: with ads set up, a response carrying played_length sets
     * Util.playstatus_value to true, so playback starts without the ad.
     */
    private void pageNavigate() {
        if ((Util.dataModel.getAdNetworkId() == 1) && (Util.dataModel.getPreRoll() == 1) && (Util.ylicence.trim().length() == 0 && Util.playstatus_value == false)) {
            Intent ad = new Intent(context, AdPlayerActivity.class);
            ad.putExtra("SubTitleName", SubTitleName);
            ad.putExtra("SubTitlePath", SubTitlePath);
            ad.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(ad);
        } else {
            Intent videoPlay = new Intent(getActivity(), PlaybackActivity.class);
            Util.adDirectedFrom = Util.AD_DIRECTED_FROM.NONE;
            videoPlay.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            videoPlay.putExtra("SubTitleName", SubTitleName);
            videoPlay.putExtra("SubTitlePath", SubTitlePath);
            startActivity(videoPlay);
        }
    }
    /**
     * Opens the subscription screen for a result, which onActivityResult handles.
     */
    private void subscriptionNavigate() {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        startActivityForResult(intent, VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE);
    }
    /**
     * Only RESULT_OK from the subscription screen counts: it runs the authorization check again
     * against the same Util.dataModel, so the play path restarts after a purchase. Any other
     * request code or result is ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("QLM","elseclickedddddd");
        if (requestCode == VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                asyncValidateUserDetails = new AsyncValidateUserDetails();
                asyncValidateUserDetails.executeOnExecutor(threadPoolExecutor);
            }
        }

    }

    // Loads the show details, then requests the episode list
    private class AsyncLoadShowDetails extends AsyncTask<Void, Void, Void> {
        /**
         * Fetches show details by POST to getContentDetails, with the parameters sent as headers.
         * On code 200 it fills the fragment's name, release date, trailer, content type and the
         * free, PPV, converted and advance flags, while story, cast, crew and poster stay in this
         * task. onPostExecute then requests the episode list however parsing went.
         */
        ProgressBarHandler pDialog;
        String responseStr, storyStr = "", castStr = "", posterImageId;
        String movieTypeStr = "", crewStr = "";
        StringBuffer casttempStr = new StringBuffer(), crewtempStr = new StringBuffer();
        int status;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getContentDetails".trim());
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("permalink", permalink);
                httpPost.addHeader("country", preferenceManager.getCountryCodeFromPref());
                try {
                    // A timeout or I/O error leaves responseStr null, which the branch below turns
                    // into "0" with no field changed.
                    HttpResponse response = httpClient.execute(httpPost);
                    responseStr = EntityUtils.toString(response.getEntity());
                    Log.v("alexexexex", responseStr);
                } catch (ConnectTimeoutException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JSONObject showMainObj;
                if (responseStr != null) {
                    showMainObj = new JSONObject(responseStr);
                    // optString gives an empty string when "code" is absent, and parseInt then
                    // throws NumberFormatException, caught at the end, so nothing is parsed.
                    status = Integer.parseInt(showMainObj.optString("code"));
                    // Codes above 0 other than 200 leave all fields unchanged; 0 or below sets
                    // responseStr to "0".
                    if (status > 0) {
                        if (status == 200) {

                            Log.v("gello", "hi");
                            JSONObject showDetailsObj = showMainObj.getJSONObject("movie");
                            // Only entries typed actor or director, compared ignoring case, are
                            // kept, each followed by ". ". Example: actor A, director B, actor C
                            // gives castStr "A. C. " and crewStr "B. ". A bad entry is logged and
                            // skipped without stopping the loop.
                            if (showDetailsObj.has("cast_detail") && showDetailsObj.getString("cast_detail").trim() != null && !showDetailsObj.getString("cast_detail").trim().isEmpty() &&
                                    !showDetailsObj.getString("cast_detail").trim().equals("null") && !showDetailsObj.getString("cast_detail").trim().equals("false")) {
                                JSONArray castDetailsJsonArray = showDetailsObj.getJSONArray("cast_detail");
                                for (int i = 0, size = castDetailsJsonArray.length(); i < size; i++) {
                                    try {
                                        JSONObject objectInArray = castDetailsJsonArray.getJSONObject(i);
                                        if (objectInArray.has("cast_type") && objectInArray.getString("cast_type").equalsIgnoreCase("actor")) {
                                            casttempStr.append(objectInArray.getString("celeb_name") + ". ");
                                            castStr = casttempStr.toString();
                                        } else {
                                            if (objectInArray.has("cast_type") && objectInArray.getString("cast_type").equalsIgnoreCase("director")) {
                                                crewtempStr.append(objectInArray.getString("celeb_name") + ". ");
                                                crewStr = crewtempStr.toString();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                crewStr = "";
                                castStr = "";
                            }

                            // name and release_date are read without a has check, so a missing key
                            // throws JSONException, caught at the end, and every field parsed
                            // after it keeps its earlier value.
                            if (showDetailsObj.getString("name").trim() != null && !showDetailsObj.getString("name").trim().isEmpty() &&
                                    !showDetailsObj.getString("name").trim().equals("null")) {
                                showNameStr = showDetailsObj.getString("name");
                            } else {
                                showNameStr = "";
                            }

                            if (showDetailsObj.has("genre") && showDetailsObj.getString("genre").trim() != null &&
                                    !showDetailsObj.getString("genre").trim().isEmpty() &&
                                    !showDetailsObj.getString("genre").trim().equals("null") &&
                                    !showDetailsObj.getString("genre").trim().matches("")) {
                                // Flattens the array text: ["Drama","Comedy"] loses its brackets,
                                // gets its comma spaced and loses its quotes, giving Drama ,
                                // Comedy.
                                movieTypeStr = showDetailsObj.getString("genre");
                                movieTypeStr = movieTypeStr.replaceAll("\\[", "");
                                movieTypeStr = movieTypeStr.replaceAll("\\]", "");
                                movieTypeStr = movieTypeStr.replaceAll(",", " , ");
                                movieTypeStr = movieTypeStr.replaceAll("\"", "");
                            }


                            // A third-party trailer URL wins over trailerUrl; with neither, the
                            // no-data text is stored and isThirdPartyTrailer is false.
                            if (showDetailsObj.has("trailerThirdpartyUrl") && showDetailsObj.getString("trailerThirdpartyUrl").trim() != null &&
                                    !showDetailsObj.getString("trailerThirdpartyUrl").trim().isEmpty() &&
                                    !showDetailsObj.getString("trailerThirdpartyUrl").trim().equals("null") &&
                                    !showDetailsObj.getString("trailerThirdpartyUrl").trim().matches("")) {
                                isThirdPartyTrailer = true;
                                movieTrailerUrlStr = showDetailsObj.getString("trailerThirdpartyUrl");
                            } else {
                                if (showDetailsObj.has("trailerUrl") && showDetailsObj.getString("trailerUrl").trim() != null &&
                                        !showDetailsObj.getString("trailerUrl").trim().isEmpty() &&
                                        !showDetailsObj.getString("trailerUrl").trim().equals("null") &&
                                        !showDetailsObj.getString("trailerUrl").trim().matches("")) {
                                    movieTrailerUrlStr = showDetailsObj.getString("trailerUrl");
                                } else {
                                    movieTrailerUrlStr = getResources().getString(R.string.no_data_str);
                                }
                                isThirdPartyTrailer = false;
                            }

                            // Story and poster fall back to the no-data text when absent, empty or
                            // the text "null".
                            if (showDetailsObj.has("story") && showDetailsObj.getString("story").trim() != null &&
                                    !showDetailsObj.getString("story").trim().isEmpty() &&
                                    !showDetailsObj.getString("story").trim().equals("null") &&
                                    !showDetailsObj.getString("story").trim().matches("")) {
                                storyStr = showDetailsObj.getString("story");
                            } else {
                                storyStr = getResources().getString(R.string.no_data_str);
                            }


                            if (showDetailsObj.has("poster") && showDetailsObj.getString("poster").trim() != null &&
                                    !showDetailsObj.getString("poster").trim().isEmpty() &&
                                    !showDetailsObj.getString("poster").trim().equals("null")) {
                                posterImageId = showDetailsObj.getString("poster");
                            } else {
                                posterImageId = getResources().getString(R.string.no_data_str);

                            }

                            if (showDetailsObj.getString("release_date").trim() != null &&
                                    !showDetailsObj.getString("release_date").trim().isEmpty() &&
                                    !showDetailsObj.getString("release_date").trim().equals("null")
                            ) {
                                showReleaseDateStr = showDetailsObj.getString("release_date");
                                // Passed through Util.formateDateFromstring with an input and an
                                // output pattern; the result replaces the raw value.
                                showReleaseDateStr = Util.formateDateFromstring("yyyy-mm-dd", "mm-dd-yyyy", showReleaseDateStr);
                            } else {
                                showReleaseDateStr = "";
                            }

                            if (showDetailsObj.has("content_types_id") && showDetailsObj.getString("content_types_id").trim() != null &&
                                    !showDetailsObj.getString("content_types_id").trim().isEmpty() &&
                                    !showDetailsObj.getString("content_types_id").trim().equals("null") &&
                                    !showDetailsObj.getString("content_types_id").trim().matches("")) {
                                // parseInt needs a plain integer; text such as "2a" throws, is
                                // caught at the end, and the flags below are not read.
                                contentTypesId = Integer.parseInt(showDetailsObj.getString("content_types_id"));
                            } else {
                                contentTypesId = 0;
                            }

                            // Each flag defaults to 0 when absent, empty or the text "null"; a
                            // value of "1" becomes 1 and is copied into the DataModel at the next
                            // tap.
                            if (showDetailsObj.has("isFreeContent") && showDetailsObj.getString("isFreeContent").trim() != null &&
                                    !showDetailsObj.getString("isFreeContent").trim().isEmpty() &&
                                    !showDetailsObj.getString("isFreeContent").trim().equals("null") &&
                                    !showDetailsObj.getString("isFreeContent").trim().matches("")) {
                                isFreeContent = Integer.parseInt(showDetailsObj.getString("isFreeContent"));
                            } else {
                                isFreeContent = 0;
                            }

                            if (showDetailsObj.has("is_ppv") && showDetailsObj.getString("is_ppv").trim() != null &&
                                    !showDetailsObj.getString("is_ppv").trim().isEmpty() &&
                                    !showDetailsObj.getString("is_ppv").trim().equals("null") &&
                                    !showDetailsObj.getString("is_ppv").trim().matches("")) {
                                isPPV = Integer.parseInt(showDetailsObj.getString("is_ppv"));
                            } else {
                                isPPV = 0;
                            }

                            if (showDetailsObj.has("is_converted") && showDetailsObj.getString("is_converted").trim() != null &&
                                    !showDetailsObj.getString("is_converted").trim().isEmpty() &&
                                    !showDetailsObj.getString("is_converted").trim().equals("null") &&
                                    !showDetailsObj.getString("is_converted").trim().matches("")) {
                                isConverted = Integer.parseInt(showDetailsObj.getString("is_converted"));
                            } else {
                                isConverted = 0;
                            }

                            if (showDetailsObj.has("is_advance") && showDetailsObj.getString("is_advance").trim() != null &&
                                    !showDetailsObj.getString("is_advance").trim().isEmpty() &&
                                    !showDetailsObj.getString("is_advance").trim().equals("null") &&
                                    !showDetailsObj.getString("is_advance").trim().matches("")) {
                                isAPV = Integer.parseInt(showDetailsObj.getString("is_advance"));
                            } else {
                                isAPV = 0;
                            }
                        }
                    } else {
                        responseStr = "0";
                    }
                } else {
                    responseStr = "0";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Hides this task's spinner and requests the episode list with the same input as
         * allowApiCalling apart from the country, using the activity as context.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
            }

            Episode_Details_input seasonApisInputObj = new Episode_Details_input();
            seasonApisInputObj.setAuthtoken(Util.authTokenStr);
            seasonApisInputObj.setPermalink(permalink);
            seasonApisInputObj.setUserid(loggedInIdStr);
            seasonApisInputObj.setSeries_number(series_no);
            seasonApisInputObj.setLimit("100");
            seasonApisInputObj.setLang_code(preferenceManager.getLanguageidFromPref());
            getEpisodeDeatailsAsynTask = new GetEpisodeDeatailsAsynTask(seasonApisInputObj, ListFragment.this, getActivity());
            // Without a network only a toast shows.
            if (Util.checkNetwork(requireContext())) {
                if (getEpisodeDeatailsAsynTask.getStatus() != AsyncTask.Status.RUNNING)
                    getEpisodeDeatailsAsynTask.execute();
                else {
                    getEpisodeDeatailsAsynTask.cancel(true);
                    getEpisodeDeatailsAsynTask.execute();
                }
            } else {
                Util.showToastMessage(requireContext(), LanguagePreference.getLanguagePreference(context).getTextofLanguage("NO_INTERNET_CONNECTION", "No Internet Connection"));
            }
        }
        /**
         * Shown before doInBackground and hidden in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(getActivity());
            pDialog.show();
        }
    }

    // AsyncTask to validate users
    private class AsyncValidateUserDetails extends AsyncTask<Void, Void, Void> {
        /**
         * Asks isContentAuthorized whether the current user may play the episode in
         * Util.dataModel, sending the ids as headers with purchase type episode. The response code
         * then decides between playing, buying and showing a message.
         */
        ProgressBarHandler pDialog;
        String responseStr;
        int status;
        String validUserStr, userMessage;

        @Override
        protected Void doInBackground(Void... voids) {
            // Re-read in the background; a null id makes trim throw, which the outer catch turns
            // into status 0 and so into the no-video message.
            loggedInIdStr = preferenceManager.getUseridFromPref();
            String URL = Util.rootUrl().trim() + "isContentAuthorized".trim();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URL);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("user_id", loggedInIdStr.trim());
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                // Movie, season and episode ids come from the model built at tap time; a null
                // movie id ends the same way as a null user id.
                httpPost.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());

                httpPost.addHeader("purchase_type", "episode");
                httpPost.addHeader("season_id", Util.dataModel.getSeason_id());
                httpPost.addHeader("episode_id", Util.dataModel.getEpisode_id());
                // Language is fixed to "en" here instead of coming from preferences.
                httpPost.addHeader("lang_code", "en");
                httpPost.addHeader("country", preferenceManager.getCountryCodeFromPref());

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    StringBuilder sb = new StringBuilder();
                    // Reads the body line by line into one string through a 65728-char buffer;
                    // line breaks are dropped, which JSON parsing tolerates.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 65728);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    responseStr = sb.toString();
                } catch (ConnectTimeoutException e) {
                    // On timeout or I/O error responseStr stays null, no JSON is parsed, and
                    // status 0 leads to the no-video message.
                    status = 0;
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    status = 0;
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }
                JSONObject validUserObj;
                if (responseStr != null) {
                    validUserObj = new JSONObject(responseStr);
                    // An absent "code" makes parseInt throw, which also ends with status 0.
                    status = Integer.parseInt(validUserObj.optString("code"));
                    validUserStr = validUserObj.optString("status");
                    userMessage = validUserObj.optString("msg");
                }
            } catch (Exception e) {
                status = 0;
                Log.d(TAG, "JSON Exception =>\n" + e.toString());
            }
            return null;
        }

        /**
         * Maps the response code to the next step: 425, 426, 430 and 428 load monetization
         * details; 427, 431 and 411 show the server message; 429 checks the status text; any other
         * code, including the 0 set on failure, shows the no-video message.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException e) {
                // If hiding the spinner throws IllegalArgumentException, status is forced to 0 and
                // the no-video message shows.
                status = 0;
            }
            if (status == 425 || status == 426 || status == 430 || status == 428) {
                new AsyncLoadMonetizationDetails().execute();
            } else if (status == 427 || status == 431 || status == 411) {
                Util.showToastMessage(context, userMessage);
            } else if (status == 429) {
                // For 429, "OK" in any letter case starts the speed probe when a network is
                // present, and "Unpaid" in any case loads monetization details; a null or other
                // status text does nothing more.
                if (validUserStr != null) {
                    if (validUserStr.trim().equalsIgnoreCase("OK") || validUserStr.trim().matches("OK") || validUserStr.trim().equals("OK")) {
                        if (Util.checkNetwork(context)) {
                            checkNetworkSpeed("");
                        } else {
                            Util.showToastMessage(context, getResources().getString(R.string.no_internet_connection_str));
                        }
                    } else if (validUserStr.trim().equalsIgnoreCase("Unpaid") || validUserStr.trim().matches("Unpaid") || validUserStr.trim().equals("Unpaid")) {
                        new AsyncLoadMonetizationDetails().execute();
                    }
                }

            } else {
                Util.showToastMessage(requireContext(), getResources().getString(R.string.no_video_available_str));
            }
        }
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(context);
            pDialog.show();
        }
    }
    /**
     * Loads the monetization plans for the model's movie and stream by POST to
     * GetMonetizationDetails with purchase type show, then either opens the subscription screen or
     * shows a message.
     */
    private class AsyncLoadMonetizationDetails extends AsyncTask<String, Void, Void> {
        ProgressBarHandler pDialog;
        String responseStr, msg;
        int status;
        int subscription_bundles = 0;
        /**
         * This task's own PPV flag, separate from the fragment field of the same name, which stays
         * unchanged.
         */
        int isPPV = 0;
        int voucher = 0;

        @Override
        protected Void doInBackground(String... strings) {
            String url = Util.rootUrl().trim() + "GetMonetizationDetails".trim();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("stream_id", Util.dataModel.getStreamUniqueId().trim());
                // Sent as read from preferences, without trim.
                httpPost.addHeader("user_id", preferenceManager.getUseridFromPref());
                httpPost.addHeader("purchase_type", "show");
                httpPost.addHeader("lang_code", "en");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    responseStr = EntityUtils.toString(response.getEntity());
                    Log.v("alex", responseStr.toString());

                } catch (ConnectTimeoutException e) {
                    // A failed request sets responseStr to null, so onPostExecute shows the fetch
                    // error.
                    responseStr = null;
                } catch (IOException e) {
                    responseStr = null;
                }
                JSONObject monetizationMainObject;
                if (responseStr != null) {
                    monetizationMainObject = new JSONObject(responseStr);
                    status = Integer.parseInt(monetizationMainObject.optString("code"));
                    msg = monetizationMainObject.optString("msg");
                } else {
                    monetizationMainObject = null;
                }
                // Without a response status stays 0 and nothing below runs; a positive code other
                // than 200 keeps all plan flags at 0.
                if (status > 0) {
                    if (status == 200) {
                        // getJSONObject throws when monetization_plans is absent, and the catch at
                        // the end turns that into the fetch error.
                        JSONObject monitizationPlanObject = monetizationMainObject.getJSONObject("monetization_plans");

                        // Each plan flag is parsed from text and defaults to 0 when absent, empty
                        // or "null".
                        if (monitizationPlanObject.has("ppv") && monitizationPlanObject.optString("ppv").trim() != null &&
                                !monitizationPlanObject.optString("ppv").trim().isEmpty() &&
                                !monitizationPlanObject.optString("ppv").trim().equals("null") &&
                                !monitizationPlanObject.optString("ppv").trim().matches("")) {
                            isPPV = Integer.parseInt(monitizationPlanObject.optString("ppv"));
                        } else {
                            isPPV = 0;
                        }

                        if (monitizationPlanObject.has("voucher") && monitizationPlanObject.optString("voucher").trim() != null &&
                                !monitizationPlanObject.optString("voucher").trim().isEmpty() &&
                                !monitizationPlanObject.optString("voucher").trim().equals("null") &&
                                !monitizationPlanObject.optString("voucher").trim().matches("")) {
                            voucher = Integer.parseInt(monitizationPlanObject.optString("voucher"));
                        } else {
                            voucher = 0;
                        }

                        if (monitizationPlanObject.has("voucher") && monitizationPlanObject.optString("voucher").trim() != null &&
                                !monitizationPlanObject.optString("voucher").trim().isEmpty() &&
                                !monitizationPlanObject.optString("voucher").trim().equals("null") &&
                                !monitizationPlanObject.optString("voucher").trim().matches("")) {
                            voucher = Integer.parseInt(monitizationPlanObject.optString("voucher"));
                        } else {
                            voucher = 0;
                        }

                        if (monitizationPlanObject.has("subscription_bundles") && monitizationPlanObject.optString("subscription_bundles").trim() != null &&
                                !monitizationPlanObject.optString("subscription_bundles").trim().isEmpty() &&
                                !monitizationPlanObject.optString("subscription_bundles").trim().equals("null") &&
                                !monitizationPlanObject.optString("subscription_bundles").trim().matches("")) {
                            subscription_bundles = Integer.parseInt(monitizationPlanObject.optString("subscription_bundles"));
                        } else {
                            subscription_bundles = 0;
                        }

                    }
                }
            } catch (Exception ex) {
                // Any parse failure nulls responseStr, so the user sees the fetch error rather
                // than a partial result.
                Log.v("KIRA", "exception " + ex.toString());
                responseStr = null;
            }
            return null;
        }

        /**
         * With no response the fetch error shows. With code 200, a PPV or voucher flag of 1 shows
         * the activate-subscription text joined with a second string resource, and otherwise the
         * subscription screen opens; another positive code shows the server message, and code 0 or
         * below shows nothing.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }
            if (responseStr == null) {
                Util.showToastMessage(requireContext(), "Error in fetching data");
            } else if (status > 0) {
                if (status == 200) {
                    // Example: ppv "1" and voucher "0" gives the toast; both "0" opens
                    // SubscriptionActivity.
                    if (isPPV == 1 || voucher == 1) {
                        Util.showToastMessage(requireContext(), getResources().getString(R.string.activate_subscription_to_watch_video) + getResources().getString(R.string.studio_site));
                    } else {
                        subscriptionNavigate();
                    }
                } else {
                    Util.showToastMessage(requireContext(), msg);

                }
            }


        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(context);
            pDialog.show();
        }

    }

    /**
     * Fetches playback details for the model's movie and stream by POST to getVideoDetails,
     * sending the measured speed. On code 200 it writes the video and third-party URLs, license,
     * resume position, streaming limits, ad settings and resolutions into Util.dataModel and fills
     * the subtitle lists; onPostExecute then picks a player or shows a message.
     */
    private class AsyncLoadVideoUrls extends AsyncTask<Void, Void, Void> {
        ProgressBarHandler pDialog;
        String responseStr, msg;
        int status;

        @Override
        protected Void doInBackground(Void... voids) {
            if (preferenceManager != null) {
                loggedInIdStr = preferenceManager.getUseridFromPref();
            }
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getVideoDetails".trim());
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("content_uniq_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("stream_uniq_id", Util.dataModel.getStreamUniqueId().trim());
                // Util.internet_speed holds the Mbps text set by checkNetworkSpeed, or "0" when
                // the probe failed.
                httpPost.addHeader("internet_speed", Util.internet_speed);
                // With the login feature on, loginIdStr is non-null on the tap paths that reach
                // this task; with it off an empty user id is sent.
                if (preferenceManager.getLoginFeatureFromPref() == 1) {
                    httpPost.addHeader("user_id", loginIdStr.trim());
                } else {
                    httpPost.addHeader("user_id", "");
                }
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    responseStr = EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    msg = "Error in fetching data";
                }
                // With no response, status stays 0 and none of the fields below are parsed; msg
                // then tells the user of the failed request.
                JSONObject videoDetailsMainObj = null;
                JSONArray SUBTITLE = null, videoResolution = null;
                if (responseStr != null) {

                    Log.d(TAG, "doInBackground: =>" + responseStr);
                    videoDetailsMainObj = new JSONObject(responseStr);
                    // optJSONArray yields null when subTitle or videoDetails is absent or not an
                    // array, which the checks below allow for.
                    SUBTITLE = videoDetailsMainObj.optJSONArray("subTitle");
                    videoResolution = videoDetailsMainObj.optJSONArray("videoDetails");
                    status = Integer.parseInt(videoDetailsMainObj.optString("code"));
                    // getString throws when msg is absent, skipping everything below through the
                    // outer catch.
                    msg = videoDetailsMainObj.getString("msg");
                }
                // Only code 200 writes to the model; other codes leave msg for onPostExecute to
                // show.
                if (status == 200) {
                    // The no-data text stands in for a missing video URL; onPostExecute tests for
                    // it to choose the third-party route.
                    if (videoDetailsMainObj.has("videoUrl") && videoDetailsMainObj.getString("videoUrl").trim() != null
                            && !videoDetailsMainObj.getString("videoUrl").trim().isEmpty()
                            && !videoDetailsMainObj.getString("videoUrl").trim().equals("null")
                            && !videoDetailsMainObj.getString("videoUrl").trim().matches("")) {
                        Util.dataModel.setVideoUrl(videoDetailsMainObj.getString("videoUrl"));
                    } else {
                        Util.dataModel.setVideoUrl(context.getResources().getString(R.string.no_data_str));
                    }


                    if (videoDetailsMainObj.has("thirdparty_url") && videoDetailsMainObj.getString("thirdparty_url").trim() != null
                            && !videoDetailsMainObj.getString("thirdparty_url").trim().isEmpty()
                            && !videoDetailsMainObj.getString("thirdparty_url").trim().equals("null")
                            && !videoDetailsMainObj.getString("thirdparty_url").trim().matches("")) {
                        // Replaces the third-party URL copied from the row at tap time; an absent
                        // value becomes the no-data text.
                        Util.dataModel.setThirdPartyUrl(videoDetailsMainObj.getString("thirdparty_url"));
                    } else {
                        Util.dataModel.setThirdPartyUrl(context.getResources().getString(R.string.no_data_str));
                    }

                    // JSON null and an absent key both give Util.emptyString, since isNull covers
                    // both; pageNavigate reads this value when deciding on the pre-roll ad.
                    Util.ylicence = videoDetailsMainObj.isNull("licenseUrl") ? Util.emptyString : videoDetailsMainObj.optString("licenseUrl", Util.emptyString);



                    if (videoDetailsMainObj.has("played_length") && videoDetailsMainObj.getString("played_length") != null &&
                            !videoDetailsMainObj.getString("played_length").trim().isEmpty() &&
                            !videoDetailsMainObj.getString("played_length").trim().equals("null") &&
                            !videoDetailsMainObj.getString("played_length").trim().matches("")) {
                        // A saved position is converted by Util.parseWholeSeconds and marks a
                        // resume, which makes pageNavigate skip the pre-roll ad; without one
                        // playback starts at 0.
                        Util.dataModel.setPlayPos(Util.parseWholeSeconds(videoDetailsMainObj.getString("played_length")));
                        Util.playstatus_value = true;
                    } else {
                        Util.playstatus_value = false;
                        Util.dataModel.setPlayPos(0);
                    }

                    // Streaming Restriction handling
                    Util.dataModel.setStreamingAllowed(videoDetailsMainObj.optInt("streaming_restriction", 0) == 1);
                    // no_streaming_device defaults to 0. The flag set just above is true only for
                    // a streaming_restriction of 1, and onPostExecute blocks playback when the
                    // restrict-streaming preference is 1 and that flag is false.
                    Util.dataModel.setStreamingDevices(videoDetailsMainObj.optInt("no_streaming_device", 0));
                    Log.d("Streaming Restriction", preferenceManager.getIsRestrictStreaming() + "");

                    // Each subtitle adds its language name, remote URL and code at the same index;
                    // the lists were cleared at the tap, so they hold only this episode's entries.
                    if (SUBTITLE != null && SUBTITLE.length() > 0) {
                        Util.ccbuttoncheck = 1;
                        for (int i = 0; i < SUBTITLE.length(); i++) {
                            SubTitleName.add(SUBTITLE.getJSONObject(i).optString("language").trim());
                            FakeSubTitlePath.add(SUBTITLE.getJSONObject(i).optString("url").trim());
                            SubTitleLanguage.add(SUBTITLE.getJSONObject(i).optString("code").trim());
                        }
                    }

                    if (videoDetailsMainObj.has("adsDetails")) {
                        JSONObject adsDetailsObj = videoDetailsMainObj.getJSONObject("adsDetails");

                        if (adsDetailsObj.has("adNetwork")) {
                            JSONArray adNetworkArray = adsDetailsObj.optJSONArray("adNetwork");
                            if (adNetworkArray != null && adNetworkArray.length() > 0) {
                                // Each entry overwrites the previous one, so with two ad networks
                                // the second one's channel and id remain.
                                for (int j = 0; j < adNetworkArray.length(); j++) {
                                    Util.dataModel.setChannel_id(adNetworkArray.getJSONObject(j).optString("channel_id", "").trim());
                                    Util.dataModel.setAdNetworkId(adNetworkArray.getJSONObject(j).optInt("ad_network_id", 0));
                                }
                            }
                        }

                        if (adsDetailsObj.has("adsTime")) {
                            JSONObject adsTime = adsDetailsObj.getJSONObject("adsTime");
                            // Roll flags come from text, defaulting to "0"; a non-numeric value
                            // throws and the rest of the parsing is skipped.
                            Util.dataModel.setMidRoll(Integer.parseInt(adsTime.optString("mid", "0")));
                            Util.dataModel.setPreRoll(Integer.parseInt(adsTime.optString("start", "0")));
                            Util.dataModel.setPostRoll(Integer.parseInt(adsTime.optString("end", "0")));

                            // Mid-roll positions are computed by Util.processMidRollData only when
                            // mid is 1; otherwise the details and positions are emptied.
                            if (Util.dataModel.getMidRoll() == 1) {
                                Util.dataModel.setAdDetails(adsTime.optString("midroll_values"));
                                String midRollString = adsTime.optString("midroll_values");
                                Util.dataModel.setMidRollPositions(Util.processMidRollData(midRollString));
                                Log.d("MID ROLL", Util.processMidRollData(midRollString).toString());
                            } else {
                                Util.dataModel.setAdDetails("");
                                Util.dataModel.setMidRollPositions(new ArrayList<>());
                            }
                        }
                    }
                    // Rebuilt in response order: "BEST" is kept as it is and any other label gets
                    // a "p", so "720" becomes "720p", with its URL at the same index.
                    if (videoResolution != null && videoResolution.length() > 0) {
                        ResolutionFormat.clear();
                        ResolutionUrl.clear();
                        for (int i = 0; i < videoResolution.length(); i++) {
                            String resolution = videoResolution.getJSONObject(i).optString("resolution").trim();
                            if (resolution.equals("BEST")) {
                                ResolutionFormat.add(videoResolution.getJSONObject(i).optString("resolution").trim());
                            } else {
                                ResolutionFormat.add(videoResolution.getJSONObject(i).optString("resolution").trim() + "p");
                            }
                            ResolutionUrl.add(videoResolution.getJSONObject(i).optString("url").trim());
                        }
                        Util.dataModel.setResolutionFormat(ResolutionFormat);
                        Util.dataModel.setResolutionUrl(ResolutionUrl);
                    }
                    // The default resolution gets the same suffix so indexOf can find it; "480"
                    // looks up "480p", and a label not in the list gives position -1.
                    if (videoDetailsMainObj.has("videoResolution")) {
                        if (videoDetailsMainObj.getString("videoResolution") != null && !videoDetailsMainObj.getString("videoResolution").trim().equals("")) {
                            String vResolution = videoDetailsMainObj.getString("videoResolution").trim();
                            String defaultResolutionStr = vResolution;
                            if (!vResolution.equals("BEST")) {
                                defaultResolutionStr = defaultResolutionStr + "p";
                            }
                            Util.dataModel.defaultResolutionName = defaultResolutionStr;
                            Util.dataModel.defaultResolutionPosn = ResolutionFormat.indexOf(defaultResolutionStr);
                            Util.selected_resolution = ResolutionFormat.indexOf(defaultResolutionStr);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Hides the spinner, then blocks, plays or reports. If hiding throws
         * IllegalArgumentException the video URL is set to the no-data text, which sends this
         * start down the third-party or message branch.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException e) {
                Util.dataModel.setVideoUrl(context.getResources().getString(R.string.no_data_str));
            }

            // && binds tighter than ||, so this means code 436, or the restrict-streaming
            // preference at 1 together with streaming not allowed. Example: preference 1 and
            // streaming_restriction 0 shows the unable-to-play dialog with the server message.
            if (status == 436 || preferenceManager.getIsRestrictStreaming() == 1 && !Util.dataModel.isStreamingAllowed()) {
                Util.showSimpleDismissibleDialog(requireContext(), getResources().getString(R.string.unable_to_play), msg, "Ok", true);

            } else {
                // matches treats the placeholder text as a regular expression matched against the
                // whole URL; matches("") holds only for an empty string. A failed request or an
                // error code sets no URL, and falls to the message below.
                if (Util.dataModel.getVideoUrl() != null && !Util.dataModel.getVideoUrl().matches("") && !Util.dataModel.getVideoUrl().matches(getResources().getString(R.string.no_data_str))) {
                    // With subtitles, old subtitle files are deleted and a new fragment spinner
                    // shows while the first file downloads; the download chain calls pageNavigate
                    // after the last file. Without subtitles navigation happens at once.
                    if (FakeSubTitlePath.size() > 0) {
                        Util.deleteAllSubtitles(requireContext());
                        progressBarHandler = new ProgressBarHandler(requireContext());
                        progressBarHandler.show();
                        Download_SubTitle(FakeSubTitlePath.get(0).trim());
                    } else {
                        pageNavigate();
                    }
                } else if (!Util.dataModel.getThirdPartyUrl().matches("")) {
                    String thirdPartyUrl = Util.dataModel.getThirdPartyUrl();
                    // The last path segment is only logged; for a/b/xyz it is xyz.
                    String videoId = thirdPartyUrl.split("/")[thirdPartyUrl.split("/").length - 1];
                    Log.d("Embedded URL ID", videoId);

                    // Checks that the YouTube player service is available on the device.
                    boolean isApiAvailable = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(requireContext()).equals(YouTubeInitializationResult.SUCCESS);

                    // YouTube hosts, except channel live streams, open the YouTube player when its
                    // service is available; any other third-party URL goes to
                    // ThirdPartyTrailerPlayer with the URL as the videoUrl extra.
                    if (((thirdPartyUrl.contains("://www.youtube") || thirdPartyUrl.contains("://www.youtu.be")) && !thirdPartyUrl.contains("live_stream?channel")) && isApiAvailable) {
                        Intent intent = new Intent(requireContext(), YoutubePlayer.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(requireContext(), ThirdPartyTrailerPlayer.class);
                        intent.putExtra("videoUrl", thirdPartyUrl);
                        startActivity(intent);
                    }
                } else {
                    // With no usable URL of either kind, the server message, or the fetch error
                    // set in doInBackground, is shown.
                    Util.showToastMessage(requireContext(), msg);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(context);
            pDialog.show();
        }

    }
    /**
     * Measures download speed by timing one OkHttp download of the given URL, or of
     * Util.downloadFileUrl when the URL is empty, then stores the result in Util.internet_speed
     * and calls getVideoDetails whether or not the probe worked. The callbacks run on an OkHttp
     * thread, not the main thread.
     */
    private void checkNetworkSpeed(String url) {
        // Shows the fragment spinner unless it is already showing; getVideoDetails dismisses it.
        if (progressBarHandler != null) {
            if (!progressBarHandler.isShowing()) {
                progressBarHandler.show();
            }
        }

        // One-element arrays let the anonymous callback write these values, since captured locals
        // must be effectively final.
        final long[] endTime = new long[1];
        final long startTime;
        final long[] msgSize = new long[1];

        // A new client is created for each probe.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url.equals("") ? Util.downloadFileUrl : url)
                .build();
        // The clock starts before the call is queued, so connection setup and queueing count
        // toward the measured time.
        startTime = System.currentTimeMillis();

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();

                // A failure records a speed of "0" and still goes on to the video details request.
                Util.internet_speed = "0";

                getVideoDetails();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // A failed probe goes on as onFailure does: speed "0", then getVideoDetails.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                // Response headers are only logged.
                Headers responseHeaders = response.headers();
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    Log.d(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }

                // The whole body is read into memory to count its bytes; msgSize holds that count.
                InputStream input = response.body().byteStream();
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] data = new byte[1024];
                    int read;
                    while ((read = input.read(data)) != -1) {
                        buffer.write(data, 0, read);
                    }
                    data = buffer.toByteArray();
                    msgSize[0] = buffer.size();

                } finally {
                    input.close();
                }
                endTime[0] = System.currentTimeMillis();
                long diffInMillisec = endTime[0] - startTime;
                // wholeMillisec holds whole milliseconds, so kBPS below is bytes per
                // millisecond, roughly kilobytes per second. Example: 500,000 bytes in 2,000 ms
                // gives kBPS 250, kbps 2,000, unroundedMbps 1.953125 and mBPS 1.95.
                double wholeMillisec = Math.floor(diffInMillisec);
                // time is in seconds, and speed, 1024 divided by it, is only logged: 2,000 ms
                // gives 2.0 and 512. With 0 ms elapsed the divisions give Infinity, Math.round
                // turns that into Long.MAX_VALUE, and mBPS becomes about 9.22E16; an empty body in
                // 0 ms gives NaN, which Math.round turns into 0, so mBPS is 0.0.
                double time = wholeMillisec / 1000;
                long speed = Math.round(1024 / time);
                double kBPS = msgSize[0] / wholeMillisec;
                double kbps = kBPS * 8;
                double unroundedMbps = kbps / 1024;
                double mBPS = Math.round(unroundedMbps * 100.0) / 100.0;

                // Sent as the internet_speed header by AsyncLoadVideoUrls, for example "1.95".
                Util.internet_speed = String.valueOf(mBPS); // Setting the speed as a part of app level constant

                Log.d(TAG, "Time taken in secs: " + time);
                Log.d(TAG, "kilobyte per sec: " + speed);
                Log.d(TAG, "Download Speed in KBPS: " + kBPS);
                Log.d(TAG, "Download Speed in kbPS: " + kbps);
                Log.d(TAG, "Download Speed in MBPS: " + kBPS / 1024);
                Log.d(TAG, "Download Speed in mbPS: " + mBPS);
                Log.d(TAG, "File size: " + msgSize[0]);

                // Still on the OkHttp thread here; getVideoDetails moves the work to the UI
                // thread.
                getVideoDetails();
            }
        });
    }

    public void getVideoDetails() {
        // OkHttp delivers callbacks on a background thread, and AsyncTask must be started from the
        // main thread, hence the hop to the UI thread. Once the user has left the screen (no
        // activity, or the fragment detached before the hop runs) the episode is not looked up.
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!isAdded())
                    return;
                // The probe spinner is dismissed and released; AsyncLoadVideoUrls shows its own,
                // and a new fragment spinner is created if subtitles download.
                if (progressBarHandler != null && progressBarHandler.isShowing()) {
                    progressBarHandler.dismiss();
                    progressBarHandler = null;
                }
                asyncLoadVideoUrls = new AsyncLoadVideoUrls();
                // Runs on the fragment's pool instead of AsyncTask's default executor.
                asyncLoadVideoUrls.executeOnExecutor(threadPoolExecutor);

            }
        });

    }
    /**
     * Downloads one subtitle URL into a time-named .vtt file under the app's files directory. In
     * onPostExecute it drops that URL from the head of FakeSubTitlePath and starts the next
     * download, or goes to the player when none remain; this happens whether the download worked
     * or failed.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        protected String doInBackground(String... f_url) {
            int count;
            String subtitleFilePath = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                // requireContext throws IllegalStateException once the fragment is detached; the
                // catch below logs it and nothing is downloaded.
                File baseDirectory =  requireContext().getFilesDir();
                mediaStorageDir = new File(baseDirectory+"/SubTitleList/", "");

                // A failed mkdirs is only logged; opening the output file below then fails and
                // lands in the catch.
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");
                    }
                }

                // Files are named by the current time in ms with a .vtt extension. The path is
                // appended before the download starts, so SubTitlePath stays index-aligned with
                // SubTitleName; a download that fails deletes its file, and the player then finds
                // none for that language.
                subtitleFilePath=mediaStorageDir.getAbsolutePath()+"/"+System.currentTimeMillis()+".vtt";
                SubTitlePath.add(subtitleFilePath);
                Log.d("Sub Array", SubTitlePath.toString());
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; url.openStream below
                // opens a separate connection for the body.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(subtitleFilePath);
                byte data[] = new byte[1024];

                long total = 0;

                // getContentLength returns -1 when the server sends no length, which makes the
                // published percentages negative; a length of 0 with any data makes the long
                // division throw ArithmeticException, so the file is deleted. Otherwise 512 of
                // 2,048 bytes publishes "25".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                if (subtitleFilePath != null)
                    new File(subtitleFilePath).delete();
            } catch (Throwable e) {
                // Errors such as OutOfMemoryError are only printed; the partial file is not
                // deleted in this case.
                e.printStackTrace();
            } finally {
                // closing streams
                try {
                    // Output is closed before input; a failed close is printed and does not change
                    // the result.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String s) {
            // Removes the URL just handled; with three subtitle URLs three downloads run in turn
            // and pageNavigate is called once, after the third. The fragment spinner shown before
            // the first download is hidden here.
            FakeSubTitlePath.remove(0);
            if (FakeSubTitlePath.size() > 0) {
                Download_SubTitle(FakeSubTitlePath.get(0).trim());
            } else {
                if (progressBarHandler != null && progressBarHandler.isShowing()) {
                    progressBarHandler.hide();
                }
                pageNavigate();
            }
        }
    }
}
