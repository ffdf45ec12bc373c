/*
 * Robolectric tests that drive the main screen and the screens its menu bar reaches, the way a
 * remote would, then check visible text, visibility, started intents and shown dialogs. main()
 * builds MainActivity and returns once the first page of rows is on screen. press() sends each key
 * through the window's view root, so the screen's own key handling and focus moves both apply.
 * opened() takes the next started intent and checks which screen it targets. Each test builds
 * screens first and then waits for their asynchronous requests. Util.rootUrlStr and the list of
 * shown dialogs are static and shared between tests, so the paging-failure test puts the root URL
 * back itself.
 */
package com.home.tvod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.home.tvod.activity.CategoryListingNewUx;
import com.home.tvod.activity.FavoriteListing;
import com.home.tvod.activity.LoginActivity;
import com.home.tvod.activity.MainActivity;
import com.home.tvod.activity.MultipartActivity;
import com.home.tvod.activity.MylibraryListing;
import com.home.tvod.activity.PasswordChangeActivity;
import com.home.tvod.activity.ProfileSettingsActivity;
import com.home.tvod.activity.SearchActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.activity.ViewallListing;
import com.home.tvod.activity.WatchhistoryListing;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the main screen (home rows, their header preview and paging, view all), the top menu bar, search, the
 * favourites list and the exit dialog, from the screens the app opens against the backend replacement.
 */
public class MainScreenTest extends AppTest {

    /** The main screen as the start opens it, once Home's first page of rows is shown. */
    private static MainActivity main() {
        // setup() runs create, start, postCreate, resume and visible in turn, so the screen has a
        // drawn window that can take key focus.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first page of Home gives four children under parentview. The paging tests later
        // expect six once the second page arrives.
        waitUntil("the first rows", () -> rows(main).getChildCount() == 4);
        return main;
    }

    /**
     * Each child of this layout is one section row. The texts of a row start with the section's
     * name, followed by its first View All.
     */
    private static LinearLayout rows(Activity main) {
        return main.findViewById(R.id.parentview);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Remote keys, through the window's input pipeline (the screen's own handling, then focus moves). */
    private static void press(Activity screen, int... keyCodes) {
        // The key events go through the decor view's ViewRootImpl rather than
        // Activity.dispatchKeyEvent. Focus search therefore runs as it would for real input.
        View root = screen.getWindow().getDecorView();
        for (int keyCode : keyCodes) {
            // A progress dialog that has come and gone leaves the screen's window without input focus.
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
            // A down followed by an up, so handlers that act on either half of the press see a
            // whole press.
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            // The condition holds at once. The call is kept only for the looper work the wait lets
            // run, so each key's effects settle before the next key is sent.
            waitUntil("the key", () -> true);
        }
    }

    /**
     * An explicit intent on the application context. The menu test builds each screen it checks
     * from one of these.
     */
    private static Intent screen(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Consumes the next started intent and compares its component's class name with the expected
     * screen.
     */
    private static Intent opened(Class<? extends Activity> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A guest asks for a favourite on a movie's details and signs in as the app then asks; the favourite is added. */
    private SinglepartActivity signedInWithAFavourite() {
        // Night Train's details screen, opened as a guest with only a permalink extra.
        ActivityController<SinglepartActivity> details = Robolectric.buildActivity(SinglepartActivity.class,
                new Intent().putExtra("permalink", "night-train")).setup();
        waitUntil("the details", () -> text(details.get(), R.id.movie_name).equals("Night Train"));
        // As a guest, Add to Favorites opens the login screen instead of adding.
        view(details.get(), R.id.addtofev_tv).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) view(login, R.id.userEmailEditText)).setText("demo@example.com");
        ((EditText) view(login, R.id.passwordEditText)).setText("password123");
        view(login, R.id.loginButton).performClick();
        // The login screen finishes once the sign-in succeeds.
        waitUntil("the login", login::isFinishing);
        // Pausing and resuming the details screen runs its onResume again. After that the
        // favourite added for the new user shows as "Added to Favorites".
        details.pause().resume();
        waitUntil("the favourite", () -> text(details.get(), R.id.addtofev_tv).equals("Added to Favorites"));
        return details.get();
    }

