/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path AddFavourite) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.AddToFavInputModel;
import com.home.apisdk.apiModel.AddToFavOutputModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Adds a content to the user's favourites (AddFavourite). The listener gets the answer's code (200
 * added, 448 already a favourite) and msg; a failed request or answer gives status 0.
 */
public class AddToFavAsync extends AsyncTask<Void, Void, Void> {

    public interface AddToFavListener {
        void onAddToFavPreExecuteStarted();

        void onAddToFavPostExecuteCompleted(AddToFavOutputModel addToFavOutputModel, int status, String message);
    }

    private AddToFavInputModel addToFavInputModel;
    private AddToFavListener listener;
    private String rootUrl;
    private AddToFavOutputModel addToFavOutputModel = new AddToFavOutputModel();
    private int status;
    private String message = "";

    public AddToFavAsync(AddToFavInputModel addToFavInputModel, AddToFavListener listener, Context context) {
        this.addToFavInputModel = addToFavInputModel;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url setting by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onAddToFavPreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "AddFavourite";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", addToFavInputModel.getAuthToken());
            httpPost.addHeader("user_id", addToFavInputModel.getLoggedInStr());
            httpPost.addHeader("movie_uniq_id", addToFavInputModel.getMovie_uniq_id());
            httpPost.addHeader("is_episode", addToFavInputModel.getIsEpisodeStr());
            httpPost.addHeader("lang_code", addToFavInputModel.getLanguage());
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
        listener.onAddToFavPostExecuteCompleted(addToFavOutputModel, status, message);
    }
}
