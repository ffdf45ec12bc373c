/*
 * Drives the app's start, language choice, login, registration and password-reset screens under
 * Robolectric against a local backend. Each test checks what a screen shows, which screen it
 * starts next, the toasts and dialogs it raises, and what ends up in the preferences or the
 * backend's stored users. Private helpers build screens and simulate typing and clicks, and tests
 * chain them, using waitUntil for results that arrive after a request. Shared state lives in
 * static Util fields, the preference store and the backend, so tests set or clear the fields they
 * depend on before acting.
 */
package com.home.tvod;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.home.tvod.activity.ForgotPasswordActivity;
import com.home.tvod.activity.LanguageListing;
import com.home.tvod.activity.LoginActivity;
import com.home.tvod.activity.MainActivity;
import com.home.tvod.activity.RegisterActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.activity.SplashActivity;
import com.home.tvod.backend.Backend;
import com.home.tvod.player.PlaybackActivity;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: the start, the language choice, log in, register and forgot password, through the real screens against
 * the backend replacement.
 */
public class StartAndSignInTest extends AppTest {

    /**
     * One preference store for the application: tests read it after a flow to see what the screens
     * saved, and write to it to turn on device restriction or a payment phase before acting.
     */
    private final PreferenceManager prefs = PreferenceManager.getPreferenceManager(RuntimeEnvironment.getApplication());

    /** The launcher's screen with its languages loaded. */
    private LanguageListing languages() {
        // setup() takes the splash screen through its lifecycle, and next then returns the
        // LanguageListing it starts; the wait for a language name makes sure the loaded list is on
        // screen before any caller reads it or clicks in it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        LanguageListing screen = next(LanguageListing.class);
        waitUntil("the languages", () -> texts(screen.getWindow().getDecorView()).contains("Français"));
        return screen;
    }

