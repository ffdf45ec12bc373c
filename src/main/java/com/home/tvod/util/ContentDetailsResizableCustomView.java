package com.home.tvod.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * The details screens' story text: it is cut to a few lines that end in an expand text (e.g.
 * "View All"), and clicking the story then shows it in full. It also holds the title's details
 * that the screen gives it.
 */
public class ContentDetailsResizableCustomView {

    private String imageurl;
    private String story;
    private String artistName;
    private String releasedate;
    private String genre;
    private String duratin;

    public ContentDetailsResizableCustomView(Context context) {
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setDuratin(String duratin) {
        this.duratin = duratin;
    }

    /**
     * With viewMore true, a text longer than maxLines lines is cut to maxLines lines ending in
     * "... expandText", and a click on it shows the whole text. With viewMore false the whole text
     * is shown. The line count is known only once the view is laid out, so the cut waits for it.
     */
    public void doResizeTextView(final TextView textView, final int maxLines, final String expandText, boolean viewMore) {
        final CharSequence fullText = textView.getText();
        if (!viewMore) {
            showFullText(textView, fullText);
            return;
        }
        // The whole text is laid out first, so that its real line count is known.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (textView.getLayout() == null || textView.getLineCount() <= maxLines) {
                    return;
                }
                String tail = "... " + expandText;
                int lineEnd = textView.getLayout().getLineEnd(maxLines - 1);
                int cut = Math.max(0, Math.min(lineEnd, fullText.length()) - tail.length());
                SpannableStringBuilder shortText = new SpannableStringBuilder(fullText.subSequence(0, cut));
                shortText.append("... ");
                int expandStart = shortText.length();
                shortText.append(expandText);
                shortText.setSpan(new StyleSpan(Typeface.BOLD), expandStart, shortText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                shortText.setSpan(new UnderlineSpan(), expandStart, shortText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMaxLines(maxLines);
                textView.setText(shortText);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFullText(textView, fullText);
                    }
                });
            }
        });
    }

    private void showFullText(TextView textView, CharSequence fullText) {
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(fullText);
        textView.setOnClickListener(null);
    }
}
