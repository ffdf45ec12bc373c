/*
 * Plays one video in a TV activity that hosts PlaybackFragment and its VideoPlayerGlue. On top of
 * the player it adds D-pad seeking, pop-up lists for subtitles, audio and resolution, hand-offs to
 * AdPlayerActivity for mid-roll and post-roll ads, and an auto-play up-next panel fed by a media
 * queue request. Much state lives in static fields of Util (dataModel, selected indexes, seek
 * flags), of this class and of PlaybackFragment, so a new instance sees what the last one stored.
 * Moving to another item runs playVideo, an optional authorization call, a details call,
 * one-by-one subtitle downloads and then pageNavigate, which starts a fresh PlaybackActivity and
 * finishes this one. Subtitle files are parsed off the UI thread and then polled against the
 * player position on a Handler.
 */
package com.home.tvod.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.home.apisdk.apiController.GetValidateUserAsynTask;
import com.home.apisdk.apiModel.ValidateUserInput;
import com.home.apisdk.apiModel.ValidateUserOutput;
import com.home.tvod.R;
import com.home.tvod.api.controller.GetMediaQueueAsyncTask;
import com.home.tvod.api.controller.GetVideoDetailsAsync;
import com.home.tvod.api.model.GetMediaQueueOutput;
import com.home.tvod.api.model.GetVideoDetailsInput;
import com.home.tvod.api.model.GetVideoDetailsOutput;
import com.home.tvod.player.subtitle_support.Caption;
import com.home.tvod.player.subtitle_support.FormatSRT;
import com.home.tvod.player.subtitle_support.FormatSRT_WithoutCaption;
import com.home.tvod.player.subtitle_support.TimedTextObject;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import static com.home.tvod.player.PlaybackFragment.mPlayerGlue;

/**
 * Receives the results of three SDK tasks: video details, user validation and media queue. Most
 * remote keys pass through dispatchKeyEvent before the fragment sees them, so that method decides
 * which keys seek, which move focus and which reach the player controls.
 */
