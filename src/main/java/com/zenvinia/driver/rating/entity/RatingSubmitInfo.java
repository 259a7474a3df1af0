/*
 * Holds what the user submits: the star score, the selected tag ids and the free text.
 */
package com.zenvinia.driver.rating.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingSubmitInfo implements Serializable {

    public int score;
    public ArrayList<Long> tags;
    public String content;

    public RatingSubmitInfo(int score, ArrayList<Long> tags, String content) {
        this.score = score;
        this.tags = tags;
        this.content = content;
    }

    /**
     * Serializes the tag id list with a new Gson instance, so ids 3 and 7 give [3,7].
     */
    public String tagsToJson() {
        Gson gson = new Gson();
        return gson.toJson(tags);
    }
}
