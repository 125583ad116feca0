package com.norralix.ccs.DynamicJoin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.norralix.ccs.dao.GenericDAO;
import com.norralix.ccs.singleton.GsonSingleton;
import com.norralix.ccs.sqlite.EventDatabase;

import static com.norralix.ccs.sqlite.EventDatabase.getString;

import java.util.ArrayList;

/**
 * Reads and writes the user's join answers, one row per field ref (table join_field). The options
 * are kept as a JSON array.
 */
public class JoinDAOImplem implements GenericDAO<Join> {

    @Override
    public ArrayList<Join> select(EventDatabase eventDatabase) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        ArrayList<Join> result = new ArrayList<Join>();
        Cursor cursor = db.rawQuery("SELECT * FROM join_field ORDER BY id", null);

        if (cursor.moveToFirst()) {
            do {
                result.add(parseJoin(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * The row of this field ref, or a blank Join (value "") when none.
     */
    public Join selectFieldByRef(EventDatabase eventDatabase, String ref) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        Join result = new Join();
        Cursor cursor = db.rawQuery("SELECT * FROM join_field WHERE ref = ?", new String[]{ref});

        if (cursor.moveToFirst()) {
            result = parseJoin(cursor);
        }
        cursor.close();
        return result;
    }

    @Override
    public boolean insert(Join object, EventDatabase eventDatabase) {

        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ref", object.getRef());
            cv.put("id", object.getId());
            cv.put("title", object.getTitle());
            cv.put("value", object.getValue());
            cv.put("join_options", GsonSingleton.getInstance().toJson(object.getJoinOptions()));
            db.replace("join_field", null, cv);
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            db.execSQL("DELETE FROM join_field");
            return true;
        }
        return false;
    }

    private Join parseJoin(Cursor cursor) {
        Join model = new Join();
        model.setRef(getString(cursor, "ref"));
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setTitle(getString(cursor, "title"));
        model.setValue(getString(cursor, "value"));
        ArrayList<JoinOption> options = GsonSingleton.getInstance().fromJson(getString(cursor, "join_options"),
                new TypeToken<ArrayList<JoinOption>>() {}.getType());
        model.setJoinOptions(options == null ? new ArrayList<JoinOption>() : options);
        return model;
    }
}
