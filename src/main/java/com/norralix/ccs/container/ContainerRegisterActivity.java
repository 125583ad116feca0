/*
 * Registration screen. onCreate fills the mail field from the "email" extra and prepares a
 * progress dialog that cannot be cancelled. register(View) checks the name, shows the dialog and
 * posts a user_register form through the shared Volley queue. parseJSONRegister reads the answer
 * and either opens ContainerCheckMailRegisterActivity with the address under "mail" and closes
 * this screen, or shows the server's error_name text. A network failure shows the no-internet
 * message, and every path that ends the request dismisses the dialog.
 */
package com.norralix.ccs.container;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.singleton.VolleySingleton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form opened from the create-account dialog with the address under "email". On
 * success it shows the activation-mail screen for that address.
 */
public class ContainerRegisterActivity extends AppCompatActivity {

    /**
     * Shared between register and the response callbacks. It cannot be cancelled, so the form
     * cannot be sent again while a request is pending.
     */
    private ProgressDialog PD;
    private EditText mail;
    private EditText name;
    private EditText lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_register);
        setTitle(getResources().getString(R.string.register_title));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mail = findViewById(R.id.register_mail);
        name = findViewById(R.id.register_name);
        lastName = findViewById(R.id.register_last_name);

        // With no extra, getStringExtra gives null and the field starts empty.
        mail.setText(getIntent().getStringExtra("email"));

        PD = new ProgressDialog(this);
        PD.setCancelable(false);
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage(getResources().getString(R.string.register_sending));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only closes this screen, returning to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void register(View view) {
        // Only the name is required; mail and last name are sent as typed, trimmed.
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.register_name_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        PD.show();
        registerUser();
    }

    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.service.example/api/index.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJSONRegister(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PD.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext()
                        , getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                PD.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The fields are read when Volley asks for the request body, after registerUser
                // has queued the request, so they hold the text at send time.
                Map<String, String> params = new HashMap<>();
                params.put("action", "user_register");
                params.put("mail", mail.getText().toString().trim());
                params.put("name", name.getText().toString().trim());
                params.put("last_name", lastName.getText().toString().trim());
                // Ties the new account to the app's multievent id, a constant of
                // SplashScreenActivity.
                params.put("multievent", String.valueOf(SplashScreenActivity.MULTIEVENT_ID));
                params.put("lang", Locale.getDefault().getLanguage());
                params.put("os", "android");
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    private void parseJSONRegister(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // getInt and getString throw JSONException when a key is missing. onResponse catches it
        // and dismisses the dialog, but shows no message in that case.
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        // Dismissed before either branch, so the dialog is closed both before finish() and before
        // the error toast.
        PD.dismiss();

        if (error == 0) {
            Intent intent = new Intent(this, ContainerCheckMailRegisterActivity.class);
            intent.putExtra("mail", mail.getText().toString().trim());
            startActivity(intent);
            // Closing the form means Back from the check-mail screen does not return to it.
            finish();
        } else {
            Toast.makeText(this, error_name, Toast.LENGTH_SHORT).show();
        }
    }
}
