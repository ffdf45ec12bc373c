/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HLS stream whose playlist is at a Uri.
 */
public final class HlsMediaSource implements MediaSource {

    private final Uri manifestUri;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount,
                          Handler eventHandler, MediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return manifestUri;
    }

    /**
     * Loads the master playlist and gives its audio renditions (#EXT-X-MEDIA with TYPE=AUDIO) as the
     * formats of one track group, each with its LANGUAGE; no group when it has none.
     * A playlist that cannot be loaded fails with an IOException.
     */
    public TrackGroupArray loadAudioTrackGroups() throws IOException {
        List<Format> formats = new ArrayList<>();
        HttpURLConnection connection = (HttpURLConnection) new URL(manifestUri.toString()).openConnection();
        try (BufferedReader playlist = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = playlist.readLine()) != null; ) {
                if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(attribute(line, "TYPE"))) {
                    formats.add(new Format(attribute(line, "LANGUAGE")));
                }
            }
        } finally {
            connection.disconnect();
        }
        return formats.isEmpty() ? new TrackGroupArray()
                : new TrackGroupArray(new TrackGroup(formats.toArray(new Format[0])));
    }

    /** An attribute's value in a playlist tag, without its quotes; null when the tag has none. */
    private static String attribute(String line, String name) {
        Matcher matcher = Pattern.compile("[:,]" + name + "=(\"[^\"]*\"|[^,]*)").matcher(line);
        return matcher.find() ? matcher.group(1).replace("\"", "") : null;
    }
}
