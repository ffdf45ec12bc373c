package com.home.tvod.activity;

import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * this class shows the forgot password page and also contains the API call for the forgot password
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    EditText userEmailEditText;
    String loginEmailStr;
    Button submitButton;
    Context mContext;
    AsyncForgotPassword asyncForgotPassword;
    private final static String TAG = ForgotPasswordActivity.class.getSimpleName();
    ProgressBarHandler progressBarHandler;
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    TextView loginButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable Context References over activity
        mContext = this;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // To Set Layout Based on Devices
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            /* initializes the Device variable*/
            Util.devicedetect = 1;
            /* Set respective content view to activity*/
            setContentView(R.layout.activity_forgot_password_tv);
        } else {
            /* Set respective content view to activity*/
            setContentView(R.layout.activity_forgot_password);
        }
        languagePreference = new LanguagePreference(this);
        preferenceManager = PreferenceManager.getPreferenceManager(this);
        /*Get the Views*/
        loginButton = findViewById(R.id.loginButton);
        submitButton = findViewById(R.id.submitButton);
        userEmailEditText = findViewById(R.id.userEmailEditText);
        progressBarHandler = new ProgressBarHandler(this);
        /*set language in UI*/
        userEmailEditText.setHint(languagePreference.getTextofLanguage("TEXT_EMIAL", "Email"));
        submitButton.setText(languagePreference.getTextofLanguage("BTN_SUBMIT", "Submit"));
        loginButton.setText(languagePreference.getTextofLanguage("WANT_TO_LOGIN", "Do you want to Log In ?"));
        /*Set fonts for View*/
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), userEmailEditText);
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), submitButton);
        /* set the font for tv view*/
        FontUtls.loadFont(this, getString(R.string.semibold_fonts), loginButton);
        /*check is right to left enabled or not*/
        boolean isRtlEnabled = this.getResources().getBoolean(R.bool.isRtl);
        // The email input type is applied only when the layout is not right-to-left. RTL layouts
        // keep the input type set in XML.
        if (!isRtlEnabled) {
            userEmailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        /* To Handle Loyout and Focus in TV*/
        submitButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                /* remove focus from views*/
                removeFocusFromViews();
        });
        /*navigate to the login screen*/
        loginButton.setOnClickListener(v -> {
            // To Navigate to Login activity
            Intent intent = new Intent(mContext, LoginActivity.class);
            // NO_ANIMATION suppresses the transition. finish() removes this screen so Back does
            // not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
        /* it will call forget password api when user click on submit button */
        submitButton.setOnClickListener(v -> forgotPasswordButtonClicked());
    }

    /**
     * To Handle Loyout and Focus in TV
     */
    public void removeFocusFromViews() {
        View view = this.getCurrentFocus();
        // getCurrentFocus() returns null when no view has focus, and then there is no window token
        // to hide from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Forgot password API integration
     * This is used for to check all the validations and check the internet connectivity and calling the forget password api with the email.
     */
    public void forgotPasswordButtonClicked() {
        // The background task reads loginEmailStr, so it must be set before execute().
        loginEmailStr = userEmailEditText.getText().toString().trim();
        boolean isConnected = Util.checkNetwork(mContext);
        // To check any field is empty or not
        if (!userEmailEditText.getText().toString().trim().equals("")) {
            // To check Internet is available or not
            if (isConnected) {
                // To check given email address is valid or not
                if (Util.isValidMail(loginEmailStr)) {
                    /**
                     * Async task to get the data from server based on URL and parameters check the internet conditions and call the API
                     */
                    asyncForgotPassword = new AsyncForgotPassword();
                    asyncForgotPassword.execute();
                } else {
                    ShowDialog(languagePreference.getTextofLanguage("FAILURE", "Failure !"), languagePreference.getTextofLanguage("OOPS_INVALID_EMAIL", "Oops! Invalid email."));
                }
            } else {
                ShowDialog(languagePreference.getTextofLanguage("SORRY", "Sorry !"), languagePreference.getTextofLanguage("NO_INTERNET_CONNECTION", "No Internet Connection"));
            }
        } else {
            Util.showToastMessage(mContext, "Fill the empty fields(s)");
        }
    }

    /**
     * Dialog to display the Status codes and error container
     */
    public void ShowDialog(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setPositiveButton(languagePreference.getTextofLanguage("BUTTON_OK", "Ok"), null);
        alertDialogBuilder.setCancelable(false);
        // This second setPositiveButton replaces the first one. Because of setCancelable(false),
        // only this button closes the dialog.
        alertDialogBuilder.setPositiveButton(languagePreference.getTextofLanguage("BUTTON_OK", "Ok"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // With no stored user id (null or empty), Util.favoriteclick is reset to 0 before leaving.
        if (null == preferenceManager.getUseridFromPref() || preferenceManager.getUseridFromPref().equals("")) {
            Util.favoriteclick = 0;
        }
        super.onBackPressed();
    }

    /**
     * this async call is used for to call the forgot password API
     */
    private class AsyncForgotPassword extends AsyncTask<Void, Void, Void> {
        ProgressBarHandler pDialog;
        int status;
        String responseStr;
        private String message;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                /**
                 * Declaring connection related data to call the API
                 */
                HttpClient httpClient = new DefaultHttpClient();
                String url = (Util.rootUrl().trim() + "forgotPassword".trim());
                HttpPost postRequest = new HttpPost(url);
                postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // A null Util.authTokenStr throws on trim, which lands in the outer catch with
                // status 0.
                postRequest.addHeader("authToken", Util.authTokenStr.trim());
                // The email is sent as a request header, and no entity body is set on the POST.
                postRequest.addHeader("email", loginEmailStr);
                try {
                    HttpResponse r = httpClient.execute(postRequest);
                    responseStr = EntityUtils.toString(r.getEntity());
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                // responseStr is still null here when the request or the body read threw above;
                // status then stays 0.
                if (responseStr != null) {
                    /**
                     * Convert the status codes and get values from response string which we got from server
                     */
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // If "code" is missing or not numeric, parseInt throws, the outer catch sets
                    // responseStr to "0", and status stays 0, so onPostExecute takes the error
                    // branch.
                    status = Integer.parseInt(jsonObject.optString("code"));
                    // The message is kept only when it is present, not blank and not the literal
                    // text "null"; otherwise it is stored as an empty string.
                    if (jsonObject.has("msg") && jsonObject.optString("msg") != null && !jsonObject.optString("msg").trim().isEmpty() && !jsonObject.optString("msg").trim().equals("null") && !jsonObject.optString("msg").trim().matches("")) {
                        message = jsonObject.optString("msg");
                    } else {
                        message = "";
                    }
                } else {
                    responseStr = "0";
                }
            } catch (Exception e) {
                responseStr = "0";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }
            // Only code 200 leaves this screen. Any other code, including 0 from a failed request
            // or parse, keeps the user here with the server message (or, when none came, the
            // no-data message) in a toast.
            if (status == 200) {
                // Next page navigation
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                /* navigate to  LoginActivity*/
                startActivity(intent);
                finish();
                // finish() only schedules this activity's teardown, so mContext can still be used
                // for the toast.
                Util.showToastMessage(mContext, "" + message);
            } else {
                // To show error message in toast
                Util.showToastMessage(mContext, message != null ? message
                        : languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection / No Data"));
            }
        }
    }
}
