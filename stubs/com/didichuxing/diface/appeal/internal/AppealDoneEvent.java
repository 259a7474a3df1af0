// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

/** Posted when an appeal has been handed in. */
public class AppealDoneEvent {
    public final boolean success;
    public final int code;

    public AppealDoneEvent(boolean success, int code) {
        this.success = success;
        this.code = code;
    }
}
