package com.home.tvod.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a text view's typeface from a font file in the app's assets; fontName is the asset path
 * that the font string resources (regular_fonts, semibold_fonts, ...) hold.
 */
public class FontUtls {

    public static void loadFont(Context context, String fontName, TextView view) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
    }
}
