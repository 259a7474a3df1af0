/*
 * A tag id paired with its text.
 */
package com.didi.sdk.business.order_serving.tripend.rating.entity;

import java.io.Serializable;

/**
 * 标签
 */
public class TagInfo implements Serializable {
    public long tagId;
    public String text;
}
