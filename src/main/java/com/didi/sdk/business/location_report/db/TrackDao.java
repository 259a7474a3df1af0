package com.didi.sdk.business.location_report.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TrackDao {
    @Insert
    long insertTrack(TrackPoint track);

    @Insert
    long[] insertTracks(List<TrackPoint> tracks);

    /** The driver's newest point. */
    @Query("SELECT * FROM track WHERE phone = :phone ORDER BY id DESC LIMIT 1")
    TrackPoint queryTrack(String phone);

    /** The driver's oldest points first, at most {@code limit}. */
    @Query("SELECT * FROM track WHERE phone = :phone ORDER BY id ASC LIMIT :limit")
    List<TrackPoint> queryTracks(String phone, int limit);

    /** Deletes the points up to and including id {@code lastId} (the last one sent). */
    @Query("DELETE FROM track WHERE id <= :lastId")
    int deleteTracks(long lastId);

    @Query("DELETE FROM track")
    int deleteAllTracks();
}
