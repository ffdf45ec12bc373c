/*
 * Sends the request identifiers as headers to getVideoDetails on a background thread, then parses
 * the JSON answer into one GetVideoDetailsOutput. The listener hears on the main thread before the
 * request and after it. A failed request still reaches the listener, with status 0. Only a code of
 * 200 fills the output.
 */
package com.home.tvod.api.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.home.tvod.api.model.GetVideoDetailsInput;
import com.home.tvod.api.model.GetVideoDetailsOutput;
import com.home.tvod.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the playback details of one stream (getVideoDetails: URLs, resume position, streaming
 * restriction, subtitles, ads, resolutions) and hands them to the listener with the response
 * code (200 ok, 436 refused, 0 when there was no answer) and message.
 */
public class GetVideoDetailsAsync extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "GetVideoDetailsAsync";

    /**
     * Told before the request starts and with its result.
     */
    public interface GetVideoDetailsListener {
        void onGetVideoDetailsPreExecuteStarted();

        void onGetVideoDetailsPostExecuteCompleted(GetVideoDetailsOutput getVideoDetailsOutput, int status, String message);
    }

    private final GetVideoDetailsInput getVideoDetailsInput;
    private final GetVideoDetailsListener listener;
    /**
     * Created up front and filled in place, so the listener always gets a non-null object, even
     * when nothing was parsed.
     */
    private final GetVideoDetailsOutput getVideoDetailsOutput = new GetVideoDetailsOutput();
    private int status = 0;
    private String message = "";

    public GetVideoDetailsAsync(GetVideoDetailsInput getVideoDetailsInput, GetVideoDetailsListener listener) {
        this.getVideoDetailsInput = getVideoDetailsInput;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onGetVideoDetailsPreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Stays null when the request throws. Parsing is then skipped and status stays 0.
        String responseStr = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The endpoint name is appended to the trimmed root URL with no separator added.
            HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getVideoDetails".trim());
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", getVideoDetailsInput.getAuthToken());
            httpPost.addHeader("content_uniq_id", getVideoDetailsInput.getContent_uniq_id());
            httpPost.addHeader("stream_uniq_id", getVideoDetailsInput.getStream_uniq_id());
            httpPost.addHeader("user_id", getVideoDetailsInput.getUser_id());
            httpPost.addHeader("internet_speed", getVideoDetailsInput.getInternet_speed());
            // The HTTP status is not checked. The outcome rests on the JSON code field.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            responseStr = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            Log.d(TAG, "request failed: " + e);
        }

        if (responseStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // A missing code gives "" from optString, and parseInt then throws. The catch
                // leaves status 0 and message "", because message is only read after the code
                // parses.
                status = Integer.parseInt(jsonObject.optString("code"));
                message = jsonObject.optString("msg", "");
                if (status == 200) {
                    parseVideoDetails(jsonObject);
                }
            } catch (Exception e) {
                Log.d(TAG, "unreadable answer: " + e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the main thread after doInBackground, so the listener may touch
        // views.
        listener.onGetVideoDetailsPostExecuteCompleted(getVideoDetailsOutput, status, message);
    }

    /**
     * Missing, empty and "null" texts stay "". Resolution names get a "p" ("720" becomes "720p"),
     * except "BEST".
     */
    private void parseVideoDetails(JSONObject jsonObject) throws Exception {
        getVideoDetailsOutput.setVideoUrl(textOf(jsonObject, "videoUrl"));
        getVideoDetailsOutput.setThirdparty_url(textOf(jsonObject, "thirdparty_url"));
        getVideoDetailsOutput.setLicenseUrl(textOf(jsonObject, "licenseUrl"));
        String playedLength = textOf(jsonObject, "played_length");
        // A missing, null or "null" played_length gives 0. Only a present value goes through
        // Util.parseWholeSeconds.
        getVideoDetailsOutput.setPlayed_length(playedLength.isEmpty() ? 0 : Util.parseWholeSeconds(playedLength));
        getVideoDetailsOutput.setStreamingRestricted(jsonObject.optInt("streaming_restriction", 0) == 1);
        getVideoDetailsOutput.setNo_streaming_device(jsonObject.optInt("no_streaming_device", 0));

        // The name, path and code lists grow in step, so index i in all three describes the same
        // subtitle track.
        JSONArray subTitleArray = jsonObject.optJSONArray("subTitle");
        if (subTitleArray != null) {
            for (int i = 0; i < subTitleArray.length(); i++) {
                // An element that is not an object throws here. That ends parsing with the earlier
                // fields set, and status already reads 200.
                JSONObject subTitle = subTitleArray.getJSONObject(i);
                getVideoDetailsOutput.getSubtitleName().add(subTitle.optString("language").trim());
                getVideoDetailsOutput.getSubtitlePath().add(subTitle.optString("url").trim());
                getVideoDetailsOutput.getSubtitleLang().add(subTitle.optString("code").trim());
            }
        }

        JSONObject adsDetails = jsonObject.optJSONObject("adsDetails");
        if (adsDetails != null) {
            // The last ad network entry that has each key wins.
            JSONArray adNetwork = adsDetails.optJSONArray("adNetwork");
            if (adNetwork != null) {
                for (int i = 0; i < adNetwork.length(); i++) {
                    JSONObject network = adNetwork.getJSONObject(i);
                    if (network.has("channel_id")) {
                        getVideoDetailsOutput.setAdChannelID(network.optString("channel_id").trim());
                    }
                    if (network.has("ad_network_id")) {
                        // The id is read as a number and stored as text, so a non-numeric value
                        // becomes "0".
                        getVideoDetailsOutput.setAdNetworkID(String.valueOf(network.optInt("ad_network_id", 0)));
                    }
                }
            }
            JSONObject adsTime = adsDetails.optJSONObject("adsTime");
            if (adsTime != null) {
                getVideoDetailsOutput.setPreRoll(adsTime.optInt("start", 0) == 1);
                getVideoDetailsOutput.setMidRoll(adsTime.optInt("mid", 0) == 1);
                getVideoDetailsOutput.setPostRoll(adsTime.optInt("end", 0) == 1);
                // midroll_values is parsed only when mid is 1.
                if (getVideoDetailsOutput.isMidRoll()) {
                    getVideoDetailsOutput.setMidRollData(Util.processMidRollData(adsTime.optString("midroll_values")));
                }
            }
        }

        JSONArray videoDetailsArray = jsonObject.optJSONArray("videoDetails");
        if (videoDetailsArray != null) {
            for (int i = 0; i < videoDetailsArray.length(); i++) {
                JSONObject videoDetails = videoDetailsArray.getJSONObject(i);
                // Labels and URLs are appended in pairs, so one index picks both. For example,
                // resolution "480" at index 1 gives label "480p" next to the URL at index 1.
                getVideoDetailsOutput.getResolutionFormat().add(resolutionName(videoDetails.optString("resolution").trim()));
                getVideoDetailsOutput.getResolutionUrls().add(videoDetails.optString("url").trim());
            }
        }

        String defaultResolution = textOf(jsonObject, "videoResolution");
        if (!defaultResolution.isEmpty()) {
            String defaultResolutionName = resolutionName(defaultResolution);
            getVideoDetailsOutput.setDefaultResolutionName(defaultResolutionName);
            // This runs after the list is filled. With formats ["BEST","720p"] and videoResolution
            // "720", the position is 1; a name not in the list gives -1.
            getVideoDetailsOutput.setDefaultResolutionPosn(getVideoDetailsOutput.getResolutionFormat().indexOf(defaultResolutionName));
        }
    }

    private String textOf(JSONObject jsonObject, String key) {
        // isNull is true for both a missing key and JSON null, so both give "".
        if (jsonObject.isNull(key)) {
            return "";
        }
        String value = jsonObject.optString(key, "").trim();
        // A "null" string counts as absent too, checked after trimming, so " null " also gives "".
        return value.equals("null") ? "" : value;
    }

    private String resolutionName(String resolution) {
        return resolution.equals("BEST") ? resolution : resolution + "p";
    }
}
