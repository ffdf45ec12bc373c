/*
 * Two AsyncTasks drive the screen: the plans request fills the parallel planIds and planLabels
 * lists and shows the labels, and a row click starts the purchase task with that row's plan id.
 * Both tasks share progressBarHandler, which onPause may also hide. The purchase task's outcome
 * decides between setResult(RESULT_OK) with finish and a toast.
 */
package com.home.tvod.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscription plans the server offers; choosing one buys it. Opened for a result (request
 * 9898) by the play chain, where RESULT_OK means "subscribed, check the authorization again", and
 * plainly at start-up and after sign-in. The result is RESULT_OK only after a purchase answered with
 * code 200; otherwise it stays RESULT_CANCELED. Back closes the screen.
 */
public class SubscriptionActivity extends AppCompatActivity {
    private static final String TAG = "SubscriptionActivity";
    Context mContext;
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    TextView TITLE, noDataTextView;
    ListView plansListView;
    ProgressBarHandler progressBarHandler;
    /**
     * Parallel lists: index i in both comes from the same plan, and a list row's position indexes
     * planIds.
     */
    ArrayList<String> planIds = new ArrayList<>();
    ArrayList<String> planLabels = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        mContext = SubscriptionActivity.this;
        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        languagePreference = new LanguagePreference(mContext);

        TITLE = (TextView) findViewById(R.id.TITLE);
        noDataTextView = (TextView) findViewById(R.id.noDataTextView);
        plansListView = (ListView) findViewById(R.id.plansListView);

        TITLE.setText(getResources().getString(R.string.subscription_plans));
        FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), TITLE);
        noDataTextView.setText(languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection or No Data"));
        FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), noDataTextView);

        // The row position matches planIds because the adapter is built from planLabels, which is
        // filled in the same loop.
        plansListView.setOnItemClickListener((parent, view, position, id) ->
                new AsyncPurchaseSubscription(planIds.get(position)).execute());

        new AsyncGetSubscriptionPlans().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
            progressBarHandler = null;
        }
    }

    /**
     * Loads the plans (getSubscriptionPlans) into the list; none shows the no-data text.
     */
    private class AsyncGetSubscriptionPlans extends AsyncTask<Void, Void, Void> {
        String responseStr;
        int status;

        @Override
        protected void onPreExecute() {
            // New lists for each load, so the two lists stay the same length.
            planIds = new ArrayList<>();
            planLabels = new ArrayList<>();
            progressBarHandler = new ProgressBarHandler(mContext);
            progressBarHandler.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Util.rootUrl().trim() + "getSubscriptionPlans".trim();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("user_id", preferenceManager.getUseridFromPref());
                post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());
                HttpResponse response = client.execute(post);
                responseStr = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject = new JSONObject(responseStr);
                // A missing code reads as 0, which counts as a failure and leaves the lists empty.
                status = jsonObject.optInt("code", 0);
                if (status == 200) {
                    JSONArray plans = jsonObject.getJSONArray("plans");
                    for (int i = 0; i < plans.length(); i++) {
                        JSONObject plan = plans.getJSONObject(i);
                        planIds.add(plan.optString("plan_id"));
                        // Four values fill the plan_label format; for example, name Gold, price
                        // 9.99, currency USD and period month.
                        planLabels.add(getResources().getString(R.string.plan_label, plan.optString("name"),
                                plan.optString("price"), plan.optString("currency"), plan.optString("period")));
                    }
                }
            } catch (IOException e) {
                // Failures are only logged; plans added before a bad entry are still shown.
                Log.d(TAG, "IO Exception =>\n" + e.toString());
            } catch (JSONException e) {
                Log.d(TAG, "JSONException =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.hide();
                progressBarHandler = null;
            }
            if (planIds.size() > 0) {
                // simple_list_item_1 shows each label as a single text row.
                plansListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, planLabels));
                plansListView.requestFocus();
            } else {
                noDataTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Buys the chosen plan (purchaseSubscription). Code 200 closes the screen with RESULT_OK;
     * any other answer shows the server's message and the screen stays.
     */
    private class AsyncPurchaseSubscription extends AsyncTask<Void, Void, Void> {
        String planId;
        String responseStr;
        String message = "";
        int status;

        AsyncPurchaseSubscription(String planId) {
            this.planId = planId;
        }

        @Override
        protected void onPreExecute() {
            progressBarHandler = new ProgressBarHandler(mContext);
            progressBarHandler.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This request sends plan_id but no lang_code, unlike the plans request.
            String url = Util.rootUrl().trim() + "purchaseSubscription".trim();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("user_id", preferenceManager.getUseridFromPref());
                post.addHeader("plan_id", planId);
                HttpResponse response = client.execute(post);
                responseStr = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject = new JSONObject(responseStr);
                status = jsonObject.optInt("code", 0);
                // optString gives "" for a missing msg. message also stays "" when the request
                // fails before parsing, and onPostExecute then shows the generic text.
                message = jsonObject.optString("msg");
            } catch (IOException e) {
                Log.d(TAG, "IO Exception =>\n" + e.toString());
            } catch (JSONException e) {
                Log.d(TAG, "JSONException =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.hide();
                progressBarHandler = null;
            }
            // Only code 200 sets RESULT_OK. Any other outcome leaves the screen open and the
            // result unset.
            if (status == 200) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (message.trim().isEmpty()) {
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection or No Data"));
            } else {
                Util.showToastMessage(mContext, message);
            }
        }
    }
}
