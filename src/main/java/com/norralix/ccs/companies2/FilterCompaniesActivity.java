/*
 * Lets the user pick at most one rubro and one economic activity from two fixed lists, then
 * returns the picks to the caller. The current picks live in the static fields rubro and activity,
 * which are seeded from the launching intent's extras of the same names. Tapping an entry selects
 * it, and tapping the selected entry again clears it to an empty string. The filter menu action
 * sends both values back with RESULT_OK, while Up closes the screen without setting a result.
 * Because the fields are static, they keep their last value after the screen closes until the next
 * launch overwrites them.
 */
package com.norralix.ccs.companies2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;

import java.util.ArrayList;

public class FilterCompaniesActivity extends AppCompatActivity {

    private ArrayList<String> rubros;
    private ArrayList<String> activities;

    private RecyclerView recyclerViewRubro;
    private RecyclerView recyclerViewActivities;

    private RubroAdapter rubroAdapter;
    private ActivitiesAdapter activitiesAdapter;

    /**
     * getStringExtra returns null when an extra is missing, so either field can be null after
     * onCreate. In that case the first tap's equals check is false and the tapped entry is
     * selected.
     */
    public static String rubro = "";
    public static String activity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_companies);

        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        setTitle("");

        rubro = getIntent().getStringExtra("rubro");
        activity = getIntent().getStringExtra("activity");

        recyclerViewRubro = findViewById(R.id.recycler_view_rubro);
        rubros = new ArrayList<>();

        // The lambda parameter shadows the static field, hence the qualified name. With "Minería"
        // selected, tapping "Minería" sets "", while tapping "Retail" sets "Retail".
        rubroAdapter = new RubroAdapter(this, rubros, rubro -> {

            if ( rubro.equals(FilterCompaniesActivity.rubro) ) {

                FilterCompaniesActivity.rubro = "";

            } else {

                FilterCompaniesActivity.rubro = rubro;

            }

            // Every row is rebound after the selection changes, not just the tapped one.
            rubroAdapter.notifyDataSetChanged();

        });

        recyclerViewRubro.setAdapter(rubroAdapter);
        recyclerViewRubro.setNestedScrollingEnabled(false);
        recyclerViewRubro.setLayoutManager(new LinearLayoutManager(this));

        // These strings are the exact values stored in rubro and returned to the caller.
        rubros.add("Agricultura, Silvicultura y Pesca");
        rubros.add("Aseguradoras");
        rubros.add("Comercialización Varios");
        rubros.add("Construcción");
        rubros.add("Financieras");
        rubros.add("Hotelería y Turismo");
        rubros.add("Importadora - Comercializadora");
        rubros.add("Imprenta y Editoriales");
        rubros.add("Industria y Manufactura");
        rubros.add("Informática");
        rubros.add("Laboratorios");
        rubros.add("Logística y Transporte");
        rubros.add("Minería");
        rubros.add("Retail");
        rubros.add("Servicios");
        rubros.add("Banca");

        rubroAdapter.notifyDataSetChanged();

        recyclerViewActivities = findViewById(R.id.recycler_view_actividad_economica);
        activities = new ArrayList<>();

        // Same toggle as for rubro, but it writes only the activity field.
        activitiesAdapter = new ActivitiesAdapter(this, activities, (String activity) -> {

            if ( activity.equals(FilterCompaniesActivity.activity) ) {

                FilterCompaniesActivity.activity = "";

            } else {

                FilterCompaniesActivity.activity = activity;

            }

            activitiesAdapter.notifyDataSetChanged();

        });

        recyclerViewActivities.setAdapter(activitiesAdapter);
        recyclerViewActivities.setNestedScrollingEnabled(false);
        recyclerViewActivities.setLayoutManager(new LinearLayoutManager(this));

        // "Industria y Manufactura", "Minería", "Retail" and "Servicios" also appear among the
        // rubros, but a tap here changes only activity.
        activities.add("Consultoria");
        activities.add("Comercio, Distribución y Abastecimiento");
        activities.add("Servicios Profesionales y Técnicos");
        activities.add("Telecomunicaciones, Transporte y Servicios Relacionados");
        activities.add("Tecnología e Información");
        activities.add("Servicios financieros y Seguros");
        activities.add("Industria y Manufactura");
        activities.add("Minería");
        activities.add("Ingeniería y Construcción");
        activities.add("Educación y Capacitacion");
        activities.add("Servicios");
        activities.add("Logística y Almacenamiento");
        activities.add("Servicios marítimos y portuarios");
        activities.add("Medios de comunicación y publicidad");
        activities.add("Turismo, entretención y cultura");
        activities.add("Agricultura, Silvicultura, Pesca y Vitivinicultura");
        activities.add("Retail");
        activities.add("Salud y Laboratorios");
        activities.add("Imprenta y editoriales");
        activities.add("Energía y Medio Ambiente");

        activitiesAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_filter_companies, menu);

        // Returning true makes the inflated menu visible.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The result carries whatever the static fields hold now: "" for no selection, or null
            // if the field was never set and the launching intent lacked the extra.
            case R.id.filter_companies:

                Intent returnIntent = new Intent();
                returnIntent.putExtra("rubro", rubro);
                returnIntent.putExtra("activity", activity);

                setResult(RESULT_OK, returnIntent);

                finish();
                break;

            // No setResult is called on this path, so the caller receives RESULT_CANCELED with no
            // data.
            case android.R.id.home:
                finish();
                break;
        }

        // Both cases still reach super after finish.
        return super.onOptionsItemSelected(item);

    }

}
