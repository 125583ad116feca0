/*
 * Builds the form fields of two POST calls and sends both through the private post helper on the
 * shared Volley queue. getMeetmapCode reads the event id and token from PreferencesNorralix.
 * getMeetmap needs the code the server returned, so it must be called after the "meetmap_get_code"
 * answer arrives. Each answer reaches the IResult under its call's tag, and a JSONException from
 * notifySuccess is turned into a ParseError sent to notifyError.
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
import java.util.Locale;
import java.util.Map;

/**
 * Loads the settings (meetmap) of the current event: first its code, then the meetmap itself.
 * Answers go to the IResult with the tags "meetmap_get_code" and "meetmap_get".
 */
public class MeetmapAPI {
    private IResult mResultCallback;
    private Context mContext;

    public MeetmapAPI(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    /**
     * Asks for the code of the event now current in PreferencesNorralix.
     */
    public void getMeetmapCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "meetmap_get_code");
        // getIdEvent falls back to 0, so with no stored event the request carries "0".
        params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(mContext)));
        params.put("token", PreferencesNorralix.getToken(mContext));
        post("meetmap_get_code", params);
    }

    public void getMeetmap(String eventCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "meetmap_get");
        params.put("code", eventCode);
        params.put("token", PreferencesNorralix.getToken(mContext));
        // The language code of the device locale, such as "es" for a Spanish locale.
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("os", "android");
        post("meetmap_get", params);
    }

    /**
     * The tag is captured by both listeners, so each answer reaches the IResult with the tag of
     * the call that sent it.
     */
    private void post(final String tag, final Map<String, String> params) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://events.example/api/index.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mResultCallback.notifySuccess(tag, response);
                        } catch (JSONException e) {
                            mResultCallback.notifyError(tag, new ParseError(e));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mResultCallback.notifyError(tag, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The same map is returned every time, so it must not be changed after post.
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
