package com.didi.sdk.push;

/** The SDK's default push-host lookup. */
public class SocketHttpDns extends BaseSocketHttpDns {
}
