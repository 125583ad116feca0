/*
 * A Serializable attendee profile: name, last name, company, position, photo URL and company id.
 * The getters that take a Context ignore it and return the stored field, the same value as the
 * matching _search getter.
 */
package com.norralix.ccs.model;

import android.content.Context;

import java.io.Serializable;

public class Attendee implements Serializable {
    private int id;
    /**
     * Text fields start as "", so a getter returns null only if a setter was given null.
     */
    private String name = "";
    private String last_name = "";
    private String company = "";
    private String position = "";
    private String img = "";
    /**
     * Stays 0 until setId_company is called, like id.
     */
    private int id_company;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName(Context context) {
        return name;
    }

    public String getName_search() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName(Context context) {
        return last_name;
    }

    public String getLast_name_search() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * Company and position can be read only through these _search getters.
     */
    public String getCompany_search() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition_search() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Photo URL, "" when the attendee has none.
     */
    public String getImg(Context context) {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getId_company() {
        return id_company;
    }

    public void setId_company(int id_company) {
        this.id_company = id_company;
    }
}
