package com.didi.sdk.envconfig.envset.entity;

import java.io.Serializable;

/** A named environment of the env-config list; "net" is the live (online) one. */
public class APPEnv implements Serializable {
    private int id;
    private String name;
    private boolean net;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isNet() {
        return net;
    }
}
