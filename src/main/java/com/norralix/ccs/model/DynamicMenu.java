/*
 * A plain holder for one navigation entry. It has the id, icon, id_nav, id_page and content of a
 * stored Menu, plus a url, and no behaviour beyond getters and setters.
 */
package com.norralix.ccs.model;

/**
 * A menu entry handed to the host activity (MenuHomeClicked). name holds the Menu title; url
 * tells screens sharing a content key apart ("agenda").
 */
public class DynamicMenu {
    private int id;
    private int icon;
    /**
     * Text fields default to "", so an entry whose url is never set reads as empty, not null.
     */
    private String name = "";
    private int id_nav;
    private int id_page;
    private String content = "";
    private String url = "";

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
