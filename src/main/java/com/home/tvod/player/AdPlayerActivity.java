/*
 * Shows one interstitial SpotX ad before, during or after playback, then hands control back
 * through shared static state in Util. The caller's intent supplies the resume position, an
 * isMidRoll flag and a playbackstate string, and these choose three cases: mid-roll, post-roll
 * when playbackstate equals "4", and pre-roll otherwise. When the ad loads it is started; its end,
 * skip, close or failure leads to onComplete or adNotFinished. These record which kind of ad ran
 * and store the play position, and finish the activity. The pre-roll completion path instead
 * starts PlaybackActivity.
 */
package com.home.tvod.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.home.tvod.R;
import com.home.tvod.util.Util;
import com.spotxchange.v4.SpotXAdPlayer;
import com.spotxchange.v4.SpotXAdRequest;
import com.spotxchange.v4.SpotXInterstitialAdPlayer;
import com.spotxchange.v4.datamodel.SpotXAd;
import com.spotxchange.v4.datamodel.SpotXAdGroup;

public class AdPlayerActivity extends AppCompatActivity implements SpotXAdPlayer.Observer {
    /**
     * Position read from the intent and written back to Util.dataModel as the play position when
     * the activity ends; on mid-roll completion it is also the key of the entry removed.
     */
    int resumePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_player);

        // Defaults to 0 when the caller passes no position.
        resumePos = getIntent().getIntExtra("resumePos", 0);
        final SpotXInterstitialAdPlayer spotxAdPlayer = new SpotXInterstitialAdPlayer();
        // The observer is registered before load, so the request and load callbacks below reach
        // this activity.
        spotxAdPlayer.registerObserver(this);
        spotxAdPlayer.load(this);
    }

    @NonNull
    @Override
    public SpotXAdRequest requestForPlayer(@NonNull SpotXAdPlayer player) {
        final SpotXAdRequest adRequest = new SpotXAdRequest("YOUR_SPOTX_API_KEY");
        // Taken from the shared Util.dataModel, so that model must be filled before this activity
        // starts.
        adRequest.channel = Util.dataModel.getChannel_id();
        Log.d("Channel", adRequest.channel);
        return adRequest;
    }


    @Override
    public void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception error) {
        // When no ad loads, the mid-roll entry for this position is not removed. Instead the saved
        // position moves one past it, so a caller receiving 30 resumes at 31. A post-roll or
        // pre-roll without an ad goes on as after a completed ad.
        if (group != null && group.ads.size() > 0) {
            // Plays only when the group holds at least one ad.
            player.start();
        } else if (getIntent().getBooleanExtra("isMidRoll", false)) {
            resumePos++;
            adFinished();
        } else {
            onComplete(null);
        }
    }

    @Override
    public void onGroupStart(SpotXAdGroup group) {

    }

    @Override
    public void onStart(SpotXAd ad) {

    }

    @Override
    public void onPlay(SpotXAd ad) {

    }

    @Override
    public void onPause(SpotXAd ad) {

    }

    @Override
    public void onComplete(SpotXAd ad) {
        // The work is posted to the main looper, so shared state and activity changes happen on
        // the UI thread whatever thread delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Mid-roll is checked first, so an intent with isMidRoll true and playbackstate
                // "4" is treated as mid-roll.
                if (getIntent().getBooleanExtra("isMidRoll", false)) {
                    // Removes the entry equal to the resume position as text, e.g. resumePos 30
                    // removes "30".
                    Util.dataModel.getMidRollPositions().remove(String.valueOf(resumePos));
                    Util.adDirectedFrom = Util.AD_DIRECTED_FROM.MID_ROLL;
                    adFinished();
                } else if (getIntent().getStringExtra("playbackstate") != null && getIntent().getStringExtra("playbackstate").equalsIgnoreCase("4")) {
                    // Set true only here after a completed post-roll; adNotFinished sets it false
                    // when a post-roll is skipped or closed.
                    Util.postRollFinished = true;
                    Util.adDirectedFrom = Util.AD_DIRECTED_FROM.POST_ROLL;
                    adFinished();
                } else {
                    Util.adDirectedFrom = Util.AD_DIRECTED_FROM.PRE_ROLL;
                    // Pre-roll goes straight to playback, passing the subtitle name and path lists
                    // on; this path skips adFinished, so neither playstatus_value nor the play
                    // position is set here.
                    Intent intent = new Intent(AdPlayerActivity.this, PlaybackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("SubTitleName",getIntent().getStringArrayListExtra("SubTitleName"));
                    intent.putExtra("SubTitlePath",getIntent().getStringArrayListExtra("SubTitlePath"));
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onUserClose(SpotXAd ad) {
        // Closing and skipping both end in adNotFinished, so neither one counts as a completed ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adNotFinished();
            }
        });
    }

    @Override
    public void onSkip(SpotXAd ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adNotFinished();
            }
        });
    }

    @Override
    public void onError(SpotXAd ad, final Exception error) {
        // Handled on the UI thread as an ad that did not load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onLoadedAds(null, null, error);
            }
        });
    }

    @Override
    public void onClick(SpotXAd ad) {

    }

    @Override
    public void onTimeUpdate(SpotXAd ad, double time) {

    }

    @Override
    public void onGroupComplete(SpotXAdGroup group) {
        // Only logs; the hand-back to playback happens in onComplete.
        Log.d("TAG", "AD Finished");
    }

    /**
     * Has no body, so Back does not close the activity; it ends only through the ad callbacks.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shared ending for completed or missing ads: flags the play status, stores the resume
     * position, then finishes and returns to the activity beneath.
     */
    private void adFinished() {
        Util.playstatus_value = true;
        Util.dataModel.setPlayPos(resumePos);
        finish();
    }

    /**
     * Like adFinished, but records which kind of ad was cut short; unlike onComplete it leaves the
     * mid-roll entry in place and does not change resumePos.
     */
    private void adNotFinished() {
        if (getIntent().getBooleanExtra("isMidRoll", false)) {
            Util.adDirectedFrom = Util.AD_DIRECTED_FROM.MID_ROLL;
        } else if (getIntent().getStringExtra("playbackstate") != null && getIntent().getStringExtra("playbackstate").equalsIgnoreCase("4")) {
            Util.adDirectedFrom = Util.AD_DIRECTED_FROM.POST_ROLL;
            Util.postRollFinished = false;
        } else {
            Util.adDirectedFrom = Util.AD_DIRECTED_FROM.PRE_ROLL;
        }
        Util.playstatus_value = true;
        Util.dataModel.setPlayPos(resumePos);
        finish();
    }
}
