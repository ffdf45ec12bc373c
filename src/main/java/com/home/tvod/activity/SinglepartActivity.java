/*
 * Shows the details of one content item, fetched by the "permalink" intent extra, and lets the
 * user play or resume it, watch its trailer, toggle it as a favourite and open cast members. The
 * content-details callback fills the activity's fields, and the play and trailer handlers copy
 * those fields into the shared Util.dataModel. Playback goes through a login or authorization
 * check, then a speed test and a video-details request, then chained subtitle downloads, and ends
 * in the ad player or the plain player. Unauthorized results lead to a monetization lookup and the
 * subscription screen. The subtitle lists and Util statics are shared by these steps, so each run
 * clears the lists first.
 */
package com.home.tvod.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.home.apisdk.apiController.AddToFavAsync;
import com.home.apisdk.apiController.DeleteFavAsync;
import com.home.apisdk.apiController.GetContentDetailsAsynTask;
import com.home.apisdk.apiController.GetValidateUserAsynTask;
import com.home.apisdk.apiModel.AddToFavInputModel;
import com.home.apisdk.apiModel.AddToFavOutputModel;
import com.home.apisdk.apiModel.CastDetails_item;
import com.home.apisdk.apiModel.ContentDetailsInput;
import com.home.apisdk.apiModel.ContentDetailsOutput;
import com.home.apisdk.apiModel.DeleteFavInputModel;
import com.home.apisdk.apiModel.DeleteFavOutputModel;
import com.home.apisdk.apiModel.ValidateUserInput;
import com.home.apisdk.apiModel.ValidateUserOutput;
import com.home.tvod.R;
import com.home.tvod.adaptor.CastCrewAdapter;
import com.home.tvod.api.controller.GetVideoDetailsAsync;
import com.home.tvod.api.model.GetVideoDetailsInput;
import com.home.tvod.api.model.GetVideoDetailsOutput;
import com.home.tvod.model.DataModel;
import com.home.tvod.player.AdPlayerActivity;
import com.home.tvod.player.PlaybackActivity;
import com.home.tvod.player.ThirdPartyTrailerPlayer;
import com.home.tvod.util.ContentDetailsResizableCustomView;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.NetworkErrorHelper;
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
import java.util.HashMap;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers as the listener for every SDK task it starts, so each request's result comes back
 * through one of the callback methods below rather than as a return value.
 */
