/*
 * Drives the app search page and the widget picker's search through Robolectric. Most tests build
 * a bare FragmentActivity, seed the static app list AppDrawerFragment.apps and the preferences
 * MainActivity shares, and add a SearchFragment. They then type into its static search field and
 * wait for the debounced results before reading the fragment's lists and rows. Preferences set
 * here are removed after each test because they outlive it. The last test builds the widget picker
 * dialog by hand and filters its categories through the adapter that BackgroundTask2 installs.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.color2.AppListLoader;
import app.crash.CrashEventWriter;
import app.db.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Builds an app entry with only a label and a package, which is enough for label matching and
     * for the hidden-app check by package.
     */
    private static AppListLoader app(String label, String pkg) {
        AppListLoader app = new AppListLoader();
        app.label = label;
        app.packageName = pkg;
        return app;
    }

    /**
     * Reads the labels off a list of AppListLoader entries; the cast fails on any other element
     * type, so only app result lists may be passed in.
     */
    private static List<String> labels(List<?> apps) {
        List<String> labels = new ArrayList<>();
        for (Object app : apps) {
            labels.add(((AppListLoader) app).label);
        }
        return labels;
    }

    /** MainActivity keeps its preferences in a static, so settings made here are taken back. */
    @After
    public void restoreSettings() {
        // Both keys written by start are removed, so a later test reads the stored defaults rather
        // than this test's values.
        MainActivity.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .remove("auto_correct_suggestions_enabled").remove("isContactSearchEnabled").commit();
    }

    /**
     * Opens a search page over the given apps and saves the packages in hidden as
     * hidden_apps_list. The fragment is added without a container, so its view is never laid out
     * in the activity; tests that read rows add it to android.R.id.content instead.
     */
    private static SearchFragment start(List<AppListLoader> apps, String... hidden) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ObjectWrapper(activity).putStringList("hidden_apps_list", new ArrayList<>(List.of(hidden)));
        // Contact search on and allowed: with it off, loadContacts re-sends contacts_broadcast to itself without end.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity.getPrefs(activity).edit().putBoolean("auto_correct_suggestions_enabled", false)
                .putString("isContactSearchEnabled", "yes").commit();
        // A fresh mutable copy of the test's list replaces the static app list for this test.
        AppDrawerFragment.apps = new ArrayList<>(apps);
        SearchFragment fragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "global_search_page").commitNow();
        return fragment;
    }

    /**
     * Returns only once the suggestion list holds at least one entry, so every query typed through
     * this helper must match some app.
     */
    private static void type(SearchFragment fragment, String text) {
        SearchFragment.searchEditText.setText(text);
        // The debounce timer runs on its own thread and posts back to the main thread.
        Screens.waitFor(() -> !fragment.suggestionSource.isEmpty());
    }

    /** Typing waits out the keystroke debounce, then lists prefix matches before other matches. */
    @Test
    public void typedQueryShowsPrefixMatchesFirstAndNoHiddenApps() throws Exception {
        // Five apps, one of them hidden by package h.c. For "ca", Camera and calendar start with
        // the query, and calendar is in lower case, so matching ignores case. Pocket Cast holds it
        // mid-label, Notes lacks it, and Hidden Cam is dropped as hidden.
        SearchFragment fragment = start(List.of(app("Pocket Cast", "p.c"), app("Camera", "c.a"),
                app("Notes", "n.o"), app("Hidden Cam", "h.c"), app("calendar", "c.l")), "h.c");

        type(fragment, "ca");

        // Prefix matches come first in their input order, then the mid-label match;
        // suggestionSource and visibleSuggestions both keep that order.
        assertEquals(List.of("Camera", "calendar", "Pocket Cast"), labels(fragment.suggestionSource));
        assertEquals(List.of("Camera", "calendar", "Pocket Cast"), labels(fragment.visibleSuggestions));
        assertEquals(View.VISIBLE, fragment.suggestionsSection.getVisibility());
    }

    /** The typed query's matches are laid out as rows of the suggestion list, each with its label. */
    @Test
    public void typedQueryMatchesShowAsSuggestionRows() throws Exception {
        // Only the autocorrect suggestions are turned off here; contact search is neither set nor
        // granted.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainActivity.getPrefs(activity).edit().putBoolean("auto_correct_suggestions_enabled", false).commit();
        AppDrawerFragment.apps = new ArrayList<>(List.of(app("Camera", "c.a"), app("Notes", "n.o")));
        SearchFragment fragment = new SearchFragment();
        // Adding it into android.R.id.content attaches the page, so its RecyclerView lays out real
        // rows.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "global_search_page").commitNow();

        type(fragment, "cam");
        // Runs the posts still queued on the main looper, so the adapter's rows are bound before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = fragment.suggestionsRecycler;
        // Only Camera holds "cam", so the query yields exactly one row.
        assertEquals(1, rows.getChildCount());
        assertEquals("Camera", ((TextView) rows.getChildAt(0).findViewById(zennotec.launcher.evviro.R.id.tv_app_label))
                .getText().toString());
    }

    /** A contact result is laid out as a row of the contact strip, showing the contact's name. */
    @Test
    public void contactResultShowsAsRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment fragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "global_search_page").commitNow();
        // The contact goes straight into the fragment's recent list and the section is shown, with
        // no query involved.
        app.launcher.recent.ItemInfo contact = new app.launcher.recent.ItemInfo();
        contact.title = "Ann";
        fragment.recentApps.add(contact);
        fragment.recentSection.setVisibility(View.VISIBLE);
        fragment.recentAdapter.notifyDataSetChanged();
        View page = fragment.getView();
        // The page is measured and laid out at a fixed 1080 by 1920, so the RecyclerView creates
        // its child rows right away; without a layout pass getChildCount stays zero.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);

        assertEquals(1, fragment.recentRecycler.getChildCount());
        assertEquals("Ann", ((TextView) fragment.recentRecycler.getChildAt(0)
                .findViewById(zennotec.launcher.evviro.R.id.res_0x7f0b0227_text_title)).getText().toString());
    }

    /** The widget picker's search keeps a category whole when its title or any widget matches. */
    @Test
    public void widgetPickerSearchKeepsCategoriesWithAMatchingTitleOrWidget() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the picker dialog as WidgetPageFragment.showWidgetPicker builds it, from its own layout
        Dialog dialog = new Dialog(activity, R.style.WidgetPickerSheet);
        dialog.setContentView(R.layout.dialog_widget_page_picker);
        dialog.show();
        EditText searchField = dialog.findViewById(R.id.action_popup_filter_w12);
        RecyclerView list = dialog.findViewById(R.id.action_popup_list_w12);
        // The holder bundles the dialog's list, letter strip, search field, subtitle and content
        // pane views as the picker reads them; its last argument is left null.
        CrashEventWriter holder = new CrashEventWriter(dialog, list,
                dialog.findViewById(R.id.widget_page_letter_strip_widget_picker), searchField,
                dialog.findViewById(R.id.tv_subtitle), dialog.findViewById(R.id.pickers_content_pane_w12), null);
        ArrayList<CategoryItem> categories = new ArrayList<>();
        // Each pair is a category title and one widget label. For " clock ", Clock matches by its
        // title and Notes matches only through its widget label Sticky CLOCK note, which shows
        // that case is ignored. Weather matches neither.
        String[][] made = {{"Clock", "Analog"}, {"Weather", "Forecast"}, {"Notes", "Sticky CLOCK note"}};
        for (String[] entry : made) {
            CategoryItem category = new CategoryItem(entry[0], null);
            category.children.add(new WidgetEntry(null, null, null, entry[1], "p", null));
            categories.add(category);
        }
        // Runs on the calling thread, so the list's adapter is already in place when the next line
        // reads it.
        new BackgroundTask2(holder, activity, categories, 4).run();
        MultiModeAdapter adapter = (MultiModeAdapter) list.getAdapter();

        // The surrounding spaces are trimmed before matching, and the filter runs as the text
        // changes, so adapter.items is current right after setText.
        searchField.setText(" clock ");
        List<String> shown = new ArrayList<>();
        for (Object item : (ArrayList) adapter.items) {
            shown.add(((CategoryItem) item).title);
        }
        assertEquals(List.of("Clock", "Notes"), shown);

        // A query of only spaces counts as empty and brings back all three categories.
        searchField.setText("  ");
        assertEquals(3, adapter.getItemCount());
    }
}
