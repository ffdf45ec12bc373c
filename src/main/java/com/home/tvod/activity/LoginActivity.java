/*
 * Signs a user in with email and password, then moves them on to playback, the main screen or a
 * subscription step. A login request fills the activity's result fields. When device restriction
 * is on, a CheckDevice request runs before saveLoginAndContinue stores those fields in
 * PreferenceManager and picks the next step from the payment phase, Util.favoriteclick and
 * Util.dataModel. For content playback, the chain is: isContentAuthorized, a download-speed probe,
 * then getVideoDetails, which fills Util.dataModel and the subtitle lists. Subtitle files then
 * download one after another, and pageNavigate opens the ad player or the playback screen. Steps
 * are chained by each AsyncTask's onPostExecute and share state through static Util fields and
 * this activity's fields.
 */
package com.home.tvod.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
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
import com.home.apisdk.apiController.CheckDeviceAsyncTask;
import com.home.apisdk.apiModel.CheckDeviceOutput;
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
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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

import org.apache.http.HttpEntity;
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
 * This activity is used for logging into the app. After a successful login, the user is navigated to playback,
 * the home screen or the subscription page.
 */
public class LoginActivity extends AppCompatActivity implements CheckDeviceAsyncTask.CheckDeviceListener {

    /**
     * Log tag for the speed-probe and content-authorization logs.
     */
    private static String TAG = "LoginActivity";
    /**
     * Used only by AsyncLogInDetails on its HttpURLConnection: a 10 s connect timeout and a 15 s
     * read timeout.
     */
    public static final int CONNECTION_TIMEOUT = 10000;       // All TimeOut values are in Milliseconds.
    public static final int READ_TIMEOUT = 15000;
    public static final int VIDEO_PLAY_BUTTON_CLICK_SUBSCRIPTION_REQUESTCODE = 9898;


