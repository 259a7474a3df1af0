package com.garvidor.didi.ipcall.manager;

/** What the call notification should show: nothing, "open the call", or "missed". */
public enum NotifyStatus {
    REMOVE_NOTIFY, WAIT_OPEN, DID_NOT_ANSWER
}
