/*
 * Holds one prompt line as a mutable bean whose setters return the same object, so calls chain, as
 * in new PromptContent().setTitle(t).setMsg(m); being Serializable, it can travel in a Bundle or
 * Intent with its page.
 */
package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;

/** One line of a prompt page: a title, details and an icon. */
public class PromptContent implements Serializable {
    private String title;
    private String details;
    private String icon;

    public String getTitle() {
        return title;
    }

    public PromptContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDetails() {
        return details;
    }

    public PromptContent setDetails(String details) {
        this.details = details;
        return this;
    }

    /**
     * An extra label on the line; toString leaves it out.
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public PromptContent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** Sets the details (the server's "msg"). */
    public PromptContent setMsg(String msg) {
        return setDetails(msg);
    }

    public String getIcon() {
        return icon;
    }

    public PromptContent setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public String toString() {
        // With null or empty details only the title shows: title "Fee" and details "" give "Fee",
        // while details "Due" give "Fee\nDue".
        return details == null || details.isEmpty() ? String.valueOf(title) : title + "\n" + details;
    }
}
