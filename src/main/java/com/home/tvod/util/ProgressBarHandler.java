package com.home.tvod.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress bar over the screen while a request runs; it cannot be cancelled by the
 * user, only by hide() or dismiss().
 */
public class ProgressBarHandler {

    private final Dialog dialog;

    public ProgressBarHandler(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(frameLayout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Takes the progress bar off the screen.
     */
    public void hide() {
        dialog.dismiss();
    }

    /**
     * Same as hide().
     */
    public void dismiss() {
        hide();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
