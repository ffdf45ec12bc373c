/*
 * Stand-in for the SpotX v4 ad SDK (an ad service, not served), written from the app's calls only: a request
 * yields one ad, which plays for 3 seconds on the main looper and completes; a request without a channel yields none.
 */
package com.spotxchange.v4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.spotxchange.v4.datamodel.SpotXAd;
import com.spotxchange.v4.datamodel.SpotXAdGroup;

/**
 * An ad player that plays over an activity. load() asks the observer for its request and yields one
 * ad group with one ad (none when the request names no channel); start() plays that ad for 3 seconds,
 * telling the observer each second, and completes it. Everything runs on the main looper.
 */
public class SpotXInterstitialAdPlayer extends SpotXAdPlayer {

    /** How long each ad plays. */
    private static final int AD_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Observer observer;
    private SpotXAdGroup group;

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * Loads the ads of the observer's request for play over the activity.
     */
    public void load(Activity activity) {
        handler.post(() -> {
            SpotXAdRequest request = observer.requestForPlayer(SpotXInterstitialAdPlayer.this);
            group = new SpotXAdGroup();
            if (request.channel != null && !request.channel.isEmpty()) {
                group.ads.add(new SpotXAd());
            }
            observer.onLoadedAds(SpotXInterstitialAdPlayer.this, group, null);
        });
    }

    @Override
    public void start() {
        final SpotXAd ad = group.ads.get(0);
        handler.post(() -> {
            observer.onGroupStart(group);
            observer.onStart(ad);
            observer.onPlay(ad);
        });
        for (int second = 1; second < AD_SECONDS; second++) {
            final double elapsedSeconds = second;
            handler.postDelayed(() -> observer.onTimeUpdate(ad, elapsedSeconds), second * 1000L);
        }
        handler.postDelayed(() -> {
            observer.onComplete(ad);
            observer.onGroupComplete(group);
        }, AD_SECONDS * 1000L);
    }
}
