package com.norralix.ccs.documents.folder;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A document folder of an event, row of document_folder_table. Only the store uses it so far.
 */
@Entity(tableName = "document_folder_table")
public class DocumentFolder implements Serializable {

    @PrimaryKey
    private int id;
    private String name = "";
    private int order;
    private int event;

    public DocumentFolder() {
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
