/*
 * Shows one company, passed in the launching intent as the Serializable extra "company". It fills
 * header views for the name, web address, description, and either the logo or a placeholder. It
 * builds a fixed list of labelled fields, and a list of the company's attendees that a background
 * task fetches through the attendee DAO. The field list is filled in onCreate before the screen
 * appears. The attendee list stays empty until loadAttendees swaps its contents on the main
 * thread. Tapping an attendee opens DetailAttendeeActivity with the attendee id, the company id
 * and the attendee's position, and tapping the web text opens the address.
 */
package com.norralix.ccs.companies2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.CustomView.SimpleDividerItemDecoration;
import com.norralix.ccs.DetailAttendeeActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesApp;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.dao.AttendeeDAOImplem;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.model.Attendee;
import com.norralix.ccs.sqlite.EventDatabase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailCompanyActivity extends AppCompatActivity {

    private ImageView logo, logo_placeholder;
    private TextView name, web, desc;

    private Company company;

    private ArrayList<CompanyField> companyFieldArrayList;
    private DetailCompanyAdapter detailCompanyAdapter;
    private RecyclerView recyclerViewFields;

    private ArrayList<Attendee> attendeeArrayList;

    private DAOFactory daoFactory;
    private AttendeeDAOImplem attendeeDAOImplem;

    private EventDatabase eventDatabase;

    private AttendeesRecyclerAdapter attendeesRecyclerAdapter;

    private RecyclerView recyclerViewAttendees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_company);

        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        logo = findViewById(R.id.detail_company_logo);
        logo_placeholder = findViewById(R.id.detail_company_logo_placeholder);
        name = findViewById(R.id.detail_company_name);
        web = findViewById(R.id.detail_company_web);
        desc = findViewById(R.id.detail_company_desc);

        // The extra must be present: getSerializableExtra returns null without it, and the getName
        // call below would then throw.
        company = (Company)getIntent().getSerializableExtra("company");

        setTitle(company.getName());

        eventDatabase = EventDatabase.getInstance(this);

        daoFactory = new DAOFactory();
        attendeeDAOImplem = daoFactory.createAttendeeDAO();

        attendeeArrayList = new ArrayList<>();
        recyclerViewAttendees = findViewById(R.id.recycler_view_attendees_company_2);

        attendeesRecyclerAdapter = new AttendeesRecyclerAdapter(this, attendeeArrayList, new AttendeesRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Attendee attendee) {

                // The loop keeps the first position whose id matches the tapped attendee, and
                // stays at 0 if none does; with ids 7, 12 and 30, tapping 12 sends index 1.
                int index = 0;

                for (int i = 0; i < attendeeArrayList.size(); i++) {

                    if ( attendeeArrayList.get(i).getId() == attendee.getId() ) {

                        index = i;
                        break;

                    }

                }

                // The index is read from attendeeArrayList, the same list object loadAttendees
                // refills, so it matches the rows currently shown.
                Intent intent = new Intent(getApplicationContext(), DetailAttendeeActivity.class);
                intent.putExtra("idAttendee", attendee.getId());
                intent.putExtra("id_company", company.getId());
                intent.putExtra("indexAttendee", index);

                startActivity(intent);

            }
        });

        recyclerViewAttendees.setAdapter(attendeesRecyclerAdapter);
        recyclerViewAttendees.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAttendees.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerViewAttendees.setNestedScrollingEnabled(false);

        companyFieldArrayList = new ArrayList<>();
        recyclerViewFields = findViewById(R.id.recycler_view_detail_company_fields);

        detailCompanyAdapter = new DetailCompanyAdapter(this, companyFieldArrayList, new DetailCompanyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CompanyField companyField) {

            }
        });

        recyclerViewFields.setAdapter(detailCompanyAdapter);
        recyclerViewFields.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewFields.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerViewFields.setNestedScrollingEnabled(false);

        // These six rows are added in this order whatever their values, empty ones included; the
        // description row is added only when non-empty, so the list holds six or seven rows.
        companyFieldArrayList.add(new CompanyField("Email de contacto", company.getMail()));
        companyFieldArrayList.add(new CompanyField("Rubro", company.getRubro()));
        companyFieldArrayList.add(new CompanyField("Actividad económica", company.getActivity()));
        companyFieldArrayList.add(new CompanyField("Producto 1", company.getProduct_1()));
        companyFieldArrayList.add(new CompanyField("Producto 2", company.getProduct_2()));
        companyFieldArrayList.add(new CompanyField("Producto 3", company.getProduct_3()));

        if ( !company.getDesc().equals("") ) {

            companyFieldArrayList.add(new CompanyField("Descripción", company.getDesc()));

        }

        // A single notify after all the adds is enough because the adapter keeps this very list
        // rather than a copy of it.
        detailCompanyAdapter.notifyDataSetChanged();

        name.setText(company.getName());
        // The description is set in the header even when empty; unlike web and name, its view is
        // never hidden.
        desc.setText(company.getDesc());
        web.setText(company.getWeb());

        // Empty web and name values hide their views so no blank line is left in the header.
        if ( company.getWeb().equals("") )
            web.setVisibility(View.GONE);

        if ( company.getName().equals("") )
            name.setVisibility(View.GONE);

        // An empty logo string shows the placeholder; otherwise Picasso loads the logo value into
        // the image view. Each branch sets both visibilities, so exactly one of the two views
        // shows.
        if ( company.getLogo().equals("") ) {

            logo.setVisibility(View.GONE);
            logo_placeholder.setVisibility(View.VISIBLE);

        } else {

            logo.setVisibility(View.VISIBLE);
            logo_placeholder.setVisibility(View.GONE);

            Picasso.get().load(company.getLogo()).into(logo);

        }

        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = company.getWeb();

                if (!url.startsWith("http")) {
                    url = "https://" + url;
                }

                // Any exception from opening the address is swallowed, so a failed open leaves the
                // screen as it was.
                try {
                    PreferencesApp.openUrl(url, DetailCompanyActivity.this);
                } catch ( Exception e ) {

                }

            }
        });

        // The attendee list is empty until this task's onPostExecute runs.
        new loadAttendees().execute();

    }

    /**
     * Replaces the attendee list with the ones for this company's id. The String parameters and
     * result are not used. The attendees are read in the background into this task's own list;
     * the list the adapter shows changes only on the main thread.
     */
    public class loadAttendees extends AsyncTask<String, String, String> {
        /**
         * This list is filled only in doInBackground and read only in onPostExecute, which runs
         * after doInBackground returns, so the two threads never touch it at the same time.
         */
        private final ArrayList<Attendee> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {

            loaded.addAll(attendeeDAOImplem.companiesID(eventDatabase, company.getId()));

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // If the activity is already finishing, the loaded attendees are dropped instead of
            // updating a screen that is closing.
            if ( isFinishing() )
                return;

            // Clearing and refilling keeps the same list object that the adapter and the click
            // handler hold, so neither needs a new reference.
            attendeeArrayList.clear();
            attendeeArrayList.addAll(loaded);
            attendeesRecyclerAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
