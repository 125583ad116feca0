/*
 * Sends one POST form request through the shared Volley queue and hands the raw answer to the
 * IResult under the tag "is_joined". A JSONException thrown while the callback parses the answer
 * becomes a ParseError passed to notifyError under the same tag, so the caller handles network and
 * parse failures in one place.
 */
package com.norralix.ccs.api;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norralix.ccs.singleton.VolleySingleton;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether the user has joined an event; the answer goes to the IResult with tag "is_joined".
 */
public class JoinedAPI {
    private IResult mResultCallback;
    private Context mContext;

    /**
     * The callback and context are kept for the object's life, and every isJoined call reuses
     * them.
     */
    public JoinedAPI(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void isJoined(final String token, final int idEvent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mResultCallback.notifySuccess("is_joined", response);
                        } catch (JSONException e) {
                            mResultCallback.notifyError("is_joined", new ParseError(e));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mResultCallback.notifyError("is_joined", error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Built anew each time Volley asks for the body, from the token and event id
                // captured when isJoined was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "is_joined");
                params.put("token", token);
                params.put("event", String.valueOf(idEvent));
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
