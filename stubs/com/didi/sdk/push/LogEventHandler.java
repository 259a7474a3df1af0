package com.didi.sdk.push;

/** The SDK's default log-event handler. */
public class LogEventHandler extends BaseLogEventHandler {
}
