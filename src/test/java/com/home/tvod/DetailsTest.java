/*
 * Robolectric tests for the details screens, each started with a permalink extra and waited on
 * until its title name has text. logIn() stores a backend user's id in the preferences, as a login
 * would. videoLog() posts a played length, so a screen opened afterwards has a resume point.
 * favourites() reads the backend's own record, so a test checks what the server stored as well as
 * what the screen shows. assertIcon() compares a drawable with the resource it was created from,
 * and find() searches a view tree for the first view of a class.
 */
package com.home.tvod;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.home.tvod.activity.CastAndCrewActivity;
import com.home.tvod.activity.EpisodeAndMoreActivity;
import com.home.tvod.activity.FavoriteListing;
import com.home.tvod.activity.LoginActivity;
import com.home.tvod.activity.MultipartActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.activity.YoutubePlayer;
import com.home.tvod.player.PlaybackActivity;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: a title's details (movie and series), favourites, cast, episodes and trailers, on the backend
 * replacement, from the details screen a list opens (extra permalink).
 */
public class DetailsTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the story's lines are counted
    public void movieDetailsShowTheTitleCastAndResume() throws Exception {
        logIn("demo@example.com");
        // The log is stored before the screen opens, so the details load with a resume point of
        // 600 seconds.
        videoLog("c108", 600);
        SinglepartActivity details = open(SinglepartActivity.class, "mountain-echoes");
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Mountain Echoes", "2021", "Documentary", "1h 12m",
                "Watch Now", "View Trailer", "Add to favorite", "Peter Lind")));
        assertEquals(4.5f, AppTest.<RatingBar>view(details, R.id.ratingbar).getRating(), 0.01); // 4.7 in half stars
        TextView story = view(details, R.id.story);
        // The story is cut with a View All ending only once its lines are measured; clicking it
        // shows the full text.
        waitUntil("the story cut to View All", () -> story.getText().toString().endsWith("View All"));
        story.performClick();
        assertTrue(story.getText().toString().endsWith("for generations."));
        waitUntil("the banner", () -> AppTest.<ImageView>view(details, R.id.imgss).getDrawable() != null);
        waitUntil("the resume row", () -> view(details, R.id.resume_relative).getVisibility() == View.VISIBLE);
        // The seek bar's progress equals the resume time in seconds posted above.
        assertEquals(600, AppTest.<SeekBar>view(details, R.id.seek).getProgress());
        assertEquals(View.VISIBLE, view(details, R.id.playnow_relative).getVisibility());
        // An unpublished title offers no Watch Now.
        assertEquals(View.GONE, view(open(SinglepartActivity.class, "small-wonders"), R.id.playnow_relative).getVisibility());
    }

    @Test
    public void seriesDetailsOfferAllEpisodes() {
        MultipartActivity details = open(MultipartActivity.class, "harbour-lights");
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Harbour Lights", "2022", "Drama", "45m",
                "View Trailer", "All Episodes", "Add to favorite", "Anna Berg", "Samuel Okafor", "Inès Duval")));
        // A series offers All Episodes in place of Watch Now.
        assertFalse(shown.contains("Watch Now"));
        assertEquals(4.5f, AppTest.<RatingBar>view(details, R.id.ratingbar).getRating(), 0.01);
    }

    @Test
    public void aSeriesIsAddedToAndRemovedFromTheFavourites() throws Exception {
        logIn("viewer@example.com");
        MultipartActivity details = open(MultipartActivity.class, "harbour-lights");
        // The same label adds the title on one click and removes it on the next.
        TextView label = view(details, R.id.addtofev_tv);
        label.performClick();
        waitUntil("added", () -> label.getText().toString().equals("Added to Favorites"));
        assertEquals("Added to your favourites.", latestToast());
        assertIcon(details, R.drawable.ic_favourite_filled);
        // The server side is checked too: the favourite stored is this series' id.
        assertEquals("c106", favourites("viewer@example.com").getJSONObject(0).getString("muvi_uniq_id"));
        label.performClick();
        waitUntil("removed", () -> label.getText().toString().equals("Add to favorite"));
        assertEquals("Removed from your favourites.", latestToast());
        assertIcon(details, R.drawable.ic_favourite);
        assertEquals(0, favourites("viewer@example.com").length());
        // After a change to the favourites, Back starts the favourites list.
        details.onBackPressed();
        assertEquals(FavoriteListing.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void aCastMemberListsTheirTitles() {
        SinglepartActivity details = open(SinglepartActivity.class, "night-train");
        // The first GridView under parentview is the cast grid. The click passes no view, with
        // position and id both 0.
        GridView cast = find(view(details, R.id.parentview), GridView.class);
        cast.performItemClick(null, 0, 0);
        Intent intent = nextIntent();
        assertEquals("anna-berg", intent.getStringExtra("permalink"));
        // The person screen is built from the very intent the cast click started.
        CastAndCrewActivity person = Robolectric.buildActivity(CastAndCrewActivity.class, intent).setup().get();
        waitUntil("the titles", () -> texts(person.getWindow().getDecorView()).contains("Harbour Lights"));
        assertTrue(texts(person.getWindow().getDecorView()).containsAll(Arrays.asList("Anna Berg", "Night Train", "The Last Harbour")));
        GridView titles = find(view(person, R.id.parentview), GridView.class);
        // Position 2 in this person's titles is the series opened below.
        titles.performItemClick(null, 2, 2);
        MultipartActivity series = next(MultipartActivity.class);
        assertEquals("harbour-lights", series.getIntent().getStringExtra("permalink"));
    }

    @Test
    public void allEpisodesListsTheChosenSeason() {
        MultipartActivity details = open(MultipartActivity.class, "harbour-lights");
        view(details, R.id.episodes_more_tv).performClick();
        EpisodeAndMoreActivity episodes = next(EpisodeAndMoreActivity.class);
        View screen = episodes.getWindow().getDecorView();
        waitUntil("season 1", () -> texts(screen).containsAll(Arrays.asList("The Storm", "Low Tide", "The Lighthouse Keeper")));
        // The second button in the season bar is Season 2.
        Button season2 = (Button) AppTest.<ViewGroup>view(episodes, R.id.season_buttons).getChildAt(1);
        assertEquals("Season 2", season2.getText().toString());
        season2.performClick();
        // Both conditions are needed, so that a list still holding season 1 is not accepted.
        waitUntil("season 2", () -> texts(screen).containsAll(Arrays.asList("New Nets", "The Regatta")) && !texts(screen).contains("The Storm"));

        // A title without seasons (the server's seasons list is empty).
        view(open(MultipartActivity.class, "night-train"), R.id.episodes_more_tv).performClick();
        assertEquals("No Season available", latestToast());
    }

    @Test
    public void viewTrailerPlaysTheTrailerWhereItIs() {
        SinglepartActivity own = open(SinglepartActivity.class, "night-train");
        view(own, R.id.triler).performClick();
        Intent intent = nextIntent();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        // Subtitle names and local file paths are passed in matching lists; each file must have
        // been written with some content.
        assertEquals(Arrays.asList("English", "Français"), intent.getStringArrayListExtra("SubTitleName"));
        List<String> files = intent.getStringArrayListExtra("SubTitlePath");
        assertEquals(2, files.size());
        for (String file : files) assertTrue(new File(file).length() > 0);
        // The trailer's address is read from the shared data model, not from the intent.
        assertTrue(Util.dataModel.getVideoUrl().endsWith("media/night-train-trailer.mp4"));
        // The player must stay open with this intent rather than finish at start.
        assertFalse(Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get().isFinishing());

        MultipartActivity series = open(MultipartActivity.class, "harbour-lights");
        view(series, R.id.triler).performClick();
        intent = nextIntent();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        // The series' trailer is flagged as a trailer for the player.
        assertTrue(intent.getBooleanExtra("TrailerActivity", false));

        // This title's trailer opens the YouTube player instead of the app's own.
        view(open(SinglepartActivity.class, "the-last-harbour"), R.id.triler).performClick();
        next(YoutubePlayer.class);

        view(open(SinglepartActivity.class, "northern-letters"), R.id.triler).performClick();
        waitUntil("the server's message", () -> "No trailer is available for this title.".equals(latestToast()));

        // No trailer, but a third-party video: the title itself is not played as its trailer (Watch Now checks the user).
        ShadowToast.reset();
        view(open(SinglepartActivity.class, "street-festival"), R.id.triler).performClick();
        waitUntil("the server's message", () -> "No trailer is available for this title.".equals(latestToast()));
        // Nothing was started: the click only showed the server's message.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void favouriteBranches() throws Exception {
        // No user id is stored, so this screen acts as a guest. The controller is kept to drive
        // its lifecycle by hand.
        ActivityController<SinglepartActivity> guest = Robolectric.buildActivity(SinglepartActivity.class, intent(SinglepartActivity.class, "night-train")).setup();
        SinglepartActivity details = loaded(guest.get());
        TextView label = view(details, R.id.addtofev_tv);
        label.performClick();
        LoginActivity login = next(LoginActivity.class);
        // The login screen covers the details, so they are paused and stopped as on a device.
        guest.pause().stop();
        AppTest.<TextView>view(login, R.id.userEmailEditText).setText("demo@example.com");
        AppTest.<TextView>view(login, R.id.passwordEditText).setText("password123");
        view(login, R.id.loginButton).performClick();
        waitUntil("login", login::isFinishing);
        // Coming back through restart and resume, the details see the new login and finish the add
        // they were asked for.
        guest.restart().start().resume();
        waitUntil("added on the way back", () -> label.getText().toString().equals("Added to Favorites"));
        assertEquals("Added to your favourites.", latestToast());
        assertEquals(1, favourites("demo@example.com").length());

        // Two screens of one title: the second one's add finds the title a favourite already (448).
        SinglepartActivity other = open(SinglepartActivity.class, "paper-kites");
        TextView otherLabel = view(other, R.id.addtofev_tv);
        // A second screen of the same title adds it while the first screen still shows it as not a
        // favourite.
        SinglepartActivity again = open(SinglepartActivity.class, "paper-kites");
        view(again, R.id.addtofev_tv).performClick();
        waitUntil("added", () -> favourites("demo@example.com").length() == 2);
        // The first screen's click now meets a title that is already a favourite. It shows the
        // message and switches to the added state.
        otherLabel.performClick();
        waitUntil("already a favourite", () -> "Already in your favourites.".equals(latestToast()));
        assertEquals("Added to Favorites", otherLabel.getText().toString());
        assertIcon(other, R.drawable.ic_favourite_filled);

        // A second click removes it, and only the favourite added first remains.
        otherLabel.performClick();
        waitUntil("deleted", () -> otherLabel.getText().toString().equals("Add to favorite"));
        assertEquals("Removed from your favourites.", latestToast());
        assertEquals("c101", favourites("demo@example.com").getJSONObject(0).getString("muvi_uniq_id"));
    }

    private static Intent intent(Class<? extends Activity> type, String permalink) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("permalink", permalink);
    }

    /** The details screen of a title as a list opens it, once its details have loaded. */
    private static <T extends Activity> T open(Class<T> type, String permalink) {
        // Builds the screen as a list would open it and returns once its details have loaded.
        return loaded(Robolectric.buildActivity(type, intent(type, permalink)).setup().get());
    }

    private static <T extends Activity> T loaded(T details) {
        // A non-empty title name is taken as the sign that the details answer has been applied.
        waitUntil("the details", () -> ((TextView) details.findViewById(R.id.movie_name)).getText().length() > 0);
        return details;
    }

    /** The user's login, as the login screen stores it. */
    private void logIn(String email) throws Exception {
        // Takes the id from the backend's user record, so the screen's requests name a user the
        // server knows.
        PreferenceManager.getPreferenceManager(RuntimeEnvironment.getApplication())
                .setUserIdToPref(backend.user(email).getString("id"));
    }

    private JSONArray favourites(String email) {
        // Checked exceptions are wrapped so this can be called inside waitUntil conditions.
        try {
            return backend.user(email).getJSONArray("favourites");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores a played length for the logged-in user as the player's video log does. */
    private void videoLog(String movieId, int seconds) throws Exception {
        // The parameters are sent as request headers, with no body; a 200 answer means the server
        // accepted them.
        HttpURLConnection post = (HttpURLConnection) new URL(Util.rootUrl() + "videoLogNew").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("authToken", Util.authTokenStr);
        post.setRequestProperty("user_id", PreferenceManager.getPreferenceManager(RuntimeEnvironment.getApplication()).getUseridFromPref());
        post.setRequestProperty("movie_id", movieId);
        post.setRequestProperty("episode_id", "0");
        post.setRequestProperty("log_id", "0");
        post.setRequestProperty("watch_status", "halfplay");
        post.setRequestProperty("played_length", String.valueOf(seconds));
        post.setRequestProperty("resume_time", String.valueOf(seconds));
        assertEquals(200, post.getResponseCode());
    }

    private static void assertIcon(Activity details, int drawable) {
        ImageView icon = details.findViewById(R.id.fev_imageview_white);
        // Robolectric records the resource id a drawable was created from, which identifies the
        // icon shown.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first, root first: it returns the first match in child order, or null when the
        // tree holds none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
