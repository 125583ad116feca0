package com.norralix.ccs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.companies2.MapCompanies2Fragment;
import com.norralix.ccs.companies2.MapEditCompanyFragment;
import com.norralix.ccs.cssAgenda.MapCCSAgendaFragment;
import com.norralix.ccs.cssAgenda.MapCCSAgendaTabsFragment;
import com.norralix.ccs.cssHome.MapCSSHomeFragment;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.dao.MeetmapDAOImplem;
import com.norralix.ccs.dao.MenuDAOImplem;
import com.norralix.ccs.interfaces.MenuHomeClicked;
import com.norralix.ccs.model.DynamicMenu;
import com.norralix.ccs.model.Menu;
import com.norralix.ccs.sqlite.EventDatabase;
import com.norralix.ccs.videos.MapVideosFragment;

/**
 * Main screen: a bar with the current event's menu entries and one container showing the chosen
 * module. It opens on the home module.
 */
public class MainActivity extends AppCompatActivity implements MenuHomeClicked {

    private EventDatabase eventDatabase;
    private DAOFactory daoFactory;
    private MenuDAOImplem menuDAOImplem;
    private MeetmapDAOImplem meetmapDAOImplem;
    private HorizontalScrollView menuScroll;
    private LinearLayout menuBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        eventDatabase = EventDatabase.getInstance(this);
        daoFactory = new DAOFactory();
        menuDAOImplem = daoFactory.createMenuDAOImplem();
        meetmapDAOImplem = daoFactory.createMeetmapDAO();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }
        setTitle(meetmapDAOImplem.selectMeetmapById(eventDatabase, PreferencesNorralix.getIdEvent(this)).getTitle());

        menuScroll = findViewById(R.id.main_menu_scroll);
        menuScroll.setBackgroundColor(PreferencesNorralix.getColor(this));
        menuBar = findViewById(R.id.main_menu_bar);

        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final Menu menu : menuDAOImplem.select(eventDatabase)) {
            TextView item = new TextView(this);
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            // An icon of 0 leaves the entry without one.
            item.setCompoundDrawablesWithIntrinsicBounds(0, menu.getIcon(), 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DynamicMenu dynamicMenu = new DynamicMenu();
                    dynamicMenu.setIcon(menu.getIcon());
                    dynamicMenu.setId(menu.getId());
                    dynamicMenu.setName(menu.getTitle());
                    dynamicMenu.setId_nav(menu.getId_nav());
                    dynamicMenu.setId_page(menu.getId_page());
                    dynamicMenu.setContent(menu.getContent());

                    PreferencesNorralix.setCurrModule(MainActivity.this, dynamicMenu.getContent());
                    clickMenuItem(dynamicMenu);
                }
            });
            menuBar.addView(item);
        }

        // After a recreation the fragment manager restores the module shown before.
        if (savedInstanceState == null) {
            showFragment(new MapCSSHomeFragment());
        }
    }

    @Override
    public void clickMenuItem(DynamicMenu menu) {
        Fragment fragment = null;

        switch (menu.getContent()) {
            case "home":
                fragment = new MapCSSHomeFragment();
                break;
            case "calendar":
                // The calendar screen asks for the list with url "agenda"; the list asks back without it.
                if ("agenda".equals(menu.getUrl())) {
                    fragment = new MapCCSAgendaTabsFragment();
                } else {
                    fragment = new MapCCSAgendaFragment();
                }
                break;
            case "companies":
                fragment = new MapCompanies2Fragment();
                break;
            case "my_company":
                fragment = new MapEditCompanyFragment();
                break;
            case "videos":
                fragment = new MapVideosFragment();
                break;
        }

        // notifications and explore have no screen here: the current one stays.
        if (fragment != null) {
            showFragment(fragment);
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }
}
