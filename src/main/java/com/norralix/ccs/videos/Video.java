package com.norralix.ccs.videos;

import android.content.Context;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A video of an event, row of video_table. categories holds the video's tag ids joined with ",".
 */
@Entity(tableName = "video_table")
public class Video implements Serializable {

    @PrimaryKey
    private int id;
    private String name = "";
    private String desc = "";
    private String url = "";
    private String image = "";
    private String date = "";
    private int order;
    private int event;
    private String platform = "";
    private String categories = "";

    public Video() {
    }

    /**
     * The date to show, "yyyy-MM-dd HH:mm:ss" (VideosAdapter splits it on " " and ":"). The server
     * sends the event's own local time in that form, as for event dates elsewhere in the app, so
     * it is shown as it is, without a time-zone shift.
     */
    public String getDateLocal(Context context) {
        return date;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }
}
