/*
 * Parses the driver shield reply so that its shieldInfo array, although typed as a list of base
 * tips, really holds ShieldInfo objects that carry level and color. Gson sends that one field
 * through ShieldListAdapter, which reads the array as ShieldInfo items and copies them into a list
 * of the base type.
 */
package com.dalterio.sdk.safetyguard.net.driver.respone;

import com.dalterio.sdk.safetyguard.net.BaseShieldInfoBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reply of /api/driverGuard/getShieldInfo: the tips the driver's shield rotates through. */
public class DrvSafetyGuardResponse implements Serializable {
    @SerializedName("shieldInfo")
    @JsonAdapter(ShieldListAdapter.class)
    public List<BaseShieldInfoBean> shieldInfoList;

    /** A driver tip: text, level (its icon) and colour. */
    public static class ShieldInfo extends BaseShieldInfoBean {
        @SerializedName("level")
        public int level;
        @SerializedName("color")
        public String color;
    }

    /** The list holds driver tips. */
    static class ShieldListAdapter extends TypeAdapter<List<BaseShieldInfoBean>> {
        /**
         * A plain Gson of its own: the field annotation does not apply to it, so the nested read
         * and write use default handling.
         */
        private static final Gson GSON = new Gson();

        @Override
        public void write(JsonWriter out, List<BaseShieldInfoBean> value) throws IOException {
            GSON.toJson(value, new TypeToken<List<BaseShieldInfoBean>>() { }.getType(), out);
        }

        @Override
        public List<BaseShieldInfoBean> read(JsonReader in) throws IOException {
            // Reading with the subclass type keeps level and color, which a read with the base
            // type would drop. A JSON null gives a null list, which is passed on as null rather
            // than as an empty list.
            List<ShieldInfo> list = GSON.fromJson(in, new TypeToken<List<ShieldInfo>>() { }.getType());
            return list == null ? null : new ArrayList<BaseShieldInfoBean>(list);
        }
    }
}
