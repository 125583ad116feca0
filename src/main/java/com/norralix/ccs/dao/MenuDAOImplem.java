/*
 * Stores navigation entries in the menu table and rebuilds Menu objects from it. select returns
 * all entries, selectMenu finds one by its content key, insert writes or overwrites one entry, and
 * delete empties the table. Both reads share parseMenu and the same id_nav, id ordering.
 */
package com.norralix.ccs.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.ccs.model.Menu;
import com.norralix.ccs.sqlite.EventDatabase;

import static com.norralix.ccs.sqlite.EventDatabase.getString;

import java.util.ArrayList;

/**
 * Reads and writes the menu table through SQLite.
 */
public class MenuDAOImplem implements GenericDAO<Menu> {

    /**
     * Menu entries in navigation order.
     */
    @Override
    public ArrayList<Menu> select(EventDatabase eventDatabase) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        ArrayList<Menu> result = new ArrayList<Menu>();
        // Sorted by id_nav, then id. For example, (id_nav 1, id 5) comes before (id_nav 1, id 8),
        // and both come before (id_nav 2, id 3).
        Cursor cursor = db.rawQuery("SELECT * FROM menu ORDER BY id_nav, id", null);

        if (cursor.moveToFirst()) {
            do {
                result.add(parseMenu(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * The entry whose content is this module key, or a blank Menu (id 0, icon 0) when none.
     */
    public Menu selectMenu(EventDatabase eventDatabase, String content) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        Menu result = new Menu();
        // content must not be null, because Android rejects null bind arguments. When several rows
        // share the key, the ordering picks the first: (id_nav 1, id 12) wins over (id_nav 2, id
        // 9).
        Cursor cursor = db.rawQuery("SELECT * FROM menu WHERE content = ? ORDER BY id_nav, id", new String[]{content});

        if (cursor.moveToFirst()) {
            result = parseMenu(cursor);
        }
        cursor.close();
        return result;
    }

    @Override
    public boolean insert(Menu object, EventDatabase eventDatabase) {

        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", object.getId());
            cv.put("icon", object.getIcon());
            cv.put("title", object.getTitle());
            cv.put("id_nav", object.getId_nav());
            cv.put("id_page", object.getId_page());
            cv.put("content", object.getContent());
            // An entry whose key clashes with a stored row replaces that row.
            db.replace("menu", null, cv);
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            // Removes every menu entry.
            db.execSQL("DELETE FROM menu");
            return true;
        }
        return false;
    }

    /**
     * icon, id_nav and id_page are read as ints; title and content are read as text.
     */
    private Menu parseMenu(Cursor cursor) {
        Menu model = new Menu();
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setIcon(cursor.getInt(cursor.getColumnIndex("icon")));
        model.setTitle(getString(cursor, "title"));
        model.setId_nav(cursor.getInt(cursor.getColumnIndex("id_nav")));
        model.setId_page(cursor.getInt(cursor.getColumnIndex("id_page")));
        model.setContent(getString(cursor, "content"));
        return model;
    }
}
