/*
 * Carries the request values of a video-details lookup as five plain String properties. Each has a
 * getter and a setter that do no checks, so every field stays null until its setter is called.
 */
package com.home.tvod.api.model;

/**
 * What GetVideoDetailsAsync sends: the app token, the content and stream ids, the user id and
 * the measured internet speed.
 */
public class GetVideoDetailsInput {

    private String authToken;
    private String content_uniq_id;
    private String stream_uniq_id;
    private String user_id;
    /**
     * Held as text rather than a number, so the speed goes on exactly as the caller wrote it.
     */
    private String internet_speed;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getContent_uniq_id() {
        return content_uniq_id;
    }

    public void setContent_uniq_id(String content_uniq_id) {
        this.content_uniq_id = content_uniq_id;
    }

    public String getStream_uniq_id() {
        return stream_uniq_id;
    }

    public void setStream_uniq_id(String stream_uniq_id) {
        this.stream_uniq_id = stream_uniq_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInternet_speed() {
        return internet_speed;
    }

    public void setInternet_speed(String internet_speed) {
        this.internet_speed = internet_speed;
    }
}
