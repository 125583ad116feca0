/*
 * Holds every setting of one event as plain fields with getters and setters, and does no work of
 * its own. MeetmapDAOImplem copies each field to the meetmap column of the same name in insert,
 * and back again in parseMeetmap. So a field, its accessors and those two methods have to change
 * together. Text fields start as "" and int fields as 0, which is exactly what a blank instance
 * from selectMeetmapById holds.
 */
package com.norralix.ccs.model;

/**
 * The current event's settings (answer of meetmap_get / event_load). Field names are the server's
 * JSON keys; map_points holds "name l--l address l--l lat l--l lng @--@ ...".
 */
public class Meetmap {
    /**
     * This is the row key in meetmap: selectMeetmapById matches on it, and a blank instance keeps
     * 0.
     */
    private int id;
    private int joined;
    private String title = "";
    private String description = "";
    private String web = "";
    private String city = "";
    private String color = "";
    /**
     * Both dates are kept as text exactly as given; nothing here parses or checks them.
     */
    private String date_start = "";
    private String date_end = "";
    private int closed;
    private String logo = "";
    private String logo_color = "";
    private String logo_ball = "";
    private String background = "";
    private int layout;
    private String streaming_platform = "";
    private String streaming_content = "";
    private int streaming_activated;
    private String utc_notice_text = "";
    private int utc_notice_activated;
    private String location = "";
    private String address = "";
    private int join_mode;
    /**
     * Stored in meetmap separately from the perms_access_code that Event keeps in the event table.
     */
    private int perms_access_code;
    private int perms_agenda_rating;
    private String url_twitter = "";
    private String url_instagram = "";
    private String url_facebook = "";
    private String url_linkedin = "";
    private String url_youtube = "";
    /**
     * This one is text, not int like closed, join_mode and the other settings. Its accessors drop
     * the _android suffix: getForceUpdate and setForceUpdate.
     */
    private String force_update_android = "";
    private String wifi_name = "";
    private String wifi_pass = "";
    private int login_linkedin;
    private int autocomplete_linkedin;
    private String gdpr_table = "";
    private int terms_text_activated;
    private String terms_text = "";
    private int custom_policy;
    private String url_policy = "";
    private int gdpr_table_activated;
    private int dynamic_join;
    private String map_points = "";
    private String ev_image_mobile = "";

    /**
     * Accessor names mix camel case and underscores. The column each one maps to is fixed in
     * MeetmapDAOImplem, not taken from the name.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Like every setter here, it stores the value as passed; passing null replaces the ""
        // default, and the getter then returns null.
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns date_start; insert writes it to the date_start column.
     */
    public String getDateStart() {
        return date_start;
    }

    public void setDateStart(String date_start) {
        this.date_start = date_start;
    }

    /**
     * Returns date_end, despite the name; MeetmapDAOImplem pairs it with the date_end column.
     */
    public String getDataEnd() {
        return date_end;
    }

