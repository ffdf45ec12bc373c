/*
 * Stand-in for the SpotX v4 ad SDK (an ad service, not served), written from the app's calls only: a request
 * yields one ad, which plays for 3 seconds on the main looper and completes.
 */
package com.spotxchange.v4;

import com.spotxchange.v4.datamodel.SpotXAd;
import com.spotxchange.v4.datamodel.SpotXAdGroup;

/**
 * An ad player: once its ads are loaded, start() plays them, and its observer is told of each step.
 */
public abstract class SpotXAdPlayer {

    /**
     * Gives the player its ad request and is told of the loaded ads and of each step of their play.
     */
    public interface Observer {
        SpotXAdRequest requestForPlayer(SpotXAdPlayer player);

        void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception error);

        void onGroupStart(SpotXAdGroup group);

        void onStart(SpotXAd ad);

        void onPlay(SpotXAd ad);

        void onPause(SpotXAd ad);

        void onComplete(SpotXAd ad);

        void onUserClose(SpotXAd ad);

        void onSkip(SpotXAd ad);

        void onError(SpotXAd ad, Exception error);

        void onClick(SpotXAd ad);

        void onTimeUpdate(SpotXAd ad, double elapsedSeconds);

        void onGroupComplete(SpotXAdGroup group);
    }

    /** Plays the loaded ads. */
    public abstract void start();
}
