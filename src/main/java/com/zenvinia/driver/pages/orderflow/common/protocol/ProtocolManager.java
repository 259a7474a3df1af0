package com.zenvinia.driver.pages.orderflow.common.protocol;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.storage.AppContextHolder;

/**
 * The driver's recording-protocol consent. A confirmation goes out as the local broadcast
 * "protocol_confirm_flag_change" (extra flag_confirm_protocol), which the record helper stores and
 * the guard icon and permission page follow.
 */
public final class ProtocolManager {
    private static final ProtocolManager INSTANCE = new ProtocolManager();

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    private ProtocolManager() {
    }

    public void confirm() {
        Intent intent = new Intent("protocol_confirm_flag_change");
        intent.putExtra("flag_confirm_protocol", true);
        LocalBroadcastManager.getInstance(AppContextHolder.getApplication()).sendBroadcast(intent);
    }
}
