/*
 * One selectable score with its description and the good and bad tag lists offered for it.
 */
package com.didi.sdk.business.order_serving.tripend.rating.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评分
 */
public class ScoreDetailInfo implements Serializable {
    public int score;
    public String description;
    public ArrayList<TagInfo> goodTags;
    public ArrayList<TagInfo> badTags;
}
