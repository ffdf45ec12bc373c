/*
 * An activity that first swaps in a base context with the stored app language, then inflates its
 * layout, attaches playback controls to the video view, points it at the URL carried by its
 * launching intent and starts playback without waiting for user input.
 */
package com.home.tvod.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.home.tvod.R;
import com.home.tvod.util.LocaleLanguageHelper;

/**
 * Plays a third-party video link (extra "videoUrl") full screen; the screen closes when the video
 * ends.
 */
public class ThirdPartyTrailerPlayer extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void attachBaseContext(Context base) {
        // Resources and text direction follow the language saved in PreferenceManager, not the
        // device locale.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_trailer_player);
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // When playback ends the activity finishes itself, so the user lands back on the screen
        // that started it.
        videoView.setOnCompletionListener(mediaPlayer -> finish());
        // The launching intent must carry a "videoUrl" string extra.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        videoView.start();
    }
}
