package com.home.tvod.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity's base context the locale (and so the text direction and localised
 * resources) of the language chosen in PreferenceManager.
 */
public class LocaleLanguageHelper {

    public static Context onAttach(Context context) {
        String languageCode = PreferenceManager.getPreferenceManager(context).getLanguageidFromPref();
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
