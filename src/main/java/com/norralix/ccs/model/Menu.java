package com.norralix.ccs.model;

/**
 * A menu entry of the current event. content is the module key (home, calendar, companies,
 * my_company, videos, notifications, explore); icon is a drawable resource id, 0 for none.
 */
public class Menu {
    private int id;
    private int icon;
    private String title = "";
    private int id_nav;
    private int id_page;
    private String content = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId_nav() {
        return id_nav;
    }

    public void setId_nav(int id_nav) {
        this.id_nav = id_nav;
    }

    public int getId_page() {
        return id_page;
    }

    public void setId_page(int id_page) {
        this.id_page = id_page;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
