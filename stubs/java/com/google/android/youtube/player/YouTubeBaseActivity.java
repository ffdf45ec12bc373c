/*
 * Stand-in for the YouTube Android Player API (the YouTube app is a host program, not here), written from the
 * app's calls only: the Activity a YouTubePlayerView lives in.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The Activity that hosts a YouTubePlayerView. The stand-in needs nothing more from it.
 */
public class YouTubeBaseActivity extends Activity {
}
