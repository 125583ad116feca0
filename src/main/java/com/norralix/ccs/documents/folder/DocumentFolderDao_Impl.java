package com.norralix.ccs.documents.folder;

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
 * Room binding for DocumentFolderDao, written by hand in the form Room generates.
 * TEXT columns read as NULL come back as "".
 */
@SuppressWarnings("unchecked")
public final class DocumentFolderDao_Impl implements DocumentFolderDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfDocumentFolder;

    public DocumentFolderDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDocumentFolder = new EntityInsertionAdapter<DocumentFolder>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `document_folder_table`(`id`,`name`,`order`,`event`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DocumentFolder value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getOrder());
                stmt.bindLong(4, value.getEvent());
            }
        };
    }

    public void insert(DocumentFolder documentFolder) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfDocumentFolder.insert(documentFolder);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public LiveData<List<DocumentFolder>> getAll() {
        final String _sql = "SELECT * from document_folder_table ORDER BY `order`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<DocumentFolder>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<DocumentFolder> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("document_folder_table") {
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
                    final List<DocumentFolder> _result = new ArrayList<DocumentFolder>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DocumentFolder _item;
                        _item = new DocumentFolder();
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
