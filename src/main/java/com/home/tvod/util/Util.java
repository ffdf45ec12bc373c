package com.home.tvod.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.home.tvod.model.DataModel;
import com.home.tvod.model.SortMetaData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * State shared by every screen (the item being played, the player's option choices, the app
 * settings) and the helpers the screens use: network check, toasts, input checks, duration and
 * date formatting, unit conversion, the translation parser and the three message dialogs.
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * Which screen opened the player last: none, or the ad screen after a pre-, mid- or post-roll.
     */
    public enum AD_DIRECTED_FROM {
        NONE, PRE_ROLL, MID_ROLL, POST_ROLL
    }

    /**
     * Unit of getVideoDurationInt.
     */
    public enum DURATION {
        TOTAL_SEC
    }

    /**
     * Layout of formatVideoDuration: STANDARD gives "1h 05m", "45m" or "40s".
     */
    public enum DURATION_FORMAT {
        STANDARD
    }

    /* Settings: the start screen sets these from values/settings.xml before any request. */
    public static String rootUrlStr = "";
    public static String authTokenStr = "";
    public static String downloadFileUrl = "";

    public static final String emptyString = "";
    public static final String DEVICE_TYPE_ANDROID = "2";
    public static final String PURCHASE_TYPE_SHOW = "show";
    public static final String PURCHASE_TYPE_EPISODE = "episode";

    /* The item the player plays, and how it got there. */
    public static DataModel dataModel;
    public static AD_DIRECTED_FROM adDirectedFrom = AD_DIRECTED_FROM.NONE;
    public static String ylicence = "";
    public static String internet_speed = "0";
    public static boolean trailerplay = false;
    public static boolean postRollFinished = false;
    public static int playstatus = 0;
    public static boolean playstatus_value = false;
    public static int totallength = 0;

    /* Player controls: the option lists' choices and the seek state. */
    public static int ccbuttoncheck = 0;
    public static int selected_resolution = 0;
    public static int selected_subtitle = 0;
    public static int selected_audio = 0;
    public static int foward = 0;
    public static int backward = 0;
    public static int fowardbuttonclicked = 0;

    /* Flags the screens hand to each other. */
    public static int favoriteclick = 0;
    public static int isfavorite = 0;
    public static int devicedetect = 0;
    public static int login = 0;
    public static int check_for_subscription = 0;

    /* The register form's texts, kept while the user leaves the screen. */
    public static String regeditext_name = "";
    public static String regeditext_email = "";
    public static String regeditext_password = "";

    /* The category screen's filter names and sort options. */
    public static String[] filterMetaData = new String[0];
    public static ArrayList<SortMetaData> sortMetaData = new ArrayList<>();

    /**
     * The backend's base URL, ending in "/".
     */
    public static String rootUrl() {
        return rootUrlStr;
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the name is not a valid full name, that is when it holds anything but letters,
     * spaces, dots, apostrophes and hyphens.
     */
    public static boolean isInvalidFullName(String name) {
        return !name.matches("[\\p{L} .'-]+");
    }

    /**
     * Whole seconds of a number such as "125" or "125.9" (gives 125); 0 when it is not a number.
     */
    public static int parseWholeSeconds(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The mid-roll positions of "30,60" as whole seconds ["30", "60"], the form the player
     * compares its position with. Empty entries are left out.
     */
    public static ArrayList<String> processMidRollData(String midRollValues) {
        ArrayList<String> positions = new ArrayList<>();
        for (String value : midRollValues.split(",")) {
            if (!value.trim().isEmpty()) {
                positions.add(String.valueOf(parseWholeSeconds(value)));
            }
        }
        return positions;
    }

    /**
     * Removes the subtitle files that the details screens download into SubTitleList.
     */
    public static void deleteAllSubtitles(Context context) {
        File subtitleDir = new File(context.getFilesDir() + "/SubTitleList/", "");
        File[] files = subtitleDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Log.d(TAG, "failed to delete " + file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * The device_info value sent at login and registration: maker, model and Android version.
     */
    public static String getDeviceDetails(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * Seconds of a duration written "HH:MM:SS" (or "MM:SS", or plain seconds).
     */
    public static int getVideoDurationInt(String duration, DURATION unit) {
        int totalSeconds = 0;
        for (String part : duration.trim().split(":")) {
            totalSeconds = totalSeconds * 60 + Integer.parseInt(part.trim());
        }
        return totalSeconds;
    }

    /**
     * "01:05:00" gives "1h 05m", "00:45:10" gives "45m" and "00:00:40" gives "40s".
     */
    public static String formatVideoDuration(String duration, DURATION_FORMAT format) {
        int totalSeconds = getVideoDurationInt(duration, DURATION.TOTAL_SEC);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%dh %02dm", hours, minutes);
        } else if (minutes > 0) {
            return minutes + "m";
        } else {
            return totalSeconds + "s";
        }
    }

    /**
     * Rewrites a date from one SimpleDateFormat pattern to another; a date that does not match
     * the input pattern comes back unchanged.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, Locale.US);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputFormat, Locale.US);
        try {
            Date date = inputDateFormat.parse(inputDate);
            return outputDateFormat.format(date);
        } catch (ParseException e) {
            Log.d(TAG, "date not in " + inputFormat + ": " + inputDate);
            return inputDate;
        }
    }

    public static int convertDpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int convertSpToPx(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Stores every text of the server's "translation" object under its own key, for the
     * language langCode, so that getTextofLanguage(key, default) returns it.
     */
    public static void parseLanguage(LanguagePreference languagePreference, String json, String langCode) throws JSONException {
        JSONObject translation = new JSONObject(json);
        Iterator<String> keys = translation.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            languagePreference.setTextofLanguage(langCode, key, translation.getString(key));
        }
    }

    /* The four menu entries need a signed-in user, and each has its own setting. */

    public static int setMyLibraryVisibility(Context context) {
        PreferenceManager preferenceManager = PreferenceManager.getPreferenceManager(context);
        return menuVisibility(preferenceManager, preferenceManager.getMyLibraryMenuFromPref());
    }

    public static int setFavoriteVisibility(Context context) {
        PreferenceManager preferenceManager = PreferenceManager.getPreferenceManager(context);
        return menuVisibility(preferenceManager, preferenceManager.getFavoriteMenuFromPref());
    }

    public static int setWatchHistoryVisibility(Context context) {
        PreferenceManager preferenceManager = PreferenceManager.getPreferenceManager(context);
        return menuVisibility(preferenceManager, preferenceManager.getWatchHistoryMenuFromPref());
    }

    public static int setProfileVisibility(Context context) {
        PreferenceManager preferenceManager = PreferenceManager.getPreferenceManager(context);
        return menuVisibility(preferenceManager, preferenceManager.getProfileMenuFromPref());
    }

    private static int menuVisibility(PreferenceManager preferenceManager, int menuFlag) {
        String userId = preferenceManager.getUseridFromPref();
        if (menuFlag == 1 && userId != null && !userId.trim().isEmpty()) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Same dialog as showSimpleAppFinishingDialog: its button closes the activity.
     */
    public static void showFinishActivityDialog(Activity activity, String title, String message, String buttonText, boolean cancelable) {
        showSimpleAppFinishingDialog(activity, title, message, buttonText, cancelable);
    }

    /**
     * A message whose button closes the activity; with cancelable false, Back does not dismiss it.
     */
    public static void showSimpleAppFinishingDialog(final Activity activity, String title, String message, String buttonText, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * A message whose button only closes the dialog.
     */
    public static void showSimpleDismissibleDialog(Context context, String title, String message, String buttonText, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
