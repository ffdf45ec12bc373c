/*
 * Stand-in for the SpotX v4 ad SDK (an ad service, not served), written from the app's calls only: a request
 * yields one ad, which plays for 3 seconds on the main looper and completes.
 */
package com.spotxchange.v4.datamodel;

/**
 * One ad of an ad group.
 */
public final class SpotXAd {
}
