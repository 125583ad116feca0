package com.norralix.ccs.documents.folder;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DocumentFolderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DocumentFolder documentFolder);

    @Query("SELECT * from document_folder_table ORDER BY `order`")
    LiveData<List<DocumentFolder>> getAll();
}
