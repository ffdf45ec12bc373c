package com.home.tvod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.home.apisdk.apiController.GetUserProfileAsynctask;
import com.home.apisdk.apiModel.Get_UserProfile_Input;
import com.home.apisdk.apiModel.Get_UserProfile_Output;
import com.home.tvod.R;
import com.home.tvod.adaptor.LanguageAdapter;
import com.home.tvod.model.LanguageModel;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class call the language list api and also handles the selection of the language for the application
 */
public class LanguageListing extends AppCompatActivity implements GetUserProfileAsynctask.Get_UserProfileListener {
    int counter = 0;
    GridView chGrid;
    ArrayList<LanguageModel> singleItem;
    PreferenceManager preferenceManager;
    LinearLayout linearLayout, parent;
    Context mContext;
    TextView selectlanguage_tv;
    Button continue_button;
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    HashMap<Integer, ArrayList<LanguageModel>> gridhashmap = new HashMap<>();
    /**
     * The queue capacity reads maximumPoolSize, so that field must be declared and initialized
     * above this one.
     */
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    /**
     * Thread pool with 60 core threads, at most 80 threads, and a queue of 80. Once 60 threads are
     * busy, tasks queue. Threads above the core are added only when the queue is full. Past 80
     * running plus 80 queued, execute throws RejectedExecutionException. Threads idle for 10
     * seconds are released, the core ones too (onCreate allows their time-out).
     */
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    boolean listingStarted = false;
    LanguagePreference languagePreference;
    String defaultLangCode = "en";
    boolean isLanguageSelectionEnabled = true;
    TextView noDataTextView;
    Context context;
    String user_id;

