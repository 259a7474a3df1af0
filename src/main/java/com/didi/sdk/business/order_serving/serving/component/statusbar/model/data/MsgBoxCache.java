/*
 * Holds the latest message-box data per order id, in memory. A save replaces the stored entry only
 * when the incoming status is at least as high as the stored one, so status never goes backwards.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar.model.data;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.model.MsgBoxData;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.concurrent.ConcurrentHashMap;

class MsgBoxCache {

    private final ConcurrentHashMap<String, MsgBoxData.GetMsgBox> boxes = new ConcurrentHashMap<>();

    public MsgBoxData.GetMsgBox getMsg(String oid) {
        return boxes.get(oid);
    }

    /**
     * Synchronized so that isNewer's read and the put form one step for concurrent savers; getMsg
     * reads the map without the lock.
     */
    public synchronized boolean saveMsg(MsgBoxData.GetMsgBox msg) {
        if (isNewer(msg)) {
            Logger2.getInstance().logInfo("StatusCache", "StatusCache saveMsg");
            boxes.put(msg.oid, msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null messages and blank order ids are rejected. An equal status counts as newer: with stored
     * status 3, an incoming 3 replaces it and an incoming 2 is dropped.
     */
    private boolean isNewer(MsgBoxData.GetMsgBox msg) {
        if (msg == null) {
            return false;
        }
        if (SpannableUtilsKt.isBlankText(msg.oid)) {
            return false;
        }

        MsgBoxData.GetMsgBox local = boxes.get(msg.oid);
        if (local != null) {
            return local.status <= msg.status;
        }
        return true;
    }
}
