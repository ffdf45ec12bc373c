/*
 * Runs account registration and then carries the new user on to playback or to subscription
 * screens. The register button checks the form on the UI thread and then starts AsyncRegister,
 * which posts the fields to the registerUser endpoint and stores the reply in the activity's own
 * fields. On code 200 the flow goes through device registration (AsyncRegisterDevice) only when
 * device restriction is on, and saveLoginAndContinue then writes the account to PreferenceManager.
 * When a play target is held in Util.dataModel, the flow chains AsyncValidateUserDetails,
 * checkNetworkSpeed, AsyncLoadVideoUrls and one DownloadFileFromURL per subtitle, each step
 * started from the previous one's completion, until pageNavigate opens a player. Refused or unpaid
 * content goes through AsyncLoadMonetizationDetails to the subscription screen instead.
 */
package com.home.tvod.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.home.tvod.R;
import com.home.tvod.player.AdPlayerActivity;
import com.home.tvod.player.PlaybackActivity;
import com.home.tvod.player.ThirdPartyTrailerPlayer;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity fields below the views act as a mailbox between the inner tasks: a task's
 * doInBackground fills them and its onPostExecute, or a later method such as saveLoginAndContinue,
 * reads them back on the UI thread.
 */
public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Timeout (in ms) we specify for each http request
     */
    public static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Timeout (in ms) we specify for each socket to read data.
     */
    public static final int READ_TIMEOUT = 15000;

    public static final int VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE = 9898;
    Context mContext;
    EditText emailEditText, nameEditText, confirmPasswordEditText;
    EditText passwordEditText;
    Button registerButton;
    TextView loginhereTextView;
    TextView alreadyHaveAnAccountTextView;
    AsyncLoadVideoUrls asyncLoadVideoUrls;
    AsyncRegister asyncRegister;
    AsyncValidateUserDetails asyncValidateUserDetails;
    File mediaStorageDir;
    PreferenceManager preferenceManager;
    ProgressBarHandler progressBarHandler;
    /**
     * Pool sizing for the tasks started with executeOnExecutor: up to 60 core threads, up to 80
     * queued tasks, and only once the queue is full does the executor add threads, up to 80. With
     * the default policy of ThreadPoolExecutor, a submission arriving when both are full throws
     * RejectedExecutionException.
     */
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maximumPoolSize);
    /**
     * Only AsyncValidateUserDetails and AsyncLoadVideoUrls run on this pool; the other tasks use
     * plain execute(), which uses AsyncTask's default executor.
     */
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    /**
     * Subtitle lists kept in step by index: SubTitleName holds the language label,
     * FakeSubTitlePath the remote URL and doubles as the download queue, SubTitleLanguage the
     * language code, and SubTitlePath the local file path written by DownloadFileFromURL.
     */
    ArrayList<String> SubTitleName = new ArrayList<>();
    ArrayList<String> SubTitlePath = new ArrayList<>();
    ArrayList<String> FakeSubTitlePath = new ArrayList<>();
    ArrayList<String> SubTitleLanguage = new ArrayList<>();
    /**
     * Account values from the register reply; AsyncRegister writes them off the UI thread and
     * saveLoginAndContinue copies them into preferences.
     */
    JSONObject myJson = null;
    String loginHistory = "";
    String freeuser = "";
    URL url = null;
    String response = "";
    String displayname = "";
    String profileimage = "";
    String issubscribed = "";
    String email = "";
    LanguagePreference languagePreference;
    /**
     * Index-aligned pair: ResolutionFormat[i] is the label shown for ResolutionUrl[i], both
     * rebuilt by AsyncLoadVideoUrls.
     */
    private ArrayList<String> ResolutionFormat = new ArrayList<>();
    private ArrayList<String> ResolutionUrl = new ArrayList<>();
    /**
     * Result of the last AsyncRegister run; AsyncTask makes values set in doInBackground visible
     * to onPostExecute, which is how these reach the UI thread.
     */
    int code;
    String loggedInIdStr, msgStr;
    String userMessage, responseStr;
    HttpURLConnection conn;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the activity is built so that resources such as the layout
        // and strings resolve in the language chosen through LocaleLanguageHelper.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);
        mContext = RegisterActivity.this;
        preferenceManager = PreferenceManager.getPreferenceManager(this);

        // A stored TV-layout flag of 1 selects the TV layout; any other value selects the phone
        // layout. Both layouts have to provide the view ids looked up below.
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            setContentView(R.layout.activity_register_tv);
        } else {
            setContentView(R.layout.activity_register);
        }

        //Reset stored registration field values
        Util.regeditext_name = "";
        Util.regeditext_email = "";
        Util.regeditext_password = "";
        // Must exist before the hints and labels below are set, because each of them is looked up
        // through it with an English fallback.
        languagePreference = new LanguagePreference(getApplicationContext());

        progressBarHandler = new ProgressBarHandler(RegisterActivity.this);
        emailEditText = findViewById(R.id.userEmailEditText);
        nameEditText = findViewById(R.id.userNameEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        alreadyHaveAnAccountTextView = findViewById(R.id.alreadyHaveAnAccountTextView);
        passwordEditText = findViewById(R.id.passwordEditText);
        registerButton = findViewById(R.id.registerButton);
        loginhereTextView = findViewById(R.id.loginhereTextView);

        nameEditText.setHint(languagePreference.getTextofLanguage("NAME_HINT", "Name"));
        emailEditText.setHint(languagePreference.getTextofLanguage("TEXT_EMIAL", "Email"));
        passwordEditText.setHint(languagePreference.getTextofLanguage("TEXT_PASSWORD", "Password"));
        confirmPasswordEditText.setHint(languagePreference.getTextofLanguage("CONFIRM_PASSWORD", "Confirm Password"));
        registerButton.setText(languagePreference.getTextofLanguage("BTN_REGISTER", "Register"));
        alreadyHaveAnAccountTextView.setText(languagePreference.getTextofLanguage("HAVE_ACCOUNT", "Already have an Account?"));
        loginhereTextView.setText(languagePreference.getTextofLanguage("LOGIN", "Login"));
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), registerButton);
        FontUtls.loadFont(this, getResources().getString(R.string.semibold_fonts), loginhereTextView);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), emailEditText);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), passwordEditText);
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), alreadyHaveAnAccountTextView);
        // Email keyboard input type is applied only for left-to-right resources; in right-to-left
        // builds the field keeps the input type from its layout.
        if (!getResources().getBoolean(R.bool.isRtl)) {
            emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // When the register button gains focus, for example by D-pad movement on a TV, the soft
        // keyboard is hidden so it does not cover the button.
        registerButton.setOnFocusChangeListener((v, hasFocus) -> {
            //clear focus from edit text
            if (hasFocus) {
                removeFocusFromViews();
            }
        });

        registerButton.setOnClickListener(v -> registerButtonClicked());

        // Switches to the login screen and closes this one, so Back from login does not come back
        // here.
        loginhereTextView.setOnClickListener(v -> {

            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Hides the soft keyboard for whatever view currently has focus; it does nothing when no view
     * has focus. Focus itself is not moved.
     */
    public void removeFocusFromViews() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    /**
     * Checks run in a fixed order, and each failure shows one toast and stops: network, then any
     * empty field, then the trimmed name, then the email, then the length of both passwords, then
     * whether they match. Only when all pass is a register request started.
     */
    public void registerButtonClicked() {

        if (Util.checkNetwork(mContext)) {
            // Emptiness is tested on the raw text, so a field holding only spaces passes here. The
            // trimmed value is what the later checks and the request use.
            if (emailEditText.getText().toString().equals("") || passwordEditText.getText().toString().equals("") || confirmPasswordEditText.getText().toString().equals("") || nameEditText.getText().toString().equals(""))
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("ENTER_EMPTY_FIELD", "Fill the empty field(s)"));
            else {

                // Computed before the name check but only consulted once the name has passed.
                boolean isValidMail = Util.isValidMail(emailEditText.getText().toString());

                if (Util.isInvalidFullName(nameEditText.getText().toString().trim()))
                    Util.showToastMessage(mContext, "Invalid name");
                else {
                    if (isValidMail) {
                        // Both entries must be at least 6 characters; for example "abc12" (5) is
                        // refused even if the two entries match. The match test below is exact and
                        // case-sensitive.
                        if (passwordEditText.getText().toString().length() >= 6 && confirmPasswordEditText.getText().toString().length() >= 6) {
                            if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
                                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("PASSWORDS_DO_NOT_MATCH", "Passwords do not match"));

                            } else {
                                asyncRegister = new AsyncRegister();
                                // Argument order is authToken, name, email, password;
                                // AsyncRegister.doInBackground reads them back as params[0] to
                                // params[3].
                                asyncRegister.execute(Util.authTokenStr, nameEditText.getText().toString().trim(), emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
                            }
                        } else {
                            Util.showToastMessage(mContext, languagePreference.getTextofLanguage("SIX_DIGIT_PASSWORD", "Password must be of at least 6 characters."));
                        }
                    } else {
                        Util.showToastMessage(mContext, languagePreference.getTextofLanguage("OOPS_INVALID_EMAIL", "Oops! Invalid email."));
                    }
                }
            }
        } else {
            Util.showToastMessage(mContext, languagePreference.getTextofLanguage("NO_INTERNET_CONNECTION", "No Internet Connection"));
        }
    }

    @Override
    public void onBackPressed() {
        // With no stored user id, clears the favourite-click flag before leaving. After a
        // successful registration the id is already stored, so saveLoginAndContinue's call to this
        // method keeps the flag.
        if (preferenceManager.getUseridFromPref() == null || preferenceManager.getUseridFromPref().equals("")) {
            Util.favoriteclick = 0;
        }
        super.onBackPressed();
    }

    /**
     * Opens the subscription screen and closes this one.
     */
    private void subscriptionNavigate() {
        startActivity(new Intent(mContext, SubscriptionActivity.class));
        finish();
    }

    private void pageNavigate() {

        // The ad player is chosen only when all three hold: ad network id is 1, pre-roll is on
        // (1), and no license URL was received (Util.ylicence empty after trimming). Every other
        // case goes straight to playback.
        if ((Util.dataModel.getAdNetworkId() == 1) && (Util.dataModel.getPreRoll() == 1) && Util.ylicence.trim().length() == 0) {
            Intent i = new Intent(mContext, AdPlayerActivity.class);
            // SubTitlePath gets one entry per download attempt, added before the download starts,
            // so it stays as long as SubTitleName even when a download fails and its file is
            // deleted.
            i.putExtra("SubTitleName", SubTitleName);
            i.putExtra("SubTitlePath", SubTitlePath);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(mContext, PlaybackActivity.class);
            // Only the direct-playback branch resets the ad origin to NONE before starting the
            // player.
            Util.adDirectedFrom = Util.AD_DIRECTED_FROM.NONE;
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("SubTitleName", SubTitleName);
            i.putExtra("SubTitlePath", SubTitlePath);
            startActivity(i);
            finish();
        }
    }

    /**
     * Starts a single subtitle download; DownloadFileFromURL.onPostExecute calls back here for the
     * next URL, so downloads run one after another.
     */
    public void Download_SubTitle(String fileUrl) {
        new DownloadFileFromURL().execute(fileUrl);
    }

    /**
     * Stores the account values that AsyncRegister left in the activity's fields, plus the trimmed
     * password typed on this screen, and marks the user as logged in. The next step depends on the
     * payment phase and on whether a play target is pending.
     */
    public void saveLoginAndContinue() {
        preferenceManager.setLogInStatusToPref("1");
        preferenceManager.setUserIdToPref(loggedInIdStr);
        preferenceManager.setEmailIdToPref(email);
        preferenceManager.setPwdToPref(passwordEditText.getText().toString().trim());
        preferenceManager.setDispNameToPref(displayname);
        preferenceManager.setLoginProfImgoPref(profileimage);
        preferenceManager.setIsSubscribedToPref(issubscribed);
        preferenceManager.setLoginHistIdPref(loginHistory);
        preferenceManager.setFreeuser(freeuser);

        // Only payment phase 2 continues. Any other phase leaves the login saved but keeps the
        // user on this screen with a toast built from two string resources.
        if (preferenceManager.getpaymentintegrationPhaseFromPref() == 2) {
            // A favourite-click flag of 1 means registration was reached from a favourite action,
            // so the user is sent back.
            if (Util.favoriteclick == 1) {
                onBackPressed();
            } else if (Util.dataModel == null) {
                // Not reached from a play attempt (the logout route): on to the main screen.
                startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            } else {
                // A pending play target is checked for access first. It runs on the pool rather
                // than the serial default executor, so it is not queued behind other
                // default-executor tasks.
                asyncValidateUserDetails = new AsyncValidateUserDetails();
                asyncValidateUserDetails.executeOnExecutor(threadPoolExecutor);
            }
        } else {
            Util.showToastMessage(mContext, getResources().getString(R.string.activate_subscription_to_watch_video) + getResources().getString(R.string.studio_site));
        }
    }

    /**
     * Measures download speed by fetching a test file with OkHttp, stores the result in
     * Util.internet_speed as megabits per second, then always calls getVideoDetails, on success
     * and on failure. An empty argument selects Util.downloadFileUrl as the test file.
     */
    private void checkNetworkSpeed(final String downloadUrl) {

        if (this.progressBarHandler != null && !this.progressBarHandler.isShowing()) {
            this.progressBarHandler.show();
        }

        // One-element arrays let the anonymous callback store values, since it may only capture
        // effectively final locals.
        final long[] endTime = new long[1];
        final long[] fileSize = new long[1];
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl.equals("") ? Util.downloadFileUrl : downloadUrl)
                .build();
        // Taken before enqueue, so the measured time also covers queueing, connection setup and
        // the response headers, not just the body transfer.
        final long startTime = System.currentTimeMillis();

        // OkHttp runs these callbacks on its own background thread, which is why getVideoDetails
        // hops to the UI thread before starting the next task.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                e.printStackTrace();

                Util.internet_speed = "0";
                getVideoDetails();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // A non-2xx reply is closed and handled like a network failure: the speed becomes
                // "0" and the flow still goes on to load the video.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }
                Headers responseHeaders = response.headers();

                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    Log.d(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }
                // The whole body is read into memory only to count its bytes; the content itself
                // is not used.
                InputStream in = response.body().byteStream();
                try {
                    ByteArrayOutputStream dataStore = new ByteArrayOutputStream();
                    int nRead;
                    byte[] data = new byte[1024];
                    while ((nRead = in.read(data)) != -1) {
                        dataStore.write(data, 0, nRead);
                    }
                    dataStore.toByteArray();
                    fileSize[0] = dataStore.size();

                } finally {
                    in.close();
                }
                endTime[0] = System.currentTimeMillis();

                // Worked example: 2,000,000 bytes in 1600 ms gives 1250 bytes/ms, times 8 is
                // 10000, divided by 1024 is 9.765625, rounded to two places is stored as "9.77".
                // Because this is floating-point division, an elapsed time of 0 ms gives Infinity
                // instead of throwing.
                double time = endTime[0] - startTime;
                time = Math.floor(time);

                double timeInSecs = time / 1000.0;
                // Log-only figure that treats the payload as 1024 bytes; for example 0.5 s gives
                // 1024 / 0.5 = 2048.
                int kilobytePerSec = (int) Math.round(1024.0 / timeInSecs);
                // bytes per millisecond, i.e. roughly kilobytes per second
                double speedKBps = fileSize[0] / time;
                double speedKbps = 8.0 * speedKBps;
                double speedMbps = speedKbps / 1024.0;
                // Multiplying by 100, rounding and dividing by 100 keeps two decimal places in the
                // stored string.
                Util.internet_speed = String.valueOf(Math.round(speedMbps * 100.0) / 100.0);
                Log.d(TAG, "Time taken in secs: " + timeInSecs);
                Log.d(TAG, "kilobyte per sec: " + kilobytePerSec);
                Log.d(TAG, "Download Speed in KBPS: " + speedKBps);
                Log.d(TAG, "Download Speed in kbPS: " + speedKbps);
                Log.d(TAG, "Download Speed in MBPS: " + speedKBps / 1024.0);
                Log.d(TAG, "Download Speed in mbPS: " + speedMbps);
                Log.d(TAG, "File size: " + fileSize[0]);

                getVideoDetails();
            }

        });

    }

    /**
     * Runs on the UI thread because it is called from OkHttp's callback thread. It dismisses the
     * speed-test progress bar and drops the reference, so later code must create a new one, as
     * AsyncLoadVideoUrls.onPostExecute does before downloading subtitles, and then starts the
     * video-details request on the pool.
     */
    public void getVideoDetails() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBarHandler != null && progressBarHandler.isShowing()) {
                    progressBarHandler.dismiss();
                    progressBarHandler = null;
                }
                asyncLoadVideoUrls = new AsyncLoadVideoUrls();
                asyncLoadVideoUrls.executeOnExecutor(threadPoolExecutor);
            }
        });
    }

    /**
     * Registers this device for the new user with the CheckDevice endpoint, sending everything as
     * request headers. Only a reply code of 200 continues to saveLoginAndContinue; any other
     * outcome shows the server's message.
     */
    public class AsyncRegisterDevice extends AsyncTask<Void, Void, Void> {

        int code = 0;
        String _message, _statusMsg, responseStr;

        @Override
        protected Void doInBackground(Void... params) {

            // The Android ID identifies the device to the server, and the stored FCM instance id
            // goes along as google_id.
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String googleId = preferenceManager.getFCMInstanceID();
            Log.d("DEVICE_ID", deviceId);

            String checkDeviceUrl = Util.rootUrl().trim() + "CheckDevice";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost request = new HttpPost(checkDeviceUrl);

            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            request.addHeader("authToken", Util.authTokenStr.trim());
            request.addHeader("device", deviceId);
            request.addHeader("google_id", googleId);
            request.addHeader("device_type", Util.DEVICE_TYPE_ANDROID);
            request.addHeader("device_info", Util.getDeviceDetails(mContext));
            request.addHeader("country", "");
            // Uses the user id that AsyncRegister stored in the activity field, so this task must
            // run after a successful register reply.
            request.addHeader("user_id", loggedInIdStr);
            request.addHeader("lang_code", preferenceManager.getLanguageidFromPref());

            try {
                HttpResponse response = httpClient.execute(request);

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                StringBuilder builder = new StringBuilder("");
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line separator is appended after every line; the JSON parser below ignores
                    // that whitespace.
                    builder.append(line).append(System.getProperty("line.separator"));
                }

                reader.close();
                responseStr = builder.toString();
                Log.d("Response", responseStr);

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (responseStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);

                    // The code arrives as a string and is parsed into an int; a missing key yields
                    // an empty string from optString.
                    code = Integer.parseInt(jsonObject.optString("code"));
                    _message = jsonObject.optString("msg");
                    _statusMsg = jsonObject.optString("status");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.hide();
            }

            if (code == 200) {
                saveLoginAndContinue();
            } else {
                Util.showToastMessage(mContext, _message);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the activity-wide progress bar that AsyncRegister hid a moment earlier.
            progressBarHandler.show();
        }
    }

    /**
     * A second registerUser client: it posts the same four form fields with explicit timeouts and,
     * on code 200, stores the login and opens MainActivity directly, without device registration
     * or the play checks. Its fields share names with the activity's fields, so inside this class
     * those names refer to the task's own copies.
     */
    private class AsyncRegisterUserPayment extends AsyncTask<String, String, String> {
        int statusCode;
        String loggedInIdStr;
        String msgStr, responseStr;
        HttpURLConnection conn;
        JSONObject myJson = null;
        String loginHistory = "";
        String freeuser = "";
        URL url = null;
        String response = "";
        String displayname = "";
        String profileimage = "";
        String issubscribed = "";
        String email = "";

        @Override
        protected String doInBackground(String... uri) {

            String registerUrl = Util.rootUrl().trim() + "registerUser".trim();
            try {
                url = new URL(registerUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // An invalid URL ends the task early; statusCode stays 0, so onPostExecute shows
                // msgStr.
                return "exception";
            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                // Output must be enabled before getOutputStream can send the POST body.
                conn.setDoOutput(true);

                // Build form parameters
                Uri.Builder uriBuilder = new Uri.Builder()
                        .appendQueryParameter("authToken", uri[0])
                        .appendQueryParameter("name", uri[1])
                        .appendQueryParameter("email", uri[2])
                        .appendQueryParameter("password", uri[3]);
                // Produces an encoded form body such as
                // "authToken=...&name=...&email=...&password=...", matching the parameter order in
                // the builder above.
                String query = uriBuilder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                // Only HTTP 200 is parsed; any other status leaves response empty and statusCode
                // 0.
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String result = "";
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    response = result;
                    // The JSON fields are copied one by one; an exception part way leaves the
                    // values read so far, and the catch below only logs it.
                    myJson = new JSONObject(response);
                    statusCode = Integer.parseInt(myJson.optString("code"));
                    loggedInIdStr = myJson.optString("id");
                    msgStr = myJson.optString("msg");
                    freeuser = myJson.optString("isFree");
                    email = myJson.optString("email");
                    loginHistory = myJson.optString("login_history_id");
                    issubscribed = myJson.optString("isSubscribed");
                    profileimage = myJson.optString("profile_image");

                } else {
                    response = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Disconnect runs whether the read succeeded or not.
                conn.disconnect();
            }
            Log.v("RegisterUser", response);

            return (response);
        }

        @Override
        protected void onPreExecute() {
            progressBarHandler.show();
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.hide();
            }
            if (statusCode == 200) {
                preferenceManager.setLogInStatusToPref("1");
                preferenceManager.setUserIdToPref(loggedInIdStr);
                preferenceManager.setEmailIdToPref(email);
                // Unlike saveLoginAndContinue, this path stores the password text untrimmed.
                preferenceManager.setPwdToPref(passwordEditText.getText().toString());
                preferenceManager.setDispNameToPref(displayname);
                preferenceManager.setLoginProfImgoPref(profileimage);
                preferenceManager.setIsSubscribedToPref(issubscribed);
                preferenceManager.setLoginHistIdPref(loginHistory);
                preferenceManager.setFreeuser(freeuser);

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            } else {
                //Show the error message to the user
                Util.showToastMessage(mContext, msgStr);
            }

        }

    }

    /**
     * Fetches playback details for Util.dataModel from the getVideoDetails endpoint and writes
     * them back into Util.dataModel and Util: stream URL, third-party URL, license URL, resume
     * position, subtitles, ad settings and resolutions. onPostExecute then picks the route: close
     * on 436, direct playback (after subtitle downloads), a third-party or YouTube player, or a
     * toast.
     */
    private class AsyncLoadVideoUrls extends AsyncTask<Void, Void, Void> {

        int statusCode;
        String loggedInIdStr,msg,responseStr;
        ProgressBarHandler pDialog;

        @Override
        protected Void doInBackground(Void... voids) {

            loggedInIdStr = preferenceManager.getUseridFromPref();

            try {
                HttpClient httpClient = new DefaultHttpClient();
                String videoDetailsUrl = Util.rootUrl().trim() + "getVideoDetails".trim();
                HttpPost request = new HttpPost(videoDetailsUrl);
                request.setHeader("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                request.addHeader("authToken", Util.authTokenStr.trim());
                // Content and stream ids are read from Util.dataModel and sent as headers, so that
                // model must be filled before this task runs.
                request.addHeader("content_uniq_id", Util.dataModel
                        .getMovieUniqueId().trim());
                request.addHeader("stream_uniq_id", Util.dataModel
                        .getStreamUniqueId().trim());
                request.addHeader("user_id", preferenceManager
                        .getUseridFromPref().trim());
                try {

                    HttpResponse response = httpClient.execute(request);

                    // get response content
                    responseStr = EntityUtils.toString(response
                            .getEntity());

                } catch (ConnectTimeoutException e) {
                    // On timeout or I/O failure responseStr is null, statusCode stays 0 and
                    // nothing in Util.dataModel is updated here.
                    responseStr = null;
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    responseStr = null;
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }

                JSONObject jsonObject = null;
                JSONArray subTitleArray = null;
                JSONArray videoDetailsArray = null;

                if (responseStr != null) {

                    jsonObject = new JSONObject(responseStr);
                    subTitleArray = jsonObject.optJSONArray("subTitle");
                    videoDetailsArray = jsonObject.optJSONArray("videoDetails");
                    statusCode = Integer.parseInt(jsonObject.optString("code"));
                    // getString throws when "msg" is absent; the outer catch then ends parsing
                    // with statusCode already set and none of the fields below updated.
                    msg = jsonObject.getString("msg");
                }

                if (statusCode == 200) {

                    // A URL counts only if the key exists and its trimmed value is neither empty
                    // nor the literal text "null"; for example "  null " trims to "null" and the
                    // no-data string is stored instead. onPostExecute compares against that same
                    // string resource.
                    if (jsonObject.has("videoUrl")
                            && (jsonObject.getString("videoUrl").trim() != null && !jsonObject
                            .getString("videoUrl").trim().isEmpty()
                            && !jsonObject.getString("videoUrl").trim()
                            .equals("null") && !jsonObject
                            .getString("videoUrl").trim().matches(""))) {
                        Util.dataModel.setVideoUrl(jsonObject
                                .getString("videoUrl"));
                    } else {
                        Util.dataModel.setVideoUrl(getResources().getString(
                                R.string.no_data_str));
                    }

                    if (jsonObject.has("thirdparty_url")
                            && (jsonObject.getString("thirdparty_url").trim() != null
                            && !jsonObject.getString("thirdparty_url").trim()
                            .isEmpty()
                            && !jsonObject.getString("thirdparty_url").trim()
                            .equals("null") && !jsonObject
                            .getString("thirdparty_url").trim()
                            .matches(""))) {
                        Util.dataModel.setThirdPartyUrl(jsonObject
                                .getString("thirdparty_url"));
                    } else {
                        Util.dataModel.setThirdPartyUrl(getResources()
                                .getString(R.string.no_data_str));
                    }

                    // isNull is true both when the key is missing and when its value is JSON null;
                    // either way the license becomes the empty string, which pageNavigate reads as
                    // no license.
                    if (jsonObject.isNull("licenseUrl"))
                        Util.ylicence = Util.emptyString;
                    else
                        Util.ylicence = jsonObject.optString("licenseUrl", Util.emptyString);

                    // Resume position uses the same present, non-empty, not-"null" rule; otherwise
                    // playback starts from 0.
                    if (jsonObject.has("played_length")
                            && (jsonObject.getString("played_length").trim() != null
                            && !jsonObject.getString("played_length").trim()
                            .isEmpty()
                            && !jsonObject.getString("played_length").trim()
                            .equals("null") && !jsonObject
                            .getString("played_length").trim()
                            .matches(""))) {
                        Util.dataModel.setPlayPos(Util.parseWholeSeconds(jsonObject.getString("played_length")));
                    } else {
                        Util.dataModel.setPlayPos(0);
                    }
                    // All three subtitle lists are appended in the same loop, so index i names,
                    // locates and codes the same track. Having at least one track sets the
                    // caption-button flag to 1.
                    if (subTitleArray != null && subTitleArray.length() > 0) {
                        Util.ccbuttoncheck = 1;
                        for (int i = 0; i < subTitleArray.length(); i++) {

                            SubTitleName
                                    .add(subTitleArray.getJSONObject(i)
                                            .optString("language").trim());
                            FakeSubTitlePath
                                    .add(subTitleArray.getJSONObject(i)
                                            .optString("url").trim());
                            SubTitleLanguage.add(subTitleArray.getJSONObject(i)
                                    .optString("code").trim());

                        }
                    }

                    // Each ad-network entry overwrites the previous one's values, so the last
                    // entry that has a key wins; entries with ad_network_id 1 and then 3 leave 3.
                    if (jsonObject.has("adsDetails")) {
                        JSONObject obj = jsonObject.getJSONObject("adsDetails");
                        if (obj.has("adNetwork")) {
                            JSONArray adNetworksArray = obj.optJSONArray("adNetwork");
                            if (adNetworksArray != null && adNetworksArray.length() > 0) {
                                for (int i = 0; i < adNetworksArray.length(); i++) {
                                    if (adNetworksArray.getJSONObject(i).has("channel_id")) {
                                        Util.dataModel.setChannel_id(adNetworksArray.getJSONObject(i).optString("channel_id").trim());
                                    }
                                    if (adNetworksArray.getJSONObject(i).has("ad_network_id")) {
                                        try {
                                            // optInt gives 0 when the value is missing or cannot
                                            // be read as a number.
                                            Util.dataModel.setAdNetworkId(adNetworksArray.getJSONObject(i).optInt("ad_network_id"));
                                        } catch (Exception ignored) {
                                            Util.dataModel.setAdNetworkId(0);
                                        }
                                    }
                                }
                            }
                        }
                        // Each roll flag is the integer form of a string; a missing or non-numeric
                        // value throws in parseInt and is stored as 0, so "1" turns the roll on
                        // and "" leaves it off.
                        if (obj.has("adsTime")) {
                            JSONObject adsTimeObject = obj.getJSONObject("adsTime");

                            try {
                                Util.dataModel.setMidRoll(Integer.parseInt(adsTimeObject.optString("mid")));
                            } catch (Exception e) {
                                Util.dataModel.setMidRoll(0);
                            }

                            try {
                                Util.dataModel.setPreRoll(Integer.parseInt(adsTimeObject.optString("start")));
                            } catch (Exception e) {
                                Util.dataModel.setPreRoll(0);
                            }

                            try {
                                Util.dataModel.setPostRoll(Integer.parseInt(adsTimeObject.optString("end")));
                            } catch (Exception e) {
                                Util.dataModel.setPostRoll(0);
                            }

                            // Mid-roll positions are kept only when mid-roll is on (1); otherwise
                            // both the raw value and the position list are cleared.
                            if (Util.dataModel.getMidRoll() == 1) {
                                Util.dataModel.setAdDetails(adsTimeObject.optString("midroll_values"));
                                String midRollVal = adsTimeObject.optString("midroll_values");
                                Util.dataModel.setMidRollPositions(Util.processMidRollData(midRollVal));
                                Log.d("MID ROLL", Util.processMidRollData(midRollVal).toString());
                            } else {
                                Util.dataModel.setAdDetails("");
                                Util.dataModel.setMidRollPositions(new ArrayList<>());
                            }

                        }
                    }

                    // A non-empty array replaces both lists: "BEST" stays as is and any other
                    // value gets a "p" suffix, so "720" becomes "720p". An empty or missing array
                    // leaves the earlier lists and the model untouched.
                    if (videoDetailsArray != null && videoDetailsArray.length() > 0) {
                        ResolutionFormat.clear();
                        ResolutionUrl.clear();
                        for (int i = 0; i < videoDetailsArray.length(); i++) {
                            if (videoDetailsArray.getJSONObject(i).optString("resolution").trim().equals("BEST")) {
                                ResolutionFormat.add(videoDetailsArray.getJSONObject(i).optString("resolution").trim());
                            } else {
                                ResolutionFormat.add(videoDetailsArray.getJSONObject(i).optString("resolution").trim() + "p");
                            }
                            ResolutionUrl
                                    .add(videoDetailsArray.getJSONObject(i).optString("url").trim());
                        }
                        Util.dataModel.setResolutionFormat(ResolutionFormat);
                        Util.dataModel.setResolutionUrl(ResolutionUrl);

                    }

                    // Default resolution follows the same suffix rule and is looked up in the list
                    // just built; with ["BEST","720p","480p"] and "480" the name is "480p" and the
                    // position is 2, while a value not in the list gives -1.
                    if (jsonObject.has("videoResolution") && jsonObject.getString("videoResolution") != null &&
                            !jsonObject.getString("videoResolution").trim().equals("")) {
                        String defResolution = jsonObject.getString("videoResolution").trim();
                        if (!defResolution.equals("BEST")) {
                            defResolution += "p";
                        }
                        Util.dataModel.defaultResolutionName = defResolution;
                        Util.dataModel.defaultResolutionPosn = ResolutionFormat.indexOf(defResolution);
                        Util.selected_resolution = ResolutionFormat.indexOf(defResolution);

                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "JSONException =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Hides this task's own progress dialog. If hide throws IllegalArgumentException, the
            // video URL is set to the no-data string, which keeps the routing below out of the
            // direct-play branch.
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException ex) {
                Util.dataModel
                        .setVideoUrl(getResources().getString(R.string.no_data_str));
            }
            // Reply code 436 shows the server message and closes the screen.
            if (statusCode == 436) {
                Util.showToastMessage(mContext, msg);
                finish();
            } else if (Util.dataModel.getVideoUrl() != null && !Util.dataModel.getVideoUrl().matches("")
                    && !Util.dataModel.getVideoUrl().matches(
                    (getResources().getString(R.string.no_data_str)))) {

                // Old subtitle files are deleted first, then the first URL is downloaded; each
                // finished download starts the next, and the last one calls pageNavigate. With no
                // subtitles the player opens at once.
                if (FakeSubTitlePath.size() > 0) {
                    Util.deleteAllSubtitles(mContext);
                    progressBarHandler = new ProgressBarHandler(mContext);
                    progressBarHandler.show();
                    Download_SubTitle(FakeSubTitlePath.get(0).trim());
                } else {
                    pageNavigate();
                }

            } else if (!Util.dataModel.getThirdPartyUrl().matches("")) {

                String url = Util.dataModel.getThirdPartyUrl();
                String[] splitVideoUrl = url.split("/");
                String id = splitVideoUrl[splitVideoUrl.length - 1];
                Log.d("Embedded URL ID", id);
                boolean isYoutubeInstalled = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(mContext)
                        .equals(YouTubeInitializationResult.SUCCESS);
                if (!(url.contains("://www.youtube") || url.contains("://www.youtu.be"))
                        || (url.contains("live_stream?channel")) || !isYoutubeInstalled) {
                    Intent in = new Intent(mContext, ThirdPartyTrailerPlayer.class);
                    in.putExtra("videoUrl", url);
                    startActivity(in);
                    finish();

                } else {
                    // The YouTube path passes no extras.
                    Intent in = new Intent(mContext, YoutubePlayer.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(in);
                    finish();
                }
            } else {
                // Falls back to a localized no-connection text when the server sent no message.
                Util.showToastMessage(mContext, msg != null ? msg : languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection / No Data"));
                finish();
            }
        }

        @Override
        protected void onPreExecute() {

            // Each run creates its own dialog, separate from the activity-wide progressBarHandler.
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }

    }

    /**
     * Downloads one subtitle file into the app's files directory as SubTitleList/<current
     * millis>.vtt and records its local path. onPostExecute removes the finished URL from the head
     * of FakeSubTitlePath and either starts the next download or hides the progress bar and opens
     * the player.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            String filename = null;
            try {

                File path = getFilesDir();
                mediaStorageDir = new File(path + "/SubTitleList/", "");

                // A failure to create the directory is only logged; opening the output file then
                // throws and the catch below handles it.
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");

                    }
                }

                filename = mediaStorageDir.getAbsolutePath() + "/"
                        + System.currentTimeMillis() + ".vtt";
                // The path is recorded before any network work, so a failed download still adds an
                // entry.
                SubTitlePath.add(filename);
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; url.openStream below opens a
                // separate request for the body.
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream
                output = new FileOutputStream(filename);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies the body in 1024-byte chunks until end of stream, keeping a running byte
                // total for the progress figure.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A partial or failed file is deleted, but its path stays in SubTitlePath.
                Log.e("Error: ", e.toString());
                if (filename != null) new File(filename).delete();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Closing again here covers exits by exception; closing an already closed file or
                // buffered stream has no further effect.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Removes the URL this task just handled. This relies on downloads being chained one
            // at a time, so the head of the queue is always the current one.
            FakeSubTitlePath.remove(0);

            if (FakeSubTitlePath.size() > 0) {
                Download_SubTitle(FakeSubTitlePath.get(0).trim());
            } else {
                if (progressBarHandler != null && progressBarHandler.isShowing()) {
                    progressBarHandler.hide();
                }
                pageNavigate();
            }

        }

    }

    /**
     * Asks GetMonetizationDetails which purchase options the current content has, reading the ppv,
     * voucher and subscription_bundles flags. onPostExecute closes the screen with a message when
     * pay-per-view or voucher is on (1), and otherwise opens the subscription screen.
     */
    private class AsyncLoadMonetizationDetails extends AsyncTask<String, Void, Void> {
        int status, subscription_bundles = 0, isPPV = 0, voucher = 0;
        String msg, responseStr;
        ProgressBarHandler pDialog;

        @Override
        protected Void doInBackground(String... params) {
            String URL = Util.rootUrl().trim() + "GetMonetizationDetails".trim();
            JSONObject jsonObject = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost request = new HttpPost(URL);
                request.addHeader("authToken", Util.authTokenStr.trim());
                // Content and stream ids come from Util.dataModel, and purchase_type is fixed to
                // "show".
                request.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                request.addHeader("stream_id", Util.dataModel.getStreamUniqueId().trim());
                request.addHeader("user_id", preferenceManager.getUseridFromPref());
                request.addHeader("purchase_type", "show");
                request.addHeader("lang_code", "en");
                try {

                    HttpResponse response = httpClient.execute(request);

                    // get response content and print it
                    responseStr = EntityUtils.toString(response.getEntity());
                    Log.v(TAG, "Response =>\n" + responseStr);

                } catch (ConnectTimeoutException e) {
                    responseStr = null;
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    responseStr = null;
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }
                if (responseStr != null) {

                    jsonObject = new JSONObject(responseStr);
                    status = Integer.parseInt(jsonObject.optString("code"));
                    msg = jsonObject.optString("msg");

                }
                // status stays 0 when there was no response, so the plan block is skipped.
                if (status == 200) {
                    JSONObject monetObject = jsonObject.getJSONObject("monetization_plans");
                    // Each flag counts as 0 when it is empty or the text "null"; any other value
                    // must parse as an integer, or the exception reaches the catch below.
                    if (monetObject.optString("ppv").trim().isEmpty()
                            || monetObject.optString("ppv").trim().equals("null") || monetObject.optString("ppv").trim()
                            .matches("")) {
                        isPPV = 0;
                    } else {
                        isPPV = Integer.parseInt(monetObject.optString("ppv", "0"));
                    }
                    if (monetObject.optString("voucher").trim().isEmpty()
                            || monetObject.optString("voucher").trim().equals("null") || monetObject.optString("voucher").trim()
                            .matches("")) {
                        voucher = 0;
                    } else {
                        voucher = Integer.parseInt(monetObject.optString("voucher", "0"));
                    }
                    if (monetObject.optString("voucher").trim().isEmpty()
                            || monetObject.optString("voucher").trim().equals("null") || monetObject.optString("voucher").trim()
                            .matches("")) {
                        voucher = 0;
                    } else {
                        voucher = Integer.parseInt(monetObject.optString("voucher", "0"));
                    }
                    if (monetObject.optString("subscription_bundles").trim().isEmpty()
                            || monetObject.optString("subscription_bundles").trim().equals("null")
                            || monetObject.optString("subscription_bundles").trim()
                            .matches("")) {
                        subscription_bundles = 0;
                    } else {
                        subscription_bundles = Integer.parseInt(monetObject.optString("subscription_bundles", "0"));
                    }

                }

            } catch (Exception e) {
                Log.d(TAG, "JSONException =>\n" + e.toString());
                // Clearing responseStr makes onPostExecute show the generic error even if status
                // was already 200.
                responseStr = null;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();

        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }

            // A missing or unparsable response shows a fixed error text; a non-200 code shows the
            // server message.
            if (responseStr == null) {
                Util.showToastMessage(mContext, "Error in fetching data");
            } else if (status == 200) {

                // Pay-per-view or voucher content closes the screen with a subscribe message; only
                // content with neither flag set leads to the subscription screen.
                if (isPPV == 1 || voucher == 1) {
                    finish();
                    Util.showToastMessage(mContext, getResources().getString(R.string.subscribe_message));
                } else {
                    subscriptionNavigate();
                }

            } else {
                Util.showToastMessage(mContext, msg);
            }

        }

    }

    /**
     * Asks isContentAuthorized whether the user may play the episode held in Util.dataModel.
     * onPostExecute maps the reply code: 425, 426, 428 and 430 go to the monetization check; 427,
     * 431 and 411 show the server message; 429 with status "OK" starts the speed test and video
     * load, and 429 with "Unpaid" goes to the monetization check; any other code shows a no-video
     * message.
     */
    private class AsyncValidateUserDetails extends AsyncTask<Void, Void, Void> {
        int status;
        String validUserStr;
        String loggedInIdStr, userMessage,responseStr;

        ProgressBarHandler pDialog;

        @Override
        protected Void doInBackground(Void... params) {

            // If no user id is stored, loggedInIdStr.trim() below throws and the outer catch sets
            // status 0, which onPostExecute treats as the no-video case.
            if (preferenceManager != null) {
                loggedInIdStr = preferenceManager.getUseridFromPref();
            }
            String authorizationUrl = Util.rootUrl().trim() + "isContentAuthorized".trim();
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost request = new HttpPost(authorizationUrl);

                request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                request.addHeader("user_id", loggedInIdStr.trim());
                request.addHeader("authToken", Util.authTokenStr.trim());
                request.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                request.addHeader("purchase_type", "episode");
                // Season and episode ids are passed as they come from Util.dataModel, without
                // trimming.
                request.addHeader("season_id", Util.dataModel.getSeason_id());
                request.addHeader("episode_id", Util.dataModel.getEpisode_id());
                request.addHeader("lang_code", "en");
                request.addHeader("country", preferenceManager.getCountryCodeFromPref());
                try {

                    HttpResponse response = httpClient.execute(request);

                    // Reads with a 65728-character buffer; lines are joined without separators.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 65728);
                    StringBuilder text = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        text.append(line);
                    }
                    responseStr = text.toString();

                } catch (ConnectTimeoutException e) {
                    status = 0;
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    status = 0;
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }

                if (responseStr != null) {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A missing code defaults to "0"; a non-numeric code throws and the outer
                    // catch also leaves status 0.
                    status = Integer.parseInt(jsonObject.optString("code", "0"));
                    validUserStr = jsonObject.optString("status", "");
                    userMessage = jsonObject.optString("msg", "");
                }

            } catch (Exception e) {
                status = 0;
                Log.d(TAG, "JSON Exception =>\n" + e.toString());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();

        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException ex) {
                // If hiding the dialog throws IllegalArgumentException, status is forced to 0, so
                // the no-video message is shown.
                status = 0;
            }

            if (status == 425 || status == 426 || status == 430 || status == 428) {

                new AsyncLoadMonetizationDetails().execute();

            } else if (status == 427 || status == 431 || status == 411) {

                Util.showToastMessage(mContext, userMessage);

            } else if (status == 429) {
                if (validUserStr != null) {
                    // The case-insensitive test already covers the exact-match tests beside it;
                    // for example "ok" and " OK " both count as OK.
                    if (validUserStr.trim().equalsIgnoreCase("OK")
                            || validUserStr.trim().matches("OK")
                            || validUserStr.trim().equals("OK")) {
                        // Network is checked again before the speed test, which then continues to
                        // the video-details load.
                        if (Util.checkNetwork(mContext)) {
                            checkNetworkSpeed("");
                        } else {
                            Util.showToastMessage(mContext, getResources().getString(R.string.no_internet_connection_str));
                        }

                    } else if (validUserStr.trim().equalsIgnoreCase("Unpaid")
                            || validUserStr.trim().matches("Unpaid")
                            || validUserStr.trim().equals("Unpaid")) {

                        // A 429 whose status is neither OK nor Unpaid does nothing further; the
                        // dialog is already hidden.
                        new AsyncLoadMonetizationDetails().execute();

                    }
                }
            } else {

                Util.showToastMessage(mContext, getResources().getString(R.string.no_video_available_str));

            }

        }

    }

    /**
     * Posts the registration form to registerUser and leaves the reply in the activity's own
     * fields (code, msgStr, loggedInIdStr, email and the rest), because this class declares none
     * of its own. onPostExecute reads code to choose device registration, saveLoginAndContinue or
     * a failure toast.
     */
    private class AsyncRegister extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String BASE_URL = Util.rootUrl().trim() + "registerUser".trim();
            // Clears the previous attempt's outcome so that a failed request cannot reuse an old
            // 200 or an old message.
            code = 0;
            msgStr = null;

            OutputStream outputStream = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(BASE_URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("authToken", params[0])
                        .appendQueryParameter("name", params[1])
                        .appendQueryParameter("email", params[2])
                        .appendQueryParameter("password", params[3]);
                String query = builder.build().getEncodedQuery();

                // Output is enabled before connect, so getOutputStream can still write the form
                // body afterwards.
                urlConnection.connect();
                outputStream = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                bufferedWriter.write(query);
                bufferedWriter.flush();

                // Blocks until the server replies; a status other than 200 leaves code at 0.
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder responseStr = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseStr.append(line);
                    }

                    JSONObject jsonObject = new JSONObject(responseStr.toString());

                    // A missing code makes parseInt throw; the catch below logs it and code stays
                    // 0.
                    code = Integer.parseInt(jsonObject.optString("code"));
                    loggedInIdStr = jsonObject.optString("id");
                    msgStr = jsonObject.optString("msg");
                    freeuser = jsonObject.optString("isFree");
                    email = jsonObject.optString("email");
                    loginHistory = jsonObject.optString("login_history_id");
                    // isSubscribed is read as an int with default 0 and stored as text, so a
                    // missing key becomes "0" and 1 becomes "1".
                    issubscribed = String.valueOf(jsonObject.optInt("isSubscribed", 0));
                    profileimage = jsonObject.optString("profile_image");

                    Log.i("Result", String.valueOf(jsonObject));

                } else {
                    Log.i("Result", "false");
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Each resource is released separately so that a failure closing one does not skip
                // the others.
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                if (reader != null)
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            // The task's result is carried in the activity fields, not in the return value.
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBarHandler.show();
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.hide();
            }

            if (code == 200) {

                // With device restriction on (1), the login is saved only after CheckDevice also
                // returns 200; otherwise it is saved at once.
                if (preferenceManager.getIsRestrictDevice() == 1) {
                    new AsyncRegisterDevice().execute();
                } else {
                    saveLoginAndContinue();
                }
            } else {
                // A failed registration marks the user as logged out before showing the server
                // message or a localized fallback.
                preferenceManager.setLogInStatusToPref("0");
                Util.showToastMessage(mContext, msgStr != null ? msgStr : languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection / No Data"));
            }
        }
    }
}