    @Test
    public void homeRowsPreviewTheSelectedTitleAndOpenItsDetails() {
        MainActivity main = main();
        // The first row reads as: the section's name, a View All cell, four titles, and a trailing
        // View All.
        assertEquals(Arrays.asList("Featured", "View All", "Night Train", "Harbour Lights", "The Last Harbour",
                "Paper Kites", "View All"), texts(rows(main).getChildAt(0)));
        // Two presses of Right move the selection from the first title to the third one. The
        // header preview then follows that selection.
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil("the third title's preview", () -> text(main, R.id.movie_name).equals("The Last Harbour"));
        assertEquals("2022", text(main, R.id.releaseyear));
        assertEquals("Thriller", text(main, R.id.gen));
        assertEquals("1h 55m", text(main, R.id.video_duration));
        assertTrue(text(main, R.id.descrip).startsWith("A harbour master uncovers"));
        // Center opens the selected title. next() builds the started details screen so its title
        // can be checked.
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        SinglepartActivity details = next(SinglepartActivity.class);
        waitUntil("the movie's details", () -> text(details, R.id.movie_name).equals("The Last Harbour"));

        // Left returns to Harbour Lights, a series. For a series, Center starts MultipartActivity
        // rather than SinglepartActivity.
        press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        waitUntil("the series' preview", () -> text(main, R.id.movie_name).equals("Harbour Lights"));
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("harbour-lights", opened(MultipartActivity.class).getStringExtra("permalink"));
    }

