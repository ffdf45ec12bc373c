/*
 * Each getter reads one key straight from a single SharedPreferences file, and each setter writes
 * one key through apply. Writes are queued to disk in the background but are seen at once by later
 * reads, even through another instance, since Android keeps one SharedPreferences object per file
 * name in a process. getPreferenceManager builds a new light instance on every call instead of
 * keeping one. A key never written falls back to its getter's default: "0" for the status strings,
 * "" for most other strings, 0 for the int settings, "en" for the language and null for the user
 * id.
 */
package com.home.tvod.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values in one SharedPreferences file: the signed-in user, the chosen
 * language, the settings the start screen writes (feature flags, TV layout, country, menu
 * entries) and the category screen's filter and sort choice. A setter and its getter share one
 * key even where their names differ (setUserIdToPref / getUseridFromPref).
 */
public class PreferenceManager {

    /**
     * Changing this name would leave every value already stored under the old name unread.
     */
    private static final String PREF_NAME = "TvodPreferences";

    /**
     * These strings are the keys on disk; renaming one leaves its stored value behind.
     */
    private static final String USER_ID = "userId";
    private static final String EMAIL_ID = "emailId";
    private static final String PASSWORD = "password";
    private static final String DISPLAY_NAME = "displayName";
    private static final String PROFILE_IMAGE = "profileImage";
    private static final String IS_SUBSCRIBED = "isSubscribed";
    private static final String LOGIN_HISTORY_ID = "loginHistoryId";
    private static final String FREE_USER = "freeUser";
    private static final String LOGIN_STATUS = "loginStatus";
    private static final String LOGIN_DATE = "loginDate";
    private static final String FCM_INSTANCE_ID = "fcmInstanceId";
    private static final String LANGUAGE_ID = "languageId";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String TV_LAYOUT = "tvLayout";
    private static final String LOGIN_FEATURE = "loginFeature";
    private static final String FAVORITE_FEATURE = "favoriteFeature";
    private static final String PAYMENT_INTEGRATION_PHASE = "paymentIntegrationPhase";
    private static final String RESTRICT_DEVICE = "restrictDevice";
    private static final String RESTRICT_STREAMING = "restrictStreaming";
    private static final String AUTO_PLAY = "autoPlay";
    private static final String MY_LIBRARY_MENU = "myLibraryMenu";
    private static final String FAVORITE_MENU = "favoriteMenu";
    private static final String WATCH_HISTORY_MENU = "watchHistoryMenu";
    private static final String PROFILE_MENU = "profileMenu";
    private static final String RESUME_POSITION = "resumePosition";
    private static final String FILTER_ENABLED = "filterEnabled";
    private static final String SORT_ENABLED = "sortEnabled";
    private static final String FILTER_BY = "filterBy";
    private static final String SORT_BY = "sortBy";
    private static final String DEFAULT_SORT_BY = "defaultSortBy";

    private final SharedPreferences sharedPreferences;

    /**
     * Private so that callers go through getPreferenceManager.
     */
    private PreferenceManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceManager getPreferenceManager(Context context) {
        return new PreferenceManager(context);
    }

    /**
     * apply returns at once and reports no write failure; the in-memory value changes right away.
     */
    private void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /* The signed-in user. getUseridFromPref is null for a guest. */

    public void setUserIdToPref(String userId) {
        putString(USER_ID, userId);
    }

    public String getUseridFromPref() {
        return sharedPreferences.getString(USER_ID, null);
    }

    public void setEmailIdToPref(String emailId) {
        putString(EMAIL_ID, emailId);
    }

    public String getEmailIdFromPref() {
        // Empty, not null, when nothing is stored or after sign-out.
        return sharedPreferences.getString(EMAIL_ID, "");
    }

    public void setPwdToPref(String password) {
        putString(PASSWORD, password);
    }

    public void setDispNameToPref(String displayName) {
        putString(DISPLAY_NAME, displayName);
    }

    public void setLoginProfImgoPref(String profileImage) {
        putString(PROFILE_IMAGE, profileImage);
    }

