/*
 * Declares the Room database with four entity tables at schema version 9, with one abstract DAO
 * accessor per table. It hands out one instance for the whole process through getDatabase.
 */
package com.norralix.ccs.sqlite;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;

import com.norralix.ccs.documents.doc.Document;
import com.norralix.ccs.documents.doc.DocumentDao;
import com.norralix.ccs.documents.folder.DocumentFolder;
import com.norralix.ccs.documents.folder.DocumentFolderDao;
import com.norralix.ccs.videos.Video;
import com.norralix.ccs.videos.VideoDao;
import com.norralix.ccs.videos.tags.VideoTag;
import com.norralix.ccs.videos.tags.VideoTagDao;

@Database(entities = {Document.class, DocumentFolder.class, Video.class, VideoTag.class}, version = 9, exportSchema = false)
public abstract class RoomDatabase extends androidx.room.RoomDatabase {

    public abstract DocumentDao documentDao();
    public abstract DocumentFolderDao documentFolderDao();
    public abstract VideoDao videoDao();
    public abstract VideoTagDao videoTagDao();
    private static RoomDatabase INSTANCE;

    public static RoomDatabase getDatabase(final Context context) {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a database.
        if (INSTANCE == null) {
            synchronized (RoomDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the cached instance from holding an activity.
                    // fallbackToDestructiveMigration drops and recreates the tables, losing their
                    // rows, when the version changes without a migration. allowMainThreadQueries
                    // lets DAO calls run on the UI thread.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            RoomDatabase.class, "event_database").fallbackToDestructiveMigration().allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
