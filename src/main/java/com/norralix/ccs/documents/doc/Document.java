package com.norralix.ccs.documents.doc;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A document of an event, row of document_table. Only the store uses it so far.
 */
@Entity(tableName = "document_table")
public class Document {

    @PrimaryKey
    public int id;
    public String name;
    public String desc;
    public String file;
    public String format;
    public int session;
    public int folder;
    public int my;
    public int order;
    public int event;
}