public class SinglepartActivity extends AppCompatActivity implements GetContentDetailsAsynTask.GetContentDetailsListener,
        AddToFavAsync.AddToFavListener, GetValidateUserAsynTask.GetValidateUserListener, DeleteFavAsync.DeleteFavListener,
        GetVideoDetailsAsync.GetVideoDetailsListener {

    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    /**
     * Becomes the view id of the cast grid, and gridhashmap is keyed by that id; the grid's click
     * listener uses the id of the clicked parent to find the cast list again.
     */
    int counter = 0;
    /**
     * Seconds already watched, as reported by CheckPlayedLength. A value above zero, together with
     * a published media flag, shows the resume row and fills the seek bar.
     */
    int playedLength = 0;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 111;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    /**
     * With 60 core threads and a queue of 80, the first 60 tasks each start a thread. Later tasks
     * wait in the queue, extra threads up to 80 start only when the queue is full, and after that
     * the default handler rejects the task with an exception. Idle threads, core ones included
     * (onCreate allows it), exit after 10 seconds.
     */
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    /**
     * 1 when the item is a favourite. It is set from content details and changed by the add and
     * delete callbacks, and it decides both what the favourite button sends and which heart icon
     * the focus listener shows.
     */
    private int isFavorite;
    ProgressBarHandler progressBarHandler;
    TextView line1, line2;
    private String loggedInStr;
    LinearLayout linearLayout;
    String loginIdStr;
    AsyncLoadVideoUrls asyncLoadVideoUrls;
    AsyncLoadTrailerVideoUrls asyncLoadTrailerVideoUrls;
    CheckPlayedLength checkPlayedLength;
    AsyncValidateUserDetails asyncValidateUserDetails;
    /**
     * Server flag kept as text and turned into an int only when the play or trailer handler builds
     * a DataModel.
     */
    String isFreeContent = "";
    String movieStreamUniqueId = "";
    String movieThirdPartyUrl = "";
    String movieNameStr = "";
    String movieDetailsStr = "";
    String videoduration = "";
    String posterImageId = "";
    String posterfortv = "";
    String bannerfortv = "";
    String genreStr = "";
    String des = "";
    String censorrating = "";
    String YEAR = "";
    String trailerurl = "";
    String rating = "";
    /**
     * Maps a cast grid's view id to the cast list shown in it, so the item-click listener can turn
     * a grid position back into a cast entry.
     */
    HashMap<Integer, ArrayList<CastDetails_item>> gridhashmap = new HashMap<>();
    /**
     * SubTitleName, FakeSubTitlePath and SubTitleLanguage are filled in parallel from each
     * subtitle entry. FakeSubTitlePath holds remote URLs and is used up as a queue by the download
     * chain. SubTitlePath gets one local file path per download attempt. Names and local paths go
     * to the player as extras.
     */
    ArrayList<String> SubTitleName = new ArrayList<>();
    ArrayList<String> SubTitlePath = new ArrayList<>();
    ArrayList<String> FakeSubTitlePath = new ArrayList<>();
    ArrayList<String> SubTitleLanguage = new ArrayList<>();
    TextView home, search, category, favorite, watchhistory, mylibrary, accounts;
    private Toolbar mActionBarToolbar;
    RelativeLayout detailLayout;
    ImageView background_image, playnow, pause, fev_imageview_white, watchtrailer, watchtrailer_line;
    RelativeLayout resume_relative, playnow_relative, watchtrailer_relative, add_to_fev;
    TextView movie_name, story, genre, releaseyear, duration;
    View muvinameview;
    RatingBar ratingBar;
    LinearLayout resumeview;
    SeekBar seekBar;
    TextView triler, resumeplaying_tv, playnowtv, addtofev_tv;
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    ArrayList<CastDetails_item> castDetails_items;
    File mediaStorageDir;
    View vertical_line1, vertical_line2, vertical_line3, vertical_line4, vertical_line5;
    private static final String TAG = "SinglepartActivity";
    private ArrayList<String> ResolutionFormat = new ArrayList<>();
    private ArrayList<String> ResolutionUrl = new ArrayList<>();
    ImageView overlay;
    Context mContext;
    Activity mActivity;
    int contentTypesId;
    int isAPV, isPPV, isConverted;
    String IsUniqueId, IsEpisode;
    /**
     * Number of lines the story is cut to before the resizable view adds its "View All" link.
     */
    private static final int MAX_LINES = 4;
    private static RecyclerView.Adapter adapter;
    /**
     * Both are derived from the server's video duration. durationInt is total seconds and becomes
     * the seek bar maximum; durationString is the formatted text shown next to the year and genre.
     * Both keep their defaults when the duration is blank or "null".
     */
    String durationString = "";
    int durationInt = 0;
    /**
     * True when content details report media published as "1". It controls the Watch Now button
     * and whether the resume row may appear.
     */
    boolean isMediaPublished = false;
    /**
     * Set by the resume button and cleared by Watch Now. pageNavigate reads it, and a resumed play
     * goes straight to PlaybackActivity without the pre-roll ad player.
     */
    boolean resume = false;
    /**
     * Request code for the subscription screen; onActivityResult matches it to restart
     * authorization after a successful purchase.
     */
    public static final int VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE = 9898;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale helper before anything inflates, so resources and
        // layouts resolve in the language the user chose.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);

        mContext = this;
        mActivity = this;
        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        // The TV flag picks between two layouts. Every findViewById below runs against whichever
        // one was inflated, so both layouts must define the same ids.
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            setContentView(R.layout.activity_singlepart_tv);
        } else {
            setContentView(R.layout.activity_singlepart);
        }
        // Clears any resume position left by an earlier playback, so a new play does not start
        // from a stale offset.
        preferenceManager.setResumePosition(0);

        mActionBarToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mActionBarToolbar);

        overlay = findViewById(R.id.overlay_view);
        overlay.setImageDrawable(getResources().getDrawable(R.drawable.content_details_overlay));

        // Util.favoriteclick is set to 1 when a logged-out user taps the favourite button and is
        // sent to login. onResume reads it on return to add the favourite, so it starts at 0 here.
        Util.favoriteclick = 0;
        languagePreference = new LanguagePreference(mContext);
        progressBarHandler = new ProgressBarHandler(this);

        detailLayout = findViewById(R.id.detail_layout);

        home = findViewById(R.id.home);
        search = findViewById(R.id.search);
        category = findViewById(R.id.category);
        favorite = findViewById(R.id.favorite);
        watchhistory = findViewById(R.id.watchhistory);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        muvinameview = findViewById(R.id.movie_name_view);
        ratingBar = findViewById(R.id.ratingbar);
        seekBar = findViewById(R.id.seek);
        resumeview = findViewById(R.id.resume_view);
        resume_relative = findViewById(R.id.resume_relative);
        playnow_relative = findViewById(R.id.playnow_relative);
        watchtrailer_relative = findViewById(R.id.watchtrailer_relative);
        add_to_fev = findViewById(R.id.add_to_fev);
        background_image = findViewById(R.id.imgss);
        playnow = findViewById(R.id.playnow);
        pause = findViewById(R.id.pause);
        fev_imageview_white = findViewById(R.id.fev_imageview_white);
        watchtrailer = findViewById(R.id.watchtrailer);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        movie_name = findViewById(R.id.movie_name);
        story = findViewById(R.id.story);
        genre = findViewById(R.id.gen);
        releaseyear = findViewById(R.id.releaseyear);
        duration = findViewById(R.id.video_duration);
        linearLayout = findViewById(R.id.parentview);
        add_to_fev = findViewById(R.id.add_to_fev);
        watchtrailer_line = findViewById(R.id.watchtrailer_line);
        addtofev_tv = findViewById(R.id.addtofev_tv);
        addtofev_tv.setText(languagePreference.getTextofLanguage("ADD_TO_FAV", "Add to favorite"));
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), addtofev_tv);
        playnowtv = findViewById(R.id.play_now_tv);
        playnowtv.setText(languagePreference.getTextofLanguage("WATCH_NOW", "Watch Now"));
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), playnowtv);
        resumeplaying_tv = findViewById(R.id.resumeplaying_tv);
        resumeplaying_tv.setText(languagePreference.getTextofLanguage("RESUME_PLAYING", "Resume Playing"));
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), resumeplaying_tv);
        triler = findViewById(R.id.triler);
        triler.setText(languagePreference.getTextofLanguage("VIEW_TRAILER", "View Trailer"));
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), triler);
        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);

        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER", "Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY", "My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));

        // The larger 21sp navigation text is applied only when the TV flag is 0; the TV layout
        // keeps the sizes from its XML.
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

        loggedInStr = preferenceManager.getUseridFromPref();
        Util.isfavorite = 1;
        // A null user id is turned into an empty string so that CheckPlayedLength and the play
        // paths can call trim() on it.
        loginIdStr = preferenceManager.getUseridFromPref();
        if (loginIdStr == null)
            loginIdStr = "";

        // Starts the content-details request. Play, trailer and favourite actions all read fields
        // that only its callback fills, so they depend on it having completed.
        loadContentDetails();

        // Move focus on to the right when 'story' gains focus
        story.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        });

        // Home finishes this screen after starting MainActivity. The other navigation items keep
        // it on the back stack, so back returns here.
        home.setOnClickListener(v -> {
            Intent intent = new Intent(mContext,
                    MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();

        });

        search.setOnClickListener(v -> {
            Intent intent = new Intent(mContext,
                    SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

        });

        category.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CategoryListingNewUx.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

        });

        favorite.setOnClickListener(v -> {
            // The favourites list opens only when the favourite feature flag is 1; otherwise a
            // localized notice is shown.
            if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                Intent intent = new Intent(mContext,
                        FavoriteListing.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED", "Add to favourite is not enable"));
        });

        watchhistory.setOnClickListener(v -> {
            Intent intent = new Intent(mContext,
                    WatchhistoryListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

        });

        mylibrary.setOnClickListener(v -> {
            Intent i = new Intent(mContext,
                    MylibraryListing.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);

        });
        accounts.setOnClickListener(v -> {
            Intent i = new Intent(mContext,
                    ProfileSettingsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        });

        // With no stored user id, the button marks favoriteclick and opens login, and onResume
        // adds the favourite on return. With a user and a network connection, isFavorite 1 sends a
        // delete and anything else sends an add, which also needs the feature flag. Both requests
        // mark the item as not an episode with "0".
        addtofev_tv.setOnClickListener(v -> {
            boolean net_connection = Util.checkNetwork(mContext);
            loggedInStr = preferenceManager.getUseridFromPref();
            if (preferenceManager.getUseridFromPref() == null) {
                Util.favoriteclick = 1;
                Intent goLogin = new Intent(mContext, LoginActivity.class);
                goLogin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(goLogin);
            } else {
                if (net_connection) {
                    if (isFavorite == 1) {
                        DeleteFavInputModel deleteFavInputModel = new DeleteFavInputModel();
                        deleteFavInputModel.setAuthTokenStr(Util.authTokenStr);
                        deleteFavInputModel.setIsEpisode("0");
                        deleteFavInputModel.setLoggedInStr(loggedInStr);
                        deleteFavInputModel.setMovieUniqueId(IsUniqueId);
                        deleteFavInputModel.setLanguage(preferenceManager.getLanguageidFromPref());

                        new DeleteFavAsync(deleteFavInputModel, SinglepartActivity.this,
                                mContext).execute();
                    } else {
                        if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                            AddToFavInputModel addToFavInputModel = new AddToFavInputModel();
                            addToFavInputModel.setAuthToken(Util.authTokenStr);
                            addToFavInputModel.setLoggedInStr(loggedInStr);
                            addToFavInputModel.setMovie_uniq_id(IsUniqueId);
                            addToFavInputModel.setIsEpisodeStr("0");
                            addToFavInputModel.setLanguage(preferenceManager.getLanguageidFromPref());
                            new AddToFavAsync(addToFavInputModel, SinglepartActivity.this, mContext).execute();
                        } else {
                            Util.showToastMessage(mContext, languagePreference
                                    .getTextofLanguage("ADD_TO_FAV_NOT_ENABLED",
                                            "Add to favourite is not enable"));

                        }
                    }
                } else {

                    Util.showToastMessage(mContext, "Please check your network .");
                }
            }
        });

        // resume is cleared after playVideo returns. This still happens before pageNavigate reads
        // it, because every path from playVideo reaches pageNavigate only through later
        // asynchronous callbacks.
        playnowtv.setOnClickListener(v -> {
            Util.trailerplay = false;
            Util.playstatus = 0;
            Util.playstatus_value = false;
            playVideo();
            resume = false;
        });
        // Focus listeners tint each button's icon with the primary colour while its label has
        // D-pad focus and with the default text colour otherwise.
        resumeplaying_tv.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                pause.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                pause.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        });
        playnowtv.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                playnow.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                playnow.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        });
        triler.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                watchtrailer.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                watchtrailer.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        });
        // The heart icon is picked again from isFavorite on each focus change, so it matches the
        // state after an add or delete callback has flipped it.
        addtofev_tv.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (isFavorite == 1) {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);

                } else {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite);
                }
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                if (isFavorite == 1) {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);

                } else {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite);
                }
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        });

        // playstatus_value and resume are both set to true before playVideo, so the later
        // navigation treats this as a resume and skips the pre-roll ad screen.
        resumeplaying_tv.setOnClickListener(v -> {
            Util.trailerplay = false;
            Util.playstatus = 0;
            Util.playstatus_value = true;
            resume = true;
            playVideo();
        });

        // Plays the trailer. Util.dataModel first gets the content-details trailer URL, which
        // remains in place if the trailer request fails. The movie's own third-party URL is not
        // put in: the trailer path does not check the user.
        triler.setOnClickListener(v -> {
            Util.ylicence = "";
            Util.trailerplay = true;
            Util.ccbuttoncheck = 0;
            DataModel dataModel = new DataModel();
            dataModel.setIsFreeContent(Integer.parseInt(isFreeContent));
            dataModel.setIsAPV(isAPV);
            dataModel.setIsPPV(isPPV);
            dataModel.setIsConverted(isConverted);
            dataModel.setMovieUniqueId(IsUniqueId);
            dataModel.setStreamUniqueId(movieStreamUniqueId);
            dataModel.setThirdPartyUrl("");
            dataModel.setVideoUrl(trailerurl);
            dataModel.setContentTypesId(contentTypesId);
            Util.dataModel = dataModel;
            // The lists are cleared because the trailer task appends to them and the download
            // chain consumes FakeSubTitlePath from the front. Entries left over from an earlier
            // run would otherwise be downloaded again.
            SubTitleName.clear();
            SubTitlePath.clear();
            FakeSubTitlePath.clear();
            SubTitleLanguage.clear();
            asyncLoadTrailerVideoUrls = new AsyncLoadTrailerVideoUrls();
            asyncLoadTrailerVideoUrls.execute();
        });

    }

    /**
     * Called from the OkHttp callback thread after the speed test, so it posts to the UI thread.
     * It dismisses the progress shown during the test and sends the measured Util.internet_speed
     * with the ids that playVideo put into Util.dataModel.
     */
    private void getVideoDetails() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBarHandler != null && progressBarHandler.isShowing())
                    progressBarHandler.dismiss();

                GetVideoDetailsInput getVideoDetailsInput = new GetVideoDetailsInput();
                getVideoDetailsInput.setAuthToken(Util.authTokenStr);
                getVideoDetailsInput.setContent_uniq_id(Util.dataModel.getMovieUniqueId().trim());
                getVideoDetailsInput.setStream_uniq_id(Util.dataModel.getStreamUniqueId().trim());
                getVideoDetailsInput.setUser_id(preferenceManager.getUseridFromPref());
                getVideoDetailsInput.setInternet_speed(Util.internet_speed);
                new GetVideoDetailsAsync(getVideoDetailsInput, SinglepartActivity.this).execute();

            }
        });
    }

    @Override
    public void onGetContentDetailsPreExecuteStarted() {
        if (progressBarHandler != null)
            progressBarHandler.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    @Override
    public void onGetContentDetailsPostExecuteCompleted(ContentDetailsOutput contentDetailsOutput, int status, String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing())
            progressBarHandler.hide();
        if (status == 200) {
            isMediaPublished = contentDetailsOutput.getIsMediaPublished().equals("1");
            muvinameview.setVisibility(View.VISIBLE);
            watchtrailer_relative.setVisibility(View.VISIBLE);
            watchtrailer.setVisibility(View.VISIBLE);
            if (isMediaPublished) {
                playnow_relative.setVisibility(View.VISIBLE);
                playnow.setVisibility(View.VISIBLE);
            } else {
                playnow_relative.setVisibility(View.GONE);
                playnow.setVisibility(View.GONE);
            }
            // The favourite button is hidden when either the login feature or the favourite
            // feature is off, because adding a favourite needs a logged-in user.
            if (preferenceManager.getLoginFeatureFromPref() == 0 || preferenceManager.getfavoriteFeatureFromPref() == 0) {
                watchtrailer_line.setVisibility(View.GONE);
                add_to_fev.setVisibility(View.GONE);
            } else {
                add_to_fev.setVisibility(View.VISIBLE);
            }
            isFavorite = contentDetailsOutput.getIs_favorite();
            // Focus moves to Watch Now so that D-pad navigation starts on the main action once
            // details arrive.
            playnowtv.requestFocus();
            if (contentDetailsOutput.getIs_favorite() == 1) {
                fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
                addtofev_tv.setText(languagePreference.getTextofLanguage("ADDED_TO_FAV", "Added to Favorites"));
            } else {
                fev_imageview_white.setImageResource(R.drawable.ic_favourite);
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
                addtofev_tv.setText(languagePreference.getTextofLanguage("ADD_TO_FAV", "Add to favorite"));
            }

            castDetails_items = new ArrayList<>();
            castDetails_items = contentDetailsOutput.getCastList();
            IsUniqueId = contentDetailsOutput.getMuviUniqId();
            IsEpisode = contentDetailsOutput.getIsEpisode();
            isFreeContent = contentDetailsOutput.getIsFreeContent();
            isAPV = contentDetailsOutput.getIsApv();
            isPPV = contentDetailsOutput.getIsPpv();
            isConverted = contentDetailsOutput.getIsConverted();
            movieStreamUniqueId = contentDetailsOutput.getMovieStreamUniqId();
            movieThirdPartyUrl = contentDetailsOutput.getThirdPartyUrl();
            movieNameStr = contentDetailsOutput.getName();
            movieDetailsStr = contentDetailsOutput.getStory();
            YEAR = contentDetailsOutput.getReleaseDate();
            videoduration = contentDetailsOutput.getVideoDuration();
            // The server can send the text "null" or a blank value. In that case no duration is
            // parsed, and durationInt stays 0, which also becomes the seek bar maximum.
            if (!videoduration.equals("null") && !videoduration.trim().isEmpty()) {
                durationInt = Util.getVideoDurationInt(videoduration,
                        Util.DURATION.TOTAL_SEC);
                durationString = Util.formatVideoDuration(videoduration,
                        Util.DURATION_FORMAT.STANDARD);
            }
            if (!YEAR.equals("null") && !YEAR.trim().isEmpty()) {
                // Keeps the first four characters, the year, of a release date string that begins
                // with the year. Only the year is displayed.
                YEAR = YEAR.substring(0, 4);
            }
            posterImageId = contentDetailsOutput.getPoster();

            posterfortv = contentDetailsOutput.getPosterForTv();

            bannerfortv = contentDetailsOutput.getBanner();

            des = contentDetailsOutput.getStory();

            rating = contentDetailsOutput.getRating();

            genreStr = contentDetailsOutput.getGenre();

            censorrating = contentDetailsOutput.getCensorRating();

            contentTypesId = contentDetailsOutput.getContentTypesId();

            trailerurl = contentDetailsOutput.getTrailerUrl();

            // Runs only after IsUniqueId and movieStreamUniqueId are set above, because
            // CheckPlayedLength sends both as request headers.
            checkForPlayedLength();

            // Builds the cast grid only when the list is non-empty: one inflated row, 16 stretched
            // columns, and an item layout chosen by the TV flag. The row is appended to the parent
            // layout, so each successful details callback adds another row.
            if (castDetails_items != null && castDetails_items.size() > 0) {
                View fileListView = LayoutInflater.from(SinglepartActivity.this).inflate(R.layout.cast_crew_listing_row, null);
                final GridView imagesGridView = fileListView.findViewById(R.id.imagesGridView);
                imagesGridView.setId(counter);
                gridhashmap.put(imagesGridView.getId(), castDetails_items);
                ViewGroup.LayoutParams params = imagesGridView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imagesGridView.setLayoutParams(params);
                imagesGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                imagesGridView.setGravity(Gravity.CENTER_HORIZONTAL);
                imagesGridView.setNumColumns(16);
                int itemLayoutId;
                if (preferenceManager.getTvlayoutFromPref() == 1) {
                    itemLayoutId = R.layout.item_cast_crew_listing_tv;
                } else {
                    itemLayoutId = R.layout.item_cast_crew_listing;
                }
                CastCrewAdapter castCrewAdapter = new CastCrewAdapter(SinglepartActivity.this,
                        itemLayoutId,
                        castDetails_items);
                imagesGridView.setAdapter(castCrewAdapter);
                linearLayout.addView(fileListView);

                imagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // parent.getId() is the grid id that was stored in gridhashmap, so
                        // position indexes the same list the adapter shows. The actor permalink
                        // and name go to CastAndCrewActivity.
                        CastDetails_item item = gridhashmap.get(parent.getId()).get(position);
                        String permalinkStr = item.getActor_permalink();
                        String actorname = item.getActorName();
                        Intent i = new Intent(mContext, CastAndCrewActivity.class);
                        i.putExtra("permalink", permalinkStr);
                        i.putExtra("Actor_name", actorname);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                    }
                });
            }
            // The custom view is used for the story text only: doResizeTextView below cuts the
            // story to MAX_LINES and adds the localized "View All" link.
            ContentDetailsResizableCustomView contentDetailsResizableCustomView = new ContentDetailsResizableCustomView(mContext);
            contentDetailsResizableCustomView.setImageurl(contentDetailsOutput.getPosterForTv());
            contentDetailsResizableCustomView.setStory(contentDetailsOutput.getStory());
            contentDetailsResizableCustomView.setArtistName(contentDetailsOutput.getName());
            contentDetailsResizableCustomView.setReleasedate(contentDetailsOutput.getReleaseDate());
            contentDetailsResizableCustomView.setGenre(contentDetailsOutput.getGenre());
            contentDetailsResizableCustomView.setDuratin(contentDetailsOutput.getVideoDuration());

            movie_name.setText(contentDetailsOutput.getName());
            FontUtls.loadFont(mContext,
                    getResources().getString(R.string.semibold_fonts), movie_name);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            if (!YEAR.trim().equals("") && !YEAR.trim().equals("null") && YEAR != null) {
                releaseyear.setVisibility(View.VISIBLE);
                releaseyear.setText(YEAR);
                FontUtls.loadFont(mContext,
                        getResources().getString(R.string.light_fonts), releaseyear);
            } else {
                releaseyear.setVisibility(View.GONE);
            }
            if (!genreStr.trim().equals("") && !genreStr.trim().equals("null") && genreStr != null) {
                genre.setVisibility(View.VISIBLE);
                genre.setText(genreStr);
                FontUtls.loadFont(mContext,
                        getResources().getString(R.string.light_fonts), genre);
            } else {
                genre.setVisibility(View.GONE);
            }
            if (!videoduration.trim().equals("") && !videoduration.trim().equals("null") && videoduration != null) {
                duration.setVisibility(View.VISIBLE);
                duration.setText(durationString);
                FontUtls.loadFont(mContext,
                        getResources().getString(R.string.light_fonts), duration);
            } else {
                duration.setVisibility(View.GONE);
            }
            // An empty, "null" or "0" rating hides the bar. The story is then re-anchored below
            // the detail row with a 25px top margin and capped at 700px wide on TV or 450px
            // otherwise, so it fills the space the bar left. Any other rating must parse as a
            // float.
            if (rating.trim().equals("") || rating.trim().equals("null") || rating.trim().equals("0")) {
                ratingBar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.detail_layout);
                layoutParams.setMargins(0,25,0,0);
                story.setLayoutParams(layoutParams);
                story.setMaxWidth(preferenceManager.getTvlayoutFromPref() == 1 ? 700 : 450);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(Float.parseFloat(rating));
            }
            // The story is server HTML and is rendered through Html.fromHtml, so tags in it are
            // formatted rather than shown.
            if (!des.trim().equals("") && !des.trim().equals("null")) {
                story.setText(Html.fromHtml(des));
                FontUtls.loadFont(mContext,
                        getResources().getString(R.string.regular_fonts), story);
                contentDetailsResizableCustomView.doResizeTextView(story, MAX_LINES, languagePreference.getTextofLanguage("VIEW_MORE", "View All"), true);
            } else {
                story.setText("");
            }
            // Separator rules: line1 shows only when year and genre are both present. line2 shows
            // when duration is present along with year or genre. With none of the three, the whole
            // detail row is hidden. Example: year and duration without genre hides line1 but keeps
            // line2 between them.
            if (!YEAR.trim().equals("") && !YEAR.trim().equals("null")) {
                if(!genreStr.trim().equals("") && !genreStr.trim().equals("null")){
                    if(videoduration.trim().equals("") || videoduration.trim().equals("null")){
                        line2.setVisibility(View.GONE);
                    }
                }else{
                    if(videoduration.trim().equals("") || videoduration.trim().equals("null")) {
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                    }else{
                        line1.setVisibility(View.GONE);
                    }
                }
            }else{
                if(!genreStr.trim().equals("") && !genreStr.trim().equals("null")){
                    if(!videoduration.trim().equals("") && !videoduration.trim().equals("null")) {
                        line1.setVisibility(View.GONE);
                    }else{
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                    }
                }else{
                    if(!videoduration.trim().equals("") && !videoduration.trim().equals("null")){
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                    }else{
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.GONE);
                    }
                }
            }
            // The TV banner, not the poster, is loaded into the full-screen background.
            Glide.with(this).load(bannerfortv).into(background_image);
        }
    }

    @Override
    public void onAddToFavPreExecuteStarted() {

        if (progressBarHandler != null) {
            progressBarHandler.show();
        }
        // The window stops receiving touch events until the request completes; D-pad key input
        // still arrives.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    @Override
    public void onAddToFavPostExecuteCompleted(AddToFavOutputModel addToFavOutputModel, int status, String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (status == 200 || status == 448) {
            Util.showToastMessage(mContext, message);
            addtofev_tv.setText(languagePreference.getTextofLanguage("ADDED_TO_FAV", "Added to Favorites"));
            fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);
            fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
            isFavorite = 1;
        } else {
            Util.showToastMessage(mContext, message);
        }
    }

    @Override
    public void onDeleteFavPreExecuteStarted() {
        if (progressBarHandler != null) {
            progressBarHandler.show();
        }
    }

    @Override
    public void onDeleteFavPostExecuteCompleted(DeleteFavOutputModel deleteFavOutputModel, int status, String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
        }
        if (status == 200) {
            Util.showToastMessage(mContext, message);
            addtofev_tv.setText(languagePreference.getTextofLanguage("ADD_TO_FAV", "Add to favorite"));
            fev_imageview_white.setImageResource(R.drawable.ic_favourite);
            fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), android.graphics.PorterDuff.Mode.SRC_IN);
            isFavorite = 0;
            Util.isfavorite = 0;
        }
    }

    @Override
    public void onGetValidateUserPreExecuteStarted() {
        if (progressBarHandler != null && !progressBarHandler.isShowing())
            progressBarHandler.show();
    }

    String userMessage;

    @Override
    public void onGetValidateUserPostExecuteCompleted(ValidateUserOutput validateUserOutput, int status, String message) {

        if (progressBarHandler != null && progressBarHandler.isShowing())
            progressBarHandler.dismiss();
        if (status == 425 || status == 426 || status == 430 || status == 428) {
            new AsyncLoadMonetizationDetails().execute();
        } else if (status == 427 || status == 431) {
            Util.showToastMessage(mContext, userMessage);
        } else if (status == 429) {
            String str = validateUserOutput.getValiduser_str();
            if (str != null) {
                if (str.trim().equalsIgnoreCase("OK") || str.trim()
                        .matches("OK") || str.trim().equals("OK")) {
                    if (Util.checkNetwork(mContext)) {
                        checkNetworkSpeed("");
                    } else {
                        Util.showToastMessage(mContext,
                                getResources().getString(R.string.no_internet_connection_str));
                    }
                } else if (str.trim().equalsIgnoreCase("Unpaid") || str.trim()
                        .matches("Unpaid") || str.trim().equals("Unpaid")) {
                    new AsyncLoadMonetizationDetails().execute();
                }
            }
        } else {
            Util.showToastMessage(mContext, getResources().getString(R.string.unauthorized_user));
        }
    }

    @Override
    public void onGetVideoDetailsPreExecuteStarted() {
        progressBarHandler = new ProgressBarHandler(mContext);
        progressBarHandler.show();
    }

    @Override
    public void onGetVideoDetailsPostExecuteCompleted(GetVideoDetailsOutput getVideoDetailsOutput, int status, String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing())
            progressBarHandler.hide();
        Util.dataModel.setVideoUrl(getVideoDetailsOutput.getVideoUrl());
        Util.dataModel.setThirdPartyUrl(getVideoDetailsOutput.getThirdparty_url());
        Util.ylicence = getVideoDetailsOutput.getLicenseUrl();
        Util.dataModel.setPlayPos(getVideoDetailsOutput.getPlayed_length());
        Util.dataModel.setStreamingAllowed(getVideoDetailsOutput.isStreamingRestricted());
        Util.dataModel.setStreamingDevices(getVideoDetailsOutput.getNo_streaming_device());
        // When subtitles exist, the CC flag is set and the name, remote-path and language fields
        // are replaced with the output's lists. The download chain then consumes FakeSubTitlePath.
        if (getVideoDetailsOutput.getSubtitlePath().size() > 0) {
            Util.ccbuttoncheck = 1;
            SubTitleName = getVideoDetailsOutput.getSubtitleName();
            FakeSubTitlePath = getVideoDetailsOutput.getSubtitlePath();
            SubTitleLanguage = getVideoDetailsOutput.getSubtitleLang();
        }
        Util.dataModel.setChannel_id(getVideoDetailsOutput.getAdChannelID());
        Util.dataModel.setAdNetworkId(Integer.parseInt(getVideoDetailsOutput.getAdNetworkID()));
        Util.dataModel.setPreRoll(getVideoDetailsOutput.isPreRoll() ? 1 : 0);
        Util.dataModel.setPostRoll(getVideoDetailsOutput.isPostRoll() ? 1 : 0);
        Util.dataModel.setMidRoll(getVideoDetailsOutput.isMidRoll() ? 1 : 0);
        Util.dataModel.setMidRollPositions(getVideoDetailsOutput.getMidRollData());
        Util.dataModel.setResolutionFormat(getVideoDetailsOutput.getResolutionFormat());
        Util.dataModel.setResolutionUrl(getVideoDetailsOutput.getResolutionUrls());
        Util.dataModel.defaultResolutionName = getVideoDetailsOutput.getDefaultResolutionName();
        Util.dataModel.defaultResolutionPosn = getVideoDetailsOutput.getDefaultResolutionPosn();
        // The server's default resolution position becomes both the model default and the globally
        // selected resolution for the player.
        Util.selected_resolution = getVideoDetailsOutput.getDefaultResolutionPosn();
        if (status == 436 || (preferenceManager.getIsRestrictStreaming() == 1 && !getVideoDetailsOutput.isStreamingRestricted())) {
            Util.showSimpleDismissibleDialog(mContext, getResources()
                            .getString(R.string.unable_to_play), message, "Ok",
                    true);
        } else {
            if (!getVideoDetailsOutput.getVideoUrl().matches("")) {
                // Old subtitle files are deleted first, then a progress dialog stays up while the
                // first URL is downloaded. DownloadFileFromURL continues with the rest and calls
                // pageNavigate after the last one.
                if (getVideoDetailsOutput.getSubtitlePath().size() > 0) {
                    Util.deleteAllSubtitles(mContext);
                    progressBarHandler = new ProgressBarHandler(mContext);
                    progressBarHandler.show();
                    Download_SubTitle(getVideoDetailsOutput.getSubtitlePath().get(0).trim());
                } else {
                    pageNavigate();
                }
            } else {
                if (!getVideoDetailsOutput.getThirdparty_url().matches("")) {
                    handleThirdPartUrl(getVideoDetailsOutput.getThirdparty_url());
                } else {
                    Util.showToastMessage(mContext, message);
                }
            }
        }
    }
    /**
     * The text after the last slash is logged as the video id. A URL on a YouTube host that is not
     * a live channel stream opens YoutubePlayer when the YouTube API service reports SUCCESS.
     * Every other URL, including YouTube when the service is unavailable, opens
     * ThirdPartyTrailerPlayer with the URL as the "videoUrl" extra.
     */
    private void handleThirdPartUrl(String videoUrl){
        String youtbueEmbbedPath = videoUrl;
        String[] urlParts = youtbueEmbbedPath.split("/");
        String youtubeVideoId = urlParts[urlParts.length - 1];
        Log.d("Embedded URL ID", youtubeVideoId);
        Intent intent;
        final boolean isYoutubeInstalled = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(mContext).equals(YouTubeInitializationResult.SUCCESS);
        if ((youtbueEmbbedPath.contains("://www.youtube") || youtbueEmbbedPath.contains("://www.youtu.be")) && !youtbueEmbbedPath.contains("live_stream?channel") && isYoutubeInstalled) {
            intent = new Intent(mContext, YoutubePlayer.class);
            intent.addFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            intent = new Intent(mContext,
                    ThirdPartyTrailerPlayer.class);
            intent.putExtra("videoUrl", videoUrl);
            startActivity(intent);
        }
    }

    private void validateUser() {
        String loggedInIdStr;
        loggedInIdStr = preferenceManager.getUseridFromPref();
        ValidateUserInput validateUserInput = new ValidateUserInput();
        validateUserInput.setAuthToken(Util.authTokenStr.trim());
        validateUserInput.setMuviUniqueId(Util.dataModel.getMovieUniqueId().trim());
        validateUserInput.setSeasonId(Util.dataModel.getSeason_id());
        validateUserInput.setEpisodeStreamUniqueId(Util.dataModel.getEpisode_id());
        validateUserInput.setPurchaseType(Util.PURCHASE_TYPE_SHOW);
        validateUserInput.setUserId(loggedInIdStr.trim());
        validateUserInput.setLanguageCode(preferenceManager.getLanguageidFromPref());
        new GetValidateUserAsynTask(validateUserInput, this, this).execute();
    }

    /**
     * Builds a fresh DataModel from the detail fields. Genre, duration, release date and censor
     * rating are blank, episode and season are "0", and the purchase type is "show". With the
     * login feature on, a missing user opens login without continuing the play. A free user ("1")
     * skips authorization, and everyone else runs AsyncValidateUserDetails on the pool. With login
     * off, the speed test runs directly.
     */
    public void playVideo() {
        DataModel dataModel = new DataModel();
        dataModel.setIsFreeContent(Integer.parseInt(isFreeContent));
        dataModel.setIsAPV(isAPV);
        dataModel.setIsPPV(isPPV);
        dataModel.setIsConverted(isConverted);
        dataModel.setMovieUniqueId(IsUniqueId);
        dataModel.setStreamUniqueId(movieStreamUniqueId);
        dataModel.setThirdPartyUrl(movieThirdPartyUrl);
        dataModel.setVideoTitle(movieNameStr);
        dataModel.setVideoStory(movieDetailsStr);
        dataModel.setVideoGenre("");
        dataModel.setVideoDuration("");
        dataModel.setVideoReleaseDate("");
        dataModel.setCensorRating("");
        dataModel.setEpisode_id("0");
        dataModel.setSeason_id("0");
        dataModel.setPurchase_type("show");
        dataModel.setPosterImageId(posterImageId);
        dataModel.setContentTypesId(contentTypesId);
        dataModel.setTvPoster(posterfortv);
        Util.dataModel = dataModel;
        Util.ccbuttoncheck = 0;
        SubTitleName.clear();
        SubTitlePath.clear();
        FakeSubTitlePath.clear();
        SubTitleLanguage.clear();
        Util.check_for_subscription = 1;
        if (preferenceManager.getLoginFeatureFromPref() == 1) {
            if (preferenceManager.getUseridFromPref() == null || preferenceManager.getUseridFromPref().trim().isEmpty()) {
                Intent i = new Intent(mContext, LoginActivity.class);
                startActivity(i);
            } else {
                String freeuser = preferenceManager.getFreeuser();
                if (freeuser != null && freeuser.equals("1")) {
                    checkNetworkSpeed("");
                } else {
                    asyncValidateUserDetails = new AsyncValidateUserDetails();
                    asyncValidateUserDetails.executeOnExecutor(threadPoolExecutor);
                }
            }
        } else {
            checkNetworkSpeed("");
        }
    }

    public void checkForPlayedLength() {
        String loginStatusStr = preferenceManager.getLoginStatusFromPref();
        String loginHistIdStr = preferenceManager.getLoginHistIdFromPref();
        // The played-length lookup runs only when the login feature is on. onCreate has already
        // turned a null id into "", so the null test passes for logged-out users too.
        if (preferenceManager.getLoginFeatureFromPref() == 1) {
            if (loginIdStr != null) {
                checkPlayedLength = new CheckPlayedLength();
                checkPlayedLength.executeOnExecutor(threadPoolExecutor);
            }
        }
    }

    /**
     * Asks the isContentAuthorized endpoint whether the user may watch. All parameters go as
     * request headers. The numeric "code" becomes status, and "status" and "msg" are kept for the
     * decision in onPostExecute. A network or parsing failure leaves status at 0.
     */
    private class AsyncValidateUserDetails extends AsyncTask<Void, Void, Void> {

        ProgressBarHandler pDialog;
        String responseStr;
        int status;
        String loggedInIdStr;
        String validUserStr, userMessage;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (preferenceManager != null) {
                loggedInIdStr = preferenceManager.getUseridFromPref();
            }
            String authorizationUrl = Util.rootUrl().trim() + "isContentAuthorized".trim();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(authorizationUrl);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("user_id", loggedInIdStr.trim());
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("purchase_type", "show");
                httpPost.addHeader("season_id", Util.dataModel.getSeason_id());
                httpPost.addHeader("episode_id", Util.dataModel.getEpisode_id());
                httpPost.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                httpPost.addHeader("country", preferenceManager.getCountryCodeFromPref());
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    StringBuilder builder = new StringBuilder();
                    // The response is read line by line into one string with a 65728-character
                    // buffer, so line breaks in the body are dropped before JSON parsing.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()), 65728);
                    for (String line = null; (line = reader.readLine()) != null; ) {
                        builder.append(line);
                    }
                    responseStr = builder.toString();
                } catch (ConnectTimeoutException e) {
                    responseStr = null;
                    status = 0;
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    responseStr = null;
                    status = 0;
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }
                JSONObject jsonObject = null;
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    // "code" is read as a string and parsed. A missing or non-numeric code throws
                    // into the outer catch, which sets status to 0.
                    status = Integer.parseInt(jsonObject.optString("code"));
                    validUserStr = (jsonObject.optString("status"));
                    userMessage = (jsonObject.optString("msg"));
                }
            } catch (Exception e) {
                status = 0;
                Log.d(TAG, "JSON Exception =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // If hiding the dialog throws IllegalArgumentException, status is forced to 0, so
                // the "no video available" branch runs instead.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException e) {
                status = 0;
            }
            // 425, 426, 430 and 428 lead to the monetization lookup. 427, 431 and 411 show the
            // server message. For 429, "OK" starts the speed test if there is a network and
            // "Unpaid" leads to monetization. Any other 429 status text does nothing, and every
            // other code, including 0, shows "no video available".
            if (status == 425 || status == 426 || status == 430 || status == 428) {
                new AsyncLoadMonetizationDetails().execute();
            } else if (status == 427 || status == 431 || status == 411) {
                Util.showToastMessage(mContext, userMessage);
            } else if (status == 429) {
                if (validUserStr != null) {
                    if (validUserStr.trim().equalsIgnoreCase("OK") || validUserStr.trim()
                            .matches("OK") || validUserStr.trim().equals("OK")) {
                        if (Util.checkNetwork(mContext)) {
                            checkNetworkSpeed("");
                        } else {
                            Util.showToastMessage(mContext, getResources()
                                    .getString(R.string.no_internet_connection_str));
                        }
                    } else if (validUserStr.trim().equalsIgnoreCase("Unpaid") || validUserStr.trim()
                            .matches("Unpaid") || validUserStr.trim().equals("Unpaid")) {
                        new AsyncLoadMonetizationDetails().execute();
                    }
                }
            } else {
                Util.showToastMessage(mContext, getResources().getString(R.string.no_video_available_str));
            }
        }
    }

    /**
     * Fetches the stored watch position from getVideoDetails for the content and stream ids and
     * the login id. IO errors are swallowed, so a failed request leaves playedLength at 0 and no
     * resume row appears.
     */
    private class CheckPlayedLength extends AsyncTask<Void, Void, Void> {
        ProgressBarHandler pDialog;
        String responseStr;
        int statusCode;
        String loggedInIdStr;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (preferenceManager != null)
                loggedInIdStr = preferenceManager.getUseridFromPref();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getVideoDetails".trim());
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("content_uniq_id", IsUniqueId);
                httpPost.addHeader("stream_uniq_id", movieStreamUniqueId);
                httpPost.addHeader("user_id", loginIdStr.trim());
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    responseStr = EntityUtils.toString(resEntity);

                } catch (IOException e1) {
                }

                JSONObject jsonObject = null;
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    statusCode = Integer.parseInt(jsonObject.optString("code"));
                }
                if ((statusCode == 200) & (jsonObject != null)) {
                    // Only a 200 response with a parsed body updates playedLength. A missing
                    // played_length defaults to "0", and Util turns the value into whole seconds.
                    playedLength = Util.parseWholeSeconds(jsonObject.optString("played_length", "0"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.hide();
            // The seek bar maximum is the content length in seconds and its progress is the
            // watched seconds. Example: durationInt 5400 with playedLength 1800 shows the bar one
            // third full. The row appears only for published media.
            if (playedLength > 0) {
                if (loginIdStr.trim() != null && isMediaPublished) {
                    resume_relative.setVisibility(View.VISIBLE);
                    seekBar.setMax(durationInt);
                    seekBar.setProgress(playedLength);
                }
            }
        }
    }


    private class AsyncLoadVideoUrls extends AsyncTask<Void, Void, Void> {
        ProgressBarHandler pDialog;
        String responseStr;
        int statusCode;
        String loggedInIdStr;
        String msg;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(SinglepartActivity.this.mContext);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (SinglepartActivity.this.preferenceManager != null)
                loggedInIdStr = preferenceManager.getUseridFromPref();

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getVideoDetails".trim());
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("content_uniq_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("stream_uniq_id", Util.dataModel.getStreamUniqueId().trim());
                if (SinglepartActivity.this.preferenceManager.getLoginFeatureFromPref() == 1) {
                    httpPost.addHeader("user_id", loginIdStr.trim());
                } else {
                    httpPost.addHeader("user_id", "");
                }
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    responseStr = EntityUtils.toString(resEntity);

                } catch (Exception e1) {
                }

                JSONObject jsonObject = null;
                JSONArray subTitleArray = null;
                JSONArray videoDetailsArray = null;
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    subTitleArray = jsonObject.optJSONArray("subTitle");
                    videoDetailsArray = jsonObject.optJSONArray("videoDetails");
                    statusCode = Integer.parseInt(jsonObject.optString("code"));
                    msg = jsonObject.getString("msg");
                }
                if (statusCode == 200) {

                    if (jsonObject.has("videoUrl") && jsonObject.getString("videoUrl").trim() != null && !jsonObject.getString("videoUrl").trim().isEmpty() && !jsonObject.getString("videoUrl").trim().equals("null") && !jsonObject.getString("videoUrl").trim().matches("")) {
                        Util.dataModel.setVideoUrl(jsonObject.getString("videoUrl"));
                    } else {
                        Util.dataModel.setVideoUrl(getResources().getString(R.string.no_data_str));
                    }

                    if (jsonObject.has("thirdparty_url") && jsonObject.getString("thirdparty_url").trim() != null && !jsonObject.getString("thirdparty_url").trim().isEmpty() && !jsonObject.getString("thirdparty_url").trim().equals("null") && !jsonObject.getString("thirdparty_url").trim().matches("")) {
                        Util.dataModel.setThirdPartyUrl(jsonObject.getString("thirdparty_url"));
                    } else {
                        Util.dataModel.setThirdPartyUrl(getResources().getString(R.string.no_data_str));
                    }
                    Util.ylicence = jsonObject.isNull("licenseUrl") ? Util.emptyString : jsonObject.optString("licenseUrl", Util.emptyString);
                    if (jsonObject.has("played_length") && jsonObject.getString("played_length").trim() != null && !jsonObject.getString("played_length").trim().isEmpty() && !jsonObject.getString("played_length").trim().equals("null") && !jsonObject.getString("played_length").trim().matches("")) {
                        Util.dataModel.setPlayPos(Util.parseWholeSeconds(jsonObject.getString("played_length")));
                    } else {
                        Util.dataModel.setPlayPos(0);
                    }
                    /** Checking if streaming is allowed or not */
                    Util.dataModel.setStreamingAllowed(jsonObject.optInt("streaming_restriction", 0) == 1);
                    Util.dataModel.setStreamingDevices(jsonObject.optInt("no_streaming_device", 0));
                    Log.d("JORDAN", "" + Util.dataModel.getStreamingDevices());
                    Log.d("JORDAN", "" + Util.dataModel.isStreamingAllowed());
                    Log.d("Streaming Restriction", "" + preferenceManager.getIsRestrictStreaming());
                    if (subTitleArray != null && subTitleArray.length() > 0) {
                        Util.ccbuttoncheck = 1;
                        for (int i = 0; i < subTitleArray.length(); i++) {
                            SubTitleName.add(subTitleArray.getJSONObject(i).optString("language").trim());
                            FakeSubTitlePath.add(subTitleArray.getJSONObject(i).optString("url").trim());
                            SubTitleLanguage.add(subTitleArray.getJSONObject(i).optString("code").trim());
                        }
                    }

                    if (jsonObject.has("adsDetails")) {
                        JSONObject adsDetails = jsonObject.getJSONObject("adsDetails");
                        if (adsDetails.has("adNetwork")) {
                            JSONArray adNetwork = adsDetails.optJSONArray("adNetwork");
                            if (adNetwork != null && adNetwork.length() > 0) {
                                for (int i = 0; i < adNetwork.length(); i++) {
                                    if (adNetwork.getJSONObject(i).has("channel_id"))
                                        Util.dataModel.setChannel_id(adNetwork.getJSONObject(i).optString("channel_id").trim());
                                    if (adNetwork.getJSONObject(i).has("ad_network_id")) {
                                        try {
                                            Util.dataModel.setAdNetworkId(adNetwork.getJSONObject(i).optInt("ad_network_id"));
                                        } catch (Exception exp) {
                                            Util.dataModel.setAdNetworkId(0);
                                        }
                                    }
                                }
                            }
                        }
                        if (adsDetails.has("adsTime")) {
                            JSONObject adsTime = adsDetails.getJSONObject("adsTime");
                            Util.dataModel.setMidRoll(Integer.parseInt(adsTime.optString("mid", "0")));
                            Util.dataModel.setPreRoll(Integer.parseInt(adsTime.optString("start", "0")));
                            Util.dataModel.setPostRoll(Integer.parseInt(adsTime.optString("end", "0")));
                            if (Util.dataModel.getMidRoll() == 1) {
                                Util.dataModel.setAdDetails(adsTime.optString("midroll_values"));
                                String rawMidRollData = adsTime.optString("midroll_values");
                                Util.dataModel.setMidRollPositions(Util.processMidRollData(rawMidRollData));
                                Log.d("MID ROLL", Util.processMidRollData(rawMidRollData).toString());
                            } else {
                                Util.dataModel.setAdDetails("");
                                Util.dataModel.setMidRollPositions(new ArrayList<>());
                            }
                        }
                    }

                    /** Resolutions */
                    if (videoDetailsArray != null && videoDetailsArray.length() > 0) {
                        ResolutionFormat.clear();
                        ResolutionUrl.clear();
                        for (int i = 0; i < videoDetailsArray.length(); i++) {
                            if (videoDetailsArray.getJSONObject(i).optString("resolution").trim().equals("BEST")) {
                                ResolutionFormat.add(videoDetailsArray.getJSONObject(i).optString("resolution").trim());
                            } else {
                                ResolutionFormat.add(videoDetailsArray.getJSONObject(i).optString("resolution").trim() + "p");
                            }
                            ResolutionUrl.add(videoDetailsArray.getJSONObject(i).optString("url").trim());

                            Log.v("MUVISDK", "Resolution Format Name =" + videoDetailsArray.getJSONObject(i).optString("resolution").trim());
                            Log.v("MUVISDK", "Resolution url =" + videoDetailsArray.getJSONObject(i).optString("url").trim());
                        }
                        Util.dataModel.setResolutionFormat(ResolutionFormat);
                        Util.dataModel.setResolutionUrl(ResolutionUrl);
                    }
                    /** Default Resolution */
                    if (jsonObject.has("videoResolution") && jsonObject.getString("videoResolution") != null && !jsonObject.getString("videoResolution").trim().equals("")) {
                        String defaultRes = jsonObject.getString("videoResolution").trim();
                        if (!defaultRes.equals("BEST")) defaultRes += "p";
                        Util.dataModel.defaultResolutionName = defaultRes;
                        Util.dataModel.defaultResolutionPosn = ResolutionFormat.indexOf(defaultRes);
                        Util.selected_resolution = ResolutionFormat.indexOf(defaultRes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException e) {
                Util.dataModel.setVideoUrl(getResources().getString(R.string.no_data_str));
            }
            if (statusCode == 436 || (preferenceManager.getIsRestrictStreaming() == 1 && !Util.dataModel.isStreamingAllowed())) {
                Util.showSimpleDismissibleDialog(mContext, getResources()
                                .getString(R.string.unable_to_play), msg, "Ok",
                        true);
            } else {
                if (!Util.dataModel.getVideoUrl().matches("") && !Util.dataModel.getVideoUrl().matches(getResources().getString(R.string.no_data_str))) {
                    if (FakeSubTitlePath.size() > 0) {
                        Util.deleteAllSubtitles(mContext);
                        progressBarHandler = new ProgressBarHandler(SinglepartActivity.this.mContext);
                        progressBarHandler.show();
                        Download_SubTitle(FakeSubTitlePath.get(0).trim());
                    } else {
                        pageNavigate();
                    }
                } else {
                    if (!Util.dataModel.getThirdPartyUrl().matches("")) {
                        String youtbueEmbbedPath = Util.dataModel.getThirdPartyUrl();
                        String[] urlParts = youtbueEmbbedPath.split("/");
                        String youtubeVideoId = urlParts[urlParts.length - 1];
                        Log.d("Embedded URL ID", youtubeVideoId);
                        Intent intent;
                        final boolean isYoutubeInstalled = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(SinglepartActivity.this.mContext).equals(YouTubeInitializationResult.SUCCESS);
                        if ((youtbueEmbbedPath.contains("://www.youtube") || youtbueEmbbedPath.contains("://www.youtu.be")) && !youtbueEmbbedPath.contains("live_stream?channel") && isYoutubeInstalled) {
                            intent = new Intent(mContext, YoutubePlayer.class);
                            intent.addFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        } else {
                            intent = new Intent(SinglepartActivity.this.mContext,
                                    ThirdPartyTrailerPlayer.class);
                            intent.putExtra("videoUrl", Util.dataModel.getThirdPartyUrl());
                            startActivity(intent);
                        }
                    } else {
                        Util.showToastMessage(SinglepartActivity.this.mContext, msg);
                    }
                }
            }
        }
    }

    /**
     * Fetches trailer URLs from getTrailerDetails with the content id as a header. On code 200 it
     * overwrites the video URL, third-party URL and licence in Util.dataModel and appends
     * subtitles to the shared lists. Other codes keep the message for the toast.
     */
    private class AsyncLoadTrailerVideoUrls extends AsyncTask<Void, Void, Void> {
        ProgressBarHandler pDialog;
        String responseStr;
        int statusCode;
        String loggedInIdStr;
        String message = "";

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(SinglepartActivity.this.mContext);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            loggedInIdStr = preferenceManager.getUseridFromPref();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getTrailerDetails".trim());

                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());

                httpPost.addHeader("muvi_uniq_id", Util.dataModel.getMovieUniqueId());
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    responseStr = EntityUtils.toString(resEntity);
                } catch (ConnectTimeoutException e) {
                    responseStr = null;
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IllegalStateException e) {
                    Log.d(TAG, "UnknownHostException =>\n" + e.toString());
                    new NetworkErrorHelper(mContext,
                            new NetworkErrorHelper.NetworkErrorListener() {
                                @Override
                                public void onPositiveResponse() {
                                    asyncLoadTrailerVideoUrls = new AsyncLoadTrailerVideoUrls();
                                    asyncLoadTrailerVideoUrls.execute();
                                }

                                @Override
                                public void onNegativeResponse() {

                                }
                            }).showNewDialog();
                } catch (IOException e) {
                    responseStr = null;
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }

                JSONObject jsonObject = null;
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    statusCode = Integer.parseInt(jsonObject.optString("code"));
                    message = jsonObject.optString("msg", "");
                    if (statusCode == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // If data or trailer_details is missing, the null result throws inside the
                        // outer try and is only logged, leaving Util.dataModel as the trailer
                        // click set it.
                        JSONArray jsonArray = data.optJSONArray("trailer_details");

                        // Each entry overwrites the same model fields, so the last entry's URLs
                        // and licence win. Subtitles from every entry are appended. Example: two
                        // entries leave the second's trailer URL and both entries' subtitles.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Util.dataModel.setVideoUrl(jsonArray.getJSONObject(i).optString("trailer_url", Util.emptyString));
                            Util.dataModel.setThirdPartyUrl(jsonArray.getJSONObject(i).optString("third_party_url", Util.emptyString));
                            Util.ylicence = jsonArray.getJSONObject(i).optString("license_url", Util.emptyString);
                            JSONArray subTitleArray = jsonArray.getJSONObject(i).optJSONArray("subTitle");
                            /** Subtitles */
                            if (subTitleArray != null && subTitleArray.length() > 0) {
                                Util.ccbuttoncheck = 1;
                                for (int j = 0; j < subTitleArray.length(); j++) {
                                    SubTitleName.add(subTitleArray.getJSONObject(j).optString("language").trim());
                                    FakeSubTitlePath.add(subTitleArray.getJSONObject(j).optString("url").trim());
                                    SubTitleLanguage.add(subTitleArray.getJSONObject(j).optString("code").trim());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "JSONException =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException e) {

            }
            // matches("") is true only for an empty string. A non-empty direct URL therefore goes
            // to subtitles or the player, and otherwise the third-party URL is routed the same way
            // as the movie's.
            if (!Util.dataModel.getVideoUrl().matches("")) {
                if (FakeSubTitlePath.size() > 0) {
                    Util.deleteAllSubtitles(mContext);
                    progressBarHandler = new ProgressBarHandler(SinglepartActivity.this.mContext);
                    progressBarHandler.show();
                    Download_SubTitle(FakeSubTitlePath.get(0).trim());
                } else {
                    pageNavigate();
                }
            } else {
                if (!Util.dataModel.getThirdPartyUrl().matches("")) {
                    String youtbueEmbbedPath = Util.dataModel.getThirdPartyUrl();
                    String[] urlParts = youtbueEmbbedPath.split("/");
                    String youtubeVideoId = urlParts[urlParts.length - 1];
                    Log.d("Embedded URL ID", youtubeVideoId);
                    Intent intent;
                    final boolean isYoutubeInstalled = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(SinglepartActivity.this.mContext).equals(YouTubeInitializationResult.SUCCESS);
                    Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("vnd.youtube://" + youtubeVideoId));
                    Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + youtubeVideoId));
                    if ((youtbueEmbbedPath.contains("://www.youtube") || youtbueEmbbedPath.contains("://www.youtu.be")) && !youtbueEmbbedPath.contains("live_stream?channel") && isYoutubeInstalled) {
                        intent = new Intent(mContext, YoutubePlayer.class);
                        intent.addFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    } else {
                        intent = new Intent(SinglepartActivity.this.mContext,
                                ThirdPartyTrailerPlayer.class);
                        intent.putExtra("videoUrl", Util.dataModel.getThirdPartyUrl());
                        startActivity(intent);
                    }
                } else {
                    Util.showToastMessage(mContext, message);
                }
            }
        }
    }

    /**
     * Starts one download. DownloadFileFromURL's onPostExecute calls back here for the next queued
     * URL, so downloads run one after another, never in parallel.
     */
    public void Download_SubTitle(String Url) {
        new DownloadFileFromURL().execute(Url);
    }

    /**
     * Saves one remote subtitle as a .vtt file under the app's SubTitleList directory, named by
     * the current time in milliseconds. The path is added to SubTitlePath before the transfer
     * starts, so every attempt adds an entry in the same order as SubTitleName.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            String subtitleFilePath = null;
            try {
                mediaStorageDir = new File(getFilesDir() + "/SubTitleList/", "");

                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");
                    }
                }
                subtitleFilePath = mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".vtt";
                SubTitlePath.add(subtitleFilePath);
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The content length is used only for the progress percentage, total * 100 /
                // length. Example: 512 of 2048 bytes publishes "25". onProgressUpdate ignores
                // these values.
                int lengthOfFile = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream to write file
                output = new FileOutputStream(subtitleFilePath);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.toString());
                // The path stays in SubTitlePath, in step with the names, but names no file.
                if (subtitleFilePath != null) new File(subtitleFilePath).delete();

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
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
        protected void onPostExecute(String file_url) {
            // The head of the queue is removed whether or not its download succeeded, so the chain
            // always advances. Example: three URLs produce three downloads, then the progress is
            // hidden and pageNavigate starts the player.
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

    /**
     * Requires the starting intent to carry a "permalink" extra. It is sent trimmed, with the
     * stored user, language and country, and the result arrives in
     * onGetContentDetailsPostExecuteCompleted.
     */
    private void loadContentDetails() {

        ContentDetailsInput contentDetailsInput = new ContentDetailsInput();
        contentDetailsInput.setAuthToken(Util.authTokenStr);
        contentDetailsInput.setPermalink(getIntent().getStringExtra("permalink").trim());
        contentDetailsInput.setUser_id(preferenceManager.getUseridFromPref());
        contentDetailsInput.setLanguage(preferenceManager.getLanguageidFromPref());
        contentDetailsInput.setCountry(preferenceManager.getCountryCodeFromPref());
        new GetContentDetailsAsynTask(contentDetailsInput, SinglepartActivity.this, mContext).execute();

    }

    /**
     * Looks up the plans available for the current content after an unauthorized result. PPV,
     * voucher and bundle flags are read from monetization_plans. The outcome is either a message
     * or the subscription screen.
     */
    private class AsyncLoadMonetizationDetails extends AsyncTask<String, Void, Void> {
        ProgressBarHandler pDialog;
        String responseStr;
        int status, subscription_bundles = 0, isPPV = 0, voucher = 0;
        String msg;


        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... url) {
            String monetizationUrl = Util.rootUrl().trim() + "GetMonetizationDetails".trim();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(monetizationUrl);
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("stream_id", Util.dataModel.getStreamUniqueId().trim());
                httpPost.addHeader("user_id", preferenceManager.getUseridFromPref());
                httpPost.addHeader("purchase_type", "show");
                httpPost.addHeader("lang_code", "en");
                try {
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    responseStr = EntityUtils.toString(resEntity);
                    Log.v("riley", responseStr.toString());

                } catch (final ConnectTimeoutException e) {

                    responseStr = null;
                } catch (final IOException ex) {

                    responseStr = null;
                }
                JSONObject jsonObject = null;
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    status = Integer.parseInt(jsonObject.optString("code"));
                    msg = jsonObject.optString("msg");
                }
                if (status > 0 && status == 200) {
                    JSONObject monetizationObj = jsonObject.getJSONObject("monetization_plans");
                    // Each plan flag is parsed only when present, non-blank and not the text
                    // "null"; otherwise it is 0. A non-numeric value throws into the outer catch,
                    // which clears responseStr.
                    if (monetizationObj.has("ppv") && monetizationObj.optString("ppv").trim() != null && !monetizationObj.optString("ppv").trim().isEmpty() && !monetizationObj.optString("ppv").trim().equals("null") && !monetizationObj.optString("ppv").trim().matches("")) {
                        isPPV = Integer.parseInt(monetizationObj.optString("ppv"));
                    } else {
                        isPPV = 0;
                    }
                    if (monetizationObj.has("voucher") && monetizationObj.optString("voucher").trim() != null && !monetizationObj.optString("voucher").trim().isEmpty() && !monetizationObj.optString("voucher").trim().equals("null") && !monetizationObj.optString("voucher").trim().matches("")) {
                        voucher = Integer.parseInt(monetizationObj.optString("voucher"));
                    } else {
                        voucher = 0;
                    }
                    if (monetizationObj.has("voucher") && monetizationObj.optString("voucher").trim() != null && !monetizationObj.optString("voucher").trim().isEmpty() && !monetizationObj.optString("voucher").trim().equals("null") && !monetizationObj.optString("voucher").trim().matches("")) {
                        voucher = Integer.parseInt(monetizationObj.optString("voucher"));
                    } else {
                        voucher = 0;
                    }
                    if (monetizationObj.has("subscription_bundles") && monetizationObj.optString("subscription_bundles").trim() != null && !monetizationObj.optString("subscription_bundles").trim().isEmpty() && !monetizationObj.optString("subscription_bundles").trim().equals("null") && !monetizationObj.optString("subscription_bundles").trim().matches("")) {
                        subscription_bundles = Integer.parseInt(monetizationObj.optString("subscription_bundles"));
                    } else {
                        subscription_bundles = 0;
                    }
                }
            } catch (final Exception e) {
                Log.v("CASEY", "exception " + e.toString());
                responseStr = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }

            // A null response, from a network or parsing failure, shows a generic error. On 200, a
            // PPV or voucher plan shows a message pointing to the studio site, and any other case
            // opens the subscription screen. A non-200 code shows the server message.
            if (responseStr == null) {
                Util.showToastMessage(mContext, "Error in fetching data");
            } else {
                if (status == 200) {
                    if (isPPV == 1 || voucher == 1) {
                        Util.showToastMessage(mContext, getResources().getString(R.string.activate_subscription_to_watch_video) + getResources().getString(R.string.studio_site));
                    } else {
                        subscriptionNavigate();
                    }
                } else {
                    Util.showToastMessage(mContext, msg);
                }
            }
        }
    }

    /**
     * The ad player is used only when the ad network id is 1, pre-roll is on, this is not a
     * resume, and the licence URL is blank. Example: the same content resumed goes to
     * PlaybackActivity. Both players receive the subtitle name and local path lists.
     */
    private void pageNavigate() {
        if (Util.dataModel.getAdNetworkId() == 1 && Util.dataModel.getPreRoll() == 1 && !resume && Util.ylicence.trim().length() == 0) {
            Intent goVideoPlayer = new Intent(mContext, AdPlayerActivity.class);
            goVideoPlayer.putExtra("SubTitleName", SubTitleName);
            goVideoPlayer.putExtra("SubTitlePath", SubTitlePath);
            goVideoPlayer.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(goVideoPlayer);
        } else {
            Intent goVideoPlayer = new Intent(mContext, PlaybackActivity.class);
            Util.adDirectedFrom = Util.AD_DIRECTED_FROM.NONE;
            goVideoPlayer.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            goVideoPlayer.putExtra("SubTitleName", SubTitleName);
            goVideoPlayer.putExtra("SubTitlePath", SubTitlePath);
            startActivity(goVideoPlayer);
        }
    }

    private void subscriptionNavigate() {
        Intent subscribe = new Intent(mContext, SubscriptionActivity.class);
        // Started for a result so that onActivityResult can re-check authorization when the
        // purchase succeeds.
        startActivityForResult(subscribe, VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("KLM", "elseclickedddddd");
        // A successful subscription runs AsyncValidateUserDetails again, so the user is taken on
        // to playback without pressing play a second time.
        if (requestCode == VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                asyncValidateUserDetails = new AsyncValidateUserDetails();
                asyncValidateUserDetails.executeOnExecutor(threadPoolExecutor);
            }
        }
    }

    @Override
    protected void onResume() {
        // favoriteclick set to 1 means the favourite button sent the user to login. On return the
        // flag is cleared and the favourite is added if the feature is enabled. IsUniqueId must
        // already be set by content details.
        if (Util.favoriteclick == 1) {
            Util.favoriteclick = 0;
            if (preferenceManager != null)
                loggedInStr = preferenceManager.getUseridFromPref();
            if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                AddToFavInputModel addToFavInputModel = new AddToFavInputModel();
                addToFavInputModel.setAuthToken(Util.authTokenStr);
                addToFavInputModel.setLoggedInStr(loggedInStr);
                addToFavInputModel.setMovie_uniq_id(IsUniqueId);
                addToFavInputModel.setIsEpisodeStr("0");
                addToFavInputModel.setLanguage(preferenceManager.getLanguageidFromPref());
                new AddToFavAsync(addToFavInputModel, SinglepartActivity.this, mContext).execute();
            }

        }
        // The visibility of the navigation items and their separators is recomputed on every
        // resume, because login or settings changes on other screens can change which items Util
        // allows.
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
     * Downloads a test file, turns the elapsed time into a speed in Mbps, stores it in
     * Util.internet_speed and then requests the playable URLs. An empty downloadUrl means
     * Util.downloadFileUrl.
     */
    private void checkNetworkSpeed(String downloadUrl) {
        // The existing progress handler is shown again if hidden; it stays up until
        // getVideoDetails dismisses it on the UI thread.
        if (progressBarHandler != null && !progressBarHandler.isShowing()) {
            progressBarHandler.show();
        }
        final long endTime[] = new long[1];
        final long[] file_size = new long[1];
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl.equals("") ? Util.downloadFileUrl : downloadUrl)
                .build();
        long startTime = System.currentTimeMillis();
        // enqueue runs the download off the UI thread, and both callbacks run on an OkHttp worker
        // thread. That is why each one ends in getVideoDetails, which posts its work back to the
        // UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();
                // A failed test still continues to the video-details request, reporting a speed of
                // "0".
                Util.internet_speed = "0";
                getVideoDetails();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // An unsuccessful response is closed and handed to onFailure, which goes on with a
                // speed of "0".
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                Headers responseHeaders = response.headers();

                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    Log.d(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }
                // The whole body is read into memory, and only its byte count is used to compute
                // the speed.
                InputStream input = response.body().byteStream();

                //read the file...
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int nRead;
                    byte[] data = new byte[1024];
                    while ((nRead = input.read(data)) != -1) {
                        buffer.write(data, 0, nRead);
                    }
                    buffer.toByteArray();
                    file_size[0] = buffer.size(); //size in bytes
                } finally {
                    input.close();
                }
                endTime[0] = System.currentTimeMillis();

                // Bytes per millisecond, times 8, divided by 1024, rounded to two decimals.
                // Example: 1048576 bytes in 2000 ms gives 524.288, then 4194.304, then 4.096,
                // which rounds to 4.1, stored as "4.1".
                double diffInMSec = Math.floor(endTime[0] - startTime);
                double diffInSec = diffInMSec / 1000.0;

                int kbps = (int) Math.round(1024.0 / diffInSec);
                double speedKBPS = file_size[0] / diffInMSec;
                double speedKbPS = speedKBPS * 8;
                double speedMBPS = speedKBPS / (1024);
                double speedmbPS = speedKbPS / (1024);
                double speedinMbps = Math.round(speedmbPS * 100.0) / 100.0;
                Util.internet_speed = String.valueOf(speedinMbps);
                Log.d(TAG, "Time taken in secs: " + diffInSec);
                Log.d(TAG, "kilobyte per sec: " + kbps);
                Log.d(TAG, "Download Speed in KBPS: " + speedKBPS);
                Log.d(TAG, "Download Speed in kbPS: " + speedKbPS);
                Log.d(TAG, "Download Speed in MBPS: " + speedMBPS);
                Log.d(TAG, "Download Speed in mbPS: " + speedmbPS);
                Log.d(TAG, "File size: " + file_size[0]);
                getVideoDetails();
            }
        });
    }
}
