/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path getEpisodeDetails) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.Episode_Details_input;
import com.home.apisdk.apiModel.Episode_Details_output;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists one season's episodes of a series (getEpisodeDetails). The listener gets them, the answer's
 * code (twice: as the status and as the code of its msg), the msg and the series' unique id. A
 * failed request or answer gives status 0 and no episodes.
 */
public class GetEpisodeDeatailsAsynTask extends AsyncTask<Void, Void, Void> {

    public interface GetEpisodeDetailsListener {
        void onGetEpisodeDetailsPreExecuteStarted();

        void onGetEpisodeDetailsPostExecuteCompleted(Episode_Details_output episode_details_output, int status, int messageCode, String message, String movieUniqueId);
    }

    private Episode_Details_input episode_details_input;
    private GetEpisodeDetailsListener listener;
    private String rootUrl;
    private Episode_Details_output episode_details_output = new Episode_Details_output();
    private int status;
    private String message = "";
    private String movieUniqueId = "";

    public GetEpisodeDeatailsAsynTask(Episode_Details_input episode_details_input, GetEpisodeDetailsListener listener, Context context) {
        this.episode_details_input = episode_details_input;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url setting by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onGetEpisodeDetailsPreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "getEpisodeDetails";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", episode_details_input.getAuthtoken());
            httpPost.addHeader("permalink", episode_details_input.getPermalink());
            httpPost.addHeader("user_id", episode_details_input.getUserid());
            httpPost.addHeader("series_number", episode_details_input.getSeries_number());
            httpPost.addHeader("limit", episode_details_input.getLimit());
            httpPost.addHeader("lang_code", episode_details_input.getLang_code());
            httpPost.addHeader("country", episode_details_input.getCountry());
            HttpResponse response = httpClient.execute(httpPost);
            String responseStr = EntityUtils.toString(response.getEntity());

            JSONObject jsonObject = new JSONObject(responseStr);
            status = Integer.parseInt(jsonObject.optString("code"));
            message = jsonObject.optString("msg");
            movieUniqueId = jsonObject.optString("muvi_uniq_id");
            // A season without episodes may carry no list.
            JSONArray episodes = jsonObject.optJSONArray("episode");
            if (episodes != null) {
                ArrayList<Episode_Details_output> episodeArray = new ArrayList<>();
                for (int i = 0; i < episodes.length(); i++) {
                    JSONObject episode = episodes.getJSONObject(i);
                    Episode_Details_output item = new Episode_Details_output();
                    item.setEpisode_title(episode.optString("episode_title"));
                    item.setEpisode_story(episode.optString("episode_story"));
                    item.setPoster_url(episode.optString("poster_url"));
                    item.setSeries_number(episode.optString("series_number"));
                    item.setEpisode_number(episode.optString("episode_number"));
                    item.setMovie_stream_uniq_id(episode.optString("movie_stream_uniq_id"));
                    item.setThirdparty_url(episode.optString("thirdparty_url"));
                    item.setVideo_duration(episode.optString("video_duration"));
                    item.setWatch_duration(episode.optString("watch_duration"));
                    item.setMovieUrlForTv(episode.optString("movieUrlForTv"));
                    item.setIsMediaPublished(episode.optString("is_media_published"));
                    episodeArray.add(item);
                }
                episode_details_output.setEpisodeArray(episodeArray);
            }
        } catch (Exception e) {
            // No answer, or one that does not parse.
            status = 0;
            message = "";
            movieUniqueId = "";
            episode_details_output = new Episode_Details_output();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onGetEpisodeDetailsPostExecuteCompleted(episode_details_output, status, status, message, movieUniqueId);
    }
}
