/*
 * Shows the details screen for a title that can have seasons, in a phone or TV layout. onCreate
 * binds the menu bar and the three action buttons, then loadContentDetails fetches the details;
 * its callback fills in the title, year, genre, duration, rating, story, cast grid and banner, and
 * keeps the ids that later clicks need. The favorite button adds or removes the title depending on
 * isFavorite. A logged-out click sets Util.favoriteclick so that onResume retries the add after
 * login. The trailer button builds Util.dataModel and runs AsyncLoadTrailerVideoUrls: a direct URL
 * leads to PlaybackActivity once DownloadFileFromURL has fetched each subtitle in turn, while a
 * third-party URL opens a YouTube or generic player.
 */
package com.home.tvod.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.home.apisdk.apiModel.ValidateUserOutput;
import com.home.tvod.R;
import com.home.tvod.adaptor.CastCrewAdapter;
import com.home.tvod.model.DataModel;
import com.home.tvod.player.PlaybackActivity;
import com.home.tvod.player.ThirdPartyTrailerPlayer;
import com.home.tvod.util.ContentDetailsResizableCustomView;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the four API listener interfaces so that the async tasks started here report back to
 * this activity. The two validate-user callbacks are left empty.
 */
public class MultipartActivity extends AppCompatActivity implements GetContentDetailsAsynTask.GetContentDetailsListener, AddToFavAsync.AddToFavListener, GetValidateUserAsynTask.GetValidateUserListener, DeleteFavAsync.DeleteFavListener {
    /**
     * Holds the title name from the details response. It is shown as the heading and sent as the
     * "Session_name" extra when the episodes screen opens, so it stays empty until details have
     * loaded.
     */
    private String contentName = "";
    /**
     * Number of story lines kept before doResizeTextView collapses the text behind the localized
     * "View All" label.
     */
    private static final int MAX_LINES = 4;
    public ImageButton back;
    TextView duration, movie_name, story, genre, releaseyear, triler;
    View muvinameview;
    RelativeLayout detaillayout, episode_and_more_relative, watchtrailer_relative, add_to_fev;
    View vertical_line5, vertical_line2, vertical_line3, vertical_line4, vertical_line1;
    TextView mylibrary, addtofev_tv, search, accounts, watchhistory, favorite, home, category, line1, line2, episodes_more_tv;
    private Toolbar mActionBarToolbar;
    ImageView background_image, epidoe_line, episodeimage, watchtrailer, fev_imageview_white, overlay;
    ProgressBarHandler progressBarHandler;
    Context mContext;
    RatingBar ratingBar;
    /**
     * isFavorite is 1 when the title is already a favorite. It picks delete or add on click and
     * picks the filled or outline heart icon. isAPV, isPPV and isConverted are only copied into
     * the trailer DataModel.
     */
    int isFavorite, isAPV, isPPV, isConverted, contentTypesId;
    /**
     * IsUniqueId is the title's unique id from the details response. It is sent with favorite
     * requests and stored in the DataModel, and it is null until the details callback runs.
     */
    String IsEpisode, IsUniqueId;
    LanguagePreference languagePreference;
    PreferenceManager preferenceManager;
    ArrayList<CastDetails_item> castDetails_items;
    /**
     * User id read from preferences. A null value is treated as logged out, and the value is read
     * again on every favorite click and in onResume so that a login in between is picked up.
     */
    private String loggedInStr;

