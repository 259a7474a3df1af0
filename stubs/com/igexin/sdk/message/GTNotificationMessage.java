// Stand-in for the Getui push SDK (com.igexin.sdk.message): a notification the SDK showed.
package com.igexin.sdk.message;

import java.io.Serializable;

/** A notification message: its title and content (the app's payload). */
public class GTNotificationMessage implements Serializable {
    private final String title;
    private final String content;

    public GTNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "GTNotificationMessage{title=" + title + ", content=" + content + "}";
    }
}
