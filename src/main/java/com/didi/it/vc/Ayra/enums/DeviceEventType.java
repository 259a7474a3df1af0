package com.didi.it.vc.Ayra.enums;

/** The "eventType" of an event from the far side. */
public enum DeviceEventType {
    Sharing, UnSharing, ReSharing, JSEP, Candidate, LostHeartBeat, WSConnected, SDKRelase, DevCommand
}
