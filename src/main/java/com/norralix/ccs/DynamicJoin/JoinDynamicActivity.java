package com.norralix.ccs.DynamicJoin;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.ccs.PendingActivity;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenMapActivity;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.companies2.CompaniesDAOImplem;
import com.norralix.ccs.companies2.Company;
import com.norralix.ccs.companies2.CompleteCompanyActivity;
import com.norralix.ccs.companies2.CreateCompanyActivity;
import com.norralix.ccs.companies2.SelectCompanyActivity;
import com.norralix.ccs.dao.DAOFactory;
import com.norralix.ccs.singleton.DynamicFieldsSingleton;
import com.norralix.ccs.singleton.VolleySingleton;
import com.norralix.ccs.sqlite.EventDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration to the current event: one row per join field with the user's answer. Fields without
 * options are typed; fields with options are chosen in SelectCompanyActivity (or a new company is
 * created). Sending posts join_event and stores the answers.
 */
public class JoinDynamicActivity extends AppCompatActivity {

    private final int SELECT = 1, CREATE = 2, COMPLETE = 3;

    private ArrayList<Join> fields;
    // Parallel to fields: the row's answer view and the answer of the fields with options.
    private ArrayList<TextView> fieldViews;
    private ArrayList<String> values;
    private int selectedField;
    private Button send;

    private EventDatabase eventDatabase;
    private DAOFactory daoFactory;
    private JoinDAOImplem joinDAOImplem;
    private CompaniesDAOImplem companiesDAOImplem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_dynamic);
        setTitle(getResources().getString(R.string.join_title));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        eventDatabase = EventDatabase.getInstance(this);
        daoFactory = new DAOFactory();
        joinDAOImplem = daoFactory.createJoinDAOImplem();
        companiesDAOImplem = daoFactory.createCompaniesDAOImplem();

        fields = new ArrayList<>();
        fieldViews = new ArrayList<>();
        values = new ArrayList<>();
        // The singleton gives null when no fields were stored yet.
        if (DynamicFieldsSingleton.getInstance(this) != null) {
            fields.addAll(DynamicFieldsSingleton.getInstance(this));
        }

        LinearLayout container = findViewById(R.id.join_dynamic_fields);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        for (int i = 0; i < fields.size(); i++) {
            final Join field = fields.get(i);
            final int index = i;
            String answer = joinDAOImplem.selectFieldByRef(eventDatabase, field.getRef()).getValue();

            TextView title = new TextView(this);
            title.setText(field.getTitle());
            title.setTypeface(null, Typeface.BOLD);
            title.setPadding(0, padding * 2, 0, 0);
            container.addView(title);

            TextView answerView;
            if (field.getJoinOptions() == null || field.getJoinOptions().isEmpty()) {
                answerView = new EditText(this);
                answerView.setText(answer);
            } else {
                answerView = new TextView(this);
                answerView.setHint(getResources().getString(R.string.join_select));
                answerView.setText(optionName(field, answer));
                answerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                answerView.setPadding(0, padding, 0, padding);
                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedField = index;
                        Intent intent = new Intent(JoinDynamicActivity.this, SelectCompanyActivity.class);
                        intent.putExtra("join", field);
                        startActivityForResult(intent, SELECT);
                    }
                });
            }
            container.addView(answerView);
            fieldViews.add(answerView);
            values.add(answer);
        }

        send = findViewById(R.id.join_dynamic_send);
        send.setBackgroundColor(PreferencesNorralix.getColor(this));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sendJoin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Name of the option whose id is the answer, or "" when none matches.
     */
    private String optionName(Join field, String answer) {
        for (JoinOption option : field.getJoinOptions()) {
            if (String.valueOf(option.getId()).equals(answer)) {
                return option.getValue();
            }
        }
        return "";
    }

    private void setAnswer(int index, String name, String value) {
        fieldViews.get(index).setText(name);
        values.set(index, value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        if (requestCode == SELECT) {
            JoinOption option = (JoinOption) data.getSerializableExtra("join");

            if (option.getId() == -10) {
                // "Crear empresa"
                startActivityForResult(new Intent(this, CreateCompanyActivity.class), CREATE);
            } else {
                setAnswer(selectedField, option.getValue(), String.valueOf(option.getId()));

                // A stored company without description or logo is completed first.
                Company company = companiesDAOImplem.selectCompany(eventDatabase, option.getId());
                if (company.getId() != 0 && (company.getDesc().equals("") || company.getLogo().equals(""))) {
                    Intent intent = new Intent(this, CompleteCompanyActivity.class);
                    intent.putExtra("company", company);
                    intent.putExtra("join", fields.get(selectedField).getRef());
                    startActivityForResult(intent, COMPLETE);
                }
            }
        } else if (requestCode == CREATE) {
            Company company = (Company) data.getSerializableExtra("company");
            setAnswer(selectedField, company.getName(), String.valueOf(company.getId()));
        } else if (requestCode == COMPLETE) {
            Company company = (Company) data.getSerializableExtra("company");
            String ref = data.getStringExtra("join");
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i).getRef().equals(ref)) {
                    setAnswer(i, company.getName(), String.valueOf(company.getId()));
                }
            }
        }
    }

    private void sendJoin() throws JSONException {
        final JSONArray array = new JSONArray();

        for (int i = 0; i < fields.size(); i++) {
            // Typed fields are read now; the others hold the chosen option's id.
            if (fieldViews.get(i) instanceof EditText) {
                values.set(i, fieldViews.get(i).getText().toString().trim());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ref", fields.get(i).getRef());
            jsonObject.put("value", values.get(i));
            array.put(jsonObject);
        }

        send.setEnabled(false);
        joinEvent(array);
    }

    //*********** PEDIDO INSCRIBIRSE ******************//
    private void joinEvent(final JSONArray jsonArray) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            parseJsonJoinEvent(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            send.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        send.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "join_event");
                params.put("token", PreferencesNorralix.getToken(getApplicationContext()));
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                params.put("values", String.valueOf(jsonArray));
                params.put("os", "android");

                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    //********* PARSE JSON INSCRIBIRSE ********//
    public void parseJsonJoinEvent(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        if (error == 0) {
            int status = jsonObject.getInt("status");

            // The answers replace the stored ones (MapEditCompanyFragment reads "id_company").
            joinDAOImplem.delete(eventDatabase);
            for (int i = 0; i < fields.size(); i++) {
                Join join = new Join();
                join.setRef(fields.get(i).getRef());
                join.setTitle(fields.get(i).getTitle());
                join.setValue(values.get(i));
                joinDAOImplem.insert(join, eventDatabase);
            }

            // Status 2: the registration awaits approval.
            if (status == 2) {
                startActivity(new Intent(this, PendingActivity.class));
            } else {
                startActivity(new Intent(this, SplashScreenMapActivity.class));
            }
            finish();
        } else {
            Toast.makeText(getApplicationContext(), error_name, Toast.LENGTH_LONG).show();
            send.setEnabled(true);
        }
    }
}