    /** Clicks the item of the languages row that shows this language, as the remote's centre key does. */
    private static void pick(LanguageListing screen, String language) {
        // Walks a fixed layout: the first child of parentview is the row, and the row's first
        // child is the grid of language items; a different nesting fails here with a
        // ClassCastException.
        ViewGroup row = (ViewGroup) ((ViewGroup) view(screen, R.id.parentview)).getChildAt(0);
        HorizontalGridView grid = (HorizontalGridView) row.getChildAt(0);
        // Only items the grid has laid out are its children, so a language scrolled out of view is
        // not found and ends in the AssertionError below.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.titleTextView);
            if (name.getText().toString().equals(language)) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + language + " in the languages row");
    }

    /** A login screen as the logout route and LanguageListing open it: no play attempt behind it. */
    private static LoginActivity loginScreen() {
        // Clearing these statics leaves no pending video or favourite action from an earlier
        // screen for the login to carry on with.
        Util.dataModel = null;
        Util.favoriteclick = 0;
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * setText sets the field directly, with no key events, focus change or keyboard action.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    /**
     * The answer comes after the click returns, so callers follow this with next or waitUntil.
     */
    private static void logIn(LoginActivity screen, String email, String password) {
        type(screen, R.id.userEmailEditText, email);
        type(screen, R.id.passwordEditText, password);
        view(screen, R.id.loginButton).performClick();
    }

    private static void toastAfterClick(Activity screen, int button, String toast) {
        // Resetting first keeps an identical toast from an earlier step from satisfying the wait
        // before this click's own toast appears.
        ShadowToast.reset();
        view(screen, button).performClick();
        waitUntil("toast " + toast, () -> toast.equals(latestToast()));
    }

    @Test
    public void theLauncherOpensTheLanguageListWithTheServersLanguages() {
        LanguageListing screen = languages();
        List<String> shown = texts(screen.getWindow().getDecorView());
        // containsAll ignores order and any extra texts; on failure the message lists everything
        // that was on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("Select Language", "English", "Français", "Continue")));
    }

    @Test
    public void pickingFrenchTranslatesTheNextScreens() {
        pick(languages(), "Français");
        MainActivity main = next(MainActivity.class);
        // The pick saves the language id "fr", and the next screen is already translated, with no
        // English "Home" label left.
        assertEquals("fr", prefs.getLanguageidFromPref());
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Accueil", "Catégorie", "Rechercher")));
        assertFalse(shown.contains("Home"));
    }

    @Test
    public void loginStoresTheUserAndGoesOnToTheMainScreen() {
        LoginActivity login = loginScreen();
        // The wrong password comes first: the server's message must show and no user id may be
        // stored; the same screen is then reused for the right password.
        logIn(login, "demo@example.com", "wrong-password");
        waitUntil("the server's message", () -> "Invalid email or password.".equals(latestToast()));
        assertNull(prefs.getUseridFromPref());

        logIn(login, "demo@example.com", "password123");
        next(MainActivity.class);
        // The id and email saved locally are the backend's values for this account.
        assertEquals("1", prefs.getUseridFromPref());
        assertEquals("demo@example.com", prefs.getEmailIdFromPref());
    }

    @Test
    public void withDeviceRestrictionOnTheDeviceCheckRunsAtLogin() throws Exception {
        // With restriction on, each successful login records the device's ANDROID_ID in the
        // backend: tv-1 and tv-2 give two stored devices, and tv-3 is refused with a dialog naming
        // that count.
        prefs.setIsRestrictDevice(1);
        for (String device : new String[]{"tv-1", "tv-2"}) {
            // Robolectric lets the test write ANDROID_ID, so each pass logs in as a different
            // device.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
            logIn(loginScreen(), "demo@example.com", "password123");
            next(MainActivity.class);
        }
        assertEquals(2, backend.user("demo@example.com").getJSONArray("devices").length());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-3");
        // Clears the saved login so the third attempt goes through the full login again.
        prefs.clearLoginPref();
        LoginActivity login = loginScreen();
        logIn(login, "demo@example.com", "password123");
        waitUntil("the device dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<String> dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.containsAll(List.of("Device Restriction",
                "This account is already used on 2 devices, the most it may use.")));
        // A refused device keeps no user id and the login screen stays open.
        assertNull(prefs.getUseridFromPref());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withoutPerContentPaymentTheLanguageRouteLeadsToLoginWhereOnlyASubscriberGoesOn() throws Exception {
        LanguageListing screen = languages();
        // Setting payment phase 1 before the pick sends the language route to LoginActivity
        // instead of MainActivity.
        prefs.setpaymentintegrationPhaseToPref(1);
        pick(screen, "English");
        LoginActivity login = next(LoginActivity.class);
        logIn(login, "demo@example.com", "password123");
        waitUntil("the subscription notice",
                () -> "Please activate your subscription to watch this video at http://127.0.0.1:18089/".equals(latestToast()));
        // An unsubscribed user only gets the notice; no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Marking the stored user subscribed and clicking again, with the fields still filled,
        // lets the same screen go on; the subscription flag is then saved as "1".
        backend.user("demo@example.com").put("is_subscribed", 1);
        view(login, R.id.loginButton).performClick();
        next(MainActivity.class);
        assertEquals("1", prefs.getIsSubscribedFromPref());
    }

    @Test
    public void registerStoresTheAccountAndLogsIn() {
        view(loginScreen(), R.id.registerUserTextView).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.userNameEditText, "Ada Lovelace");
        type(register, R.id.userEmailEditText, "ada@example.com");
        type(register, R.id.passwordEditText, "engine42");
        type(register, R.id.confirmPasswordEditText, "engine42");
        view(register, R.id.registerButton).performClick();
        next(MainActivity.class);
        // The backend keeps the account as typed, and the id it assigned is the one saved locally.
        JSONObject stored = backend.user("ada@example.com");
        assertEquals("Ada Lovelace", stored.optString("name"));
        assertEquals("engine42", stored.optString("password"));
        assertEquals(stored.optString("id"), prefs.getUseridFromPref());
        assertEquals("ada@example.com", prefs.getEmailIdFromPref());
    }

    @Test
    public void forgotPasswordAnswersWithTheServersMessageAndReturnsToLogin() {
        view(loginScreen(), R.id.forgotPasswordTextView).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        // An empty field is refused on the device with a toast.
        toastAfterClick(forgot, R.id.submitButton, "Fill the empty fields(s)");

        type(forgot, R.id.userEmailEditText, "demo-at-example.com");
        // A malformed address gets a failure dialog rather than a toast; it is dismissed before
        // the next step.
        view(forgot, R.id.submitButton).performClick();
        List<String> dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.containsAll(List.of("Failure !", "Oops! Invalid email.")));
        ShadowDialog.getLatestDialog().dismiss();

        type(forgot, R.id.userEmailEditText, "nobody@example.com");
        // An unknown address gets the server's message and the screen stays open.
        toastAfterClick(forgot, R.id.submitButton, "No account is registered with this email.");
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.userEmailEditText, "viewer@example.com");
        view(forgot, R.id.submitButton).performClick();
        // A known address returns to the login screen, which shows the confirmation toast.
        next(LoginActivity.class);
        assertEquals("The instructions to reset your password have been sent to viewer@example.com.", latestToast());
    }

    @Test
    public void loginChecksItsInputBeforeAsking() {
        LoginActivity login = loginScreen();
        // Three local checks, each refused before any request: a missing email, a password of a
        // single space (so a blank password counts as empty), and an address without "@".
        type(login, R.id.passwordEditText, "password123");
        toastAfterClick(login, R.id.loginButton, "Fill the empty field(s)");
        type(login, R.id.userEmailEditText, "demo@example.com");
        type(login, R.id.passwordEditText, " ");
        toastAfterClick(login, R.id.loginButton, "Fill the empty field(s)");
        type(login, R.id.userEmailEditText, "demo.example.com");
        type(login, R.id.passwordEditText, "password123");
        toastAfterClick(login, R.id.loginButton, "Oops! Invalid email.");
        // No screen was started and nothing was stored, so none of the three reached the server.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(prefs.getUseridFromPref());
    }

    @Test
    public void registerChecksItsInputBeforeAsking() {
        view(loginScreen(), R.id.registerUserTextView).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        // Each step fixes the previous fault and adds one more: no confirmation, a digit in the
        // name, an address ending in "@", a 5-character password, then a mismatch; none of them
        // creates the account.
        type(register, R.id.userNameEditText, "Ada Lovelace");
        type(register, R.id.userEmailEditText, "ada@example.com");
        type(register, R.id.passwordEditText, "engine42");
        toastAfterClick(register, R.id.registerButton, "Fill the empty field(s)");
        type(register, R.id.confirmPasswordEditText, "engine42");
        type(register, R.id.userNameEditText, "Ada 1815");
        toastAfterClick(register, R.id.registerButton, "Invalid name");
        type(register, R.id.userNameEditText, "Ada Lovelace");
        type(register, R.id.userEmailEditText, "ada@");
        toastAfterClick(register, R.id.registerButton, "Oops! Invalid email.");
        type(register, R.id.userEmailEditText, "ada@example.com");
        type(register, R.id.passwordEditText, "short");
        toastAfterClick(register, R.id.registerButton, "Password must be of at least 6 characters.");
        type(register, R.id.passwordEditText, "engine43");
        toastAfterClick(register, R.id.registerButton, "Passwords do not match");
        assertNull(backend.user("ada@example.com"));

        // With every field valid, the address already held by the backend is refused and no one is
        // logged in.
        type(register, R.id.userEmailEditText, "demo@example.com");
        type(register, R.id.passwordEditText, "engine42");
        toastAfterClick(register, R.id.registerButton, "An account with this email already exists.");
        assertNull(prefs.getUseridFromPref());
    }

    /** Watch Now on a free title as a guest: the login screen, which then goes on to play. */
    private static LoginActivity loginToPlay() {
        // Opens the details screen by permalink, waits until the play area is visible, then clicks
        // Watch Now; without a saved login this leads to LoginActivity.
        SinglepartActivity details = Robolectric.buildActivity(SinglepartActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SinglepartActivity.class).putExtra("permalink", "night-train")).setup().get();
        waitUntil("the details", () -> view(details, R.id.playnow_relative).getVisibility() == View.VISIBLE);
        view(details, R.id.play_now_tv).performClick();
        return next(LoginActivity.class);
    }

    @Test
    public void aFailedSpeedTestStillPlaysAfterLoginAndAfterRegister() {
        // Points the speed test at a file that does not exist; both the login and the register
        // flow must still start playback.
        Util.downloadFileUrl = Util.rootUrl() + "media/no-such-file.bin"; // answers 404
        logIn(loginToPlay(), "demo@example.com", "password123");
        assertEquals(PlaybackActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Logged out again so the second Watch Now also goes through the login screen.
        prefs.clearLoginPref();
        view(loginToPlay(), R.id.registerUserTextView).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.userNameEditText, "Ada Lovelace");
        type(register, R.id.userEmailEditText, "ada@example.com");
        type(register, R.id.passwordEditText, "engine42");
        type(register, R.id.confirmPasswordEditText, "engine42");
        view(register, R.id.registerButton).performClick();
        // Only the target of the started intent is checked, as in the login half above.
        assertEquals(PlaybackActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void loginAndForgotPasswordWithoutAnAnswerSaySo() {
        // With the backend stopped, both screens get no answer and show the same message.
        backend.stop();
        LoginActivity login = loginScreen();
        type(login, R.id.userEmailEditText, "demo@example.com");
        type(login, R.id.passwordEditText, "password123");
        toastAfterClick(login, R.id.loginButton, "No Internet Connection / No Data");

        view(login, R.id.forgotPasswordTextView).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.userEmailEditText, "viewer@example.com");
        toastAfterClick(forgot, R.id.submitButton, "No Internet Connection / No Data");
        // The reset screen stays open after the failure, so the user can try again.
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void videoDetailsLostAfterLoginOrRegisterEndWithAMessage() throws Exception {
        // The speed test's server stops the backend: the video details that follow get no answer.
        HttpServer speedTest = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 above lets the system pick a free port, read back below; each request stops the
        // backend, then answers 200 with -1, meaning no body, so the speed test passes and only
        // the requests after it fail.
        speedTest.createContext("/", exchange -> {
            Backend.start(Backend.DEFAULT_PORT).stop();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        speedTest.start();
        Util.downloadFileUrl = "http://127.0.0.1:" + speedTest.getAddress().getPort() + "/";
        try {
            LoginActivity login = loginToPlay();
            logIn(login, "demo@example.com", "password123");
            waitUntil("the message", () -> "No Internet Connection / No Data".equals(latestToast()));
            // After the message, the login screen finishes instead of staying open.
            assertTrue(login.isFinishing());

            // A fresh backend is put in the shared field so the register half can load the details
            // screen; its own speed test will stop that backend again.
            backend = Backend.start(Backend.DEFAULT_PORT);
            prefs.clearLoginPref();
            // Resetting keeps the first half's message from satisfying the second wait.
            ShadowToast.reset();
            view(loginToPlay(), R.id.registerUserTextView).performClick();
            RegisterActivity register = next(RegisterActivity.class);
            type(register, R.id.userNameEditText, "Ada Lovelace");
            type(register, R.id.userEmailEditText, "ada@example.com");
            type(register, R.id.passwordEditText, "engine42");
            type(register, R.id.confirmPasswordEditText, "engine42");
            view(register, R.id.registerButton).performClick();
            waitUntil("the message", () -> "No Internet Connection / No Data".equals(latestToast()));
            assertTrue(register.isFinishing());
        } finally {
            // stop(0) closes the speed-test server at once, even when an assertion above failed.
            speedTest.stop(0);
        }
    }
}
