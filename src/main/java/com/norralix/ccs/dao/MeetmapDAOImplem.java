/*
 * Stores event settings in the meetmap table and rebuilds Meetmap objects from it. insert copies
 * all 44 fields into one ContentValues and calls replace. select and selectMeetmapById both pass
 * each cursor row to parseMeetmap. insert and parseMeetmap must name the same columns with the
 * same types; a column left out of parseMeetmap comes back as the field's default. delete clears
 * the rows of every event at once.
 */
package com.norralix.ccs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.ccs.model.Meetmap;
import com.norralix.ccs.sqlite.EventDatabase;

import static com.norralix.ccs.sqlite.EventDatabase.getString;

import java.util.ArrayList;

/**
 * Reads and writes the meetmap table: one row per event, keyed by the event id.
 */
public class MeetmapDAOImplem implements GenericDAO<Meetmap> {

    @Override
    public ArrayList<Meetmap> select(EventDatabase eventDatabase) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        ArrayList<Meetmap> result = new ArrayList<Meetmap>();
        // Rows come out in ascending id order, one Meetmap per stored row.
        Cursor cursor = db.rawQuery("SELECT * FROM meetmap ORDER BY id", null);

        if (cursor.moveToFirst()) {
            do {
                result.add(parseMeetmap(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns a blank Meetmap when no row has this id.
     */
    public Meetmap selectMeetmapById(EventDatabase eventDatabase, int idEvent) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        Meetmap result = new Meetmap();
        // The id is passed as a bound argument, not pasted into the SQL, so no quoting or escaping
        // is needed.
        Cursor cursor = db.rawQuery("SELECT * FROM meetmap WHERE id = ?", new String[]{String.valueOf(idEvent)});

        // Only the first matching row is read. With no match, the blank Meetmap made above is
        // returned: id 0, every int field 0 and every text field "".
        if (cursor.moveToFirst()) {
            result = parseMeetmap(cursor);
        }
        cursor.close();
        return result;
    }

    @Override
    public boolean insert(Meetmap object, EventDatabase eventDatabase) {

        // As with the other tables, the boolean reports only whether a writable handle was
        // obtained.
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", object.getId());
            cv.put("joined", object.getJoined());
            cv.put("title", object.getTitle());
            cv.put("description", object.getDescription());
            cv.put("web", object.getWeb());
            cv.put("city", object.getCity());
            cv.put("color", object.getColor());
            // The model's accessors are named getDateStart and getDataEnd, but the columns are
            // date_start and date_end; this pair and the matching setters in parseMeetmap have to
            // stay in step.
            cv.put("date_start", object.getDateStart());
            cv.put("date_end", object.getDataEnd());
            cv.put("closed", object.getClosed());
            cv.put("logo", object.getLogo());
            cv.put("logo_color", object.getLogo_color());
            cv.put("logo_ball", object.getLogo_ball());
            cv.put("background", object.getBackground());
            cv.put("layout", object.getLayout());
            cv.put("streaming_platform", object.getStreaming_platform());
            cv.put("streaming_content", object.getStreaming_content());
            cv.put("streaming_activated", object.getStreaming_activated());
            cv.put("utc_notice_text", object.getUtc_notice_text());
            cv.put("utc_notice_activated", object.getUtc_notice_activated());
            cv.put("location", object.getLocation());
            cv.put("address", object.getAddress());
            cv.put("join_mode", object.getJoin_mode());
            cv.put("perms_access_code", object.getPermsAccessCode());
            cv.put("perms_agenda_rating", object.getPermsAgendaRating());
            cv.put("url_twitter", object.getUrlTwitter());
            cv.put("url_instagram", object.getUrlInstagram());
            cv.put("url_facebook", object.getUrlFacebook());
            cv.put("url_linkedin", object.getUrlLinkedin());
            cv.put("url_youtube", object.getUrlYoutube());
            // force_update_android is a text value with the accessor getForceUpdate, unlike the
            // int settings such as closed or join_mode.
            cv.put("force_update_android", object.getForceUpdate());
            cv.put("wifi_name", object.getWifi_name());
            cv.put("wifi_pass", object.getWifi_pass());
            cv.put("login_linkedin", object.getLogin_linkedin());
            cv.put("autocomplete_linkedin", object.getAutocomplete_linkedin());
            cv.put("gdpr_table", object.getGdpr_table());
            cv.put("terms_text_activated", object.getTerms_text_activated());
            cv.put("terms_text", object.getTerms_text());
            cv.put("custom_policy", object.getCustom_policy());
            cv.put("url_policy", object.getUrl_policy());
            cv.put("gdpr_table_activated", object.getGdpr_table_activated());
            cv.put("dynamic_join", object.getDynamic_join());
            cv.put("map_points", object.getMap_points());
            cv.put("ev_image_mobile", object.getEv_image_mobile());
            // replace overwrites a row whose primary or unique key clashes, so saving settings for
            // an id already present swaps the whole record.
            db.replace("meetmap", null, cv);
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            // Clears settings for every event, not only the current one.
            db.execSQL("DELETE FROM meetmap");
            return true;
        }
        return false;
    }

    /**
     * Each setter is fed by the column of the same name. Int fields are read with getInt and text
     * fields with the shared getString helper, matching the field types in Meetmap.
     */
    private Meetmap parseMeetmap(Cursor cursor) {
        Meetmap model = new Meetmap();
        // A misspelled column name makes getColumnIndex return -1, and the read at that index
        // fails instead of being skipped.
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setJoined(cursor.getInt(cursor.getColumnIndex("joined")));
        model.setTitle(getString(cursor, "title"));
        model.setDescription(getString(cursor, "description"));
        model.setWeb(getString(cursor, "web"));
        model.setCity(getString(cursor, "city"));
        model.setColor(getString(cursor, "color"));
        model.setDateStart(getString(cursor, "date_start"));
        // setDataEnd is the setter for the date_end column, in spite of its spelling.
        model.setDataEnd(getString(cursor, "date_end"));
        model.setClosed(cursor.getInt(cursor.getColumnIndex("closed")));
        model.setLogo(getString(cursor, "logo"));
        model.setLogo_color(getString(cursor, "logo_color"));
        model.setLogo_ball(getString(cursor, "logo_ball"));
        model.setBackground(getString(cursor, "background"));
        model.setLayout(cursor.getInt(cursor.getColumnIndex("layout")));
        model.setStreaming_platform(getString(cursor, "streaming_platform"));
        model.setStreaming_content(getString(cursor, "streaming_content"));
        model.setStreaming_activated(cursor.getInt(cursor.getColumnIndex("streaming_activated")));
        model.setUtc_notice_text(getString(cursor, "utc_notice_text"));
        model.setUtc_notice_activated(cursor.getInt(cursor.getColumnIndex("utc_notice_activated")));
        model.setLocation(getString(cursor, "location"));
        model.setAddress(getString(cursor, "address"));
        model.setJoin_mode(cursor.getInt(cursor.getColumnIndex("join_mode")));
        model.setPermsAccessCode(cursor.getInt(cursor.getColumnIndex("perms_access_code")));
        model.setPermsAgendaRating(cursor.getInt(cursor.getColumnIndex("perms_agenda_rating")));
        model.setUrlTwitter(getString(cursor, "url_twitter"));
        model.setUrlInstagram(getString(cursor, "url_instagram"));
        model.setUrlFacebook(getString(cursor, "url_facebook"));
        model.setUrlLinkedin(getString(cursor, "url_linkedin"));
        model.setUrlYoutube(getString(cursor, "url_youtube"));
        // The force_update_android column feeds setForceUpdate; renaming either side means
        // changing this line and its put in insert.
        model.setForceUpdate(getString(cursor, "force_update_android"));
        model.setWifi_name(getString(cursor, "wifi_name"));
        model.setWifi_pass(getString(cursor, "wifi_pass"));
        model.setLogin_linkedin(cursor.getInt(cursor.getColumnIndex("login_linkedin")));
        model.setAutocomplete_linkedin(cursor.getInt(cursor.getColumnIndex("autocomplete_linkedin")));
        model.setGdpr_table(getString(cursor, "gdpr_table"));
        model.setTerms_text_activated(cursor.getInt(cursor.getColumnIndex("terms_text_activated")));
        model.setTerms_text(getString(cursor, "terms_text"));
        model.setCustom_policy(cursor.getInt(cursor.getColumnIndex("custom_policy")));
        model.setUrl_policy(getString(cursor, "url_policy"));
        model.setGdpr_table_activated(cursor.getInt(cursor.getColumnIndex("gdpr_table_activated")));
        model.setDynamic_join(cursor.getInt(cursor.getColumnIndex("dynamic_join")));
        model.setMap_points(getString(cursor, "map_points"));
        model.setEv_image_mobile(getString(cursor, "ev_image_mobile"));
        return model;
    }
}
