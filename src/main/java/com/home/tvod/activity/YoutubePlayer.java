package com.home.tvod.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.home.tvod.R;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.Util;

/**
 * Plays the YouTube link of Util.dataModel (getThirdPartyUrl) with the YouTube player. Callers
 * start it with no extras, only for a YouTube link while the YouTube service is available.
 */
public class YoutubePlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayerView youTubeView;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        youTubeView = findViewById(R.id.youtube_view);
        youTubeView.initialize(getResources().getString(R.string.youtube_developer_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (!wasRestored) {
            // The id is the "v" parameter of a watch link, else the last path segment (youtu.be
            // and embed links).
            Uri uri = Uri.parse(Util.dataModel.getThirdPartyUrl().trim());
            String videoId = uri.getQueryParameter("v");
            if (videoId == null) {
                videoId = uri.getLastPathSegment();
            }
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Util.showToastMessage(this, getResources().getString(R.string.unable_to_play));
        finish();
    }
}
