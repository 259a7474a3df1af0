/*
 * Carries the text of one prompt page and its PromptContent lines, set through chaining setters
 * that each return this object; it is Serializable like its lines.
 */
package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;
import java.util.List;

/** A prompt page: title, subtitle, tip, lines and the button text. */
public class PromptPageData implements Serializable {
    private String title;
    private String subTitle;
    private String tip;
    private String nextText;
    private List<PromptContent> contents;

    public String getTitle() {
        return title;
    }

    public PromptPageData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public PromptPageData setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    /**
     * A second name for getSubTitle: both read the same field, so setSubTitle changes what either
     * returns.
     */
    public String getSubtitle() {
        return subTitle;
    }

    /**
     * Gives the same value as getNextText, because the button label is the nextText field.
     */
    public String getButtonText() {
        return nextText;
    }

    public String getTip() {
        return tip;
    }

    public PromptPageData setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public String getNextText() {
        return nextText;
    }

    public PromptPageData setNextText(String nextText) {
        this.nextText = nextText;
        return this;
    }

    public List<PromptContent> getContents() {
        return contents;
    }

    public PromptPageData setContents(List<PromptContent> contents) {
        // Stores the caller's list itself, so later changes to that list show up on this page
        // data.
        this.contents = contents;
        return this;
    }
}
