/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: a task that
 * posts to the backend (path searchData) in the style of the app's own AsyncTasks.
 */
package com.home.apisdk.apiController;

import android.content.Context;
import android.os.AsyncTask;

import com.home.apisdk.apiModel.Search_Data_input;
import com.home.apisdk.apiModel.Search_Data_otput;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches the catalogue (searchData) and hands the titles found to the listener with the answer's
 * code, item_count and msg. A failed request or answer gives status 0 and an empty list.
 */
public class SearchDataAsynTask extends AsyncTask<Void, Void, Void> {

    public interface SearchDataListener {
        void onSearchDataPreexecute();

        void onSearchDataPostExecuteCompleted(ArrayList<Search_Data_otput> search_data_otputs, int status, int totalItems, String message);
    }

    private Search_Data_input search_data_input;
    private SearchDataListener listener;
    private String rootUrl;
    private ArrayList<Search_Data_otput> search_data_otputs = new ArrayList<>();
    private int status;
    private int totalItems;
    private String message = "";

    public SearchDataAsynTask(Search_Data_input search_data_input, SearchDataListener listener, Context context) {
        this.search_data_input = search_data_input;
        this.listener = listener;
        // The SDK does not know the app's R: it reads the app's root_url setting by name.
        rootUrl = context.getResources().getString(context.getResources().getIdentifier("root_url", "string", context.getPackageName()));
    }

    @Override
    protected void onPreExecute() {
        listener.onSearchDataPreexecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = rootUrl.trim() + "searchData";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            httpPost.addHeader("authToken", search_data_input.getAuthToken());
            httpPost.addHeader("q", search_data_input.getQ());
            httpPost.addHeader("limit", search_data_input.getLimit());
            httpPost.addHeader("lang_code", search_data_input.getLanguage_code());
            httpPost.addHeader("country", search_data_input.getCountry());
            HttpResponse response = httpClient.execute(httpPost);
            String responseStr = EntityUtils.toString(response.getEntity());

            JSONObject jsonObject = new JSONObject(responseStr);
            status = Integer.parseInt(jsonObject.optString("code"));
            message = jsonObject.optString("msg");
            totalItems = jsonObject.optInt("item_count");
            // A search that finds nothing may carry no list.
            JSONArray search = jsonObject.optJSONArray("search");
            if (search != null) {
                for (int i = 0; i < search.length(); i++) {
                    JSONObject item = search.getJSONObject(i);
                    Search_Data_otput search_data_otput = new Search_Data_otput();
                    search_data_otput.setName(item.optString("name"));
                    search_data_otput.setPermalink(item.optString("permalink"));
                    search_data_otput.setContent_types_id(item.optString("content_types_id"));
                    // The TV poster where the title has one, else its poster.
                    String poster = item.optString("posterForTv");
                    if (poster.isEmpty()) {
                        poster = item.optString("poster");
                    }
                    search_data_otput.setPoster(poster);
                    search_data_otputs.add(search_data_otput);
                }
            }
        } catch (Exception e) {
            // No answer, or one that does not parse.
            status = 0;
            totalItems = 0;
            message = "";
            search_data_otputs = new ArrayList<>();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onSearchDataPostExecuteCompleted(search_data_otputs, status, totalItems, message);
    }
}
