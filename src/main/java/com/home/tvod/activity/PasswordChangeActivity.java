/*
 * Lets a signed-in user change their password and hosts the same top navigation bar as the other
 * screens. onCreate localizes the labels, wires the navigation, and validates the three fields
 * when the update button is pressed. A valid form is sent through UpadteUserProfileAsynctask with
 * this activity as its listener. The task's pre-execute callback shows the progress bar, and its
 * post-execute callback hides it, shows the returned message and closes the screen on status 200.
 * onResume sets each optional navigation entry and its divider visible or not on every return to
 * the screen.
 */
package com.home.tvod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.home.apisdk.apiController.UpadteUserProfileAsynctask;
import com.home.apisdk.apiModel.Update_UserProfile_Input;
import com.home.apisdk.apiModel.Update_UserProfile_Output;
import com.home.tvod.R;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

public class PasswordChangeActivity extends AppCompatActivity implements UpadteUserProfileAsynctask.Update_UserProfileListener {

    Context mContext;
    /**
     * Only the trimmed new and confirm values are compared, and only the trimmed new value is
     * sent; the current password is sent exactly as typed.
     */
    EditText confirmPasswordEditText, currentPasswordEditText, newPasswordEditText;
    Button updateProfileButton;
    ProgressBarHandler progressBarHandler;
    /**
     * Navigation bar labels; their visibility is reapplied in onResume.
     */
    TextView titlePasswordTextView, home, category, watchhistory, favorite, mylibrary, accounts, search;
    View vertical_line1,vertical_line2,vertical_line3,vertical_line4,vertical_line5;
    PreferenceManager preferenceManager;
    private static String TAG = PasswordChangeActivity.class.getSimpleName();
    LanguagePreference languagePreference;

    @Override
    protected void attachBaseContext(Context base) {
        // Builds the activity on the context returned by LocaleLanguageHelper.onAttach, so
        // resources and views are created from that context.
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    // On Create Method
    //---------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        mContext = PasswordChangeActivity.this;
        languagePreference=new LanguagePreference(mContext);
        // Shared preferences drive the text size here and the favourite gate in the click handler
        // below.
        preferenceManager = PreferenceManager.getPreferenceManager(this);

        progressBarHandler = new ProgressBarHandler(PasswordChangeActivity.this);

        // Widget Casting
        titlePasswordTextView = findViewById(R.id.titlePasswordTextView);

        newPasswordEditText = findViewById(R.id.newPasswordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        currentPasswordEditText = findViewById(R.id.currentPasswordEditText);
        updateProfileButton = findViewById(R.id.updateProfileButton);
        home = findViewById(R.id.home);
        category = findViewById(R.id.category);
        watchhistory = findViewById(R.id.watchhistory);
        favorite = findViewById(R.id.favorite);
        mylibrary = findViewById(R.id.mylibrary);
        accounts = findViewById(R.id.accounts);
        search = findViewById(R.id.search);
        vertical_line1 = findViewById(R.id.vertical_line1);
        vertical_line2 = findViewById(R.id.vertical_line2);
        vertical_line3 = findViewById(R.id.vertical_line3);
        vertical_line4 = findViewById(R.id.vertical_line4);
        vertical_line5 = findViewById(R.id.vertical_line5);


        // Each label reads a language key, with an English fallback as the second argument.
        titlePasswordTextView.setText(languagePreference.getTextofLanguage("Change Password","Change Password"));
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), titlePasswordTextView);
        newPasswordEditText.setHint(languagePreference.getTextofLanguage("NEW_PASSWORD","New Password"));
        confirmPasswordEditText.setHint(languagePreference.getTextofLanguage("CONFIRM_PASSWORD","Confirm Password"));
        currentPasswordEditText.setHint(languagePreference.getTextofLanguage("CURRENT_PASSWORD","Current Password"));
        updateProfileButton.setText(languagePreference.getTextofLanguage("UPDATE_PROFILE","Update Profile"));
        home.setText(languagePreference.getTextofLanguage("HOME", "Home"));
        category.setText(languagePreference.getTextofLanguage("CONTENT_CATEGORY","Category"));
        search.setText(languagePreference.getTextofLanguage("TEXT_SEARCH_PLACEHOLDER","Search"));
        favorite.setText(languagePreference.getTextofLanguage("MY_FAVOURITE","My Favourite"));
        watchhistory.setText(languagePreference.getTextofLanguage("WATCH_HISTORY","Watch History"));
        mylibrary.setText(languagePreference.getTextofLanguage("MY_LIBRARY","My Library"));
        accounts.setText(languagePreference.getTextofLanguage("PROFILE","Profile"));


        // The larger size of 21 is applied only when getTvlayoutFromPref returns 0; any other
        // value keeps the layout's sizes.
        if (preferenceManager.getTvlayoutFromPref() == 0) {

            home.setTextSize(21);
            category.setTextSize(21);
            favorite.setTextSize(21);
            mylibrary.setTextSize(21);
            watchhistory.setTextSize(21);
            accounts.setTextSize(21);
            search.setTextSize(21);

        }

