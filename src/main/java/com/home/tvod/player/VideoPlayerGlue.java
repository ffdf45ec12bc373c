/*
 * Customises the leanback transport controls over an ExoPlayer LeanbackPlayerAdapter. The
 * constructor builds each action object once; onActionClicked compares clicks by identity and
 * sends this class's own actions to dispatchAction, leaving play/pause and skip to the base class.
 * Rewind and fast forward read the shared press count in Util.fowardbuttonclicked to pick a step,
 * tell the ButtonClickListener, and seek within 0 and the duration. At either end they may cancel
 * the static timer in PlaybackActivity. Caption, quality and audio clicks go to their listeners,
 * which must be set before those actions can be clicked.
 */
package com.home.tvod.player;

import android.content.Context;
import android.support.v17.leanback.media.PlaybackTransportControlGlue;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.PlaybackControlsRow;
import android.support.v17.leanback.widget.PlaybackRowPresenter;
import android.support.v17.leanback.widget.PlaybackTransportRowPresenter;

import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;
import com.home.tvod.R;
import com.home.tvod.util.Util;

import java.util.concurrent.TimeUnit;

/**
 * Manages customizing the actions in the {@link PlaybackControlsRow}. Adds rewind and
 * fast forward to the primary controls and dispatches clicks on the custom actions.
 */

public class VideoPlayerGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {

