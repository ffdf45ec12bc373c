/*
 * Runs the account screens under Robolectric against the backend replacement, signed in as its
 * demo user through the real login screen. Each test clicks views, takes the Activity the app
 * started with next() or nextIntent(), and waits for toasts or shown texts, because the answers
 * arrive from background requests. The tests share the static Util.dataModel and the backend's
 * user record, which they read and change directly (password, purchases, is_subscribed). Calls
 * must follow the screen order: signedIn() before profile(), and a click on the change-password
 * button before passwordChange().
 */
package com.home.tvod;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.home.tvod.activity.LanguageListing;
import com.home.tvod.activity.LoginActivity;
import com.home.tvod.activity.MainActivity;
import com.home.tvod.activity.MultipartActivity;
import com.home.tvod.activity.MylibraryListing;
import com.home.tvod.activity.PasswordChangeActivity;
import com.home.tvod.activity.ProfileSettingsActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.activity.SubscriptionActivity;
import com.home.tvod.activity.WatchhistoryListing;
import com.home.tvod.model.DataModel;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13, the account jobs: profile, change password, log out, watch history, my library and subscription, on the
 * demo user of the backend replacement.
 */
public class AccountTest extends AppTest {

    /**
     * The demo user's login; it also finds that user's record in the backend and marks the loaded
     * profile.
     */
    private static final String EMAIL = "demo@example.com";

