/*
 * Room access to video_table, reading videos by event or by id, writing them singly or in batches,
 * and deleting them by id, by event or all at once. The two list reads return LiveData ordered by
 * the stored position.
 */
package com.norralix.ccs.videos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface VideoDao {

    /**
     * order is quoted with backticks because it is an SQL keyword.
     */
    @Query("SELECT * from video_table WHERE event == :event ORDER BY `order`")
    LiveData<List<Video>> getAllEvent(int event);

    @Query("SELECT * from video_table ORDER BY `order`")
    LiveData<List<Video>> getAll();

    @Query("SELECT * from video_table WHERE id == :id")
    Video get(int id);

    @Query("DELETE FROM video_table")
    void deleteAll();

    @Query("DELETE FROM video_table WHERE event == :event")
    void deleteAllEvent(int event);

    @Query("DELETE FROM video_table WHERE id = :id")
    void delete(int id);

    /**
     * With REPLACE, a row that clashes with an existing key overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Video video);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Video> videos);

    @Update
    void update(Video video);
}
