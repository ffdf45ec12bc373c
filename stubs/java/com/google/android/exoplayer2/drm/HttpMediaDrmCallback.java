/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Asks the licence server at a URL for keys: the key request is POSTed there, and the answer is the
 * response. An answer that is not 2xx fails the request.
 */
public class HttpMediaDrmCallback implements MediaDrmCallback {

    private final String defaultLicenseUrl;

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, byte[] request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(defaultLicenseUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.getOutputStream().write(request);
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
