/*
 * Static accessors over one private SharedPreferences file. Each reads with a fixed default or
 * writes with apply(), which updates the in-memory values at once and saves to disk in the
 * background. Getter and setter pairs share their key through matching string literals. The
 * access-code flag is kept per event, and the join fields are stored as raw JSON and turned into
 * Join objects by the shared Gson instance when read.
 */
package com.norralix.ccs.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.reflect.TypeToken;
import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.singleton.GsonSingleton;

import java.util.ArrayList;

/**
 * App settings kept in SharedPreferences. Note the argument order differs between members.
 */
public class PreferencesNorralix {
    /**
     * Name of the preferences file; changing it would leave every stored setting behind in the old
     * file.
     */
    private static final String PREFS = "norralix_preferences";
    /**
     * Returned by getColorString, and so parsed by getColor, when no app color was stored.
     */
    private static final String DEFAULT_COLOR = "#1565C0";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getIdEvent(Context context) {
        // Returns 0 when no event was stored.
        return prefs(context).getInt("id_event", 0);
    }

    public static void setIdEvent(int idEvent, Context context) {
        prefs(context).edit().putInt("id_event", idEvent).apply();
    }

    /**
     * Session token; sign-in is not part of this app, so it stays "".
     */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    /**
     * Signed-in attendee id as a number string, "0" when none.
     */
    public static String getId(Context context) {
        return prefs(context).getString("id", "0");
    }

    public static void setId(Context context, String id) {
        prefs(context).edit().putString("id", id).apply();
    }

    public static int getColor(Context context) {
        // Color.parseColor throws IllegalArgumentException on text it cannot read, so setAppColor
        // must receive a form such as "#1565C0".
        return Color.parseColor(getColorString(context));
    }

    public static String getColorString(Context context) {
        return prefs(context).getString("app_color", DEFAULT_COLOR);
    }

    public static void setAppColor(String color, Context context) {
        prefs(context).edit().putString("app_color", color).apply();
    }

    public static String getAppLogo(Context context) {
        return prefs(context).getString("app_logo", "");
    }

    public static void setAppLogo(Context context, String logo) {
        prefs(context).edit().putString("app_logo", logo).apply();
    }

    public static boolean getMultiVideo(Context context) {
        return prefs(context).getBoolean("multi_video", false);
    }

    public static void setMultiVideo(Context context, boolean multiVideo) {
        prefs(context).edit().putBoolean("multi_video", multiVideo).apply();
    }

    /**
     * 0: single event app (mail calls send "event"); otherwise multievent.
     */
    public static int getEventType(Context context) {
        return prefs(context).getInt("event_type", 0);
    }

    public static void setEventType(Context context, int eventType) {
        prefs(context).edit().putInt("event_type", eventType).apply();
    }

    public static void setCurrModule(Context context, String module) {
        prefs(context).edit().putString("curr_module", module).apply();
    }

    /**
     * True once the access code of this event was entered correctly.
     */
    public static boolean getAccessCode(int eventId, Context context) {
        // The key is built per event, so event 12 uses "access_code_12" and each event remembers
        // its own access. The setter only ever writes true, and nothing here clears it.
        return prefs(context).getBoolean("access_code_" + eventId, false);
    }

    public static void setAccessCode(int eventId, Context context) {
        prefs(context).edit().putBoolean("access_code_" + eventId, true).apply();
    }

    public static void setQRText(Context context, String qrText) {
        prefs(context).edit().putString("qr_text", qrText).apply();
    }

    public static boolean getShowWelcome(Context context) {
        // Defaults to true, so the welcome shows until setShowWelcome(false) is called.
        return prefs(context).getBoolean("show_welcome", true);
    }

    public static void setShowWelcome(Context context, boolean showWelcome) {
        prefs(context).edit().putBoolean("show_welcome", showWelcome).apply();
    }

    /**
     * The event's join fields as received (JSON array), or null when none was stored.
     */
    public static ArrayList<Join> getDynamicFields(Context context) {
        // The null default tells "never stored" apart from any stored JSON.
        String json = prefs(context).getString("join_fields", null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the generic element type, so Gson builds Join objects rather than
        // maps. Malformed JSON makes Gson throw here, not when it was stored.
        return GsonSingleton.getInstance().fromJson(json, new TypeToken<ArrayList<Join>>() {}.getType());
    }

    public static void setDynamicFields(Context context, String json) {
        // Stored as given, unchecked until getDynamicFields parses it.
        prefs(context).edit().putString("join_fields", json).apply();
    }
}
