package com.didi.it.vc.Ayra.config;

/**
 * Settings of the calling SDK. pipEndpoint is the device code whose MQTT topics carry the call's
 * signalling (set by AyraSDK.initialize from the client id the call service hands out). turnHost
 * is the relay the peer connection is given; the app points it at this machine.
 */
public final class AyraConfig {

    public static volatile String pipEndpoint = "NONE";

    public static volatile String turnHost = "127.0.0.1:3478";

    private AyraConfig() {
    }
}
