/*
 * Room type converters that store each of four nested HomeMsg beans as a JSON string column and
 * read them back, all through one shared Gson. Each bean has a from/to pair, and null passes
 * through as null in both directions, so an absent part is stored as a NULL column and comes back
 * as null rather than as an empty object.
 */
package com.zenvinia.driver.msg.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

/** Stores a home message's nested parts (tag, action button, bottom, disappear strategy) as JSON. */
public final class HomeMsgConverters {

    /**
     * Shared by every converter, since a Gson instance can be reused across calls and threads.
     */
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromTag(HomeMsg.TagBean v) {
        return v == null ? null : GSON.toJson(v);
    }

    @TypeConverter
    public static HomeMsg.TagBean toTag(String s) {
        // Parsing maps JSON keys onto the bean's fields; a string that is not valid JSON makes
        // Gson throw rather than return null.
        return s == null ? null : GSON.fromJson(s, HomeMsg.TagBean.class);
    }

    @TypeConverter
    public static String fromActionButton(HomeMsg.ActionButtonBean v) {
        return v == null ? null : GSON.toJson(v);
    }

    @TypeConverter
    public static HomeMsg.ActionButtonBean toActionButton(String s) {
        return s == null ? null : GSON.fromJson(s, HomeMsg.ActionButtonBean.class);
    }

    @TypeConverter
    public static String fromBottom(HomeMsg.BottomBean v) {
        return v == null ? null : GSON.toJson(v);
    }

    @TypeConverter
    public static HomeMsg.BottomBean toBottom(String s) {
        return s == null ? null : GSON.fromJson(s, HomeMsg.BottomBean.class);
    }

    @TypeConverter
    public static String fromDisappearStrategy(HomeMsg.DisappearStrategy v) {
        return v == null ? null : GSON.toJson(v);
    }

    @TypeConverter
    public static HomeMsg.DisappearStrategy toDisappearStrategy(String s) {
        return s == null ? null : GSON.fromJson(s, HomeMsg.DisappearStrategy.class);
    }
}