    public void setIsSubscribedToPref(String isSubscribed) {
        putString(IS_SUBSCRIBED, isSubscribed);
    }

    public String getIsSubscribedFromPref() {
        // A string flag that reads "0" when never set or after clearLoginPref.
        return sharedPreferences.getString(IS_SUBSCRIBED, "0");
    }

    public void setLoginHistIdPref(String loginHistoryId) {
        putString(LOGIN_HISTORY_ID, loginHistoryId);
    }

    public String getLoginHistIdFromPref() {
        return sharedPreferences.getString(LOGIN_HISTORY_ID, "");
    }

    public void setFreeuser(String freeUser) {
        putString(FREE_USER, freeUser);
    }

    public String getFreeuser() {
        // Reads "0" when unset, like the other status strings.
        return sharedPreferences.getString(FREE_USER, "0");
    }

    public void setLogInStatusToPref(String loginStatus) {
        putString(LOGIN_STATUS, loginStatus);
    }

    public String getLoginStatusFromPref() {
        // Reads "0" until a login stores another value, and again after clearLoginPref.
        return sharedPreferences.getString(LOGIN_STATUS, "0");
    }

    public String getLoginDateFromPref() {
        return sharedPreferences.getString(LOGIN_DATE, "");
    }

    /**
     * Not removed by clearLoginPref, so it survives sign-out.
     */
    public String getFCMInstanceID() {
        return sharedPreferences.getString(FCM_INSTANCE_ID, "");
    }

    /**
     * Forgets the signed-in user, so the app is a guest again.
     */
    public void clearLoginPref() {
        // All removals go through one editor and land in a single apply; the language, country,
        // start-screen settings, filter and sort choices and the FCM id are kept.
        sharedPreferences.edit()
                .remove(USER_ID)
                .remove(EMAIL_ID)
                .remove(PASSWORD)
                .remove(DISPLAY_NAME)
                .remove(PROFILE_IMAGE)
                .remove(IS_SUBSCRIBED)
                .remove(LOGIN_HISTORY_ID)
                .remove(FREE_USER)
                .remove(LOGIN_STATUS)
                .remove(LOGIN_DATE)
                .apply();
    }

    /* Language and country. */

    public void setLanguageidToPref(String languageId) {
        putString(LANGUAGE_ID, languageId);
    }

    public String getLanguageidFromPref() {
        // The "en" default is what both LanguagePreference's key prefix and LocaleLanguageHelper's
        // locale use when no language was chosen.
        return sharedPreferences.getString(LANGUAGE_ID, "en");
    }

    public void setCountryCodeToPref(String countryCode) {
        putString(COUNTRY_CODE, countryCode);
    }

    public String getCountryCodeFromPref() {
        // Empty when no country was stored.
        return sharedPreferences.getString(COUNTRY_CODE, "");
    }

    /* Settings written by the start screen: 1 means on. */

    public void setTvlayoutToPref(int tvLayout) {
        // Stored as an int rather than a boolean, unlike the filter and sort flags further down.
        putInt(TV_LAYOUT, tvLayout);
    }

    public int getTvlayoutFromPref() {
        // 0 when unset, so the standard card layout is used until the start screen stores 1.
        return sharedPreferences.getInt(TV_LAYOUT, 0);
    }

    public void setLoginFeatureToPref(int loginFeature) {
        putInt(LOGIN_FEATURE, loginFeature);
    }

    public int getLoginFeatureFromPref() {
        // 0 when unset, so the feature counts as off until the start screen stores 1.
        return sharedPreferences.getInt(LOGIN_FEATURE, 0);
    }

    public void setfavoriteFeatureToPref(int favoriteFeature) {
        putInt(FAVORITE_FEATURE, favoriteFeature);
    }

    public int getfavoriteFeatureFromPref() {
        return sharedPreferences.getInt(FAVORITE_FEATURE, 0);
    }

