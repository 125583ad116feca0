/*
 * Shows the event's companies in a searchable list, filled first from the local store and then, on
 * pull-to-refresh, from a POST to the events API whose results replace the stored rows.
 * allCompanyArrayList holds every loaded company, and filterCompanies rebuilds the list the
 * adapter draws, companyArrayList, from it using four inputs: favorites mode, the search text, and
 * the chosen rubro and activity. The search box, the menu items, the filter screen's result and
 * the close button on the filter bar each change one of these inputs and then call
 * filterCompanies. Tapping a row's favorite control posts a set or unset request, and only on
 * success is the flag updated in memory and in the store. Loading keeps one order: the network
 * reply is parsed into the store in the background, and then loadCompanies reads the store and
 * refills both lists on the main thread.
 */
package com.norralix.ccs.companies2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.ccs.CustomView.SimpleDividerItemDecoration;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.AttendeeDAOImplem;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.MenuDAOImplem;
import com.norralix.ccs.interfaces.MenuHomeClicked;
import com.norralix.ccs.model.DynamicMenu;
import com.norralix.ccs.singleton.VolleySingleton;
import com.norralix.ccs.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class MapCompanies2Fragment extends Fragment {
    private RecyclerView recyclerViewFilter;
    /**
     * Chips shown in the filter bar: the chosen rubro, then the chosen activity, so the list holds
     * at most two entries.
     */
    private ArrayList<String> filterArrayList;
    private ImageView close_filters;
    private LinearLayout filtersLayout;
    /**
     * An empty string means no filter on that field; a set filter passes a company only on an
     * exact, case-sensitive match.
     */
    private String rubroSelected = "", activitySelected = "";
    private TextView tabs_explore;
    private LinearLayout tabs_background;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Captured in onPrepareOptionsMenu; onOptionsItemSelected uses it to swap the favorites and
     * all-companies items.
     */
    private Menu myMenu;
    /**
     * When true, only companies whose favorite flag is 1 are shown.
     */
    private Boolean fav_selected = false;
    /**
     * Always kept lowercase; the empty string matches every company because contains("") is true.
     */
    private String search_string = "";
    private ProgressBar progressBar;
    private CompanyAdapter companyAdapter;
    private CompanyFilterAdapter companyFilterAdapter;
    private RecyclerView recyclerView;

    /**
     * The rows the adapter draws; it is cleared and refilled in place, never replaced, because the
     * adapter holds this same list object.
     */
    private ArrayList<Company> companyArrayList;
    /**
     * Every company read from the store; it is the source filterCompanies reads from.
     */
    private ArrayList<Company> allCompanyArrayList;

    private DAOFactory daoFactory;
    private CompaniesDAOImplem companiesDAOImplem;
    private EventDatabase eventDatabase;
    private MenuDAOImplem menuDAOImplem;
    private MenuHomeClicked menuClick;
    private AttendeeDAOImplem attendeeDAOImplem;


    public MapCompanies2Fragment() {
        // Required empty public constructor
    }



    @Override
    public void onPause() {
        super.onPause();

        // Ends the refresh spinner when the fragment pauses; the field is null if onCreateView has
        // not run yet.
        if (refreshLayout !=null){
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Notificar al FragmentManager de que tenemos un menu que mostrar
        setHasOptionsMenu(true);
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing first keeps items from piling up, because the menu is inflated again on every
        // prepare.
        menu.clear();

        getActivity().getMenuInflater().inflate(R.menu.menu_companies, menu);
        myMenu = menu;
        // Only the item that leaves the current mode is offered: favorites in "all companies"
        // mode (the start), all companies in favorites mode.
        myMenu.findItem(R.id.menu_all_companies).setVisible(fav_selected);
        myMenu.findItem(R.id.menu_fav_companies).setVisible(!fav_selected);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The cast needs the search item's action view to be the support SearchView; any other
        // view type throws ClassCastException.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus, since filtering has already run on each text
                // change.
                searchView.clearFocus();
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // the compared company fields are lowercased as well
                search_string = newText.toLowerCase();
                filterCompanies();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Each branch flips the mode, refilters, and then shows only the item that leads back to
        // the other mode; myMenu is set because the menu is prepared before it can be tapped.
        if (itemId == R.id.menu_fav_companies) {
            fav_selected = true;
            filterCompanies();
            myMenu.findItem(R.id.menu_fav_companies).setVisible(false);
            myMenu.findItem(R.id.menu_all_companies).setVisible(true);
        } else if (itemId == R.id.menu_all_companies) {
            fav_selected = false;
            filterCompanies();
            myMenu.findItem(R.id.menu_fav_companies).setVisible(true);
            myMenu.findItem(R.id.menu_all_companies).setVisible(false);
        } else if (itemId == R.id.company_filter) {
            // Sends the current choices so the filter screen can show them; its answer arrives in
            // onActivityResult under request code 10.
            Intent intent = new Intent(getActivity(), FilterCompaniesActivity.class);
            intent.putExtra("rubro", rubroSelected);
            intent.putExtra("activity", activitySelected);
            startActivityForResult(intent, 10);             //request code 10
        }
        // Returns the superclass result for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A company is kept when it passes favorites mode (if on), its name or any of its three
     * products contains search_string, and it matches every non-empty one of rubroSelected and
     * activitySelected. Example: search "caf", rubro "Food", activity "": "Cafe Sur" with rubro
     * "Food" is kept, and the same name with rubro "Retail" is dropped.
     */
    private void filterCompanies(){
        // Cleared in place so the list the adapter holds stays the one being filled.
        companyArrayList.clear();

        String companyProd1Lowercase, companyProd2Lowercase, companyProd3Lowercase, companyNameLowercase;

        // Each of these getters must return non-null, because toLowerCase is called on the result.
        for (Company c : allCompanyArrayList){
            companyProd1Lowercase = c.getProduct_1().toLowerCase();
            companyProd2Lowercase = c.getProduct_2().toLowerCase();
            companyProd3Lowercase = c.getProduct_3().toLowerCase();
            companyNameLowercase = c.getName().toLowerCase();

            // Both branches run the same search and filter tests; the favorites branch only puts
            // the favorite == 1 check first.
            if (fav_selected) {
                if (c.getFavorite() == 1){
                    if (companyProd1Lowercase.contains(search_string) || companyProd2Lowercase.contains(search_string) || companyProd3Lowercase.contains(search_string) || companyNameLowercase.contains(search_string)){
                        // Both filters empty keeps the company; both set needs both to match;
                        // otherwise only the one that is set is tested.
                        if (rubroSelected.equals("") && activitySelected.equals("")){
                            companyArrayList.add(c);
                        }else{
                            if (!rubroSelected.equals("") && !activitySelected.equals("")){
                                if (c.getRubro().equals(rubroSelected) && c.getActivity().equals(activitySelected))
                                    companyArrayList.add(c);
                            }else{
                                if (!rubroSelected.equals("")){
                                    if (c.getRubro().equals(rubroSelected))
                                        companyArrayList.add(c);
                                }else{
                                    if (!activitySelected.equals("")){
                                        if (c.getActivity().equals(activitySelected))
                                            companyArrayList.add(c);
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                if ((companyProd1Lowercase.contains(search_string) || companyProd2Lowercase.contains(search_string) || companyProd3Lowercase.contains(search_string) || companyNameLowercase.contains(search_string))){
                    if (rubroSelected.equals("") && activitySelected.equals("")){
                        companyArrayList.add(c);
                    }else{
                        if (!rubroSelected.equals("") && !activitySelected.equals("")){
                            if (c.getRubro().equals(rubroSelected) && c.getActivity().equals(activitySelected))
                                companyArrayList.add(c);
                        }else{
                            if (!rubroSelected.equals("")){
                                if (c.getRubro().equals(rubroSelected))
                                    companyArrayList.add(c);
                            }else{
                                if (!activitySelected.equals("")){
                                    if (c.getActivity().equals(activitySelected))
                                        companyArrayList.add(c);
                                }
                            }
                        }
                    }
                }
            }

        }
        // Redraws the whole list, since rows may have been added or dropped anywhere.
        companyAdapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                  View view = inflater.inflate(R.layout.fragment_map_companies2, container, false);

        // Each new view starts with no rubro or activity filter, which matches the filter bar
        // hidden below.
        activitySelected = "";
        rubroSelected = "";

        eventDatabase = EventDatabase.getInstance(getActivity());
                  daoFactory = new DAOFactory();
                  companiesDAOImplem = daoFactory.createCompaniesDAOImplem();
                  attendeeDAOImplem = daoFactory.createAttendeeDAO();
                  menuDAOImplem = daoFactory.createMenuDAOImplem();

        refreshLayout = view.findViewById(R.id.swipeRefreshCompanies);
        progressBar = view.findViewById(R.id.progress_bar_companies);
        recyclerView = view.findViewById(R.id.recycler_view_companies);
        recyclerViewFilter = view.findViewById(R.id.recycler_view_company_filters);
        filtersLayout = view.findViewById(R.id.company_filters_layout);
        // Stays hidden until onActivityResult receives a non-empty filter.
        filtersLayout.setVisibility(View.GONE);
        close_filters = view.findViewById(R.id.close_company_filters);
        tabs_explore = view.findViewById(R.id.tabs_explore);
        tabs_background = view.findViewById(R.id.tabs_background);

        // The tab bar takes the color stored in preferences.
        tabs_background.setBackgroundColor(PreferencesNorralix.getColor(getActivity()));

        // The host activity must implement MenuHomeClicked, or this cast throws
        // ClassCastException.
        menuClick = (MenuHomeClicked) getActivity();
        tabs_explore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored "explore" menu entry, copies its fields into a DynamicMenu,
                // saves its content as the current module and hands it to the host; the entry must
                // exist, since a null result fails on getIcon.
                com.norralix.ccs.model.Menu menu = menuDAOImplem.selectMenu(eventDatabase, "explore");
                DynamicMenu dmenu = new DynamicMenu();
                dmenu.setIcon(menu.getIcon());
                dmenu.setId(menu.getId());
                dmenu.setName(menu.getTitle());
                dmenu.setId_nav(menu.getId_nav());
                dmenu.setId_page(menu.getId_page());
                dmenu.setContent(menu.getContent());

                PreferencesNorralix.setCurrModule(getActivity(), dmenu.getContent());
                menuClick.clickMenuItem(dmenu);
            }
        });

                        if(PreferencesNorralix.getIdEvent(getActivity()) != SplashScreenActivity.MAIN_EVENT){  // idEvent = SplashScreenActivity.MAIN_EVENT juegan el rol de Main
                            tabs_background.setVisibility(View.GONE);
                        }


                companyArrayList = new ArrayList<>();
        allCompanyArrayList = new ArrayList<>();
        filterArrayList = new ArrayList<>();

        // A tapped row opens DetailCompanyActivity with the Company passed as an extra; the
        // favorite control toggles the flag through the server.
        companyAdapter = new CompanyAdapter(getActivity(), companyArrayList, new CompanyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Company company) {
                Intent intent = new Intent(getActivity(), DetailCompanyActivity.class);
                intent.putExtra("company", company);
                startActivity(intent);
            }

            @Override
            public void favClick(Company c) {
                // A flag of 1 means favorite, so it sends unset; any other value sends set.
                if (c.getFavorite() == 1)
                    unfavCompany(c);
                else
                    favCompany(c);
            }
        });
        recyclerView.setAdapter(companyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        companyFilterAdapter = new CompanyFilterAdapter(getActivity(), filterArrayList);
        recyclerViewFilter.setAdapter(companyFilterAdapter);
        // A horizontal list for the filter chips.
        recyclerViewFilter.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        companyFilterAdapter.notifyDataSetChanged();

        // The first fill comes only from the local store; the server is contacted only on
        // pull-to-refresh.
        new  MapCompanies2Fragment.loadCompanies().execute();

        // Refresh goes to the server; loadCompanies, which runs after both success and failure,
        // turns the spinner off.
        refreshLayout.setOnRefreshListener(() ->
                getCompanies()

        );

        // Closing the chip bar drops both filters but keeps the search text and the favorites
        // mode.
        close_filters.setOnClickListener(v -> {
            filtersLayout.setVisibility(View.GONE);
            rubroSelected = "";
            activitySelected = "";
            filterCompanies();
        });

                           // These resets happen before loadCompanies' onPostExecute runs, because
                           // that callback is posted to the main thread and cannot run until
                           // onCreateView returns; the first filterCompanies call therefore sees
                           // all-companies mode and an empty search.
                           fav_selected = false;
                           search_string = "";
                           progressBar.setVisibility(View.GONE);


                return view;
    }

    /**
     * Asks the server for this event's companies; the token and event id come from preferences
     * when Volley builds the request body.
     */
    private void getCompanies (){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // The isAdded check stops work on a detached fragment, where getActivity
                        // would return null.
                        if (isAdded() && getActivity() != null) {

                            // Parsing and storing run off the main thread in parseCompanies.
                            new  MapCompanies2Fragment.parseCompanies().execute(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {


                        if (isAdded() && getActivity() != null) {
                            // fall back to the locally stored companies
                            new  MapCompanies2Fragment.loadCompanies().execute();

                        }


                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "company_get_event");
                params.put("token", PreferencesNorralix.getToken(getActivity()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));

                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
    /**
     * Fills both lists from the local store. Afterwards both hold the same Company objects, so a
     * favorite change made on one is seen through the other. The store is read in the background
     * into this task's own list; the lists the adapter shows change only on the main thread.
     */
    public class loadCompanies extends AsyncTask<String,String,String> {
        /**
         * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after
         * doInBackground has finished.
         */
        private ArrayList<Company> stored;

        @Override
        protected String doInBackground(String... strings) {
            new ArrayList<>().addAll(attendeeDAOImplem.select(eventDatabase));

            stored = companiesDAOImplem.select(eventDatabase);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The result is dropped if the fragment has been detached by the time the read ends.
            if (isAdded() && getActivity() != null) {
                    if (refreshLayout != null)
                        refreshLayout.setRefreshing(false);

                    progressBar.setVisibility(View.GONE);

                    // Both lists are refilled with the same objects; filterCompanies then trims
                    // companyArrayList to the current mode, search and filters.
                    companyArrayList.clear();
                    allCompanyArrayList.clear();

                    for (Company c : stored){
                        companyArrayList.add(c);
                        allCompanyArrayList.add(c);
                    }

                    filterCompanies();
            }
        }
    }



    /**
     * Stores a server reply and then, while the fragment is attached, always reloads the list from
     * the store.
     */
    private class parseCompanies extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... response) {
            // The delete and the inserts are one transaction: the store afterwards holds only
            // what this response inserts, or, when the response fails, the companies it held.
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            db.beginTransaction();
            try {
                companiesDAOImplem.delete(eventDatabase);

                parseJSONgetCompanies(response[0]);
                db.setTransactionSuccessful();
            } catch (JSONException e) {
                e.printStackTrace();
                // The message string tells onPostExecute the refresh failed; null means success.
                return e.toString();
            } finally {
                // Runs on both paths; on the exception path setTransactionSuccessful was never
                // reached, so ending the transaction rolls it back.
                db.endTransaction();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (isAdded() && getActivity() != null) {
                // A failed response is reported; the stored companies are left as they were.
                if (s != null)
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                // Reloads in both cases, so the list shows the stored companies either way and the
                // refresh spinner stops.
                new  MapCompanies2Fragment.loadCompanies().execute();
            }
        }
    }

    /**
     * Every field read below is required. getInt or getString throws JSONException on a missing
     * key, and so does a non-zero error code, which fails the whole refresh in parseCompanies.
     */
    private void parseJSONgetCompanies(String response) throws JSONException {

        // Example: {"error":0,"error_name":"ok","results":[...]} stores one row per element, while
        // {"error":3,"error_name":"x"} throws JSONException("x").
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        // Any non-zero error code inserts nothing and fails the refresh.
        if (error == 0) {

            JSONArray array = jsonObject.getJSONArray("results");
            // Each element becomes one stored Company; an element missing any field throws, which
            // fails the whole refresh.
            for (int i = 0; i < array.length(); i++) {
                JSONObject data_companies = array.getJSONObject(i);
                Company c = new Company();

                int id_ = data_companies.getInt("id");
                int is_favorite_ = data_companies.getInt("is_favorite");
                int user_ = data_companies.getInt("user");
                String name_ = data_companies.getString("name");
                String desc_ = data_companies.getString("desc");
                String facebook_ = data_companies.getString("facebook");
                String twitter_ = data_companies.getString("twitter");
                String linkedin_ = data_companies.getString("linkedin");
                String logo_ = data_companies.getString("logo");
                String user_name_ = data_companies.getString("user_name");
                String user_last_name_ = data_companies.getString("user_last_name");
                String web_ = data_companies.getString("web");
                String contact_mail_ = data_companies.getString("contact_mail");
                String activity_ = data_companies.getString("activity");
                String rut_ = data_companies.getString("rut");
                String rubro_ = data_companies.getString("rubro");
                String product_1_ = data_companies.getString("product_1");
                String product_2_ = data_companies.getString("product_2");
                String product_3_ = data_companies.getString("product_3");


                c.setId(id_);
                c.setName(name_);
                c.setDesc(desc_);
                c.setTwitter(twitter_);
                c.setLinkedin(linkedin_);
                c.setFacebook(facebook_);
                c.setLogo(logo_);
                c.setFavorite(is_favorite_);
                c.setUser(user_);
                c.setUser_name(user_name_);
                c.setUser_last_name(user_last_name_);
                c.setWeb(web_);
                c.setMail(contact_mail_);
                c.setActivity(activity_);
                c.setRut(rut_);
                c.setRubro(rubro_);
                c.setProduct_1(product_1_);
                c.setProduct_2(product_2_);
                c.setProduct_3(product_3_);

                companiesDAOImplem.insert(c, eventDatabase);
            }
        } else {
            // The server's error_name becomes the exception message, which parseCompanies returns
            // as its failure string.
            throw new JSONException(error_name);
        }
    }



    /**
     * Posts a set-favorite request for one company; the flag changes locally only after the server
     * answers with error 0.
     */
    private void favCompany(final Company company){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        if (isAdded() && getActivity() != null) {
                            try {
                                // A malformed reply or a missing key shows "Failed!"; a network
                                // failure shows the no-internet message.
                                parseJSONfavCompany(response, company);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {


                        if (isAdded() && getActivity() != null) {
                            Toast.makeText(getActivity(), ""+ getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "company_set_favorite");
                params.put("token", PreferencesNorralix.getToken(getActivity()));
                params.put("company", String.valueOf(company.getId()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));


                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * error_name is read only so that a reply without it throws; a non-zero error changes nothing
     * and shows no message.
     */
    private void parseJSONfavCompany(String response, Company company) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        jsonObject.getString("error_name");

        if (error == 0) {

            // Sets the tapped object and any entry in the full list with the same id, then writes
            // the company to the store so later reloads keep the flag.
            company.setFavorite(1);
            for (Company c : allCompanyArrayList){
                if (c.getId() == company.getId())
                    c.setFavorite(1);
            }
            companiesDAOImplem.insert(company, eventDatabase);
            // Only redraws; the list is not filtered again here, so a row's membership in
            // favorites mode changes at the next filterCompanies call.
            companyAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Same flow as favCompany, but the request clears the flag.
     */
    private void unfavCompany(final Company company){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        if (isAdded() && getActivity() != null) {
                            try {
                                parseJSONunfavCompany(response, company);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {


                        if (isAdded() && getActivity() != null) {
                            Toast.makeText(getActivity(), ""+ getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action", "company_unset_favorite");
                params.put("token", PreferencesNorralix.getToken(getActivity()));
                params.put("company", String.valueOf(company.getId()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getActivity())));

                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Same rules as parseJSONfavCompany, setting the flag to 0 on error 0.
     */
    private void parseJSONunfavCompany(String response, Company company) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        jsonObject.getString("error_name");

        if (error == 0) {

            company.setFavorite(0);
            for (Company c : allCompanyArrayList){
                if (c.getId() == company.getId())
                    c.setFavorite(0);
            }
            companiesDAOImplem.insert(company, eventDatabase);
            // Only redraws; in favorites mode the company just unset stays listed until the next
            // filterCompanies call.
            companyAdapter.notifyDataSetChanged();

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other result leaves the filters unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {   //request code 10
                filterArrayList.clear();
                // The filter screen must return both extras as non-null strings, since calling
                // equals on null throws NullPointerException.
                rubroSelected = data.getStringExtra("rubro");
                activitySelected = data.getStringExtra("activity");

                // Example: rubro "Food" with an empty activity shows the bar with one chip,
                // "Food"; both empty hides the bar.
                if (rubroSelected.equals("") && activitySelected.equals("")){
                    filtersLayout.setVisibility(View.GONE);
                }else{
                    filtersLayout.setVisibility(View.VISIBLE);
                    if (!rubroSelected.equals(""))
                        filterArrayList.add(rubroSelected);

                    if (!activitySelected.equals(""))
                        filterArrayList.add(activitySelected);
                }

                companyFilterAdapter.notifyDataSetChanged();

                // Refilters with the new choices and keeps the search text and the favorites mode.
                filterCompanies();
            }
        }
    }




}
