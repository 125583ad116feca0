/*
 * Shows a month calendar that marks every day covered by the events stored in the local database,
 * and lists the events that span the chosen day. Tapping a listed event starts a chain of network
 * calls through one shared callback. The chain fetches an event code, then the event's details,
 * which are parsed and stored locally and applied to the app colour and logo. It then checks the
 * access code and the user's joined status, and either opens the matching activity or shows a
 * dialog. The event id, colour and logo read when the view is created are written back to
 * preferences by resetEvent on failure, on cancel and on every resume.
 */
package com.norralix.ccs.cssAgenda;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.norralix.ccs.DynamicJoin.JoinDynamicActivity;
import com.norralix.ccs.PendingActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.SplashScreenMapActivity;
import com.norralix.ccs.adapter.EventsGridAdapter;
import com.norralix.ccs.api.IResult;
import com.norralix.ccs.api.JoinedAPI;
import com.norralix.ccs.api.MeetmapAPI;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.EventsDAOImplem;
import com.norralix.ccs.dao.MeetmapDAOImplem;
import com.norralix.ccs.dao.MenuDAOImplem;
import com.norralix.ccs.interfaces.MenuHomeClicked;
import com.norralix.ccs.model.DynamicMenu;
import com.norralix.ccs.model.Event;
import com.norralix.ccs.model.Meetmap;
import com.norralix.ccs.model.Menu;
import com.norralix.ccs.sqlite.EventDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import primaveraspro2016.norralix.com.emptypage.EmptyPage;

