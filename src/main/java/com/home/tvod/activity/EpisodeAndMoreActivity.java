/*
 * onCreate reads the series facts and the season list from the intent extras and builds one button
 * per season. Each button's click, and the first season at start, goes through showSeason.
 * showSeason marks that button as selected and swaps in a new ListFragment with the season and
 * permalink as arguments. The fragment loads the episodes on its own, so this activity keeps no
 * episode data.
 */
package com.home.tvod.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.fragment.ListFragment;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LocaleLanguageHelper;
import com.home.tvod.util.Util;

/**
 * The seasons of a series (MultipartActivity's All Episodes): the series name and facts, a button
 * per season, and the chosen season's episodes in ListFragment. The first season shows at once.
 */
public class EpisodeAndMoreActivity extends AppCompatActivity {
    TextView series_name, series_details;
    RatingBar ratingBar;
    LinearLayout season_buttons;
    String[] seasons;
    String permalink;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleLanguageHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode_and_more);

        series_name = findViewById(R.id.series_name);
        series_details = findViewById(R.id.series_details);
        ratingBar = findViewById(R.id.ratingbar);
        season_buttons = findViewById(R.id.season_buttons);

        // Must be a non-empty array: a null value makes the button loop throw, and an empty one
        // makes seasons[0] throw.
        seasons = getIntent().getStringArrayExtra("total_session");
        permalink = getIntent().getStringExtra("permalink");

        series_name.setText(getIntent().getStringExtra("Session_name"));
        FontUtls.loadFont(this, getResources().getString(R.string.bold_fonts), series_name);

        // Year, genre and duration on one line; blank or "null" values are left out.
        StringBuilder details = new StringBuilder();
        // The order is year, genre, duration. For example, "2019", "null" and "45 min" give "2019
        // |  45 min".
        for (String value : new String[]{getIntent().getStringExtra("releaseyear"), getIntent().getStringExtra("gen"), getIntent().getStringExtra("video_duration")}) {
            if (value != null && !value.trim().isEmpty() && !value.trim().equals("null")) {
                if (details.length() > 0) {
                    details.append("  |  ");
                }
                details.append(value.trim());
            }
        }
        series_details.setText(details.toString());
        FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), series_details);

        // As on MultipartActivity, a blank, "null" or "0" rating hides the bar.
        String rating = getIntent().getStringExtra("ratings");
        if (rating == null || rating.trim().isEmpty() || rating.equals("null") || rating.equals("0")) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setRating(Float.parseFloat(rating));
        }

        // Buttons follow the array order, and each click lambda captures its own season string.
        for (final String season : seasons) {
            Button button = new Button(this);
            // The season string is filled into the season_label format.
            button.setText(getResources().getString(R.string.season_label, season));
            button.setAllCaps(false);
            button.setTextColor(ContextCompat.getColor(this, R.color.white));
            button.setBackgroundResource(R.drawable.season_button_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(Util.convertDpToPixel(this, 16));
            FontUtls.loadFont(this, getResources().getString(R.string.regular_fonts), button);
            button.setOnClickListener(view -> showSeason(view, season));
            season_buttons.addView(button, params);
        }
        // The first child of season_buttons is taken as the first season's button, so both the
        // selection and the focus start there.
        showSeason(season_buttons.getChildAt(0), seasons[0]);
        season_buttons.getChildAt(0).requestFocus();
    }

    /**
     * Marks the season's button as the chosen one and puts a ListFragment of that season's episodes
     * in place of the one shown.
     */
    private void showSeason(View button, String season) {
        for (int i = 0; i < season_buttons.getChildCount(); i++) {
            // Exactly one button is selected at a time, and season_button_selector shows that
            // state.
            season_buttons.getChildAt(i).setSelected(season_buttons.getChildAt(i) == button);
        }
        Bundle arguments = new Bundle();
        arguments.putString("SERIES_NO", season);
        arguments.putString("PERMALINK", permalink);
        ListFragment listFragment = new ListFragment();
        listFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the previous season's fragment before the new one is added. commit is
        // asynchronous, so the swap happens shortly afterwards, not at once.
        transaction.replace(R.id.episode_list_container, listFragment);
        transaction.commit();
    }
}
