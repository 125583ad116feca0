/*
 * Shows the home screen for the current event: a background image from the event's meetmap row, a
 * call button tinted with the app color and then hidden, and a notifications item in the options
 * menu. onCreateView loads the attendee, meetmap and "notifications" menu rows from the local
 * database; both options-menu callbacks read menuNotis, so they depend on onCreateView having run
 * first. Selecting the item builds a DynamicMenu, stores its content as the current module and
 * passes it to the host activity. For the main event, a welcome dialog greets the attendee by time
 * of day while the show-welcome preference is set.
 */
package com.norralix.ccs.cssHome;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.AttendeeDAOImplem;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.MeetmapDAOImplem;
import com.norralix.ccs.dao.MenuDAOImplem;
import com.norralix.ccs.interfaces.MenuHomeClicked;
import com.norralix.ccs.model.DynamicMenu;
import com.norralix.ccs.model.Meetmap;
import com.norralix.ccs.model.Menu;
import com.norralix.ccs.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class MapCSSHomeFragment extends Fragment {
    private ImageView background;
    private ImageView call;

    private MenuHomeClicked menuClick;
    private DAOFactory daoFactory;
    private EventDatabase eventDatabase;
    private MeetmapDAOImplem meetmapDAOImplem;
    private MenuDAOImplem menuDAOImplem;
    private AttendeeDAOImplem attendeeDAOImplem;

    private Meetmap meetmap;
    private Menu menuNotis;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.clear();

        (getActivity()).getMenuInflater().inflate(R.menu.menu_css_home, menu);

        // setIconTintList exists only from API 26, so older devices keep the icon and tint defined
        // in the menu resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menu.findItem(R.id.css_home_notis).setIcon(menuNotis.getIcon());
            menu.findItem(R.id.css_home_notis).setIconTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Respond to menu item selection.
        if (item.getItemId() == R.id.css_home_notis) {
            // Copies the menu row field by field into the DynamicMenu type expected by
            // clickMenuItem.
            DynamicMenu menu = new DynamicMenu();
            menu.setIcon(menuNotis.getIcon());
            menu.setId(menuNotis.getId());
            menu.setName(menuNotis.getTitle());
            menu.setId_nav(menuNotis.getId_nav());
            menu.setId_page(menuNotis.getId_page());
            menu.setContent(menuNotis.getContent());

            PreferencesNorralix.setCurrModule(getActivity(), menu.getContent());
            menuClick.clickMenuItem(menu);
        }

        return super.onOptionsItemSelected(item);
    }

    public MapCSSHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_c_s_s_home, container, false);

        background = view.findViewById(R.id.css_home_image);
        call = view.findViewById(R.id.css_home_call);

        menuClick = (MenuHomeClicked) getActivity();
        eventDatabase = EventDatabase.getInstance(getActivity());
        daoFactory = new DAOFactory();
        meetmapDAOImplem = daoFactory.createMeetmapDAO();
        menuDAOImplem = daoFactory.createMenuDAOImplem();
        attendeeDAOImplem = daoFactory.createAttendeeDAO();
        // Integer.parseInt throws NumberFormatException when the stored attendee id is not
        // numeric.
        attendeeDAOImplem.selectAttendee(eventDatabase, Integer.parseInt(PreferencesNorralix.getId(getActivity())));
        // The following lines dereference meetmap, so the current event must have a meetmap row.
        meetmap = meetmapDAOImplem.selectMeetmapById(eventDatabase, PreferencesNorralix.getIdEvent(getActivity()));

        menuNotis = menuDAOImplem.selectMenu(eventDatabase, "notifications");

        // Picasso loads the image asynchronously, so the view may show empty at first. A meetmap
        // stored by meetmap_get has no image (""), which Picasso refuses: null loads nothing.
        Picasso.get().load(meetmap.getEv_image_mobile().isEmpty() ? null : meetmap.getEv_image_mobile()).into(background);

        // setBackgroundTintList is available only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            call.setBackgroundTintList(ColorStateList.valueOf(PreferencesNorralix.getColor(getActivity())));
        }

        // Both the preference flag and the main-event id must match; openWelcomeDialog clears the
        // flag, so the dialog appears once until the flag is set again.
        if (PreferencesNorralix.getShowWelcome(getActivity()) && PreferencesNorralix.getIdEvent(getActivity()) == SplashScreenActivity.MAIN_EVENT) {
            openWelcomeDialog();
        }

        call.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    void openWelcomeDialog() {
        // Cleared before the dialog is built, so a later view creation does not show it again even
        // if this one is never dismissed.
        PreferencesNorralix.setShowWelcome(getActivity(), false);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_home_welcome, null);
        dialogBuilder.setView(dialogView);

        TextView text = dialogView.findViewById(R.id.home_welcome_text);
        Button button = dialogView.findViewById(R.id.home_welcome_button);

        final AlertDialog alertDialog = dialogBuilder.create();

        GradientDrawable shape = new GradientDrawable();
        // A radius of 200 pixels rounds the button's ends into a pill shape.
        shape.setCornerRadius(200);
        shape.setColor(PreferencesNorralix.getColor(getActivity()));
        button.setBackground(shape);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Uses the device's local hour: 6 to 11 gives the morning greeting, 12 to 18 the afternoon
        // one, and everything else, including 0 to 5, the evening one. Example: 19:30 gives hour
        // 19 and the evening greeting.
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        String greeting = "";

        if (hour >= 6 && hour < 12) {
            greeting = "Buenos días";
        } else if (hour >= 12 && hour < 19) {
            greeting = "Buenas tardes";
        } else {
            greeting = "Buenas noches";
        }

        // The attendee is queried again here by the stored id, with the same parsing rule as in
        // onCreateView.
        text.setText(greeting + " " + attendeeDAOImplem.selectAttendee(eventDatabase, Integer.parseInt(PreferencesNorralix.getId(getActivity()))).getName(getActivity()));

        alertDialog.show();
    }
}
