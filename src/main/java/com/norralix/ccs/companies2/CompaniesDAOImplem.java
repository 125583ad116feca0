/*
 * Reads and writes rows of the SQLite company table as Company objects. Each select opens a
 * readable database, runs a raw query, turns rows into objects through parseCompany, and closes
 * the cursor before returning. insert and delete go through the writable database. insert copies
 * nineteen fields into ContentValues and calls replace, which SQLite runs as INSERT OR REPLACE, so
 * a row that clashes on a unique or primary key is replaced rather than duplicated.
 */
package com.norralix.ccs.companies2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norralix.ccs.dao.GenericDAO;
import com.norralix.ccs.sqlite.EventDatabase;

import java.util.ArrayList;

public class CompaniesDAOImplem implements GenericDAO<Company>{

    @Override
    public ArrayList<Company> select(EventDatabase eventDatabase) {

        // Returns every company sorted by name. On an empty table moveToFirst is false, so the
        // loop is skipped and an empty list is returned.
        SQLiteDatabase db = eventDatabase.getReadableDatabase();
        ArrayList<Company> result = new ArrayList<Company>();
        String query = "SELECT * FROM company ORDER BY name";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                result.add(parseCompany(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * When no row matches, the blank Company created up front is returned instead of null. If
     * several rows matched, the loop would overwrite result each time and return the last one.
     */
    public Company selectCompany(EventDatabase eventDatabase, int id) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();

        // The id is an int, so concatenating it yields a plain number literal: id 12 gives "SELECT
        // * FROM company WHERE id = 12".
        String query = "SELECT * FROM company WHERE id = " + id;
        Company result = new Company();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                result = parseCompany(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Same lookup pattern as selectCompany, keyed on the user column. It returns a blank Company
     * when that user has no company row.
     */
    public Company selectCompanyByUser(EventDatabase eventDatabase, int userId) {

        SQLiteDatabase db = eventDatabase.getReadableDatabase();

        String query = "SELECT * FROM company WHERE user = " + userId;
        Company result = new Company();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                result = parseCompany(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    @Override
    public boolean insert(Company object, EventDatabase eventDatabase) {

        // The first getWritableDatabase call serves only as the null test. The boolean result
        // reflects that test, and the row id that replace returns is not read.
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", object.getId());
            cv.put("name", object.getName());
            cv.put("desc", object.getDesc());
            cv.put("twitter", object.getTwitter());
            cv.put("linkedin", object.getLinkedin());
            cv.put("facebook", object.getFacebook());
            cv.put("logo", object.getLogo());
            cv.put("favorite", object.getFavorite());
            cv.put("user", object.getUser());
            cv.put("user_name", object.getUser_name());
            cv.put("user_last_name", object.getUser_last_name());
            cv.put("web", object.getWeb());
            cv.put("mail", object.getMail());
            cv.put("activity", object.getActivity());
            cv.put("rut", object.getRut());
            cv.put("rubro", object.getRubro());
            cv.put("product_1", object.getProduct_1());
            cv.put("product_2", object.getProduct_2());
            cv.put("product_3", object.getProduct_3());
            db.replace("company", null, cv);
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(EventDatabase eventDatabase) {
        if (eventDatabase.getWritableDatabase() != null) {
            SQLiteDatabase db = eventDatabase.getWritableDatabase();
            // Removes every row of the table, since the statement has no WHERE clause.
            db.execSQL("DELETE FROM company");
            return true;
        }
        return false;
    }

    /**
     * Each column is found by name with getColumnIndex, so this depends on SELECT * returning all
     * nineteen named columns. A missing column gives index -1 to the following get call. Column
     * order in the table does not matter.
     */
    private Company parseCompany(Cursor cursor) {
        Company model = new Company();
        Integer id = cursor.getInt(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String desc = cursor.getString(cursor.getColumnIndex("desc"));
        String facebook = cursor.getString(cursor.getColumnIndex("facebook"));
        String linkedin = cursor.getString(cursor.getColumnIndex("linkedin"));
        String twitter = cursor.getString(cursor.getColumnIndex("twitter"));
        String logo = cursor.getString(cursor.getColumnIndex("logo"));
        Integer favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
        Integer user = cursor.getInt(cursor.getColumnIndex("user"));
        String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
        String user_last_name = cursor.getString(cursor.getColumnIndex("user_last_name"));
        String web = cursor.getString(cursor.getColumnIndex("web"));
        String mail = cursor.getString(cursor.getColumnIndex("mail"));
        String activity = cursor.getString(cursor.getColumnIndex("activity"));
        String rut = cursor.getString(cursor.getColumnIndex("rut"));
        String rubro = cursor.getString(cursor.getColumnIndex("rubro"));
        String product_1 = cursor.getString(cursor.getColumnIndex("product_1"));
        String product_2 = cursor.getString(cursor.getColumnIndex("product_2"));
        String product_3 = cursor.getString(cursor.getColumnIndex("product_3"));

        model.setId(id);
        model.setName(name);
        model.setDesc(desc);
        model.setFacebook(facebook);
        model.setLinkedin(linkedin);
        model.setTwitter(twitter);
        model.setLogo(logo);
        model.setFavorite(favorite);
        model.setUser(user);
        model.setUser_name(user_name);
        model.setUser_last_name(user_last_name);
        model.setWeb(web);
        model.setMail(mail);
        model.setActivity(activity);
        model.setRut(rut);
        model.setRubro(rubro);
        model.setProduct_1(product_1);
        model.setProduct_2(product_2);
        model.setProduct_3(product_3);

        return model;
    }
}
