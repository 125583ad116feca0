/*
 * Reads and writes rows of the SQLite attendee table. The three read methods share query, which
 * runs raw SQL with bound arguments and maps each cursor row through parseAttendee. insert writes
 * with SQLite replace, so a row that clashes with an existing one on a unique key takes its place.
 * Columns are written from the *_search getters but read back through the plain setters, so a read
 * returns the search forms as name, last name, company and position.
 */
package com.norralix.ccs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.ccs.model.Attendee;
import com.norralix.ccs.sqlite.EventDatabase;

import static com.norralix.ccs.sqlite.EventDatabase.getString;

import java.util.ArrayList;

/**
 * Reads and writes the attendee table through SQLite.
 */
public class AttendeeDAOImplem implements GenericDAO<Attendee> {

    @Override
    public ArrayList<Attendee> select(EventDatabase eventDatabase) {
        // Sorted by name, then last_name; an empty table gives an empty list.
        return query(eventDatabase, "SELECT * FROM attendee ORDER BY name, last_name", null);
    }

    /**
     * Attendees linked to the company with this id, by name.
     */
    public ArrayList<Attendee> companiesID(EventDatabase eventDatabase, int companyId) {
        // The id is bound as a ? argument rather than spliced into the SQL text.
        return query(eventDatabase, "SELECT * FROM attendee WHERE id_company = ? ORDER BY name, last_name",
                new String[]{String.valueOf(companyId)});
    }

    /**
     * Returns a blank Attendee (id 0) when no row has this id.
     */
    public Attendee selectAttendee(EventDatabase eventDatabase, int id) {
        ArrayList<Attendee> result = query(eventDatabase, "SELECT * FROM attendee WHERE id = ?",
                new String[]{String.valueOf(id)});
        // Callers can recognise a missing attendee by its id of 0.
        return result.isEmpty() ? new Attendee() : result.get(0);
    }

    @Override
    public boolean insert(Attendee object, EventDatabase eventDatabase) {

        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", object.getId());
            cv.put("name", object.getName_search());
            cv.put("last_name", object.getLast_name_search());
            cv.put("company", object.getCompany_search());
            cv.put("position", object.getPosition_search());
            cv.put("img", object.getImg(null));
            cv.put("id_company", object.getId_company());
            // replace rather than insert, so storing the same attendees again does not fail on a
            // unique constraint.
            db.replace("attendee", null, cv);
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            // Removes every attendee row; the table itself stays.
            db.execSQL("DELETE FROM attendee");
            return true;
        }
        return false;
    }

    private ArrayList<Attendee> query(EventDatabase eventDatabase, String query, String[] args) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        ArrayList<Attendee> result = new ArrayList<Attendee>();
        Cursor cursor = db.rawQuery(query, args);

        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list
        // is returned. The cursor is closed in both cases.
        if (cursor.moveToFirst()) {
            do {
                result.add(parseAttendee(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    private Attendee parseAttendee(Cursor cursor) {
        Attendee model = new Attendee();
        // Each column is looked up by name, so this does not depend on the column order of SELECT
        // *.
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setName(getString(cursor, "name"));
        model.setLast_name(getString(cursor, "last_name"));
        model.setCompany(getString(cursor, "company"));
        model.setPosition(getString(cursor, "position"));
        model.setImg(getString(cursor, "img"));
        model.setId_company(cursor.getInt(cursor.getColumnIndex("id_company")));
        return model;
    }
}