        accounts.setVisibility(View.VISIBLE);

        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), home);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), search);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), mylibrary);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), category);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), favorite);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), accounts);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), watchhistory);

        // Starting focus on the button rather than a password field avoids opening the soft
        // keyboard when the screen appears.
        updateProfileButton.requestFocus();

        // Home Navigation
        home.setOnClickListener(view -> {
            Intent intent = new Intent(PasswordChangeActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Home is the only navigation that finishes this screen; the other entries leave it on
            // the back stack underneath.
            finish();
        });

        // Search Navigation
        search.setOnClickListener(view -> {
            Intent intent = new Intent(PasswordChangeActivity.this, SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        category.setOnClickListener(view -> {
            Intent intent = new Intent(PasswordChangeActivity.this, CategoryListingNewUx.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        favorite.setOnClickListener(view -> {
            // Favourites open only when the feature flag equals 1; any other value shows the
            // not-enabled toast and stays here.
            if (preferenceManager.getfavoriteFeatureFromPref() == 1) {
                Intent intent = new Intent(PasswordChangeActivity.this, FavoriteListing.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {

                Util.showToastMessage(mContext,languagePreference.getTextofLanguage("ADD_TO_FAV_NOT_ENABLED","Add to favourite is not enable"));
            }
        });

        watchhistory.setOnClickListener(view -> {
            Intent intent = new Intent(PasswordChangeActivity.this, WatchhistoryListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        mylibrary.setOnClickListener(view -> {
            Intent intent = new Intent(PasswordChangeActivity.this, MylibraryListing.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        accounts.setOnClickListener(view -> {
            Intent intent = new Intent(PasswordChangeActivity.this, ProfileSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });



        // Hides the soft keyboard when focus moves from a password field onto the button, so it
        // does not stay over the form.
        updateProfileButton.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

        });

        // Update Profile onClick Listener
        updateProfileButton.setOnClickListener(v -> {
            // The checks run in order and stop at the first failure. An empty current password is
            // reported before length or match is checked.
            if (currentPasswordEditText.getText().toString().equals("")) {
                Util.showToastMessage(mContext,languagePreference.getTextofLanguage("EMPTY_FIELDS","This field shoudn't be blank."));
            } else if (confirmPasswordEditText.getText().toString().length()<6 || newPasswordEditText.getText().toString().length()<6) {

                Util.showToastMessage(mContext,languagePreference.getTextofLanguage("SIX_DIGIT_PASSWORD","Password must be of at least 6 characters."));

            }else if (!(confirmPasswordEditText.getText().toString().trim()).equals(newPasswordEditText.getText().toString().trim())) {
                Util.showToastMessage(mContext,languagePreference.getTextofLanguage("PASSWORDS_DO_NOT_MATCH","Passwords do not match"));
            } else {
                Update_UserProfile_Input update_userProfileInput = new Update_UserProfile_Input();
                // The auth token comes from the static Util.authTokenStr, so it must be set before
                // this screen submits.
                update_userProfileInput.setAuthToken(Util.authTokenStr);
                // The name and user id come from the extras of the launching intent. If an extra
                // is missing, getStringExtra returns null and that null is passed to the request.
                update_userProfileInput.setName(getIntent().getStringExtra("name"));
                update_userProfileInput.setPassword(newPasswordEditText.getText().toString().trim());
                update_userProfileInput.setCurrent_password(currentPasswordEditText.getText().toString());
                update_userProfileInput.setUser_id(getIntent().getStringExtra("userid"));
                // Passing this as the listener routes the task's pre- and post-execute callbacks
                // to the two methods below.
                new UpadteUserProfileAsynctask(update_userProfileInput,this, mContext).execute();

            }


        });

    }

    @Override
    public void onUpdateUserProfilePreExecuteStarted() {
        // Runs before the request starts. It is paired with the hide in
        // onUpdateUserProfilePostExecuteCompleted.
        progressBarHandler.show();
    }

    @Override
    public void onUpdateUserProfilePostExecuteCompleted(Update_UserProfile_Output output, int statusCode, String message) {
        if (progressBarHandler != null) {
            if (progressBarHandler.isShowing()) {
                progressBarHandler.hide();
            }
        }
        // The server's message is shown whatever the status. On any code other than 200, the
        // screen stays open with the typed values kept so the user can retry.
        Util.showToastMessage(mContext,message);

        if (statusCode==200) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Each optional label and its divider take the same Util visibility value, so a hidden
        // entry leaves no stray separator. Running this on every resume picks up changes made on
        // other screens.
        mylibrary.setVisibility(Util.setMyLibraryVisibility(mContext));
        vertical_line5.setVisibility(Util.setMyLibraryVisibility(mContext));
        favorite.setVisibility(Util.setFavoriteVisibility(mContext));
        vertical_line3.setVisibility(Util.setFavoriteVisibility(mContext));
        watchhistory.setVisibility(Util.setWatchHistoryVisibility(mContext));
        vertical_line4.setVisibility(Util.setWatchHistoryVisibility(mContext));
        accounts.setVisibility(Util.setProfileVisibility(mContext));
        vertical_line2.setVisibility(Util.setProfileVisibility(mContext));

        super.onResume();
    }
}
