/*
 * Serializable description of an on/off setting: key, description and an integer default. id has
 * no getter.
 */
package com.didi.sdk.envconfig.envset.entity;

import java.io.Serializable;

public class EnvSwitch implements Serializable{

    private int id;

    private String key;
    private String keyDesc;
    private int defValue;

    public int getDefValue() {
        return defValue;
    }
    public String getKey() {
        return key;
    }

    public String getKeyDesc() {
        return keyDesc;
    }
}
