package com.didi.it.vc.Ayra.enums;

/** The "castType" of an in-app call broadcast (DeviceEventDispatcher to AyraCallingService). */
public enum SYSActionMsgType {
    SYS_MessageRecv, SYS_Sharing, SYS_UnSharing, SYS_ReSharing, SYS_SwapCamera,
    SYS_WSConnected, SYS_WSDisconnected, SYS_SDKRelease
}