public class PlaybackActivity extends FragmentActivity implements GetVideoDetailsAsync.GetVideoDetailsListener,
        GetValidateUserAsynTask.GetValidateUserListener, GetMediaQueueAsyncTask.GetMediaQueueListener {

    /**
     * Seek repeat timer shared by clickFunctionForward and clickFunctionRewind. It is static, so
     * every instance uses the same Timer. Null means no seek is running, and onBackPressed depends
     * on that.
     */
    public static Timer timer;
    VideoPlayerGlue.OnCCListener onCCListener;
    /**
     * Filled by AsynGetIpAddress and set back to empty on any lookup failure.
     */
    String ipAddressStr = "";
    /**
     * These flags decide which bottom controls showAvailableBottomControls may reveal and how it
     * wires D-pad focus between them. Only setMultiAudio sets hasMultiAudio.
     */
    boolean hasMultiResolution = false, hasMultiAudio = false, hasSubtitle = false;
    /**
     * Captions of the subtitle being shown, parsed by SubtitleProcessingTask. It is null after a
     * failed parse and, being static, outlives the instance.
     */
    private static TimedTextObject srt;
    /**
     * seekSpeedText shows the seek step as "1x" to "3x". subtitleview shows the caption text.
     */
    public TextView seekSpeedText, subtitleview;
    public ImageView cc, resolution, forward, backward, audio_support;
    /**
     * Seek indicator row, shown while a D-pad seek runs and hidden when the seek ends.
     */
    public static LinearLayout seekIndicator;
    /**
     * Up-next panel. It is static so that the static isUpNextVisible can read it.
     */
    protected static FrameLayout  upNextFrame;
    /**
     * Handler on which the caption poller reposts itself. startSubtitle replaces it each time a
     * subtitle starts.
     */
    public static Handler subtitleDisplayHandler;
    PowerManager pm;
    /**
     * Wake lock taken with a 10-second timeout in onCreate and again in onResume, so the timeout
     * releases it without an explicit release call.
     */
    PowerManager.WakeLock wl;
    TextView ipAddressTextView, emailAddressTextView, dateTextView;
    /**
     * Parallel lists: entry i of SubTitleName labels the local file at entry i of SubTitlePath.
     * Once subtitles exist, the last entry of both is "Off".
     */
    ArrayList<String> SubTitleName = new ArrayList<>();
    ArrayList<String> SubTitlePath = new ArrayList<>();
    /**
     * Pop-up lists for subtitles, audio and resolution. isDialogShowing treats any visible one as
     * an open dialog, which changes how keys are routed.
     */
    ListView listView, listViewAudio, listViewResolution;
    private PlaybackFragment mPlaybackFragment;
    /**
     * callWithoutCaption is set on the UI thread by CheckSubTitleParsingType and read in
     * SubtitleProcessingTask, so the check has to run before the task starts.
     */
    private boolean isTrailerClicked = false, callWithoutCaption = true;
    PreferenceManager preferenceManager;
    /**
     * resumePos is the mid-roll position in seconds. clickcount is the current seek step from 1 to
     * 3. rewindclick and forwardclick record the last direction, so a change of direction restarts
     * the count.
     */
    int resumePos, clickcount = 0, rewindclick = 0, forwardclick = 0;
    MyTimerTaskforward myTimerTask_forward;
    MyTimerTaskrewind myTimerTask_rewind;
    /**
     * Folder under getFilesDir where subtitle downloads are written.
     */
    private File mediaStorageDir;
    /**
     * The pending auto-hide of the controls, posted on handler by hideControlsAfterMilliSecs and
     * removed by cancelHandlerCallBack.
     */
    Runnable hideControlsRunnable;
    private AsyncLoadVideoUrls asyncLoadVideoUrls;
    private SubtitleProcessingTask subsFetchTask;
    ProgressBarHandler progressBarHandler;
    private static String TAG = "PlaybackActivity";
    /**
     * Up to 60 threads start before tasks queue. The queue holds 80 tasks, and only when it is
     * full does the pool grow toward 80 threads; past that, execute throws
     * RejectedExecutionException. Every thread exits after 10 idle seconds (onCreate lets core
     * threads time out).
     */
    int corePoolSize = 60, maximumPoolSize = 80, keepAliveTime = 10;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maximumPoolSize);
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            keepAliveTime, TimeUnit.SECONDS, workQueue);
    /**
     * Handler for the auto-hide runnable. hideControlsAfterMilliSecs swaps in a new one on each
     * call after clearing the old one.
     */
    Handler handler = new Handler();
    /**
     * Remote subtitle URLs still waiting to be downloaded. DownloadFileFromURL removes the head
     * entry as each download finishes, so its size counts the downloads left.
     */
    ArrayList<String> FakeSubTitlePath = new ArrayList<>();
    /**
     * Language codes, index-aligned with SubTitleName.
     */
    ArrayList<String> SubTitleLanguage = new ArrayList<>();
    /**
     * Resolution labels and URLs built by AsyncLoadVideoUrls and kept index-aligned before being
     * handed to Util.dataModel.
     */
    private ArrayList<String> ResolutionFormat = new ArrayList<>();
    private ArrayList<String> ResolutionUrl = new ArrayList<>();
    /**
     * Trigger hysteresis: a trigger counts as pressed above 0.5 and is released only once both
     * axes fall below 0.45. Values in between never toggle the state.
     */
    private static final float GAMEPAD_TRIGGER_INTENSITY_ON = 0.5f;
    private static final float GAMEPAD_TRIGGER_INTENSITY_OFF = 0.45f;
    ImageView imageSkipNext, imageSkipPrevious, imageViewClose, imageViewPoster;
    /**
     * Mid-roll check that runs once a second. onCreate starts it and onDestroy cancels it.
     */
    Timer adTimer;
    TimerTask timerTask;
    LinearLayout linearLayout1;
    TextView textViewUp, textViewNext, textViewOne, textViewTwo;
    ProgressBar progressBar;
    ImageView fullScreenImage;
    FrameLayout fullScreenImageFrame;
    LinearLayout extraLinear;
    private static final String REWIND = "rewind";
    private static final String FORWARD = "forward";
    /**
     * Queue state is static. initData clears it on each onCreate, so an instance never starts with
     * the previous item's neighbours.
     */
    static boolean hasNextMedia, hasPrevMedia;
    static boolean isAutoPlayEnabled;
    static boolean isMediaQueuePrepared = false;
    /**
     * Neighbours from the last media queue response. Each is valid only while its matching has
     * flag is true.
     */
    GetMediaQueueOutput.MediaQueueData nextMediaData, prevMediaData;
    /**
     * Up-next countdown timer. startTimer replaces both the Timer and progressTask each run,
     * because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    Timer progressTimer;
    /**
     * Initial task that is never scheduled. It lets stopTimerTasks and startTimer call cancel
     * before any countdown has run.
     */
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(updateProgressBarRunnable);
        }
    };
    /**
     * The countdown ticks every 100 ms (see startTimer), so waitTicks = 70 is 7 seconds.
     */
    int  noOfTicks = 0, waitTicks = 70;
    /**
     * Rotation played on the countdown bar when startTimer runs.
     */
    Animation animation;

    /**
     * One countdown tick, run on the UI thread. Example: at noOfTicks 25 the bar shows 25 of 70
     * and the text reads "Playing in 5", from 70/10 - 25/10 = 7 - 2 with integer division. At tick
     * 70 the panel hides, both timers stop and the next item starts.
     */
    private Runnable updateProgressBarRunnable = new Runnable() {
        @Override
        public void run() {
            noOfTicks++;
            // The test is equality, so the single tick that reaches waitTicks ends the countdown
            // and the timers stop on that same tick.
            if (noOfTicks == waitTicks) {
                showUpNext(false,false);
                progressTask.cancel();
                progressTimer.cancel();
                prepareNextMedia();
            }else {
                progressBar.setProgress(noOfTicks);
                textViewUp.setText("Playing in "+ (waitTicks/10 - noOfTicks/10));
            }
        }
    };


    /**
     * Passes the base context through LocaleLanguageHelper.onAttach before any of the activity's
     * own setup runs.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }

    /**
     * Sets up the screen for the item already stored in Util.dataModel and in the intent extras.
     * It shows the subtitle and resolution buttons only when there is data for them, wires the
     * pop-up lists and the queue buttons, starts mid-roll polling when needed, and requests the
     * media queue when auto-play is on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);
        setContentView(R.layout.activity_playback);
        preferenceManager = PreferenceManager.getPreferenceManager(this);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // The lock's timeout is 10 seconds. FLAG_KEEP_SCREEN_ON on the window is what keeps
            // the screen on for the rest of playback.
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "saphaire:mywakelocktag");
            wl.acquire(10 * 1000L /*10 seconds*/);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initData must run first: it binds every view used below and resets the static queue
        // flags.
        initData();
        progressBar.setIndeterminate(false);
        // The bar's maximum equals waitTicks, so one tick is one unit of progress.
        progressBar.setMax(waitTicks);
        progressBar.setProgress(0);
        progressBarHandler = new ProgressBarHandler(this);

        animation =
                AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);

        // The extras come from pageNavigate or from the screen that opened the player. Both lists
        // must be present, or the empty defaults stay.
        isTrailerClicked = getIntent().getBooleanExtra("TrailerActivity", false);
        if (getIntent().getStringArrayListExtra("SubTitleName") != null &&
                getIntent().getStringArrayListExtra("SubTitlePath") != null) {
            SubTitleName = getIntent().getStringArrayListExtra("SubTitleName");
            SubTitlePath = getIntent().getStringArrayListExtra("SubTitlePath");
        }
        // Adds the "Off" choice as the last entry of both lists. videoPrepared and startSubtitle
        // rely on its position.
        if (SubTitlePath.size() > 0 && SubTitleName.size() > 0) {
            Util.ccbuttoncheck = 1;
            SubTitlePath.add("Off");
            SubTitleName.add("Off");
        }
        // ccbuttoncheck may already be 1 from an earlier details response, so the button can show
        // even when this intent brought no lists. In that case subtitleChooser does nothing.
        if (Util.ccbuttoncheck > 0) {
            hasSubtitle = true;
            cc.setVisibility(View.VISIBLE);
        } else {
            hasSubtitle = false;
            cc.setVisibility(View.GONE);
        }
        // Resolution switching is offered only for content with no license URL and a non-empty
        // list of resolution URLs.
        if (Util.ylicence.trim().length() == 0 &&
                Util.dataModel.getResolutionUrl().size() > 0) {
            hasMultiResolution = true;
            resolution.setVisibility(View.VISIBLE);
        } else {
            resolution.setVisibility(View.GONE);
            hasMultiResolution = false;
        }
        // Both list adapters are built now, even when their buttons are hidden.
        setMultiResolution();
        setSubTitle();

        audio_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioChange(true);
            }
        });

        resolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolutionChoose(true);
            }
        });

        cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subtitleChooser(true);
            }
        });

        // The fragment is found by the tag PLAYBACK_TAG. mPlaybackFragment stays null if that
        // fragment is not a PlaybackFragment, and later calls on it expect it to be set.
        Fragment fragment = getFragmentManager().findFragmentByTag("PLAYBACK_TAG");
        if (fragment instanceof PlaybackFragment) {
            mPlaybackFragment = (PlaybackFragment) fragment;
        }

        // This runs on the Timer's own thread. checkPlayerProgress moves the actual check to the
        // UI thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkPlayerProgress();
            }
        };
        // Mid-roll polling runs only when positions exist and there is no license URL. It starts
        // at once and repeats every 1000 ms.
        if (Util.dataModel.getMidRollPositions().size() > 0 && Util.ylicence.trim().length() == 0) {
            adTimer = new Timer();
            adTimer.schedule(timerTask, 0, 1000);
        }

        // Focusing a queue button previews its item: the title goes into textViewNext and the
        // poster into imageViewPoster, with the placeholder image on a load error.
        imageSkipPrevious.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if(isMediaQueuePrepared && hasPrevMedia) {
                        textViewNext.setText(prevMediaData.getContentTitle());
                        Glide.with(PlaybackActivity.this).load(prevMediaData.getDefaultPoster())
                                .error(R.drawable.languageimage).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewPoster);
                    }
                }
            }
        });
        imageSkipNext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    if(isMediaQueuePrepared &&  hasNextMedia) {
                        textViewNext.setText(nextMediaData.getContentTitle());
                        Glide.with(PlaybackActivity.this).load(nextMediaData.getDefaultPoster())
                                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.languageimage).into(imageViewPoster);
                    }
                }
            }
        });

        imageViewClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    textViewNext.setText("Cancel");
                }
            }
        });

        imageSkipPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preparePrevMedia();
            }
        });
        imageSkipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareNextMedia();
            }
        });

        // Closing the panel stops the countdown. While the video plays, it hides the panel and
        // turns off auto-play and both neighbours for the rest of this instance. When not playing,
        // the activity finishes.
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimerTasks();
                if (mPlayerGlue.isPlaying()) {
                    prepareUpNext(false, false, false, "");
                    showUpNext(false,false);
                    hasNextMedia = false;
                    hasPrevMedia = false;
                    isAutoPlayEnabled = false;
                } else finish();
            }
        });
        // Trailers keep the false value set by initData. Otherwise a stored setting of 1 turns
        // auto-play on.
        if(!Util.trailerplay)
        isAutoPlayEnabled = preferenceManager.getIsAutoPlayEnabled() == 1;
        Log.d(TAG, "isAutoPlayEnabled: => " + isAutoPlayEnabled);
        // The queue request runs only with auto-play on. Until it returns, isMediaQueuePrepared
        // stays false, which keeps dispatchKeyEvent out of panel mode.
        if (isAutoPlayEnabled) {
            new GetMediaQueue().execute();
        }
    }

    /**
     * Binds views and resets shared state. The static queue flags and the Util subtitle and audio
     * selections are cleared here because static fields survive from the previous instance that
     * pageNavigate replaced.
     */
    private void initData() {
        hasPrevMedia = false;
        hasNextMedia = false;
        isMediaQueuePrepared = false;
        isAutoPlayEnabled = false;

        linearLayout1 = findViewById(R.id.linearLayout1);
        ipAddressTextView = findViewById(R.id.ip);
        emailAddressTextView = findViewById(R.id.email);
        dateTextView = findViewById(R.id.date);
        // The IP, e-mail and date overlays stay hidden.
        ipAddressTextView.setVisibility(View.GONE);
        emailAddressTextView.setVisibility(View.GONE);
        dateTextView.setVisibility(View.GONE);
        subtitleview = findViewById(R.id.subtitle);
        seekIndicator = findViewById(R.id.forwardll);
        seekSpeedText = findViewById(R.id.x);
        forward = findViewById(R.id.logo);
        backward = findViewById(R.id.logo1);
        audio_support = findViewById(R.id.audio);
        resolution = findViewById(R.id.resolution);
        cc = findViewById(R.id.cc);
        listView = findViewById(R.id.listView);
        listViewAudio = findViewById(R.id.listViewAudio);
        listViewResolution = findViewById(R.id.listViewResolution);
        extraLinear = findViewById(R.id.extraLinear);
        upNextFrame = findViewById(R.id.upNextFrame);
        imageSkipPrevious = findViewById(R.id.imageSkipPrevious);
        imageSkipNext = findViewById(R.id.imageSkipNext);
        imageViewClose = findViewById(R.id.imageViewClose);
        imageViewPoster = findViewById(R.id.imageViewPoster);
        textViewUp = findViewById(R.id.textViewUp);
        progressBar = findViewById(R.id.progressBar);
        fullScreenImage = findViewById(R.id.fullScreenImage);
        fullScreenImageFrame = findViewById(R.id.fullScreenImageFrame);
        textViewNext = findViewById(R.id.textViewNext);
        textViewOne = findViewById(R.id.textViewOne);
        textViewTwo = findViewById(R.id.textViewTwo);
        textViewNext.setText("");
        // Subtitle and audio selections start at index 0 for every new item. Resolution is set
        // later from the server default.
        Util.selected_subtitle = 0;
        Util.selected_audio = 0;
    }

    /**
     * Shows or hides the panel; focusNext moves focus to the next button. Nothing happens when the
     * queue has neither item, so an empty panel is never shown.
     */
    public void showUpNext(boolean show,boolean focusNext) {
        if (hasNextMedia || hasPrevMedia) {
            upNextFrame.setVisibility(show ? View.VISIBLE : View.GONE);
            if (focusNext && hasNextMedia) imageSkipNext.requestFocus();
        }
    }

    /**
     * Fills the full-screen poster frame with the next item. Season and episode show as "S2 : E5"
     * when both are non-empty and as a blank line otherwise. The small poster is reset to the
     * placeholder. Does nothing without a next item.
     */
    public void showBigImage() {
        if (hasNextMedia) {
            Glide.with(this).load(nextMediaData.getDefaultPoster()).error(R.drawable.languageimage).diskCacheStrategy(DiskCacheStrategy.ALL).into(fullScreenImage);
            String seasonEpisode = "";
            if (!nextMediaData.getSeasonNo().equals("") && !nextMediaData.getEpisodeNo().equals(""))
                seasonEpisode = "S" + nextMediaData.getSeasonNo() + " : E" +  nextMediaData.getEpisodeNo();
            String title =  nextMediaData.getContentTitle();
            textViewOne.setText(seasonEpisode);
            textViewTwo.setText(title);

            fullScreenImageFrame.setVisibility(View.VISIBLE);
            imageViewPoster.setImageDrawable(getDrawable(R.drawable.languageimage));
        }
    }

    /**
     * The flags set the visibility of previous, next and close, and text goes in the header.
     * The poster and title favour the next item over the previous one.
     */
    public void prepareUpNext(boolean showPrevious, boolean showNext, boolean showClose, String text) {
        // The poster and title come from the next item when there is one, else from the previous
        // item; with neither, the previous text is left as it was.
        if (hasNextMedia) {
            Glide.with(this).load(nextMediaData.getDefaultPoster()).error(R.drawable.languageimage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewPoster);
            textViewNext.setText(nextMediaData.getContentTitle());
        } else if(hasPrevMedia) {
            Glide.with(this).load(prevMediaData.getDefaultPoster()).error(R.drawable.languageimage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewPoster);
            textViewNext.setText(prevMediaData.getContentTitle());
        }
        textViewUp.setText(text);
        imageSkipPrevious.setVisibility(showPrevious ? View.VISIBLE : View.GONE);
        imageSkipNext.setVisibility(showNext ? View.VISIBLE : View.GONE);
        imageViewClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }
    /**
     * Called on the adTimer thread. The check reads the player and may start an activity, so it is
     * posted to the UI thread.
     */
    private void checkPlayerProgress() {
        this.runOnUiThread(playerProgressCheck);
    }

    /**
     * Example: a position of 125400 ms becomes 125 seconds and is matched as the string "125"
     * against the mid-roll list. An ad starts only if a once-a-second tick lands while the
     * truncated second equals a listed value. When the list is empty the timer is cancelled,
     * ending polling for this instance.
     */
    private Runnable playerProgressCheck = () -> {
        if (mPlayerGlue != null && mPlayerGlue.isPlaying()) {
            long current_pos = mPlayerGlue.getCurrentPosition() / 1000;
            if (Util.dataModel.getMidRollPositions().contains(String.valueOf(current_pos))) {
                startAd(current_pos);
            }
            if (Util.dataModel.getMidRollPositions().size() == 0) {
                adTimer.cancel();
            }
        }
    };

    /**
     * Closes any open pop-up list, saves the position in seconds both here and in Util.dataModel,
     * and starts AdPlayerActivity with the subtitle lists. onResume rebuilds the player from the
     * saved position when Util.adDirectedFrom marks the ad as a mid-roll.
     */
    private void startAd(long current_pos) {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
        if (listViewAudio.getVisibility() == View.VISIBLE) {
            listViewAudio.setVisibility(View.GONE);
        }
        if (listViewResolution.getVisibility() == View.VISIBLE) {
            listViewResolution.setVisibility(View.GONE);
        }
        // The long goes through a String to become an int. A value above Integer.MAX_VALUE would
        // throw NumberFormatException.
        resumePos = Integer.valueOf(String.valueOf(current_pos));
        Util.dataModel.setPlayPos(resumePos);
        Intent intent = new Intent(getApplicationContext(), AdPlayerActivity.class);
        intent.putExtra("SubTitleName", SubTitleName);
        intent.putExtra("SubTitlePath", SubTitlePath);
        intent.putExtra("isMidRoll", true);
        intent.putExtra("resumePos", resumePos);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Polls every 3000 ms while the player is set to play, and keeps polling while paused without
     * changing the text. Captions are checked in the map's iteration order. The first caption
     * whose start-to-end range holds the position is shown and the scan stops. Each caption that
     * ended earlier hides the text. Example, with captions in start order at 1–4 s, 5–9 s and
     * 11–14 s and a position of 12000 ms: the view is hidden twice, then shows the third caption.
     */
    public Runnable subtitleProcessesor = new Runnable() {
        @Override
        public void run() {
            if (PlaybackFragment.mPlayerglobal != null &&
                    PlaybackFragment.mPlayerglobal.getPlayWhenReady()) {
                int currentPos = (int) PlaybackFragment.mPlayerglobal.getCurrentPosition();
                Collection<Caption> subList = srt.captions.values();
                for (Caption obj : subList) {
                    if (currentPos >= obj.start.mseconds && currentPos <= obj.end.mseconds) {
                        onTimedText(obj);
                        break;
                    } else if (currentPos > obj.end.mseconds) {
                        PlaybackActivity.this.onTimedText(null);
                    }
                }
            }
            subtitleDisplayHandler.postDelayed(this, 3000);
        }
    };


    /**
     * Opens the ExoPlayer track selection dialog titled "Audio" for renderer 0, after setting the
     * preferred text language to "auto". Adaptive selection is allowed when renderer 0 plays
     * video, or when it plays audio and the content has no video tracks. Nothing shows until the
     * track selector has mapped track info.
     */
    @SuppressLint("NewApi")
    private void audioAndResolutionsDialog(int rendererIndex) {
        // Show the track selection dialog for the first renderer.
        PlaybackFragment.mTrackSelector.setParameters(
                PlaybackFragment.mTrackSelector.buildUponParameters().setPreferredTextLanguage("auto"));
        MappingTrackSelector.MappedTrackInfo trackInfo =
                PlaybackFragment.mTrackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            int rendererType = trackInfo.getRendererType(0);
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO || (rendererType == C.TRACK_TYPE_AUDIO &&
                            trackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo
                                    .RENDERER_SUPPORT_NO_TRACKS);
            Pair<AlertDialog, TrackSelectionView> dialogPair =
                    TrackSelectionView.getDialog(this, "Audio", PlaybackFragment.mTrackSelector,
                            0);
            dialogPair.second.setShowDisableOption(true);
            dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
            dialogPair.first.show();
        }
    }

    /**
     * Decides which parser SubtitleProcessingTask uses by checking whether the file starts with a
     * cue numbered 1. Non-numeric and blank lines are skipped: for "WEBVTT", "", "1" the third
     * line parses as 1 and callWithoutCaption becomes false. A first number other than 1, such as
     * "2", is parsed again unchanged on each pass, so callWithoutCaption stays true.
     */
    public void CheckSubTitleParsingType(String SubtitleFilePath) {
        // The default is the parser for files without cue numbers. Only a found "1" changes it.
        callWithoutCaption = true;
        BufferedReader inputSubtitleFileReader;
        try {
            File inputSubtitleFile = new File(SubtitleFilePath);
            FileInputStream inputSubtitleFileIStream = new FileInputStream(String.valueOf(
                    inputSubtitleFile));
            InputStreamReader inputSubtitleFileISR = new InputStreamReader(
                    inputSubtitleFileIStream);
            inputSubtitleFileReader = new BufferedReader(
                    inputSubtitleFileISR);

        } catch (Exception e) {
            // A missing file leaves the reader null. The reads below then throw inside their catch
            // blocks, and the default stands.
            e.printStackTrace();
            inputSubtitleFileReader = null;
        }
        String srtFileInnerStr = null;
        try {
            srtFileInnerStr = inputSubtitleFileReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Look at up to five lines for a first cue numbered 1
        int check = 1;
        // Each failed parse reads one more line, so at most five lines are tried before the loop
        // ends.
        while (check < 6) {
            try {
                try {
                    int c = Integer.parseInt(srtFileInnerStr.toString().trim());
                    if (c == 1) {
                        callWithoutCaption = false;
                        check = 6;
                    }
                } catch (Exception e) {
                    srtFileInnerStr = inputSubtitleFileReader.readLine();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            check++;
        }
        try {
            if (inputSubtitleFileReader != null) inputSubtitleFileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the up-next countdown when the activity leaves the screen, so no tick starts the next
     * item in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimerTasks();
    }

    /**
     * The null checks cover a countdown timer that was never started.
     */
    private void stopTimerTasks() {
        if(progressTask != null)
        progressTask.cancel();
        if(progressTimer != null)
        progressTimer.cancel();
    }

    /**
     * Starts the IP lookup on the pool, then renews the screen flag and the wake lock. It then
     * acts on where an ad left off. After a post-roll, either the pending post-roll ad plays or,
     * when it is finished or absent, the activity finishes. After a mid-roll, the player is
     * rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();

        AsynGetIpAddress asynGetIpAddress = new AsynGetIpAddress();
        asynGetIpAddress.executeOnExecutor(threadPoolExecutor);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "saphaire:mywakelocktag");
            wl.acquire(10 * 1000L /*10 seconds*/);
        }
        if (Util.adDirectedFrom == Util.AD_DIRECTED_FROM.POST_ROLL) {
            if (Util.dataModel.getPostRoll() == 1 && !Util.postRollFinished) {
                Intent intent = new Intent(this, AdPlayerActivity.class);
                intent.putExtra("playbackstate", "4");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else finish();
        } else if (Util.adDirectedFrom == Util.AD_DIRECTED_FROM.MID_ROLL) {
            // After a mid-roll, the player is recreated and resumes from the position startAd
            // saved.
            mPlaybackFragment.releasePlayer();
            mPlaybackFragment.initializePlayer();
            mPlayerGlue.resume(Util.dataModel.getPlayPos());
        }
    }

    /**
     * Shows the spinner unless one is already visible; progressBarHandler may be null after an
     * earlier dismissal.
     */
    @Override
    public void onGetVideoDetailsPreExecuteStarted() {
        if (progressBarHandler != null &&  !progressBarHandler.isShowing()) {
            progressBarHandler.show();
        }
    }

    /**
     * Stores the details in Util.dataModel and in Util statics, then picks one outcome. A blocked
     * item ends in Util.showSimpleAppFinishingDialog. A third-party URL other than the no-data
     * text ends in another dialog. Otherwise subtitles are downloaded one at a time, or
     * pageNavigate restarts the player at once when there are none.
     */
    @Override
    public void onGetVideoDetailsPostExecuteCompleted(GetVideoDetailsOutput output,
                                                      int statusCode,
                                                      String message) {
        // The spinner is dropped here, so a later step that needs one creates a new
        // ProgressBarHandler.
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
            progressBarHandler = null;
        }
                        Util.dataModel.setVideoUrl(output.getVideoUrl());
                        Util.dataModel.setThirdPartyUrl(output.getThirdparty_url());
                        Util.ylicence = output.getLicenseUrl();
                        Util.dataModel.setPlayPos(output.getPlayed_length());
                        Util.dataModel.setStreamingAllowed(output.isStreamingRestricted());
                        Util.dataModel.setStreamingDevices(output.getNo_streaming_device());

        // Only the remote URLs go into FakeSubTitlePath. Local file paths are added to
        // SubTitlePath as each download starts.
        if (output.getSubtitlePath().size() > 0) {
            Util.ccbuttoncheck = 1;
            SubTitleName = output.getSubtitleName();
            FakeSubTitlePath = output.getSubtitlePath();
            SubTitleLanguage = output.getSubtitleLang();
        }
        Util.dataModel.setChannel_id(output.getAdChannelID());
        // Integer.parseInt throws NumberFormatException if the ad network id is not a whole
        // number.
        Util.dataModel.setAdNetworkId(Integer.parseInt(output.getAdNetworkID()));
        Util.dataModel.setPreRoll(output.isPreRoll() ? 1 : 0);
        Util.dataModel.setPostRoll(output.isPostRoll() ? 1 : 0);
        Util.dataModel.setMidRoll(output.isMidRoll() ? 1 : 0);
        Util.dataModel.setMidRollPositions(output.getMidRollData());
        Util.dataModel.setResolutionFormat(output.getResolutionFormat());
        Util.dataModel.setResolutionUrl(output.getResolutionUrls());
        Util.dataModel.defaultResolutionName = output.getDefaultResolutionName();
        Util.dataModel.defaultResolutionPosn = output.getDefaultResolutionPosn();
        // selected_resolution starts at the server's default index, so the resolution list opens
        // on it.
        Util.selected_resolution = output.getDefaultResolutionPosn();
        Util.playstatus_value = false;
                    // && binds tighter than ||. Status 436 blocks on its own, while the
                    // restriction blocks only when the preference is 1 and isStreamingAllowed is
                    // false. Example: status 200, preference 1 and allowed false blocks; status
                    // 200 with preference 0 plays.
                    if (statusCode == 436 || preferenceManager.getIsRestrictStreaming() == 1 && !Util.dataModel.isStreamingAllowed()) {
                    Util.showSimpleAppFinishingDialog(PlaybackActivity.this, getResources().getString(R.string.unable_to_play), message, "Ok", false);
                    } else if (!Util.dataModel.getThirdPartyUrl().
                            matches("") && !Util.dataModel.getThirdPartyUrl().equalsIgnoreCase(getResources().getString(R.string.no_data_str))) {
                    Util.showSimpleAppFinishingDialog(PlaybackActivity.this, getResources().getString(R.string.unable_to_play), "Can't play third party content", "Ok", false);
                    } else {
                        if (FakeSubTitlePath.size() > 0) {
                            // Old subtitle files are removed before the new set downloads into the
                            // same folder.
                            Util.deleteAllSubtitles(this);
                            progressBarHandler = new ProgressBarHandler(this);
                            progressBarHandler.show();
                            Download_SubTitle(FakeSubTitlePath.get(0).trim());
                        } else {
                            pageNavigate();
                        }
                    }
    }

    @Override
    public void onGetValidateUserPreExecuteStarted() {
        if (progressBarHandler != null && !progressBarHandler.isShowing()) {
            progressBarHandler.show();
        }
    }

    /**
     * A 429 status with a non-null validity string is the go-ahead and leads to getVideoDetails.
     * Every other result shows the unauthorized-user dialog with the subscription message.
     */
    @Override
    public void onGetValidateUserPostExecuteCompleted(ValidateUserOutput output,
                                                      int statusCode,
                                                      String message) {
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.dismiss();
            progressBarHandler = null;
        }
        String isValidUserStr = output.getValiduser_str();
        if (statusCode == 429 && isValidUserStr != null) {
            getVideoDetails();
        } else {
            String message_str = getResources().getString(R.string.activate_subscription_to_watch_video) +
                    getResources().getString(R.string.studio_site);
            Util.showSimpleAppFinishingDialog(this, getResources().getString(R.string.unauthorized_user), message_str, "Ok", false);
        }
    }

    @Override
    public void onGetMediaQueuePreExecuteStarted() {}

    /**
     * Same handling as GetMediaQueue.onPostExecute. Neighbours are taken from output, only status
     * 200 prepares the panel, and any other status turns auto-play off. Nothing is touched once
     * the activity is finishing.
     */
    @Override
    public void onGetMediaQueuePostExecuteCompleted(GetMediaQueueOutput output,
                                                    int statusCode,
                                                    String message) {
        if (!isFinishing()) {

            hasNextMedia = output.isHasNextMedia();
            nextMediaData = output.getNextMediaData();
            hasPrevMedia = output.isHasPrevMedia();
            prevMediaData = output.getPrevMediaData();
            if (statusCode == 200) {
                prepareUpNext(hasPrevMedia, hasNextMedia, false, "In Queue");
                isMediaQueuePrepared = true;
            } else {
                isAutoPlayEnabled = false;
            }
        }
    }

    /**
     * Routes every key before the fragment sees it. Key-downs first cancel the pending auto-hide.
     * When the up-next close button is visible under auto-play, keys are consumed here. Otherwise,
     * key-ups with no list open drive seeking and control visibility, an open list filters which
     * keys reach it, and key-downs control the overlay. Returning true without calling super
     * swallows the key.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Any key-down cancels the pending auto-hide.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            cancelHandlerCallBack();
        }

        // Panel mode. Left moves focus to next, right to close, and the media keys act on key-up.
        // Every key except center on the close button is consumed, so the fragment's own controls
        // get nothing while the panel is up.
        if (isAutoPlayEnabled && isMediaQueuePrepared && imageViewClose.getVisibility() == View.VISIBLE) {

            Log.v(TAG, "CALLED event in if => "+event.getKeyCode());

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                imageSkipNext.requestFocus();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                imageViewClose.requestFocus();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && imageViewClose.isFocused()) {
                return super.dispatchKeyEvent(event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && imageSkipNext.isFocused()) {
                // The key-down and the key-up of one press both arrive here: the item plays on key-up.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    prepareNextMedia();
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                if(hasPrevMedia && event.getAction() == KeyEvent.ACTION_UP)
                    preparePrevMedia();
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                if(hasNextMedia && event.getAction() == KeyEvent.ACTION_UP)
                    prepareNextMedia();
            }
            return true;
        } else {

            // Acting only on key-up keeps one press from acting twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN && !isDialogShowing()) {
                //Show up next if visible
                //Perform FF RR
                //Hide all bottom controls
                //Else hide controls
                Log.v(TAG, "CALLED event in else if => "+event.getKeyCode());

                // Right with controls visible keeps the overlay up for another 8 s. When the
                // up-next panel is the only thing visible, it also moves focus into the panel.
                // With nothing visible, it starts a fast forward or raises its step.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if(areBottomControlsVisible()){
                        showHideControls(true, false);
                        hideControlsAfterMilliSecs(false,8000);
                        if(hasOnlyAutoPlay()){
                            handleOnlyAutoPlayAction();
                        }
                    }else{
                        clickFunctionForward();
                    }
                    return super.dispatchKeyEvent(event);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left mirrors right: with controls visible it keeps them up for 8 s,
                    // otherwise it starts a rewind or raises its step.
                    if(areBottomControlsVisible()) {
                        showHideControls(true, false);
                        hideControlsAfterMilliSecs(false, 8000);
                    }else{
                        clickFunctionRewind();
                    }
                    return super.dispatchKeyEvent(event);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up and down show the controls only when no seek is running. During a seek
                    // they fall through to the final return true, so the key is swallowed.
                    if (!isSeeking()) {
                        //Showing all views
                        showAvailableBottomControls();
                        showUpNext(isAutoPlayEnabled,false);
                        hideControlsAfterMilliSecs(false, 8000);
                        return super.dispatchKeyEvent(event);
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (!isSeeking()) {
                        //Showing all views
                        showAvailableBottomControls();
                        showUpNext(isAutoPlayEnabled,false);
                        hideControlsAfterMilliSecs(false, 8000);
                        return super.dispatchKeyEvent(event);
                    }
                }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    // The media fast-forward and rewind keys hide the bottom controls first, so
                    // the seek indicator is all that shows.
                    hideAllBottomControls();
                    clickFunctionForward();
                    return super.dispatchKeyEvent(event);
                }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    hideAllBottomControls();
                    clickFunctionRewind();
                    return super.dispatchKeyEvent(event);
                }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                    // The previous and next media keys need auto-play and a neighbour. They are
                    // consumed either way.
                    if(isAutoPlayEnabled && hasPrevMedia)
                    preparePrevMedia();
                }else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                    if(isAutoPlayEnabled && hasNextMedia)
                    prepareNextMedia();
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isSeeking()) {
                    // Back during a seek stops the seek and returns false without calling super,
                    // so the activity stays open. The hide delay is 8 s when no seek step is
                    // counted, else 1 s.
                    cancelTimer();
                    Util.foward = 0;
                    Util.backward = 0;
                    if (clickcount == 0) {
                        hideControlsAfterMilliSecs(false, 8000);
                    } else {
                        hideControlsAfterMilliSecs(false, 1000);
                    }

                    seekIndicator.setVisibility(View.GONE);
                    clickcount = 0;
                    return false;
                } else {
                    // Any other key-up ends a seek. After a counted seek the controls hide after
                    // 100 ms instead of 8 s.
                    cancelTimer();
                    Util.foward = 0;
                    Util.backward = 0;
                    if (clickcount == 0) {
                        hideControlsAfterMilliSecs(false, 8000);
                    } else {
                        hideControlsAfterMilliSecs(false, 100);
                    }
                    seekIndicator.setVisibility(View.GONE);
                    clickcount = 0;
                    return super.dispatchKeyEvent(event);
                }
            }else if(isDialogShowing()){
                // With a list open, only navigation reaches it. Down passes unless the last row is
                // selected, so focus cannot leave through the bottom. Up and back always pass.
                // Center passes only while a list holds focus. Everything else is swallowed.
                hideControlsAfterMilliSecs(false,8000);
                //Only pass list navigation, back and selection on
                if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                    if(!isListEnd()){
                        return super.dispatchKeyEvent(event);
                    }
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    return super.dispatchKeyEvent(event);
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && isDialogFocused()){
                    return super.dispatchKeyEvent(event);
                }
            }

            else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Key-downs with no list open switch auto-hide off. Center shows the controls.
                // Back hides them and consumes the key when it only clears focus from a bottom
                // control.
                Log.v(TAG, "CALLED event in else => "+event.getKeyCode());
                 controlsOverlayAutoHideEnabled(false);
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    showAvailableBottomControls();
                    return super.dispatchKeyEvent(event);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hideAllBottomControls();
                    if (areBottomControlsFocused()) {
                        focusOutFromBottomControl();
                    }else{
                        return super.dispatchKeyEvent(event);
                    }
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        }
        return true;
    }

    /**
     * True when the visible list's selection is its last row. Example: with 4 rows and row 3
     * selected it returns true. Lists are checked in the order subtitle, audio, resolution; with
     * none visible it returns false.
     */
    private boolean isListEnd() {
        if (listView.getVisibility() == View.VISIBLE) {
            return listView.getSelectedItemPosition() == (listView.getAdapter().getCount() - 1);
        } else if (listViewAudio.getVisibility() == View.VISIBLE) {
            return listViewAudio.getSelectedItemPosition() == (listViewAudio.getAdapter().getCount() - 1);
        } else if(listViewResolution.getVisibility() == View.VISIBLE){
            return listViewResolution.getSelectedItemPosition() == (listViewResolution.getAdapter().getCount() - 1);
        }else return false;
    }

    /**
     * With both neighbours, focus goes to previous unless a queue button already has it. With only
     * a previous item, focus goes to previous. Otherwise it goes to next.
     */
    private void handleOnlyAutoPlayAction() {
        if(hasPrevMedia && hasNextMedia){
            if(!imageSkipNext.isFocused() && !imageSkipPrevious.isFocused()){
                imageSkipPrevious.requestFocus();
            }
        }else if (hasPrevMedia) imageSkipPrevious.requestFocus();
        else imageSkipNext.requestFocus();
    }

    /**
     * Precondition: prevMediaData is non-null, which holds when hasPrevMedia is true. The method
     * shows the item's season, episode and title over its full-screen poster, then calls
     * playVideo. Example: season "1" and episode "3" give "S1 : E3"; an empty season gives a blank
     * line.
     */
    private void preparePrevMedia() {
        GetMediaQueueOutput.MediaQueueData data = prevMediaData;
        String seasonEpisode = "";
        if (!prevMediaData.getSeasonNo().equals("") && !prevMediaData.getEpisodeNo().equals(""))
            seasonEpisode = "S" + prevMediaData.getSeasonNo() + " : E" +  prevMediaData.getEpisodeNo();
        String title =  prevMediaData.getContentTitle();
        textViewOne.setText(seasonEpisode);
        textViewTwo.setText(title);
        textViewOne.setVisibility(View.VISIBLE);
        textViewTwo.setVisibility(View.VISIBLE);
        // The player is released before the details request, so the old stream stops while the new
        // one loads.
        mPlaybackFragment.releasePlayer();
        upNextFrame.setVisibility(View.GONE);
        Glide.with(this).load(data.getDefaultPoster()).error(R.drawable.languageimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(fullScreenImage);
        fullScreenImageFrame.setVisibility(View.VISIBLE);
        playVideo(data);
    }

    /**
     * Same steps as preparePrevMedia for nextMediaData. The countdown, the panel's next button and
     * the media-next key all lead here.
     */
    private void prepareNextMedia() {
        GetMediaQueueOutput.MediaQueueData data = nextMediaData;
        String seasonEpisode = "";
        if (!nextMediaData.getSeasonNo().equals("") && !nextMediaData.getEpisodeNo().equals(""))
            seasonEpisode = "S" + nextMediaData.getSeasonNo() + " : E" +  nextMediaData.getEpisodeNo();
        String title =  nextMediaData.getContentTitle();
        textViewOne.setText(seasonEpisode);
        textViewTwo.setText(title);
        textViewOne.setVisibility(View.VISIBLE);
        textViewTwo.setVisibility(View.VISIBLE);
        mPlaybackFragment.releasePlayer();
        upNextFrame.setVisibility(View.GONE);
        Glide.with(this).load(data.getDefaultPoster()).error(R.drawable.languageimage)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(fullScreenImage);
        fullScreenImageFrame.setVisibility(View.VISIBLE);
        playVideo(data);
    }

    /**
     * Requests stream details for the item in Util.dataModel. The result arrives in
     * onGetVideoDetailsPostExecuteCompleted.
     */
    private void getVideoDetails() {
                    GetVideoDetailsInput inputModel = new GetVideoDetailsInput();
                    inputModel.setAuthToken(Util.authTokenStr);
                    inputModel.setContent_uniq_id(Util.dataModel.getMovieUniqueId().trim());
                    inputModel.setStream_uniq_id(Util.dataModel.getStreamUniqueId().trim());
                    inputModel.setUser_id(preferenceManager.getUseridFromPref());
                    inputModel.setInternet_speed(Util.internet_speed);
        new GetVideoDetailsAsync(inputModel, this).execute();
    }

    /**
     * Runs the SDK authorization task with purchase type "show". A null stored user id is sent as
     * an empty string. The answer arrives in onGetValidateUserPostExecuteCompleted.
     */
    private void validateUser() {
        String loggedInID = preferenceManager.getUseridFromPref();
        if (loggedInID == null) {
            loggedInID = "";
        }
        ValidateUserInput inputModel = new ValidateUserInput();
        inputModel.setAuthToken(Util.authTokenStr.trim());
        inputModel.setMuviUniqueId(Util.dataModel.getMovieUniqueId().trim());
        inputModel.setSeasonId(Util.dataModel.getSeason_id());
        inputModel.setEpisodeStreamUniqueId(Util.dataModel.getEpisode_id());
        inputModel.setPurchaseType("show");
        inputModel.setUserId(loggedInID.trim());
        inputModel.setLanguageCode(preferenceManager.getLanguageidFromPref());
        new GetValidateUserAsynTask(inputModel, this, this).execute();
    }

    /**
     * Clears focus from whichever bottom control has it, checking cc, then audio, then resolution.
     */
    private void focusOutFromBottomControl() {
        if (cc.isFocused()) {
            cc.clearFocus();
        } else if (audio_support.isFocused()) {
            audio_support.clearFocus();
        } else if (resolution.isFocused()) {
            resolution.clearFocus();
        }
    }

    /**
     * True while one of the three lists holds focus; dispatchKeyEvent passes center only in that
     * case.
     */
    private boolean isDialogFocused() {
        return listView.isFocused() || listViewAudio.isFocused() || listViewResolution.isFocused();
    }

    /**
     * Focus goes to the leftmost visible control: cc, then audio, then resolution.
     */
    private void requestInitialFocus() {
        if (cc.getVisibility() == View.VISIBLE) {
            cc.requestFocus();
        } else if (audio_support.getVisibility() == View.VISIBLE) {
            audio_support.requestFocus();
        } else if (resolution.getVisibility() == View.VISIBLE) {
            resolution.requestFocus();
        }
    }

    /**
     * Moves one step right in the order cc, audio, resolution, skipping hidden controls. From
     * resolution, or with none of them focused, focus goes to cc.
     */
    private void requestRightFocus() {
        if (cc.isFocused()) {
            if (audio_support.getVisibility() == View.VISIBLE) {
                audio_support.requestFocus();
            } else if (resolution.getVisibility() == View.VISIBLE) {
                resolution.requestFocus();
            }
        } else if (audio_support.isFocused()) {
            if (resolution.getVisibility() == View.VISIBLE) {
                resolution.requestFocus();
            }
        } else {
            cc.requestFocus();
        }
    }

    /**
     * Moves one step left in the order resolution, audio, cc, skipping hidden controls. From cc,
     * or with none of them focused, focus goes to resolution.
     */
    private void requestLeftFocus() {
        if (resolution.isFocused()) {
            if (audio_support.getVisibility() == View.VISIBLE) {
                audio_support.requestFocus();
            } else if (cc.getVisibility() == View.VISIBLE) {
                cc.requestFocus();
            }
        } else if (audio_support.isFocused()) {
            if (cc.getVisibility() == View.VISIBLE) {
                cc.requestFocus();
            }
        } else {
            resolution.requestFocus();
        }
    }

    /**
     * Replaces any pending auto-hide with one that runs after timeInMillis. When it runs and no
     * list is open, it hides the bottom controls and the overlay, then sets the glue's auto-hide
     * to isControlsAutoHide. Example: cancelDPADTask passes true and 5000, so the controls vanish
     * after 5 s with auto-hide back on.
     */
    private void hideControlsAfterMilliSecs(final boolean isControlsAutoHide, long timeInMillis) {
        cancelHandlerCallBack();
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                if (Util.foward == 0 || Util.backward == 0) {
                    if(!isDialogShowing()){
                        hideAllBottomControls();
                        showHideControls(false,
                                false);
                        controlsOverlayAutoHideEnabled(isControlsAutoHide);
                    }
                }
            }
        };
        handler = new Handler();
        handler.postDelayed(hideControlsRunnable, timeInMillis);
    }

    /**
     * This clears everything queued on handler, not just the auto-hide runnable.
     */
    private void cancelHandlerCallBack() {
        if (hideControlsRunnable != null) {
            handler.removeCallbacks(hideControlsRunnable);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
        }
    }

    /**
     * Does nothing until the fragment has created the glue.
     */
    public void controlsOverlayAutoHideEnabled(boolean autoHideStatus) {
        if (mPlayerGlue != null) {
            mPlayerGlue.setControlsOverlayAutoHideEnabled(autoHideStatus);
        }
    }

    /**
     * The up-next panel counts as a bottom control here, so right and left keep the overlay up
     * while it shows.
     */
    private boolean areBottomControlsVisible() {
        return (audio_support.getVisibility() == View.VISIBLE) ||
                (resolution.getVisibility() == View.VISIBLE) ||
                (cc.getVisibility() == View.VISIBLE) || isUpNextVisible();
    }

    /**
     * Shows the controls the current item supports and rewires D-pad neighbours so focus skips
     * hidden ones. Without audio, cc links straight to resolution. Without resolution, the
     * rightmost of audio or cc links to the previous button. With a prepared queue but no previous
     * item, the rightmost control links to the next button. Audio is only ever made visible here,
     * never hidden.
     */
    public void showAvailableBottomControls() {
        if (hasMultiAudio) {
            audio_support.setVisibility(View.VISIBLE);
        } else {
            //Focus chnages for no audio
            cc.setNextFocusRightId(R.id.resolution);
            resolution.setNextFocusLeftId(R.id.cc);
        }
        if (hasMultiResolution) {
        } else {
            //Focus changes for no resolution
            //If audio controls are visible
            if (hasMultiAudio && hasSubtitle) {
                audio_support.setNextFocusRightId(R.id.imageSkipPrevious);
                imageSkipPrevious.setNextFocusLeftId(R.id.audio);
            } else if (hasMultiAudio) {
                audio_support.setNextFocusRightId(R.id.imageSkipPrevious);
                imageSkipPrevious.setNextFocusLeftId(R.id.audio);
            } else if (hasSubtitle) {
                cc.setNextFocusRightId(R.id.imageSkipPrevious);
                imageSkipPrevious.setNextFocusLeftId(R.id.cc);
            }
        }
        if (isAutoPlayEnabled && isMediaQueuePrepared) {
            if(!hasPrevMedia){
            if (hasMultiResolution) {
                //Route focus to the next button
                resolution.setNextFocusRightId(R.id.imageSkipNext);
                imageSkipNext.setNextFocusLeftId(R.id.resolution);
            } else if (hasMultiAudio) {
                audio_support.setNextFocusRightId(R.id.imageSkipNext);
                imageSkipNext.setNextFocusLeftId(R.id.audio);
            } else {
                cc.setNextFocusRightId(R.id.imageSkipNext);
                imageSkipNext.setNextFocusLeftId(R.id.cc);
            }
            }
        }
        resolution.setVisibility(hasMultiResolution ? View.VISIBLE : View.GONE);
        cc.setVisibility(hasSubtitle ? View.VISIBLE : View.GONE);
    }

    /**
     * True only when the up-next panel is the sole visible item in the bottom row.
     */
    public boolean hasOnlyAutoPlay() {
       return cc.getVisibility() == View.GONE && audio_support.getVisibility() == View.GONE &&
                resolution.getVisibility() == View.GONE && isUpNextVisible();

    }

    /**
     * Also hides the up-next panel and raises shouldAct for one second.
     */
    public void hideAllBottomControls() {
        audio_support.setVisibility(View.GONE);
        resolution.setVisibility(View.GONE);
        cc.setVisibility(View.GONE);
        showUpNext(false,false);
        shouldAct = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shouldAct = false;
            }
        }, 1000);
    }

    /**
     * Asks the glue host to show or hide the controls overlay. Does nothing until both the glue
     * and its host exist.
     */
    public void showHideControls(boolean show, boolean runAnimation) {
        if (mPlayerGlue != null && mPlayerGlue.getHost() != null) {
            if (show) {
                mPlayerGlue.getHost().showControlsOverlay(runAnimation);
            } else {
                mPlayerGlue.getHost().hideControlsOverlay(runAnimation);
            }
        }
    }

    /**
     * Stops the seek repeat timer and nulls it, which onBackPressed reads as no seek running.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each rewind press steps the speed through 1x, 2x and 3x, and the fourth press ends the seek
     * through cancelDPADTask. A press after forwarding restarts the count, so forward, forward,
     * rewind shows "1x". Each step replaces the repeat timer, which runs the fragment's rewind
     * every 60 ms on the UI thread. Content type 4 ignores the press.
     */
    private void clickFunctionRewind() {
        cancelHandlerCallBack();
        if (Util.dataModel.getContentTypesId() == 4) {
        } else {
            Util.backward = 1;
            showHideControls(true, false);
            rewindclick = 1;
            if (forwardclick == 1) {
                forwardclick = 0;
                clickcount = 0;
            }
            clickcount++;
            // The fourth press ends the seek instead of going to 4x, and resets the count to 0.
            if (clickcount == 4) {
                cancelDPADTask();
            } else {
                controlsOverlayAutoHideEnabled(false);
                // One Util field carries the step count for both directions.
                Util.fowardbuttonclicked = clickcount;
                cancelTimer();
                seekIndicator.setVisibility(View.VISIBLE);
                forward.setVisibility(View.GONE);
                backward.setVisibility(View.VISIBLE);
                seekSpeedText.setText(clickcount + "x");
                seekSpeedText.requestFocus();
                timer = new Timer();
                myTimerTask_rewind = new MyTimerTaskrewind();
                timer.scheduleAtFixedRate(myTimerTask_rewind, 0, 60L);
            }
        }
    }

    /**
     * Mirror of clickFunctionRewind for fast forward. Util.foward marks the seek for isSeeking,
     * and a press after rewinding restarts the count at "1x".
     */
    private void clickFunctionForward() {
        cancelHandlerCallBack();
        if (Util.dataModel.getContentTypesId() == 4) {
        } else {
            showHideControls(true, false);
            Util.foward = 1;
            forwardclick = 1;
            if (rewindclick == 1) {
                rewindclick = 0;
                clickcount = 0;
            }
            clickcount++;
            if (clickcount == 4) {
                cancelDPADTask();
            } else {
                controlsOverlayAutoHideEnabled(false);
                Util.fowardbuttonclicked = clickcount;
                cancelTimer();
                seekIndicator.setVisibility(View.VISIBLE);
                backward.setVisibility(View.GONE);
                forward.setVisibility(View.VISIBLE);
                seekSpeedText.setText(clickcount + "x");
                seekSpeedText.requestFocus();
                timer = new Timer(); //At this line a new Thread will be created
                myTimerTask_forward = new MyTimerTaskforward();
                timer.scheduleAtFixedRate(myTimerTask_forward, 0, 60L);
            }
        }
    }

    /**
     * Ends a seek. It resets the step count and direction flags, stops the timer, hides the
     * indicator, shows the controls again and lets them auto-hide after 5 s.
     */
    private void cancelDPADTask() {
        clickcount = 0;
        Util.foward = 0;
        Util.backward = 0;
        cancelTimer();
        seekIndicator.setVisibility(View.GONE);
        showAvailableBottomControls();
        hideControlsAfterMilliSecs(true, 5000);
    }

    /**
     * Back works in stages. First it only stops a running seek. Next it closes an open list and
     * resumes playback. Only then does it release the player and leave.
     */
    @Override
    public void onBackPressed() {
        clickcount = 0;
        Util.foward = 0;
        Util.backward = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        } else {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
                mPlayerGlue.play();
            } else if (listViewAudio.getVisibility() == View.VISIBLE) {
                listViewAudio.setVisibility(View.GONE);
                mPlayerGlue.play();
            } else if (listViewResolution.getVisibility() == View.VISIBLE) {
                listViewResolution.setVisibility(View.GONE);
                mPlayerGlue.play();
            } else {
                mPlaybackFragment.releasePlayer();
                super.onBackPressed();
            }
        }
    }
    /**
     * Raised by hideAllBottomControls and lowered one second later by a posted runnable.
     */
    boolean shouldAct;

    /**
     * The left and right triggers rewind or fast-forward once per press. gamepadTriggerPressed
     * latches after one step and clears only when both triggers drop below 0.45. Example: left at
     * 0.6 rewinds, a later event at 0.48 does nothing, and 0.3 with right at 0 unlatches. The
     * event always goes on to super.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) > GAMEPAD_TRIGGER_INTENSITY_ON &&
                !gamepadTriggerPressed) {
            mPlaybackFragment.rewind();
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) >
                GAMEPAD_TRIGGER_INTENSITY_ON && !gamepadTriggerPressed) {
            mPlaybackFragment.fastForward();
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) <
                GAMEPAD_TRIGGER_INTENSITY_OFF && event.getAxisValue(MotionEvent.AXIS_RTRIGGER)
                < GAMEPAD_TRIGGER_INTENSITY_OFF) {
            gamepadTriggerPressed = false;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Latch for onGenericMotionEvent, so a held trigger gives one step.
     */
    private boolean gamepadTriggerPressed = false;

    /**
     * currentPos indexes SubTitlePath. "Off" stops polling and hides the view. Otherwise polling
     * stops, the file's format is checked, a fresh Handler is created and the file is parsed in
     * SubtitleProcessingTask, which restarts polling on success.
     */
    public void startSubtitle(int currentPos) {
        if (SubTitlePath.get(currentPos).equals("Off")) {
            if (subtitleDisplayHandler != null) {
                subtitleDisplayHandler.removeCallbacks(subtitleProcessesor);
                subtitleview.setVisibility(View.GONE);
            }
        } else {
            if (subtitleDisplayHandler != null) {
                subtitleDisplayHandler.removeCallbacks(subtitleProcessesor);
            }
            if (SubTitlePath.size() > 0) {
                // This must run before the task starts, because it sets callWithoutCaption, which
                // the task reads.
                CheckSubTitleParsingType(SubTitlePath.get(currentPos));
                subtitleDisplayHandler = new Handler();
                Log.v(TAG, "Subtitle Size => " + SubTitlePath.size());
                subsFetchTask = new SubtitleProcessingTask(SubTitlePath.get(currentPos));
                subsFetchTask.execute();
            }
        }
    }

    /**
     * Starts the remembered subtitle unless the selection is the last entry, "Off". Example: three
     * languages plus Off give size 4. Selection 3 is Off and nothing starts; selection 1 starts
     * the second language.
     */
    public void videoPrepared() {
        if (SubTitlePath.size() > 0 && SubTitlePath.size() - 1 != Util.selected_subtitle) {
            startSubtitle(Util.selected_subtitle);
        }
    }

    /**
     * Stops the mid-roll timer, releases the player and ends caption polling. The caption runnable
     * reposts itself on a static handler, so it keeps running until removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adTimer != null) {
            adTimer.cancel();
        }
        mPlaybackFragment.releasePlayer();
        if (subtitleDisplayHandler != null) {
            subtitleDisplayHandler.removeCallbacks(subtitleProcessesor);
        }
    }

    /**
     * A null caption hides the text with INVISIBLE, which keeps its layout space. Otherwise the
     * caption content is rendered as HTML.
     */
    public void onTimedText(Caption text) {
        if (text == null) {
            subtitleview.setVisibility(View.INVISIBLE);
            return;
        }
        subtitleview.setText(Html.fromHtml(text.content));
        subtitleview.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the subtitle list. Opening it pauses playback and selects the current choice. Does
     * nothing without subtitles.
     */
    public void subtitleChooser(boolean status) {
        if (SubTitlePath.size() > 0) {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            } else {
                mPlayerGlue.pause();
                listView.setVisibility(View.VISIBLE);
                listView.setSelection(Util.selected_subtitle);
                listView.requestFocus();
            }
        }
    }

    /**
     * Toggles the resolution list under the same rule onCreate uses: no license URL and multiple
     * resolutions. Opening it pauses playback.
     */
    public void resolutionChoose(boolean status) {
        if (Util.ylicence.trim().length() == 0 && hasMultiResolution) {
            if (listViewResolution.getVisibility() == View.VISIBLE) {
                listViewResolution.setVisibility(View.GONE);
            } else {
                mPlayerGlue.pause();
                listViewResolution.setVisibility(View.VISIBLE);
                listViewResolution.setSelection(Util.selected_resolution);
                listViewResolution.requestFocus();
            }
        }
    }

    /**
     * Toggles the audio list when setMultiAudio found more than one track. Opening it pauses
     * playback and selects the current track.
     */
    public void audioChange(boolean status) {
        if (hasMultiAudio) {
            if (listViewAudio.getVisibility() == View.VISIBLE) {
                listViewAudio.setVisibility(View.GONE);
            } else {
                mPlayerGlue.pause();
                listViewAudio.setVisibility(View.VISIBLE);
                listViewAudio.setSelection(Util.selected_audio);
                listViewAudio.requestFocus();
            }
        }
    }

    /**
     * Tells the fragment whether the intent marked this playback as a trailer.
     */
    public boolean getTrailerActivated() {
        return isTrailerClicked;
    }

    /**
     * Converts dp to pixels using the display density. Example: 10 dp at density 2.0 gives 20 px,
     * and at density 1.5 gives 15 px.
     */
    public int dpToPixel(float dp) {
        Resources r = getApplicationContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Downloads one subtitle into app-private storage as SubTitleList/<millis>.vtt and appends its
     * local path to SubTitlePath. The path is added before the connection, so a download that fails
     * still leaves an entry, in step with SubTitleName; its partial file is deleted.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Creates the folder if needed, names the file by the current millisecond time, then
         * streams the URL in 1 KB reads into the file. Any exception removes the file. Streams are
         * closed in finally, whatever happened.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        protected String doInBackground(String... f_url) {
            int count;
            File filesDir = getFilesDir();
            mediaStorageDir = new File(filesDir + "/SubTitleList/", "");
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            }
            String subTitleFile = mediaStorageDir.getAbsolutePath() + "/" +
                    System.currentTimeMillis() + ".vtt";
            SubTitlePath.add(subTitleFile);
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(subTitleFile);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the reported length. Example: 4096 of 8192 bytes publishes "50".
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
            } catch (Exception e) {
                Log.e(TAG, "Error => " + e.getMessage());
                new File(subTitleFile).delete();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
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

        /**
         * Chains the downloads. It drops the URL just handled and starts the next one. After the
         * last one it hides the spinner and moves on with pageNavigate.
         */
        @Override
        protected void onPostExecute(String file_url) {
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
     * Needs at least two tracks. Each entry must contain a ':' with the language code after it, so
     * "label:en" sets "en"; an entry without a colon throws on nameAndLanguage[1].
     */
    public void setMultiAudio() {
        if ( PlaybackFragment.audioTracks  != null &&    PlaybackFragment.audioTracks .size() > 1) {
            hasMultiAudio = true;
            listViewAudio.invalidate();
            ListAdapter adapter = new ListAdapter(
                    this,
                    R.layout.audio_list,
                    PlaybackFragment.audioTracks,
                    "audio");
            listViewAudio.setAdapter(adapter);
            listViewAudio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The chosen index is stored in Util.selected_audio so the list reopens on it. The
                // entry's language becomes the selector's preferred audio language, playback
                // resumes and the list closes.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Util.selected_audio = position;
                    String audioEntry = PlaybackFragment.audioTracks.get(position).trim();
                    String[] nameAndLanguage = audioEntry.split(":");
                    PlaybackFragment.mTrackSelector.setParameters(PlaybackFragment.mTrackSelector
                            .buildUponParameters().setPreferredAudioLanguage(nameAndLanguage[1]));
                    mPlayerGlue.play();
                    if (listViewAudio.getVisibility() == View.VISIBLE) {
                        listViewAudio.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Builds the resolution list over Util.dataModel's labels. Picking an entry saves the index,
     * reads the position, releases the player, points the video URL at the chosen resolution and
     * rebuilds the player, resuming from the saved position.
     */
    private void setMultiResolution() {
        listViewResolution.invalidate();
        ListAdapter adapter = new ListAdapter(
                this,
                R.layout.audio_list,
                Util.dataModel.getResolutionFormat(),
                "resolution");
        listViewResolution.setAdapter(adapter);
        listViewResolution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Util.selected_resolution = position;
                String url = Util.dataModel.getResolutionUrl().get(position);
                // The position has to be read before releasePlayer.
                int current_pos = mPlaybackFragment.playerCurrentPosition();
                mPlaybackFragment.releasePlayer();
                Util.dataModel.setVideoUrl(url);
                Util.playstatus=0;
                mPlaybackFragment.initializePlayer();
                mPlayerGlue.resume(current_pos);
                if (listViewResolution.getVisibility() == View.VISIBLE) {
                    listViewResolution.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the subtitle list over SubTitleName. Picking an index starts that file or "Off",
     * hides the controls almost at once, stores the choice and resumes playback.
     */
    private void setSubTitle() {
        listView.invalidate();
        ListAdapter adapter = new ListAdapter(
                this,
                R.layout.sublist,
                SubTitleName,
                "subtitle");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subtitleview.setVisibility(View.VISIBLE);
                startSubtitle(position);
                // A 1 ms delay runs the hide on the next pass of the main looper.
                hideControlsAfterMilliSecs(false, 1L);
                Util.selected_subtitle = position;
                PlaybackFragment.mPlayerGlue.play();
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Any visible list counts as an open dialog; key routing and the auto-hide both check this.
     */
    private boolean isDialogShowing() {
        return listView.getVisibility() == View.VISIBLE ||
                listViewAudio.getVisibility() == View.VISIBLE ||
                listViewResolution.getVisibility() == View.VISIBLE;
    }

    /**
     * True while one of cc, audio or resolution has focus; back then only clears that focus.
     */
    private boolean areBottomControlsFocused() {
        return cc.isFocused() ||
                audio_support.isFocused() ||
                resolution.isFocused();
    }

    /**
     * A seek is running while either direction flag is 1.
     */
    private boolean isSeeking(){
        return Util.foward == 1 || Util.backward == 1;
    }

    /**
     * Parses one subtitle file off the UI thread into the static srt, using the parser chosen by
     * CheckSubTitleParsingType.
     */
    public class SubtitleProcessingTask extends AsyncTask<Void, Void, Void> {
        String Subtitle_Path = "";

        /**
         * The path is a local file from SubTitlePath, not a remote URL.
         */
        public SubtitleProcessingTask(String subPath) {
            this.Subtitle_Path = subPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Opens the file and hands the stream to FormatSRT_WithoutCaption or FormatSRT depending
         * on callWithoutCaption. Any exception sets srt to null, which onPostExecute reads as a
         * failed parse.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                File inputSubtitleFile = new File(Subtitle_Path);
                FileInputStream inputSubtitleFileIStream = new FileInputStream(String.valueOf(
                        inputSubtitleFile));
                if (callWithoutCaption) {
                    Log.v(TAG, "SubTitlePath==============" + "callWithoutCaption");
                    srt = new FormatSRT_WithoutCaption().parseFile("sample", inputSubtitleFileIStream);
                } else {
                    Log.v(TAG, "SubTitlePath==============" + "callWithCaption");
                    srt = new FormatSRT().parseFile("sample", inputSubtitleFileIStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
                srt = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed parse (no file, as after a failed download) leaves no srt: no other
            // language's captions show, and the caption view is emptied.
            if (srt != null) {
                subtitleview.setText("");
                subtitleDisplayHandler.post(subtitleProcessesor);
            } else {
                onTimedText(null);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Starts the 7-second up-next countdown. It cancels the old task, resets the bar and the tick
     * count, spins the bar and schedules a new task every 100 ms starting now.
     */
    public void startTimer() {
        progressTask.cancel();
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(animation);
        noOfTicks = 0;
        progressTimer = new Timer();
        progressTask = createTimerTask();
        progressTimer.schedule(progressTask, 0, 100);
    }

    /**
     * Returns a new task for each run, because a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask createTimerTask(){
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(updateProgressBarRunnable);
            }
        };
    }

    /**
     * Loads a queue item into Util.dataModel and clears every subtitle list and the cc flag, so
     * nothing carries over. Then it either checks authorization first, when the login feature is
     * on and the user is not free, or goes straight to the details request. Example: login feature
     * 1 and freeuser "0" runs AsyncValidateUserDetails; freeuser "1" skips it.
     */
    public void playVideo(GetMediaQueueOutput.MediaQueueData data) {
        Util.dataModel.setMovieUniqueId(data.getContentUniqueID());
        Util.dataModel.setStreamUniqueId(data.getStreamUniqueID());
        Util.dataModel.setVideoTitle(data.getContentTitle());
        Util.dataModel.setVideoStory(data.getDescription());
        Util.dataModel.setEpisode_id(data.getStreamUniqueID());
        Util.dataModel.setSeason_id(data.getSeasonNo());
        Util.dataModel.setContentTypesId(Integer.parseInt(data.getContentTypeID()));
        Util.dataModel.setTvPoster(data.getDefaultPoster());

        Util.ccbuttoncheck = 0;
        SubTitleName.clear();
        SubTitlePath.clear();
        FakeSubTitlePath.clear();
        SubTitleLanguage.clear();
        Util.check_for_subscription = 1;
        if (preferenceManager.getLoginFeatureFromPref() == 1) {
            String freeuser = preferenceManager.getFreeuser();
            if (freeuser != null && freeuser.equals("1")) {
                getVideoDetails();
            } else {
                    AsyncValidateUserDetails validateUserDetails = new AsyncValidateUserDetails();
                    validateUserDetails.executeOnExecutor(threadPoolExecutor);
            }
        } else {
            getVideoDetails();
        }

    }

    /**
     * Requests video details directly over HTTP, with the parameters sent as headers, and fills
     * Util.dataModel and this activity's lists itself. All parsing happens in the background.
     * onPostExecute then applies the same three-way choice as the listener callback.
     */
    private class AsyncLoadVideoUrls extends AsyncTask<Void, Void, Void> {
        String responseStr;
        int statusCode;
        String msg;
        ProgressBarHandler pDialog;
        String loggedInIdStr;

        /**
         * Shows its own spinner, kept in pDialog rather than progressBarHandler.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(PlaybackActivity.this);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (preferenceManager != null) {
                loggedInIdStr = preferenceManager.getUseridFromPref();
            }
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getVideoDetails".trim());
                httpPost.setHeader("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("content_uniq_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("stream_uniq_id", Util.dataModel.getStreamUniqueId().trim());
                httpPost.addHeader("internet_speed", Util.internet_speed);
                String user_id = preferenceManager.getUseridFromPref();
                // user_id is sent only with the login feature on and a stored id; otherwise it is
                // empty.
                if (preferenceManager.getLoginFeatureFromPref() == 1 && user_id != null) {
                    httpPost.addHeader("user_id", user_id.trim());
                } else {
                    httpPost.addHeader("user_id", "");
                }
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    responseStr = EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                }

                JSONObject jsonObject = null;
                JSONArray jsonSubTitleArray = null, jsonResolutionArray = null;

                // With no response, statusCode stays 0 and nothing below is stored.
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    jsonSubTitleArray = jsonObject.optJSONArray("subTitle");
                    jsonResolutionArray = jsonObject.optJSONArray("videoDetails");
                    statusCode = Integer.parseInt(jsonObject.optString("code"));
                    msg = jsonObject.getString("msg");
                }

                // A missing, blank or "null" video URL is replaced by the no_data_str text. The
                // third-party URL below follows the same rule.
                if (statusCode == 200) {
                    if (jsonObject.has("videoUrl") &&
                            jsonObject.getString("videoUrl").trim() != null &&
                            !jsonObject.getString("videoUrl").trim().isEmpty() &&
                            !jsonObject.getString("videoUrl").trim().equals("null") &&
                            !jsonObject.getString("videoUrl").trim().matches("")) {
                        Util.dataModel.setVideoUrl(jsonObject.getString("videoUrl"));
                    } else {
                        Util.dataModel.setVideoUrl(getResources().getString(R.string.no_data_str));
                    }
                    if (jsonObject.has("thirdparty_url") &&
                            jsonObject.getString("thirdparty_url").trim() != null &&
                            !jsonObject.getString("thirdparty_url").trim().isEmpty() &&
                            !jsonObject.getString("thirdparty_url").trim().equals("null") &&
                            !jsonObject.getString("thirdparty_url").trim().matches("")) {
                        Util.dataModel.setThirdPartyUrl(jsonObject.getString("thirdparty_url"));
                    } else {
                        Util.dataModel.setThirdPartyUrl(getResources().getString(R.string.no_data_str));
                    }
                    // A null license URL becomes Util.emptyString. An empty license is what
                    // enables resolutions and mid-roll ads in onCreate.
                    Util.ylicence = jsonObject.isNull("licenseUrl") ? Util.emptyString : jsonObject.optString
                            ("licenseUrl", Util.emptyString);
                    if (jsonObject.has("played_length") &&
                            jsonObject.getString("played_length").trim() != null &&
                            !jsonObject.getString("played_length").trim().isEmpty() &&
                            !jsonObject.getString("played_length").trim().equals("null") &&
                            !jsonObject.getString("played_length").trim().matches("")) {
                        Util.dataModel.setPlayPos(Util.parseWholeSeconds(jsonObject.getString("played_length")));
                    } else {
                        Util.dataModel.setPlayPos(0);
                    }
                    Util.dataModel.setStreamingAllowed(jsonObject.optInt("streaming_restriction", 0) == 1);
                    Util.dataModel.setStreamingDevices(jsonObject.optInt("no_streaming_device", 0));
                    Log.d(TAG, "No. of Streaming Devices => " + Util.dataModel.getStreamingDevices());
                    Log.d(TAG, "Is Streaming Restricted => " + Util.dataModel.isStreamingAllowed());
                    Log.d(TAG, "Streaming Restriction Enabled => " + preferenceManager.getIsRestrictStreaming());

                    //SUBTITLE OBJECT ASSIGNMENT

                    if (jsonSubTitleArray != null && jsonSubTitleArray.length() > 0) {
                        // Each subtitle adds a label, a remote URL and a code at the same index of
                        // the three lists.
                        Util.ccbuttoncheck = 1;
                        for (int i = 0; i < jsonSubTitleArray.length(); i++) {
                            SubTitleName.add(jsonSubTitleArray.getJSONObject(i).optString
                                    ("language").trim());
                            FakeSubTitlePath.add(jsonSubTitleArray.getJSONObject(i).optString
                                    ("url").trim());
                            SubTitleLanguage.add(jsonSubTitleArray.getJSONObject(i).optString
                                     ("code").trim());
                        }
                    }

                    //AD OBJECT ASSIGNMENT
                    if (jsonObject.has("adsDetails")) {
                        // Ad details are optional; without them the ad fields keep their earlier
                        // values.
                        JSONObject ads_jsonObject = jsonObject.getJSONObject("adsDetails");

                        if (ads_jsonObject.has("adNetwork")) {
                            JSONArray ads_adNetwork = ads_jsonObject.optJSONArray("adNetwork");
                            if (ads_adNetwork != null && ads_adNetwork.length() > 0) {

                                //AD CHANNEL_ID ASSIGNMENT
                                for (int m = 0; m < ads_adNetwork.length(); m++) {
                                    // Later network entries overwrite earlier ones, so the last
                                    // entry that has a field wins.
                                    if (ads_adNetwork.getJSONObject(m).has("channel_id")) {
                                        Util.dataModel.setChannel_id(ads_adNetwork.getJSONObject(m)
                                                .optString("channel_id").trim());
                                    }
                                    //AD ad_network_id ASSIGNMENT
                                    if (ads_adNetwork.getJSONObject(m).has("ad_network_id")) {
                                        try {
                                            Util.dataModel.setAdNetworkId(ads_adNetwork
                                                    .getJSONObject(m).optInt("ad_network_id"));
                                        } catch (Exception e) {
                                            Util.dataModel.setAdNetworkId(0);
                                        }
                                    }
                                }
                            }
                        }

                        //AD BASIC INFO ASSIGNMENT
                        if (ads_jsonObject.has("adsTime")) {
                            JSONObject ads_info_jsonObject = ads_jsonObject.getJSONObject("adsTime");
                            // The mid, start and end flags arrive as strings and default to "0".
                            Util.dataModel.setMidRoll(Integer.parseInt(ads_info_jsonObject.optString("mid", "0")));
                            Util.dataModel.setPreRoll(Integer.parseInt(ads_info_jsonObject.optString("start", "0")));
                            Util.dataModel.setPostRoll(Integer.parseInt(ads_info_jsonObject.optString("end", "0")));
                            // Positions are parsed only when mid is 1. Otherwise the list is
                            // emptied so no stale positions trigger ads.
                            if (Util.dataModel.getMidRoll() == 1) {
                                Util.dataModel.setAdDetails(ads_info_jsonObject.optString("midroll_values"));
                                String midrollValues = ads_info_jsonObject.optString("midroll_values");
                                Util.dataModel.setMidRollPositions(Util.processMidRollData(midrollValues));
                                Log.d(TAG, "MID ROLL => " + Util.processMidRollData(midrollValues).toString());
                            } else {
                                Util.dataModel.setAdDetails("");
                                Util.dataModel.setMidRollPositions(new ArrayList<>());
                            }
                        }
                    }
                    //RESOLUTION OBJECT ASSIGNMENT
                    if (jsonResolutionArray != null && jsonResolutionArray.length() > 0) {
                        // Clearing first keeps labels and URLs aligned when the response is parsed
                        // again.
                        ResolutionFormat.clear();
                        ResolutionUrl.clear();
                        for (int i = 0; i < jsonResolutionArray.length(); i++) {
                            // "BEST" stays as it is, and numbers get "p", so "720" becomes "720p".
                            // The URL goes at the same index.
                            if (jsonResolutionArray.getJSONObject(i).optString("resolution").trim().equals("BEST")) {
                                ResolutionFormat.add(jsonResolutionArray.getJSONObject(i).optString("resolution").trim());
                            } else {
                                ResolutionFormat.add(jsonResolutionArray.getJSONObject(i).optString("resolution").trim() + "p");
                            }
                            ResolutionUrl.add(jsonResolutionArray.getJSONObject(i).optString("url").trim());
                            Log.v(TAG, "Resolution Format Name => " + jsonResolutionArray.getJSONObject(i).optString("resolution").trim());
                            Log.v(TAG, "Resolution url => " + jsonResolutionArray.getJSONObject(i).optString("url").trim());
                        }
                        Util.dataModel.setResolutionFormat(ResolutionFormat);
                        Util.dataModel.setResolutionUrl(ResolutionUrl);
                    }
                    // The default resolution is mapped the same way and looked up by label.
                    // Example: "1080" becomes "1080p"; if that label is not in the list, indexOf
                    // gives -1.
                    if (jsonObject.has("videoResolution") && jsonObject.getString("videoResolution") != null &&
                            !jsonObject.getString("videoResolution").trim().equals("")) {
                        String videoResolution = jsonObject.getString("videoResolution").trim();
                        if (!videoResolution.equals("BEST")) {
                            videoResolution = videoResolution + "p";
                        }
                        Util.dataModel.defaultResolutionName = videoResolution;
                        Util.dataModel.defaultResolutionPosn =  ResolutionFormat.indexOf(videoResolution);
                        Util.selected_resolution = ResolutionFormat.indexOf(videoResolution);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Like the listener version, except that status 436 or a streaming restriction shows a
         * dismissible dialog instead of a finishing one.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }
            if (statusCode == 436 || preferenceManager.getIsRestrictStreaming() == 1 && !Util.dataModel.isStreamingAllowed()) {
                Util.showSimpleDismissibleDialog(PlaybackActivity.this, getResources().getString(R.string.unable_to_play), msg, "Ok", true);
            } else if (!Util.dataModel.getThirdPartyUrl().
                    matches("") && !Util.dataModel.getThirdPartyUrl().equalsIgnoreCase(getResources().getString(R.string.no_data_str))) {
                Util.showSimpleAppFinishingDialog(PlaybackActivity.this, getResources().getString(R.string.unable_to_play), "Can't play third party content", "Ok", false);
            } else {
                if (FakeSubTitlePath.size() > 0) {
                    Util.deleteAllSubtitles(PlaybackActivity.this);
                    progressBarHandler = new ProgressBarHandler(PlaybackActivity.this);
                    progressBarHandler.show();
                    Download_SubTitle(FakeSubTitlePath.get(0).trim());
                } else {
                    pageNavigate();
                }
            }
        }
    }

    /**
     * execute uses AsyncTask's default serial executor. The chaining in onPostExecute already
     * keeps one download running at a time.
     */
    public void Download_SubTitle(String srt_Url) {
        new DownloadFileFromURL().execute(srt_Url);
    }

    /**
     * Restarts this activity with the new subtitle lists and finishes the current one. The new
     * instance reads everything else from Util.dataModel. adDirectedFrom is reset, so the new
     * instance's onResume takes no ad path.
     */
    private void pageNavigate() {
        Intent pageIntent = new Intent(PlaybackActivity.this, PlaybackActivity.class);
        Util.adDirectedFrom = Util.AD_DIRECTED_FROM.NONE;
        pageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        pageIntent.putExtra("SubTitleName", SubTitleName);
        pageIntent.putExtra("SubTitlePath", SubTitlePath);
        startActivity(pageIntent);
        finish();
    }

    /**
     * Static so callers without an instance can ask. It reads the view bound by the most recent
     * onCreate.
     */
    public static boolean isUpNextVisible() {
        return upNextFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks authorization over HTTP against isContentAuthorized. playVideo runs it on the
     * activity's thread pool.
     */
    private class AsyncValidateUserDetails extends AsyncTask<Void, Void, Void> {
        String responseStr;
        int status;
        String validUserStr;
        ProgressBarHandler pDialog;
        String loggedInIdStr;

        String userMessage = "";

        /**
         * Shows the activity's shared spinner only if one exists and is not already showing.
         */
        @Override
        protected void onPreExecute() {
            if (progressBarHandler != null && !progressBarHandler.isShowing()) {
                progressBarHandler.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (preferenceManager != null) {
                loggedInIdStr = preferenceManager.getUseridFromPref();
            }
            String SERVER_Url = Util.rootUrl().trim();
            String URL_API_PATH = "isContentAuthorized".trim();

            String URL_UploadAttachment = SERVER_Url + URL_API_PATH;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(URL_UploadAttachment);
                httppost.setHeader("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                httppost.addHeader("user_id", loggedInIdStr.trim());
                httppost.addHeader("authToken", Util.authTokenStr.trim());
                httppost.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                httppost.addHeader("season_id", Util.dataModel.getSeason_id());
                httppost.addHeader("episode_id", Util.dataModel.getEpisode_id());
                httppost.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                httppost.addHeader("country", preferenceManager.getCountryCodeFromPref());
                //  ===========purchase_type=======
                if (Util.dataModel.getContentTypesId() == 1) {
                    // Content type 1 sends the show purchase type and type 3 the episode type.
                    // Other types send none.
                    httppost.addHeader("purchase_type", Util.PURCHASE_TYPE_SHOW);
                } else if (Util.dataModel.getContentTypesId() == 3) {
                    httppost.addHeader("purchase_type", Util.PURCHASE_TYPE_EPISODE);
                }
                HttpResponse response = httpClient.execute(httppost);
                StringBuilder sb = new StringBuilder();
                // The whole body is read and joined without line breaks before it is parsed as
                // JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().
                        getContent()), 65728);
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseStr = sb.toString();
                Log.d(TAG, "doInBackground: => "+responseStr);

                JSONObject jsonObject = new JSONObject(responseStr);
                status = Integer.parseInt(jsonObject.optString("code"));
                validUserStr = jsonObject.optString("status");
                userMessage = jsonObject.optString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.dismiss();
                progressBarHandler = null;
            }
            // Status 429 with any response moves on to the details request. A failed request
            // leaves responseStr null and shows the dialog.
            if (responseStr != null && status == 429) {
                getVideoDetails();
            } else {
                String message = getResources().getString(R.string.activate_subscription_to_watch_video) +
                        getResources().getString(R.string.studio_site);
                Util.showSimpleAppFinishingDialog(PlaybackActivity.this, getResources().getString(R.string.unauthorized_user), message, "Ok", false);
            }
        }
    }

    /**
     * Fetches the queue neighbours of the current stream. It writes hasNextMedia, hasPrevMedia and
     * the two data fields from doInBackground; the panel uses them after onPostExecute sets
     * isMediaQueuePrepared.
     */
    public class GetMediaQueue extends AsyncTask<Void, Void, Void> {

        String responseStr, msg, status;
        int code = 0;
        JSONObject jsonObject;

        @Override
        protected Void doInBackground(Void... voids) {
            HttpClient httpClient;
            HttpPost httpPost;
            String SERVER_Url;
            String URL_API_PATH;
            String requestUrl;

            httpClient = new DefaultHttpClient();
            SERVER_Url = Util.rootUrl().trim();
            URL_API_PATH = "getmediaqueue".trim();
            requestUrl = SERVER_Url + URL_API_PATH;
            httpPost = new HttpPost(requestUrl);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", Util.authTokenStr.trim());
            httpPost.addHeader("stream_uniq_id", Util.dataModel.getStreamUniqueId());
            httpPost.addHeader("country", preferenceManager.getCountryCodeFromPref());
            httpPost.addHeader("lang_code", "");
            httpPost.addHeader("content_info", "1");
            try {
                HttpResponse response = httpClient.execute(httpPost);
                responseStr = EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responseStr != null) {
                Log.d(TAG, "Response => " + responseStr);
                try {
                    jsonObject = new JSONObject(responseStr);
                    code = jsonObject.optInt("code", 0);
                    status = jsonObject.optString("status", "");
                    msg = jsonObject.optString("msg", "");
                    // A neighbour exists only if its object is present and its content_title is
                    // non-empty. Null fields become "", and poster_for_tv falls back to
                    // default_poster.
                    if (!jsonObject.isNull("next_media_info") &&
                            !jsonObject.optJSONObject("next_media_info").optString("content_title", "").equals("")) {
                        hasNextMedia = true;
                        JSONObject nextMediaInfo = jsonObject.getJSONObject("next_media_info");
                        String contentTitle = nextMediaInfo.isNull("content_title") ? "" : nextMediaInfo.optString("content_title", "");
                        String contentTypesID = nextMediaInfo.isNull("content_types_id") ? "" : nextMediaInfo.optString("content_types_id", "");
                        String contentUniqueID = nextMediaInfo.isNull("content_uniq_id") ? "" : nextMediaInfo.optString("content_uniq_id", "");
                        String streamUniqueID = nextMediaInfo.isNull("stream_uniq_id") ? "" : nextMediaInfo.optString("stream_uniq_id", "");

                        String defaultPoster = nextMediaInfo.isNull("default_poster") ? "" : nextMediaInfo.optString("default_poster", "");
                        String description =nextMediaInfo.isNull("description") ? "" : nextMediaInfo.optString("description", "");
                        String duration = nextMediaInfo.isNull("duration") ? "" : nextMediaInfo.optString("duration", "");
                        String episodeNo = nextMediaInfo.isNull("episode_no") ? "" : nextMediaInfo.optString("episode_no", "");
                        String seasonNo = nextMediaInfo.isNull("season_no") ? "" : nextMediaInfo.optString("season_no", "");
                        // The item carries posterForTV, not defaultPoster itself.
                        String posterForTV = nextMediaInfo.isNull("poster_for_tv") ? defaultPoster : nextMediaInfo.optString("poster_for_tv", defaultPoster);

                        nextMediaData = new GetMediaQueueOutput.MediaQueueData(contentTitle, contentTypesID, contentUniqueID, streamUniqueID,
                                posterForTV, description, duration, episodeNo, seasonNo);
                    } else {
                        hasNextMedia = false;
                    }
                    if (!jsonObject.isNull("previous_media_info") &&
                            !jsonObject.optJSONObject("previous_media_info").optString("content_title", "").equals("")) {
                        hasPrevMedia = true;
                        JSONObject prevMediaInfo = jsonObject.getJSONObject("previous_media_info");
                        String contentTitle = prevMediaInfo.isNull("content_title") ? "" : prevMediaInfo.optString("content_title", "");
                        String contentTypesID = prevMediaInfo.isNull("content_types_id") ? "" : prevMediaInfo.optString("content_types_id", "");
                        String contentUniqueID = prevMediaInfo.isNull("content_uniq_id") ? "" : prevMediaInfo.optString("content_uniq_id", "");
                        String streamUniqueID = prevMediaInfo.isNull("stream_uniq_id") ? "" : prevMediaInfo.optString("stream_uniq_id", "");

                        String defaultPoster = prevMediaInfo.isNull("default_poster") ? "" : prevMediaInfo.optString("default_poster", "");
                        String description = prevMediaInfo.isNull("description") ? "" : prevMediaInfo.optString("description", "");
                        String duration = prevMediaInfo.isNull("duration") ? "" : prevMediaInfo.optString("duration", "");
                        String episodeNo = prevMediaInfo.isNull("episode_no") ? "" : prevMediaInfo.optString("episode_no", "");
                        String seasonNo = prevMediaInfo.isNull("season_no") ? "" : prevMediaInfo.optString("season_no", "");
                        String posterForTV = prevMediaInfo.isNull("poster_for_tv") ? defaultPoster : prevMediaInfo.optString("poster_for_tv", defaultPoster);

                        prevMediaData = new GetMediaQueueOutput.MediaQueueData(contentTitle, contentTypesID, contentUniqueID, streamUniqueID,
                                posterForTV, description, duration, episodeNo, seasonNo);
                    } else {
                        hasPrevMedia = false;
                    }
                } catch (JSONException e) {
                    // A body that is not JSON leaves code at 0, so onPostExecute turns auto-play
                    // off.
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Only status 200 prepares the panel with "In Queue" and marks the queue ready. Any other
         * code turns auto-play off. Nothing is touched once the activity is finishing.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFinishing()) {
                if (code == 200) {
                    prepareUpNext(hasPrevMedia, hasNextMedia, false, "In Queue");
                    isMediaQueuePrepared = true;
                } else {
                    isAutoPlayEnabled = false;
                }
            }
        }
    }

    /**
     * One rewind step. The Timer thread posts each step to the UI thread, where the fragment is
     * driven.
     */
    class MyTimerTaskrewind extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    mPlaybackFragment.rewind();
                }
            });
        }
    }

    /**
     * One fast-forward step, posted to the UI thread like the rewind step.
     */
    class MyTimerTaskforward extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    mPlaybackFragment.fastForward();
                }
            });
        }
    }

    /**
     * Asks the IP lookup service (setting ip_lookup_url) for this device's address as JSON with an
     * "ip" field and stores it where the video logs read it. Any failure leaves ipAddressStr empty.
     */
    private class AsynGetIpAddress extends AsyncTask<Void, Void, Void> {

        String responseStr;

        /**
         * Reads the lookup response line by line. Only the last line is kept, and the JSON is
         * parsed from that line alone.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(getString(R.string.ip_lookup_url));
                URLConnection conn = url.openConnection();
                InputStream response;
                response = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(response);
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    System.out.println(line);
                    responseStr = line;
                }
                bufferedReader.close();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    ipAddressStr = "";
                } catch (Exception e1) {
                    ipAddressStr = "";
                }
            }
            try {
                if (responseStr != null) {
                    // The value must be a JSON object; an array or plain text is ignored. The "ip"
                    // field is stored in the "ipPreferences" file under the key "IP".
                    Object json = new JSONTokener(responseStr).nextValue();
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        ipAddressStr = jsonObject.getString("ip");
                        getSharedPreferences("ipPreferences", MODE_PRIVATE).edit().putString("IP", ipAddressStr).apply();
                    }
                }
            } catch (Exception e) {
                ipAddressStr = "";
            }
            return null;
        }

        /**
         * No response leaves ipAddressStr empty.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (responseStr == null) {
                ipAddressStr = "";
            }
        }
    }

    /**
     * A timer task whose action is chosen by comparing task with the FORWARD and REWIND constants.
     * Any other string does nothing. It calls the fragment on the Timer's own thread, not through
     * runOnUiThread.
     */
    class CustomTimerTask extends TimerTask {
        String task;
        CustomTimerTask(String task) {
            this.task = task;
        }

        public void run() {
            switch (task) {
                case FORWARD:
                    mPlaybackFragment.fastForward();
                case REWIND:
                    mPlaybackFragment.rewind();
                    break;
            }
        }
    }

}
