package com.norralix.ccs.documents.folder;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A document folder of an event, row of document_folder_table. Only the store uses it so far.
 */
@Entity(tableName = "document_folder_table")
public class DocumentFolder {

    @PrimaryKey
    public int id;
    public String name;
    public int order;
    public int event;
}
