/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path getUserProfile) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.Get_UserProfile_Input;
import com.home.apisdk.apiModel.Get_UserProfile_Output;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Reads the user's profile (getUserProfile). The listener gets the profile, the answer's code and
 * msg, and the app token the request was sent with. A failed request or answer gives status 0 and an
 * empty profile.
 */
public class GetUserProfileAsynctask extends AsyncTask<Void, Void, Void> {

    public interface Get_UserProfileListener {
        void onGet_UserProfilePreExecuteStarted();

        void onGet_UserProfilePostExecuteCompleted(Get_UserProfile_Output get_userProfile_output, int status, String message, String authToken);
    }

    private Get_UserProfile_Input get_userProfile_input;
    private Get_UserProfileListener listener;
    private String rootUrl;
    private Get_UserProfile_Output get_userProfile_output = new Get_UserProfile_Output();
    private int status;
    private String message = "";

    public GetUserProfileAsynctask(Get_UserProfile_Input get_userProfile_input, Get_UserProfileListener listener, Context context) {
        this.get_userProfile_input = get_userProfile_input;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url setting by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onGet_UserProfilePreExecuteStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "getUserProfile";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", get_userProfile_input.getAuthToken());
            httpPost.addHeader("user_id", get_userProfile_input.getUser_id());
            httpPost.addHeader("email", get_userProfile_input.getEmail());
            httpPost.addHeader("lang_code", get_userProfile_input.getLang_code());
            HttpResponse response = httpClient.execute(httpPost);
            String responseStr = EntityUtils.toString(response.getEntity());

            JSONObject jsonObject = new JSONObject(responseStr);
            status = Integer.parseInt(jsonObject.optString("code"));
            message = jsonObject.optString("msg");
            get_userProfile_output.setDisplay_name(jsonObject.optString("display_name"));
            get_userProfile_output.setEmail(jsonObject.optString("email"));
            get_userProfile_output.setIsSubscribed(jsonObject.optString("isSubscribed"));
        } catch (Exception e) {
            // No answer, or one that does not parse.
            status = 0;
            message = "";
            get_userProfile_output = new Get_UserProfile_Output();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onGet_UserProfilePostExecuteCompleted(get_userProfile_output, status, message, get_userProfile_input.getAuthToken());
    }
}
