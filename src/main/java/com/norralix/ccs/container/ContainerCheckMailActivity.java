/*
 * Runs the "check your mail" screen after a login email has been requested for the address passed
 * as "mail". The user can go back to change the address, write to support, or ask for the link
 * again. Resending shows a blocking progress dialog and posts one of two requests, chosen by the
 * stored event type. Both requests go through the shared Volley queue, and their replies are
 * handled by parseJsonMagicLink, which must close the dialog on every outcome. Error code 3 opens
 * a dialog offering to create an account for the same address.
 */
package com.norralix.ccs.container;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.ccs.R;
import com.norralix.ccs.SplashScreenActivity;
import com.norralix.ccs.api.PreferencesNorralix;
import com.norralix.ccs.singleton.VolleySingleton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerCheckMailActivity extends AppCompatActivity {

    /**
     * Read once in onCreate and sent in every resend request.
     */
    private String email;
    /**
     * Cannot be cancelled, so every success, error and parse-failure path below must dismiss it,
     * or the screen stays blocked.
     */
    private ProgressDialog PD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_check_mail);

        if (getSupportActionBar() != null) {
           getSupportActionBar().hide();
        }

        TextView textView = findViewById(R.id.textview_container);
        email = getIntent().getStringExtra("mail");
        // Adds the address to the end of the text that the layout already holds.
        textView.setText(textView.getText() + " " + email);

        PD = new ProgressDialog(this);
        PD.setCancelable(false);
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("Sending mail");
    }

    /**
     * Closing this screen returns to the previous one, where the address was entered.
     */
    public void changeEmail(View view) {
        finish();
    }

    public void contactUs(View view) {
        try {
            String recipientList = "support@helpdesk.example";
            // Splitting a single address gives a one-element array, which the EXTRA_EMAIL extra
            // expects.
            String[] recipients = recipientList.split(",");

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@helpdesk.example", null));
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception e) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendAgain(View view) {
        // Shown before the request is queued; the callbacks close it later.
        PD.show();

        // An event type of 0 sends the per-event request with the stored event id; any other value
        // sends the multievent request with SplashScreenActivity.MULTIEVENT_ID. The two requests
        // differ only in that parameter.
        if (PreferencesNorralix.getEventType(getApplicationContext()) == 0) sendMagicLinkEvent();
        else sendMagicLink();

    }

    private void sendMagicLinkEvent() {
        StringRequest stringRequest = new StringRequest( Request.Method.POST,"https://api.service.example/api/index.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not valid JSON, or that lacks "error" or "error_name",
                    // throws here; the dialog is then closed without any message to the user.
                    parseJsonMagicLink(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PD.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure is reported as no connection, whatever the cause.
                Toast.makeText(getApplicationContext()
                        , getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                PD.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();
                map.put("action","user_send_magic_link");
                map.put("mail",email);
                map.put("device","android");
                map.put("eb","1");
                map.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getApplicationContext())));
                // Sends a two-letter language code such as "en" taken from the device locale.
                map.put("lang", Locale.getDefault().getLanguage());
                map.put("os","android");
                return map;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    private void sendMagicLink() {
        StringRequest stringRequest = new StringRequest( Request.Method.POST,"https://api.service.example/api/index.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    parseJsonMagicLink(response);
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
                Map<String,String> map = new HashMap<>();
                map.put("action","user_send_magic_link");
                map.put("mail",email);
                map.put("device","android");
                map.put("eb","1");
                // Sends the multievent id instead of a single event id, as the server request for
                // the non-zero event type.
                map.put("multievent", String.valueOf(SplashScreenActivity.MULTIEVENT_ID));
                map.put("lang", Locale.getDefault().getLanguage());
                map.put("os","android");
                return map;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Reads "error" and "error_name" and takes one of three paths: 0 closes the progress dialog, 3
     * opens the create-account dialog, and any other code shows a generic toast. Both keys must be
     * present, or a JSONException goes back to the caller. Each path dismisses the progress dialog
     * before it returns.
     */
    public void parseJsonMagicLink(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        if (error == 0) {
            PD.dismiss();
        } else if (error == 3) {
            PD.dismiss();
            final AlertDialog.Builder builder = new AlertDialog.Builder(ContainerCheckMailActivity.this);
            final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.dialog_create_account, null);
            builder.setView(dialogView);
            // The dialog cannot be dismissed by tapping outside it; it closes only through the
            // close or No buttons.
            builder.setCancelable(false);
            final AlertDialog alertDialog = builder.create();
            ImageButton imageButton = dialogView.findViewById(R.id.create_account_close);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            Button buttonNo = dialogView.findViewById(R.id.create_account_button_no);
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            Button buttonYes = dialogView.findViewById(R.id.create_account_button_yes);
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ContainerRegisterActivity.class);
                    // Passes the address under the key "email", which differs from the "mail" key
                    // this screen itself reads.
                    intent.putExtra("email", email);

                    startActivity(intent);
                }
            });

            buttonYes.getBackground().setColorFilter(PreferencesNorralix.getColor(getApplicationContext()), PorterDuff.Mode.SRC_ATOP);
            buttonNo.getBackground().setColorFilter(PreferencesNorralix.getColor(getApplicationContext()), PorterDuff.Mode.SRC_ATOP);
            GradientDrawable shape = new GradientDrawable();
            // Setting this outline as No's background afterwards replaces the tinted background
            // from the line above, so No is drawn as a 2-pixel outlined button with colored text,
            // while Yes stays filled.
            shape.setStroke(2, PreferencesNorralix.getColor(getApplicationContext()));
            shape.setCornerRadius(5);
            buttonNo.setBackground(shape);
            buttonNo.setTextColor(PreferencesNorralix.getColor(getApplicationContext()));
            alertDialog.show();
        } else {
            Toast.makeText(this, "Error sending mail", Toast.LENGTH_SHORT).show();
            PD.dismiss();
        }
    }

}
