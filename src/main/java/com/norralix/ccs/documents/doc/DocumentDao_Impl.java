package com.norralix.ccs.documents.doc;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room binding for DocumentDao, written by hand in the form Room generates.
 * TEXT columns read as NULL come back as "".
 */
@SuppressWarnings("unchecked")
public final class DocumentDao_Impl implements DocumentDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfDocument;

    public DocumentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDocument = new EntityInsertionAdapter<Document>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `document_table`(`id`,`name`,`desc`,`file`,`format`,`session`,`folder`,`my`,`order`,`event`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, Document value) {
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
                if (value.getFile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFile());
                }
                if (value.getFormat() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFormat());
                }
                stmt.bindLong(6, value.getSession());
                stmt.bindLong(7, value.getFolder());
                stmt.bindLong(8, value.getMy());
                stmt.bindLong(9, value.getOrder());
                stmt.bindLong(10, value.getEvent());
            }
        };
    }

    public void insert(Document document) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfDocument.insert(document);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public LiveData<List<Document>> getAll() {
        final String _sql = "SELECT * from document_table ORDER BY `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Document>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Document> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("document_table") {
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
                    final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                    final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
                    final int _cursorIndexOfFormat = _cursor.getColumnIndexOrThrow("format");
                    final int _cursorIndexOfSession = _cursor.getColumnIndexOrThrow("session");
                    final int _cursorIndexOfFolder = _cursor.getColumnIndexOrThrow("folder");
                    final int _cursorIndexOfMy = _cursor.getColumnIndexOrThrow("my");
                    final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
                    final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
                    final List<Document> _result = new ArrayList<Document>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Document _item;
                        _item = new Document();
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
                        final String _tmpFile;
                        if (_cursor.isNull(_cursorIndexOfFile)) {
                            _tmpFile = "";
                        } else {
                            _tmpFile = _cursor.getString(_cursorIndexOfFile);
                        }
                        _item.setFile(_tmpFile);
                        final String _tmpFormat;
                        if (_cursor.isNull(_cursorIndexOfFormat)) {
                            _tmpFormat = "";
                        } else {
                            _tmpFormat = _cursor.getString(_cursorIndexOfFormat);
                        }
                        _item.setFormat(_tmpFormat);
                        final int _tmpSession;
                        _tmpSession = _cursor.getInt(_cursorIndexOfSession);
                        _item.setSession(_tmpSession);
                        final int _tmpFolder;
                        _tmpFolder = _cursor.getInt(_cursorIndexOfFolder);
                        _item.setFolder(_tmpFolder);
                        final int _tmpMy;
                        _tmpMy = _cursor.getInt(_cursorIndexOfMy);
                        _item.setMy(_tmpMy);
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
                _statement.release();
            }
        }.getLiveData();
    }
}
