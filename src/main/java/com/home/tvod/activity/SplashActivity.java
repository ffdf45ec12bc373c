/*
 * Copies the build-time settings into shared places each time the app starts, then hands off to
 * LanguageListing and closes itself.
 */
package com.home.tvod.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.home.tvod.R;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;

/**
 * The launcher: reads the app's settings (res/values/settings.xml) into Util and PreferenceManager, then opens
 * LanguageListing, which loads the languages and translations and routes to the main screen, login or subscription.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        // These are static fields, so screens opened later read the values from Util without their
        // being passed along.
        Util.rootUrlStr = res.getString(R.string.root_url);
        Util.authTokenStr = res.getString(R.string.auth_token);
        Util.downloadFileUrl = res.getString(R.string.speed_test_url);

        PreferenceManager preferenceManager = PreferenceManager.getPreferenceManager(this);
        // Written on every launch, so a changed resource value takes effect on the next start and
        // overwrites whatever was stored before.
        preferenceManager.setCountryCodeToPref(res.getString(R.string.country_code));
        preferenceManager.setTvlayoutToPref(res.getInteger(R.integer.tv_layout));
        preferenceManager.setLoginFeatureToPref(res.getInteger(R.integer.login_feature));
        preferenceManager.setfavoriteFeatureToPref(res.getInteger(R.integer.favorite_feature));
        preferenceManager.setpaymentintegrationPhaseToPref(res.getInteger(R.integer.payment_integration_phase));
        preferenceManager.setIsRestrictDevice(res.getInteger(R.integer.restrict_device));
        preferenceManager.setIsRestrictStreaming(res.getInteger(R.integer.restrict_streaming));
        preferenceManager.setIsAutoPlayEnabled(res.getInteger(R.integer.autoplay));
        preferenceManager.setMyLibraryMenuToPref(res.getInteger(R.integer.menu_my_library));
        preferenceManager.setFavoriteMenuToPref(res.getInteger(R.integer.menu_favorite));
        preferenceManager.setWatchHistoryMenuToPref(res.getInteger(R.integer.menu_watch_history));
        preferenceManager.setProfileMenuToPref(res.getInteger(R.integer.menu_profile));

        startActivity(new Intent(this, LanguageListing.class));
        // finish removes the splash from the back stack, so Back from LanguageListing does not
        // return here.
        finish();
    }
}
