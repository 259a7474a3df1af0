// Stand-in for the maker SDK type LogEventHandler.
package com.didi.sdk.push;

/** The SDK's default log-event handler. */
public class LogEventHandler extends BaseLogEventHandler {
}
