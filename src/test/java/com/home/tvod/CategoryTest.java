/*
 * Robolectric tests that drive the category screens the way a remote would, through their views,
 * and check what they show and which screen they start. categories() opens the category screen
 * from the main screen. shows() waits until the pane has finished loading and its texts match
 * exactly. pick() clicks a shown list or grid item, and filter(), apply() and checked() drive the
 * filter and sort dialog. Some tests change the server's answers by editing the backend's private
 * seed JSON through reflection. Others point Util.rootUrlStr at a local HttpServer to control what
 * an answer holds or when it arrives.
 */
package com.home.tvod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.ListRow;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.home.tvod.activity.CategoryListingFragment;
import com.home.tvod.activity.CategoryListingNewUx;
import com.home.tvod.activity.MainActivity;
import com.home.tvod.activity.MultipartActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.backend.Backend;
import com.home.tvod.fragment.SubCategoryBrowserFragment;
import com.home.tvod.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 10: the category screen (categories, sub-category rows loading as the focus moves down, a category's grid,
 * the filter and sort dialog) and the legacy category row screen, against the backend replacement.
 */
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CategoryTest extends AppTest {

    /** The category screen as the main screen's top menu opens it, once its first category is shown. */
    private static CategoryListingNewUx categories() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the click. The click is expected to start the category screen, which next() returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.category).performClick();
        CategoryListingNewUx screen = next(CategoryListingNewUx.class);
        // Four is the number of categories in the seed, checked by name in the first test.
        waitUntil("the categories", () -> ((ListView) screen.findViewById(R.id.listview)).getCount() == 4);
        return screen;
    }

    /** Waits until the category pane (rows or grid) has loaded and shows these texts. */
    private static void shows(Activity screen, String... expected) {
        List<String> want = Arrays.asList(expected);
        // Both conditions are needed: the texts may already match while the progress bar is still
        // up. equals compares the whole list, so order and count matter, and extra titles make it
        // fail.
        waitUntil(want.toString(), () -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && texts(screen.findViewById(R.id.season_detailsview)).equals(want));
    }

    /** Clicks the shown item of a list or grid whose texts hold this label. */
    private static void pick(AdapterView<?> list, String label) {
        // Only laid-out children are scanned, so an item scrolled out of view is not found even
        // though the adapter holds it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                // Child indexes count from the first visible item. With first visible position 3
                // and child 1, the adapter position is 4.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached when no shown child has a text equal to the label.
        throw new AssertionError(label + " not shown");
    }

    /**
     * Selects a category in the left list and checks that the header names it straight after the
     * click, before its content has loaded.
     */
    private static void category(CategoryListingNewUx screen, String name) {
        pick(view(screen, R.id.listview), name);
        assertEquals(name, ((TextView) view(screen, R.id.category_name)).getText().toString());
    }

    /** Opens the Filter dialog of the screen. */
    private static Dialog filter(Activity screen) {
        view(screen, R.id.filterText).performClick();
        waitUntil("the dialog", () -> true);
        // The latest dialog is the one the Filter click just opened; the assertion guards against
        // reading a dialog left over from an earlier step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Clicking Apply must dismiss the dialog at once. Any reload it starts is checked separately
     * with shows().
     */
    private static void apply(Dialog dialog) {
        dialog.findViewById(R.id.imageViewApply).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Each checked item is followed by ';' in list order. Two checked give "Drama;Comedy;" and
     * none gives the empty string.
     */
    private static String checked(Dialog dialog, int listId) {
        ListView list = dialog.findViewById(listId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.isItemChecked(i)) names.append(list.getItemAtPosition(i)).append(';');
        }
        return names.toString();
    }

    @Test
    public void browseCategoriesAndSubCategoryRows() {
        CategoryListingNewUx screen = categories();
        assertEquals(Arrays.asList("Movies", "Series", "Documentaries", "Shorts"), texts(view(screen, R.id.listview)));
        // Movies, the first, opens by itself: the first five sub-categories are asked for, a row for each that has
        // titles (Romance has none).
        assertEquals("Movies", ((TextView) view(screen, R.id.category_name)).getText().toString());
        // Texts come in pairs, each row's name followed by its one title.
        shows(screen, "Drama", "Night Train", "Comedy", "Paper Kites", "Thriller", "The Last Harbour",
                "Family", "Star Garden");
        // The focus moves down to the second row: the next sub-category's row is loaded.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // Classics and its title are appended after the first four rows; those rows stay in place.
        shows(screen, "Drama", "Night Train", "Comedy", "Paper Kites", "Thriller", "The Last Harbour",
                "Family", "Star Garden", "Classics", "Northern Letters");
        // The second child of parentView holds the rows, and its second child is the Comedy row.
        // The test depends on this exact view nesting.
        ViewGroup comedy = (ViewGroup) ((ViewGroup) ((ViewGroup) view(screen, R.id.parentView)).getChildAt(1)).getChildAt(1);
        assertTrue(comedy.getChildAt(0).hasFocus());
        comedy.getChildAt(0).performClick();
        // nextIntent() gives the intent the click started, without building the activity.
        Intent details = nextIntent();
        assertEquals(SinglepartActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("paper-kites", details.getStringExtra("permalink"));

        // Series shows a grid rather than rows, so its titles are picked from imagesGridView.
        category(screen, "Series");
        shows(screen, "Desert Radio", "Harbour Lights");
        pick(view(screen, R.id.imagesGridView), "Harbour Lights");
        details = nextIntent();
        // A series opens the multi-part details screen, while a movie opened the single-part one.
        assertEquals(MultipartActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("harbour-lights", details.getStringExtra("permalink"));
    }

    @Test
    public void filterAndSortACategory() throws Exception {
        CategoryListingNewUx screen = categories();
        category(screen, "Documentaries");
        shows(screen, "Street Festival", "River of Salt", "Mountain Echoes");

        Dialog dialog = filter(screen);
        // Genres come first under Filter By, then sort orders under Sort By, all in the server's
        // order.
        assertEquals(Arrays.asList("Filter By", "Drama", "Comedy", "Thriller", "Family", "Documentary",
                "Sort By", "Last Uploaded", "Release Date", "A to Z", "Z to A", "Continue"),
                texts(dialog.getWindow().getDecorView()));
        // With nothing chosen yet, the server's default sort is the one ticked.
        assertEquals("Last Uploaded;", checked(dialog, R.id.listViewSort));
        pick(dialog.findViewById(R.id.listViewSort), "A to Z");
        apply(dialog);
        // A to Z reorders the same three titles alphabetically.
        shows(screen, "Mountain Echoes", "River of Salt", "Street Festival");

        dialog = filter(screen);
        // Ticking Family narrows the list to one title. The A to Z sort chosen before is kept.
        pick(dialog.findViewById(R.id.listViewFilter), "Family");
        apply(dialog);
        shows(screen, "Street Festival");

        // Close leaves the choice as it was.
        dialog = filter(screen);
        pick(dialog.findViewById(R.id.listViewFilter), "Documentary");
        dialog.findViewById(R.id.imageViewClose).performClick();
        assertFalse(dialog.isShowing());
        shows(screen, "Street Festival");
        // A fresh dialog still shows only Family ticked, so the Documentary tick made before Close
        // was dropped.
        assertEquals("Family;", checked(filter(screen), R.id.listViewFilter));

        // A server that offers neither genres nor sort orders: the Filter button is disabled.
        Field seed = Backend.class.getDeclaredField("seed");
        seed.setAccessible(true);
        ((JSONObject) seed.get(backend)).put("genres", new JSONArray()).put("sort_by", new JSONArray());
        // The screen already open keeps its Filter button, because its offers were read when it
        // loaded.
        assertTrue(view(screen, R.id.filterText).isEnabled());
        // The category entry on the category screen starts a new category screen, which loads the
        // changed offers.
        view(screen, R.id.category).performClick();
        CategoryListingNewUx again = next(CategoryListingNewUx.class);
        waitUntil("the categories", () -> ((ListView) again.findViewById(R.id.listview)).getCount() == 4);
        assertFalse(view(again, R.id.filterText).isEnabled());
        shows(again, "Drama", "Night Train", "Comedy", "Paper Kites", "Thriller", "The Last Harbour",
                "Family", "Star Garden");
    }

    @Test
    public void filterRules() {
        CategoryListingNewUx screen = categories();
        category(screen, "Series");
        shows(screen, "Desert Radio", "Harbour Lights");
        // Every genre ticked is sent; unticking one drops it.
        Dialog dialog = filter(screen);
        // Comedy alone leaves Desert Radio.
        pick(dialog.findViewById(R.id.listViewFilter), "Comedy");
        apply(dialog);
        shows(screen, "Desert Radio");
        dialog = filter(screen);
        // With Drama added both series match again. Z to A in the same apply puts Harbour Lights
        // first.
        pick(dialog.findViewById(R.id.listViewFilter), "Drama");
        pick(dialog.findViewById(R.id.listViewSort), "Z to A");
        apply(dialog);
        shows(screen, "Harbour Lights", "Desert Radio");
        dialog = filter(screen);
        // Drama is listed before Comedy because checked() follows list order, not the order of the
        // clicks.
        assertEquals("Drama;Comedy;", checked(dialog, R.id.listViewFilter));
        assertEquals("Z to A;", checked(dialog, R.id.listViewSort));
        // A second click on a ticked genre unticks it.
        pick(dialog.findViewById(R.id.listViewFilter), "Drama");
        apply(dialog);
        shows(screen, "Desert Radio");

        // Opening another category drops the genres and restores the server's default sort (last uploaded).
        category(screen, "Shorts");
        shows(screen, "Quiet Kitchen", "Small Wonders", "Sealed Letters");
        dialog = filter(screen);
        assertEquals("", checked(dialog, R.id.listViewFilter));
        assertEquals("Last Uploaded;", checked(dialog, R.id.listViewSort));
    }

    @Test
    public void categoryRowWithHeaderPreview() {
        // Nothing in the app starts it: started as the system would.
        CategoryListingFragment screen = Robolectric.buildActivity(CategoryListingFragment.class).setup().get();
        TextView name = view(screen, R.id.movie_name);
        waitUntil("the preview", () -> name.getText().toString().equals("Movies"));
        // The first three texts of the layout are skipped. The next twelve are the preview's
        // fields followed by the category list.
        assertEquals(Arrays.asList("Movies", "2021", "|", "Drama , Thriller", "|", "1h 42m",
                "A conductor on the last night train across the mountains finds a letter that was never meant to be delivered.",
                "Categories", "Movies", "Series", "Documentaries", "Shorts"),
                texts(view(screen, R.id.parent)).subList(3, 15));
        // A height above zero shows the preview was actually laid out, not only filled with text.
        assertTrue(name.getHeight() > 0);
        // The selection moves to Series: its preview replaces the first one.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) view(screen, R.id.parentview)).getChildAt(0)).getChildAt(0);
        row.getChildAt(1).requestFocus();
        waitUntil("the next preview", () -> name.getText().toString().equals("Series"));
        assertEquals("2022", ((TextView) view(screen, R.id.releaseyear)).getText().toString());
    }

    /**
     * Gives the backend's private seed JSON so a test can change what the server answers before a
     * screen asks.
     */
    private JSONObject seed() throws Exception {
        Field seed = Backend.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return (JSONObject) seed.get(backend);
    }

    @Test
    public void aFilterServiceErrorTurnsTheFilterOffAndTheCategoriesStillOpen() throws Exception {
        categories(); // a first visit stores that sort orders are offered
        seed().remove("sort_by"); // the filter service now answers with an error code
        // Built directly rather than from the main screen, so it loads with the seed as just
        // changed.
        CategoryListingNewUx again = Robolectric.buildActivity(CategoryListingNewUx.class).setup().get();
        waitUntil("the categories", () -> ((ListView) again.findViewById(R.id.listview)).getCount() == 4);
        // Filter is off after the error, yet the Movies rows below still load.
        assertFalse(view(again, R.id.filterText).isEnabled());
        shows(again, "Drama", "Night Train", "Comedy", "Paper Kites", "Thriller", "The Last Harbour",
                "Family", "Star Garden");
    }

    @Test
    public void applyingAFilterWithNoCategoryShownKeepsTheScreen() throws Exception {
        // An empty category list leaves the screen nothing to open.
        seed().put("categories", new JSONArray());
        CategoryListingNewUx screen = Robolectric.buildActivity(CategoryListingNewUx.class).setup().get();
        // Waits until loading has ended with the filter on, so the dialog can open.
        waitUntil("the empty list", () -> view(screen, R.id.filterText).isEnabled()
                && screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Applying with no category chosen must neither finish the activity nor fill the pane.
        apply(filter(screen));
        assertFalse(screen.isFinishing());
        assertEquals(0, AppTest.<ViewGroup>view(screen, R.id.season_detailsview).getChildCount());
    }

    @Test
    public void theCategoryRowScreenEndsItsLoaderOnAnErrorAndShowsTheRowWhenItsImageDoesNotDecode() throws Exception {
        // The root is read before the next line changes it.
        String root = Util.rootUrlStr;
        Util.rootUrlStr = root + "nowhere/"; // the category list answers 404
        Robolectric.buildActivity(CategoryListingFragment.class).setup();
        // The latest dialog is the screen's loader; it must be dismissed even though the category
        // list failed.
        waitUntil("the loader gone", () -> !ShadowDialog.getLatestDialog().isShowing());

        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device decodes: no bitmap from bytes that are no image
        // Port 0 lets the system choose a free port, which getAddress() then reports.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Util.rootUrlStr = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // One category whose image URL points back at this same server.
        String list = "{code: 200, category_list: [{category_id: '1', category_name: 'Movies', permalink: 'movies', "
                + "category_img_url: '" + Util.rootUrlStr + "movies.png'}]}";
        server.createContext("/", exchange -> {
            // Only the category list path gets the JSON; every other path, including the image,
            // gets a plain text body.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("getCategoryList") ? list : "no image")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            CategoryListingFragment screen = Robolectric.buildActivity(CategoryListingFragment.class).setup().get();
            // The row must appear with its name even though its image gave no bitmap.
            waitUntil("the row", () -> texts(view(screen, R.id.parentview)).contains("Movies"));
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void theGridsOwnFilterReloadsWithTheChoiceWhileTheShownGridStaysUsable() throws Exception {
        CategoryListingNewUx screen = categories();
        category(screen, "Documentaries");
        shows(screen, "Street Festival", "River of Salt", "Mountain Echoes");
        // The grid's own Filter (its header is hidden under the screen's one) opens the same dialog.
        Fragment grid = screen.getSupportFragmentManager().findFragmentById(R.id.season_detailsview);
        grid.getView().findViewById(R.id.filterText).performClick();
        waitUntil("the dialog", () -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.listViewSort), "A to Z");
        // The reload's answer waits until the title shown is clicked.
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // Read before the root is switched to the local server, so the handler forwards to the
        // backend the app used before.
        String backendUrl = Util.rootUrlStr;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.countDown();
            try {
                // Holds the request for up to ten seconds, or until the test counts answer down.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The leading slash is dropped so the path joins the root URL. setDoOutput turns the
            // forwarded request into a POST carrying the same body and Content-Type.
            HttpURLConnection backend = (HttpURLConnection) new URL(backendUrl + exchange.getRequestURI().getPath().substring(1)).openConnection();
            backend.setDoOutput(true);
            backend.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            backend.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            byte[] body = backend.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Switched only after the dialog is ready, so just the reload that Apply starts goes
            // through this server.
            Util.rootUrlStr = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            apply(dialog);
            // The reload is now held at the server, with its answer not yet sent.
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            // While the reload waits, the old grid still answers clicks and opens its title.
            pick(view(screen, R.id.imagesGridView), "Street Festival");
            assertEquals("street-festival", nextIntent().getStringExtra("permalink"));
            // Releasing the answer lets the reload finish, and the grid then shows the A to Z
            // order.
            answer.countDown();
            shows(screen, "Mountain Echoes", "River of Salt", "Street Festival");
        } finally {
            // Counting down again here makes sure the handler thread is not left waiting when an
            // assertion above fails. An extra count on a latch already at zero has no effect.
            answer.countDown();
            server.stop(0);
        }
    }

    @Test
    public void subCategoryRowsAreTheSameWhenTheirPaneComesBackFromTheBackStack() {
        CategoryListingNewUx screen = categories();
        String[] rows = {"Drama", "Night Train", "Comedy", "Paper Kites", "Thriller", "The Last Harbour", "Family", "Star Garden"};
        shows(screen, rows);
        FragmentManager manager = screen.getSupportFragmentManager();
        // Replaces the pane with an empty fragment and records it on the back stack.
        // executePendingTransactions runs the commit, and popBackStackImmediate brings the
        // category pane back.
        manager.beginTransaction().replace(R.id.season_detailsview, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        shows(screen, rows);
    }

    @Test
    public void subCategoryBrowserTitlesEachRowAndLoadsPastABatchEndingInAnEmptyOne() throws Exception {
        // Movies gets a second sub-category with no titles, Westerns, so that the first batch (six) ends in it.
        JSONArray subs = seed().getJSONArray("categories").getJSONObject(0).getJSONArray("subcategories");
        // Classics is saved first. put(5, ...) overwrites its slot with Westerns, and
        // put(classics) appends Classics at the end of the array.
        JSONObject classics = subs.getJSONObject(5);
        subs.put(5, new JSONObject().put("subcategory_id", "17").put("subcat_name", "Westerns").put("permalink", "westerns")).put(classics);
        // Nothing in the app opens it: put in the category screen's pane as the sub-category pane is.
        CategoryListingNewUx screen = categories();
        // These arguments name the parent category and pass an empty sort and filter.
        SubCategoryBrowserFragment browser = new SubCategoryBrowserFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("parent_has_child", true);
        arguments.putString("parent_category_permalink", "movies");
        arguments.putString("parent_category_id", "1");
        arguments.putString("sort_by", "");
        arguments.putString("filters", "");
        browser.setArguments(arguments);
        // commitNow attaches the fragment at once, so getAdapter() can be polled right after.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.season_detailsview, browser).commitNow();
        // Four rows, one for each sub-category with titles; the batch's empty sub-categories get
        // no row.
        waitUntil("the first rows", () -> browser.getAdapter().size() == 4);
        assertEquals(Arrays.asList("Drama", "Comedy", "Thriller", "Family"), titles(browser));
        // Romance and Westerns, the batch's last two, have no titles: the next row comes after Family.
        browser.setSelectedPosition(1, false);
        waitUntil("the next row", () -> browser.getAdapter().size() == 5);
        assertEquals(Arrays.asList("Drama", "Comedy", "Thriller", "Family", "Classics"), titles(browser));
        // Back from the back stack, its rows load again from the first sub-category (the row selected, the
        // second, brings Classics again).
        FragmentManager manager = screen.getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.season_detailsview, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        // After the pop the rows are built again from the first sub-category, and the selected
        // second row brings Classics once more.
        waitUntil("the rows again", () -> browser.getAdapter().size() == 5);
        assertEquals(Arrays.asList("Drama", "Comedy", "Thriller", "Family", "Classics"), titles(browser));
    }

    /**
     * Collects the header name of each row. Every adapter item is cast to ListRow, so any other
     * item type would fail the cast.
     */
    private static List<String> titles(SubCategoryBrowserFragment browser) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < browser.getAdapter().size(); i++) {
            titles.add(((ListRow) browser.getAdapter().get(i)).getHeaderItem().getName());
        }
        return titles;
    }
}