    public void setDataEnd(String date_end) {
        this.date_end = date_end;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_color() {
        return logo_color;
    }

    public void setLogo_color(String logo_color) {
        this.logo_color = logo_color;
    }

    public String getLogo_ball() {
        return logo_ball;
    }

    public void setLogo_ball(String logo_ball) {
        this.logo_ball = logo_ball;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getStreaming_platform() {
        return streaming_platform;
    }

    public void setStreaming_platform(String streaming_platform) {
        this.streaming_platform = streaming_platform;
    }

    public String getStreaming_content() {
        return streaming_content;
    }

    public void setStreaming_content(String streaming_content) {
        this.streaming_content = streaming_content;
    }

    public int getStreaming_activated() {
        return streaming_activated;
    }

    public void setStreaming_activated(int streaming_activated) {
        this.streaming_activated = streaming_activated;
    }

    public String getUtc_notice_text() {
        return utc_notice_text;
    }

    public void setUtc_notice_text(String utc_notice_text) {
        this.utc_notice_text = utc_notice_text;
    }

    public int getUtc_notice_activated() {
        return utc_notice_activated;
    }

    public void setUtc_notice_activated(int utc_notice_activated) {
        this.utc_notice_activated = utc_notice_activated;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getJoin_mode() {
        return join_mode;
    }

    public void setJoin_mode(int join_mode) {
        this.join_mode = join_mode;
    }

    /**
     * Returns perms_access_code; the camel-case name maps back to the perms_access_code column.
     */
    public int getPermsAccessCode() {
        return perms_access_code;
    }

    public void setPermsAccessCode(int perms_access_code) {
        this.perms_access_code = perms_access_code;
    }

    public int getPermsAgendaRating() {
        return perms_agenda_rating;
    }

    public void setPermsAgendaRating(int perms_agenda_rating) {
        this.perms_agenda_rating = perms_agenda_rating;
    }

    /**
     * The five social URL getters use camel case, while their fields and columns keep underscores.
     */
    public String getUrlTwitter() {
        return url_twitter;
    }

    public void setUrlTwitter(String url_twitter) {
        this.url_twitter = url_twitter;
    }

    public String getUrlInstagram() {
        return url_instagram;
    }

    public void setUrlInstagram(String url_instagram) {
        this.url_instagram = url_instagram;
    }

    public String getUrlFacebook() {
        return url_facebook;
    }

    public void setUrlFacebook(String url_facebook) {
        this.url_facebook = url_facebook;
    }

    public String getUrlLinkedin() {
        return url_linkedin;
    }

    public void setUrlLinkedin(String url_linkedin) {
        this.url_linkedin = url_linkedin;
    }

    public String getUrlYoutube() {
        return url_youtube;
    }

    public void setUrlYoutube(String url_youtube) {
        this.url_youtube = url_youtube;
    }

    /**
     * Returns force_update_android unchanged, as text.
     */
    public String getForceUpdate() {
        return force_update_android;
    }

    public void setForceUpdate(String force_update_android) {
        this.force_update_android = force_update_android;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    public String getWifi_pass() {
        return wifi_pass;
    }

    public void setWifi_pass(String wifi_pass) {
        this.wifi_pass = wifi_pass;
    }

    public int getLogin_linkedin() {
        return login_linkedin;
    }

    public void setLogin_linkedin(int login_linkedin) {
        this.login_linkedin = login_linkedin;
    }

    public int getAutocomplete_linkedin() {
        return autocomplete_linkedin;
    }

    public void setAutocomplete_linkedin(int autocomplete_linkedin) {
        this.autocomplete_linkedin = autocomplete_linkedin;
    }

    public String getGdpr_table() {
        return gdpr_table;
    }

    public void setGdpr_table(String gdpr_table) {
        this.gdpr_table = gdpr_table;
    }

    public int getTerms_text_activated() {
        return terms_text_activated;
    }

    public void setTerms_text_activated(int terms_text_activated) {
        this.terms_text_activated = terms_text_activated;
    }

    public String getTerms_text() {
        return terms_text;
    }

    public void setTerms_text(String terms_text) {
        this.terms_text = terms_text;
    }

    public int getCustom_policy() {
        return custom_policy;
    }

    public void setCustom_policy(int custom_policy) {
        this.custom_policy = custom_policy;
    }

    public String getUrl_policy() {
        return url_policy;
    }

    public void setUrl_policy(String url_policy) {
        this.url_policy = url_policy;
    }

    public int getGdpr_table_activated() {
        return gdpr_table_activated;
    }

    public void setGdpr_table_activated(int gdpr_table_activated) {
        this.gdpr_table_activated = gdpr_table_activated;
    }

    public int getDynamic_join() {
        return dynamic_join;
    }

    public void setDynamic_join(int dynamic_join) {
        this.dynamic_join = dynamic_join;
    }

    /**
     * Returns the whole encoded string; nothing in this class splits it into points.
     */
    public String getMap_points() {
        return map_points;
    }

    public void setMap_points(String map_points) {
        this.map_points = map_points;
    }

    public String getEv_image_mobile() {
        return ev_image_mobile;
    }

    public void setEv_image_mobile(String ev_image_mobile) {
        this.ev_image_mobile = ev_image_mobile;
    }
}
