package com.didi.sdk.business.location_report.db;

import androidx.room.TypeConverter;

import okio.ByteString;

/** Stores the map's extra point data (a protobuf blob) as a BLOB column and reads it back. */
public final class ExtraCodec {
    private ExtraCodec() {
    }

    @TypeConverter
    public static ByteString decode(byte[] blob) {
        return blob == null ? null : ByteString.of(blob);
    }

    @TypeConverter
    public static byte[] encode(ByteString data) {
        return data == null ? null : data.toByteArray();
    }
}