    /** The login screen, its login sent with these credentials. */
    private static void login(String email, String password) {
        // Builds a new login screen on each call and returns at once after the click, so the
        // caller waits for the outcome through a toast or next().
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.userEmailEditText)).setText(email);
        ((EditText) view(login, R.id.passwordEditText)).setText(password);
        view(login, R.id.loginButton).performClick();
    }

    /** Signed in as the demo user from the login screen, which (reached from no play attempt) opens the main screen. */
    private MainActivity signedIn() {
        Util.dataModel = null; // as in a fresh process: no play attempt pending
        login(EMAIL, "password123");
        // next() waits until an Activity has been started and fails unless it is the main screen.
        return next(MainActivity.class);
    }

    /**
     * Opens the profile from the main screen's accounts entry.
     */
    private ProfileSettingsActivity profile(MainActivity main) {
        view(main, R.id.accounts).performClick();
        ProfileSettingsActivity profile = next(ProfileSettingsActivity.class);
        // The profile fills in from a request, so the exact-text check of the profile test only
        // holds once the email is shown.
        waitUntil("the profile", () -> texts(profile.getWindow().getDecorView()).contains(EMAIL));
        return profile;
    }

    /**
     * Takes the screen started by the last change-password click, so that click must come first.
     */
    private PasswordChangeActivity passwordChange(String current, String password, String confirm) {
        PasswordChangeActivity screen = next(PasswordChangeActivity.class);
        ((EditText) view(screen, R.id.currentPasswordEditText)).setText(current);
        ((EditText) view(screen, R.id.newPasswordEditText)).setText(password);
        ((EditText) view(screen, R.id.confirmPasswordEditText)).setText(confirm);
        view(screen, R.id.updateProfileButton).performClick();
        return screen;
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast with the same text left by an earlier step
        // satisfies the wait at once.
        waitUntil("the toast " + text, () -> text.equals(latestToast()));
    }

    private static void clickItem(Activity screen, int listId, int position) {
        AbsListView list = view(screen, listId);
        // The position is also passed as the item id, and getChildAt(position) needs that row to
        // be laid out already.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** LanguageListing, as the launcher opens it, with its first language picked; the screen it routes to. */
    private static Intent languagePicked() {
        // Starts where the launcher starts, waits for a language row, clicks it and returns the
        // routing Intent without building its Activity.
        LanguageListing languages = Robolectric.buildActivity(LanguageListing.class).setup().get();
        waitUntil("the languages", () -> languages.findViewById(R.id.titleTextView) != null);
        ((View) languages.findViewById(R.id.titleTextView).getParent()).performClick();
        return nextIntent();
    }

    @Test
    public void profileShowsTheUserAndOffersPasswordAndLogOut() {
        ProfileSettingsActivity profile = profile(signedIn());

        // Lists every visible text in view order, so an added, hidden or reordered label fails it.
        assertEquals(Arrays.asList("Profile", "Demo User", EMAIL, "Change Password", "Log Out"),
                texts(profile.getWindow().getDecorView()));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNot() {
        ProfileSettingsActivity profile = profile(signedIn());
        view(profile, R.id.changePasswordButton).performClick();
        PasswordChangeActivity screen = passwordChange("password123", "secret99", "secret99");

        waitForToast("Profile updated.");
        // The password screen closes itself only after the change succeeded.
        assertTrue(screen.isFinishing());
        // The old password is then refused, which shows the backend stored the new one.
        login(EMAIL, "password123");
        waitForToast("Invalid email or password.");
        login(EMAIL, "secret99");
        next(MainActivity.class);
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheCurrentPassword() {
        ProfileSettingsActivity profile = profile(signedIn());
        // Each case holds current, new and confirm password, then the toast expected for it.
        String[][] cases = {
                {"", "secret99", "secret99", "This field shoudn't be blank."},
                {"password123", "short", "short", "Password must be of at least 6 characters."},
                {"password123", "secret99", "secret98", "Passwords do not match"},
                {"wrong-one", "secret99", "secret99", "The current password is wrong."}};
        for (String[] c : cases) {
            // The same profile screen is reused, one click per case, since a refused change leaves
            // the password screen open.
            view(profile, R.id.changePasswordButton).performClick();
            PasswordChangeActivity screen = passwordChange(c[0], c[1], c[2]);
            waitForToast(c[3]);
            assertFalse(c[3], screen.isFinishing());
        }
        // After four refused attempts the backend still holds the original password.
        assertEquals("password123", backend.user(EMAIL).optString("password"));
    }

    @Test
    public void logOutClearsTheLoginAndOpensSignIn() {
        ProfileSettingsActivity profile = profile(signedIn());
        Util.dataModel = new DataModel(); // an earlier play attempt: logging out ends it
        view(profile, R.id.logoutButton).performClick();
        // Logging out starts the main screen first and then the login screen, so both are taken in
        // that order.
        MainActivity main = next(MainActivity.class);

        LoginActivity login = next(LoginActivity.class);
        assertEquals("Logout Success", latestToast());
        // The stored user id is cleared, so a null id means signed out.
        assertNull(PreferenceManager.getPreferenceManager(login).getUseridFromPref());
        assertTrue(main.isFinishing());
        ((EditText) view(login, R.id.userEmailEditText)).setText("viewer@example.com");
        ((EditText) view(login, R.id.passwordEditText)).setText("viewer456");
        // Another backend user can then sign in and reach the main screen.
        view(login, R.id.loginButton).performClick();
        next(MainActivity.class);
    }

    @Test
    public void watchHistoryListsTheWatchedTitlesAndOpensThem() throws Exception {
        MainActivity main = signedIn();
        // A video log as the player sends it, for an episode of the series.
        HttpURLConnection log = (HttpURLConnection) new URL(Util.rootUrl() + "videoLogNew?user_id=1&movie_id=c106"
                + "&episode_id=hl-s1-e1&watch_status=start&log_id=0&played_length=30&resume_time=30").openConnection();
        log.setRequestMethod("POST");
        log.setRequestProperty("authToken", Util.authTokenStr);
        // The request goes straight to the backend with the app's auth token, as the player would
        // send it, so the history has one entry for c106.
        assertEquals(200, log.getResponseCode());

        view(main, R.id.watchhistory).performClick();
        WatchhistoryListing history = next(WatchhistoryListing.class);
        waitUntil("the history", () -> texts(history.getWindow().getDecorView()).contains("Harbour Lights"));
        clickItem(history, R.id.imagesGridView, 0);
        // The first history item opens the series screen with the series' permalink.
        assertEquals("harbour-lights", next(MultipartActivity.class).getIntent().getStringExtra("permalink"));
    }

    @Test
    public void myLibraryIsEmptyUnpaidAndListsABoughtTitle() throws Exception {
        MainActivity main = signedIn();
        view(main, R.id.mylibrary).performClick();
        MylibraryListing library = next(MylibraryListing.class);
        // Before any purchase the library shows only its empty text.
        waitUntil("the empty library", () -> texts(library.getWindow().getDecorView()).contains("No content found"));

        // Adds the purchase in the backend's user record, and a second click on the same main
        // screen starts a new library screen that loads it.
        backend.user(EMAIL).put("purchases", new JSONArray().put("c104"));
        view(main, R.id.mylibrary).performClick();
        MylibraryListing bought = next(MylibraryListing.class);
        waitUntil("the bought title", () -> texts(bought.getWindow().getDecorView()).contains("Star Garden"));
        clickItem(bought, R.id.imagesGridView, 0);
        assertEquals("star-garden", next(SinglepartActivity.class).getIntent().getStringExtra("permalink"));
    }

    @Test
    public void subscriptionOffersThePlansAndTheUnpaidPurchasePlaysNothing() {
        MainActivity main = signedIn();
        // Builds the details screen directly with the permalink extra instead of navigating to it.
        SinglepartActivity details = Robolectric.buildActivity(SinglepartActivity.class,
                new Intent(main, SinglepartActivity.class).putExtra("permalink", "star-garden")).setup().get();
        waitUntil("the details", () -> texts(details.getWindow().getDecorView()).contains("Watch Now"));
        view(details, R.id.play_now_tv).performClick();

        Intent intent = nextIntent();
        // The details screen waits for the subscription screen's result under this request code.
        assertEquals(9898, shadowOf(details).getNextStartedActivityForResult().requestCode);
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        waitUntil("the plans", () -> texts(subscription.getWindow().getDecorView())
                .containsAll(Arrays.asList("Monthly: 9.99 USD / month", "Yearly: 99.99 USD / year")));
        clickItem(subscription, R.id.plansListView, 0);
        // The backend replacement completes no payment, so picking a plan shows this toast and the
        // screen stays open.
        waitForToast("Payment was not completed.");
        assertFalse(subscription.isFinishing());
        subscription.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(subscription).getResultCode());
        // Hands the cancelled result back to the details screen, and after the looper runs no
        // screen is started, so nothing plays.
        shadowOf(details).receiveResult(intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startRoutesBySubscriptionWhenPaymentPhaseIsNotTwo() throws Exception {
        // The payment phase is set before login, since login reads it to decide whether to require
        // a subscription.
        PreferenceManager.getPreferenceManager(RuntimeEnvironment.getApplication()).setpaymentintegrationPhaseToPref(0);
        login(EMAIL, "password123");
        // String.valueOf turns a missing toast into "null", so the wait keeps going instead of
        // throwing.
        waitUntil("the unpaid login", () -> String.valueOf(latestToast()).startsWith("Please activate your subscription"));

        assertEquals(SubscriptionActivity.class.getName(), languagePicked().getComponent().getClassName());
        backend.user(EMAIL).put("is_subscribed", 1);
        // Once the backend marks the user subscribed, the same language pick routes to the main
        // screen.
        assertEquals(MainActivity.class.getName(), languagePicked().getComponent().getClassName());
    }
}
