package com.norralix.ccs.documents.doc;

import androidx.room.RoomDatabase;

/**
 * Room binding for DocumentDao, written by hand like the other _Impl classes; the DAO has no queries.
 */
public final class DocumentDao_Impl implements DocumentDao {
    private final RoomDatabase __db;

    public DocumentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
