/*
 * Plays one selected video through ExoPlayer inside a leanback video fragment and reports watch
 * progress to a server. onCreate reads the item from Util.dataModel, holds a short wake lock and
 * sends a "start" log. onStart or onResume then builds the player, track selector, optional
 * Widevine DRM manager and glue, and play() prepares a DASH, HLS or progressive source. On the
 * first READY state a one-second timer sends halfplay and complete logs and raises the up-next
 * panel; seek clicks pause that timer, and a 3 second countdown sends one log before restarting
 * it. The timer, the seek handler and the VideoLog AsyncTask share whole-second counters
 * (lastPosition, segmentStart, playedLength), and releasePlayer sends the final log before freeing
 * the player.
 */
package com.home.tvod.player;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v17.leanback.app.VideoFragment;
import android.support.v17.leanback.app.VideoFragmentGlueHost;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ClassPresenterSelector;
import android.support.v17.leanback.widget.CursorObjectAdapter;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.home.apisdk.apiModel.VideoLogsInputModel;
import com.home.tvod.model.DataModel;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.Contract;
import org.json.JSONObject;

public class PlaybackFragment extends VideoFragment {

    private static final String TAG = PlaybackFragment.class.getSimpleName();
    /**
     * Update period in milliseconds handed to LeanbackPlayerAdapter for refreshing the controls'
     * progress.
     */
    private static final int UPDATE_DELAY = 16;
    /**
     * Shared statically and replaced by each initializePlayer; releasePlayer sets it to null, so
     * every caller must check for null first.
     */
    public static VideoPlayerGlue mPlayerGlue;
    /**
     * Set by play() to the current player and read by getDefaultAudioAndVideo for renderer types;
     * releasePlayer does not clear it.
     */
    public static SimpleExoPlayer mPlayerglobal;


