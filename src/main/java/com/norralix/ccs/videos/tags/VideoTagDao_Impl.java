/*
 * Implements VideoTagDao against a RoomDatabase, building each write statement once in the
 * constructor and reusing it on later calls. Every write runs inside a database transaction that
 * commits only if setTransactionSuccessful is reached, so an exception rolls the change back. The
 * single-row read binds its id, maps the first cursor row to a VideoTag and releases the query.
 * The two list reads return LiveData whose query runs on the database query executor and runs
 * again whenever the invalidation tracker reports a change to video_tag_table. All three reads
 * look up the columns id, name, order and event by name.
 */
package com.norralix.ccs.videos.tags;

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

@SuppressWarnings("unchecked")
public final class VideoTagDao_Impl implements VideoTagDao {
    /**
     * Database that supplies the transactions, query executor and invalidation tracker used by
     * every method.
     */
    private final RoomDatabase __db;

    /**
     * OnConflictStrategy.REPLACE becomes INSERT OR REPLACE, so a row that clashes with an existing
     * one on a key replaces it instead of raising a constraint error.
     */
    private final EntityInsertionAdapter __insertionAdapterOfVideoTag;

    /**
     * Update statement keyed by id; UPDATE OR ABORT makes a constraint failure abort the statement
     * with an exception.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideoTag;

    /**
     * The delete statements are reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvent;

    public VideoTagDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoTag = new EntityInsertionAdapter<VideoTag>(__db) {
            public String createQuery() {
                // The values are bound by position 1 to 4 in bind below, so this column list and
                // bind must change together.
                return "INSERT OR REPLACE INTO `video_tag_table`(`id`,`name`,`order`,`event`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, VideoTag value) {
                stmt.bindLong(1, value.getId());
                // Null names go through bindNull, so a null name is stored as SQL NULL.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getOrder());
                stmt.bindLong(4, value.getEvent());
            }
        };
        this.__updateAdapterOfVideoTag = new EntityDeletionOrUpdateAdapter<VideoTag>(__db) {
            public String createQuery() {
                // The id is bound twice: placeholder 1 sets the new value and placeholder 5
                // selects the row, both taken from the same getId, so this statement never changes
                // a row's id.
                return "UPDATE OR ABORT `video_tag_table` SET `id` = ?,`name` = ?,`order` = ?,`event` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, VideoTag value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getOrder());
                stmt.bindLong(4, value.getEvent());
                // If no row has this id, the update changes nothing and raises no error.
                stmt.bindLong(5, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM video_tag_table";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM video_tag_table WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteAllEvent = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM video_tag_table WHERE event == ?";
            }
        };
    }

    /**
     * endTransaction in the finally block commits if setTransactionSuccessful ran and rolls back
     * otherwise.
     */
    public void insert(VideoTag videoTag) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideoTag.insert(videoTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every tag in the list is inserted in one transaction, so a failure on any element rolls back
     * the whole batch.
     */
    public void insertAll(List<VideoTag> videoTags) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideoTag.insert(videoTags);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handle binds the tag and runs the update; the number of rows it changed is discarded.
     */
    public void update(VideoTag videoTag) {
        __db.beginTransaction();
        try {
            __updateAdapterOfVideoTag.handle(videoTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void deleteAll() {
        // The statement is acquired before the transaction starts and released only after it ends,
        // so it is not handed out again while it is still in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Because this changes video_tag_table, any active LiveData from getAll or getAllEvent
            // is invalidated and queried again.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    public void delete(int id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // The id is bound again on every call because the statement may be one reused from an
            // earlier call.
            _stmt.bindLong(1, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    public void deleteAllEvent(int event) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvent.acquire();
        __db.beginTransaction();
        try {
            // SQLite treats == as =, so every tag of this event is removed; an event with no tags
            // deletes nothing.
            _stmt.bindLong(1, event);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllEvent.release(_stmt);
        }
    }

    public LiveData<List<VideoTag>> getAll() {
        // The query takes no arguments, so it is acquired with zero bind slots, once per getAll
        // call, and reused on every later compute.
        final String _sql = "SELECT * from video_tag_table ORDER BY `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // compute runs on the query executor when the LiveData becomes active and after each
        // invalidation, not on the caller's thread.
        return new ComputableLiveData<List<VideoTag>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<VideoTag> compute() {
                // The observer is registered only on the first compute. The tracker holds it
                // weakly, so this field keeps it alive as long as the computable object lives.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("video_tag_table") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to video_tag_table marks the data invalid, which runs
                            // compute again and publishes a new list.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up by name once per query; a missing column throws
                    // IllegalArgumentException instead of returning -1.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
                    // getCount sizes the list up front; an empty table yields an empty list, never
                    // null.
                    final List<VideoTag> _result = new ArrayList<VideoTag>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final VideoTag _item;
                        _item = new VideoTag();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpName;
                        // getString returns null for a NULL name, the same value bindNull stores
                        // on writes.
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _item.setOrder(_tmpOrder);
                        final int _tmpEvent;
                        _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
                        _item.setEvent(_tmpEvent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is released only when this object is finalized, because compute
                // may use it again at any time before that.
                _statement.release();
            }
        }.getLiveData();
    }

    public VideoTag get(int id) {
        final String _sql = "SELECT * from video_tag_table WHERE id == ?";
        // One bind slot, for the id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
            final VideoTag _result;
            // Only the first row is read; get(7) with no row whose id is 7 returns null.
            if (_cursor.moveToFirst()) {
                _result = new VideoTag();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final int _tmpOrder;
                _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                _result.setOrder(_tmpOrder);
                final int _tmpEvent;
                _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
                _result.setEvent(_tmpEvent);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the query are both released in finally, so they are freed even when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    public LiveData<List<VideoTag>> getAllEvent(int event) {
        final String _sql = "SELECT * from video_tag_table WHERE event == ? ORDER BY `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The event is bound once, before the LiveData exists, so every later compute queries the
        // same event; another event needs a new getAllEvent call.
        _statement.bindLong(_argIndex, event);
        return new ComputableLiveData<List<VideoTag>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<VideoTag> compute() {
                if (_observer == null) {
                    // The observer watches the whole table, so a write to rows of any event also
                    // reruns this event's query.
                    _observer = new InvalidationTracker.Observer("video_tag_table") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
                    final List<VideoTag> _result = new ArrayList<VideoTag>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final VideoTag _item;
                        _item = new VideoTag();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final int _tmpOrder;
                        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
                        _item.setOrder(_tmpOrder);
                        final int _tmpEvent;
                        _tmpEvent = _cursor.getInt(_cursorIndexOfEvent);
                        _item.setEvent(_tmpEvent);
                        _result.add(_item);
                    }
                    // An event with no tags yields an empty list.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
