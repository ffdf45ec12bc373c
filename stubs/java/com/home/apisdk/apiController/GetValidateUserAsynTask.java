/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path isContentAuthorized) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.ValidateUserInput;
import com.home.apisdk.apiModel.ValidateUserOutput;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks whether the user may play a content (isContentAuthorized). The listener gets the answer's
 * code (429 with status "OK" means authorized), its msg, and the status in ValidateUserOutput.
 */
public class GetValidateUserAsynTask extends AsyncTask<Void, Void, Void> {

    public interface GetValidateUserListener {
        void onGetValidateUserPreExecuteStarted();

        void onGetValidateUserPostExecuteCompleted(ValidateUserOutput validateUserOutput, int status, String message);
    }

    private ValidateUserInput validateUserInput;
    private GetValidateUserListener listener;
    private String rootUrl;
    private String countryCode;
    private ValidateUserOutput validateUserOutput = new ValidateUserOutput();
    private int status;
    private String message = "";

    public GetValidateUserAsynTask(ValidateUserInput validateUserInput, GetValidateUserListener listener, Context context) {
        this.validateUserInput = validateUserInput;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url and country_code settings by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
        countryCode = context.getResources().getString(context.getResources().getIdentifier("country_code", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onGetValidateUserPreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "isContentAuthorized";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", validateUserInput.getAuthToken());
            httpPost.addHeader("user_id", validateUserInput.getUserId());
            httpPost.addHeader("movie_id", validateUserInput.getMuviUniqueId());
            httpPost.addHeader("purchase_type", validateUserInput.getPurchaseType());
            httpPost.addHeader("season_id", validateUserInput.getSeasonId());
            httpPost.addHeader("episode_id", validateUserInput.getEpisodeStreamUniqueId());
            httpPost.addHeader("lang_code", validateUserInput.getLanguageCode());
            httpPost.addHeader("country", countryCode);
            HttpResponse response = httpClient.execute(httpPost);
            String responseStr = EntityUtils.toString(response.getEntity());

            JSONObject jsonObject = new JSONObject(responseStr);
            status = Integer.parseInt(jsonObject.optString("code"));
            message = jsonObject.optString("msg");
            validateUserOutput.setValiduser_str(jsonObject.optString("status"));
        } catch (Exception e) {
            // No answer, or one that does not parse.
            status = 0;
            message = "";
            validateUserOutput = new ValidateUserOutput();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onGetValidateUserPostExecuteCompleted(validateUserOutput, status, message);
    }
}
