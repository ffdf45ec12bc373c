/*
 * Stand-in for the ExoPlayer 2.8 API (that version is not served, and no video can be decoded here), written
 * from the app's calls only; SimpleExoPlayer gives every media a duration of 10 minutes.
 */
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Lets the user choose among a renderer's tracks. With no tracks mapped here, it lists none.
 */
public class TrackSelectionView extends LinearLayout {

    private TrackSelectionView(Context context) {
        super(context);
    }

    /**
     * A dialog with the given title that holds a view of the renderer's tracks.
     */
    public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title,
                                                                  DefaultTrackSelector trackSelector, int rendererIndex) {
        TrackSelectionView view = new TrackSelectionView(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        return Pair.create(dialog, view);
    }

    /** Whether a "none" choice is offered; there is nothing to list here, so it shows nothing. */
    public void setShowDisableOption(boolean showDisableOption) {
    }

    /** Whether several tracks may be chosen at once; there is nothing to list here. */
    public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
    }
}
