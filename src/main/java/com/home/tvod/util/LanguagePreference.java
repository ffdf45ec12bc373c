package com.home.tvod.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The server's translations of the app's texts, kept per language. getTextofLanguage gives the
 * text of the language chosen in PreferenceManager, or the caller's default when the server sent
 * none for that key.
 */
public class LanguagePreference {

    private static final String PREF_NAME = "TvodLanguagePreference";

    private final SharedPreferences sharedPreferences;
    private final PreferenceManager preferenceManager;

    public LanguagePreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        preferenceManager = PreferenceManager.getPreferenceManager(context);
    }

    public static LanguagePreference getLanguagePreference(Context context) {
        return new LanguagePreference(context);
    }

    /**
     * Stores text as the langCode translation of key.
     */
    public void setTextofLanguage(String langCode, String key, String text) {
        sharedPreferences.edit().putString(langCode + "_" + key, text).apply();
    }

    public String getTextofLanguage(String key, String defaultText) {
        return sharedPreferences.getString(preferenceManager.getLanguageidFromPref() + "_" + key, defaultText);
    }
}
