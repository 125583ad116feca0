/*
 * Runs the screen that asks the user to confirm a newly registered address, passed in as "mail".
 * It offers changing the address, contacting support, opening a mail app and resending the
 * activation mail. Resending shows a blocking progress dialog, posts the request through the
 * shared Volley queue, and then parseJSONsendMailConfirm closes the dialog and shows the server's
 * message when an error is reported.
 */
package com.norralix.ccs.container;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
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

public class ContainerCheckMailRegisterActivity extends AppCompatActivity {

    private ProgressDialog PD;
    /**
     * Replaced in onCreate by the "mail" extra, which becomes null if the intent has no such
     * extra.
     */
    private String mail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_check_mail_register);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        TextView textView = findViewById(R.id.textview_container);
        mail = getIntent().getStringExtra("mail");
        textView.setText(textView.getText() + " " + mail);

        PD = new ProgressDialog(this);
        PD.setCancelable(false);
        PD.setTitle(getResources().getString(R.string.app_name));
        PD.setMessage("Sending mail");
    }

    /**
     * Closing the screen returns the user to where the address was entered.
     */
    public void changeEmail(View view) {
        finish();
    }

    public void contactUs(View view) {
        try {
            String recipientList = "support@helpdesk.example";
            String[] recipients = recipientList.split(",");

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@helpdesk.example", null));
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception e) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendMailAgain(View view) {
        PD.show();

        // The dialog shown above is closed by each callback of this request, whether it succeeds
        // or fails.
        sendMailConfirm();
    }

    public void sendMailConfirm() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.service.example/api/index.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the raw reply before it is parsed, so a reply that is not JSON still
                // appears in the log.
                Log.e("registreiwi2", "onResponse: "+response);
                try {
                    parseJSONsendMailConfirm(response);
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
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("action","send_activate_mail");
                params.put("api_key","YOUR_API_KEY");
                params.put("mail",mail);
                // Sends the device language code, such as "en", so the server can choose the
                // language of the mail.
                params.put("language", Locale.getDefault().getLanguage());
                params.put("multievent", String.valueOf(SplashScreenActivity.MULTIEVENT_ID));
                params.put("os","android");

                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * A non-zero "error" shows the server's own "error_name" text as a toast; 0 just closes the
     * dialog. Missing keys throw, and the caller then closes the dialog.
     */
    private void parseJSONsendMailConfirm(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int error = jsonObject.getInt("error");
        String error_name = jsonObject.getString("error_name");

        if (error == 0) {
            PD.dismiss();
        } else {
            Toast.makeText(this, error_name, Toast.LENGTH_SHORT).show();
            PD.dismiss();
        }
    }

    public void openMail(View view) {
        try {
            // ACTION_MAIN with CATEGORY_APP_EMAIL launches a mail app's main screen instead of
            // writing a new message. Any failure, such as no mail app being installed, is ignored
            // and nothing is shown to the user.
            Intent emailIntent = new Intent(Intent.ACTION_MAIN);
            emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
            startActivity(Intent.createChooser(emailIntent, ""));
        } catch (Exception e) {
        }
    }


}
