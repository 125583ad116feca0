/*
 * Moves rows of the SQLite table event to and from Event objects. select reads every row through
 * parseEvent, insert writes one Event with replace, and delete empties the whole table. Each call
 * is given the EventDatabase to use, so the class keeps no state of its own. Only six fields are
 * stored; isElevated and header are never written, so events read back have both at 0.
 */
package com.norralix.ccs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.ccs.model.Event;
import com.norralix.ccs.sqlite.EventDatabase;

import static com.norralix.ccs.sqlite.EventDatabase.getString;

import java.util.ArrayList;

/**
 * Reads and writes the event table through SQLite.
 */
public class EventsDAOImplem implements GenericDAO<Event> {

    /**
     * Latest start first (the agenda tabs reverse this list before splitting it).
     */
    @Override
    public ArrayList<Event> select(EventDatabase eventDatabase) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        ArrayList<Event> result = new ArrayList<Event>();
        // Dates are text in one fixed-width pattern, so descending string order puts the latest
        // start first. Rows with the same start fall back to the larger id: ids 7 and 3 come out
        // as 7, then 3.
        Cursor cursor = db.rawQuery("SELECT * FROM event ORDER BY date_start DESC, id DESC", null);

        // On an empty table moveToFirst returns false and the method returns an empty list, not
        // null.
        if (cursor.moveToFirst()) {
            do {
                result.add(parseEvent(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning; each Event has already copied its values out of
        // it.
        cursor.close();
        return result;
    }

    @Override
    public boolean insert(Event object, EventDatabase eventDatabase) {

        // The boolean reports only this null check, not the outcome of replace.
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", object.getId());
            cv.put("name", object.getName());
            cv.put("date_start", object.getDate_start());
            cv.put("date_end", object.getDate_end());
            cv.put("access_code", object.getAccess_code());
            cv.put("perms_access_code", object.getPerms_access_code());
            // replace inserts the row. If it clashes with a unique or primary-key column, the old
            // row is replaced, so writing the same id again overwrites it.
            db.replace("event", null, cv);
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            // Removes every stored event, not just one.
            db.execSQL("DELETE FROM event");
            return true;
        }
        return false;
    }

    private Event parseEvent(Cursor cursor) {
        Event model = new Event();
        // Column names must match the table exactly. getColumnIndex gives -1 for an unknown name,
        // and reading column -1 fails.
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setName(getString(cursor, "name"));
        model.setDate_start(getString(cursor, "date_start"));
        model.setDate_end(getString(cursor, "date_end"));
        model.setAccess_code(getString(cursor, "access_code"));
        model.setPerms_access_code(cursor.getInt(cursor.getColumnIndex("perms_access_code")));
        return model;
    }
}