    /**
     * Pool used by executeOnExecutor for AsyncValidateUserDetails and AsyncLoadVideoUrls.
     * ThreadPoolExecutor starts up to 60 threads, then queues up to 80 runnables, then grows to 80
     * threads, and rejects anything beyond that. The other tasks use execute() and the default
     * AsyncTask executor instead.
     */
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    AsyncValidateUserDetails asyncValidateUserDetails;  // Validate user information from server.
    AsyncLoadVideoUrls asyncLoadVideoUrls;                // Load video resolution information from the server.
    AsyncLogInDetails asyncLogInDetails;                 // Check login information to see if the user is valid or not.
    /**
     * Set by AsyncLogInDetails on each attempt and then used to open conn, so these two fields
     * only hold the latest login request.
     */
    URL url = null;
    HttpURLConnection conn;
    /**
     * Left at 0 unless a login response was parsed. onPostExecute treats only 200 as success, so
     * any failure path lands in the error branch.
     */
    int loginStatusCode;                    // Status code of the login response.
    String msgStr;                          // Holds the message string.
    /**
     * Cleared to "" at the start of each login and then set from the response "id".
     * AsyncCheckDevice sends it as the user_id header, and saveLoginAndContinue stores it in
     * preferences.
     */
    public String loggedInIdStr = "0";      // Holds the "ID" of the user into the app.
    /**
     * These login result fields are cleared per attempt, filled from the login JSON, and written
     * to preferences by saveLoginAndContinue.
     */
    String freeuser = "";
    String displayname = "";
    String email = "";
    String loginHistory = "";
    String responseStr;
    /**
     * Collects the login response body line by line. It is reset to "" at each attempt, so text
     * from earlier attempts is not carried over.
     */
    String response = "";
    JSONObject myJson = null;
    /**
     * SubTitleName, FakeSubTitlePath and SubTitleLanguage get one entry per subtitle from
     * getVideoDetails, in the same order. FakeSubTitlePath holds the remote URLs and is consumed
     * from the front by the download chain. SubTitlePath gets the local .vtt path of each
     * download.
     */
    ArrayList<String> SubTitleName = new ArrayList<>();
    ArrayList<String> SubTitlePath = new ArrayList<>();
    ArrayList<String> FakeSubTitlePath = new ArrayList<>();
    ArrayList<String> SubTitleLanguage = new ArrayList<>();
    /**
     * Refilled by AsyncLoadVideoUrls only when a non-empty videoDetails array arrives, then handed
     * to Util.dataModel. The default-resolution lookup also indexes into ResolutionFormat.
     */
    private ArrayList<String> ResolutionFormat = new ArrayList<>();
    private ArrayList<String> ResolutionUrl = new ArrayList<>();
    Button loginButton;                 // Login Button used to validate the information entered by the user and call AsyncTask(AsyncLogInDetails).
    TextView forgotPasswordTextView;     // On Clicking this TextView, the user will be navigated to the ForgotPasswordActivity.
    TextView newUserTextView;
    TextView registerUserTextView;       // On Clicking this TextView, the user will be navigated the RegisterActivity.
    ProgressBarHandler progressBarHandler;
    SharedPreferences loginPref;
    Context mContext;
    EditText emailEditText, passwordEditText;    // User Id and Password TextFields.
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    String userMessage;
    String profileimage = "";
    String issubscribed = "";
    /**
     * Set by each subtitle download to the SubTitleList folder under the app's internal files
     * directory.
     */
    File mediaStorageDir;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleLanguageHelper.onAttach before the framework
        // attaches it, so whatever context that helper returns backs this activity's resources.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThreadPoolExecutor) threadPoolExecutor).allowCoreThreadTimeOut(true);
        mContext = this;
        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        // A TV-layout flag of 1 from preferences selects the TV layout. Both layouts must hold the
        // same view ids, since the lookups below do not check for null.
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            setContentView(R.layout.activity_login_tv);
        } else {
            setContentView(R.layout.activity_login);
        }

        languagePreference = new LanguagePreference(mContext);
        progressBarHandler = new ProgressBarHandler(mContext);
        loginPref = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);

        emailEditText = findViewById(R.id.userEmailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        loginButton = findViewById(R.id.loginButton);
        forgotPasswordTextView = findViewById(R.id.forgotPasswordTextView);
        newUserTextView = findViewById(R.id.newUserTextView);
        registerUserTextView = findViewById(R.id.registerUserTextView);

        // Each label is looked up by key in the language preferences, with the English text as the
        // fallback. Keys are used exactly as the language data defines them.
        emailEditText.setHint(languagePreference.getTextofLanguage("TEXT_EMIAL", "Email"));
        passwordEditText.setHint(languagePreference.getTextofLanguage("TEXT_PASSWORD", "Password"));
        loginButton.setText(languagePreference.getTextofLanguage("LOGIN", "Login"));
        forgotPasswordTextView.setText(languagePreference.getTextofLanguage("FORGOT_PASSWORD", "Forgot Password?"));
        newUserTextView.setText(languagePreference.getTextofLanguage("NEW_HERE_TITLE", "New here ?"));
        registerUserTextView.setText(languagePreference.getTextofLanguage("REGISTER_NOW", "Register Now"));

        FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), loginButton);
        FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), registerUserTextView);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), emailEditText);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), passwordEditText);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), newUserTextView);


        // The email input type is set only when the isRtl resource is false; RTL builds keep
        // whatever input type the layout defines.
        if (!getResources().getBoolean(R.bool.isRtl))
            emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishes login after opening the forgot-password screen, so Back from there does
                // not return here.
                Intent intent = new Intent(mContext, ForgotPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });

        loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard when the button gains focus, for example by D-pad
                // navigation in the TV layout.
                if (hasFocus) {
                    removeFocusFromViews();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates and starts the login first, then hides the keyboard.
                loginButtonClicked();
                removeFocusFromViews();
            }
        });
        registerUserTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the forgot-password link, this replaces the login screen instead of
                // stacking on it.
                Intent intent = new Intent(mContext, RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * this method will remove focus effect from View
     */
    public void removeFocusFromViews() {
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus; then there is no window token to
        // hide the keyboard from, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * This method will call when login button click.
     */
    public void loginButtonClicked() {

        // Trimmed values are checked, so input made only of spaces counts as empty and triggers
        // the fill-fields toast.
        if (emailEditText.getText().toString().trim().equals("") || passwordEditText.getText().toString().trim().equals("")) {
            Util.showToastMessage(mContext, languagePreference.getTextofLanguage("ENTER_EMPTY_FIELD",
                    "Fill the empty field(s)"));
        } else {
            // The mail check receives the untrimmed text, while the task below receives the
            // trimmed email and password.
            if (Util.isValidMail(emailEditText.getText().toString())) {
                asyncLogInDetails = new AsyncLogInDetails();
                // Argument order must match AsyncLogInDetails.doInBackground: args[0] authToken,
                // args[1] email, args[2] password.
                asyncLogInDetails.execute(Util.authTokenStr.trim(), emailEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
            } else
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("OOPS_INVALID_EMAIL",
                        "Oops! Invalid email."));
        }
    }

    @Override
    public void onCheckDevicePreExecuteStarted() {

    }

    @Override
    public void onCheckDevicePostExecuteCompleted(CheckDeviceOutput checkDeviceOutput, int code, String responseStr) {

        if (code == 200) {
            saveLoginAndContinue();

        } else {

            Util.showToastMessage(mContext, responseStr);
        }
    }

    /**
     * Checks with the server whether this device may be used for the logged-in user.
     * <p/>
     * Creation : AsynchTask will make the process to perform in background.
     */

    public class AsyncCheckDevice extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 when the request or the JSON parse fails, which sends onPostExecute to the
         * restriction dialog.
         */
        int code = 0;
        String _message;
        String _statusMsg;
        String responseStr;

        @Override
        protected Void doInBackground(Void... voids) {

            // The device's ANDROID_ID and the FCM instance id are sent as the device and google_id
            // headers.
            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);


            String gcmToken = preferenceManager.getFCMInstanceID();

            Log.d("DEVICE_ID", android_id);
            // All values travel as headers on a form-encoded POST to rootUrl plus "CheckDevice";
            // the request has no body.
            String url = Util.rootUrl().trim() + "CheckDevice".trim();
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);

            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            post.addHeader("authToken", Util.authTokenStr.trim());
            post.addHeader("device", android_id);
            post.addHeader("google_id", gcmToken);
            post.addHeader("device_type", Util.DEVICE_TYPE_ANDROID);
            post.addHeader("device_info", Util.getDeviceDetails(mContext));
            post.addHeader("country", "");
            // This is the activity's loggedInIdStr, set by the login that just succeeded, because
            // this task declares no field of that name.
            post.addHeader("user_id", loggedInIdStr);
            post.addHeader("lang_code", preferenceManager.getLanguageidFromPref());

            try {
                HttpResponse response = client.execute(post);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                // Joins the response lines with the platform line separator; JSONObject parsing
                // ignores that whitespace.
                StringBuilder s = new StringBuilder("");
                String line;
                String NL = System.getProperty("line.separator");
                while ((line = rd.readLine()) != null) {
                    s.append(line).append(NL);
                }
                rd.close();
                responseStr = s.toString();
                Log.d("Response", responseStr);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // responseStr is still null when the request threw an IOException, so parsing is
            // skipped and code keeps its 0.
            if (responseStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    code = Integer.parseInt(jsonObject.optString("code"));
                    _message = jsonObject.optString("msg");
                    _statusMsg = jsonObject.optString("status");
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Hides the shared progress bar shown in onPreExecute before either outcome.
            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.hide();
            }

            // Only code 200 saves the login. Any other code leaves the user on the login screen
            // with the server's msg in a cancelable dialog.
            if (code == 200) {
                saveLoginAndContinue();
            } else {
                showAlertDialog("Device Restriction", _message, true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHandler.show();
        }
    }

    @Override
    public void onBackPressed() {

        // Util.favoriteclick is reset only when no user id is stored, so leaving without a login
        // clears that flag.
        if ((preferenceManager.getUseridFromPref() == null)
                || "".equals(preferenceManager.getUseridFromPref()))
            Util.favoriteclick = 0;

        super.onBackPressed();
    }


    /*
    This method will start SubscriptionActivity.
     */
    private void subscriptionNavigate() {
        // The login screen is finished, so Back from the subscription screen skips it.
        Intent intent = new Intent(mContext, SubscriptionActivity.class);
        startActivity(intent);
        finish();
    }


    private void pageNavigate() {
        // Picks AdPlayerActivity only when the ad network id is 1, pre-roll is 1 and Util.ylicence
        // is empty. For example, id 1, pre-roll 1 and a licence URL "x" go to PlaybackActivity.
        // Every branch passes the subtitle names and local paths as extras.
        if (Util.dataModel.getAdNetworkId() == 1) {
            if (Util.dataModel.getPreRoll() == 1 && Util.ylicence.trim().length() == 0) {
                Intent intent = new Intent(mContext, AdPlayerActivity.class);
                intent.putExtra("SubTitleName", SubTitleName);
                intent.putExtra("SubTitlePath", SubTitlePath);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(mContext, PlaybackActivity.class);
                // Marks playback as not coming from an ad before PlaybackActivity starts; the
                // ad-player branch leaves this flag untouched.
                Util.adDirectedFrom = Util.AD_DIRECTED_FROM.NONE;
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("SubTitleName", SubTitleName);
                intent.putExtra("SubTitlePath", SubTitlePath);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(mContext, PlaybackActivity.class);
            Util.adDirectedFrom = Util.AD_DIRECTED_FROM.NONE;

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("SubTitleName", SubTitleName);
            intent.putExtra("SubTitlePath", SubTitlePath);
            startActivity(intent);
            finish();
        }


    }

    /**
     * Starts one download task for one subtitle URL. DownloadFileFromURL.onPostExecute starts the
     * next one, so downloads run one after another.
     */
    public void Download_SubTitle(String SubTitle) {
        new DownloadFileFromURL().execute(SubTitle);
    }

    /**
     * Downloads one subtitle into internal storage. onPostExecute then moves on to the next queued
     * URL or to pageNavigate.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected String doInBackground(String... file_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            String path = null;
            try {

                File dir = getFilesDir();
                mediaStorageDir = new File(dir + "/SubTitleList/", "");

                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    // A failed mkdirs is only logged; the FileOutputStream below then fails and
                    // ends up in the catch.
                    if (!mediaStorageDir.mkdirs()) {
                        Log.d("App", "failed to create directory");
                    }
                }
                // Names the file by the current milliseconds with a .vtt extension. The path is
                // added to SubTitlePath before the download starts, so it stays in the list even
                // when a failure deletes the file below.
                path = mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".vtt";
                SubTitlePath.add(path);
                URL url = new URL(file_url[0]);
                // The first connection is used only to read the content length; url.openStream
                // opens a second connection that carries the data.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, in which case the
                // percentages below come out negative.
                int lenghtOfFile = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(path);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of the length read so far; 2048 of 4096 bytes gives "50".
                    // Progress goes to onProgressUpdate, which does nothing.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.toString());
                // Deletes the partly written file when any exception stops the copy.
                if (path != null) new File(path).delete();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                // Closes the streams on every path; on success they were already closed above, and
                // closing them again has no effect.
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
            // Removes the URL just handled, whether the download worked or not. For three subtitle
            // URLs this runs three downloads in turn and then navigates. The list is non-empty
            // here, because the chain is started only when it has entries.
            FakeSubTitlePath.remove(0);
            if (FakeSubTitlePath.size() > 0) {
                Download_SubTitle(FakeSubTitlePath.get(0).trim());
            } else {
                // Hides the progress bar AsyncLoadVideoUrls created for the downloads, before
                // leaving for the player.
                if (progressBarHandler != null && progressBarHandler.isShowing()) {
                    progressBarHandler.hide();
                }
                pageNavigate();
            }
        }
    }

    /*
    Saves the logged-in user's details and continues to content validation, the home screen or a subscription notice.
     */
    public void saveLoginAndContinue() {
        // Marks the user logged in and stores the fields parsed from the login response. The
        // password is taken trimmed from the field on screen.
        preferenceManager.setLogInStatusToPref("1");
        preferenceManager.setUserIdToPref(loggedInIdStr);
        preferenceManager.setEmailIdToPref(email);
        preferenceManager.setPwdToPref(passwordEditText.getText().toString().trim());
        preferenceManager.setDispNameToPref(displayname);
        preferenceManager.setLoginProfImgoPref(profileimage);
        preferenceManager.setIsSubscribedToPref(issubscribed);
        preferenceManager.setLoginHistIdPref(loginHistory);
        preferenceManager.setFreeuser(freeuser);

        // Payment phase 2 has three outcomes. Util.favoriteclick 1 goes back to the previous
        // screen. A null Util.dataModel opens the main screen. Otherwise the selected content is
        // checked on the pool.
        if (preferenceManager.getpaymentintegrationPhaseFromPref() == 2) {
            if (Util.favoriteclick == 1) {
                onBackPressed();
            } else if (Util.dataModel == null) {
                // Not reached from a play attempt (the logout route): on to the main screen.
                startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                finish();
            } else {
                asyncValidateUserDetails = new AsyncValidateUserDetails();
                asyncValidateUserDetails.executeOnExecutor(threadPoolExecutor);
            }

        } else {
            // issubscribed was stored as the string form of an int, so only a value of 1 opens the
            // main screen. In that case the login screen is not finished and stays in the back
            // stack; any other value only shows the activation message.
            if ("1".equals(preferenceManager.getIsSubscribedFromPref())) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

            } else {
                Util.showToastMessage(mContext, getResources().getString(R.string.activate_subscription_to_watch_video) + getResources().getString(R.string.studio_site));
            }


        }
    }

    /**
     * This method shows an Alert Dialog with a single Ok button.
     *
     * @param title     Title of AlertDialog
     * @param msgStr    Showing message to prompt the user.
     * @param isCancelable Whether the dialog can be cancelled.
     */
    public void showAlertDialog(final String title, final String msgStr, final boolean isCancelable) {
        // Builds the dialog on this activity; the title and message come from the caller, and the
        // button label is fixed as "Ok".
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(msgStr);
        alert.setCancelable(isCancelable);

        // The Ok button only closes the dialog.
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isCancelable) {
                    dialog.cancel();
                } else {
                    dialog.cancel();
                }
            }
        });

        // Creation of AlertDialog.
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void checkNetworkSpeed(String share_link) {

        // Shows the shared progress bar only if it is not already showing.
        if (progressBarHandler != null && !progressBarHandler.isShowing()) {
            progressBarHandler.show();
        }

        // Single-element arrays let the anonymous callback write these values, since Java lambdas
        // and inner classes can only capture effectively final locals.
        final long[] endtime = new long[1];
        final long[] filesize = new long[1];
        OkHttpClient client = new OkHttpClient();
        Request request = null;
        // An empty share link probes Util.downloadFileUrl; any other value is fetched directly.
        if (share_link.equals("")) {
            request = new Request.Builder()
                    .url(Util.downloadFileUrl)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(share_link)
                    .build();
        }

        // The start time is taken just before enqueueing, so the measured time includes connecting
        // as well as transfer.
        final long startTime = System.currentTimeMillis();
        // OkHttp runs these callbacks on its own background thread, which is why getVideoDetails
        // switches to the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {

                e.printStackTrace();
                // A failed probe records the speed as "0" and still continues to load the video
                // details.
                Util.internet_speed = "0";
                getVideoDetails();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // A non-2xx reply is closed and routed through onFailure, giving a speed of "0".
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                Headers responseHeaders = response.headers();
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    Log.d(TAG, responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }

                // The body is read fully into memory only to count its bytes.
                InputStream input = response.body().byteStream();

                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    int nRead;
                    byte[] data = new byte[1024];

                    while ((nRead = input.read(data)) != -1) {
                        buffer.write(data, 0, nRead);
                    }

                    buffer.toByteArray();
                    filesize[0] = buffer.size();
                } finally {
                    input.close();
                }

                endtime[0] = System.currentTimeMillis();

                //calculate the downloading time and find out the speed
                double timeTakenMills = Math.floor(endtime[0] - startTime);
                double timeTakenSecs = timeTakenMills / 1000;
                // Only logged; 2000 ms gives round(1024 / 2.0) = 512.
                int kilobytePerSec = (int) Math.round(1024 / timeTakenSecs);
                // Bytes per millisecond is used as KB/s, then multiplied by 8 for kbit/s and
                // divided by 1024 for Mbit/s, rounded to two places. For example, 1048576 bytes in
                // 2000 ms gives 524.288, then 4194.304, then 4.096, and Util.internet_speed
                // becomes "4.1".
                double speedKBps = filesize[0] / timeTakenMills;
                double speedkbps = speedKBps * 8;
                double speedMbps = speedkbps / 1024;
                double roundMbps = Math.round(speedMbps * 100.0) / 100.0;
                Util.internet_speed = String.valueOf(roundMbps);

                Log.d(TAG, "Time taken in secs: " + timeTakenSecs);
                Log.d(TAG, "kilobyte per sec: " + kilobytePerSec);
                Log.d(TAG, "Download Speed in KBPS: " + speedKBps);
                Log.d(TAG, "Download Speed in kbPS: " + speedkbps);
                Log.d(TAG, "Download Speed in MBPS: " + (speedKBps / 1024));
                Log.d(TAG, "Download Speed in mbPS: " + speedMbps);
                Log.d(TAG, "File size: " + filesize[0]);
                // Continues to the video-detail request on both success and failure.
                getVideoDetails();

            }

        });

    }


    public void getVideoDetails() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Dismisses the shared bar and sets it to null. AsyncLoadVideoUrls creates a fresh
                // one if subtitles must be downloaded.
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
     * Checks with the server whether the logged-in user may play the selected content.
     * <p/>
     * Creation : AsyncTask will perform the transaction in background.
     */
    private class AsyncValidateUserDetails extends AsyncTask<Void, Void, Void> {

        /**
         * These fields hide the activity's fields of the same names, so the response and user id
         * used here belong to this task alone.
         */
        ProgressBarHandler pDialog;
        String responseStr;
        String validUserStr;
        String userMessage;
        String loggedInIdStr;
        int status = 0;

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reads the id saveLoginAndContinue has just stored. If preferenceManager were null,
            // the trim below would throw into the outer catch and give status 0.
            if (preferenceManager != null) {
                loggedInIdStr = preferenceManager.getUseridFromPref();
            }

            String url = Util.rootUrl().trim() + "isContentAuthorized".trim();


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("user_id", loggedInIdStr.trim());
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                // The movie, season and episode ids come from Util.dataModel. purchase_type is
                // fixed to "episode" and lang_code to "en", while country comes from preferences.
                httpPost.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("purchase_type", "episode");
                httpPost.addHeader("season_id", Util.dataModel.getSeason_id());
                httpPost.addHeader("episode_id", Util.dataModel.getEpisode_id());
                httpPost.addHeader("lang_code", "en");
                httpPost.addHeader("country", preferenceManager.getCountryCodeFromPref());


                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    StringBuilder stringBuilder = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(response.getEntity().getContent()), 65728);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStr = stringBuilder.toString();
                } catch (ConnectTimeoutException e) {
                    status = 0;
                    Log.d(TAG, "Timeout Exception =>\n" + e.toString());
                } catch (IOException e) {
                    status = 0;
                    Log.d(TAG, "IO Exception =>\n" + e.toString());
                }

                // Obtaining the status code from the server response.
                if (responseStr != null) {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // Any parse problem, including a missing code, falls to the catch below with
                    // status 0, which ends in the "no video" toast.
                    status = Integer.parseInt(jsonObject.optString("code"));
                    validUserStr = jsonObject.optString("status");
                    userMessage = jsonObject.optString("msg");
                }

            } catch (Exception je) {
                status = 0;
                Log.d(TAG, "JSON Exception =>\n" + je.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }
            // Codes 425, 426, 430 and 428 load monetization details. Codes 427, 431 and 411 show
            // the server message. Code 429 depends on the status text. Anything else, including 0,
            // shows the no-video message.
            switch (status) {
                case 425:
                case 426:
                case 430:
                case 428:
                    new AsyncLoadMonetizationDetails().execute();
                    break;
                case 427:
                case 431:
                case 411:
                    Util.showToastMessage(mContext, userMessage);
                    break;
                case 429:
                    if (validUserStr != null) {
                        // The case-insensitive comparison already accepts any casing of "OK". That
                        // text leads to the speed probe when a network is present. "Unpaid" loads
                        // monetization, and any other text does nothing.
                        if (validUserStr.trim().equalsIgnoreCase("OK") || validUserStr.trim().matches("OK") || validUserStr.trim().equals("OK")) {
                            if (Util.checkNetwork(mContext)) {
                                checkNetworkSpeed("");
                            } else {
                                Util.showToastMessage(mContext, getResources().getString(R.string.no_internet_connection_str));
                            }
                        } else if (validUserStr.trim().equalsIgnoreCase("Unpaid") || validUserStr.trim().matches("Unpaid") || validUserStr.trim().equals("Unpaid")) {

                            new AsyncLoadMonetizationDetails().execute();
                        }
                    } else {
                        status = 0;
                    }
                    break;
                default:
                    Util.showToastMessage(mContext, getResources().getString(R.string.no_video_available_str));
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // Each task shows its own progress bar, separate from the activity's shared one.
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }

    }


    /**
     * Retrieval of Video Urls, subtitles and ad details from the server is done using this AsyncTask.
     */
    private class AsyncLoadVideoUrls extends AsyncTask<Void, Void, Void> {

        /**
         * The fields below hide the activity's fields of the same names; statusCode stays 0 if no
         * response is parsed.
         */
        ProgressBarHandler pDialog;
        String responseStr;
        String msg;
        String loggedInIdStr;
        int statusCode;

        @Override
        protected Void doInBackground(Void... arg0) {
            if (preferenceManager != null) {
                loggedInIdStr = preferenceManager.getUseridFromPref();
            }

            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Form-encoded POST to getVideoDetails, with the content and stream ids from
                // Util.dataModel and the user id from preferences, all sent as headers.
                HttpPost httpPost = new HttpPost(Util.rootUrl().trim() + "getVideoDetails".trim());

                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("content_uniq_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("stream_uniq_id", Util.dataModel.getStreamUniqueId().trim());
                httpPost.addHeader("user_id", preferenceManager.getUseridFromPref().trim());
                HttpResponse httpResponse = null;
                try {
                    httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    responseStr = EntityUtils.toString(httpEntity);
                } catch (IOException e) {

                }
                JSONObject json_data = null;
                JSONArray SubTitle = null;
                JSONArray VideoDetails = null;

                // Obtaining the status code from the server response.
                if (responseStr != null) {
                    json_data = new JSONObject(responseStr);

                    SubTitle = json_data.optJSONArray("subTitle");
                    VideoDetails = json_data.optJSONArray("videoDetails");
                    statusCode = Integer.parseInt(json_data.optString("code"));
                    // getString throws when "msg" is missing. The catch at the end then skips all
                    // of the filling below, although statusCode is already set.
                    msg = json_data.getString("msg");

                }
                // Util.dataModel is updated only on code 200; other codes leave its earlier values
                // in place.
                if (statusCode == 200) {


                    Util.dataModel.setVideoUrl(json_data.optString("videoUrl", Util.emptyString));
                    Util.dataModel.setThirdPartyUrl(json_data.optString("thirdparty_url", Util.emptyString));
                    // A JSON null licence becomes the empty string. That lets pageNavigate treat
                    // the licence as absent and allow the ad player.
                    Util.ylicence = json_data.isNull("licenseUrl") ? Util.emptyString : json_data.optString("licenseUrl", Util.emptyString);


                    // An empty or literal "null" played_length restarts at 0. Other values go
                    // through Util.parseWholeSeconds. A missing key throws and aborts the rest of
                    // the parsing.
                    if (json_data.getString("played_length").trim().isEmpty() || json_data.getString("played_length").trim().equals("null") || json_data.getString("played_length").trim().matches("")) {
                        Util.dataModel.setPlayPos(0);
                    } else {
                        Util.dataModel.setPlayPos(Util.parseWholeSeconds(json_data.optString("played_length", "0")));
                    }


                    // Streaming counts as allowed only when streaming_restriction is 1. Both keys
                    // default to 0 when absent.
                    Util.dataModel.setStreamingAllowed(json_data.optInt("streaming_restriction",
                            0) == 1);
                    Util.dataModel.setStreamingDevices(json_data.optInt("no_streaming_device",
                            0));

                    Log.d("StreamingDetails", Util.dataModel.getStreamingDevices() + "");
                    Log.d("StreamingDetails", Util.dataModel.isStreamingAllowed() + "");
                    Log.d("Streaming Restriction", "" + preferenceManager.getIsRestrictStreaming());

                    // Sets the caption-button flag when any subtitle exists, and appends name, URL
                    // and code to three lists that stay index-aligned.
                    if (SubTitle != null) {
                        if (SubTitle.length() > 0) {
                            Util.ccbuttoncheck = 1;
                            for (int i = 0; i < SubTitle.length(); i++) {
                                SubTitleName.add(SubTitle.getJSONObject(i).optString("language").trim());
                                FakeSubTitlePath.add(SubTitle.getJSONObject(i).optString("url").trim());
                                SubTitleLanguage.add(SubTitle.getJSONObject(i).optString("code").trim());
                            }
                        }
                    }
                    // Loops over every ad-network entry, so a later entry's channel_id or
                    // ad_network_id overwrites an earlier one.
                    if (json_data.has("adsDetails")) {
                        JSONObject adNetwork = json_data.getJSONObject("adsDetails");
                        if (adNetwork.has("adNetwork")) {
                            JSONArray adNetworkDetails = adNetwork.optJSONArray("adNetwork");
                            if (adNetworkDetails != null) {
                                if (adNetworkDetails.length() > 0) {
                                    for (int i = 0; i < adNetworkDetails.length(); i++) {
                                        if (adNetworkDetails.getJSONObject(i).has("channel_id")) {
                                            Util.dataModel.setChannel_id(adNetworkDetails.getJSONObject(i).optString("channel_id").trim());
                                        }
                                        if (adNetworkDetails.getJSONObject(i).has("ad_network_id")) {
                                            try {
                                                Util.dataModel.setAdNetworkId(adNetworkDetails.getJSONObject(i).optInt("ad_network_id"));
                                            } catch (Exception e) {
                                                Util.dataModel.setAdNetworkId(0);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        if (adNetwork.has("adsTime")) {
                            JSONObject adsTime = adNetwork.getJSONObject("adsTime");
                            // Each roll flag is parsed from a string; a missing key gives "" and a
                            // NumberFormatException, which sets the flag to 0.
                            try {
                                Util.dataModel.setMidRoll(Integer.parseInt(adsTime.optString("mid")));
                            } catch (Exception e) {

                                Util.dataModel.setMidRoll(0);
                            }
                            try {
                                Util.dataModel.setPreRoll(Integer.parseInt(adsTime.optString("start")));
                            } catch (Exception e) {

                                Util.dataModel.setPreRoll(0);
                            }
                            try {
                                Util.dataModel.setPostRoll(Integer.parseInt(adsTime.optString("end")));
                            } catch (Exception e) {

                                Util.dataModel.setPostRoll(0);
                            }
                            // Mid-roll positions are parsed from midroll_values only when mid is
                            // 1; otherwise the ad details and position list are reset to empty.
                            if (Util.dataModel.getMidRoll() == 1) {
                                Util.dataModel.setAdDetails(adsTime.optString("midroll_values"));
                                String midroll_values = adsTime.optString("midroll_values");
                                Util.dataModel.setMidRollPositions(Util.processMidRollData(midroll_values));
                                Log.d("MID ROLL", Util.processMidRollData(midroll_values).toString());
                            } else {
                                Util.dataModel.setAdDetails("");
                                Util.dataModel.setMidRollPositions(new ArrayList<>());
                            }
                        }

                    }

                    if (VideoDetails != null) {
                        if (VideoDetails.length() > 0) {
                            ResolutionFormat.clear();
                            ResolutionUrl.clear();
                            for (int i = 0; i < VideoDetails.length(); i++) {
                                // "BEST" is kept as is and other values get a "p" suffix, so "720"
                                // becomes "720p". The URLs are added in the same order.
                                if (VideoDetails.getJSONObject(i).optString("resolution").trim().equals("BEST")) {
                                    ResolutionFormat.add(VideoDetails.getJSONObject(i).optString("resolution").trim());
                                } else {
                                    ResolutionFormat.add(VideoDetails.getJSONObject(i).optString("resolution").trim() + "p");
                                }
                                ResolutionUrl.add(VideoDetails.getJSONObject(i).optString("url").trim());
                            }
                            Util.dataModel.setResolutionFormat(ResolutionFormat);
                            Util.dataModel.setResolutionUrl(ResolutionUrl);
                        }
                    }
                    if (json_data.has("videoResolution")) {
                        if (json_data.getString("videoResolution") != null && !json_data.getString("videoResolution").trim().equals("")) {
                            // Applies the same suffix rule and looks the name up in
                            // ResolutionFormat. With formats ["BEST","720p","480p"], "480" becomes
                            // "480p" at index 2; a name not in the list gives -1.
                            String defaultResolution = json_data.getString("videoResolution").trim();
                            if (!defaultResolution.equals("BEST")) {
                                defaultResolution = defaultResolution + "p";
                            }
                            Util.dataModel.defaultResolutionName = defaultResolution;
                            Util.dataModel.defaultResolutionPosn = ResolutionFormat.indexOf(defaultResolution);
                            Util.selected_resolution = ResolutionFormat.indexOf(defaultResolution);
                        }
                    }

                }
            } catch (Exception je) {
                je.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If hiding the bar throws IllegalArgumentException, the video URL is set to the
            // no-data text, which the check below treats as having no URL.
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.hide();
                    pDialog = null;
                }
            } catch (IllegalArgumentException ignored) {
                Util.dataModel.setVideoUrl(getResources().getString(R.string.no_data_str));
            }
            // Code 436, or streaming restriction turned on in preferences for content that does
            // not allow it, shows Util.showFinishActivityDialog with the server message and starts
            // nothing.
            if (statusCode == 436 || (preferenceManager.getIsRestrictStreaming() == 1 && !Util.dataModel.isStreamingAllowed())) {
                Util.showFinishActivityDialog(LoginActivity.this, getResources().getString(R.string.unable_to_play), msg, "Ok", false);
            } else {
                // Without a direct video URL, a third-party URL is tried. If there is none, the
                // user sees the server message or the localized no-data text, and login is
                // finished.
                if (Util.dataModel.getVideoUrl() == null || Util.dataModel.getVideoUrl().matches("") || Util.dataModel.getVideoUrl().matches(getResources().getString(R.string.no_data_str))) {
                    if (!Util.dataModel.getThirdPartyUrl().matches("")) {
                        String url = Util.dataModel.getThirdPartyUrl();
                        String[] parts = url.split("/");
                        // The last path segment, for example "abc" from ".../embed/abc", is only
                        // logged.
                        String videoId = parts[parts.length - 1];
                        Log.d("Embedded URL ID", videoId);
                        boolean isInstalled = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(mContext).equals(YouTubeInitializationResult.SUCCESS);
                        if ((url.contains("://www.youtube") || url.contains("://www.youtu.be")) && !url.contains("live_stream?channel") && isInstalled) {
                            Intent intentone = new Intent(mContext, YoutubePlayer.class);
                            intentone.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intentone);
                            finish();
                        } else {
                            Intent intentone = new Intent(mContext, ThirdPartyTrailerPlayer.class);
                            intentone.putExtra("videoUrl", url);
                            startActivity(intentone);
                            finish();
                        }
                    } else {
                        Util.showToastMessage(mContext, msg != null ? msg : languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection / No Data"));
                        finish();
                    }
                } else {
                    // When subtitles are queued, old subtitle files are removed and a new shared
                    // progress bar replaces the one nulled in getVideoDetails. The download chain
                    // then starts with the first URL and ends in pageNavigate.
                    if (FakeSubTitlePath.size() > 0) {
                        Util.deleteAllSubtitles(mContext);
                        progressBarHandler = new ProgressBarHandler(mContext);
                        progressBarHandler.show();
                        Download_SubTitle(FakeSubTitlePath.get(0).trim());
                    } else {
                        pageNavigate();

                    }

                }
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }
    }

    /**
     * Fetches the purchase options for the selected content and decides between a subscribe
     * message and the subscription screen.
     */
    private class AsyncLoadMonetizationDetails extends AsyncTask<String, Void, Void> {

        private ProgressBarHandler pDialog;

        private String responseStr;
        int status;
        String msg;
        int subscription_bundles = 0;
        int isPPV = 0;
        int voucher = 0;

        @Override
        protected Void doInBackground(String... arg0) {


            String url = Util.rootUrl().trim() + "GetMonetizationDetails".trim();

            JSONObject jsonObject = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);


                httpPost.addHeader("authToken", Util.authTokenStr.trim());
                httpPost.addHeader("movie_id", Util.dataModel.getMovieUniqueId().trim());
                httpPost.addHeader("stream_id", Util.dataModel.getStreamUniqueId().trim());
                httpPost.addHeader("user_id", preferenceManager.getUseridFromPref());
                // purchase_type is fixed to "show" and lang_code to "en". The movie and stream ids
                // come from Util.dataModel, and the user id from preferences.
                httpPost.addHeader("purchase_type", "show");
                httpPost.addHeader("lang_code", "en");


                HttpResponse httpResponse = null;
                try {
                    httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    responseStr = EntityUtils.toString(httpEntity);
                    Log.v("MonetizationDetails", responseStr.toString());
                } catch (ConnectTimeoutException e) {
                    // A network failure leaves responseStr null and status 0, which onPostExecute
                    // reports as "Error in fetching data".
                    responseStr = null;
                } catch (IOException e) {
                    responseStr = null;
                }
                if (responseStr != null) {
                    jsonObject = new JSONObject(responseStr);
                    status = Integer.parseInt(jsonObject.optString("code"));
                    msg = jsonObject.optString("msg");
                }

                if (status == 200) {
                    // getJSONObject throws when monetization_plans is missing. The catch below
                    // then sets responseStr to null, which leads to the same error toast.
                    JSONObject jsonObj = jsonObject.getJSONObject("monetization_plans");
                    // An empty or literal "null" flag counts as 0. Other text is parsed as an int,
                    // and non-numeric text throws into the catch, which also clears responseStr.
                    if (jsonObj.optString("ppv").trim().isEmpty() || jsonObj.optString("ppv").trim().equals("null") || jsonObj.optString("ppv").trim().matches("")) {
                        isPPV = 0;
                    } else {
                        isPPV = Integer.parseInt(jsonObj.optString("ppv", "0"));
                    }

                    if (jsonObj.optString("voucher").trim().isEmpty() || jsonObj.optString("voucher").trim().equals("null") || jsonObj.optString("voucher").trim().matches("")) {
                        voucher = 0;
                    } else {
                        voucher = Integer.parseInt(jsonObj.optString("voucher", "0"));
                    }
                    if (jsonObj.optString("voucher").trim().isEmpty() || jsonObj.optString("voucher").trim().equals("null") || jsonObj.optString("voucher").trim().matches("")) {
                        voucher = 0;
                    } else {
                        voucher = Integer.parseInt(jsonObj.optString("voucher", "0"));
                    }

                    if (jsonObj.optString("subscription_bundles").trim().isEmpty() || jsonObj.optString("subscription_bundles").trim().equals("null") || jsonObj.optString("subscription_bundles").trim().matches("")) {
                        subscription_bundles = 0;
                    } else {
                        subscription_bundles = Integer.parseInt(jsonObj.optString("subscription_bundles", "0"));
                    }


                }


            } catch (Exception e) {
                Log.v("MonetizationError", "exception " + e.toString());
                responseStr = null;

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }
            if (responseStr == null) {
                Util.showToastMessage(mContext, "Error in fetching data");
            } else {
                if (status == 200) {

                    // A ppv or voucher flag of 1 closes login and shows the subscribe message.
                    // Otherwise the subscription screen opens.
                    if (isPPV == 1 || voucher == 1) {
                        finish();
                        Util.showToastMessage(mContext, getResources().getString(R.string.subscribe_message));
                    } else {
                        subscriptionNavigate();
                    }
                } else {
                    // A reply with a code other than 200 shows the server's msg text.
                    Util.showToastMessage(mContext, msg);
                }
            }
        }


        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();
        }
    }

    /**
     * This class logs in with the user Id and Password entered by the user using HttpURLConnection.
     * <p/>
     * Creation : AsyncTask will be used for Asynchronous Transaction and the UI updation while transaction is in background.
     */
    private class AsyncLogInDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Uses the activity's shared progress bar, which onPostExecute hides.
            progressBarHandler.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Clears every result field before the request, so a failed attempt never reuses
            // values from an earlier one.
            response = "";
            loginStatusCode = 0;
            loggedInIdStr = "";
            msgStr = "";
            freeuser = "";
            email = "";
            loginHistory = "";
            issubscribed = "";
            profileimage = "";

            String loginUrl = Util.rootUrl().trim() + "login".trim();
            try {
                url = new URL(loginUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Both early "exception" returns leave loginStatusCode at 0; onPostExecute ignores
                // the returned string and reports a failure.
                return "exception";
            }
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");

                // Set acceptance parameters of HttpURLConnection.
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build the encoded query with the login parameters.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("authToken", args[0])
                        .appendQueryParameter("email", args[1])
                        .appendQueryParameter("password", args[2]);
                String query = builder.build().getEncodedQuery();

                // Write the query to the request body.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // The body is written before connect is called; reading the response code below is
                // what completes the exchange.
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {
                // Only HTTP 200 is read; any other status leaves response empty and
                // loginStatusCode 0.
                int response_code = conn.getResponseCode();

                // Check if successful connection made.
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Reads the response from the server through InputStream.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String result;
                    while ((result = reader.readLine()) != null) {
                        response += result;
                    }
                    myJson = new JSONObject(response);
                    // The login outcome comes from the JSON "code", not the HTTP status. A missing
                    // code throws NumberFormatException into the generic catch, leaving 0.
                    loginStatusCode = Integer.parseInt(myJson.optString("code"));
                    loggedInIdStr = myJson.optString("id");
                    msgStr = myJson.optString("msg");
                    freeuser = myJson.optString("isFree");
                    email = myJson.optString("email");
                    loginHistory = myJson.optString("login_history_id");
                    // isSubscribed is read as an int with 0 as the default and stored as text, so
                    // later checks compare against "1".
                    issubscribed = String.valueOf(myJson.optInt("isSubscribed", 0));
                    profileimage = myJson.optString("profile_image");

                } else {
                    response = "";
                }
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // Disconnects on every path after the response is read or fails.
                conn.disconnect();
            }
            return response;
        }

        /*
        Method used to specify the tasks that has to be performed after the background-transaction is finished.
         */
        @Override
        protected void onPostExecute(String result) {
            if (progressBarHandler != null && progressBarHandler.isShowing()) {
                progressBarHandler.hide();
            }

            // On success, a device-restriction preference of 1 runs AsyncCheckDevice before
            // anything is saved; otherwise the login is saved at once.
            if (loginStatusCode == 200) {
                if (preferenceManager.getIsRestrictDevice() == 1) {
                    new AsyncCheckDevice().execute();
                } else {
                    saveLoginAndContinue();
                }
            } else {
                // On failure, the login flag is set to "0". When the server sent no message, the
                // localized no-data text is shown instead.
                preferenceManager.setLogInStatusToPref("0");
                Util.showToastMessage(mContext, msgStr.isEmpty() ? languagePreference.getTextofLanguage("NO_INTERNET_NO_DATA", "No Internet Connection / No Data") : msgStr);
            }
        }
    }
}
