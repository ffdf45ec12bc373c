/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path DeleteFavourite) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.DeleteFavInputModel;
import com.home.apisdk.apiModel.DeleteFavOutputModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Removes a content from the user's favourites (DeleteFavourite). The listener gets the answer's
 * code (200 removed) and msg; a failed request or answer gives status 0.
 */
public class DeleteFavAsync extends AsyncTask<Void, Void, Void> {

    public interface DeleteFavListener {
        void onDeleteFavPreExecuteStarted();

        void onDeleteFavPostExecuteCompleted(DeleteFavOutputModel deleteFavOutputModel, int status, String message);
    }

    private DeleteFavInputModel deleteFavInputModel;
    private DeleteFavListener listener;
    private String rootUrl;
    private DeleteFavOutputModel deleteFavOutputModel = new DeleteFavOutputModel();
    private int status;
    private String message = "";

    public DeleteFavAsync(DeleteFavInputModel deleteFavInputModel, DeleteFavListener listener, Context context) {
        this.deleteFavInputModel = deleteFavInputModel;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url setting by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onDeleteFavPreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "DeleteFavourite";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", deleteFavInputModel.getAuthTokenStr());
            httpPost.addHeader("user_id", deleteFavInputModel.getLoggedInStr());
            httpPost.addHeader("movie_uniq_id", deleteFavInputModel.getMovieUniqueId());
            httpPost.addHeader("is_episode", deleteFavInputModel.getIsEpisode());
            httpPost.addHeader("lang_code", deleteFavInputModel.getLanguage());
            HttpResponse response = httpClient.execute(httpPost);
            String responseStr = EntityUtils.toString(response.getEntity());

            JSONObject jsonObject = new JSONObject(responseStr);
            status = Integer.parseInt(jsonObject.optString("code"));
            message = jsonObject.optString("msg");
        } catch (Exception e) {
            // No answer, or one that does not parse.
            status = 0;
            message = "";
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onDeleteFavPostExecuteCompleted(deleteFavOutputModel, status, message);
    }
}
