/*
 * Room DAO for LogEntity rows. It can insert with replace on id clash, delete by id, update, read
 * all rows and clear the table. LogEntityDao_Impl implements it.
 */
package com.nornezo.log_service.db.bean;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface LogEntityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LogEntity... books);

    @Delete
    void deleteRecordFromDB(LogEntity... books);

    /**
     * Returns how many rows the update changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(LogEntity... books);

    @Query("SELECT * FROM LogEntity")
    List<LogEntity> queryRecordFromDB();

    @Query("DELETE FROM LogEntity")
    void deleteAll();
}
