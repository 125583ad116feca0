/*
 * Plain data holder for one company: a Serializable bean with a no-argument constructor and a
 * getter and setter per field, so it can be filled field by field and passed whole inside an
 * Intent or Bundle. String fields start empty rather than null, so callers can display or compare
 * them without null checks as long as no setter stores null. The int fields start at 0.
 */
package com.norralix.ccs.companies2;

import java.io.Serializable;

/**
 * A company of the event, as listed by company_get_event and kept in the local company table.
 * favorite is 1 for a favourite; user is the owner's attendee id; mail is the server's contact_mail.
 */
public class Company implements Serializable {

    /**
     * Attendees point to a company through their id_company column, which
     * AttendeeDAOImplem.companiesID matches against this id.
     */
    private int id;
    private String name = "";
    private String desc = "";
    private String twitter = "";
    private String linkedin = "";
    private String facebook = "";
    private String logo = "";
    /**
     * Starts at 0, so a new Company is not a favourite until setFavorite stores 1.
     */
    private int favorite;
    /**
     * An attendee id that AttendeeDAOImplem.selectAttendee can resolve; an id with no row gives a
     * blank Attendee with id 0.
     */
    private int user;
    private String user_name = "";
    private String user_last_name = "";
    private String web = "";
    private String mail = "";
    private String activity = "";
    private String rut = "";
    private String rubro = "";
    private String product_1 = "";
    private String product_2 = "";
    private String product_3 = "";

    /**
     * Leaves every int at 0 and every string empty; the fields are then filled through the
     * setters.
     */
    public Company() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store the value as given, including null, which replaces the empty default and can
     * reach callers that rely on it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public void setUser_last_name(String user_last_name) {
        this.user_last_name = user_last_name;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getRut() {
        return rut;
    }

    public void setRut(String rut) {
        this.rut = rut;
    }

    public String getRubro() {
        return rubro;
    }

    public void setRubro(String rubro) {
        this.rubro = rubro;
    }

    public String getProduct_1() {
        return product_1;
    }

    public void setProduct_1(String product_1) {
        this.product_1 = product_1;
    }

    public String getProduct_2() {
        return product_2;
    }

    public void setProduct_2(String product_2) {
        this.product_2 = product_2;
    }

    public String getProduct_3() {
        return product_3;
    }

    public void setProduct_3(String product_3) {
        this.product_3 = product_3;
    }
}
