package com.norralix.ccs.documents.doc;

import androidx.room.Dao;

/**
 * No screen of this app reads documents yet: RoomDatabase only needs the type.
 */
@Dao
public interface DocumentDao {
}
