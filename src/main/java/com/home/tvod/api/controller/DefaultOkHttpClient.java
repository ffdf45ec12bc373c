/*
 * Builds one OkHttpClient on first use, with 30-second connect and read timeouts, and returns that
 * same instance afterwards.
 */
package com.home.tvod.api.controller;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client the screens share for their requests.
 */
public class DefaultOkHttpClient {

    private static OkHttpClient okHttpClient;

    /**
     * Synchronized so that two first calls on different threads cannot each build a client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