    @Test
    public void homePagesOnTheLastRowUntilSectionCount() {
        MainActivity main = main();
        // Counts the dialogs shown so far. Each page request shows one spinner dialog, so a later
        // count of exactly one more means exactly one request.
        int spinners = ShadowDialog.getShownDialogs().size();
        // Starting on row 0, two presses of Down reach row 2 of the four. No page is asked for
        // yet.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("no request before the last row", spinners, ShadowDialog.getShownDialogs().size());
        // The third Down reaches row 3, the last one shown. That asks for the next page, which
        // adds two rows and brings the count to 6.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitUntil("the second page", () -> rows(main).getChildCount() == 6);
        assertEquals(spinners + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(Arrays.asList("Family Picks", "View All", "Paper Kites", "Star Garden", "Small Wonders",
                "Quiet Kitchen", "View All"), texts(rows(main).getChildAt(5)));
        // Two more presses of Down move focus to the last of the six rows. Because every section
        // is now shown, no further spinner appears.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // The focused row view carries id 5, which is the sixth row.
        assertEquals(5, main.getWindow().getDecorView().findFocus().getId());
        assertEquals("all section_count rows shown: no further request", spinners + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(6, rows(main).getChildCount());
    }

    @Test
    public void fifthCellViewsAllOfTheSectionAndEachOpensItsDetails() {
        MainActivity main = main();
        // Four presses of Right from the first cell reach the fifth cell. Center on that cell
        // opens the section's View All list with SectionId "1" and name "Featured".
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = nextIntent();
        assertEquals("1", intent.getStringExtra("SectionId"));
        assertEquals("Featured", intent.getStringExtra("name"));
        ViewallListing all = Robolectric.buildActivity(ViewallListing.class, intent).setup().get();
        waitUntil("the section's titles", () -> texts(all.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Featured", "Night Train", "Harbour Lights", "The Last Harbour", "Paper Kites", "Mountain Echoes",
                "Star Garden")));
        // The grid has focus when the listing opens. Its cells follow the section's order: Night
        // Train is 0, Harbour Lights is 1 and Star Garden is 5.
        GridView grid = (GridView) all.getWindow().getDecorView().findFocus();
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals("star-garden", opened(SinglepartActivity.class).getStringExtra("permalink"));
        // Cell 1 is a series, so it starts MultipartActivity rather than the movie details screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("harbour-lights", opened(MultipartActivity.class).getStringExtra("permalink"));
    }

    @Test
    public void menuBarOpensEachScreenAndShowsAccountItemsToUsersOnly() throws Exception {
        // These menu items belong to a signed-in user, so a guest sees all four as GONE.
        int[] accountItems = {R.id.favorite, R.id.watchhistory, R.id.mylibrary, R.id.accounts};
        MainActivity guest = main();
        for (int id : accountItems) assertEquals(View.GONE, guest.findViewById(id).getVisibility());
        // A TV has no touchscreen, so the toolbar takes the remote's focus: Up from the rows reaches the menu.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        // Up moves focus from the rows to the menu, and two presses of Left reach Home. After
        // that, two presses of Right pass Category and land on Search.
        press(guest, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(view(guest, R.id.home).isFocused());
        press(guest, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        opened(SearchActivity.class);

        // After the sign-in, every screen built below shows the account items as well.
        signedInWithAFavourite();
        // items and targets are parallel lists: clicking items[i] is expected to start targets[i].
        int[] items = {R.id.home, R.id.category, R.id.search, R.id.favorite, R.id.watchhistory, R.id.mylibrary, R.id.accounts};
        List<Class<? extends Activity>> targets = Arrays.asList(MainActivity.class, CategoryListingNewUx.class, SearchActivity.class,
                FavoriteListing.class, WatchhistoryListing.class, MylibraryListing.class, ProfileSettingsActivity.class);
        // Each of these screens carries the menu bar. The details, series and password screens
        // need their extras in order to load.
        List<Intent> screens = Arrays.asList(screen(MainActivity.class), screen(SearchActivity.class),
                screen(FavoriteListing.class), screen(CategoryListingNewUx.class),
                screen(SinglepartActivity.class).putExtra("permalink", "night-train"),
                screen(MultipartActivity.class).putExtra("permalink", "harbour-lights"),
                screen(PasswordChangeActivity.class).putExtra("name", "Demo User").putExtra("userid", "1"));
        // Keeps the first screen built, the main screen, for the favourite-feature check at the
        // end.
        Activity main = null;
        for (Intent intent : screens) {
            // The class is taken back from the intent's component so that a single loop can build
            // every screen.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            if (main == null) main = screen;
            waitUntil("the screen's requests", () -> true);
            // Drops intents the screen started while it opened, so opened() only sees the ones
            // started by menu clicks.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            for (int i = 0; i < items.length; i++) {
                assertEquals(View.VISIBLE, screen.findViewById(items[i]).getVisibility());
                screen.findViewById(items[i]).performClick();
                if (!(screen instanceof MainActivity && i == 0)) { // Home has no handler on the main screen itself
                    opened(targets.get(i));
                }
            }
            // Every menu click started exactly one screen; nothing is left over.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }

        // With the favourite feature set to 0, the favourite item shows a toast instead of opening
        // the list.
        PreferenceManager.getPreferenceManager(main).setfavoriteFeatureToPref(0);
        view(main, R.id.favorite).performClick();
        assertEquals("Add to favourite is not enable", latestToast());
    }

    @Test
    public void searchSendsTheTypedTextOnEnterAndOpensAMatch() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = view(search, R.id.userSearchEditText);
        field.setText("harbour");
        press(search, KeyEvent.KEYCODE_ENTER);
        GridView grid = view(search, R.id.imagesGridView);
        waitUntil("the matches", () -> texts(grid).equals(Arrays.asList("The Last Harbour", "Harbour Lights")));
        assertEquals(View.GONE, view(search, R.id.no_data_frame).getVisibility());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = opened(MultipartActivity.class);
        assertEquals("harbour-lights", intent.getStringExtra("permalink"));
        assertEquals("flow_from_search", intent.getStringExtra("flow_from"));

        field.requestFocus();
        field.setText("no such title");
        press(search, KeyEvent.KEYCODE_ENTER);
        waitUntil("no match", () -> view(search, R.id.no_data_frame).getVisibility() == View.VISIBLE);
        assertEquals("There's no matching content found.", text(search, R.id.noDataTextView));
    }

    @Test
    public void favouritesListTheUsersTitlesAndRefreshAfterARemoval() {
        // The user is signed in and Night Train is already a favourite.
        SinglepartActivity details = signedInWithAFavourite();
        // The details screen's menu opens the favourites list. Its intent is then built into a
        // FavoriteListing controller that the test keeps.
        view(details, R.id.favorite).performClick();
        ActivityController<FavoriteListing> list = Robolectric.buildActivity(FavoriteListing.class, nextIntent()).setup();
        View root = list.get().getWindow().getDecorView();
        waitUntil("the favourite", () -> texts(root).contains("Night Train"));
        assertEquals(View.GONE, view(list.get(), R.id.noDataTextView).getVisibility());
        GridView grid = (GridView) root.findFocus();
        // Opening the only cell passes flow_from_favorites to the details screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SinglepartActivity opened = next(SinglepartActivity.class);
        assertEquals("flow_from_favorites", opened.getIntent().getStringExtra("flow_from"));
        waitUntil("its details", () -> text(opened, R.id.addtofev_tv).equals("Added to Favorites"));

        // On a title that is already a favourite, the same button removes it and changes its label
        // back.
        view(opened, R.id.addtofev_tv).performClick();
        waitUntil("the removal", () -> text(opened, R.id.addtofev_tv).equals("Add to favorite"));
        // After back on the details screen, resuming the list makes it finish and start a fresh
        // FavoriteListing. The fresh list is the one that shows the removal.
        opened.onBackPressed();
        list.pause().resume();
        assertTrue(list.get().isFinishing());
        FavoriteListing refreshed = next(FavoriteListing.class);
        waitUntil("no favourite", () -> view(refreshed, R.id.noDataTextView).getVisibility() == View.VISIBLE);
        assertEquals("No content found", text(refreshed, R.id.noDataTextView));
        assertFalse(texts(refreshed.getWindow().getDecorView()).contains("Night Train"));
    }

    @Test
    public void backAsksBeforeExitingCancelStaysOkCloses() {
        MainActivity main = main();
        // Back on the main screen shows a confirmation dialog rather than finishing.
        press(main, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to Exit App ?", ((TextView) dialog.findViewById(R.id.logout_tv)).getText().toString());
        // Cancel closes the dialog and leaves the screen running.
        dialog.findViewById(R.id.cancelButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second Back shows a new dialog. Its Ok button finishes the screen.
        press(main, KeyEvent.KEYCODE_BACK);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Ok", ((TextView) again.findViewById(R.id.yesButton)).getText().toString());
        again.findViewById(R.id.yesButton).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aHomePageThatFailsTakesItsSpinnerAwayAndTheLastRowAsksForItAgain() {
        MainActivity main = main();
        // Keeps the static root URL so it can be put back for the retry and for later tests.
        String root = Util.rootUrlStr;
        press(main, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        for (String failing : new String[]{root + "nowhere/", "http://127.0.0.1:1/"}) { // an error status, no connection
            // The first address is a path on the real backend that answers with an error status.
            // The second is a local port where nothing listens.
            Util.rootUrlStr = failing;
            press(main, KeyEvent.KEYCODE_DPAD_DOWN);
            // On a failed page the spinner is dismissed and no rows are added, so there are still
            // four.
            waitUntil("the spinner gone", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(4, rows(main).getChildCount());
            // Up leaves the last row. The next Down then enters it again, and that is what asks
            // for the page once more.
            press(main, KeyEvent.KEYCODE_DPAD_UP);
        }
        Util.rootUrlStr = root;
        // With the real root URL back in place, the same Down loads the second page.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitUntil("the second page", () -> rows(main).getChildCount() == 6);
        assertEquals("Family Picks", texts(rows(main).getChildAt(5)).get(0));
    }

    @Test
    public void leavingTheMainScreenRightAfterASelectionDropsItsPreview() {
        // The controller is kept so the screen can be torn down by hand.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the first rows", () -> rows(main.get()).getChildCount() == 4);
        // Right moves the selection to another title, which schedules a delayed preview.
        press(main.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        main.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000; // the preview follows a selection after 300 ms
        // The test passes if nothing throws while the delayed preview comes due after the screen
        // has been destroyed.
        waitUntil("the preview's delay", () -> System.currentTimeMillis() > end);
    }
}
