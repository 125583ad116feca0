package com.norralix.ccs.documents.folder;

import androidx.room.Dao;

/**
 * No screen of this app reads document folders yet: RoomDatabase only needs the type.
 */
@Dao
public interface DocumentFolderDao {
}
