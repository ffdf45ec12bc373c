/*
 * Runs the TV home screen: a toolbar row of text tabs sits above a container holding a Home
 * fragment, and each tab opens another screen without animation. Tab labels and tab visibility are
 * refreshed from language and feature settings on every resume. Key handling shares two static
 * flags with Home, stopDPad and viewHasFocus, to limit where D-pad moves can take focus between
 * the toolbar and the fragment. When started with the logout extra, a background task posts to the
 * logout endpoint and, on code 200, opens the login screen in a fresh task.
 */
package com.home.tvod.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    TextView favorite,watchhistory, search,accounts,mylibrary,category,home, title, noDataTextView;
    View vertical_line1,vertical_line2,vertical_line3,vertical_line4,vertical_line5;
    HorizontalGridView chGrid;
    private Toolbar mToolbar;
    int corePoolSize = 60;
    int maximumPoolSize = 80;
    int keepAliveTime = 10;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
    /**
     * The pool keeps 60 core threads and a queue bounded at maximumPoolSize (80). Extra threads,
     * up to 80 in total, are only created once the queue is full. A task arriving with 80 threads
     * busy and 80 queued is rejected by execute.
     */
    Executor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    Context mContext;
    /**
     * Set only by displayView. It stays null when onCreate finds no network, because displayView
     * is not called then.
     */
    Home fragment = null;
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    public static int vertical;
    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so wrapping the context here through
        // LocaleLanguageHelper.onAttach happens ahead of any resource lookup in this activity.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext= MainActivity.this;
        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        languagePreference = new LanguagePreference(mContext);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        home = findViewById(R.id.home);
        category = findViewById(R.id.category);
        watchhistory=findViewById(R.id.watchhistory);
        favorite = findViewById(R.id.favorite);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        search = findViewById(R.id.search);
        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);
        // Network is checked once, at creation. Without it no fragment is placed and only a toast
        // is shown.
        boolean isInternetAvailable=Util.checkNetwork(mContext);
            int layoutId = preferenceManager.getTvlayoutFromPref();
            // A stored layout id of 0 sets every toolbar tab label to 21 sp, since setTextSize
            // with one argument uses sp units. Any other id keeps the sizes from the layout.
            if (layoutId == 0) {
                home.setTextSize(21);
                category.setTextSize(21);
                favorite.setTextSize(21);
                mylibrary.setTextSize(21);
                watchhistory.setTextSize(21);
                accounts.setTextSize(21);
                search.setTextSize(21);
            }
        FontUtls.loadFont(mContext,getResources().getString(R.string.regular_fonts),home);
        FontUtls.loadFont(mContext,getResources().getString(R.string.regular_fonts),search);
        FontUtls.loadFont(mContext,getResources().getString(R.string.regular_fonts),mylibrary);
        FontUtls.loadFont(mContext,getResources().getString(R.string.regular_fonts),category);
        FontUtls.loadFont(mContext,getResources().getString(R.string.regular_fonts),favorite);
        FontUtls.loadFont(mContext,getResources().getString(R.string.regular_fonts),accounts);
        FontUtls.loadFont(mContext,getResources().getString(R.string.regular_fonts),watchhistory);
        if(isInternetAvailable){
            displayView(0);
        }else {
            Util.showToastMessage(mContext,"No network available");
        }
        search.setOnClickListener(view -> navigateToActivity(SearchActivity.class));
        category.setOnClickListener(view -> navigateToActivity(CategoryListingNewUx.class));
        favorite.setOnClickListener(view -> {
            // Favourites open only when the stored feature flag equals 1. Any other value, 0 for
            // example, shows the localized not-enabled message instead.
            int value = preferenceManager.getfavoriteFeatureFromPref();
            if (value == 1)
            {
                navigateToActivity(FavoriteListing.class);
            }
            else
            {
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED", "Add to favourite is not enable"));
            }
        });
        watchhistory.setOnClickListener(view -> navigateToActivity(WatchhistoryListing.class));
        mylibrary.setOnClickListener(view -> navigateToActivity(MylibraryListing.class));
        accounts.setOnClickListener(view -> navigateToActivity(ProfileSettingsActivity.class));
        // The profile screen's Log Out starts this screen with "logout".
        if (getIntent().getBooleanExtra("logout", false)) {
            new AsyncLogoutDetails().execute();
        }

    }

    /**
     * Starts the given screen with its transition animation suppressed. No finish call or clearing
     * flag is used, so this screen stays below it and Back returns here.
     */
    private void navigateToActivity(Class<?> cls)
    {
        Intent intent = new Intent(mContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Builds a confirm dialog with the given message. Because it is not cancelable, back presses
     * and outside touches do not close it; only its two buttons do. Ok dismisses it and finishes
     * this activity together with the ones below it in the task through finishAffinity, while
     * Cancel only dismisses.
     */
    private void dialog_popup(String message, String confirmation)
    {
        // custom dialog
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.logoutpopup);
        dialog.setCancelable(false);
        // A transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button yesButton = dialog.findViewById(R.id.yesButton);
        TextView logout_tv = dialog.findViewById(R.id.logout_tv);
        logout_tv.setText(message);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        yesButton.setText(languagePreference.getTextofLanguage("BUTTON_OK", "Ok"));
        cancelButton.setText(languagePreference.getTextofLanguage("CANCEL_BUTTON", "Cancel"));
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only position 0 creates a fragment. For any other position the field keeps its previous
     * value, and if that is null nothing is committed.
     */
    private void displayView(int position)
    {
        if(position==0)
        {
            fragment = new Home();
        }
        if (fragment != null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_fragment_container, fragment);
            // Hides the soft keyboard from whichever view holds focus before the fragment swap is
            // committed.
            View view = this.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed()
    {
        dialog_popup(languagePreference.getTextofLanguage("APP_EXIT_MESSAGE", "Are you sure you want to Exit App ?"), languagePreference.getTextofLanguage("EXIT_APP", "Exit App"));
    }

    @Override
    protected void onResume()
    {
        mylibrary.setVisibility(Util.setMyLibraryVisibility(mContext));
        vertical_line5.setVisibility(Util.setMyLibraryVisibility(mContext));
        favorite.setVisibility(Util.setFavoriteVisibility(mContext));
        vertical_line3.setVisibility(Util.setFavoriteVisibility(mContext));
        watchhistory.setVisibility(Util.setWatchHistoryVisibility(mContext));
        vertical_line4.setVisibility(Util.setWatchHistoryVisibility(mContext));
        accounts.setVisibility(Util.setProfileVisibility(mContext));
        vertical_line2.setVisibility(Util.setProfileVisibility(mContext));
        updateView();
        super.onResume();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            boolean isRTL = this.getResources().getBoolean(R.bool.isRtl);
            // While Home reports that the D-pad is stopped and one of its views has focus, the
            // forward horizontal arrow (right in LTR, left in RTL) is swallowed. Up always clears
            // the lock and passes on. Down clears it only when Home's last child view is not
            // focused; otherwise it still passes on, but the lock stays set.
            if (Home.stopDPad && Home.viewHasFocus)
            {
                if (!isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                {
                    return true;
                }
                if (isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
                {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !fragment.isLastChildViewFocused())
                {
                    Home.stopDPad = false;
                    return super.dispatchKeyEvent(event);
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
                {
                    Home.stopDPad = false;
                    return super.dispatchKeyEvent(event);
                }
                return super.dispatchKeyEvent(event);

            }
            // When a toolbar tab has focus, Down passes on and sets stopDPad, so the fragment
            // starts out locked. The start-side arrow on the home tab is swallowed so focus cannot
            // leave the row. Any other key clears the lock.
            if (tooBarIsFocused())
            {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                {
                    Home.stopDPad = true;
                    return super.dispatchKeyEvent(event);
                }
                if (!isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && home.isFocused())
                {
                    return true;
                }
                if (isRTL && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && home.isFocused())
                {
                    return true;
                }
                Home.stopDPad = false;
                return super.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);

        }
        // Key-up events for all four arrows are consumed here. Only ACTION_DOWN events reach the
        // focus logic above.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True when any of the seven tab views holds focus. The divider lines are not checked.
     */
    private boolean tooBarIsFocused()
    {
        return  home.isFocused() || category.isFocused() || favorite.isFocused()
                || mylibrary.isFocused() || watchhistory.isFocused()|| accounts.isFocused()
                || search.isFocused();
    }

    /**
     * Sends the logout request on a background thread and routes the user to login on success.
     * responseStr and responseCode are written in doInBackground and read in onPostExecute on the
     * UI thread. Any failure leaves responseCode at 0.
     */
    private class AsyncLogoutDetails extends AsyncTask<Void, Void, Void> {

        ProgressBarHandler pDialog;
        String responseStr;
        int responseCode;
        /**
         * This initializer runs when the task object is built on the UI thread, so the id is read
         * before onPostExecute clears the login preferences.
         */
        String loginHistoryIdStr = preferenceManager.getLoginHistIdFromPref();

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressBarHandler(mContext);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The endpoint is the shared root URL plus "logout". No body entity is set; the auth
            // token and the login history id travel as headers.
            String url = Util.rootUrl().trim() + "logout".trim();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                String typeVal = "application/x-www-form-urlencoded";
                String charset = "UTF-8";
                post.setHeader("Content-Type", typeVal + ";charset=" + charset);
                post.addHeader("authToken", Util.authTokenStr.trim());
                post.addHeader("login_history_id",loginHistoryIdStr);
                Log.v("devlog",loginHistoryIdStr);
                try {
                    HttpResponse response = client.execute(post);
                    responseStr = EntityUtils.toString(response.getEntity());
                } catch (ConnectTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((pDialog != null) && pDialog.isShowing()) {
                                pDialog.hide();
                                pDialog = null;
                            }
                            responseCode = 0;
                            Util.showToastMessage(mContext, languagePreference.getTextofLanguage("SLOW_INTERNET_CONNECTION", "Slow Internet Connection"));
                        }
                    });
                } catch (IOException e) {
                    responseCode = 0;
                    e.printStackTrace();
                }
                // The "code" field is read as a string and parsed. For example, {"code":200} and
                // {"code":"200"} both yield 200, while a missing or non-numeric code makes
                // parseInt throw and the outer catch sets 0.
                if (responseStr != null) {
                    JSONObject jo = new JSONObject(responseStr);
                    {
                        responseCode = Integer.parseInt(jo.optString("code"));
                    }
                }
            } catch (Exception e) {
                responseCode = 0;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Login preferences are cleared on every outcome, before the result is checked.
            preferenceManager.clearLoginPref();
            if ((pDialog != null) && pDialog.isShowing()) {
                pDialog.hide();
                pDialog = null;
            }
            // A null body means no response was read at all, either because of a timeout or an IO
            // failure, so the sign-out error toast is shown.
            if (null == responseStr)
            {
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("SIGN_OUT_ERROR", "Sorry, we can not be able to log out. Try again!."));
            }

            // Only code 200 leaves this screen. Login is started with CLEAR_TOP and NEW_TASK, the
            // success toast is shown, and finish removes this activity. Every other code,
            // including the 0 set on failures, shows the sign-out error.
            if (responseCode == 200)
            {
                preferenceManager.clearLoginPref();
                Util.dataModel = null; // no play attempt for the login screen to continue
                Intent startIntent = new Intent(mContext, LoginActivity.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(startIntent);
                        Util.showToastMessage(mContext, languagePreference.getTextofLanguage("LOGOUT_SUCCESS", "Logout Success"));
                        finish();
                    }
                });
            }
            else
            {
                Util.showToastMessage(mContext, languagePreference.getTextofLanguage("SIGN_OUT_ERROR", "Sorry, we can not be able to log out. Try again!."));
            }
        }
    }

    /**
     * Each label comes from LanguagePreference by key, with an English fallback. Because onResume
     * calls this, a language change made on another screen shows when the user returns here.
     */
    public void updateView()
    {
        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY", "Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER", "Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE", "My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY", "Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY", "My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));
    }

    /**
     * Shows a slow-connection toast rather than a dialog. Going through runOnUiThread lets callers
     * on background threads use it.
     */
    public void showNoInternetDialog() {
        runOnUiThread(() -> Util.showToastMessage(mContext, languagePreference.getTextofLanguage("SLOW_INTERNET_CONNECTION", "Slow Internet Connection")));
    }
}
