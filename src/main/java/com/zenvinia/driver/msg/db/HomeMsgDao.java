package com.zenvinia.driver.msg.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The home messages of homepage.db. "Live" means: the driver's, pushed after the 30-day threshold,
 * and not past its disappear time (0: never disappears).
 */
@Dao
public interface HomeMsgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HomeMsg msg);

    @Update
    void update(HomeMsg msg);

    @Query("SELECT * FROM home_msg WHERE msg_id = :id AND uid = :uid AND push_time >= :threshold"
            + " AND (disappear_time = 0 OR disappear_time > :now) LIMIT 1")
    HomeMsg queryById(String id, long now, long threshold, String uid);

    /** The driver's live messages, newest first. */
    @Query("SELECT * FROM home_msg WHERE uid = :uid AND push_time >= :threshold"
            + " AND (disappear_time = 0 OR disappear_time > :now) ORDER BY push_time DESC")
    List<HomeMsg> queryRecent(long now, long threshold, String uid);

    /** One message per type and subtype: a new one replaces the driver's older one. */
    @Query("DELETE FROM home_msg WHERE msg_type = :type AND msg_sub_type = :subType AND uid = :uid")
    void deleteByType(int type, int subType, String uid);

    /** Drops the driver's expired messages (past their disappear time, or older than 30 days). */
    @Query("DELETE FROM home_msg WHERE uid = :uid AND ((disappear_time > 0"
            + " AND disappear_time <= CAST(strftime('%s','now') AS INTEGER))"
            + " OR push_time < CAST(strftime('%s','now') AS INTEGER) - 2592000)")
    void deleteByUid(String uid);
}
