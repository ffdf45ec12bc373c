/*
 * Holds a context and a listener; each showNewDialog call posts to the main thread a dialog that
 * cannot be dismissed by back or an outside tap. The user can leave it only through one of its two
 * buttons, and each button dismisses the dialog before calling back the matching listener method.
 * The context must be one that can host a dialog, such as an Activity.
 */
package com.home.tvod.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the user whether to retry after a request could not reach the server. showNewDialog may
 * be called from a worker thread: the dialog is shown on the UI thread.
 */
public class NetworkErrorHelper {

    /**
     * Told which button the user pressed: retry (positive) or cancel (negative).
     */
    public interface NetworkErrorListener {
        void onPositiveResponse();

        void onNegativeResponse();
    }

    private final Context context;
    private final NetworkErrorListener listener;

    public NetworkErrorHelper(Context context, NetworkErrorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showNewDialog() {
        // Posting to the main looper lets callers on worker threads use this method; the dialog
        // appears later, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Texts are read when the dialog is built, so they follow the language chosen at
                // that moment.
                LanguagePreference languagePreference = new LanguagePreference(context);
                new AlertDialog.Builder(context)
                        .setTitle(languagePreference.getTextofLanguage("SORRY", "Sorry"))
                        .setMessage(languagePreference.getTextofLanguage("NO_INTERNET_CONNECTION", "No Internet Connection"))
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissed before the callback, so a retry that fails again can
                                // show a fresh dialog without this one still on screen.
                                dialog.dismiss();
                                listener.onPositiveResponse();
                            }
                        })
                        .setNegativeButton(languagePreference.getTextofLanguage("CANCEL_BUTTON", "Cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissed first here too, so the listener can close the screen
                                // without a dialog still attached to it.
                                dialog.dismiss();
                                listener.onNegativeResponse();
                            }
                        })
                        .show();
            }
        });
    }
}
