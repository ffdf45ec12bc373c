/*
 * Shows one category's content as a grid loaded from the server's getContentList call, with a
 * full-screen dialog for filtering and sorting that reloads the grid. onCreateView picks a TV or
 * standard layout from a stored preference, and onViewCreated reads the arguments and starts the
 * first load through getContents. AsyncLoadContentListing posts the category permalink, filters,
 * sort order, language and country, then keeps the entries of content types 1 to 4. Its
 * onPostExecute swaps in the new list, binds it to the grid and sends clicks to a single-part or
 * multi-part detail screen. The grid position and the D-pad override flags go to the
 * CategoryListingNewUx host, and the dialog's choices are kept in PreferenceManager so that
 * reopening it restores them.
 */
package com.home.tvod.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.home.tvod.R;
import com.home.tvod.activity.CategoryListingNewUx;
import com.home.tvod.activity.MultipartActivity;
import com.home.tvod.activity.SinglepartActivity;
import com.home.tvod.adaptor.ConteListingAdapter;
import com.home.tvod.model.GridItem;
import com.home.tvod.model.SortMetaData;
import com.home.tvod.util.FontUtls;
import com.home.tvod.util.LanguagePreference;
import com.home.tvod.util.PreferenceManager;
import com.home.tvod.util.ProgressBarHandler;
import com.home.tvod.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryNewUxFragment extends Fragment {

    public final static String TAG = "CategoryNewUxFragment";
    Context context;
    private Bundle arguments;
    GridView gridView;
    /**
     * permalink is sent as the category to list, filters as the comma-joined genre list and
     * sort_by as the orderby value; c_name starts empty and changes only when the arguments hold a
     * usable name.
     */
    String permalink = "", c_name = "", filters = "", sort_by = "";
    TextView category_name;
    /**
     * Holds the most recent load task; each getContents call replaces the reference with a new
     * task.
     */
    AsyncLoadContentListing asyncLoadContentListing;
    /**
     * Backs the grid currently shown; onPostExecute replaces the whole list on each load rather
     * than editing it.
     */
    ArrayList<GridItem> itemData = new ArrayList<>();
    PreferenceManager preferenceManager;
    ProgressBarHandler videoPDialog;
    LanguagePreference languagePreference;
    TextView noDataTextView;
    TextView filterText;
    ImageView imageViewArrow;
    /**
     * Last position reported by the grid's selection listener, read by handleDPadLeft and
     * handleDPadRight; it is 0 until something is selected.
     */
    int gridSelectedPosn;
    /**
     * Sort row highlighted when the dialog opens; it is reloaded from preferences on each open and
     * updated when a sort row is clicked.
     */
    int lastSortPos = 0;
    /**
     * Filter string as stored when the dialog was last opened.
     */
    String lastFilters = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is captured here because later callbacks, the adapter and the intents all
        // use this field.
        context = requireContext();
        preferenceManager = PreferenceManager.getPreferenceManager(context);
        // A stored value of 1 selects the TV layout and any other value the standard one; the
        // dialog and the grid adapter make the same check.
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            return inflater.inflate(R.layout.fragment_category_new_ux_tv, container, false);
        }
        return inflater.inflate(R.layout.fragment_category_new_ux, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize has to run first, because getContents reads permalink, filters and sort_by
        // and the task's onPostExecute uses gridView and noDataTextView.
        initialize(view);
        getContents();
    }

    public void initialize(View v) {
        gridView = v.findViewById(R.id.imagesGridView);
        category_name = v.findViewById(R.id.category_title);
        filterText = v.findViewById(R.id.filterText);
        imageViewArrow = v.findViewById(R.id.imageViewArrow);
        languagePreference = new LanguagePreference(context);
        arguments = getArguments();
        // c_name takes the argument only when it is not empty, the text "null" or a single space;
        // otherwise it stays "".
        if (!arguments.getString("c_name").equals("") && !arguments.getString("c_name").equals("null") && !arguments.getString("c_name").equals(" ")) {
            c_name = arguments.getString("c_name");
        }
        permalink = arguments.getString("PERMALINK");
        // The first load takes sort and filters from the arguments ("" when absent); the dialog's
        // apply and continue then change them for the reloads.
        sort_by = arguments.getString("sort_by", "");
        filters = arguments.getString("filters", "");
        noDataTextView = v.findViewById(R.id.noDataTextView);
        noDataTextView.setText(languagePreference.getTextofLanguage("NOT_FOUND", "No content found"));
        FontUtls.loadFont(requireContext(), getResources().getString(R.string.semibold_fonts), filterText);
        filterText.setText(languagePreference.getTextofLanguage("FILTER", "Filter"));
        filterText.setOnClickListener(view -> showFilterSortDialog());
        // The arrow next to the Filter label turns the primary color while the label has focus and
        // white otherwise, which gives a focus cue when moving with the D-pad.
        filterText.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                imageViewArrow.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
            } else {
                imageViewArrow.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
            }
        });
        // The Filter control can be clicked or focused only when filtering or sorting is enabled;
        // with both off, the dialog cannot be opened from it.
        if (preferenceManager.isFilterEnabled() || preferenceManager.isSortEnabled()) {
            filterText.setEnabled(true);
            filterText.setFocusable(true);
        } else {
            filterText.setEnabled(false);
            filterText.setFocusable(false);
        }
    }

    /**
     * Moves the selection forward by one and refocuses the grid, stopping at the last index of
     * itemData; for example, with 5 items and position 4 selected, nothing changes.
     */
    public void handleDPadRight() {
        if (gridSelectedPosn != itemData.size() - 1) {
            gridView.setSelection(gridSelectedPosn + 1);
            gridView.requestFocus();
        }
    }

    /**
     * Moves the selection back by one and refocuses the grid, stopping at position 0.
     */
    public void handleDPadLeft() {
        if (gridSelectedPosn != 0) {
            gridView.setSelection(gridSelectedPosn - 1);
            gridView.requestFocus();
        }
    }

    /**
     * Builds the full-screen filter and sort dialog. The working choices live in one-element
     * arrays because the anonymous listeners can only capture effectively final locals, yet must
     * update these values between clicks.
     */
    private void showFilterSortDialog() {
        View view = null;
        // Keeps the stored filter string as it was when the dialog opened.
        lastFilters = preferenceManager.getFilterBy();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (preferenceManager.getTvlayoutFromPref() == 1) {
            view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_sort_filter_dialog_tv, null);
        } else {
            view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_sort_filter_dialog, null);
        }
        final ImageView imageViewClose = view.findViewById(R.id.imageViewClose);
        final ImageView imageViewApply = view.findViewById(R.id.imageViewApply);
        final ListView listViewFilter = view.findViewById(R.id.listViewFilter);
        final ListView listViewSort = view.findViewById(R.id.listViewSort);
        final FrameLayout btnFrame = view.findViewById(R.id.btnFrame);
        final TextView textViewFilter = view.findViewById(R.id.textViewFilter);
        final TextView textViewSort = view.findViewById(R.id.textViewSort);
        final Button button = view.findViewById(R.id.btn_continue);
        final FrameLayout filterFrame = view.findViewById(R.id.filterFrame);
        final FrameLayout sortFrame = view.findViewById(R.id.sortFrame);
        FontUtls.loadFont(requireContext(), getResources().getString(R.string.semibold_fonts), textViewFilter);
        FontUtls.loadFont(requireContext(), getResources().getString(R.string.semibold_fonts), textViewSort);
        textViewFilter.setText(languagePreference.getTextofLanguage("FILTER_BY", "Filter By"));
        textViewSort.setText(languagePreference.getTextofLanguage("SORT_BY", "Sort By"));
        button.setText(languagePreference.getTextofLanguage("CONTINUE_BUTTON", "Continue"));
        // Each section, its frame and its list, is shown only when the matching preference enables
        // it.
        if (preferenceManager.isFilterEnabled()) {
            filterFrame.setVisibility(View.VISIBLE);
            listViewFilter.setVisibility(View.VISIBLE);
        } else {
            filterFrame.setVisibility(View.GONE);
            listViewFilter.setVisibility(View.GONE);
        }
        if (preferenceManager.isSortEnabled()) {
            sortFrame.setVisibility(View.VISIBLE);
            listViewSort.setVisibility(View.VISIBLE);
        } else {
            sortFrame.setVisibility(View.GONE);
            listViewSort.setVisibility(View.GONE);
        }
        listViewFilter.invalidate();
        // Working filter string; it is seeded below with the stored value and rebuilt on each
        // filter click.
        final String[] filterData = {""};
        lastSortPos = preferenceManager.getSortBy();
        // Working sort index; it starts at the stored sort position so that applying without
        // touching the sort list keeps the current order.
        final int[] selectedPosition = {lastSortPos};
        List<String> stringList = new ArrayList<>();
        // The sort names are copied in the order of Util.sortMetaData, so list row i matches
        // sortMetaData.get(i); the apply button depends on this to map a row back to its
        // permalink.
        for (SortMetaData sortMetaData : Util.sortMetaData) {
            stringList.add(sortMetaData.getName());
        }
        final String[] selectedSortName = {""};
        String[] sortNames = stringList.toArray(new String[stringList.size()]);
        // Filter row i shows Util.filterMetaData[i], so a checked position maps straight to a
        // filter name.
        listViewFilter.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.list_filter_layout, R.id.checkBox, Util.filterMetaData));

        // The stored value is a comma-joined string: "Action,Drama" gives two entries, "Action"
        // gives one, and null or empty gives none, which leaves every row unchecked.
        String s = preferenceManager.getFilterBy();
        List<String> storedFilters = new ArrayList<>();
        if (s == null || s.length() == 0) {

        } else if (s.contains(",")) {
            storedFilters = Arrays.asList(s.split(","));
        } else {
            storedFilters.add(s);
        }

        // A row is checked only when its name exactly equals one of the stored entries; every
        // other row is explicitly unchecked.
        for (int i = 0; i < Util.filterMetaData.length; i++) {
            if (storedFilters.contains(Util.filterMetaData[i]))
                listViewFilter.setItemChecked(i, true);
            else
                listViewFilter.setItemChecked(i, false);
        }

        // Seeding with the stored value means that applying without clicking a filter row keeps
        // the current filters.
        filterData[0] = s;

        listViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the whole string from the checked positions on every click rather than
                // adding or removing one name, so the string always matches the checkboxes.
                SparseBooleanArray checkedItemPositions = listViewFilter.getCheckedItemPositions();
                String s = "";
                for (int i = 0; i < checkedItemPositions.size(); i++) {
                    if (checkedItemPositions.valueAt(i)) {
                        int key = checkedItemPositions.keyAt(i);
                        // Each checked name is followed by a comma; for example, rows 0 and 2
                        // checked with names A, B and C build "A,C,".
                        s = s + Util.filterMetaData[key] + ",";
                    }
                }
                // Removes any run of trailing commas, so "A,C," becomes "A,C"; with nothing
                // checked the result is "".
                s = s.replaceAll("(,)*$", "");
                filterData[0] = s;
            }
        });


        listViewSort.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.list_sort_layout, R.id.textView, sortNames));


        listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the clicked row's text as activated for highlighting, and records the
                // index, the name (used only in the log line) and lastSortPos.
                TextView textView = view.findViewById(R.id.textView);
                textView.setActivated(true);
                selectedSortName[0] = Util.sortMetaData.get(position).getName();
                selectedPosition[0] = position;
                lastSortPos = position;
            }
        });
        imageViewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With sorting enabled, the chosen index is stored and its permalink becomes
                // orderby; for example, index 2 sends sortMetaData.get(2).getPermalink(). With
                // sorting disabled, index 0 and an empty orderby are stored.
                if (preferenceManager.isSortEnabled()) {
                    preferenceManager.setSortBy(selectedPosition[0]);
                    sort_by = Util.sortMetaData.get(selectedPosition[0]).getPermalink();
                } else {
                    preferenceManager.setSortBy(0);
                    sort_by = "";
                }
                // With filtering enabled, the working string is stored and sent as the genre list;
                // with it disabled, both are cleared.
                if (preferenceManager.isFilterEnabled()) {
                    preferenceManager.setFilterBy(filterData[0]);
                    filters = filterData[0];
                } else {
                    preferenceManager.setFilterBy("");
                    filters = "";
                }
                Log.d(TAG, "Filters => \"" + filterData[0] + "\" & Sort by => \"" + selectedSortName[0] + "\"");
                // Closes the dialog through the close icon's listener, which is attached further
                // down but is in place by the time a user can click apply; the reload then uses
                // the new sort_by and filters.
                imageViewClose.performClick();
                getContents();
            }
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Makes the full-screen window background semi-transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.full_dialog_bg_semi_trans)));
        dialog.show();
        // These calls run after show, so the list is laid out; the stored sort row is scrolled to,
        // checked and focused, and the D-pad starts on it.
        listViewSort.setSelection(lastSortPos);
        listViewSort.requestFocus();
        listViewSort.setItemChecked(lastSortPos, true);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue applies only the filters: when filtering is enabled it resets the sort
                // to index 0 and an empty orderby. When filtering is disabled, it just closes the
                // dialog and reloads with the current values.
                if (preferenceManager.isFilterEnabled()) {
                    preferenceManager.setSortBy(0);
                    preferenceManager.setFilterBy(filterData[0]);
                    filters = filterData[0];
                    sort_by = "";
                }
                imageViewClose.performClick();
                getContents();
            }
        });
        // Both icons share these animations: on focus they grow to 1.3 times their size around
        // their center over 300 ms, and when focus leaves they shrink back over 200 ms.
        // setFillAfter keeps the final scale in place.
        ScaleAnimation scale_up = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale_up.setDuration(300);
        scale_up.setFillAfter(true);
        ScaleAnimation scale_down = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale_down.setDuration(200);
        scale_down.setFillAfter(true);
        imageViewApply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    imageViewApply.startAnimation(scale_up);
                } else {
                    imageViewApply.startAnimation(scale_down);
                }
            }
        });
        imageViewClose.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    imageViewClose.startAnimation(scale_up);
                } else {
                    imageViewClose.startAnimation(scale_down);
                }
            }
        });
    }

    private void getContents() {
        // A load starts only when a network is available; otherwise a toast is shown and the
        // current grid stays as it is.
        if (Util.checkNetwork(requireContext())) {
            asyncLoadContentListing = new AsyncLoadContentListing();
            asyncLoadContentListing.execute();
        } else {
            Util.showToastMessage(requireContext(), "No Internet connection available");
        }
    }

    private void showHideProgressBar(boolean show) {
        // The progress bar belongs to the host activity, so it is toggled only while the fragment
        // is attached and the host is a CategoryListingNewUx.
        if (isAdded() && requireActivity() instanceof CategoryListingNewUx)
            ((CategoryListingNewUx) requireActivity()).showHideProgressBar(show);

    }

    private void setOverrideDpad(boolean overrideDpad) {
        // Passes the flag to the host activity only while the fragment is attached; the grid's
        // selection and focus listeners decide its value.
        if (isAdded()) {
            ((CategoryListingNewUx) requireActivity()).setOverrideDpad(overrideDpad);
        }
    }

    private void setOverrideDpadUp(boolean b) {
        if (isAdded()) {
            ((CategoryListingNewUx) requireActivity()).setOverrideDpadUp(b);
        }
    }

    /**
     * Shows the progress bar before the request, then posts the request and parses the reply off
     * the main thread, then updates the grid on the main thread. A null responseStr is how
     * doInBackground reports failure to onPostExecute.
     */
    private class AsyncLoadContentListing extends AsyncTask<Void, Void, Void> {

        String responseStr;
        /**
         * Stays 0 when no response was read, so the status checks below are skipped in that case.
         */
        int status;
        String tvimage = "", name = "", moviePermalinkStr = "", contentTypeIdStr = "";
        // A fresh list on each run, so results from an earlier load are never appended to. It
        // becomes itemData in onPostExecute, on the main thread, so the shown grid's click handler
        // never reads a list that is still being filled.
        ArrayList<GridItem> loadedItems = new ArrayList<GridItem>();

        @Override
        protected Void doInBackground(Void... strings) {
            // The endpoint is the root URL from Util followed by getContentList.
            String URL = Util.rootUrl().trim() + "getContentList".trim();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URL);
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("authToken", Util.authTokenStr.trim()));
                nameValuePairs.add(new BasicNameValuePair("permalink", permalink.trim()));
                // Asks for at most 200 items in a single request; there is no paging here.
                nameValuePairs.add(new BasicNameValuePair("limit", "" + 200));
                nameValuePairs.add(new BasicNameValuePair("genre", filters.trim()));
                nameValuePairs.add(new BasicNameValuePair("orderby", sort_by.trim()));
                // Language and country come from preferences, so the list follows the user's
                // stored settings.
                nameValuePairs.add(new BasicNameValuePair("lang_code", preferenceManager.getLanguageidFromPref()));
                nameValuePairs.add(new BasicNameValuePair("country", preferenceManager.getCountryCodeFromPref()));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                BufferedReader reader = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuffer result = new StringBuffer("");
                    String line = "";
                    String NL = System.getProperty("line.separator");
                    // Reads the body line by line, adding the platform line separator after each
                    // line.
                    while ((line = reader.readLine()) != null) {
                        result.append(line + NL);
                    }
                    //getting the Http response in a string form.
                    responseStr = result.toString();
                } catch (IOException e) {
                    // A failed request or read leaves responseStr null, which onPostExecute turns
                    // into the error toast.
                    responseStr = null;
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs on every path: it closes the reader if one was opened and shuts down
                    // the client's connection manager.
                    httpClient.getConnectionManager().shutdown();
                }
                JSONObject jsonObject = null;
                if (responseStr != null) {
                    Log.d(TAG,"responseStr: =>"+responseStr);
                    jsonObject = new JSONObject(responseStr);
                    // A status that is missing or not a number makes parseInt throw, which the
                    // outer catch turns into a fetch error.
                    status = Integer.parseInt(jsonObject.optString("status"));
                }
                // Status 200 parses movieList, and any other positive status counts as a fetch
                // error. A zero or negative status with a body leaves the list empty, so the "no
                // content" text is shown.
                if (status > 0) {
                    if (status == 200) {
                        JSONArray jsonarray = jsonObject.getJSONArray("movieList");
                        int length = jsonarray.length();
                        for (int j = 0; j < length; j++) {
                            // Each entry is parsed in its own try block, so one malformed entry is
                            // skipped without losing the rest.
                            try {
                                JSONObject objJson = jsonarray.getJSONObject(j);
                                contentTypeIdStr = objJson.optString("content_types_id");
                                // Only content types 1 to 4 are kept, which are the types the
                                // click handler knows how to open; other entries are dropped.
                                if (contentTypeIdStr.trim().equalsIgnoreCase("1") ||
                                        contentTypeIdStr.trim().equalsIgnoreCase("2") ||
                                        contentTypeIdStr.trim().equalsIgnoreCase("3") ||
                                        contentTypeIdStr.trim().equalsIgnoreCase("4")) {
                                    tvimage = objJson.optString("posterForTv");
                                    name = objJson.optString("name");
                                    moviePermalinkStr = objJson.optString("permalink");
                                    contentTypeIdStr = objJson.optString("content_types_id");
                                    loadedItems.add(new GridItem(tvimage, moviePermalinkStr, name, contentTypeIdStr));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        responseStr = null;
                    }
                }
            } catch (Exception e) {
                // A body that is not the expected JSON is a fetch error too.
                responseStr = null;
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void s) {
            // The new list is swapped in on the main thread before the grid is rebuilt from it.
            itemData = loadedItems;
            showHideProgressBar(false);
            // The old adapter and the no-data text are cleared first, so a failed or empty reload
            // never leaves the previous results on screen.
            noDataTextView.setVisibility(View.GONE);
            gridView.setAdapter(null);
            // There are three outcomes: a null response shows an error toast, an empty list shows
            // the no-data text, and otherwise the grid is filled.
            if (responseStr != null) {
                if (itemData.size() > 0) {
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                    gridView.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The grid uses three columns; the selection listener computes columns from
                    // getNumColumns, so it follows this value.
                    gridView.setNumColumns(3);

                    if (preferenceManager.getTvlayoutFromPref() == 1) {
                        gridView.setAdapter(new ConteListingAdapter(context, R.layout.viewalllisting_layout_tv, itemData));
                    } else {
                        gridView.setAdapter(new ConteListingAdapter(context, R.layout.viewalllisting_layout, itemData));
                    }
                    gridView.requestFocus();
                    // When the grid gains focus, focus moves to its first child view; when the
                    // grid loses focus, the D-pad override is cleared.
                    gridView.setOnFocusChangeListener((view, b) -> {
                        if (b) {
                            if (gridView.getChildAt(0) != null)
                                gridView.getChildAt(0).requestFocus();
                        } else {
                            setOverrideDpad(false);
                        }
                    });
                    gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Example with 3 columns and 7 items: positions 2 and 5 end a row, so
                            // the override is set. Position 6 starts a row but is the last item,
                            // so it is set too. Positions 3 and 4 clear it.
                            gridSelectedPosn = position;
                            if (((position + 1) % gridView.getNumColumns()) == 0) {
                                setOverrideDpad(true);
                            } else if (position % gridView.getNumColumns() == 0) {
                                if (position + 1 == parent.getCount()) {
                                    setOverrideDpad(true);
                                } else {
                                    setOverrideDpad(false);
                                }
                            } else if (position + 1 == parent.getCount()) {
                                setOverrideDpad(true);
                            } else {
                                setOverrideDpad(false);
                            }

                            // Positions in the first row (0 to 2 with three columns) set the up
                            // override, and every other position clears it.
                            if (position < gridView.getNumColumns()) {
                                setOverrideDpadUp(true);
                            } else {
                                setOverrideDpadUp(false);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            setOverrideDpad(false);
                        }
                    });
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Uses the list bound at load time; types 1, 2 and 4 open
                            // SinglepartActivity and type 3 opens MultipartActivity. Each gets the
                            // item's permalink and a category flow marker, and starts without a
                            // transition animation.
                            GridItem gridItem = itemData.get(position);
                            String moviesPermalinkStr = gridItem.getPermalink();
                            String contentTypeStr = gridItem.getContentTypeIdStr();
                            if (contentTypeStr.trim().equalsIgnoreCase("1")) {
                                // single part Category
                                Intent singleScreenIntent = new Intent(context, SinglepartActivity.class);
                                singleScreenIntent.putExtra("permalink", moviesPermalinkStr);
                                singleScreenIntent.putExtra("flow_from", "flow_from_category");
                                singleScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(singleScreenIntent);
                            } else if (contentTypeStr.trim().equalsIgnoreCase("2")) {
                                Intent singleScreenIntent = new Intent(context, SinglepartActivity.class);
                                singleScreenIntent.putExtra("permalink", moviesPermalinkStr);
                                singleScreenIntent.putExtra("flow_from", "flow_from_category");
                                singleScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(singleScreenIntent);
                            } else if (contentTypeStr.trim().equalsIgnoreCase("3")) {
                                // Multi part Category
                                Intent singleScreenIntent = new Intent(context, MultipartActivity.class);
                                singleScreenIntent.putExtra("permalink", moviesPermalinkStr);
                                singleScreenIntent.putExtra("flow_from", "flow_from_category");
                                singleScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(singleScreenIntent);
                            } else if (contentTypeStr.trim().equalsIgnoreCase("4")) {
                                // single part Category
                                Intent singleScreenIntent = new Intent(context, SinglepartActivity.class);
                                singleScreenIntent.putExtra("permalink", moviesPermalinkStr);
                                singleScreenIntent.putExtra("flow_from", "flow_from_category");
                                singleScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(singleScreenIntent);
                            } else {
                                // doInBackground keeps only types 1 to 4, so other types show this
                                // toast only as a fallback.
                                Util.showToastMessage(context, "Content not Supported");
                            }
                        }
                    });
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
            } else
                Util.showToastMessage(context, "Error in fetching data");
        }

        @Override
        protected void onPreExecute() {
            // The progress bar is shown on the main thread before the background request starts,
            // and onPostExecute hides it.
            showHideProgressBar(true);
        }

    }
}
