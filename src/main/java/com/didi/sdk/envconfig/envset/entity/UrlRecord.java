/*
 * Serializable record giving a url id its default URL string. id and envId have no getters.
 */
package com.didi.sdk.envconfig.envset.entity;

import java.io.Serializable;

public class UrlRecord implements Serializable {

    private int id;
    private int envId;
    private int urlId;
    private String defultUrl;

    public int getUrlId() {
        return urlId;
    }

    public String getDefultUrl() {
        return defultUrl;
    }

}
