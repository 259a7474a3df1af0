/*
 * Holds one free-text entry from the texts list of the env-config response, filled by Gson: its
 * key, description and default value.
 */
package com.didi.sdk.envconfig.envset.entity;

import java.io.Serializable;

/** A free-text setting of the env-config list. */
public class EnvText implements Serializable {
    private int id;
    private String key;
    private String keyDesc;
    private String defValue;

    public String getKey() {
        return key;
    }

    public String getKeyDesc() {
        return keyDesc;
    }

    public String getDefValue() {
        return defValue;
    }
}
