/*
 * Robolectric tests of the companies module on the main screen and of FilterCompaniesActivity,
 * using helpers inherited from CompanyScreens. Rows are found by the name they show, so the
 * assertions compare what a user would see, in order. The filter is either driven through the real
 * screen or skipped by handing MainActivity a result intent directly. The latter tests the list's
 * handling of the rubro and activity extras apart from the screen. Favourite changes are checked
 * in three places: the icon, the local store and the server's copy.
 */
package com.norralix.ccs.companies2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.AppTestSupport;
import com.norralix.ccs.MainActivity;
import com.norralix.ccs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The companies module of the main screen (MapCompanies2Fragment) and its filter screen. */
public class CompaniesListTest extends CompanyScreens {

    /**
     * The tests compare these as ordered lists, so row order matters in every assertion.
     */
    private static List<String> names(MapCompanies2Fragment list) {
        return texts(list.getView(), R.id.recycler_view_companies, R.id.item_company_name);
    }

    private static View star(MapCompanies2Fragment list, String name) {
        return row(list.getView(), R.id.recycler_view_companies, R.id.item_company_name, name)
                .findViewById(R.id.item_company_fav);
    }

    /**
     * Gives the resource id the star's drawable was created from, so tests compare it with
     * R.drawable ids instead of images.
     */
    private static int starIcon(MapCompanies2Fragment list, String name) {
        return shadowOf(((ImageView) star(list, name)).getDrawable()).getCreatedFromResId();
    }

    /**
     * submit is false, as when typing; the assertions right after show the list filters without a
     * submit.
     */
    private static void search(MainActivity main, String query) {
        ((SearchView) MenuItemCompat.getActionView(menu(main).findItem(R.id.action_search))).setQuery(query, false);
    }

    /**
     * The rubro list has its own row ids; any other list id is treated as the activity list.
     */
    private static View rowOf(View root, int list, String text) {
        return row(root, list, list == R.id.recycler_view_rubro ? R.id.item_recycler_rubro_text
                : R.id.item_recycler_activity_text, text);
    }

    private static boolean checked(View root, int list, String text) {
        return ((CheckBox) rowOf(root, list, text).findViewById(list == R.id.recycler_view_rubro
                ? R.id.item_recycler_rubro_checkbox : R.id.item_recycler_acgivity_checkbox)).isChecked();
    }