public class MapCCSAgendaFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Every event read from the local database in onCreateView; both the calendar dots and the
     * per-day filter work from this list.
     */
    private ArrayList<Event> eventsArrayList = new ArrayList<>();
    /**
     * The events for the chosen day. The adapter is created with this list, and showCurrentEvents
     * clears and refills it in place before calling notifyDataSetChanged.
     */
    private ArrayList<Event> currentArryList = new ArrayList<>();
    private RecyclerView.LayoutManager lManager;
    private EventsGridAdapter eventsGridAdapter;
    private CompactCalendarView compactCalendarView;
    private EmptyPage emptyPage;
    private TextView calendarHeader;
    private EventDatabase eventDatabase;
    private DAOFactory daoFactory;
    private EventsDAOImplem eventsDAOImplem;
    private MeetmapDAOImplem meetmapDAOImplem;
    private MenuDAOImplem menuDAOImplem;
    private Menu menuAgenda;
    private MenuHomeClicked menuClick;
    /**
     * Details of the last event parsed by parseJSONGetNorralix; parseJsonIsJoined reads its join
     * mode. Until a parse succeeds it is a blank Meetmap.
     */
    private Meetmap auxMeetmap = new Meetmap();
    private JoinedAPI joinedAPI;
    private MeetmapAPI meetmapAPI;
    /**
     * Set when a list item is tapped and passed to eventClicked once the meetmap_get response has
     * been parsed.
     */
    private Event selectedEvent;
    /**
     * Created by initVolleyCallback and handed to each API object's constructor, so
     * initVolleyCallback must run before those objects are built or they would receive null.
     */
    private IResult mResultCallback = null;
    private ProgressDialog PD;
    /**
     * These three hold the event id, colour string and logo that preferences held when the view
     * was created; resetEvent restores them.
     */
    private int id_event = 0;
    private String color_event = "";
    private String logo_event = "";

    /**
     * Enabling the options menu here makes the system call onPrepareOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared before inflating, so only this fragment's calendar item is shown.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_css_agenda_calendar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Copies the menu row loaded under the key "calendar" into a DynamicMenu with its url
        // fixed to "agenda", stores its content as the current module and hands it to the host
        // activity to navigate.
        if (item.getItemId() == R.id.css_agenda_calendar) {
            DynamicMenu dynamicMenu = new DynamicMenu();
            dynamicMenu.setIcon(menuAgenda.getIcon());
            dynamicMenu.setId(menuAgenda.getId());
            dynamicMenu.setName(menuAgenda.getTitle());
            dynamicMenu.setId_nav(menuAgenda.getId_nav());
            dynamicMenu.setId_page(menuAgenda.getId_page());
            dynamicMenu.setContent(menuAgenda.getContent());
            dynamicMenu.setUrl("agenda");
            PreferencesNorralix.setCurrModule(getActivity(),
                    dynamicMenu.getContent());
            menuClick.clickMenuItem(dynamicMenu);
        }

        // Falls through to the superclass even after handling the calendar item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View theInflatedView = inflater.inflate(R.layout.fragment_map_c_c_s_agenda, container, false);

        // Snapshot of the current event preferences, used by resetEvent to undo a tapped event
        // that fails or is cancelled.
        id_event = PreferencesNorralix.getIdEvent(getActivity());
        color_event = PreferencesNorralix.getColorString(getActivity());
        logo_event = PreferencesNorralix.getAppLogo(getActivity());

        // The host activity must implement MenuHomeClicked; if it does not, this cast throws
        // ClassCastException.
        menuClick = (MenuHomeClicked) getActivity();

        //PD
        PD = new ProgressDialog(getActivity());
        // A non-cancellable progress dialog is shown while the tap-to-enter chain runs. It is
        // dismissed by notifyError, showAlert, showAlertError or parseJsonIsJoined.
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("LOGIN IN...");
        PD.setCancelable(false);


        // sdf reads only the date part of the event strings. month_date and year_date build the
        // header as the month name, in the default locale, followed by the four-digit year.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        final SimpleDateFormat year_date = new SimpleDateFormat("yyyy");


        emptyPage = theInflatedView.findViewById(R.id.no_events);
        calendarHeader = theInflatedView.findViewById(R.id.calendar_header);
        recyclerView = theInflatedView.findViewById(R.id.listEvents);
        lManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lManager);

        //instancias
        eventDatabase = EventDatabase.getInstance(getActivity());
        daoFactory =  new DAOFactory();
        meetmapDAOImplem = daoFactory.createMeetmapDAO();
        eventsDAOImplem = daoFactory.createEventsDAOImplem();
        menuDAOImplem = daoFactory.createMenuDAOImplem();

        // The callback is built first because the two API objects below take it in their
        // constructors.
        initVolleyCallback();
        joinedAPI = new JoinedAPI(mResultCallback, getActivity());
        meetmapAPI = new MeetmapAPI(mResultCallback, getActivity());

        menuAgenda = menuDAOImplem.selectMenu(EventDatabase.getInstance(getActivity()), "calendar");

        // The list field survives when the view is recreated while the fragment instance stays
        // alive, so it is cleared before the database rows are added again.
        eventsArrayList.clear();
        eventsArrayList.addAll(eventsDAOImplem.select(eventDatabase));
        eventsGridAdapter = new EventsGridAdapter(getActivity(), currentArryList, new EventsGridAdapter.OnItemClickListener() {
            @Override public void onItemClick(Event item) {

                // Items with a negative id do nothing, and no progress dialog appears for them.
                if (item.getId() < 0) {
                    return;
                }

                PD.setMessage(getResources().getString(R.string.entering)+" "+item.getName());
                PD.show();

                // The tapped event's id is written to preferences before any request. checkJoined
                // later reads it back from there, and resetEvent puts the old id back if the chain
                // fails.
                PreferencesNorralix.setIdEvent(item.getId(),getActivity());
                selectedEvent = item;
                // First call of the chain: the meetmap_get_code response triggers getMeetmap, and
                // the meetmap_get response triggers the parse and then eventClicked.
                meetmapAPI.getMeetmapCode();
            }
        });
        recyclerView.setAdapter(eventsGridAdapter);


        compactCalendarView = theInflatedView.findViewById(com.norralix.ccs.R.id.compactcalendar_view);
        compactCalendarView.setShouldDrawDaysHeader(true);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                showCurrentEvents(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Only a month scroll updates the header; a day tap filters the list but leaves
                // the header unchanged.
                calendarHeader.setText(month_date.format(firstDayOfNewMonth)+" "+year_date.format(firstDayOfNewMonth));
            }
        });


        calendarHeader.setText(month_date.format(new Date())+" "+year_date.format(new Date()));


        // Adds one calendar dot per covered day for each event. MAIN_EVENT is skipped here and in
        // showCurrentEvents, so it never shows a dot or a list row.
        for (Event event : eventsArrayList) {

            if (event.getId()==SplashScreenActivity.MAIN_EVENT) {
                continue;
            }

            // split(" ")[0] keeps the date before the first space, such as the date of a date and
            // time string. A string without a space is used whole.
            String start_date_string = event.getDate_start().split(" ")[0];
            String end_date_string = event.getDate_end().split(" ")[0];

            try {
                Date start_date_date = sdf.parse(start_date_string);
                Date end_date_date = sdf.parse(end_date_string);

                long start_date_millis = start_date_date.getTime();
                long end_date_millis = end_date_date.getTime();
                long end_date_millis_dif;

                // Comparing the date strings rather than the millis decides whether the event gets
                // one dot or a range of dots.
                if (start_date_string.equals(end_date_string)) {
                    // one day event
                    addEvent(start_date_millis);
                }
                else {
                    // multiple day event
                    // Calendar days, not 24 h steps: a daylight-saving change makes a day 23 or 25 h long.
                    end_date_millis_dif = Math.round((end_date_millis - start_date_millis) / (24 * 60 * 60 * 1000.0));

                    // Adds the start day and each following day short of the end. For a start on
                    // day 1 and an end on day 4, the difference rounds to 3, so i takes the values
                    // 0 to 2 and marks days 1, 2 and 3. A gap of 71 h caused by a daylight-saving
                    // change also rounds to 3.
                    for (int i=0;i<end_date_millis_dif;i++) {
                        Calendar day = Calendar.getInstance();
                        day.setTime(start_date_date);
                        day.add(Calendar.DAY_OF_MONTH, i);
                        addEvent(day.getTimeInMillis());
                    }

                    // The loop stops one day short, so the end day is marked here; the example
                    // above ends with four dots.
                    addEvent(end_date_millis);
                }

            } catch (ParseException e) {
                // An event whose dates fail to parse is logged and gets no dots, and the loop goes
                // on to the next event.
                e.printStackTrace();
            }
        }

        // Fills the list for today before the view is returned.
        showCurrentEvents(new Date());

        return theInflatedView;
    }

    void showCurrentEvents(Date date) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then parsing drops the time of day, giving local midnight like the
            // parsed event dates. A tap at any hour of an event's last day therefore equals its
            // end value and still matches.
            Date currentSDate = sdf.parse(sdf.format(date));

            Long curr_date_milis = currentSDate.getTime();

            // Cleared before refilling. Because the try wraps the whole loop, a date that fails to
            // parse stops the filter, and only the events matched before it stay listed.
            currentArryList.clear();

            for (Event event : eventsArrayList) {

                if (event.getId()==SplashScreenActivity.MAIN_EVENT) {
                    continue;
                }

                String start_date = event.getDate_start().split(" ")[0];
                String end_date = event.getDate_end().split(" ")[0];

                Date sdate = sdf.parse(start_date);
                Date edate = sdf.parse(end_date);

                long start_date_milis = sdate.getTime();
                long end_date_milis = edate.getTime();

                // Both ends are inclusive. An event running over three days is listed on each of
                // them, and a one-day event is listed when start, end and the chosen day are
                // equal.
                if ((curr_date_milis >= start_date_milis) && (curr_date_milis <= end_date_milis)) {
                    currentArryList.add(event);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs after a parse failure too, so the adapter and the empty page always reflect
        // whatever the list holds.
        eventsGridAdapter.notifyDataSetChanged();

        emptyPage.setVisibility(currentArryList.isEmpty()?View.VISIBLE:View.GONE);
    }

    void addEvent(long date) {
        // Each call adds one indicator in a fixed blue for a single day. Multi-day events call
        // this once per day.
        com.github.sundeepk.compactcalendarview.domain.Event ev1 = new com.github.sundeepk.compactcalendarview.domain.Event(Color.parseColor("#0076E2"), date);
        compactCalendarView.addEvent(ev1);
    }
    //VOLLEY CALLBACKS
    void initVolleyCallback() {

        // One callback serves both API objects and dispatches on the request type string. It is
        // rebuilt whenever checkJoined runs.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) throws JSONException {

                switch (requestType) {
                    case "is_joined":
                        parseJsonIsJoined(response);
                        break;

                    // Reads event_code from the first response and requests the event details with
                    // it. A missing key or bad JSON goes to notifyError, which closes the progress
                    // dialog and restores the snapshot.
                    case "meetmap_get_code":
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            String event_code = json.getString("event_code");
                            meetmapAPI.getMeetmap(event_code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyError(requestType, new ParseError(e));
                        }
                        break;

                    // A JSONException from the parse leaves notifySuccess before eventClicked
                    // runs. When the response reports an error, nothing is stored and eventClicked
                    // runs with the previous auxMeetmap.
                    case "meetmap_get":
                        parseJSONGetNorralix(response);
                        eventClicked(selectedEvent);
                        break;

                    default:

                        // Request types not listed above only show a toast; the progress dialog
                        // stays up.
                        Toast.makeText(getActivity(),"error callback",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                // Any failed request closes the progress dialog and restores the event id, colour,
                // logo and database that were in use before the tap.
                if (PD != null) {
                    PD.dismiss();
                }
                resetEvent();
            }
        };
    }

    private void parseJSONGetNorralix(String response) throws JSONException {
        Meetmap meetmap;
        JSONObject jo = new JSONObject(response);
        // Only an error value of 0 stores anything. error_name is read only to require the key,
        // because getString throws JSONException when a key is absent.
        int error = jo.getInt("error");
        jo.getString("error_name");
        if (error == 0) {

            // Chats and boards are deleted before the new event's details are read, so a later
            // JSONException leaves them deleted and the old event record in place.
            daoFactory.createAttendeeChatsDAOImplem().delete(eventDatabase);
            daoFactory.createBoardsDAOImplem().delete(eventDatabase);

            // result is read as text and parsed again, so it may arrive as a nested object or as a
            // JSON-encoded string.
            String result = jo.getString("result");
            jo = new JSONObject(result);
            meetmap = new Meetmap();
            int id = jo.getInt("id");
            String title= jo.getString("title");
            String description= jo.getString("description");

            // Picks the description whose lang equals the device language code, for example "es".
            // If several match, the last one wins; with no match the plain description is kept.
            if (jo.has("descriptions")) {
                JSONArray descriptions_json = jo.getJSONArray("descriptions");
                for (int i=0;i<descriptions_json.length();i++) {
                    JSONObject valueJSON = descriptions_json.getJSONObject(i);
                    String description_lang = valueJSON.getString("lang");
                    String description_text = valueJSON.getString("text");
                    if (description_lang.equals(Locale.getDefault().getLanguage())) {
                        description = description_text;
                    }
                }
            }
            // These getString and getInt calls need their keys, and a missing one throws and ends
            // the parse. Only descriptions, layout, location, address, access_type and gdpr are
            // checked with has first.
            String web= jo.getString("web");
            String city= jo.getString("city");
            String color= jo.getString("color");
            String date_start= jo.getString("date_start");
            String date_end= jo.getString("date_end");
            int closed= jo.getInt("closed");
            String logo= jo.getString("logo");
            String logo_color= jo.getString("logo_color");
            String logo_ball= jo.getString("logo_ball");
            String background= jo.getString("background");

            if (jo.has("layout")) {
                meetmap.setLayout(jo.getInt("layout"));
            }

            //permisos del agenda usuario
            int permsAgendaRating = jo.getInt("perms_agenda_rating");

            //social links
            String url_linkedin = jo.getString("url_linkedin");
            String url_twitter= jo.getString("url_twitter");
            String url_instagram= jo.getString("url_instagram");
            String url_facebook= jo.getString("url_facebook");
            String url_youtube= jo.getString("url_youtube");
            String force_update= jo.getString("force_update_android");

            //qr
            String qr_text= jo.getString("qr_text");

            //wifi
            String wifi_name= jo.getString("wifi_name");
            String wifi_pass = jo.getString("wifi_pass");
            int login_linkedin = jo.getInt("login_linkedin");
            int autocomplete_linkedin = jo.getInt("autocomplete_linkedin");

            //live
            String streaming_platform = jo.getString("streaming_platform");
            String streaming_content = jo.getString("streaming_content");
            int streaming_activated = jo.getInt("streaming_activated");
            meetmap.setStreaming_platform(streaming_platform);
            meetmap.setStreaming_content(streaming_content);
            meetmap.setStreaming_activated(streaming_activated);

            //utc
            int utc_notice_activated = jo.getInt("utc_notice_activated");
            String utc_notice_text = jo.getString("utc_notice_text");
            meetmap.setUtc_notice_text(utc_notice_text);
            meetmap.setUtc_notice_activated(utc_notice_activated);

            // The QR text goes to preferences right away, before the record is written, so it
            // stays even if a later key is missing.
            PreferencesNorralix.setQRText(getActivity(), qr_text);

            //location
            if (jo.has("location")) {
                meetmap.setLocation(jo.getString("location"));
            }

            if (jo.has("address")) {
                meetmap.setAddress(jo.getString("address"));
            }

            meetmap.setId(id);
            meetmap.setJoined(0);
            meetmap.setTitle(title);
            meetmap.setDescription(description);
            meetmap.setWeb(web);
            meetmap.setCity(city);
            meetmap.setColor(color);
            meetmap.setDateStart(date_start);
            meetmap.setDataEnd(date_end);
            meetmap.setClosed(closed);
            meetmap.setLogo(logo);
            meetmap.setLogo_color(logo_color);
            meetmap.setBackground(background);
            meetmap.setLogo_ball(logo_ball);

            // access_type 1 sets the access-code flag with join mode 0, and 2 sets join mode 1
            // with no access code; any other value leaves both at 0. Without the key, both keep
            // whatever a new Meetmap holds.
            if (jo.has("access_type")) {
                meetmap.setJoin_mode(0);
                meetmap.setPermsAccessCode(0);

                int access_type = jo.getInt("access_type");

                if (access_type == 1) {
                    meetmap.setPermsAccessCode(1);
                }

                if (access_type == 2) {
                    meetmap.setJoin_mode(1);
                }
            }

            meetmap.setPermsAgendaRating(permsAgendaRating);
            meetmap.setUrlTwitter(url_twitter);
            meetmap.setUrlInstagram(url_instagram);
            meetmap.setUrlFacebook(url_facebook);
            meetmap.setUrlLinkedin(url_linkedin);
            meetmap.setUrlYoutube(url_youtube);
            meetmap.setForceUpdate(force_update);
            meetmap.setWifi_name(wifi_name);
            meetmap.setWifi_pass(wifi_pass);
            meetmap.setLogin_linkedin(login_linkedin);
            meetmap.setAutocomplete_linkedin(autocomplete_linkedin);

            int terms_text_activated = jo.getInt("terms_text_activated");
            String terms_text = jo.getString("terms_text");
            int custom_policy = jo.getInt("custom_policy");
            String url_policy = jo.getString("url_policy");
            int gdpr_table_activated = jo.getInt("gdpr_table_activated");

            // The general GDPR table is required when the table is active, and it is replaced by
            // the entry whose lang matches the device language, the last match winning.
            if (gdpr_table_activated ==1) {
                meetmap.setGdpr_table(jo.getJSONObject("gdpr_table").toString());
                if (jo.has("gdpr")) {
                    JSONArray gdpr_json = jo.getJSONArray("gdpr");
                    for (int i=0;i<gdpr_json.length();i++) {
                        JSONObject valueJSON = gdpr_json.getJSONObject(i);
                        String gdpr_lang = valueJSON.getString("lang");
                        JSONObject gdpr_table = valueJSON.getJSONObject("table");
                        if (gdpr_lang.equals(Locale.getDefault().getLanguage())) {
                            meetmap.setGdpr_table(gdpr_table.toString());
                        }
                    }
                }
            }

            meetmap.setTerms_text_activated(terms_text_activated);
            meetmap.setTerms_text(terms_text);
            meetmap.setCustom_policy(custom_policy);
            meetmap.setUrl_policy(url_policy);
            meetmap.setGdpr_table_activated(gdpr_table_activated);
            // Records built here are always marked not joined and dynamic-join.
            meetmap.setDynamic_join(1);


            JSONArray map_points_array = jo.getJSONArray("map_points");
            String map_points = "";

            for (int i=0; i<map_points_array.length(); i++) {

                JSONObject map_point_object = map_points_array.getJSONObject(i);

                String name = map_point_object.getString("name");
                String address = map_point_object.getString("address");
                // cords holds JSON text, so it is parsed a second time to read lat and lng as
                // strings.
                JSONObject cords_object = new JSONObject(map_point_object.getString("cords"));
                String lat = cords_object.getString("lat");
                String lng = cords_object.getString("lng");
                // Each point becomes name, address, lat and lng joined by "l--l" and closed by
                // "@--@". Two points give "Al--lxl--l1l--l2@--@Bl--lyl--l3l--l4@--@", with a
                // trailing separator.
                String current_map_point = name+"l--l"+address+"l--l"+lat+"l--l"+lng+"@--@";
                map_points += current_map_point;
            }

            meetmap.setMap_points(map_points);


            // The event colour is stored in both preference classes, and the logo preference takes
            // the logo_color value.
            PreferencesNorralix.setAppColor(color, getActivity());
            primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(color, getActivity());
            PreferencesNorralix.setAppLogo(getActivity(), logo_color);

            //Refrescamos la base de datos del evento
            EventDatabase.mInstance = null;

            // With the static instance set to null just above, getInstance builds a new database
            // object. The old record is deleted before the new one is inserted.
            meetmapDAOImplem.delete(EventDatabase.getInstance(getActivity()));
            // Set before the insert, so parseJsonIsJoined reads this event's join mode.
            auxMeetmap = meetmap;
            meetmapDAOImplem.insert(meetmap,EventDatabase.getInstance(getActivity()));
        }
    }

    //Metodos de acceso al evento
    //clicked
    public void eventClicked(Event event) {

        // The access-code rule comes from the list's Event, not from the fetched details. Once a
        // code has been accepted, the flag in preferences is kept per event id, and later taps
        // skip the prompt.
        if (event.getPerms_access_code()==0) {
            //No se necesita codigo Acceso
            checkJoined(event);
        } else {
            if (PreferencesNorralix.getAccessCode(event.getId(), getActivity())) {
                //Ya se ha introducido el codigo de acceso al evento
                checkJoined(event);
            } else {
                //Hay que pedir codigo de acceso
                showAlert(event);
            }
        }
    }

    //Comprobamos si estamos inscritos
    public void checkJoined(Event event) {
        // Builds a new callback and JoinedAPI on each call. The request uses the stored token and
        // the event id written to preferences when the item was tapped.
        initVolleyCallback();
        joinedAPI = new JoinedAPI(mResultCallback, getActivity());
        joinedAPI.isJoined(
                PreferencesNorralix.getToken(getActivity()),
                PreferencesNorralix.getIdEvent(getContext()));
    }

    //Json is_joined
    public void parseJsonIsJoined(String response) throws JSONException {

        JSONObject json = new JSONObject(response);
        // total 0 means the user has no registration for this event. error_name is read only so
        // that a missing key throws.
        int total = json.getInt("total");
        json.getString("error_name");

        if (total == 0) {
            //no existe el usuario
            PD.dismiss();
            // Join mode 0 opens the join screen. Any other mode restores the snapshot and shows
            // the not-joined dialog, whose button only closes it.
            if (auxMeetmap.getJoin_mode() == 0) {
                //welcome
                Intent i= new Intent(getContext(),JoinDynamicActivity.class);
                startActivity(i);
            } else {
                resetEvent();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setCancelable(false);
                alertDialog.setTitle(getResources().getString(R.string.app_name))
                        .setMessage(getResources().getString(R.string.not_joined))
                        .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        } else {
            //existe
            JSONObject jo = json.getJSONObject("result");
            // status 0 gives 0 (no access); status 1 with register_validated 0, 1 or 2 gives 2, 3
            // or 4, and any other value gives 0; status 2 gives 2 (pending); status 3 gives 1
            // (login). Any other status stays 0. For example, status 1 with register_validated 2
            // gives 4 and shows the rejected dialog.
            int status = jo.getInt("status");
            int register_validated=jo.getInt("register_validated");
            int compute_access = 0;

            if (status==0){
                //no puede acceder
                compute_access = 0;

            } else if (status==1){
                //concedido
                if (register_validated==0){
                    compute_access = 2;
                } else if (register_validated==1) {
                    compute_access = 3;
                } else if (register_validated==2) {
                    compute_access = 4;
                } else {
                    compute_access = 0;
                }

            } else if (status==2){
                //por aprobar
                compute_access = 2;

            } else if (status==3){
                //login
                compute_access = 1;

            }

            Intent intent = null;

            // No access with join mode 0 opens the join screen, and join mode 1 restores the
            // snapshot and shows an error dialog. 1 opens the event splash, 2 the pending screen,
            // 3 the join screen again, and 4 restores the snapshot and shows the rejected dialog.
            if (compute_access==0) {
                //no puede acceder
                if (auxMeetmap.getJoin_mode() == 0) {
                    //welcome
                    intent = new Intent(getActivity(), JoinDynamicActivity.class);
                } else if (auxMeetmap.getJoin_mode() == 1) {
                    resetEvent();
                    //error
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.not_joined))
                            .setPositiveButton(getResources().getString(R.string.accept), null)
                            .show();
                }
            } else if (compute_access==1){
                //logeo
                intent = new Intent(getActivity(), SplashScreenMapActivity.class);
            } else if (compute_access==2) {
                //PENDING
                intent = new Intent(getActivity(), PendingActivity.class);
            } else if (compute_access==3) {
                //re-join
                intent = new Intent(getActivity(), JoinDynamicActivity.class);
            } else if (compute_access==4) {
                resetEvent();
                //error
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setCancelable(false);
                alertDialog.setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.rejected))
                            .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                            }
                         })
                        .show();
            } else {
                resetEvent();
            }
            //Cerramos el dialogo y abrimos el Activity correspondiente
            if (PD != null) {
                PD.dismiss();
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    //Pedir codigo de acceso
    public void showAlert(final Event event) {

        // The progress dialog is closed while the user types; a correct code shows it again.
        if (PD != null) {
            PD.dismiss();
        }

        LayoutInflater li = LayoutInflater.from(getActivity());
        // Inflated with no parent because the view is handed to the dialog through setView.
        View viewInflated = li.inflate(R.layout.access_code_multievent, null);

        final EditText input = viewInflated.findViewById(R.id.etCategory);

        input.requestFocus();
        input.setHint(getResources().getString(R.string.access_code));
        input.setTextColor(Color.BLACK);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Both codes are trimmed before comparing, so surrounding spaces in the stored
                    // code or the input are ignored. A correct code is remembered for this event
                    // id before the joined check starts.
                    if (event.getAccess_code().trim().equals(input.getText().toString().trim())) {
                        //correcto
                        PD.show();
                        PreferencesNorralix.setAccessCode(event.getId(),getActivity());
                        checkJoined(event);
                    } else {
                        //incorrecto
                        showAlertError();
                    }
                } else {
                    // Cancel restores the snapshot, leaving preferences as they were before the
                    // tap.
                    resetEvent();
                }
            }
        };

        // The dialog can't be dismissed by back or outside taps; only the two buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.access_code))
                .setView(viewInflated)
                .setPositiveButton(getResources().getString(R.string.access_code_enter), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.access_code_cancel), dialogClickListener)
                .show();
    }

    //Error codigo acceso incorrecto
    public void showAlertError() {

        // Called after a wrong code, so the progress dialog is closed if it is still showing.
        if (PD != null) {
            PD.dismiss();
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.access_code_error_title))
                .setPositiveButton("OK", dialogClickListener)
                .show();

        // Runs as soon as the dialog is shown, not when OK is pressed, so the snapshot is already
        // restored while the message is on screen.
        resetEvent();
    }

    //Reseteamos evento
    void resetEvent() {
        // Writes the snapshot back to both preference classes, then drops the database singleton
        // so the next getInstance builds a fresh one for the restored event.
        PreferencesNorralix.setIdEvent(id_event, getActivity());
        PreferencesNorralix.setAppColor(color_event, getActivity());
        primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(color_event, getActivity());
        PreferencesNorralix.setAppLogo(getActivity(), logo_event);
        // The field is reassigned so later DAO calls in this fragment use the rebuilt instance
        // rather than the dropped one.
        EventDatabase.mInstance = null;
        eventDatabase = EventDatabase.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display, where it writes back the values
        // onCreateView just read, and on returning from an activity opened for a tapped event.
        resetEvent();
    }
}
