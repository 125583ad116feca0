/*
 * Declares the Room data-access contract for video_tag_table: inserts that replace on key
 * conflict, an update, deletes of the whole table, by id or by event, and reads of either one row
 * or LiveData lists sorted by the order column, optionally limited to one event.
 */
package com.norralix.ccs.videos.tags;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface VideoTagDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoTag videoTag);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<VideoTag> videoTags);

    @Update
    void update(VideoTag videoTag);

    @Query("DELETE FROM video_tag_table")
    void deleteAll();

    @Query("DELETE FROM video_tag_table WHERE id = :id")
    void delete(int id);

    @Query("DELETE FROM video_tag_table WHERE event == :event")
    void deleteAllEvent(int event);

    /**
     * The column name order is backquoted because ORDER is an SQL keyword.
     */
    @Query("SELECT * from video_tag_table ORDER BY `order`")
    LiveData<List<VideoTag>> getAll();

    @Query("SELECT * from video_tag_table WHERE id == :id")
    VideoTag get(int id);

    @Query("SELECT * from video_tag_table WHERE event == :event ORDER BY `order`")
    LiveData<List<VideoTag>> getAllEvent(int event);
}