    /** Opens the filter screen from the menu and hands a result back; returns the opening intent. */
    private static Intent filter(MainActivity main, String rubro, String activity) {
        // Runs the menu item as a tap would; Robolectric records the started intent instead of
        // opening the screen.
        menu(main).performIdentifierAction(R.id.company_filter, 0);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // Delivers the result straight back without building FilterCompaniesActivity, so only the
        // list's side of the filter runs.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK,
                new Intent().putExtra("rubro", rubro).putExtra("activity", activity));
        // The returned intent shows what the screen would have opened with, which is the filter in
        // force before this call.
        return open;
    }

    /** Refresh stores the event's companies from the API; search (name, products) and favourites filter them. */
    @Test
    public void refreshListsTheEventsCompaniesThenSearchAndFavouritesFilterThem() throws Exception {
        MainActivity main = mainScreen(0);
        MapCompanies2Fragment list = companies(main, 4);
        assertEquals(Arrays.asList("Acme Ingeniería", "Biotec Sur", "Café Andino", "Datos Claros"), names(list));
        // Checks the stored rows, not only the shown names: fields beyond the name also reached
        // the local store.
        assertEquals("contacto@acme.example", stored(3).getMail());
        assertEquals(1, stored(4).getFavorite());

        // The uppercase query still matches, so search ignores case.
        search(main, "ANDINO");
        assertEquals(Collections.singletonList("Café Andino"), names(list));
        // "tablero" is in no company name, so Datos Claros matches through its products.
        search(main, "tablero");
        assertEquals(Collections.singletonList("Datos Claros"), names(list));
        // An empty query restores the full list before the favourites check.
        search(main, "");

        Menu menu = menu(main);
        menu.performIdentifierAction(R.id.menu_fav_companies, 0);
        assertEquals(Collections.singletonList("Biotec Sur"), names(list));
        // The two favourites items swap visibility only when the menu is rebuilt, hence the
        // invalidate and the short idle before checking.
        main.invalidateOptionsMenu();
        AppTestSupport.idleFor(200);
        assertFalse(menu.findItem(R.id.menu_fav_companies).isVisible());
        assertTrue(menu.findItem(R.id.menu_all_companies).isVisible());
        menu.performIdentifierAction(R.id.menu_all_companies, 0);
        assertEquals(4, names(list).size());

        // A refresh under a search: the store is read aside, the adapter's list keeps the match throughout.
        search(main, "andino");
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTask runnables are queued in this list instead of run, so the test
        // decides when each one executes.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AppTestSupport.pullToRefresh(list.getView().findViewById(R.id.swipeRefreshCompanies));
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.getView().findViewById(R.id.recycler_view_companies))
                .getAdapter();
        // The refresh starts two tasks; after each one the adapter must still hold only the search
        // match, so the raw store contents never replace it mid-refresh.
        for (int task = 0; task < 2; task++) {
            AppTestSupport.idleUntil(() -> !background.isEmpty());
            background.remove(0).run();
            assertEquals(1, adapter.getItemCount());
        }
        // Runs the main-thread callbacks the tasks posted; the search result must survive the
        // finished refresh.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Café Andino"), names(list));
    }

    /** The filter screen's choice shows as chips and filters the list; closing the chips clears the filter. */
    @Test
    public void filterScreenResultShowsAsChipsAndClosingThemClearsIt() throws Exception {
        MainActivity main = mainScreen(0);
        MapCompanies2Fragment list = companies(main, 4);
        menu(main).performIdentifierAction(R.id.company_filter, 0);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        FilterCompaniesActivity screen = Robolectric.buildActivity(FilterCompaniesActivity.class, open).setup().get();
        // Drives the real screen: tap Servicios in the activity list, apply, and feed the screen's
        // result intent back to the main screen.
        rowOf(root(screen), R.id.recycler_view_actividad_economica, "Servicios").performClick();
        menu(screen).performIdentifierAction(R.id.filter_companies, 0);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        View chips = list.getView().findViewById(R.id.company_filters_layout);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(Collections.singletonList("Servicios"),
                texts(list.getView(), R.id.recycler_view_company_filters, R.id.listSubrole));
        assertEquals(Arrays.asList("Acme Ingeniería", "Datos Claros"), names(list));
        // Closing the chip bar drops the filter and shows all four companies again.
        list.getView().findViewById(R.id.close_company_filters).performClick();
        assertEquals(View.GONE, chips.getVisibility());
        assertEquals(4, names(list).size());
    }

    /** Rubro and activity match exactly, alone or together, and combine with favourites and search. */
    @Test
    public void filtersCombineWithEachOtherFavouritesAndSearch() throws Exception {
        MainActivity main = mainScreen(0);
        MapCompanies2Fragment list = companies(main, 4);
        // Rubro only; an empty activity leaves that side unfiltered.
        filter(main, "Tecnología", "");
        assertEquals(Collections.singletonList("Datos Claros"), names(list));
        // The new call opens the screen with the filter then in force, Tecnología, and its result
        // replaces it.
        assertEquals("Tecnología", filter(main, "Ingeniería", "Servicios").getStringExtra("rubro"));
        assertEquals(Collections.singletonList("Acme Ingeniería"), names(list));
        assertEquals(Arrays.asList("Ingeniería", "Servicios"),
                texts(list.getView(), R.id.recycler_view_company_filters, R.id.listSubrole));
        // Lowercase "servicios" matches nothing, so filter values are compared case-sensitively,
        // unlike search.
        filter(main, "", "servicios");
        assertEquals(Collections.emptyList(), names(list));

        filter(main, "", "Investigación");
        // Filter, favourites and search stack: Investigación plus favourites leaves Biotec Sur,
        // and a search for another name then empties the list.
        menu(main).performIdentifierAction(R.id.menu_fav_companies, 0);
        assertEquals(Collections.singletonList("Biotec Sur"), names(list));
        search(main, "café");
        assertEquals(Collections.emptyList(), names(list));
        // Both parts empty means no filter, so the chip bar hides.
        filter(main, "", "");
        assertEquals(View.GONE, list.getView().findViewById(R.id.company_filters_layout).getVisibility());
    }

    /** The filter screen: a tap chooses, a second tap clears; its action returns rubro and activity. */
    @Test
    public void filterScreenChoosesClearsAndReturnsRubroAndActivity() {
        Intent open = new Intent(app(), FilterCompaniesActivity.class).putExtra("rubro", "").putExtra("activity", "");
        FilterCompaniesActivity screen = Robolectric.buildActivity(FilterCompaniesActivity.class, open).setup().get();
        View root = root(screen);
        int rubros = R.id.recycler_view_rubro;
        int activities = R.id.recycler_view_actividad_economica;
        rowOf(root, rubros, "Banca").performClick();
        assertTrue(checked(root, rubros, "Banca"));
        // A second tap on the chosen row unchecks it.
        rowOf(root, rubros, "Banca").performClick();
        assertFalse(checked(root, rubros, "Banca"));
        rowOf(root, rubros, "Minería").performClick();
        rowOf(root, activities, "Retail").performClick();
        assertTrue(checked(root, activities, "Retail"));
        // Rubro and activity are separate lists: choosing Minería as rubro checks nothing in the
        // activity list.
        assertFalse(checked(root, activities, "Minería"));

        menu(screen).performIdentifierAction(R.id.filter_companies, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Minería", shadowOf(screen).getResultIntent().getStringExtra("rubro"));
        assertEquals("Retail", shadowOf(screen).getResultIntent().getStringExtra("activity"));
    }

    /**
     * The star favourites / unfavourites through the API, then star and store change; offline only a
     * toast. A refresh the server refuses keeps the stored companies and says so.
     */
    @Test
    public void starFavouritesThroughTheApiAndOfflineChangesNothing() throws Exception {
        MainActivity main = mainScreen(0);
        MapCompanies2Fragment list = companies(main, 4);
        // The tap goes to the API, and the store and icon change only once it answers, so the test
        // waits on the store.
        star(list, "Café Andino").performClick();
        AppTestSupport.idleUntil(() -> stored(5).getFavorite() == 1);
        assertEquals(R.drawable.ic_companies_fav, starIcon(list, "Café Andino"));
        // The server's own copy also changed, not only the local row.
        assertEquals(1, onServer(1, 5).getInt("is_favorite"));
        star(list, "Biotec Sur").performClick();
        AppTestSupport.idleUntil(() -> stored(4).getFavorite() == 0);
        assertEquals(R.drawable.ic_companies_no_fav, starIcon(list, "Biotec Sur"));
        assertEquals(0, onServer(1, 4).getInt("is_favorite"));

        AppTestSupport.stopServer();
        // Offline, the tap shows the no_internet toast, and the store and icon keep their
        // favourite state.
        star(list, "Café Andino").performClick();
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(5).getFavorite());
        assertEquals(R.drawable.ic_companies_fav, starIcon(list, "Café Andino"));

        // The next reply carries error 1, so the refresh shows "Failed!" and keeps the four stored
        // companies.
        replyWith("{\"error\":1,\"error_name\":\"Evento cerrado\"}");
        AppTestSupport.pullToRefresh(list.getView().findViewById(R.id.swipeRefreshCompanies));
        AppTestSupport.idleUntil(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()));
        // Extra idle time lets any late answer arrive before checking that nothing was replaced.
        AppTestSupport.idleFor(300);
        assertEquals(4, names(list).size());
        assertEquals("contacto@acme.example", stored(3).getMail());
    }
}
