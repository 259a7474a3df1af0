/*
 * Serializable pairing of an APPEnv with its UrlRecord list, exposed only through getters.
 */
package com.didi.sdk.envconfig.envset.entity;

import java.io.Serializable;
import java.util.List;

public class EnvDetail implements Serializable{

    APPEnv env;
    List<UrlRecord> records;

    public APPEnv getEnv() {
        return env;
    }

    public List<UrlRecord> getRecords() {
        return records;
    }
}
