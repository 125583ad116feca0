/*
 * A plain Room entity: every field is private, so Room reads and fills each row through the
 * getters, the setters and the empty constructor. Serializable lets a tag be put in an Intent or
 * Bundle extra.
 */
package com.norralix.ccs.videos.tags;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A video tag (category) of an event, row of video_tag_table.
 */
@Entity(tableName = "video_tag_table")
public class VideoTag implements Serializable {

    /**
     * The tag id, the kind of id that Video.categories lists joined with commas; as the primary
     * key it allows one row per id.
     */
    @PrimaryKey
    private int id;
    private String name = "";
    private int order;
    private int event;

    public VideoTag() {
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
}
