/*
 * Choices for one star score: its description and its lists of good and bad tags.
 */
package com.zenvinia.driver.rating.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评价单项信息
 */
public class ScoreDetailInfo implements Serializable {
    public int score;
    public String description;
    public ArrayList<TagInfo> goodTags; //优
    public ArrayList<TagInfo> badTags; //差
}
