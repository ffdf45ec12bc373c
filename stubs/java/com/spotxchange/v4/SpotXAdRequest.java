/*
 * Stand-in for the SpotX v4 ad SDK (an ad service, not served), written from the app's calls only: a request
 * yields one ad, which plays for 3 seconds on the main looper and completes.
 */
package com.spotxchange.v4;

/**
 * A request for ads on a channel. The stand-in ad service needs no API key and serves every channel.
 */
public class SpotXAdRequest {

    /** The channel whose ads are requested. */
    public String channel;

    public SpotXAdRequest(String apiKey) {
    }
}
