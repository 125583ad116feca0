/*
 * Shows a list of events and, when one is tapped, switches the app to that event through a chain
 * of network calls. A tap stores the event id in preferences and asks for the event code. The
 * shared callback then fetches the event's details with that code, rebuilds the stored Meetmap
 * record and branding, and runs the access-code check before asking whether the user has joined.
 * The join answer picks the next screen or a dialog. The id, color and logo read when the view is
 * created are written back by resetEvent after any failure, cancel or refusal, and again each time
 * the fragment resumes.
 */
package com.norralix.ccs.cssAgenda;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.norralix.ccs.DynamicJoin.JoinDynamicActivity;
import com.norralix.ccs.PendingActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenMapActivity;
import com.norralix.ccs.adapter.EventsGridAdapter;
import com.norralix.ccs.api.IResult;
import com.norralix.ccs.api.JoinedAPI;
import com.norralix.ccs.api.MeetmapAPI;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.EventsDAOImplem;
import com.norralix.ccs.dao.MeetmapDAOImplem;
import com.norralix.ccs.model.Event;
import com.norralix.ccs.model.Meetmap;
import com.norralix.ccs.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import primaveraspro2016.norralix.com.emptypage.EmptyPage;

public class MapCCSAgendaEventsFragment extends Fragment {

    private RecyclerView recyclerView;
    private EventsGridAdapter eventsGridAdapter;
    private RecyclerView.LayoutManager lManager;
    private EmptyPage emptyPage;
    private EventDatabase eventDatabase;

    private DAOFactory daoFactory;
    private EventsDAOImplem eventsDAOImplem;
    private MeetmapDAOImplem meetmapDAOImplem;

    /**
     * Replaced in onCreate by the list passed through newInstance; the adapter is given this same
     * list, and it also decides whether the empty page shows.
     */
    private ArrayList<Event> arrayList = new ArrayList<>();

    /**
     * Created in onCreateView and shown on a tap or after a correct access code. The error path,
     * the join result and the dialogs dismiss it.
     */
    private ProgressDialog PD;
    private MeetmapAPI meetmapAPI;
    /**
     * Event from the last tap; the meetmap_get branch reads it once the details arrive, so a
     * second tap before then replaces it.
     */
    private Event selectedEvent;
    private JoinedAPI joinedAPI;
    /**
     * Set by the last details parse that returned error 0, and read by parseJsonIsJoined for the
     * join mode. Until such a parse it is a blank Meetmap.
     */
    private Meetmap auxMeetmap = new Meetmap();

    /**
     * Single callback given to both API objects; it routes every response by its tag.
     */
    private IResult mResultCallback = null;

    /**
     * Snapshot of the event id, color and logo held in preferences when the view was created.
     * resetEvent writes these back so that a failed or refused switch leaves the previous event
     * active.
     */
    private int id_event = 0;
    private String  color_event = "", logo_event = "";

    /**
     * Stores the list under the "events" key, which onCreate reads back, so the framework can
     * recreate the fragment from its arguments.
     */
    public static MapCCSAgendaEventsFragment newInstance(ArrayList<Event> events) {
        MapCCSAgendaEventsFragment myFragment = new MapCCSAgendaEventsFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("events", events);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one used in newInstance, and the arguments must be present, so
        // create the fragment only through newInstance.
        arrayList = getArguments().getParcelableArrayList("events");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map_c_c_s_agenda_events, container, false);

        // Read before any tap changes them; these are the values resetEvent restores.
        id_event = PreferencesNorralix.getIdEvent(getActivity());
        color_event = PreferencesNorralix.getColorString(getActivity());
        logo_event = PreferencesNorralix.getAppLogo(getActivity());

        // Not cancelable, so it stays up until code dismisses it on success, on error or before a
        // dialog.
        PD = new ProgressDialog(getActivity());
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("LOGIN IN...");
        PD.setCancelable(false);

