/*
 * onCreate labels the screen and wires both buttons. It then sends the profile request with this
 * activity as the listener. The two callbacks show and hide the spinner, fill the name and e-mail,
 * and store displayName for the Change Password button. Until the answer arrives, the name passed
 * on is empty.
 */
package com.home.tvod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.home.apisdk.apiController.GetUserProfileAsynctask;
import com.home.apisdk.apiModel.Get_UserProfile_Input;
import com.home.apisdk.apiModel.Get_UserProfile_Output;
import com.home.tvod.R;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

/**
 * The signed-in user's profile (top menu's Profile): name and e-mail from the server, Change
 * Password (PasswordChangeActivity) and Log Out (MainActivity's logout request).
 */
public class ProfileSettingsActivity extends AppCompatActivity implements GetUserProfileAsynctask.Get_UserProfileListener {
    Context mContext;
    PreferenceManager preferenceManager;
    LanguagePreference languagePreference;
    TextView TITLE, nameTextView, emailTextView;
    Button changePasswordButton, logoutButton;
    ProgressBarHandler progressBarHandler;
    /**
     * The display name from the profile; PasswordChangeActivity sends it back with the new password.
     */
    String displayName = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        mContext = ProfileSettingsActivity.this;
        preferenceManager = PreferenceManager.getPreferenceManager(mContext);
        languagePreference = new LanguagePreference(mContext);

        TITLE = findViewById(R.id.TITLE);
        nameTextView = findViewById(R.id.nameTextView);
        emailTextView = findViewById(R.id.emailTextView);
        changePasswordButton = findViewById(R.id.changePasswordButton);
        logoutButton = findViewById(R.id.logoutButton);

        TITLE.setText(languagePreference.getTextofLanguage("PROFILE", "Profile"));
        changePasswordButton.setText(languagePreference.getTextofLanguage("Change Password", "Change Password"));
        // The Log Out label comes from string resources, not from languagePreference like the
        // others.
        logoutButton.setText(getResources().getString(R.string.log_out));
        FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), TITLE);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), nameTextView);
        FontUtls.loadFont(mContext, getResources().getString(R.string.regular_fonts), emailTextView);
        FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), changePasswordButton);
        FontUtls.loadFont(mContext, getResources().getString(R.string.semibold_fonts), logoutButton);

        changePasswordButton.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, PasswordChangeActivity.class);
            // displayName is still "" if the button is pressed before the profile answer arrives.
            intent.putExtra("name", displayName);
            intent.putExtra("userid", preferenceManager.getUseridFromPref());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });

        // MainActivity runs its logout request when it is started with "logout". CLEAR_TOP brings
        // it back from under this screen (or starts it), and this screen closes.
        logoutButton.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("logout", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        });
        // Focus starts on Change Password, so a D-pad press does not log out by accident.
        changePasswordButton.requestFocus();

        // The request carries the auth token from Util and the user id, e-mail and language from
        // preferences. Passing this as the listener routes the results to the two callbacks below.
        Get_UserProfile_Input get_userProfile_input = new Get_UserProfile_Input();
        get_userProfile_input.setAuthToken(Util.authTokenStr);
        get_userProfile_input.setUser_id(preferenceManager.getUseridFromPref());
        get_userProfile_input.setEmail(preferenceManager.getEmailIdFromPref());
        get_userProfile_input.setLang_code(preferenceManager.getLanguageidFromPref());
        new GetUserProfileAsynctask(get_userProfile_input, this, mContext).execute();
    }

    @Override
    public void onGet_UserProfilePreExecuteStarted() {
        progressBarHandler = new ProgressBarHandler(mContext);
        progressBarHandler.show();
    }

    @Override
    public void onGet_UserProfilePostExecuteCompleted(Get_UserProfile_Output get_userProfile_output, int status, String message, String authToken) {
        if (progressBarHandler != null && progressBarHandler.isShowing()) {
            progressBarHandler.hide();
            progressBarHandler = null;
        }
        // Only status 200 fills the fields; on any other status they stay empty.
        if (status == 200) {
            displayName = get_userProfile_output.getDisplay_name();
            nameTextView.setText(displayName);
            emailTextView.setText(get_userProfile_output.getEmail());
        } else if (!message.trim().isEmpty()) {
            Util.showToastMessage(mContext, message);
        }
    }
}
