/*
 * Opens the SQLite store of one event, lays out its tables when the file is first created, and
 * rebuilds them from scratch whenever the version number changes. getInstance caches a single
 * helper per process, keyed only by the event id read on its first use. getString lets screens
 * read a cursor column without checking for null.
 */
package com.norralix.ccs.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norralix.ccs.api.PreferencesNorralix;

/**
 * One SQLite file per event ("event_<idEvent>.db"). The instance belongs to the event that was
 * current when it was built: set mInstance to null after changing the event so that the next
 * getInstance opens the store of the new one.
 */
public class EventDatabase extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of each existing file.
     */
    private static final int DATABASE_VERSION = 1;

    public static EventDatabase mInstance;

    /**
     * Synchronized so two threads cannot each build a helper and open the file twice; once
     * mInstance is set, later calls ignore which event is now current.
     */
    public static synchronized EventDatabase getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the helper does not hold on to the activity or
            // service that first asked for it.
            mInstance = new EventDatabase(context.getApplicationContext(), PreferencesNorralix.getIdEvent(context));
        }
        return mInstance;
    }

    private EventDatabase(Context context, int idEvent) {
        // With idEvent 42 the file is event_42.db; the null cursor factory gives the default
        // cursors.
        super(context, "event_" + idEvent + ".db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet, so editing these statements does not change
        // stores already on a device unless DATABASE_VERSION is raised.
        db.execSQL("CREATE TABLE company (id INTEGER PRIMARY KEY, name TEXT, desc TEXT, twitter TEXT, linkedin TEXT, "
                + "facebook TEXT, logo TEXT, favorite INTEGER, user INTEGER, user_name TEXT, user_last_name TEXT, "
                + "web TEXT, mail TEXT, activity TEXT, rut TEXT, rubro TEXT, product_1 TEXT, product_2 TEXT, "
                + "product_3 TEXT)");
        db.execSQL("CREATE TABLE attendee (id INTEGER PRIMARY KEY, name TEXT, last_name TEXT, company TEXT, "
                + "position TEXT, img TEXT, id_company INTEGER)");
        db.execSQL("CREATE TABLE event (id INTEGER PRIMARY KEY, name TEXT, date_start TEXT, date_end TEXT, "
                + "access_code TEXT, perms_access_code INTEGER)");
        db.execSQL("CREATE TABLE meetmap (id INTEGER PRIMARY KEY, joined INTEGER, title TEXT, description TEXT, "
                + "web TEXT, city TEXT, color TEXT, date_start TEXT, date_end TEXT, closed INTEGER, logo TEXT, "
                + "logo_color TEXT, logo_ball TEXT, background TEXT, layout INTEGER, streaming_platform TEXT, "
                + "streaming_content TEXT, streaming_activated INTEGER, utc_notice_text TEXT, "
                + "utc_notice_activated INTEGER, location TEXT, address TEXT, join_mode INTEGER, "
                + "perms_access_code INTEGER, perms_agenda_rating INTEGER, url_twitter TEXT, url_instagram TEXT, "
                + "url_facebook TEXT, url_linkedin TEXT, url_youtube TEXT, force_update_android TEXT, "
                + "wifi_name TEXT, wifi_pass TEXT, login_linkedin INTEGER, autocomplete_linkedin INTEGER, "
                + "gdpr_table TEXT, terms_text_activated INTEGER, terms_text TEXT, custom_policy INTEGER, "
                + "url_policy TEXT, gdpr_table_activated INTEGER, dynamic_join INTEGER, map_points TEXT, "
                + "ev_image_mobile TEXT)");
        db.execSQL("CREATE TABLE menu (id INTEGER PRIMARY KEY, icon INTEGER, title TEXT, id_nav INTEGER, "
                + "id_page INTEGER, content TEXT)");
        // "join" is an SQL keyword, hence the table name.
        db.execSQL("CREATE TABLE join_field (ref TEXT PRIMARY KEY, id INTEGER, title TEXT, value TEXT, "
                + "join_options TEXT)");
        // These two tables keep only ids.
        db.execSQL("CREATE TABLE attendee_chats (id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE boards (id INTEGER PRIMARY KEY)");
    }

    /**
     * A TEXT column of the cursor's row; NULL reads as "" (the screens call equals("") on it).
     */
    public static String getString(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table that onCreate makes is dropped first, otherwise its CREATE TABLE would fail
        // on a table that still exists; all stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS company");
        db.execSQL("DROP TABLE IF EXISTS attendee");
        db.execSQL("DROP TABLE IF EXISTS event");
        db.execSQL("DROP TABLE IF EXISTS meetmap");
        db.execSQL("DROP TABLE IF EXISTS menu");
        db.execSQL("DROP TABLE IF EXISTS join_field");
        db.execSQL("DROP TABLE IF EXISTS attendee_chats");
        db.execSQL("DROP TABLE IF EXISTS boards");
        // Recreates the empty tables with the current layout.
        onCreate(db);
    }
}
