package com.didi.sdk.business.api;

import java.util.UUID;

/**
 * The tracking session of this app run: one id, made when first asked for, that pages take as
 * their track id until they set their own.
 */
public final class TrackService {
    private static final TrackService INSTANCE = new TrackService();

    private final String trackId = UUID.randomUUID().toString().replace("-", "");

    public static TrackService getInstance() {
        return INSTANCE;
    }

    public String getTrackId() {
        return trackId;
    }
}