    /**
     * Timeout for each wake lock hold: the lock lapses by itself after 10,000 ms.
     */
    private static final long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);
    private static final long FIVE_SECONDS = TimeUnit.SECONDS.toMillis(5);
    private DataModel mSelectedMovie;
    private SimpleExoPlayer mPlayer;
    /**
     * Bound to the looper of the thread that builds the fragment; VideoLog posts its playedLength
     * change through it so the change runs on that thread, not on the task's background thread.
     */
    final Handler handler = new Handler();

    private LeanbackPlayerAdapter mPlayerAdapter;
    private CursorObjectAdapter mVideoCursorAdapter;
    private PlaylistActionListener mPlaylistActionListener;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The timer task posts here so player reads and UI calls run on this handler's looper rather
     * than on the Timer thread.
     */
    private Handler threadHandler = new Handler();
    private PreferenceManager preferenceManager;
    private int playerCurrentPosition = 0;
    /**
     * Set by play() and cleared on the first STATE_READY, so setting the segment start, starting
     * the timer and scanning audio tracks happen once per prepared player.
     */
    private boolean isFirstTime = false;
    private int playerPreviousPosition = 0;
    private boolean isFastForward;

    /**
     * Created again and acquired with the TEN_SECONDS timeout in onCreate and onResume; the
     * timeout ends each hold.
     */
    PowerManager.WakeLock wl;
    PowerManager pm;


    public static DefaultTrackSelector.Parameters trackSelectorParameters;
    public static int videoIndex, audioIndex;
    /**
     * Built anew in initializePlayer and set to null in releasePlayer; getDefaultAudioAndVideo
     * reads its mapped track info.
     */
    public static DefaultTrackSelector mTrackSelector;
    /**
     * Rebuilt by getDefaultAudioAndVideo as "name:language" entries in first-seen order, with
     * duplicates removed.
     */
    public  static ArrayList<String> audioTracks = new ArrayList<>();
    Context context;
    VideoLogsInputModel videoLogsInputModel = new VideoLogsInputModel();


    /**
     * Loader ids should be unique.
     */
    protected class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        static final int RELATED_VIDEOS_LOADER = 1;
        static final int QUEUE_VIDEOS_LOADER = 2;

        private VideoLoaderCallbacks() {
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null && data.moveToFirst()) {
                switch (loader.getId()) {
                    case RELATED_VIDEOS_LOADER:
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            mVideoCursorAdapter.changeCursor(null);
        }
    }

    private VideoLoaderCallbacks mVideoLoaderCallbacks;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        // Util.dataModel must already hold the item to play; every later log and getSource read
        // it.
        mSelectedMovie = Util.dataModel;
        preferenceManager = PreferenceManager.getPreferenceManager(getActivity());

        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "vodplayer:mywakelocktag");
            wl.acquire(TEN_SECONDS);
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ip_pref = context.getSharedPreferences("ipPreferences", Context.MODE_PRIVATE);

        videoUrlStr = mSelectedMovie.getVideoUrl();
        // The start log sends log id "0" with zero positions; a 200 reply stores the server's
        // log_id in videoLogId, which later logs send.
        VideoLog("start", 0, 0,mSelectedMovie.getMovieUniqueId(),mSelectedMovie.getEpisode_id(),"0",0);

        mVideoLoaderCallbacks = new VideoLoaderCallbacks();
        Bundle args = new Bundle();
        getLoaderManager().initLoader(VideoLoaderCallbacks.QUEUE_VIDEOS_LOADER, args, mVideoLoaderCallbacks);

    }

    /**
     * Builds a Logmodel from the arguments and runs a new VideoLog task for it. playerPosition is
     * sent as the played_length header and ResumePosition as resume_time; the restriction flag and
     * id come from Util.dataModel at call time. The videoLog field keeps only the latest task.
     */
    public void VideoLog(String watch_Status, int playerPosition, int prev_ResumePosition, String movie_id, String episode_id, String videoLogId,int ResumePosition) {
        Logmodel video_log = new Logmodel();
        video_log.setEpisodeId(episode_id);
        video_log.setLog_temp_id("0");
        video_log.setMovieId(movie_id);
        video_log.setPlayer_start_time(prev_ResumePosition);
        video_log.setPlayerPosition(playerPosition);
        video_log.setVideoLogId(videoLogId);
        video_log.setWatchStatus(watch_Status);
        video_log.setResumeposition(ResumePosition);
        video_log.setStream_restricted(Util.dataModel.isStreamingAllowed());
        video_log.setRestrict_stream_id(String.valueOf(Util.dataModel.getRestrictStreamID()));

        Log.v("DevLog_123",playerPosition+" player position  Sl"+segmentStart);
        videoLog = new VideoLog(getActivity(), video_log);
        videoLog.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPlayer == null) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keep-screen-on and a fresh timed wake lock are applied again on each resume, since each
        // earlier hold has timed out.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "vodplayer:mywakelocktag");
            wl.acquire(TEN_SECONDS);
        }


        if (mPlayer == null) {
            initializePlayer();
        }

    }

    @Override
    @TargetApi(24)
    public void onPause() {
        super.onPause();
        if (mPlayerGlue != null && mPlayerGlue.isPlaying()) {
            mPlayerGlue.pause();
        }
        releasePlayer();
    }


    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * True from initializePlayer until the delayed READY runnable first hides the controls
     * overlay, so that hide happens once per player.
     */
    boolean playerInitialized;

    /**
     * Builds the player stack in order: adaptive track selector, DRM manager, player, adapter,
     * glue, then play(). The glue must exist before play() because play(), prepareMediaForPlaying
     * and getSource all call it.
     */
    public void initializePlayer() {



        playerInitialized = true;
        // Logs built after a restart report the stream as open again; releasePlayer sets "1".
        isActiveStreamClosed = "0";
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        bandwidthMeter.getBitrateEstimate();

        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        mTrackSelector =
                new DefaultTrackSelector(	adaptiveTrackSelectionFactory);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        mTrackSelector.setParameters(trackSelectorParameters);

        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        // Any exception from building the DRM manager leaves it null, and the player is then built
        // without DRM.
        try {
            drmSessionManager = buildDrmSessionManagerV18(Util.ylicence);
        } catch (Exception e) {

        }
        mPlayer = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(getActivity(),drmSessionManager,DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER),
                mTrackSelector,
                drmSessionManager);

        mPlaylistActionListener = new PlaylistActionListener();
        mPlayer.addListener(mPlaylistActionListener);
        mPlayerAdapter = new LeanbackPlayerAdapter(getActivity(), mPlayer, UPDATE_DELAY);
        // The player keeps the listener added above, and the glue receives this second instance,
        // which the field now refers to.
        mPlaylistActionListener = new PlaylistActionListener();
        // Chooses 1 for URLs containing ".m3u8" and 0 otherwise, the same test getSource uses to
        // pick HLS.
        if (Util.dataModel.getVideoUrl().contains(".m3u8")) {
            mPlayerGlue = new VideoPlayerGlue(getActivity(), mPlayerAdapter, mPlaylistActionListener, 1,((PlaybackActivity) getActivity()).getTrailerActivated());
        } else {
            mPlayerGlue = new VideoPlayerGlue(getActivity(), mPlayerAdapter, mPlaylistActionListener, 0,((PlaybackActivity) getActivity()).getTrailerActivated());
        }
        mPlayerGlue.setHost(new VideoFragmentGlueHost(this));
        mPlayerGlue.playWhenPrepared();
        mPlayerGlue.setControlsOverlayAutoHideEnabled(false);
        play();
        setAdapter(initializeRelatedVideosRow());
        // Forward and backward clicks go to startAction with 1 or 0; the boolean arguments are not
        // used.
        mPlayerGlue.setButtonClickListener(new VideoPlayerGlue.ButtonClickListener() {


            @Override
            public void actionForward(boolean foward) {
                startAction(1);
            }

            @Override
            public void actionBackward(boolean backward) {
                startAction(0);
            }

        });

        // Pauses playback before asking the activity to open its subtitle chooser with the clicked
        // flag.
        mPlayerGlue.setOnCCListener(new VideoPlayerGlue.OnCCListener() {
            @Override
            public void onCClick(boolean CC) {
                mPlayerGlue.pause();
                if (CC) {
                    ((PlaybackActivity) getActivity()).subtitleChooser(true);
                } else {
                    ((PlaybackActivity) getActivity()).subtitleChooser(false);
                }
            }
        });

        // Opens the activity's resolution chooser; the HQ flag is not used.
        mPlayerGlue.setOnHQListener(new VideoPlayerGlue.OnHQListener() {
            @Override
            public void onHQClick(boolean HQ) {

                ((PlaybackActivity) getActivity()).resolutionChoose(true);

            }
        });


        // Opens the activity's audio chooser; the More flag is not used.
        mPlayerGlue.setOnMoreListener(new VideoPlayerGlue.OnMoreListener() {
            @Override
            public void onMoreClick(boolean More) {

                ((PlaybackActivity) getActivity()).audioChange(true);


            }
        });

    }

    /**
     * Reads the selector's mapped track info, which exists once the player is READY, and for each
     * audio renderer collects track names, publishes them through audioTracks and sets a preferred
     * audio language. With no mapped info, it only clears audioTracks.
     */
    private void getDefaultAudioAndVideo() {

        audioTracks.clear();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();

        int rendererIndex, i;
        if (mappedTrackInfo != null) {

            for (rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                if (trackGroups.length != 0) {
                    // Renderer types come from mPlayerglobal, which play() pointed at the current
                    // player.
                    switch (mPlayerglobal.getRendererType(rendererIndex)) {

                        case C.TRACK_TYPE_AUDIO:
                            ArrayList<String> audio = new ArrayList<>();

                            // The language of the first track in a group becomes the preferred audio language.
                            String audioCode = "def";
                            // audioCode is overwritten for each group, so the last group's first
                            // track wins: groups led by en then fr give fr.
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup group = trackGroups.get(groupIndex);
                                if (group.length > 0) {
                                    for (i = 0; i < group.length; i++) {
                                        Format format = group.getFormat(i);
                                        TrackNameProvider trackNameProvider = Assertions.checkNotNull( new DefaultTrackNameProvider(getResources()));
                                        Log.v("TrackLog audio", trackNameProvider.getTrackName(format));
                                        audio.add(trackNameProvider.getTrackName(format) + ":" + format.language);
                                        if (i == 0) {
                                            String trackName = trackNameProvider.getTrackName(format);
                                            String[] trackNameSplit = trackName.split(",");
                                            audioCode = format.language;
                                        }
                                    }
                                }

                            }
                            // LinkedHashSet drops repeats and keeps order: English:en, English:en,
                            // French:fr becomes English:en, French:fr.
                            audioTracks = new ArrayList<>(new LinkedHashSet<>(audio));
                            ((PlaybackActivity) getActivity()).setMultiAudio();
                            // Keeps the current selector parameters and changes only the preferred
                            // audio language.
                            mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setPreferredAudioLanguage(audioCode));
                            break;
                    }
                }
            }
        }

    }

    public void releasePlayer() {
        if (mPlayer != null) {
            isActiveStreamClosed = "1";
            // The final log reads mPlayer, so it must come before release. The log is halfplay
            // when stopped before the end, or before the duration is known, and complete otherwise.
            if(mPlayer.getDuration()==C.TIME_UNSET || playerDuration()>playerCurrentPosition())
            {
                // played_length is playedLength plus the seconds since segmentStart, and
                // resume_time is the current position in seconds.
                VideoLog("halfplay",calculateTime(segmentStart, playedLength,playerCurrentPosition()),0,mSelectedMovie.getMovieUniqueId(),mSelectedMovie.getEpisode_id(),videoLogId,playerCurrentPosition());
            }
            else {
                VideoLog("complete",calculateTime(segmentStart, playedLength,playerCurrentPosition()),0,mSelectedMovie.getMovieUniqueId(),mSelectedMovie.getEpisode_id(),videoLogId,playerCurrentPosition());

                }


            // Nulling these fields lets onStart or onResume build a new player, and makes the
            // timer task and the delayed READY runnable skip their work.
            mPlayer.release();
            mPlayer = null;
            mTrackSelector = null;
            mPlayerGlue = null;
            mPlayerAdapter = null;
            mPlaylistActionListener = null;
            stoptimertask();
            // A seek's pending log and timer restart end here too: the final log above covers them.
            c_cancelTimer();

        }
    }

    /**
     * Sets the title and subtitle, prepares the source, then marks isFirstTime so the coming first
     * READY starts progress tracking.
     */
    public void play() {
        mPlayerGlue.setTitle(mSelectedMovie.getVideoTitle());
        mPlayerGlue.setSubtitle(mSelectedMovie.getVideoStory());
        prepareMediaForPlaying(Uri.parse(Util.dataModel.getVideoUrl()));
        isFirstTime = true;
        mPlayerGlue.play();
        mPlayerglobal = mPlayer;
    }

    /**
     * Gives, for example, "streamclient/1.4 (Linux;Android 8.0) ExoPlayerLib/2.8.2"; the version
     * becomes "?" when the package lookup fails.
     */
    @NonNull
    public static String getUserAgent(@NonNull Context context) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return "streamclient/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + "ExoPlayerLib/2.8.2";
    }

    @NonNull
    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManagerV18(String licence_url) throws UnsupportedDrmException {

        UUID uuid = C.WIDEVINE_UUID;
        String userAgent = getUserAgent(getActivity());
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null);
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(licence_url, dataSourceFactory);
        DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = new DefaultDrmSessionManager<>(
                uuid,
                FrameworkMediaDrm.newInstance(uuid), callback, null, null,mPlaylistActionListener,false);

        return drmSessionManager;
    }




    /**
     * Prepares the player, then seeks to the saved play position when Util.playstatus_value is
     * set, and finally tells the activity the video is prepared.
     */
    private void prepareMediaForPlaying(Uri mediaSourceUri) {

        MediaSource mediaSource = getSource(mediaSourceUri);
        mPlayer.prepare(mediaSource);
        if (Util.playstatus_value) {
            prev_ResumePosition = Util.dataModel.getPlayPos();
            mPlayerGlue.resume(prev_ResumePosition);


        }

        ((PlaybackActivity) getActivity()).videoPrepared();


    }

    @NonNull
    @Contract("_ -> new")
    private MediaSource getSource(Uri mediaSourceUri) {

        // A licence URL means DRM protected DASH content.
        if (Util.ylicence != null && Util.ylicence.trim().length() != 0) {
            // Wraps an HTTP factory that sends this app's user agent, for both the manifest and
            // the segments.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), null,
                    new DefaultHttpDataSourceFactory(getUserAgent(getActivity()), null));
            return new DashMediaSource(mediaSourceUri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
        } else {
            if (Util.dataModel.getVideoUrl().contains(".m3u8")) {

                mPlayerGlue.isControlsOverlayAutoHideEnabled();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),getUserAgent(getActivity()), null);
                // The 1 is the minimum retry count for failed loads; no event handler or listener
                // is attached.
                return new HlsMediaSource(mediaSourceUri, dataSourceFactory, 1, null, null);
            } else {
                mPlayerGlue.isControlsOverlayAutoHideEnabled();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), null,
                        new DefaultHttpDataSourceFactory(getUserAgent(getActivity()), null));
                // Any URL that is neither DRM nor ".m3u8" is read as a single progressive file by
                // the default extractors.
                return new ExtractorMediaSource(mediaSourceUri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            }
        }
    }


    /**
     * Builds the fragment's row adapter with only the glue's controls row; ListRow gets a
     * presenter, but no ListRow is added here.
     */
    public ArrayObjectAdapter initializeRelatedVideosRow() {

        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        classPresenterSelector.addClassPresenter(mPlayerGlue.getControlsRow().getClass(), mPlayerGlue.getPlaybackRowPresenter());
        classPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(classPresenterSelector);
        mRowsAdapter.add(mPlayerGlue.getControlsRow());
        setOnItemViewClickedListener(new ItemViewClickedListener());
        return mRowsAdapter;


    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
        }
    }


    /**
     * Of its callbacks, only onPlayerStateChanged and onPlayerError take any action.
     */
    class PlaylistActionListener implements
            VideoPlayerGlue.OnActionClickedListener, Player.EventListener, DefaultDrmSessionManager.EventListener {

        @Override
        public void onNext() {

        }

        @Override
        public void onPrevious() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                ((PlaybackActivity) getActivity()).hideAllBottomControls();

                // A post-roll ad plays only for ad network 1 with post-roll on and no licence URL;
                // otherwise up next starts when autoplay, a prepared queue and a next item are all
                // set, and the activity finishes when they are not.
                if(Util.dataModel.getAdNetworkId()==1 && Util.dataModel.getPostRoll()==1 && Util.ylicence.trim().length()==0) {
                    Intent postIntent = new Intent(getActivity(), AdPlayerActivity.class);
                    postIntent.putExtra("playbackstate", "4");
                    postIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(postIntent);
                }else{
                    if (PlaybackActivity.isAutoPlayEnabled && PlaybackActivity.isMediaQueuePrepared && PlaybackActivity.hasNextMedia) {
                        ((PlaybackActivity) getActivity()).hideAllBottomControls();
                        ((PlaybackActivity) getActivity()).prepareUpNext(false, true, true, "Up Next");
                        ((PlaybackActivity) getActivity()).showUpNext(true, true);
                        ((PlaybackActivity) getActivity()).showBigImage();
                        ((PlaybackActivity) getActivity()).startTimer();
                    } else {
                        getActivity().finish();
                    }
                }

            } else if (playbackState == Player.STATE_READY) {
                if (isFirstTime) {
                    // Played time counts from where playback starts: 0, or a resume position.
                    segmentStart = playerCurrentPosition();
                    startTimer();
                    isFirstTime = false;
                    getDefaultAudioAndVideo();
                    mPlayerGlue.getHost().hideControlsOverlay(false);
                    ((PlaybackActivity) getActivity()).hideAllBottomControls();
                }


                // Hides the seek indicator on every READY state.
                PlaybackActivity.seekIndicator.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player may be released during the 3 second delay: release nulls this
                        // fragment's own mPlayer (mPlayerGlue is shared, and the next item sets it again).
                        if (mPlayer != null && mPlayerGlue != null && mPlayerGlue.getHost() != null) {


                            if (Util.foward == 0 || Util.backward == 0) {

                                // playerInitialized limits this hide to the first delayed run
                                // after initializePlayer.
                                if (playerInitialized) {
                                    mPlayerGlue.getHost().hideControlsOverlay(false);
                                    ((PlaybackActivity) getActivity()).hideAllBottomControls();
                                    playerInitialized = false;
                                }
                            }
                        }
                    }

                }, 3000);

            }

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every playback error, whether from source, renderer or DRM, shows the same finishing
            // dialog.
            Util.showSimpleAppFinishingDialog(getActivity(),"Unable to Play","Player Error","Dismiss",false);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onDrmKeysLoaded() {

        }

        @Override
        public void onDrmSessionManagerError(Exception e) {

        }

        @Override
        public void onDrmKeysRestored() {

        }

        @Override
        public void onDrmKeysRemoved() {

        }
    }

    /**
     * Unlike rewind and fastForward, these two do not check for a released glue.
     */
    public void skipToNext() {
        mPlayerGlue.next();
    }

    public void skipToPrevious() {
        mPlayerGlue.previous();
    }

    /**
     * mPlayerGlue is null after releasePlayer, so the check turns the call into nothing then.
     */
    public void rewind() {

        if (mPlayerGlue != null) {
            mPlayerGlue.rewind();
        }

    }

    public void fastForward() {
        if (mPlayerGlue != null) {
            mPlayerGlue.fastForward();
        }
    }

    /**
     * Sets Log_responce back to true so the next seek click records a segment again, and runs the
     * task every 1000 ms after a first 1000 ms delay. Each call makes a new Timer, so callers stop
     * the old one first.
     */
    public void startTimer() {

        Log_responce = true;
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Runs every second: sends a halfplay log each full minute, a complete log at the end
     * and shows the up next panel shortly before the end.
     */
    public void initializeTimerTask() {

        // The Timer thread only posts; the checks and player reads run on threadHandler's looper.
        timerTask = new TimerTask() {
            public void run() {
                threadHandler.post(new Runnable() {
                    public void run() {

                        // releasePlayer may run between the post and this run, so a null player or
                        // glue skips the tick.
                        if (mPlayer != null && mPlayerGlue != null) {
                            int currentPosition = millisecondsToSeconds((int) mPlayer.getCurrentPosition());
                            // A tick at the position of the last one (paused, or at the end) sends
                            // no log again.
                            boolean moved = currentPosition != lastPosition;
                            lastPosition = currentPosition;


                            if (!isFastForward) {
                                if (currentPosition > 0) {
                                    // Duration in whole seconds, compared with the truncated
                                    // position.
                                    int videoDuration = (int) (mPlayer.getDuration() / 1000);
                                    if (currentPosition == videoDuration && moved) {
                                        VideoLog("complete", calculateTime(segmentStart, playedLength, playerCurrentPosition()), 0, mSelectedMovie.getMovieUniqueId(),mSelectedMovie.getEpisode_id(),videoLogId,currentPosition);
                                        segmentStart=lastPosition;
                                    } else if ((currentPosition % 60) == 0 && moved) {


                                               VideoLog("halfplay", calculateTime(segmentStart, playedLength,playerCurrentPosition()), 0, mSelectedMovie.getMovieUniqueId(),mSelectedMovie.getEpisode_id(),videoLogId,currentPosition);
                                              segmentStart=lastPosition;


                                                Log.v("DevLog_12",playedLength+"PL");

                                    }


                                    if (PlaybackActivity.isAutoPlayEnabled && PlaybackActivity.isMediaQueuePrepared) {
                                        if (PlaybackActivity.hasNextMedia && currentPosition != videoDuration && !PlaybackActivity.isUpNextVisible()) {

                                            int check_next_value = videoDuration - currentPosition;
                                            Log.d(TAG, "run: " + check_next_value);

                                            // Shows up next when fewer than 15 seconds remain: 600
                                            // duration at 586 gives 14 and shows it, while 585
                                            // gives 15 and does not.
                                            if (check_next_value < 15) {

                                                ((PlaybackActivity) getActivity()).showHideControls(false, false);
                                                ((PlaybackActivity) getActivity()).hideAllBottomControls();
                                                ((PlaybackActivity) getActivity()).prepareUpNext(false, true, true, "Up Next");
                                                ((PlaybackActivity) getActivity()).showUpNext(true, true);

                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * For example, segmentStart 30, playedLength 0 and a click at 50 give playedLength 20, and
     * forward moves segmentStart to 60.
     */
    public void startAction(int backforward) {

        // Only the first click of a burst records the segment: playedLength gains the seconds since
        // segmentStart, and segmentStart moves past the seek. Log_responce stays false until the
        // countdown restarts the one-second timer.
        if (Log_responce) {
            lastPosition = playerCurrentPosition();
            Log.v("DevLog_12","click method "+lastPosition);
            playedLength = calculateTime(segmentStart, playedLength, lastPosition);


            if (backforward == 1) {
                // segmentStart is capped at the duration. lastPosition 95 in a 100 second video gives
                // 100, and lastPosition 40 gives 50.
                segmentStart = (int) (lastPosition + 10 > (playerDuration()) ? (playerDuration()) : lastPosition + 10);

            } else {
                // Backward, segmentStart stops at 0: lastPosition 40 gives 30, and 5 gives 0.
                segmentStart = lastPosition - 10 < 0 ? 0 : lastPosition - 10;

            }
            Log.v("DevLog_12",playedLength+"  ---- PL value");
            Log.v("DevLog_12",segmentStart+"  ---- SL value");
            Log_responce = false;

        }
        // Every click, even after the first of a burst, stops the one-second timer and restarts
        // the countdown, so the log waits until 3 seconds after the last click.
        click_timer();
    }

    // Adds the seconds played since the segment start to the accumulated played length.
    private int calculateTime(int segmentStart, int playedLength, int position) {
        // Math.abs counts a backward move as played time. For example, segmentStart 50, position
        // 30 and playedLength 10 give 30.
        return playedLength + Math.abs(position - segmentStart);
    }

    public int prev_ResumePosition;
    /**
     * The single pending 3 second countdown after seek clicks; c_startTimer cancels any earlier
     * one before making a new one.
     */
    CountDownTimer cTimer = null;

    /**
     * All three are in whole seconds. lastPosition is the latest position, segmentStart the start
     * of the current segment, and playedLength the played seconds not yet acknowledged by a 200
     * log reply.
     */
    public int lastPosition = 0, playedLength = 0, segmentStart = 0;
    public String pos = "";

    /**
     * Integer division truncates: 59,999 ms gives 59.
     */
    @Contract(pure = true)
    private int millisecondsToSeconds(int duration) {

        return duration / 1000;
    }

    /**
     * Returns 0 once the player has been released.
     */
    public int playerCurrentPosition() {
        if (mPlayer != null) {
            return millisecondsToSeconds((int) mPlayer.getCurrentPosition());
        } else {
            return 0;
        }
    }

    /**
     * Also publishes the duration to Util.totallength. Unlike playerCurrentPosition it has no null
     * check, so callers must hold a live player.
     */
    public long playerDuration() {

            Util.totallength= millisecondsToSeconds((int) mPlayer.getDuration());

        return  millisecondsToSeconds((int) mPlayer.getDuration());
    }

    /**
     * True when the next seek click should record a segment; startAction sets it false and
     * startTimer sets it true.
     */
    public boolean Log_responce = true;

    /**
     * Stop running timer task
     */
    public void stoptimertask() {
        if (timer != null) {
            Log.v("DevLog_","=======================================stoptimertask caled=================================");
            timer.cancel();
            timer = null;
        }
    }

    private void click_timer() {
        stoptimertask();

        c_startTimer();

    }

    /**
     * A 3 second countdown whose 1 second ticks are ignored; only onFinish acts.
     */
    private void c_startTimer() {
        if (cTimer != null) {
            c_cancelTimer();
        }
        cTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Do nothing here
            }

            public void onFinish() {
                pos = String.valueOf(playerCurrentPosition() );
                if (pos != null) {

                    // Sends playedLength as recorded at the burst's first click; segmentStart then
                    // moves to the current position so the restarted timer counts from here.
                    VideoLog("halfplay", playedLength,0,mSelectedMovie.getMovieUniqueId(),mSelectedMovie.getEpisode_id(),videoLogId,playerCurrentPosition());


                }
                segmentStart = playerCurrentPosition();
                startTimer();


            }
        };
        cTimer.start();
    }

    private void c_cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    /**
     * videoLogId is sent by every log after the first; a 200 reply sets it to the server's log_id,
     * and failures set it to "0".
     */
    String videoLogId, videoUrlStr;
    VideoLog videoLog;


    /**
     * Sends one progress log by HTTP POST to the root URL plus "videoLogNew", with every value in
     * request headers. A reply with code 200 updates the log ids and subtracts the played length
     * it carried; any failure sets the ids to "0".
     */
    private class VideoLog extends AsyncTask<Void, Void, Void> {
        private String watchStatus, responseStr, ipAddressStr, userIdStr;
        private int prev_ResumePosition, playerPosition;
        private String movieId, episodeId, log_temp_id, restrict_stream_id;
        private boolean stream_restricted=false;
        private int resume_position;
        // Taken when the task is built: the played length it carries and the stream state.
        private int sent_playedLength = playedLength;
        private String active_stream_closed = isActiveStreamClosed;

        public VideoLog(Context context, Logmodel logmodel) {
            // With no preferenceManager, userIdStr stays null, so the header step throws and the
            // outer catch sets the ids to "0".
            if (preferenceManager != null) {
                userIdStr = preferenceManager.getUseridFromPref();
            }
            // Requires ip_pref from onCreate; with no "IP" entry the null address also ends in the
            // outer catch.
            ipAddressStr=ip_pref.getString("IP",null);
            movieId = logmodel.getMovieId();
            episodeId = logmodel.getEpisodeId();
            watchStatus = logmodel.getWatchStatus();
            // Assigns the fragment's videoLogId, since the task has no field of that name, so
            // building the start task resets it to "0".
            videoLogId = logmodel.getVideoLogId();
            restrict_stream_id=logmodel.getRestrict_stream_id();
            playerPosition = logmodel.getPlayerPosition();
            prev_ResumePosition = logmodel.getPlayer_start_time();
            log_temp_id = logmodel.getLog_temp_id();
            stream_restricted=logmodel.isStream_restricted();
            resume_position=logmodel.getResumeposition();
            Log.v("DevLog_12",playerPosition+"---playerPosition     async");

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params)  {

            String finalUrl = Util.rootUrl() + "videoLogNew".trim();

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(finalUrl);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("user_id", userIdStr.trim());
                post.addHeader("ip_address", ipAddressStr.trim());
                post.addHeader("movie_id", movieId.trim());
                post.addHeader("episode_id", episodeId.trim());
                post.addHeader("watch_status", watchStatus);
                post.addHeader("device_type", Util.DEVICE_TYPE_ANDROID);
                post.addHeader("log_id", videoLogId);
                Log.v("DevLog_1",videoLogId+watchStatus);

                // Trailer playback is marked with content_type 2.
                if (Util.trailerplay) {
                    post.addHeader("content_type", "2");
                }

                if (stream_restricted) {
                    post.addHeader("is_streaming_restriction", "1");
                    post.addHeader("restrict_stream_id", restrict_stream_id);
                    // This is taken when the task is built, so releasePlayer's "1" reaches the final
                    // log even when the player starts again before it runs.
                    post.addHeader("is_active_stream_closed", active_stream_closed);
                    Log.d("isStreamRestricted", restrict_stream_id + " " + active_stream_closed);
                }

                // Carries the played length the caller computed, not the raw player position.
                post.addHeader("played_length", String.valueOf(playerPosition));
                post.addHeader("log_temp_id", "0");
                post.addHeader("resume_time", ""+resume_position);
                Log.v("DevLog_uuuu",resume_position+" ---Asyncvalue resume_position");
                // Saves the resume position before the request, so it is stored even when the
                // request fails.
                preferenceManager.setResumePosition(resume_position);

                try {
                    HttpResponse httpResponse = null;
                    httpResponse = client.execute(post);

                    responseStr = EntityUtils.toString(httpResponse.getEntity());

                    Log.d("Video Log", responseStr);
                } catch (ConnectTimeoutException e) {
                    // A connect timeout resets videoLogId on the UI thread; any other request
                    // failure resets it directly on this thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            videoLogId = "0";
                        }
                    });

                }catch (Exception e)
                {
                    videoLogId ="0";
                    e.printStackTrace();
                }

                try {
                    // responseStr stays null after a failed request, so parsing is skipped.
                    if (responseStr != null) {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // A missing or non-numeric code throws NumberFormatException, which the
                        // catch below turns into ids of "0".
                        if (Integer.parseInt(jsonObject.optString("code")) == 200) {
                            // A 200 reply takes the length this log carried off playedLength, on the
                            // UI thread, so seconds added since stay for the next log. The
                            // returned log_id becomes the id that later logs send.
                            handler.post(() -> playedLength -= sent_playedLength);
                            Log.v("DevLog_12",playedLength+"---Asyncresult pl");
                            videoLogId = jsonObject.optString("log_id");
                            log_temp_id = jsonObject.optString("log_temp_id");
                            // Defaults to "0" when the reply has no restrict_stream_id; it is
                            // stored in the data model only for restricted streams, so later logs
                            // send it.
                            restrict_stream_id=jsonObject.optString("restrict_stream_id","0");
                            if(stream_restricted)
                            Util.dataModel.setRestrictStreamID(Integer.parseInt(restrict_stream_id));

                        } else {
                            log_temp_id ="0";
                            videoLogId ="0";
                        }
                    }
                }
                catch (Exception e)
                {
                    log_temp_id ="0";
                    videoLogId ="0";
                }



            } catch (Exception e) {
                videoLogId ="0";
                log_temp_id ="0";
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // Repeats the reset on the main thread when no reply body was read.
            if(responseStr==null)
            {
                videoLogId ="0";
                log_temp_id ="0";
            }

        }
    }

    private String ipAddressStr;
    /**
     * Opened from "ipPreferences" in onCreate; its "IP" entry becomes the ip_address header.
     */
    SharedPreferences ip_pref;
    SharedPreferences loginPref;
    /**
     * "0" after initializePlayer and "1" from releasePlayer; each VideoLog copies it when built.
     */
    private String isActiveStreamClosed="0";
}