        emptyPage = view.findViewById(R.id.no_events);
        recyclerView = view.findViewById(R.id.listEvents);
        lManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lManager);

        eventDatabase = EventDatabase.getInstance(getActivity());
        this.daoFactory = new DAOFactory();
        meetmapDAOImplem = daoFactory.createMeetmapDAO();
        eventsDAOImplem = daoFactory.createEventsDAOImplem() ;

        // The callback must exist before the API objects are built, because each one receives
        // mResultCallback at construction; built earlier, they would hold null.
        initVolleyCallback();
        joinedAPI = new JoinedAPI(mResultCallback, getActivity());
        meetmapAPI = new MeetmapAPI(mResultCallback, getActivity());

        eventsGridAdapter = new EventsGridAdapter(getActivity(), arrayList, new EventsGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Event item) {

                // Items with a negative id are ignored: no dialog and no request.
                if(item.getId() < 0){
                    return;
                }

                PD.setMessage(getResources().getString(R.string.entering)+ " " + item.getName());
                PD.show();

                // Written before the request because checkJoined reads the event id from
                // preferences, not from the event object.
                PreferencesNorralix.setIdEvent(item.getId(), getActivity());

                selectedEvent = item;
                // Starts the chain meetmap_get_code, then meetmap_get, then is_joined, each
                // handled in initVolleyCallback.
                meetmapAPI.getMeetmapCode();
            }
        });
        recyclerView.setAdapter(eventsGridAdapter);

        // The empty-state view shows only when no events were passed in.
        emptyPage.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Builds the callback that drives the event switch; the response for each tag starts the next
     * request.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) throws JSONException {
                switch (tag){
                    // The details are parsed and stored before eventClicked runs, so the join
                    // check sees the new auxMeetmap.
                    case "meetmap_get":
                        parseJSONGetNorralix(response);
                        eventClicked(selectedEvent);
                        break;

                    case "is_joined":
                        parseJsonIsJoined(response);
                        break;

                    case "meetmap_get_code":
                        // A response without event_code goes to notifyError as a ParseError, which
                        // closes the dialog and restores the previous event.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String event_code = jsonObject.getString("event_code");
                            meetmapAPI.getMeetmap(event_code);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyError(tag, new ParseError(e));
                        }
                        break;

                    default:
                        // Any other tag only shows a toast, and the progress dialog stays up.
                        Toast.makeText(getActivity(), "error callback", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void notifyError(String tag, VolleyError error) {

                // Every reported failure ends here: the dialog is closed and the preferences and
                // database are put back.
                if(PD != null) {
                    PD.dismiss();
                }
                resetEvent();
            }
        };
    }

    /**
     * Turns the event-details JSON into a Meetmap and replaces the stored one. Only error 0
     * changes anything; otherwise nothing is written and the field keeps its earlier value. A
     * missing required key throws JSONException out of notifySuccess.
     */
    private void parseJSONGetNorralix(String s) throws JSONException {

        JSONObject jsonObject;

        jsonObject = new JSONObject(s);
        int error = jsonObject.getInt("error");
        // Reading error_name makes the parse throw when that key is absent, even though the value
        // is not kept.
        jsonObject.getString("error_name");

        if(error == 0){

            // Chats and boards are deleted through the database instance opened for the previously
            // active event, before the new event is stored.
            daoFactory.createAttendeeChatsDAOImplem().delete(eventDatabase);

            daoFactory.createBoardsDAOImplem().delete(eventDatabase);

            String result = jsonObject.getString("result");

            JSONObject auxJSONObject = new JSONObject(result);

            // This local shadows the field and is copied into it only after all values are set.
            Meetmap auxMeetmap = new Meetmap();

            int auxId = auxJSONObject.getInt("id");
            String auxTitle = auxJSONObject.getString("title");
            String auxDesc = auxJSONObject.getString("description");
            String auxWeb = auxJSONObject.getString("web");
            String auxCity = auxJSONObject.getString("city");
            String auxColor = auxJSONObject.getString("color");
            String auxDateStart = auxJSONObject.getString("date_start");
            String auxDataEnd = auxJSONObject.getString("date_end");
            int auxClosed = auxJSONObject.getInt("closed");
            String auxLogo = auxJSONObject.getString("logo");
            String auxLogoColor = auxJSONObject.getString("logo_color");
            String auxLogoBall = auxJSONObject.getString("logo_ball");
            String auxBackground = auxJSONObject.getString("background");

            // The default description is replaced by the entry whose lang equals the device
            // language, for example "es" on a Spanish device. If several match, the last one wins;
            // with no match the plain description stays.
            if(auxJSONObject.has("descriptions")){

                JSONArray objectsArray = auxJSONObject.getJSONArray("descriptions");

                for (int j = 0; j < objectsArray.length(); j++) {

                    JSONObject valueJSON = objectsArray.getJSONObject(j);

                    String lang = valueJSON.getString("lang");
                    String desc = valueJSON.getString("text");

                    if(lang.equals(Locale.getDefault().getLanguage())){
                        auxDesc = desc;
                    }
                }
            }

            if(auxJSONObject.has("layout")){
                int skin = auxJSONObject.getInt("layout");
                auxMeetmap.setLayout(skin);
            }

            int perms_agenda_rating = auxJSONObject.getInt("perms_agenda_rating");

            String url_linkedin = auxJSONObject.getString("url_linkedin");
            String url_twitter = auxJSONObject.getString("url_twitter");
            String url_instagram = auxJSONObject.getString("url_instagram");
            String url_facebook = auxJSONObject.getString("url_facebook");
            String url_youtube = auxJSONObject.getString("url_youtube");

            String force_update_android = auxJSONObject.getString("force_update_android");
            String QR_text = auxJSONObject.getString("qr_text");
            String wifi_name = auxJSONObject.getString("wifi_name");
            String wifi_pass = auxJSONObject.getString("wifi_pass");

            int login_linkedin = auxJSONObject.getInt("login_linkedin");
            int autocomplete_linkedin = auxJSONObject.getInt("autocomplete_linkedin");

            String streaming_platform = auxJSONObject.getString("streaming_platform");
            String streaming_content = auxJSONObject.getString("streaming_content");
            int streaming_activated = auxJSONObject.getInt("streaming_activated");

            auxMeetmap.setStreaming_platform(streaming_platform);
            auxMeetmap.setStreaming_content(streaming_content);
            auxMeetmap.setStreaming_activated(streaming_activated);

            int utc_notice_activated = auxJSONObject.getInt("utc_notice_activated");
            String utc_notice_text = auxJSONObject.getString("utc_notice_text");

            auxMeetmap.setUtc_notice_text(utc_notice_text);
            auxMeetmap.setUtc_notice_activated(utc_notice_activated);

            // The QR text goes straight to preferences rather than into the Meetmap.
            PreferencesNorralix.setQRText(getActivity(), QR_text);

            if(auxJSONObject.has("location")) {
                String location = auxJSONObject.getString("location");
                auxMeetmap.setLocation(location);
            }

            if(auxJSONObject.has("address")) {
                String address = auxJSONObject.getString("address");
                auxMeetmap.setAddress(address);
            }

            auxMeetmap.setId(auxId);
            auxMeetmap.setJoined(0);
            auxMeetmap.setTitle(auxTitle);
            auxMeetmap.setDescription(auxDesc);
            auxMeetmap.setWeb(auxWeb);
            auxMeetmap.setCity(auxCity);
            auxMeetmap.setColor(auxColor);
            auxMeetmap.setDateStart(auxDateStart);
            auxMeetmap.setDataEnd(auxDataEnd);
            auxMeetmap.setClosed(auxClosed);
            auxMeetmap.setLogo(auxLogo);
            auxMeetmap.setLogo_color(auxLogoColor);
            auxMeetmap.setBackground(auxBackground);
            auxMeetmap.setLogo_ball(auxLogoBall);

            // Without the key, neither setter runs. access_type 1 requires an access code.
            // access_type 2 sets join mode 1, which parseJsonIsJoined turns into the not_joined
            // dialog instead of JoinDynamicActivity. Any other value leaves both at 0.
            if(auxJSONObject.has("access_type")) {
                auxMeetmap.setJoin_mode(0);
                auxMeetmap.setPermsAccessCode(0);
                int access_type = auxJSONObject.getInt("access_type");
                if(access_type == 1){
                    auxMeetmap.setPermsAccessCode(1);
                }
                if(access_type == 2){
                    auxMeetmap.setJoin_mode(1);
                }
            }

            auxMeetmap.setPermsAgendaRating(perms_agenda_rating);
            auxMeetmap.setUrlTwitter(url_twitter);
            auxMeetmap.setUrlInstagram(url_instagram);
            auxMeetmap.setUrlFacebook(url_facebook);
            auxMeetmap.setUrlLinkedin(url_linkedin);
            auxMeetmap.setUrlYoutube(url_youtube);
            auxMeetmap.setForceUpdate(force_update_android);
            auxMeetmap.setWifi_name(wifi_name);
            auxMeetmap.setWifi_pass(wifi_pass);
            auxMeetmap.setLogin_linkedin(login_linkedin);
            auxMeetmap.setAutocomplete_linkedin(autocomplete_linkedin);

            int terms_text_activated = auxJSONObject.getInt("terms_text_activated");
            String terms_text = auxJSONObject.getString("terms_text");

            int custom_policy = auxJSONObject.getInt("custom_policy");
            String url_policy = auxJSONObject.getString("url_policy");

            int gdpr_table_activated = auxJSONObject.getInt("gdpr_table_activated");

            // The GDPR table is kept only when activated. The default table is stored first, and a
            // table in the device language overrides it, as with descriptions.
            if(gdpr_table_activated == 1){

                auxMeetmap.setGdpr_table(auxJSONObject.getJSONObject("gdpr_table").toString());

                if(auxJSONObject.has("gdpr")){

                    JSONArray objectsArray = auxJSONObject.getJSONArray("gdpr");

                    for (int j = 0; j < objectsArray.length(); j++) {

                        JSONObject valueJSON = objectsArray.getJSONObject(j);

                        String lang = valueJSON.getString("lang");
                        JSONObject table = valueJSON.getJSONObject("table");

                        if(lang.equals(Locale.getDefault().getLanguage())){
                            auxMeetmap.setGdpr_table(table.toString());
                        }
                    }
                }
            }

            auxMeetmap.setTerms_text_activated(terms_text_activated);
            auxMeetmap.setTerms_text(terms_text);

            auxMeetmap.setCustom_policy(custom_policy);
            auxMeetmap.setUrl_policy(url_policy);

            auxMeetmap.setGdpr_table_activated(gdpr_table_activated);

            // Every event opened from this list is marked as dynamic join.
            auxMeetmap.setDynamic_join(1);

            // map_points is required. Each cords value is itself a JSON string and is parsed again
            // for lat and lng.
            JSONArray mapPoints = auxJSONObject.getJSONArray("map_points");
            String maps_points = "";

            for ( int z = 0 ; z < mapPoints.length(); z++)
            {
                JSONObject arrObj = mapPoints.getJSONObject(z);

                String point_name = arrObj.getString("name");
                String point_address = arrObj.getString("address");
                String point_cords = arrObj.getString("cords");

                JSONObject cords = new JSONObject(point_cords);

                String lat = cords.getString("lat");
                String lng = cords.getString("lng");

                // Fields are joined by "l--l" and each point ends with "@--@". For example, name
                // Hall, address Main St, lat 1.5, lng 2.5 gives "Halll--lMain
                // Stl--l1.5l--l2.5@--@". An empty array gives an empty string.
                maps_points += point_name + "l--l" + point_address + "l--l" + lat  + "l--l" + lng + "@--@";

            }

            auxMeetmap.setMap_points(maps_points);

            // Branding is written to both preference stores, and resetEvent restores both from the
            // snapshot. The logo preference takes logo_color, not logo.
            PreferencesNorralix.setAppColor(auxColor, getActivity());
            primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(auxColor, getActivity());
            PreferencesNorralix.setAppLogo(getActivity(), auxLogoColor);

            // The shared database instance is dropped before the delete and insert, so both go
            // through a new getInstance call; resetEvent repeats the same null-then-getInstance
            // step.
            EventDatabase.mInstance = null;
            meetmapDAOImplem.delete(EventDatabase.getInstance(getActivity()));

            // Assigned before the insert so that parseJsonIsJoined reads the new join mode.
            this.auxMeetmap = auxMeetmap;

            meetmapDAOImplem.insert(auxMeetmap, EventDatabase.getInstance(getActivity()));
        }
    }

    /**
     * Decides whether an access code must be entered first, going by the tapped event's own
     * perms_access_code. A code accepted earlier is remembered in preferences by event id, so the
     * prompt appears only until it is once answered correctly.
     */
    public void eventClicked(final Event event){

        if(event.getPerms_access_code() == 0){
            checkJoined(event);
        }else{
            if(PreferencesNorralix.getAccessCode(event.getId(), getActivity())){
                checkJoined(event);
            }else{
                showAlert(event);
            }
        }
    }

    /**
     * Rebuilds the callback and JoinedAPI, then asks whether the stored token has joined the event
     * whose id was saved in preferences on the tap.
     */
    public void checkJoined(Event event){

        initVolleyCallback();
        joinedAPI = new JoinedAPI(mResultCallback, getActivity());
        joinedAPI.isJoined(PreferencesNorralix.getToken(getActivity()), PreferencesNorralix.getIdEvent(getContext()));
    }

    /**
     * Maps the join answer to the next screen. total 0 means there is no join record: with join
     * mode 0 the user goes to JoinDynamicActivity; otherwise the previous event is restored and
     * the not_joined dialog shows.
     */
    public void parseJsonIsJoined(String s) throws JSONException {

        JSONObject jsonObject;

        jsonObject = new JSONObject(s);

        int total = jsonObject.getInt("total");
        jsonObject.getString("error_name");

        if(total == 0){

            PD.dismiss();

            if(auxMeetmap.getJoin_mode() == 0) {

                Intent intent = new Intent(getContext(), JoinDynamicActivity.class);
                startActivity(intent);
            }else{

                resetEvent();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(false);

                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                builder.setTitle(getResources().getString(R.string.app_name))
                        .setMessage(getResources().getString(R.string.not_joined))
                        .setPositiveButton(getResources().getString(R.string.accept), positiveListener)
                        .show();
            }

        }else{

            JSONObject auxJSONObject = jsonObject.getJSONObject("result");

                int auxStatus = auxJSONObject.getInt("status");
                int auxRegisterValidated = auxJSONObject.getInt("register_validated");

                // status and register_validated reduce to one code. Status 0 gives 0; status 1
                // with register_validated 0, 1 or 2 gives 2, 3 or 4; status 2 gives 2; status 3
                // gives 1; any other pair keeps 0. For example, status 1 with register_validated 2
                // gives 4, the rejected dialog.
                int compute_access = 0;

                    if (auxStatus == 0) {
                        compute_access = 0;
                    } else if (auxStatus == 1) {

                        if (auxRegisterValidated == 0) {
                            compute_access = 2;
                        } else if (auxRegisterValidated == 1){
                            compute_access = 3;
                        }else if (auxRegisterValidated == 2) {
                            compute_access = 4;
                        }
                    } else if (auxStatus == 2) {
                        compute_access = 2;
                    } else if (auxStatus == 3) {
                        compute_access = 1;
                    }

                Intent intent = null;

                // Code 0 acts like having no join record. A join mode other than 0 or 1 leaves
                // intent null and shows nothing.
                if(compute_access == 0){
                    if(auxMeetmap.getJoin_mode() == 0) {
                        intent = new Intent(getActivity(), JoinDynamicActivity.class);
                    }else if (auxMeetmap.getJoin_mode() == 1){

                        resetEvent();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);

                        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        };

                        builder.setTitle(getResources().getString(R.string.app_name))
                                .setMessage(getResources().getString(R.string.not_joined))
                                .setPositiveButton(getResources().getString(R.string.accept), positiveListener)
                                .show();
                    }
                }else if(compute_access == 1){
                    intent = new Intent(getActivity(), SplashScreenMapActivity.class);
                }else if(compute_access == 2){
                    intent = new Intent(getActivity(), PendingActivity.class);
                }else if(compute_access == 3){
                    intent = new Intent(getActivity(), JoinDynamicActivity.class);
                }else if(compute_access == 4){

                    // Code 4 restores the previous event and shows the rejected message.
                    resetEvent();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);

                    DialogInterface.OnClickListener positiveListener  = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };

                    builder.setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.rejected))
                            .setPositiveButton(getResources().getString(R.string.accept), positiveListener)
                            .show();

                }else{
                    resetEvent();
                }

            // Dismissed before the next activity starts. When an activity is started, the switched
            // event stays in preferences until onResume restores the snapshot on return.
            if (PD != null){
                PD.dismiss();
            }

            if (intent != null){
                startActivity(intent);
            }

        }
    }

    /**
     * Asks for the access code in a dialog that cannot be cancelled, so only its two buttons close
     * it.
     */
    public void showAlert(final Event event){

        if (PD != null){
            PD.dismiss();
        }

        DialogInterface.OnClickListener listener;

        View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.access_code_multievent,
                null, false);

        final EditText input = viewInflated.findViewById(R.id.etCategory);
        input.requestFocus();
        input.setHint(getResources().getString(R.string.access_code));
        input.setTextColor(Color.BLACK);

        listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {

                    String pw = event.getAccess_code();
                    // Both sides are trimmed. A match stores the approval for this event id, so
                    // eventClicked skips the prompt later, and the join check runs with the
                    // progress dialog shown again.
                    if(pw.trim().equals(input.getText().toString().trim())){

                        PD.show();

                        PreferencesNorralix.setAccessCode(event.getId(), getActivity());
                        checkJoined(event);

                        return;
                    }

                    // A wrong code does not reopen the prompt; the error dialog restores the
                    // previous event, and the user must tap again.
                    showAlertError();

                } else {
                    // Cancel restores the previous event.
                    resetEvent();
                }

            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.access_code)).setView(viewInflated)
                .setPositiveButton(getResources().getString(R.string.access_code_enter), listener)
                .setNegativeButton(getResources().getString(R.string.access_code_cancel), listener)
                .show();

    }

    /**
     * Shows the wrong-code message and restores the previous event at once, without waiting for
     * OK.
     */
    public void showAlertError(){

        if (PD != null){
            PD.dismiss();
        }

        DialogInterface.OnClickListener listener;

        listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.access_code_error_title))
                .setPositiveButton("OK", listener)
                .show();

        resetEvent();
    }

    /**
     * Undoes a partial switch. It writes the id, color and logo snapshot back into both preference
     * stores and reacquires the database through the same null-then-getInstance step used when the
     * new event was stored.
     */
    void resetEvent(){

        PreferencesNorralix.setIdEvent(id_event, getActivity());
        PreferencesNorralix.setAppColor(color_event, getActivity());
        primaveraspro2016.norralix.com.emptypage.PreferencesNorralix.setAppColor(color_event, getActivity());
        PreferencesNorralix.setAppLogo(getActivity(), logo_event);
        EventDatabase.mInstance = null;
        eventDatabase = EventDatabase.getInstance(getActivity());
    }

    /**
     * Also runs on first display, when it rewrites the same values. After the user returns from an
     * activity launched by the join check, it puts the earlier event's preferences back.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetEvent();
    }
}
