/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path getContentDetails) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.CastDetails_item;
import com.home.apisdk.apiModel.ContentDetailsInput;
import com.home.apisdk.apiModel.ContentDetailsOutput;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches one title's details (getContentDetails) and hands them to the listener with the answer's
 * code and msg. A failed request or answer gives status 0 and an empty output.
 */
public class GetContentDetailsAsynTask extends AsyncTask<Void, Void, Void> {

    public interface GetContentDetailsListener {
        void onGetContentDetailsPreExecuteStarted();

        void onGetContentDetailsPostExecuteCompleted(ContentDetailsOutput contentDetailsOutput, int status, String message);
    }

    private ContentDetailsInput contentDetailsInput;
    private GetContentDetailsListener listener;
    private String rootUrl;
    private ContentDetailsOutput contentDetailsOutput = new ContentDetailsOutput();
    private int status;
    private String message = "";

    public GetContentDetailsAsynTask(ContentDetailsInput contentDetailsInput, GetContentDetailsListener listener, Context context) {
        this.contentDetailsInput = contentDetailsInput;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url setting by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onGetContentDetailsPreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "getContentDetails";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", contentDetailsInput.getAuthToken());
            httpPost.addHeader("permalink", contentDetailsInput.getPermalink());
            httpPost.addHeader("user_id", contentDetailsInput.getUser_id());
            httpPost.addHeader("lang_code", contentDetailsInput.getLanguage());
            httpPost.addHeader("country", contentDetailsInput.getCountry());
            HttpResponse response = httpClient.execute(httpPost);
            String responseStr = EntityUtils.toString(response.getEntity());

            JSONObject jsonObject = new JSONObject(responseStr);
            status = Integer.parseInt(jsonObject.optString("code"));
            message = jsonObject.optString("msg");
            // Only a found title carries the movie object.
            JSONObject movie = jsonObject.optJSONObject("movie");
            if (movie != null) {
                contentDetailsOutput.setName(movie.optString("name"));
                contentDetailsOutput.setPermalink(movie.optString("permalink"));
                contentDetailsOutput.setStory(movie.optString("story"));
                // The genres come as a JSON array; the screens show them as one text, flattened as the app's own
                // reader of this answer (ListFragment) does: ["Drama","Action"] becomes Drama , Action.
                contentDetailsOutput.setGenre(movie.getJSONArray("genre").join(" , ").replace("\"", ""));
                contentDetailsOutput.setReleaseDate(movie.optString("release_date"));
                contentDetailsOutput.setVideoDuration(movie.optString("video_duration"));
                contentDetailsOutput.setRating(movie.optString("rating"));
                contentDetailsOutput.setCensorRating(movie.optString("censor_rating"));
                contentDetailsOutput.setPoster(movie.optString("poster"));
                contentDetailsOutput.setPosterForTv(movie.optString("posterForTv"));
                contentDetailsOutput.setBanner(movie.optString("banner"));
                contentDetailsOutput.setTrailerUrl(movie.optString("trailerUrl"));
                contentDetailsOutput.setThirdPartyUrl(movie.optString("thirdparty_url"));
                contentDetailsOutput.setMuviUniqId(movie.optString("muvi_uniq_id"));
                contentDetailsOutput.setMovieStreamUniqId(movie.optString("movie_stream_uniq_id"));
                contentDetailsOutput.setIsEpisode(movie.optString("is_episode"));
                contentDetailsOutput.setIsFreeContent(movie.optString("isFreeContent"));
                contentDetailsOutput.setIsMediaPublished(movie.optString("is_media_published"));
                contentDetailsOutput.setContentTypesId(movie.optInt("content_types_id"));
                contentDetailsOutput.setIs_favorite(movie.optInt("is_favorite"));
                contentDetailsOutput.setIsApv(movie.optInt("is_advance"));
                contentDetailsOutput.setIsPpv(movie.optInt("is_ppv"));
                contentDetailsOutput.setIsConverted(movie.optInt("is_converted"));

                // A title that is not a series has no seasons.
                JSONArray seasons = movie.optJSONArray("seasons");
                if (seasons != null) {
                    String[] season = new String[seasons.length()];
                    for (int i = 0; i < seasons.length(); i++) {
                        season[i] = seasons.getString(i);
                    }
                    contentDetailsOutput.setSeason(season);
                }

                // The cast list may be absent when a title has no cast.
                JSONArray castDetail = movie.optJSONArray("cast_detail");
                if (castDetail != null) {
                    ArrayList<CastDetails_item> castList = new ArrayList<>();
                    for (int i = 0; i < castDetail.length(); i++) {
                        JSONObject cast = castDetail.getJSONObject(i);
                        CastDetails_item castDetailsItem = new CastDetails_item();
                        castDetailsItem.setActorName(cast.optString("celeb_name"));
                        castDetailsItem.setActor_permalink(cast.optString("permalink"));
                        castList.add(castDetailsItem);
                    }
                    contentDetailsOutput.setCastList(castList);
                }
            }
        } catch (Exception e) {
            // No answer, or one that does not parse.
            status = 0;
            message = "";
            contentDetailsOutput = new ContentDetailsOutput();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onGetContentDetailsPostExecuteCompleted(contentDetailsOutput, status, message);
    }
}
