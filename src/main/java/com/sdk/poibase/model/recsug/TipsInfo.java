package com.sdk.poibase.model.recsug;

import java.io.Serializable;

/** A notice shown above the suggestions: its text and the colours (#rrggbb) of text and strip. */
public class TipsInfo implements Serializable {
    public String content;
    public String content_color;
    public String background_color;
}
