/*
 * Concrete RoomDatabase that Room builds at run time. createOpenHelper supplies the SQL that
 * creates, drops and checks the four tables. createInvalidationTracker names the tables whose
 * writes observers can watch. clearAllTables empties all four tables in one transaction and then
 * compacts the file. Each DAO accessor builds its implementation once and reuses it afterwards.
 */
package com.norralix.ccs.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norralix.ccs.documents.doc.DocumentDao;
import com.norralix.ccs.documents.doc.DocumentDao_Impl;
import com.norralix.ccs.documents.folder.DocumentFolderDao;
import com.norralix.ccs.documents.folder.DocumentFolderDao_Impl;
import com.norralix.ccs.videos.VideoDao;
import com.norralix.ccs.videos.VideoDao_Impl;
import com.norralix.ccs.videos.tags.VideoTagDao;
import com.norralix.ccs.videos.tags.VideoTagDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDatabase_Impl extends RoomDatabase {
  // Each DAO is created by its accessor on first use. volatile lets a fully built DAO be seen by
  // threads that read the field outside the lock.
  private volatile DocumentDao _documentDao;

  private volatile DocumentFolderDao _documentFolderDao;

  private volatile VideoDao _videoDao;

  private volatile VideoTagDao _videoTagDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 9 and the identity hash given at the end of this call with
    // what the file on disk holds. From that it decides whether to create, migrate or only open
    // the database, calling the methods below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Backticks let SQL keywords such as `desc` and `order` be used as column names. The NOT
        // NULL columns must match the validation in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document_table` (`id` INTEGER NOT NULL, `name` TEXT, `desc` TEXT, `file` TEXT, `format` TEXT, `session` INTEGER NOT NULL, `folder` INTEGER NOT NULL, `my` INTEGER NOT NULL, `order` INTEGER NOT NULL, `event` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document_folder_table` (`id` INTEGER NOT NULL, `name` TEXT, `order` INTEGER NOT NULL, `event` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_table` (`id` INTEGER NOT NULL, `name` TEXT, `desc` TEXT, `url` TEXT, `image` TEXT, `date` TEXT, `order` INTEGER NOT NULL, `event` INTEGER NOT NULL, `platform` TEXT, `categories` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_tag_table` (`id` INTEGER NOT NULL, `name` TEXT, `order` INTEGER NOT NULL, `event` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table is kept apart from the entity tables. It holds the schema identity
        // hash in row 42, which RoomOpenHelper reads on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single hash row, so running create again rewrites the hash
        // instead of adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a7e17e972cab54ba3e747872b91a267a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is left in place. On the destructive path these drops are followed by
        // createAllTables, which rewrites the hash row.
        _db.execSQL("DROP TABLE IF EXISTS `document_table`");
        _db.execSQL("DROP TABLE IF EXISTS `document_folder_table`");
        _db.execSQL("DROP TABLE IF EXISTS `video_table`");
        _db.execSQL("DROP TABLE IF EXISTS `video_tag_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the builder and is null when none were added, hence
        // the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored on the base class first, because the tracker set-up and
        // the callbacks that follow work through it.
        mDatabase = _db;
        // Prepares the InvalidationTracker on this connection, so writes to the tables listed in
        // createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // on disk. A difference in a column's name, type, NOT NULL flag or key position throws, so
        // a migration that leaves a table in the wrong shape fails when the database opens rather
        // than on a later query.
        final HashMap<String, TableInfo.Column> _columnsDocumentTable = new HashMap<String, TableInfo.Column>(10);
        // The last argument is the column's position in the primary key. It is 1 for id, the only
        // key column, and 0 for every other column.
        _columnsDocumentTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocumentTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDocumentTable.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsDocumentTable.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsDocumentTable.put("format", new TableInfo.Column("format", "TEXT", false, 0));
        _columnsDocumentTable.put("session", new TableInfo.Column("session", "INTEGER", true, 0));
        _columnsDocumentTable.put("folder", new TableInfo.Column("folder", "INTEGER", true, 0));
        _columnsDocumentTable.put("my", new TableInfo.Column("my", "INTEGER", true, 0));
        _columnsDocumentTable.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsDocumentTable.put("event", new TableInfo.Column("event", "INTEGER", true, 0));
        // No foreign keys or indices are declared for this table, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentTable = new TableInfo("document_table", _columnsDocumentTable, _foreignKeysDocumentTable, _indicesDocumentTable);
        final TableInfo _existingDocumentTable = TableInfo.read(_db, "document_table");
        // The message carries both the expected and the found table description, so a mismatch
        // shows exactly which column differs.
        if (! _infoDocumentTable.equals(_existingDocumentTable)) {
          throw new IllegalStateException("Migration didn't properly handle document_table(com.norralix.ccs.documents.doc.Document).\n"
                  + " Expected:\n" + _infoDocumentTable + "\n"
                  + " Found:\n" + _existingDocumentTable);
        }
        final HashMap<String, TableInfo.Column> _columnsDocumentFolderTable = new HashMap<String, TableInfo.Column>(4);
        _columnsDocumentFolderTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocumentFolderTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDocumentFolderTable.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsDocumentFolderTable.put("event", new TableInfo.Column("event", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocumentFolderTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocumentFolderTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocumentFolderTable = new TableInfo("document_folder_table", _columnsDocumentFolderTable, _foreignKeysDocumentFolderTable, _indicesDocumentFolderTable);
        final TableInfo _existingDocumentFolderTable = TableInfo.read(_db, "document_folder_table");
        if (! _infoDocumentFolderTable.equals(_existingDocumentFolderTable)) {
          throw new IllegalStateException("Migration didn't properly handle document_folder_table(com.norralix.ccs.documents.folder.DocumentFolder).\n"
                  + " Expected:\n" + _infoDocumentFolderTable + "\n"
                  + " Found:\n" + _existingDocumentFolderTable);
        }
        // The same check again for video_table's ten columns, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsVideoTable = new HashMap<String, TableInfo.Column>(10);
        _columnsVideoTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVideoTable.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsVideoTable.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsVideoTable.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsVideoTable.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsVideoTable.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsVideoTable.put("event", new TableInfo.Column("event", "INTEGER", true, 0));
        _columnsVideoTable.put("platform", new TableInfo.Column("platform", "TEXT", false, 0));
        _columnsVideoTable.put("categories", new TableInfo.Column("categories", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoTable = new TableInfo("video_table", _columnsVideoTable, _foreignKeysVideoTable, _indicesVideoTable);
        final TableInfo _existingVideoTable = TableInfo.read(_db, "video_table");
        if (! _infoVideoTable.equals(_existingVideoTable)) {
          throw new IllegalStateException("Migration didn't properly handle video_table(com.norralix.ccs.videos.Video).\n"
                  + " Expected:\n" + _infoVideoTable + "\n"
                  + " Found:\n" + _existingVideoTable);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoTagTable = new HashMap<String, TableInfo.Column>(4);
        _columnsVideoTagTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoTagTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsVideoTagTable.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsVideoTagTable.put("event", new TableInfo.Column("event", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoTagTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoTagTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoTagTable = new TableInfo("video_tag_table", _columnsVideoTagTable, _foreignKeysVideoTagTable, _indicesVideoTagTable);
        final TableInfo _existingVideoTagTable = TableInfo.read(_db, "video_tag_table");
        if (! _infoVideoTagTable.equals(_existingVideoTagTable)) {
          throw new IllegalStateException("Migration didn't properly handle video_tag_table(com.norralix.ccs.videos.tags.VideoTag).\n"
                  + " Expected:\n" + _infoVideoTagTable + "\n"
                  + " Found:\n" + _existingVideoTagTable);
        }
      }
    }, "a7e17e972cab54ba3e747872b91a267a", "44b340a531c3fc31c97c14b39d3e3ce6");
    // Wraps the callback in an open-helper configuration for the database file named on the
    // builder. The factory chosen on the builder creates the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the table names in the SQL above. A write to any of them lets
    // observers of that table be notified.
    return new InvalidationTracker(this, "document_table","document_folder_table","video_table","video_tag_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread. The builder's allowMainThreadQueries turns this check
    // off.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction, so either every table is emptied or, if one
      // statement throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `document_table`");
      _db.execSQL("DELETE FROM `document_folder_table`");
      _db.execSQL("DELETE FROM `video_table`");
      _db.execSQL("DELETE FROM `video_tag_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is always closed. If
      // setTransactionSuccessful was not reached, the deletes roll back.
      super.endTransaction();
      // A full checkpoint moves the write-ahead log into the main file before VACUUM. The cursor
      // is closed at once because only the checkpoint's effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The unlocked read returns an existing DAO cheaply. The second check inside synchronized(this)
  // stops two threads from each building one.
  @Override
  public DocumentDao documentDao() {
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized(this) {
        if(_documentDao == null) {
          _documentDao = new DocumentDao_Impl(this);
        }
        return _documentDao;
      }
    }
  }

  // Same create-once pattern as documentDao, sharing the same lock on this.
  @Override
  public DocumentFolderDao documentFolderDao() {
    if (_documentFolderDao != null) {
      return _documentFolderDao;
    } else {
      synchronized(this) {
        if(_documentFolderDao == null) {
          _documentFolderDao = new DocumentFolderDao_Impl(this);
        }
        return _documentFolderDao;
      }
    }
  }

  // Same create-once pattern, returning the single VideoDao_Impl for this database.
  @Override
  public VideoDao videoDao() {
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
        return _videoDao;
      }
    }
  }

  // Same create-once pattern, returning the single VideoTagDao_Impl for this database.
  @Override
  public VideoTagDao videoTagDao() {
    if (_videoTagDao != null) {
      return _videoTagDao;
    } else {
      synchronized(this) {
        if(_videoTagDao == null) {
          _videoTagDao = new VideoTagDao_Impl(this);
        }
        return _videoTagDao;
      }
    }
  }
}
