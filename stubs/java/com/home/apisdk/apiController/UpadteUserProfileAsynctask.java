/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path updateUserProfile) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.Update_UserProfile_Input;
import com.home.apisdk.apiModel.Update_UserProfile_Output;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Changes the user's name and password (updateUserProfile); the backend allows it only with the
 * right current password. The listener gets the answer's code (200 changed) and msg; a failed
 * request or answer gives status 0.
 */
public class UpadteUserProfileAsynctask extends AsyncTask<Void, Void, Void> {

    public interface Update_UserProfileListener {
        void onUpdateUserProfilePreExecuteStarted();

        void onUpdateUserProfilePostExecuteCompleted(Update_UserProfile_Output update_userProfile_output, int status, String message);
    }

    private Update_UserProfile_Input update_userProfile_input;
    private Update_UserProfileListener listener;
    private String rootUrl;
    private Update_UserProfile_Output update_userProfile_output = new Update_UserProfile_Output();
    private int status;
    private String message = "";

    public UpadteUserProfileAsynctask(Update_UserProfile_Input update_userProfile_input, Update_UserProfileListener listener, Context context) {
        this.update_userProfile_input = update_userProfile_input;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url setting by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onUpdateUserProfilePreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "updateUserProfile";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", update_userProfile_input.getAuthToken());
            httpPost.addHeader("user_id", update_userProfile_input.getUser_id());
            httpPost.addHeader("name", update_userProfile_input.getName());
            httpPost.addHeader("password", update_userProfile_input.getPassword());
            httpPost.addHeader("current_password", update_userProfile_input.getCurrent_password());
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
        listener.onUpdateUserProfilePostExecuteCompleted(update_userProfile_output, status, message);
    }
}
