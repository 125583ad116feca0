package com.norralix.ccs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.DynamicJoin.JoinDAOImplem;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.AttendeeDAOImplem;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.EventsDAOImplem;
import com.norralix.ccs.dao.MeetmapDAOImplem;
import com.norralix.ccs.dao.MenuDAOImplem;
import com.norralix.ccs.model.Attendee;
import com.norralix.ccs.model.Event;
import com.norralix.ccs.model.Meetmap;
import com.norralix.ccs.model.Menu;
import com.norralix.ccs.singleton.DynamicFieldsSingleton;
import com.norralix.ccs.singleton.GsonSingleton;
import com.norralix.ccs.singleton.VolleySingleton;
import com.norralix.ccs.sqlite.EventDatabase;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: loads the current event (MAIN_EVENT when none is set) with the action event_load,
 * stores it and opens the main screen. Without an answer the main screen shows what is stored.
 */
public class SplashScreenActivity extends AppCompatActivity {

    public static final int MAIN_EVENT = 1;
    public static final int MULTIEVENT_ID = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if (PreferencesNorralix.getIdEvent(this) == 0) {
            PreferencesNorralix.setIdEvent(MAIN_EVENT, this);
        }

        loadEvent();
    }

    //*********** PEDIDO CARGAR EVENTO ******************//
    private void loadEvent() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            parseJsonLoadEvent(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        openMain();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        openMain();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "event_load");
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("lang", Locale.getDefault().getLanguage());
                params.put("os", "android");

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    //********* PARSE JSON CARGAR EVENTO ********//
    public void parseJsonLoadEvent(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        jsonObject.getString("error_name");

        if (error != 0) {
            return;
        }

        Gson gson = GsonSingleton.getInstance();
        int idEvent = PreferencesNorralix.getIdEvent(this);

        // The store of the current event is opened anew.
        EventDatabase.mInstance = null;
        EventDatabase eventDatabase = EventDatabase.getInstance(this);
        DAOFactory daoFactory = new DAOFactory();

        EventsDAOImplem eventsDAOImplem = daoFactory.createEventsDAOImplem();
        JSONArray events = jsonObject.getJSONArray("events");
        eventsDAOImplem.delete(eventDatabase);
        for (int i = 0; i < events.length(); i++) {
            eventsDAOImplem.insert(gson.fromJson(events.getJSONObject(i).toString(), Event.class), eventDatabase);
        }

        MenuDAOImplem menuDAOImplem = daoFactory.createMenuDAOImplem();
        JSONArray menus = jsonObject.getJSONArray("menu");
        menuDAOImplem.delete(eventDatabase);
        for (int i = 0; i < menus.length(); i++) {
            JSONObject item = menus.getJSONObject(i);
            String icon = item.getString("icon");

            Menu menu = new Menu();
            menu.setId(item.getInt("id"));
            menu.setIcon(icon.equals("") ? 0 : getResources().getIdentifier(icon, "drawable", getPackageName()));
            menu.setTitle(item.getString("title"));
            menu.setId_nav(item.getInt("id_nav"));
            menu.setId_page(item.getInt("id_page"));
            menu.setContent(item.getString("content"));
            menuDAOImplem.insert(menu, eventDatabase);
        }

        AttendeeDAOImplem attendeeDAOImplem = daoFactory.createAttendeeDAO();
        JSONArray attendees = jsonObject.getJSONArray("attendees");
        attendeeDAOImplem.delete(eventDatabase);
        for (int i = 0; i < attendees.length(); i++) {
            attendeeDAOImplem.insert(gson.fromJson(attendees.getJSONObject(i).toString(), Attendee.class), eventDatabase);
        }

        // The stored meetmap (it may hold more than this answer, e.g. from meetmap_get) is updated
        // with the answer's fields.
        MeetmapDAOImplem meetmapDAOImplem = daoFactory.createMeetmapDAO();
        JSONObject jsonMeetmap = jsonObject.getJSONObject("meetmap");
        String color = jsonMeetmap.getString("color");
        String logo_color = jsonMeetmap.getString("logo_color");

        Meetmap meetmap = meetmapDAOImplem.selectMeetmapById(eventDatabase, idEvent);
        meetmap.setId(jsonMeetmap.getInt("id"));
        meetmap.setTitle(jsonMeetmap.getString("title"));
        meetmap.setColor(color);
        meetmap.setLogo_color(logo_color);
        meetmap.setEv_image_mobile(jsonMeetmap.getString("ev_image_mobile"));
        meetmap.setJoin_mode(jsonMeetmap.getInt("join_mode"));
        meetmapDAOImplem.delete(eventDatabase);
        meetmapDAOImplem.insert(meetmap, eventDatabase);

        // The user's answers, one row per field ref, titled like their field.
        JSONArray joinFields = jsonObject.getJSONArray("join_fields");
        JSONArray joinAnswers = jsonObject.getJSONArray("join_answers");
        JoinDAOImplem joinDAOImplem = daoFactory.createJoinDAOImplem();
        joinDAOImplem.delete(eventDatabase);
        for (int i = 0; i < joinAnswers.length(); i++) {
            JSONObject answer = joinAnswers.getJSONObject(i);
            Join join = new Join();
            join.setRef(answer.getString("ref"));
            join.setValue(answer.getString("value"));
            for (int j = 0; j < joinFields.length(); j++) {
                if (joinFields.getJSONObject(j).getString("ref").equals(join.getRef())) {
                    join.setTitle(joinFields.getJSONObject(j).getString("title"));
                }
            }
            joinDAOImplem.insert(join, eventDatabase);
        }

        PreferencesNorralix.setId(this, String.valueOf(jsonObject.getInt("user")));
        PreferencesNorralix.setEventType(this, jsonObject.getInt("event_type"));
        PreferencesNorralix.setMultiVideo(this, jsonObject.getInt("multi_video") == 1);
        PreferencesNorralix.setDynamicFields(this, joinFields.toString());
        // The join fields are read again on the next getInstance.
        DynamicFieldsSingleton.mInstance = null;
        PreferencesNorralix.setAppColor(color, this);
        primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(color, this);
        PreferencesNorralix.setAppLogo(this, logo_color);
    }

    protected void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
