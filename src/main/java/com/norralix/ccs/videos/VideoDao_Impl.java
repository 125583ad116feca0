/*
 * Stores videos through Room. The constructor builds three entity adapters and three shared
 * statements once, and each write method runs one of them inside a transaction on the given
 * database. Reads turn video_table rows into Video objects by column name. getAll and getAllEvent
 * wrap their query in ComputableLiveData, which re-runs it on a background executor whenever
 * video_table changes, while get queries once on the caller's thread. Insert, update and every
 * read name the same ten columns, so a column change has to be made in each bind and each read.
 */
package com.norralix.ccs.videos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room binding for VideoDao, written by hand in the form Room generates. Column lists, bind
 * positions and cursor reads must stay in step with the Video fields and the table. TEXT columns
 * read as NULL come back as "".
 */
@SuppressWarnings("unchecked")
public final class VideoDao_Impl implements VideoDao {
    /**
     * The database that every statement runs on; its transactions and invalidation tracker tie
     * writes to the live queries.
     */
    private final RoomDatabase __db;

    /**
     * Reuses one compiled INSERT for single and batch inserts; bind maps each Video onto its ten
     * placeholders.
     */
    private final EntityInsertionAdapter __insertionAdapterOfVideo;

    /**
     * Reusable UPDATE keyed on id; handle returns how many rows changed, which update ignores.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideo;

    /**
     * Each SharedSQLiteStatement below hands out a compiled statement through acquire and takes it
     * back through release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvent;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Only builds the statement wrappers; one instance serves all calls.
     */
    public VideoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
            // The adapter compiles this text once and rebinds it for each Video.
            public String createQuery() {
                // OR REPLACE means inserting an id that already exists overwrites that row instead
                // of failing, so the same id inserted twice leaves one row with the latest values.
                // `desc` and `order` are backquoted because both are SQL keywords.
                return "INSERT OR REPLACE INTO `video_table`(`id`,`name`,`desc`,`url`,`image`,`date`,`order`,`event`,`platform`,`categories`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, Video value) {
                // Placeholders count from 1 and follow the column list above: id 1, name 2,
                // through categories 10.
                stmt.bindLong(1, value.getId());
                // Fields start as "", so null appears only if a setter was given null; it is
                // stored as NULL and read back as "".
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDesc());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImage());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDate());
                }
                // order and event are ints and are always bound; there is no null case.
                stmt.bindLong(7, value.getOrder());
                stmt.bindLong(8, value.getEvent());
                if (value.getPlatform() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPlatform());
                }
                if (value.getCategories() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCategories());
                }
            }
        };
        this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
            public String createQuery() {
                // OR ABORT makes a constraint failure, such as setting an id another row already
                // has, abort the statement; an id with no row matches nothing and changes nothing.
                return "UPDATE OR ABORT `video_table` SET `id` = ?,`name` = ?,`desc` = ?,`url` = ?,`image` = ?,`date` = ?,`order` = ?,`event` = ?,`platform` = ?,`categories` = ? WHERE `id` = ?";
            }

            // Binds the full row, so every column is overwritten, not only the ones that changed.
            public void bind(SupportSQLiteStatement stmt, Video value) {
                // Positions 1 to 10 set the new values in the same order as the insert.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDesc());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImage());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDate());
                }
                stmt.bindLong(7, value.getOrder());
                stmt.bindLong(8, value.getEvent());
                if (value.getPlatform() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPlatform());
                }
                if (value.getCategories() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCategories());
                }
                // Position 11 is the WHERE id, so the row is found by the same id it is written
                // with; a video's id cannot be changed through update.
                stmt.bindLong(11, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            // Takes no arguments, so acquire can hand back the same compiled statement each time.
            public String createQuery() {
                // Clears the videos of every event.
                return "DELETE FROM video_table";
            }
        };
        this.__preparedStmtOfDeleteAllEvent = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // == is SQLite's equality, the same as =.
                return "DELETE FROM video_table WHERE event == ?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Removes at most one row, since id is the primary key.
                return "DELETE FROM video_table WHERE id = ?";
            }
        };
    }

    public void insert(Video video) {
        // Room's transaction: setTransactionSuccessful before endTransaction commits the change;
        // an exception skips that call, and endTransaction in finally then rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideo.insert(video);
            // Marks success only after the insert has returned; without this call endTransaction
            // would discard the row.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void insertAll(List<Video> videos) {
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so a failure on any video leaves none of
            // them written.
            __insertionAdapterOfVideo.insert(videos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void update(Video video) {
        __db.beginTransaction();
        try {
            // A video whose id is not in the table is not added; insert is needed for that.
            __updateAdapterOfVideo.handle(video);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void deleteAll() {
        // The statement is acquired before the transaction and released after it ends, in finally,
        // so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of removed rows, which is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    public void deleteAllEvent(int event) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvent.acquire();
        __db.beginTransaction();
        try {
            // Binding happens inside the try, so a failure still releases the statement.
            _stmt.bindLong(1, event);
            // With event 5 this removes every video whose event column is 5 and leaves the others.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllEvent.release(_stmt);
        }
    }

    public void delete(int id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // Deleting an id that has no row is not an error; zero rows change.
            _stmt.bindLong(1, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    public LiveData<List<Video>> getAllEvent(int event) {
        // Sorts ascending by the order field, so orders 3, 1, 2 come back as 1, 2, 3; rows with
        // equal order come in no defined sequence.
        final String _sql = "SELECT * from video_table WHERE event == ? ORDER BY `order`";
        // Pooled query object sized for one argument; it is bound once here and kept for every
        // recompute, so it is released only in finalize, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Argument positions count from 1; the single ? takes the event id.
        _statement.bindLong(_argIndex, event);
        // ComputableLiveData runs compute on Room's query executor, off the main thread, when the
        // LiveData becomes active and again after invalidate.
        return new ComputableLiveData<List<Video>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Video> compute() {
                // The observer is made on the first compute and kept in a field because the
                // tracker holds it only weakly; without the field it could be collected and
                // updates would stop.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("video_table") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to video_table, even for another event, marks the data
                            // stale, so compute runs again and observers get a fresh list.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Synchronous query on the executor thread; the cursor is closed in finally even
                // if a read throws.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Indexes are looked up by name once per query, so the column order of SELECT
                    // * does not matter; a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
                    final int _cursorIndexOfPlatform = _cursor.getColumnIndexOrThrow("platform");
                    final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
                    // getCount sizes the list to the row count up front.
                    final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
                    // The cursor starts before the first row, so the loop visits each row once in
                    // ORDER BY order.
                    while (_cursor.moveToNext()) {
                        final Video _item;
                        _item = new Video();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpName;
                        // isNull is checked first because getString on NULL would put null into a
                        // field the screens call equals on.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = "";
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.setName(_tmpName);
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = "";
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        _item.setDesc(_tmpDesc);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = "";
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _item.setUrl(_tmpUrl);
                        final String _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _tmpImage = "";
                        } else {
                            _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        }
                        _item.setImage(_tmpImage);
                        final String _tmpDate;
                        // date is kept as the stored text; DetailVideoActivity later splits it on
                        // the space and the colons, so its format passes through unchanged.
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = "";
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        _item.setDate(_tmpDate);
                        final int _tmpOrder;
                        // Integer columns are read directly, with no NULL check.
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _item.setOrder(_tmpOrder);
                        final int _tmpEvent;
                        // event is the column that getAllEvent and deleteAllEvent filter on.
                        _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
                        _item.setEvent(_tmpEvent);
                        final String _tmpPlatform;
                        if (_cursor.isNull(_cursorIndexOfPlatform)) {
                            _tmpPlatform = "";
                        } else {
                            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
                        }
                        _item.setPlatform(_tmpPlatform);
                        final String _tmpCategories;
                        if (_cursor.isNull(_cursorIndexOfCategories)) {
                            _tmpCategories = "";
                        } else {
                            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                        }
                        // categories stays the comma-joined id text that DetailVideoActivity
                        // matches tags against.
                        _item.setCategories(_tmpCategories);
                        _result.add(_item);
                    }
                    // An empty result gives an empty list, never null.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when this LiveData source is garbage collected.
                _statement.release();
            }
        }.getLiveData();
    }

    public LiveData<List<Video>> getAll() {
        // Same as getAllEvent without the event filter, so the videos of all events are mixed in
        // one list sorted by order.
        final String _sql = "SELECT * from video_table ORDER BY `order`";
        // No arguments to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Video>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Video> compute() {
                // Same lazily made, strongly held observer as in getAllEvent.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("video_table") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Same row mapping as getAllEvent; both must change together if a column
                    // changes.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
                    final int _cursorIndexOfPlatform = _cursor.getColumnIndexOrThrow("platform");
                    final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
                    final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Video _item;
                        _item = new Video();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = "";
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        _item.setName(_tmpName);
                        final String _tmpDesc;
                        if (_cursor.isNull(_cursorIndexOfDesc)) {
                            _tmpDesc = "";
                        } else {
                            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        }
                        _item.setDesc(_tmpDesc);
                        final String _tmpUrl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpUrl = "";
                        } else {
                            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _item.setUrl(_tmpUrl);
                        final String _tmpImage;
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _tmpImage = "";
                        } else {
                            _tmpImage = _cursor.getString(_cursorIndexOfImage);
                        }
                        _item.setImage(_tmpImage);
                        final String _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = "";
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        _item.setDate(_tmpDate);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _item.setOrder(_tmpOrder);
                        final int _tmpEvent;
                        _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
                        _item.setEvent(_tmpEvent);
                        final String _tmpPlatform;
                        if (_cursor.isNull(_cursorIndexOfPlatform)) {
                            _tmpPlatform = "";
                        } else {
                            _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
                        }
                        _item.setPlatform(_tmpPlatform);
                        final String _tmpCategories;
                        if (_cursor.isNull(_cursorIndexOfCategories)) {
                            _tmpCategories = "";
                        } else {
                            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                        }
                        _item.setCategories(_tmpCategories);
                        _result.add(_item);
                    }
                    // ComputableLiveData posts this list to the active observers.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Released on finalize for the same reason as in getAllEvent.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Reads one video immediately on the calling thread and returns null when no row has that id.
     */
    public Video get(int id) {
        final String _sql = "SELECT * from video_table WHERE id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Unlike the LiveData queries, this statement is used only once, so it is released in
        // finally together with the cursor.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name, as in the live queries.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
            final int _cursorIndexOfPlatform = _cursor.getColumnIndexOrThrow("platform");
            final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
            final Video _result;
            // id is the primary key, so at most one row comes back; moveToFirst is false when
            // nothing matches.
            if (_cursor.moveToFirst()) {
                _result = new Video();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = "";
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _result.setName(_tmpName);
                final String _tmpDesc;
                if (_cursor.isNull(_cursorIndexOfDesc)) {
                    _tmpDesc = "";
                } else {
                    _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                }
                _result.setDesc(_tmpDesc);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = "";
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _result.setUrl(_tmpUrl);
                final String _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = "";
                } else {
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                }
                _result.setImage(_tmpImage);
                final String _tmpDate;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = "";
                } else {
                    _tmpDate = _cursor.getString(_cursorIndexOfDate);
                }
                _result.setDate(_tmpDate);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _result.setOrder(_tmpOrder);
                final int _tmpEvent;
                _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
                _result.setEvent(_tmpEvent);
                final String _tmpPlatform;
                if (_cursor.isNull(_cursorIndexOfPlatform)) {
                    _tmpPlatform = "";
                } else {
                    _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
                }
                _result.setPlatform(_tmpPlatform);
                final String _tmpCategories;
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _tmpCategories = "";
                } else {
                    _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
                }
                _result.setCategories(_tmpCategories);
            } else {
                // With no row, the caller receives null and must check for it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
