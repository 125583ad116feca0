package com.norralix.ccs.documents.doc;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DocumentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Document document);

    @Query("SELECT * from document_table ORDER BY `order`")
    LiveData<List<Document>> getAll();
}
