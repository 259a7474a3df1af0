/*
 * Serializable description of a setting chosen from a list: key, description and option strings.
 * id has no getter.
 */
package com.didi.sdk.envconfig.envset.entity;

import java.io.Serializable;
import java.util.List;

public class EnvSpinner implements Serializable{

    private int id;
    private String key;
    private String keyDesc;
    private List<String> options;

    public String getKey() {
        return key;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getKeyDesc() {
        return keyDesc;
    }
}
