/*
 * Holds the cancellation notice as public fields plus a list of lines whose fields have getters
 * only, so callers can read them but not set them.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

/** What cancelling the account means, shown before the user confirms it. */
public class DeleteAccountResponse extends BaseResponse {
    public String title;
    public String message;
    public String actionText;
    public List<DeleteContent> contents;

    /**
     * One notice line: a title, details and an icon, all read-only to callers.
     */
    public static class DeleteContent implements Serializable {
        private String title;
        private String details;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getDetails() {
            return details;
        }

        public String getIcon() {
            return icon;
        }
    }
}
