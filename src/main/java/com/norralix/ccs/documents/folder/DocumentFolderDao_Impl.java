package com.norralix.ccs.documents.folder;

import androidx.room.RoomDatabase;

/**
 * Room binding for DocumentFolderDao, written by hand like the other _Impl classes; the DAO has no queries.
 */
public final class DocumentFolderDao_Impl implements DocumentFolderDao {
    private final RoomDatabase __db;

    public DocumentFolderDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
