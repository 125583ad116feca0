package com.norralix.ccs.api;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Answers of MeetmapAPI / JoinedAPI; requestType is the tag of the call.
 */
public interface IResult {
    void notifySuccess(String requestType, String response) throws JSONException;

    void notifyError(String requestType, VolleyError error);
}
