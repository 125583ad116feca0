package com.norralix.ccs.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norralix.ccs.sqlite.EventDatabase;

/**
 * Only empties the boards table (nothing in this app reads or writes it).
 */
public class BoardsDAOImplem {

    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            db.execSQL("DELETE FROM boards");
            return true;
        }
        return false;
    }
}
