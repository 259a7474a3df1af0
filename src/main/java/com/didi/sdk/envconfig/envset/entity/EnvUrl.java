package com.didi.sdk.envconfig.envset.entity;

import java.io.Serializable;

/** One service URL of the env-config list; each environment gives it a URL (UrlRecord.urlId = id). */
public class EnvUrl implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