    /*Seting the Base context*/
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);
        //Enable Context References over activity
        mContext = this;
        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        languagePreference = new LanguagePreference(mContext);
        // To Set Device Based layout for the language layout
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            /* initializes the Device variable*/
            Util.devicedetect = 1;
            /* Set respective content view to activity*/
            setContentView(R.layout.language_listing_tv);
        } else {
            /* Set respective content view to activity*/
            setContentView(R.layout.language_listing);
        }
        /* set the layout UI components*/
        parent = findViewById(R.id.parent);
        linearLayout = findViewById(R.id.parentview);
        selectlanguage_tv = findViewById(R.id.tv);
        noDataTextView = findViewById(R.id.noDataTextView);
        continue_button = findViewById(R.id.continue_button);
        Util.login = 0;
        //set language texts
        selectlanguage_tv.setText(languagePreference.getTextofLanguage("APP_SELECT_LANGUAGE", "Select Language"));
        continue_button.setText(languagePreference.getTextofLanguage("CONTINUE_BUTTON", "Continue"));
        // get user profile segment
        boolean checkNetwork = Util.checkNetwork(this);
        if (checkNetwork) {
            Get_UserProfile_Input get_userProfile_input = new Get_UserProfile_Input();
            get_userProfile_input.setAuthToken(Util.authTokenStr);
            get_userProfile_input.setEmail(preferenceManager.getEmailIdFromPref());
            get_userProfile_input.setUser_id(preferenceManager.getUseridFromPref());
            get_userProfile_input.setLang_code(preferenceManager.getLanguageidFromPref());
            GetUserProfileAsynctask getUserProfileAsyncTask = new GetUserProfileAsynctask(get_userProfile_input, this, mContext);
            getUserProfileAsyncTask.execute();
        } else {
            Util.showToastMessage(mContext, "No Internet Connection");
        }
        /**
         * Async task to get the data from server based on URL and parameters
         */
        if (checkNetwork) {
            // listingStarted turns true in onPreExecute. This guard skips a second listing task once one
            // has started in this instance.
            if (!listingStarted) {
                asyncLanguageListing = new AsyncLanguageListing();
                asyncLanguageListing.executeOnExecutor(threadPoolExecutor);
            }
        } else {
            Util.showToastMessage(mContext, "No Internet Connection");
        }
    }

    /* callbacks from the user profile async task*/
    @Override
    public void onGet_UserProfilePreExecuteStarted() {
        // It's a Pre Execute Started Stage and user didn't get any response from server
    }

    @Override
    public void onGet_UserProfilePostExecuteCompleted(Get_UserProfile_Output get_userProfile_output, int status, String response, String basicAuth) {
        if (status == 200) {
            // The subscription flag is stored only on 200. GetTranslateLanguageAsync reads
            // whatever value is stored when it runs, which may be the earlier value if this
            // callback has not arrived yet.
            preferenceManager.setIsSubscribedToPref(get_userProfile_output.getIsSubscribed());
        }
    }

    /**
     * this method is used to handle the back button properly
     */
    @Override
    public void onBackPressed() {
        // finishAffinity() closes this activity and every activity below it in the same task, so
        // Back exits instead of returning to a previous screen.
        finishAffinity();
    }

    /**
     * Navigation for subscription
     */
    private void subscriptionNavigate() {
        Intent subscription = new Intent(mContext, SubscriptionActivity.class);
        startActivity(subscription);
    }

    AsyncLanguageListing asyncLanguageListing;

    /**
     * this async call is used for to call the language list API
     */
    private class AsyncLanguageListing extends AsyncTask<String, Void, Void> {
        String responseStr;
        ProgressBarHandler mProgressBarHandler;
        int status;
        String code = "", language = "";

        /**
         * this method is used to attach the preparation of the UI prior to the execution of the doInBackground
         */
        @Override
        protected void onPreExecute() {
            mProgressBarHandler = new ProgressBarHandler(mContext);
            mProgressBarHandler.show();
            listingStarted = true;
        }

        /**
         * this method is used to call the API in the background without any interruption
         */
        @Override
        protected Void doInBackground(String... params) {
            // A new list is made on each run. The same reference is later put into gridhashmap and
            // passed to the adapter.
            singleItem = new ArrayList<LanguageModel>();
            String url = (Util.rootUrl().trim() + "getLanguageList".trim());
            try {
                //Preparing the request
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(url);
                postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                postRequest.addHeader("authToken", Util.authTokenStr.trim());
                HttpResponse r = null;
                try {
                    r = httpClient.execute(postRequest);
                    responseStr = EntityUtils.toString(r.getEntity());
                    Log.v("jdoe", responseStr.toString());
                } catch (Exception e) {
                    // "0" is not a JSON object, so the JSONObject constructor below throws, the
                    // outer catch runs, and status stays 0.
                    responseStr = "0";
                    Log.e("MYAPP", "exception: " + e.toString());
                }
                JSONObject jsonObject = null;
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    // A missing or non-numeric code throws, and the outer catch leaves status at
                    // 0.
                    status = Integer.parseInt(jsonObject.optString("code"));
                }
                if (status > 0) {
                    if (status == 200) {
                        //Get the string in json formatted
                        JSONArray jsonArray = jsonObject.getJSONArray("lang_list");
                        // optString gives "" when default_lang is absent.
                        defaultLangCode = jsonObject.optString("default_lang");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The per-entry try skips only a malformed entry and keeps the rest of
                            // the list.
                            try {
                                JSONObject jsonObject1;
                                jsonObject1 = jsonArray.getJSONObject(i);
                                // Read the language code and name; a missing one stays empty
                                code = "";
                                language = "";
                                if (jsonObject1.has("code") && !jsonObject1.getString("code").trim().isEmpty() && !jsonObject1.getString("code").trim().equals("null") && !jsonObject1.getString("code").trim().matches("")) {
                                    code = jsonObject1.getString("code");
                                }
                                if (jsonObject1.has("language") && !jsonObject1.getString("language").trim().isEmpty() && !jsonObject1.getString("language").trim().equals("null") && !jsonObject1.getString("language").trim().matches("")) {
                                    language = jsonObject1.getString("language");
                                }
                                /*set data to the array list*/
                                singleItem.add(new LanguageModel(code, language));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        responseStr = "0";
                    }
                }
            } catch (Exception e) {
                responseStr = "0";
            }
            return null;
        }
        /**
         * this method is used for to handle the UI elements after the execution of the doInBackground
         */
        @Override
        protected void onPostExecute(Void temp) {
            if (mProgressBarHandler != null) {
                mProgressBarHandler.hide();
                mProgressBarHandler = null;
            }
            try {
                if (status == 200) {
                    // When selection is disabled, the default language is stored and translations
                    // are fetched directly, and no picker is shown.
                    if (!isLanguageSelectionEnabled) {
                        // This must be stored before the task starts, because doInBackground reads
                        // lang_code back from preferences.
                        preferenceManager.setLanguageidToPref(defaultLangCode);
                        GetTranslateLanguageAsync getTranslateLanguageAsync = new GetTranslateLanguageAsync();
                        getTranslateLanguageAsync.execute();
                    } else {
                        selectlanguage_tv.setVisibility(View.VISIBLE);
                        continue_button.setVisibility(View.VISIBLE);
                        // To Dynamic Load the Language List
                        LayoutInflater inflator = LayoutInflater.from(mContext);
                        View view = null;
                        // To Set Device Based layout
                        if (preferenceManager.getTvlayoutFromPref() == 1) {
                            view = inflator.inflate(R.layout.language_row_tv, null);
                        } else {
                            view = inflator.inflate(R.layout.language_row, null);
                        }
                        HorizontalGridView chGrid = view.findViewById(R.id.gridView);
                        chGrid.setId(counter);
                        gridhashmap.put(chGrid.getId(), singleItem);
                        ViewGroup.LayoutParams layoutParams = chGrid.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        chGrid.setLayoutParams(layoutParams);
                        // The row layout is chosen by the stored TV preference, but the item
                        // layout is chosen by Util.devicedetect. Both must agree for the TV
                        // layouts to pair up.
                        if (Util.devicedetect == 1) {
                            chGrid.setAdapter(new LanguageAdapter(LanguageListing.this, R.layout.language_grid_layout_tv, singleItem, chGrid));
                            linearLayout.addView(view);
                        } else {
                            chGrid.setAdapter(new LanguageAdapter(LanguageListing.this, R.layout.language_grid_layout, singleItem, chGrid));
                            linearLayout.addView(view);
                        }
                    }
                } else {
                    // To display the no data text
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * this async call is used for to call the Translate Language API
     */
    public class GetTranslateLanguageAsync extends AsyncTask<Void, Void, String> {
        int status;
        private String responseStr;
        private String resultJsonString = "";
        /**
         * Created when the task is constructed and shown in onPreExecute. Navigation later depends
         * on it still showing.
         */
        ProgressBarHandler progressBarHandler = new ProgressBarHandler(mContext);

        @Override
        protected String doInBackground(Void... params) {
            HttpResponse r;
            String url = (Util.rootUrl().trim() + "textTranslation".trim());
            try {
                //Adding the parameter  to the request
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(url);
                postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                postRequest.addHeader("authToken", Util.authTokenStr);
                postRequest.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                r = null;
                try {
                    r = httpClient.execute(postRequest);
                    responseStr = EntityUtils.toString(r.getEntity()).trim();
                } catch (Exception e) {
                }
                if (responseStr != null) {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    try {
                        status = Integer.parseInt(jsonObject.optString("code"));
                    } catch (Exception ex) {
                        // Here a non-numeric code gives status 0 instead of abandoning the parse,
                        // so the translation is still read.
                        status = 0;
                    }
                    // If "translation" is missing, this throws and resultJsonString stays "". With
                    // status already 200, onPostExecute skips parsing but still navigates.
                    resultJsonString = (jsonObject.getJSONObject("translation")).toString();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (resultJsonString);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            if (status == 200) {
                try {
                    // get the json results
                    if (!(jsonResult.equals(""))) {
                        Util.parseLanguage(languagePreference, jsonResult, preferenceManager.getLanguageidFromPref());
                    }
                    // Navigation happens only while the progress handler is still showing. If it
                    // has already been hidden, the user stays on this screen.
                    if (null != progressBarHandler && progressBarHandler.isShowing()) {
                        progressBarHandler.hide();
                        // To check the payment integrationPhase
                        if (preferenceManager.getpaymentintegrationPhaseFromPref() == 2) {
                            if (preferenceManager.getUseridFromPref() != null && !preferenceManager.getUseridFromPref().equals("")) {
                                // Login status value is set to 0 if the user is logged in
                                preferenceManager.setLogInStatusToPref("0");
                            } else {
                                // Login status value is set to 1 if the user is not logged in
                                preferenceManager.setLogInStatusToPref("1");
                            }
                            /* navigate to  MainActivity*/
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        } else {
                            if (preferenceManager.getUseridFromPref() != null && !preferenceManager.getUseridFromPref().equals("")) {
                                // user is logged in: navigate based on the subscription status
                                if (preferenceManager.getIsSubscribedFromPref().equals("1")) {
                                    /* navigate to  MainActivity*/
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    // subscriptionNavigate() does not call finish(), so this
                                    // screen stays beneath the subscription screen, unlike the
                                    // other branches.
                                    subscriptionNavigate();
                                }
                            }
                            // To check App has login or not
                            else if (preferenceManager.getLoginFeatureFromPref() == 1) {
                                /* Open Authentication page if its set as login required*/
                                Intent subscription_signin = new Intent(mContext, LoginActivity.class);
                                subscription_signin.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(subscription_signin);
                                finish();
                            } else {
                                /* navigate to  MainActivity*/
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // To hide dialog and show toast message when API gets failed
                if (null != progressBarHandler && progressBarHandler.isShowing()) {
                    // The network error toast appears only if the handler is still showing.
                    progressBarHandler.hide();
                    Util.showToastMessage(mContext, "Network Error");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHandler.show();
        }

    }
}