    /**
     * Step sizes in milliseconds. Forward steps are 5000, 10000 and 15000;
     * backward steps are 3000, 6000 and 9000; 10000 is the fallback for both directions.
     */
    private static final long COMMON_TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);
    private static final long FIVE_SECONDS = TimeUnit.SECONDS.toMillis(5);
    private static final long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);
    private static final long FIFTEEN_SECONDS = TimeUnit.SECONDS.toMillis(15);
    private static final long THREE_SECONDS = TimeUnit.SECONDS.toMillis(3);
    private static final long SIX_SECONDS = TimeUnit.SECONDS.toMillis(6);
    private static final long NINE_SECONDS = TimeUnit.SECONDS.toMillis(9);


    /**
     * Final and set only in the constructor; next() and previous() call it directly, so it must
     * not be null.
     */
    private final OnActionClickedListener mActionListener;

    /**
     * A value of 1 leaves rewind and fast forward out of the primary row; any other value adds
     * them.
     */
    private int mVideoClassifier;


    private PlaybackControlsRow.SkipPreviousAction mSkipPreviousAction;
    private PlaybackControlsRow.SkipNextAction mSkipNextAction;


    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.ClosedCaptioningAction mClosedCaptioningAction;
    private PlaybackControlsRow.ThumbsUpAction mThumbsUpAction;
    private PlaybackControlsRow.ThumbsDownAction mThumbsDownAction;
    private PlaybackControlsRow.RepeatAction mRepeatAction;
    private PlaybackControlsRow.HighQualityAction mHighQualityAction;
    private PlaybackControlsRow.MoreActions mMoreAction;
    private boolean mIsTrailer;
    /**
     * Each of these listeners is read without a null check when its action runs, so it must be set
     * first.
     */
    private OnCCListener onCCListener;
    private ButtonClickListener buttonClickListener;
    private OnHQListener onHQListener;
    private OnMoreListener onMoreListener;


    public interface OnCCListener {
        void onCClick(boolean flag);
    }

    public void setOnCCListener(OnCCListener onCCListener) {
        this.onCCListener = onCCListener;
    }

    /**
     * Each is called with true before a seek; actionForward is called only when fast forward
     * actually seeks.
     */
    public interface ButtonClickListener {
        void actionForward(boolean flag);

        void actionBackward(boolean flag);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface OnHQListener {
        void onHQClick(boolean flag);


    }

    public void setOnHQListener(OnHQListener onHQListener) {
        this.onHQListener = onHQListener;
    }


    public interface OnMoreListener {
        void onMoreClick(boolean flag);
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }


    public interface OnActionClickedListener {


        void onNext();

        void onPrevious();
    }

    /**
     * Actions are created once and kept, because shouldDispatchAction matches clicks by reference
     * to these instances.
     */
    public VideoPlayerGlue(Context context, LeanbackPlayerAdapter playerAdapter,
                           OnActionClickedListener actionListener, int videoClassifier, boolean mIsTrailer) {
        super(context, playerAdapter);
        mActionListener = actionListener;
        mVideoClassifier = videoClassifier;
        mSkipPreviousAction = new PlaybackControlsRow.SkipPreviousAction(context);
        mSkipNextAction = new PlaybackControlsRow.SkipNextAction(context);
        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        mRewindAction = new PlaybackControlsRow.RewindAction(context);
        mClosedCaptioningAction = new PlaybackControlsRow.ClosedCaptioningAction(context);
        // Starts off, so the first subtitle() call moves it to on.
        mClosedCaptioningAction.setIndex(PlaybackControlsRow.ClosedCaptioningAction.INDEX_OFF);
        mThumbsUpAction = new PlaybackControlsRow.ThumbsUpAction(context);
        mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_OUTLINE);
        mThumbsDownAction = new PlaybackControlsRow.ThumbsDownAction(context);
        mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.INDEX_OUTLINE);
        mRepeatAction = new PlaybackControlsRow.RepeatAction(context);
        mHighQualityAction = new PlaybackControlsRow.HighQualityAction(context);
        mMoreAction = new PlaybackControlsRow.MoreActions(context);
        // The More action shows the audio icon, matching multiAudio, which it triggers.
        mMoreAction.setIcon(context.getDrawable(R.drawable.audio_icon));
        this.mIsTrailer = mIsTrailer;

    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        if (mVideoClassifier == 1) {
            // adds default actions (play/pause, and -- if enabled -- skip previous and next)
            super.onCreatePrimaryActions(primaryActionsAdapter);


        } else {
            // Added before the defaults, so rewind and fast forward sit ahead of play/pause in the
            // row.
            primaryActionsAdapter.add(mRewindAction);
            primaryActionsAdapter.add(mFastForwardAction);
            // adds default actions (play/pause, and -- if enabled -- skip previous and next)
            super.onCreatePrimaryActions(primaryActionsAdapter);

        }
    }

    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter secondaryActionsAdapter) {

        super.onCreateSecondaryActions(secondaryActionsAdapter);

        if (Util.playstatus != 1) {
            if (Util.ccbuttoncheck == 1) {
            }
        }
    }

    @Override
    public void onActionClicked(Action action) {
        // This class's actions return here and never reach the base handler.
        if (shouldDispatchAction(action)) {
            dispatchAction(action);
            return;
        }
        // Super class handles play/pause and delegates to abstract methods next()/previous().
        super.onActionClicked(action);
    }

    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        PlaybackTransportRowPresenter presenter =
                (PlaybackTransportRowPresenter) super.onCreateRowPresenter();
        // The cast relies on the base class returning a PlaybackTransportRowPresenter; only the
        // progress bar colour is changed.
        presenter.setProgressColor(getContext().getResources().getColor(R.color.primaryColor));
        return presenter;
    }

    private boolean shouldDispatchAction(Action action) {
        // Reference comparison, so only the instances made in the constructor match.
        return action == mRewindAction
                || action == mFastForwardAction
                || action == mClosedCaptioningAction
                || action == mThumbsDownAction
                || action == mThumbsUpAction
                || action == mRepeatAction
                || action == mHighQualityAction
                || action == mMoreAction;
    }

    private void dispatchAction(Action action) {
        // Primary actions are handled manually.
        if (action == mRewindAction) {
            rewind();
        }
        else if (action == mClosedCaptioningAction) {
            subtitle();
        }
        else if (action == mFastForwardAction) {
            fastForward();
        } else if (action == mHighQualityAction) {

            multiResolution();

        } else if (action == mMoreAction) {
            multiAudio();
        } else if (action instanceof PlaybackControlsRow.MultiAction) {


            ((PlaybackControlsRow.MultiAction) action).nextIndex();
            // After the index moves, the secondary adapter is told so the row redraws that
            // button's new state.
            notifyActionChanged((PlaybackControlsRow.MultiAction) action, (ArrayObjectAdapter)
                    getControlsRow().getSecondaryActionsAdapter());
        }

    }

    private void multiAudio() {
        // Always reports true; the listener decides what to show.
        onMoreListener.onMoreClick(true);
    }

    private void multiResolution() {
        onHQListener.onHQClick(true);
    }

    private void notifyActionChanged(PlaybackControlsRow.MultiAction action, ArrayObjectAdapter adapter) {
        if (adapter != null) {
            // indexOf gives -1 when the action is not in the adapter, and then nothing is
            // notified.
            int index = adapter.indexOf(action);
            if (index >= 0) {
                adapter.notifyArrayItemRangeChanged(index, 1);
            }
        }
    }

    @Override
    public void next() {
        mActionListener.onNext();
    }

    @Override
    public void previous() {
        mActionListener.onPrevious();
    }

    public void rewind() {

        // At the start of the media the timer is cancelled and cleared before the seek.
        if (getCurrentPosition() == 0) {
            if (PlaybackActivity.timer != null) {
                PlaybackActivity.timer.cancel();
                PlaybackActivity.timer = null;
            }
        }


        // Notified on every press, before the seek, even at position 0.
        buttonClickListener.actionBackward(true);


        long newPosition = 0;

        // Step size depends on how many times the seek button has been pressed.
        if (Util.fowardbuttonclicked == 1) {
            // With count 1 at 20000 ms the target is 17000; count 2 gives 14000, count 3 gives
            // 11000, and any other count gives 10000.
            newPosition = getCurrentPosition() - THREE_SECONDS;

        } else if (Util.fowardbuttonclicked == 2) {
            newPosition = getCurrentPosition() - SIX_SECONDS;

        } else if (Util.fowardbuttonclicked == 3) {
            newPosition = getCurrentPosition() - NINE_SECONDS;
        } else {
            newPosition = getCurrentPosition() - COMMON_TEN_SECONDS;
        }

        // Clamped at the start: from 4000 ms with count 3, 4000 - 9000 = -5000 becomes 0.
        newPosition = (newPosition < 0) ? 0 : newPosition;
        getPlayerAdapter().seekTo(newPosition);
    }

    public void fastForward() {


        // Seeks only when the duration is known and more than 10 s remain, whatever the step; with
        // duration 60000, position 51000 fails the check and the timer is cancelled instead.
        if (getDuration() > -1 && getCurrentPosition() < getDuration() - TEN_SECONDS) {

            buttonClickListener.actionForward(true);
            long newPosition = 0;

            // Step size depends on how many times the seek button has been pressed.
            if (Util.fowardbuttonclicked == 1) {
                // Count 1 steps 5000 ms, 2 steps 10000, 3 steps 15000, anything else 10000.
                newPosition = getCurrentPosition() + FIVE_SECONDS;

            } else if (Util.fowardbuttonclicked == 2) {
                newPosition = getCurrentPosition() + TEN_SECONDS;

            } else if (Util.fowardbuttonclicked == 3) {
                newPosition = getCurrentPosition() + FIFTEEN_SECONDS;
            } else {
                newPosition = getCurrentPosition() + COMMON_TEN_SECONDS;
            }

            // Clamped to the end: 49000 + 15000 = 64000 with duration 60000 seeks to 60000.
            newPosition = (newPosition > getDuration()) ? getDuration() : newPosition;
            getPlayerAdapter().seekTo(newPosition);
        } else {
            // The static timer is shared with PlaybackActivity; it is nulled so later checks see
            // it gone.
            if (PlaybackActivity.timer != null) {
                PlaybackActivity.timer.cancel();
                PlaybackActivity.timer = null;
            }
        }
    }

    /**
     * Takes seconds and seeks in milliseconds, e.g. 31 seeks to 31000.
     */
    public void resume(int resumePos) {
        getPlayerAdapter().seekTo(TimeUnit.SECONDS.toMillis(resumePos));
    }

    public void subtitle() {
        // Each click moves the index on. Index 1 means captions on; every other index reports off.
        mClosedCaptioningAction.nextIndex();
        if (mClosedCaptioningAction.getIndex() == PlaybackControlsRow.ClosedCaptioningAction.INDEX_ON) {
            onCCListener.onCClick(true);
        } else {
            onCCListener.onCClick(false);
        }
    }

    @Override
    public PlaybackRowPresenter getPlaybackRowPresenter() {
        long currentPosition = getPlayerAdapter().getCurrentPosition();
        return super.getPlaybackRowPresenter();
    }
}
