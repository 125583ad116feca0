package com.norralix.ccs.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norralix.ccs.sqlite.EventDatabase;

/**
 * Only empties the attendee_chats table (nothing in this app reads or writes it).
 */
public class AttendeeChatsDAOImplem {

    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            db.execSQL("DELETE FROM attendee_chats");
            return true;
        }
        return false;
    }
}