    /**
     * Each trailer click creates a new instance, because an AsyncTask object can be executed only
     * once.
     */
    AsyncLoadTrailerVideoUrls asyncLoadTrailerVideoUrls;
    /**
     * The four subtitle lists are cleared on every trailer click. SubTitleName, SubTitleLanguage
     * and FakeSubTitlePath get one entry per subtitle in the trailer response, so the same index
     * means the same subtitle across them. FakeSubTitlePath holds remote URLs and is consumed as a
     * queue. SubTitlePath gets the local file paths.
     */
    ArrayList<String> SubTitleName = new ArrayList<>();
    ArrayList<String> SubTitlePath = new ArrayList<>();
    ArrayList<String> FakeSubTitlePath = new ArrayList<>();
    ArrayList<String> SubTitleLanguage = new ArrayList<>();
    /**
     * Used as the cast grid's view id. No code here changes it from 0.
     */
    int counter = 0;
    /**
     * Free-content flag kept as a string from the response and parsed to an int when the trailer
     * DataModel is built.
     */
    String isFreeContent = "";
    private static final String TAG = "MultipartActivity";
    /**
     * Stream id copied into the trailer DataModel. The title's own third-party URL below is stored
     * but not put into that model.
     */
    String movieStreamUniqueId = "";
    String movieThirdPartyUrl = "";
    String movieNameStr = "";
    String movieDetailsStr = "";
    /**
     * Starts as the raw duration from the response. For a non-blank value it is rewritten to
     * minutes plus "m", and that shortened form is what the episodes screen receives.
     */
    String videoduration = "";
    String posterImageId = "";
    String posterfortv = "";
    String bannerfortv = "";
    String trailerurl = "";
    String rating = "";
    String genreStr = "";
    String des = "";
    /**
     * Release date, cut to its first four characters when it is not blank or the literal "null".
     * Both the year label and the episodes screen use the cut value.
     */
    String YEAR = "";
    /**
     * Built as the season count followed by " Seasons". For example, three seasons give "3
     * Seasons".
     */
    String seaoncount = "";
    LinearLayout linearLayout;
    /**
     * Season list from the details response. The episodes button opens the episodes screen only
     * when this is non-null and non-empty; otherwise it shows a toast.
     */
    private String[] seasons;
    /**
     * Permalink returned by the details call. It is passed on to the episodes screen, separate
     * from the permalink extra used to make the request.
     */
    String permalink = "";
    TextView title;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleLanguageHelper before the activity is set up, so
        // that resources inflated later resolve in the language the app has selected.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MultipartActivity.this;
        // setting TV layout
        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        // A TV layout preference of 1 picks the TV layout, any other value the default one. Both
        // layouts must define every id looked up below, or a findViewById result is null and the
        // setText calls fail.
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            setContentView(R.layout.activity_multipart_tv);
        } else {
            setContentView(R.layout.activity_multipart);
        }
        mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        overlay = findViewById(R.id.overlay_view);
        overlay.setImageDrawable(getResources().getDrawable(R.drawable.content_details_overlay));
        languagePreference = new LanguagePreference(getApplicationContext());
        // Clears any favorite request left pending from another screen, so onResume does not add
        // this title to favorites unless a click here sent the user to login.
        Util.favoriteclick = 0;

        home = findViewById(R.id.home);
        search = findViewById(R.id.search);
        category = findViewById(R.id.category);
        favorite = findViewById(R.id.favorite);
        watchhistory = findViewById(R.id.watchhistory);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        fev_imageview_white = findViewById(R.id.fev_imageview_white);

        watchtrailer = findViewById(R.id.watchtrailer);
        episodeimage = findViewById(R.id.episodeimage);

        detaillayout = findViewById(R.id.detail_layout);
        muvinameview = findViewById(R.id.movie_name_view);
        ratingBar = findViewById(R.id.ratingbar);

        epidoe_line = findViewById(R.id.epidoe_line);

        progressBarHandler = new ProgressBarHandler(this);

        // Caches the logged-in user id at start. The favorite click and onResume read it again
        // rather than trusting this value.
        loggedInStr = preferenceManager.getUseridFromPref();


        detaillayout = findViewById(R.id.detail_layout);
        duration = findViewById(R.id.video_duration);
        movie_name = findViewById(R.id.movie_name);
        story = findViewById(R.id.story);
        episode_and_more_relative = findViewById(R.id.episode_and_more_relative);
        watchtrailer_relative = findViewById(R.id.watchtrailer_relative);
        add_to_fev = findViewById(R.id.add_to_fev);
        background_image = findViewById(R.id.imgss);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        genre = findViewById(R.id.gen);
        releaseyear = findViewById(R.id.releaseyear);
        linearLayout = findViewById(R.id.parentview);


        episode_and_more_relative = findViewById(R.id.episode_and_more_relative);
        add_to_fev = findViewById(R.id.add_to_fev);
        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);
        addtofev_tv = findViewById(R.id.addtofev_tv);
        episodes_more_tv = findViewById(R.id.episodes_more_tv);
        triler = findViewById(R.id.triler);
        // Each label is looked up in the chosen language through LanguagePreference, and the
        // second argument is the English fallback.
        addtofev_tv.setText(languagePreference.getTextofLanguage("ADD_TO_FAV", "Add to favorite"));
        episodes_more_tv.setText(languagePreference.getTextofLanguage("EPISODE_TITLE", "All Episodes"));
        triler.setText(languagePreference.getTextofLanguage("VIEW_TRAILER", "View Trailer"));
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), episodes_more_tv);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), addtofev_tv);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), triler);
        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER", "Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY", "My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));

        // The larger menu text size is applied only when the TV layout preference is 0; the TV
        // layout keeps its own sizes.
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


        // Marks that back should just close this screen. A successful favorite removal sets this
        // to 0 so that back opens FavoriteListing instead.
        Util.isfavorite = 1;
        // The details request runs in the background, so every content field keeps its default
        // until onGetContentDetailsPostExecuteCompleted runs with status 200.
        loadContentDetails();

        // Moving focus off the story text to the right when it gains focus
        story.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Sends a right D-pad press as soon as the story text takes focus, so remote
                // navigation moves past the story instead of stopping on it.
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        });
        // Home is the only menu entry that also finishes this screen; the other entries keep it on
        // the back stack.
        home.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
        search.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        category.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CategoryListingNewUx.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        // The favorites list opens only when the favorite feature preference is 1; otherwise a
        // localized "not enabled" toast is shown.
        favorite.setOnClickListener(view -> {
            if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                Intent intent = new Intent(mContext, FavoriteListing.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED", "Add to favourite is not enable"));
            }
        });
        watchhistory.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, WatchhistoryListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        mylibrary.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, MylibraryListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        accounts.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ProfileSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        // While the trailer label has focus, its icon is tinted with the primary color; otherwise
        // it gets the default text color. The episodes label and the favorite label follow the
        // same pattern.
        triler.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                watchtrailer.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
            } else {
                watchtrailer.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), PorterDuff.Mode.SRC_IN);
            }
        });
        episodes_more_tv.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                episodeimage.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
            } else {
                episodeimage.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), PorterDuff.Mode.SRC_IN);
            }
        });
        // The icon shape follows isFavorite whether or not the label has focus. Only the tint
        // changes, so the heart still shows the current favorite state while focus moves.
        addtofev_tv.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (isFavorite == 1) {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);
                } else {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite);
                }
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
            } else {
                if (isFavorite == 1) {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);
                } else {
                    fev_imageview_white.setImageResource(R.drawable.ic_favourite);
                }
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), PorterDuff.Mode.SRC_IN);
            }
        });
        addtofev_tv.setOnClickListener(view -> {
            boolean isConnected = Util.checkNetwork(mContext);
            loggedInStr = preferenceManager.getUseridFromPref();
            // With no stored user id, the user is sent to login and Util.favoriteclick is set to
            // 1. onResume sees that flag on return and sends the add-to-favorite request.
            if (preferenceManager.getUseridFromPref() == null) {
                Util.favoriteclick = 1;
                Intent loginpageIntent = new Intent(mContext, LoginActivity.class);
                loginpageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(loginpageIntent);
            } else {
                if (isConnected) {
                    // When isFavorite is 1, the click sends a delete; otherwise it sends an add.
                    // Both requests mark the item as not an episode with "0". The result callbacks
                    // update isFavorite, so clicks alternate between add and delete.
                    if (isFavorite == 1) {
                        DeleteFavInputModel model = new DeleteFavInputModel();
                        model.setAuthTokenStr(Util.authTokenStr);
                        model.setIsEpisode("0");
                        model.setLoggedInStr(loggedInStr);
                        model.setMovieUniqueId(IsUniqueId);
                        model.setLanguage(preferenceManager.getLanguageidFromPref());
                        new DeleteFavAsync(model, MultipartActivity.this, mContext).execute();
                    } else {
                        // The add is sent only when the favorite feature preference is 1. The
                        // delete branch above has no such check.
                        if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                            AddToFavInputModel model1 = new AddToFavInputModel();
                            model1.setAuthToken(Util.authTokenStr);
                            model1.setLoggedInStr(loggedInStr);
                            model1.setMovie_uniq_id(IsUniqueId);
                            model1.setIsEpisodeStr("0");
                            model1.setLanguage(preferenceManager.getLanguageidFromPref());
                            new AddToFavAsync(model1, MultipartActivity.this, mContext).execute();
                        } else {
                            Util.showToastMessage(mContext, languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED", "Add to favourite is not enable"));
                        }
                    }
                } else {
                    Util.showToastMessage(mContext, "Please check your network .");
                }
            }
        });
        // Opens the episodes screen only after details have filled seasons. It passes the name,
        // rating, season list, permalink, cut year, genre and shortened duration as extras.
        episodes_more_tv.setOnClickListener(view -> {
            if (seasons != null) {
                if (seasons.length > 0) {
                    Intent intent = new Intent(mContext, EpisodeAndMoreActivity.class);
                    intent.putExtra("Session_name", contentName);
                    intent.putExtra("ratings", rating);
                    intent.putExtra("total_session", seasons);
                    intent.putExtra("permalink", permalink);
                    intent.putExtra("releaseyear", YEAR);
                    intent.putExtra("gen", genreStr);
                    intent.putExtra("video_duration", videoduration);
                    // Passes the caller's "flow_from" extra on unchanged when one was given, so
                    // the next screen sees the same origin.
                    if (getIntent().getStringExtra("flow_from") != null) {
                        intent.putExtra("flow_from", getIntent().getStringExtra("flow_from"));
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                } else {
                    Util.showToastMessage(mContext, "No Season available");
                }
            } else {
                Util.showToastMessage(mContext, "No Season available");
            }
        });

        triler.setOnClickListener(v -> {
            // Resets the shared playback statics in Util (play status, license URL, trailer flag)
            // before a new trailer model is built, so values from an earlier playback do not carry
            // over.
            Util.playstatus = 0;
            Util.playstatus_value = false;
            Util.ylicence = Util.emptyString;
            Util.trailerplay = true;
            DataModel dataModel = new DataModel();
            // Parses isFreeContent, a string from the details response, into the int the DataModel
            // stores.
            dataModel.setIsFreeContent(Integer.parseInt(isFreeContent));
            dataModel.setIsAPV(isAPV);
            dataModel.setIsPPV(isPPV);
            dataModel.setIsConverted(isConverted);
            dataModel.setMovieUniqueId(IsUniqueId);
            dataModel.setStreamUniqueId(movieStreamUniqueId);
            // Not the title's own third-party URL: the trailer path does not check the user.
            dataModel.setThirdPartyUrl("");
            dataModel.setVideoUrl(trailerurl);
            dataModel.setContentTypesId(contentTypesId);
            // Publishes the model through Util.dataModel. AsyncLoadTrailerVideoUrls then
            // overwrites its video and third-party URLs from the trailer response and reads them
            // in onPostExecute to choose the player.
            Util.dataModel = dataModel;
            Util.ccbuttoncheck = 0;
            // Clears the subtitle lists so that subtitles from a previous trailer click do not
            // pile up in the lists handed to playback.
            SubTitleName.clear();
            SubTitlePath.clear();
            FakeSubTitlePath.clear();
            SubTitleLanguage.clear();
            // Starts the trailer lookup. Playback or a player screen is opened only from its
            // onPostExecute.
            asyncLoadTrailerVideoUrls = new AsyncLoadTrailerVideoUrls();
            asyncLoadTrailerVideoUrls.execute();
        });
    }

    /**
     * Starts one download task for a single subtitle URL. The task's onPostExecute calls back here
     * with the next queued URL, so subtitles download one at a time, never in parallel.
     */
    public void Download_SubTitle(String SubtitleUrl) {
        new DownloadFileFromURL().execute(SubtitleUrl);
    }

    /**
     * Builds the details request from the intent's "permalink" extra plus the stored user id,
     * language and country. The launching intent must carry that extra, because the value is
     * trimmed without a null check.
     */
    private void loadContentDetails() {
        ContentDetailsInput input = new ContentDetailsInput();
        input.setAuthToken(Util.authTokenStr);
        input.setPermalink(getIntent().getStringExtra("permalink").trim());
        input.setUser_id(preferenceManager.getUseridFromPref());
        input.setLanguage(preferenceManager.getLanguageidFromPref());
        input.setCountry(preferenceManager.getCountryCodeFromPref());
        // This activity is passed as the listener, so the progress display and the whole screen
        // fill-in happen in the two details callbacks below.
        new GetContentDetailsAsynTask(input, MultipartActivity.this, this).execute();
    }

    /**
     * Opens PlaybackActivity with the subtitle names and downloaded local paths, and sets the
     * TrailerActivity flag. Setting the ad origin to NONE first means no ad context carries over
     * into trailer playback.
     */
    private void pageNavigate() {
        Util.adDirectedFrom = Util.AD_DIRECTED_FROM.NONE;
        Intent videoplay = new Intent(mContext, PlaybackActivity.class);
        videoplay.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        videoplay.putExtra("SubTitleName", SubTitleName);
        videoplay.putExtra("SubTitlePath", SubTitlePath);
        videoplay.putExtra("TrailerActivity", true);
        startActivity(videoplay);
    }

    @Override
    public void onGetContentDetailsPreExecuteStarted() {
        progressBarHandler.show();
    }


    @Override
    public void onBackPressed() {
        // Util.isfavorite is 0 only after a favorite was removed on this screen. In that case back
        // opens FavoriteListing, otherwise it just finishes.
        if (Util.isfavorite == 0) {
            Intent intent_bac = new Intent(mContext, FavoriteListing.class);
            intent_bac.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent_bac);
            finish();
        } else {
            finish();
            // Passing 0 for both animations turns off the transition when the screen closes.
            overridePendingTransition(0, 0);
            super.onBackPressed();
        }
    }

    @Override
    public void onGetContentDetailsPostExecuteCompleted(ContentDetailsOutput contentDetailsOutput, int status, String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
        }
        // Only status 200 fills the screen. Any other status hides the progress bar and leaves the
        // views as inflated, with no message shown.
        if (status == 200) {
            muvinameview.setVisibility(View.VISIBLE);
            episode_and_more_relative.setVisibility(View.VISIBLE);
            watchtrailer_relative.setVisibility(View.VISIBLE);
            watchtrailer.setVisibility(View.VISIBLE);
            // The favorite row is shown only when both the login and favorite features are
            // enabled. Otherwise the separator line before it is hidden along with it.
            if (preferenceManager.getLoginFeatureFromPref() != 0 && preferenceManager.getfavoriteFeatureFromPref() != 0) {
                add_to_fev.setVisibility(View.VISIBLE);
            } else {
                epidoe_line.setVisibility(View.GONE);
                add_to_fev.setVisibility(View.GONE);
            }
            isFavorite = contentDetailsOutput.getIs_favorite();
            // Content type 3 makes the episodes row visible. The row was already made visible a
            // few lines up, so this sets the same state again.
            if (contentDetailsOutput.getContentTypesId() == 3) {
                episode_and_more_relative.setVisibility(View.VISIBLE);
            }
            // The icon and label show whether the title is already a favorite: filled heart with
            // "Added to Favorites", or outline heart with "Add to favorite".
            if (contentDetailsOutput.getIs_favorite() == 1) {
                fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), PorterDuff.Mode.SRC_IN);
                addtofev_tv.setText(languagePreference.getTextofLanguage("ADDED_TO_FAV", "Added to Favorites"));
            } else {
                fev_imageview_white.setImageResource(R.drawable.ic_favourite);
                fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.defaultTextColor), PorterDuff.Mode.SRC_IN);
                addtofev_tv.setText(languagePreference.getTextofLanguage("ADD_TO_FAV", "Add to favorite"));
            }

            // The episodes button passes these values, together with rating, YEAR, genreStr and the
            // reformatted videoduration, to EpisodeAndMoreActivity.
            contentName = contentDetailsOutput.getName();
            // These fields keep the response values for the episodes button, the favorite requests
            // and the trailer DataModel, all of which run after this callback.
            permalink = contentDetailsOutput.getPermalink();
            seasons = contentDetailsOutput.getSeason();
            IsUniqueId = contentDetailsOutput.getMuviUniqId();
            IsEpisode = contentDetailsOutput.getIsEpisode();
            ArrayList<String> genres = new ArrayList<>();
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
            // Blank values and the literal string "null" are left as they are. Any other value is
            // sliced at characters 3 to 5, so "01:45:30" becomes "45m" and the hours are dropped.
            if (!videoduration.equals("null") && !videoduration.trim().isEmpty()) {
                // Keep only the minutes part of the duration
                videoduration = videoduration.substring(3, 5) + "m";
            }
            // Keeps the first four characters of a non-blank release date, which is the year when
            // the date starts with a four-digit year.
            if (!YEAR.equals("null") && !YEAR.equals("") && !YEAR.equals(" ")) {
                YEAR = contentDetailsOutput.getReleaseDate().substring(0, 4);
            }
            posterImageId = contentDetailsOutput.getPoster();
            posterfortv = contentDetailsOutput.getPosterForTv();
            contentTypesId = contentDetailsOutput.getContentTypesId();
            trailerurl = contentDetailsOutput.getTrailerUrl();
            bannerfortv = contentDetailsOutput.getBanner();

            des = contentDetailsOutput.getStory();
            rating = contentDetailsOutput.getRating();
            genreStr = contentDetailsOutput.getGenre();
            // The season count is built only for a non-empty season list; otherwise seaoncount
            // stays empty.
            if (seasons != null && seasons.length > 0) {
                seaoncount = seasons.length + " Seasons";
            }


            castDetails_items = new ArrayList<>();
            // The new empty list is replaced at once by the response's cast list, which may be
            // null; the check below handles that case.
            castDetails_items = contentDetailsOutput.getCastList();

            // Each successful details callback inflates one cast row and appends it to
            // linearLayout. Skipped when the cast list is null or empty.
            if (castDetails_items != null && castDetails_items.size() > 0) {
                View castView = LayoutInflater.from(this).inflate(R.layout.cast_crew_listing_row, null);
                GridView gridView = castView.findViewById(R.id.imagesGridView);
                // The grid takes counter as its id, which is 0 here, instead of the id from the
                // row layout.
                gridView.setId(counter);
                ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                gridView.setLayoutParams(layoutParams);
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setGravity(Gravity.CENTER_HORIZONTAL);
                // Sets 16 columns that stretch to the full width, so up to 16 cast members fit on
                // a grid row.
                gridView.setNumColumns(16);

                // Sets Up from the cast row, its grid and the parent layout to the story view, so
                // remote navigation can go back up from the cast.
                castView.setNextFocusUpId(R.id.story);
                gridView.setNextFocusUpId(R.id.story);
                linearLayout.setNextFocusUpId(R.id.story);
                // The TV layout preference picks the card layout: the TV item layout when it is 1,
                // the default item layout otherwise. In both cases the row is added to the parent
                // layout.
                if (preferenceManager.getTvlayoutFromPref() == 1) {
                    gridView.setAdapter(new CastCrewAdapter(MultipartActivity.this, R.layout.item_cast_crew_listing_tv, castDetails_items));
                    linearLayout.addView(castView);
                } else {
                    gridView.setAdapter(new CastCrewAdapter(MultipartActivity.this, R.layout.item_cast_crew_listing, castDetails_items));
                    linearLayout.addView(castView);
                }

                // A tapped cast member opens CastAndCrewActivity with that person's permalink and
                // name, looked up by grid position in the same list that feeds the adapter.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        CastDetails_item castDetails = castDetails_items.get(position);
                        String actor_permalink = castDetails.getActor_permalink();
                        castDetails.getActorName();
                        String actor_name1 = castDetails.getActorName();
                        Intent intent = new Intent(mContext, CastAndCrewActivity.class);
                        intent.putExtra("permalink", actor_permalink);
                        intent.putExtra("Actor_name", actor_name1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                });
            }

            // This helper gets the raw poster, story, name, date, genre and duration. The code
            // here uses it only to shorten the story text below.
            ContentDetailsResizableCustomView cmv = new ContentDetailsResizableCustomView(mContext);
            cmv.setImageurl(contentDetailsOutput.getPosterForTv());
            cmv.setStory(contentDetailsOutput.getStory());
            cmv.setArtistName(contentDetailsOutput.getName());
            cmv.setReleasedate(contentDetailsOutput.getReleaseDate());
            cmv.setGenre(contentDetailsOutput.getGenre());
            cmv.setDuratin(contentDetailsOutput.getVideoDuration());

            movie_name.setText(contentName);
            FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), movie_name);

            // line1 and line2 are separators between year and genre and between genre and
            // duration. Both are shown first and then hidden by the checks that follow.
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            
            // The year label and line1 are hidden when the cut year is blank or the literal
            // "null".
            if (YEAR.trim().isEmpty() || YEAR.trim().equals("null") || YEAR == null) {
                releaseyear.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else {
                releaseyear.setVisibility(View.VISIBLE);
                releaseyear.setText(YEAR);
                FontUtls.loadFont(mContext, getResources().getString(R.string.light_fonts), releaseyear);
            }
            if (genreStr.trim().isEmpty() || genreStr.trim().equals("null") || genreStr == null) {
                genre.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else {
                genre.setVisibility(View.VISIBLE);
                genre.setText(genreStr);
                FontUtls.loadFont(mContext, getResources().getString(R.string.light_fonts), genre);
            }
            if (videoduration.trim().isEmpty() || videoduration.trim().equals("null") || videoduration == null) {
                duration.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else {
                duration.setVisibility(View.VISIBLE);
                duration.setText(videoduration);
                FontUtls.loadFont(mContext, getResources().getString(R.string.light_fonts), duration);
            }

            // A rating that is blank, "null" or "0" hides the rating bar. The story is then moved
            // directly below the detail row with a top margin of 25, and its maximum width is 700
            // on the TV layout or 450 otherwise.
            if (rating.trim().isEmpty() || rating.equals("null") || rating.equals("0")) {
                ratingBar.setVisibility(View.GONE);

                RelativeLayout.LayoutParams storyLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                storyLayoutparams.addRule(RelativeLayout.BELOW, R.id.detail_layout);
                storyLayoutparams.setMargins(0, 25, 0, 0);
                story.setLayoutParams(storyLayoutparams);
                story.setMaxWidth(preferenceManager.getTvlayoutFromPref() == 1 ? 700 : 450);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                // The rating string is parsed as a float, so a value such as "3.5" fills three and
                // a half stars.
                ratingBar.setRating(Float.parseFloat(rating));
            }

            // A blank or "null" story shows empty text. Otherwise the story is read as HTML and
            // cut to MAX_LINES with the localized "View All" label.
            if (des.trim().isEmpty() || des.equals("null")) {
                story.setText("");
            } else {
                story.setText(Html.fromHtml(des));
                FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), story);
                FontUtls.loadFont(mContext, getResources().getString(R.string.light_fonts), story);
                cmv.doResizeTextView(story, MAX_LINES, languagePreference.getTextofLanguage("VIEW_MORE", "View All"), true);


            }

            // Net effect of this block: line1 stays only when both year and genre are present.
            // line2 stays only when duration is present together with year or genre. With no year,
            // genre or duration, the whole detail row is hidden.
            if (!YEAR.trim().isEmpty() && !YEAR.equals("null")) {
                if (!genreStr.trim().isEmpty() && !genreStr.equals("null")) {
                    if (videoduration.trim().isEmpty() || videoduration.equals("null")) {
                        line2.setVisibility(View.GONE);
                    }
                } else if (!videoduration.trim().isEmpty() && !videoduration.equals("null")) {
                    line1.setVisibility(View.GONE);
                } else {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }
            } else if (!genreStr.trim().isEmpty() && !genreStr.equals("null")) {
                if (!videoduration.trim().isEmpty() && !videoduration.equals("null")) {
                    line1.setVisibility(View.GONE);
                } else {
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }
            } else if (!videoduration.trim().isEmpty() && !videoduration.equals("null")) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                detaillayout.setVisibility(View.GONE);
            }
            // Loads the TV banner with Glide when it is set. Otherwise an empty string is loaded,
            // so no banner URL is given.
            if (!bannerfortv.trim().isEmpty() && !bannerfortv.equals("null")) {
                Glide.with(MultipartActivity.this).load(bannerfortv).into(background_image);
            } else {
                Glide.with(MultipartActivity.this).load("").into(background_image);
            }
            // Gives focus to the trailer button, so remote navigation starts there once the
            // content is shown.
            triler.requestFocus();
        }
    }

    @Override
    public void onAddToFavPreExecuteStarted() {
        progressBarHandler.show();
    }

    @Override
    public void onAddToFavPostExecuteCompleted(AddToFavOutputModel Addfav, int status, String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
        }
        // Status 448 is handled exactly like 200. Both show the server message, switch the label
        // and icon to the added state and set isFavorite to 1, so the next click sends a delete.
        if (status == 200 || status == 448) {
            Util.showToastMessage(mContext, message);
            addtofev_tv.setText(languagePreference.getTextofLanguage("ADDED_TO_FAV", "Added to Favorites"));
            fev_imageview_white.setImageResource(R.drawable.ic_favourite_filled);
            fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
            // This value decides the next click's action and the icon shape in the focus listener.
            isFavorite = 1;
        } else {
            Util.showToastMessage(mContext, message);
        }
    }

    @Override
    public void onDeleteFavPreExecuteStarted() {
        progressBarHandler.show();
    }

    @Override
    public void onDeleteFavPostExecuteCompleted(DeleteFavOutputModel messageOutput, int status, String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
        }
        // Only status 200 switches back to the not-favorite state. Any other status gets neither a
        // toast nor a state change.
        if (status == 200) {
            Util.showToastMessage(mContext, message);
            addtofev_tv.setText(languagePreference.getTextofLanguage("ADD_TO_FAV", "Add to favorite"));
            fev_imageview_white.setImageResource(R.drawable.ic_favourite);
            fev_imageview_white.setColorFilter(ContextCompat.getColor(mContext, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
            isFavorite = 0;
            // A removal on this screen makes back open FavoriteListing, so the favorites list the
            // user may have come from is rebuilt.
            Util.isfavorite = 0;
        }
    }

    @Override
    protected void onResume() {
        // Handles the return from login after a logged-out favorite click. The flag is cleared
        // first, so later resumes do not repeat the request. The add uses IsUniqueId from the
        // details loaded earlier.
        if (Util.favoriteclick == 1) {
            Util.favoriteclick = 0;
            loggedInStr = preferenceManager.getUseridFromPref();
            if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                AddToFavInputModel model = new AddToFavInputModel();
                model.setAuthToken(Util.authTokenStr);
                model.setLoggedInStr(loggedInStr);
                model.setMovie_uniq_id(IsUniqueId);
                model.setIsEpisodeStr("0");
                model.setLanguage(preferenceManager.getLanguageidFromPref());
                new AddToFavAsync(model, MultipartActivity.this, mContext).execute();
            }
        }
        // Menu items and their separators are shown or hidden on every resume, so feature changes
        // made on other screens show up when the user comes back.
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
     * These callbacks are required by the listener interface but do nothing here.
     */
    @Override
    public void onGetValidateUserPreExecuteStarted() {

    }

    @Override
    public void onGetValidateUserPostExecuteCompleted(ValidateUserOutput validateOutput, int responseCode, String message) {

    }

    //----------------Subtitle & trailer download Code------------------

    private class AsyncLoadTrailerVideoUrls extends AsyncTask<Void, Void, Void> {
        /**
         * responseStr holds the raw reply, statusCode the parsed "code" and message the "msg" text
         * that onPostExecute shows when no trailer URL is found.
         */
        String responseStr;
        int statusCode;
        String sanjay = "", loggedInIdStr;
        String trailerdrm_license = "";
        String message = "";
        /**
         * The trailer lookup uses its own progress handler, separate from the activity's
         * progressBarHandler, which covers the subtitle downloads.
         */
        ProgressBarHandler pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }

        /**
         * Posts to the trailer details endpoint with the auth token, the title's unique id from
         * Util.dataModel and the language code as headers, then fills the shared model and the
         * subtitle lists from the JSON reply.
         */
        protected Void doInBackground(Void... params) {
            loggedInIdStr = preferenceManager.getUseridFromPref();

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getTrailerDetails".trim());
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("muvi_uniq_id", Util.dataModel.getMovieUniqueId());

                httpPost.addHeader("lang_code", preferenceManager.getLanguageidFromPref());


                try {
                    responseStr = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
                } catch (ConnectTimeoutException e) {
                    // A literal "0" is not a JSON object, so the JSONObject constructor below
                    // throws JSONException. The outer catch logs it, and the task ends with
                    // statusCode 0 and an empty message.
                    responseStr = "0";
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    responseStr = "0";
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }

                if (responseStr != null) {

                    JSONObject jObject = new JSONObject(responseStr);
                    // The "code" field is parsed as an int, and only 200 leads to reading trailer
                    // data.
                    statusCode = Integer.parseInt(jObject.optString("code"));
                    message = jObject.optString("msg", "");

                    if (statusCode == 200) {
                        // Expects data.trailer_details in the reply.
                        JSONArray jsonArray = jObject.optJSONObject("data").optJSONArray("trailer_details");

                        // Each entry overwrites the video URL, the third-party URL and the license
                        // URL, so the last entry's values win. Subtitles from every entry are
                        // added to the lists.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Util.dataModel.setVideoUrl(jsonArray.getJSONObject(i).optString("trailer_url", Util.emptyString));
                            Util.dataModel.setThirdPartyUrl(jsonArray.getJSONObject(i).optString("third_party_url", Util.emptyString));
                            Util.ylicence = jsonArray.getJSONObject(i).optString("license_url", Util.emptyString);

                            // subtitle
                            JSONArray jsonArray_subtitle = jsonArray.getJSONObject(i).optJSONArray("subTitle");
                            if (jsonArray_subtitle != null) {
                                if (jsonArray_subtitle.length() > 0) {
                                    // Setting this flag to 1 records that the trailer has at least
                                    // one subtitle.
                                    Util.ccbuttoncheck = 1;

                                    for (int k = 0; k < jsonArray_subtitle.length(); k++) {
                                        JSONObject json_data = jsonArray_subtitle.getJSONObject(k);
                                        // The three adds keep name, remote URL and language code
                                        // at the same index for each subtitle.
                                        SubTitleName.add(json_data.optString("language").trim());
                                        FakeSubTitlePath.add(json_data.optString("url").trim());
                                        SubTitleLanguage.add(json_data.optString("code").trim());
                                    }
                                }
                            }

                        }
                    }
                }

            } catch (JSONException e) {
                Log.d(TAG, "JSONException =>\n" + e.toString());
            }
            return null;
        }

        /**
         * After the lookup, the progress handler is hidden, then one of three outcomes follows: a
         * direct video URL leads to subtitle downloads and playback, a third-party URL opens a
         * player screen, and with neither the server message is shown.
         */
        protected void onPostExecute(Void result) {
            Log.d(TAG, "VideoURL => " + Util.dataModel.getVideoUrl());
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }
            // Non-empty video URL: with subtitles queued, the existing subtitle files are deleted
            // and the download chain starts; with none, playback opens at once.
            if (!Util.dataModel.getVideoUrl().matches("")) {

                // Download the trailer subtitles first, if any
                if (FakeSubTitlePath.size() > 0) {

                    // A new activity progress handler is shown here. DownloadFileFromURL hides it
                    // after the last file, just before playback opens.
                    Util.deleteAllSubtitles(mContext);
                    progressBarHandler = new ProgressBarHandler(mContext);
                    progressBarHandler.show();
                    // Starts the chain with the first queued URL. Each finished download removes
                    // the head of FakeSubTitlePath and starts the next one.
                    Download_SubTitle(FakeSubTitlePath.get(0).trim());


                } else {

                    pageNavigate();
                }
            } else {
                if (!Util.dataModel.getThirdPartyUrl().matches("")) {

                    // The video id is the last "/"-separated part of the URL. For example, a URL
                    // ending in "/abc" gives "abc".
                    String URL = Util.dataModel.getThirdPartyUrl();
                    String delims = "/";
                    String[] tokens = URL.split(delims);
                    String videoId = tokens[tokens.length - 1];
                    Log.d("Embedded URL ID", videoId);
                    // YouTube counts as available only when the YouTube API service check returns
                    // SUCCESS.
                    boolean isYoutubeInstalled = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(mContext).equals(YouTubeInitializationResult.SUCCESS);
                    if (isYoutubeInstalled) {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId));
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                    }
                    if ((URL.contains("://www.youtube") || URL.contains("://www.youtu.be")) && !URL.contains("live_stream?channel") && isYoutubeInstalled) {
                        Intent videoTrailerIntent = new Intent(mContext, YoutubePlayer.class);
                        videoTrailerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(videoTrailerIntent);
                    } else {
                        Intent thirdPartyIntent = new Intent(mContext, ThirdPartyTrailerPlayer.class);
                        thirdPartyIntent.putExtra("videoUrl", URL);
                        startActivity(thirdPartyIntent);
                    }

                } else {
                    // With neither a video URL nor a third-party URL, the message from the reply
                    // is shown as a toast. After a failed request or a JSON error that message is
                    // empty.
                    Util.showToastMessage(mContext, message);
                }
            }
        }
    }

    /**
     * Downloads one subtitle file to app storage. Its onPostExecute moves the queue forward and,
     * after the last file, opens playback.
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
            InputStream input = null;
            OutputStream output = null;
            File myFile = null;
            try {
                // Files go into a SubTitleList folder under the app's private files directory. The
                // folder is kept in PaymentInfoActivity.mediaStorageDir, and a failed mkdirs is
                // only logged.
                PaymentInfoActivity.mediaStorageDir = new File(getFilesDir() + "/SubTitleList/", "");
                if (!PaymentInfoActivity.mediaStorageDir.exists()) {
                    if (!PaymentInfoActivity.mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");
                    }
                }
                // The file is named after the current time in milliseconds with a .vtt extension,
                // so each download gets its own file.
                myFile = new File(PaymentInfoActivity.mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".vtt");

                // The local path is recorded before the connection opens, so SubTitlePath stays in
                // step with SubTitleName. A subtitle whose download fails keeps its entry, but the
                // catch deletes the partial file.
                SubTitlePath.add(myFile.getAbsolutePath());
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file
                output = new FileOutputStream(myFile.getAbsolutePath());
                // Copies the stream in 1 KB chunks, writing each chunk right after it is read.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // The progress percentage is total times 100 divided by the reported length.
                    // For example, 512 of 2048 bytes gives 25. onProgressUpdate does nothing with
                    // it.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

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
                // On an error the partly written file is deleted. Its path stays in SubTitlePath.
                if (myFile != null) myFile.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The finally block closes both streams on every path, including after an error in
                // the middle of the copy.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Progress values are published but not shown.
         */
        protected void onProgressUpdate(String... progress) {

        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {

            // Removes the head of the queue whether the download worked or not. Three queued URLs
            // give three downloads and then one pageNavigate call.
            FakeSubTitlePath.remove(0);

            if (FakeSubTitlePath.size() > 0) {

                Download_SubTitle(FakeSubTitlePath.get(0).trim());

            } else {

                // Hides the handler shown before the chain started, then opens playback with the
                // collected subtitle names and local paths.
                if (progressBarHandler != null && progressBarHandler.isShowing()) {
                    progressBarHandler.hide();
                }

                pageNavigate();
            }
        }
    }
}
