/*
 * Shows the agenda as two pager tabs, all events and upcoming events, built from the events stored
 * in the local event database. onCreateView reads the current event id, color and logo from
 * preferences, creates the DAOs and tab layout, then starts loadEvents on a background thread.
 * When loading ends and the fragment is still attached, loadUserEvents builds both lists from the
 * shared events field and hands them to the pager adapter. The options item turns the "calendar"
 * menu row into a DynamicMenu and passes it to the host activity, which must implement
 * MenuHomeClicked. On each resume, the event settings captured at creation are written back to
 * preferences and the database instance is rebuilt.
 */
package com.norralix.ccs.cssAgenda;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.EventsDAOImplem;
import com.norralix.ccs.dao.MenuDAOImplem;
import com.norralix.ccs.interfaces.MenuHomeClicked;
import com.norralix.ccs.model.DynamicMenu;
import com.norralix.ccs.model.Event;
import com.norralix.ccs.model.Menu;
import com.norralix.ccs.model.Sort.SortEvents;
import com.norralix.ccs.model.Sort.SortEventsReverse;
import com.norralix.ccs.sqlite.EventDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MapCCSAgendaTabsFragment extends Fragment {
    private TabLayout tabLayout;
    public ViewPager viewPager;
    public ViewPagerAdapter adapter;

    private MapCCSAgendaEventsFragment eventsItemFragment;
    private ArrayList<Event> events;

    private EventDatabase eventDatabase;
    private EventsDAOImplem eventsDAOImplem;
    private MenuDAOImplem menuDAOImplem;
    private DAOFactory daoFactory;

    private MenuHomeClicked menuClick;
    private Menu menuAgenda;

    private int id_event = 0;
    private String color_event = "";
    private String logo_event = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Without this flag the fragment's onPrepareOptionsMenu and onOptionsItemSelected
        // callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Clearing first drops items added by the activity or other fragments, so only the agenda
        // menu's items appear.
        menu.clear();

        (getActivity()).getMenuInflater().inflate(R.menu.menu_css_agenda_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Respond to menu item selection.
        if (item.getItemId() == R.id.css_agenda_list) {
            // menuAgenda is only loaded in onCreateView, so this relies on the view having been
            // created and on selectMenu having found the "calendar" row.
            DynamicMenu menu = new DynamicMenu();
            menu.setIcon(menuAgenda.getIcon());
            menu.setId(menuAgenda.getId());
            menu.setName(menuAgenda.getTitle());
            menu.setId_nav(menuAgenda.getId_nav());
            menu.setId_page(menuAgenda.getId_page());
            menu.setContent(menuAgenda.getContent());

            PreferencesNorralix.setCurrModule(getActivity(), menu.getContent());
            menuClick.clickMenuItem(menu);
        }

        return super.onOptionsItemSelected(item);
    }


    public MapCCSAgendaTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_c_c_s_agenda_tags, container, false);

        // These values are captured once per view creation; resetEvent writes them back on every
        // resume, restoring them if another screen changed the preferences meanwhile.
        id_event = PreferencesNorralix.getIdEvent(getActivity());
        color_event = PreferencesNorralix.getColorString(getActivity());
        logo_event = PreferencesNorralix.getAppLogo(getActivity());

        eventDatabase = EventDatabase.getInstance(getActivity());
        daoFactory = new DAOFactory();
        eventsDAOImplem = daoFactory.createEventsDAOImplem();
        menuDAOImplem = daoFactory.createMenuDAOImplem();
        events = new ArrayList<Event>();

        // The cast throws ClassCastException when the host activity does not implement
        // MenuHomeClicked.
        menuClick = (MenuHomeClicked) getActivity();
        menuAgenda = menuDAOImplem.selectMenu(EventDatabase.getInstance(getActivity()), "calendar");

        tabLayout = view.findViewById(R.id.tabs_events);
        viewPager = view.findViewById(R.id.viewpagerEvent);

        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The tabs are linked before the pager has an adapter; their titles come from getPageTitle
        // once loadUserEvents sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(PreferencesNorralix.getColor(getActivity()));

        // The pager stays empty until onPostExecute runs on the main thread and fills it.
        new loadEvents().execute();

        return view;
    }

    public class loadEvents extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The shared list is replaced off the main thread and is read again only after this
            // returns, in onPostExecute.
            events.clear();
            events.addAll(eventsDAOImplem.select(eventDatabase));

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The screen may have been left while the events were read.
            if (isAdded()) {
                loadUserEvents();
            }
        }
    }

    /**
     * Sorts the input in place with SortEvents, then splits it by date_end against the current
     * time, where an event ending exactly now counts as future. Each non-empty group gets a header
     * event before it and has its last event marked elevated; past events are re-sorted with
     * SortEventsReverse. Throws ParseException when a date_end does not match yyyy-MM-dd HH:mm:ss.
     */
    public ArrayList<Event> orderEvents(ArrayList<Event> eventList) throws ParseException {
        ArrayList<Event> past = new ArrayList<Event>();
        ArrayList<Event> future = new ArrayList<Event>();
        ArrayList<Event> arrayEvents = new ArrayList<Event>();

        Collections.sort(eventList, new SortEvents());

        for (Event event : eventList) {
            Date today = new Date();
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(event.getDate_end());

            if (today.after(date)) {
                past.add(event);
            } else {
                future.add(event);
            }
        }

        if (future.size() > 0) {
            future.get(future.size() - 1).setIsElevated(1);

            arrayEvents.add(new Event(0, "Actuales y futuros", "", "", "", 1, 0));
            arrayEvents.addAll(future);
        }

        if (past.size() > 0) {
            Collections.sort(past, new SortEventsReverse());

            past.get(past.size() - 1).setIsElevated(1);

            arrayEvents.add(new Event(0, "Pasados", "", "", "", 1, 0));
            arrayEvents.addAll(past);
        }

        return arrayEvents;
    }

    /**
     * Keeps, in input order, events whose end is strictly after now, skipping the one whose id is
     * SplashScreenActivity.MAIN_EVENT; an end equal to now is excluded.
     */
    public ArrayList<Event> nextEvents(ArrayList<Event> eventList) throws ParseException {
        ArrayList<Event> next = new ArrayList<Event>();

        for (Event event : eventList) {
            if (event.getId() == SplashScreenActivity.MAIN_EVENT) {
                continue;
            }

            Date today = new Date();
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(event.getDate_end());

            if (today.before(date)) {
                next.add(event);
            }
        }

        return next;
    }

    /**
     * Returns future events in input order, then, only if any are past, a marker event with id -1
     * followed by the past events in reverse input order. Example: input [A past, B future, C
     * past] gives [B, marker, C, A]; the main event is skipped.
     */
    public ArrayList<Event> sortEvents(ArrayList<Event> eventList) throws ParseException {
        ArrayList<Event> past = new ArrayList<Event>();
        ArrayList<Event> future = new ArrayList<Event>();
        ArrayList<Event> arrayEvents = new ArrayList<Event>();

        for (Event event : eventList) {
            if (event.getId() == SplashScreenActivity.MAIN_EVENT) {
                continue;
            }

            Date today = new Date();
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(event.getDate_end());

            if (today.before(date)) {
                future.add(event);
            } else if (today.after(date)) {
                past.add(event);
            } else {
                future.add(event);
            }
        }

        arrayEvents.addAll(future);

        Collections.reverse(past);

        if (past.size() != 0) {
            Event cat = new Event();
            cat.setId(-1);

            past.add(0, cat);

            arrayEvents.addAll(past);
        }

        return arrayEvents;
    }

    public void loadUserEvents() {
        // Reverses the shared list in place, so both tabs are built from the reversed order; a
        // second call would flip it back.
        Collections.reverse(events);

        try {
            // If sortEvents throws, no tab is added; if nextEvents throws, only the first tab
            // exists. Either way the adapter is still set below.
            eventsItemFragment = MapCCSAgendaEventsFragment.newInstance(sortEvents(events));
            adapter.addFragment(eventsItemFragment, getString(R.string.all_events));
            adapter.addFragment(MapCCSAgendaEventsFragment.newInstance(nextEvents(events)), getString(R.string.next_events));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Set after the fragments are added because getCount reads the list size when the adapter
        // is attached.
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists matched by index; addFragment is the only
     * method that adds to them, so both always hold the same number of entries.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            if (fragmentManager.getFragments() != null)
                fragmentManager.getFragments().clear();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetEvent();
    }

    void resetEvent() {
        PreferencesNorralix.setIdEvent(id_event, getActivity());
        PreferencesNorralix.setAppColor(color_event, getActivity());
        primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(color_event, getActivity());
        PreferencesNorralix.setAppLogo(getActivity(), logo_event);

        // Clearing the static instance makes getInstance build a new one after the restored
        // preferences above are written.
        EventDatabase.mInstance = null;
        eventDatabase = EventDatabase.getInstance(getActivity());
    }
}