    public void setpaymentintegrationPhaseToPref(int paymentIntegrationPhase) {
        putInt(PAYMENT_INTEGRATION_PHASE, paymentIntegrationPhase);
    }

    public int getpaymentintegrationPhaseFromPref() {
        return sharedPreferences.getInt(PAYMENT_INTEGRATION_PHASE, 0);
    }

    public void setIsRestrictDevice(int restrictDevice) {
        putInt(RESTRICT_DEVICE, restrictDevice);
    }

    public int getIsRestrictDevice() {
        return sharedPreferences.getInt(RESTRICT_DEVICE, 0);
    }

    public void setIsRestrictStreaming(int restrictStreaming) {
        putInt(RESTRICT_STREAMING, restrictStreaming);
    }

    public int getIsRestrictStreaming() {
        // Defaults to 0, so streaming counts as unrestricted until the start screen writes 1.
        return sharedPreferences.getInt(RESTRICT_STREAMING, 0);
    }

    public void setIsAutoPlayEnabled(int autoPlay) {
        putInt(AUTO_PLAY, autoPlay);
    }

    public int getIsAutoPlayEnabled() {
        return sharedPreferences.getInt(AUTO_PLAY, 0);
    }

    public void setMyLibraryMenuToPref(int myLibraryMenu) {
        putInt(MY_LIBRARY_MENU, myLibraryMenu);
    }

    public int getMyLibraryMenuFromPref() {
        return sharedPreferences.getInt(MY_LIBRARY_MENU, 0);
    }

    public void setFavoriteMenuToPref(int favoriteMenu) {
        putInt(FAVORITE_MENU, favoriteMenu);
    }

    public int getFavoriteMenuFromPref() {
        return sharedPreferences.getInt(FAVORITE_MENU, 0);
    }

    public void setWatchHistoryMenuToPref(int watchHistoryMenu) {
        putInt(WATCH_HISTORY_MENU, watchHistoryMenu);
    }

    public int getWatchHistoryMenuFromPref() {
        return sharedPreferences.getInt(WATCH_HISTORY_MENU, 0);
    }

    public void setProfileMenuToPref(int profileMenu) {
        putInt(PROFILE_MENU, profileMenu);
    }

    public int getProfileMenuFromPref() {
        return sharedPreferences.getInt(PROFILE_MENU, 0);
    }

    /* Player. */

    public void setResumePosition(int resumePosition) {
        putInt(RESUME_POSITION, resumePosition);
    }

    /* The category screen's filter and sort choice. */

    public void setFilterEnabled(boolean filterEnabled) {
        // These keys hold booleans while the start-screen flags hold ints; reading a key through
        // the other type's getter throws ClassCastException.
        sharedPreferences.edit().putBoolean(FILTER_ENABLED, filterEnabled).apply();
    }

    public boolean isFilterEnabled() {
        // False when unset, so the filter starts off.
        return sharedPreferences.getBoolean(FILTER_ENABLED, false);
    }

    public void setSortEnabled(boolean sortEnabled) {
        sharedPreferences.edit().putBoolean(SORT_ENABLED, sortEnabled).apply();
    }

    public boolean isSortEnabled() {
        return sharedPreferences.getBoolean(SORT_ENABLED, false);
    }

    public void setFilterBy(String filterBy) {
        putString(FILTER_BY, filterBy);
    }

    public String getFilterBy() {
        // Empty when no filter choice was stored.
        return sharedPreferences.getString(FILTER_BY, "");
    }

    public void setSortBy(int sortBy) {
        putInt(SORT_BY, sortBy);
    }

    public int getSortBy() {
        // 0 when no sort choice was stored.
        return sharedPreferences.getInt(SORT_BY, 0);
    }

    public void setDefaultSortBy(int defaultSortBy) {
        putInt(DEFAULT_SORT_BY, defaultSortBy);
    }

    public int getDefaultSortBy() {
        // Kept under its own key, so storing a new sort choice leaves this value unchanged.
        return sharedPreferences.getInt(DEFAULT_SORT_BY, 0);
    }
}
