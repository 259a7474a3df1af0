/*
 * One selectable rating tag: its display text and a long id.
 */
package com.zenvinia.driver.rating.entity;

import java.io.Serializable;

/**
 * 标签信息
 */
public class TagInfo implements Serializable {
    public String text;
    public long tagId;
}
