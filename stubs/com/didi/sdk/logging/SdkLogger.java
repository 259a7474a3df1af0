// Stand-in for the maker's logging SDK (com.didi.sdk.logging): the SDK-side named log.
package com.didi.sdk.logging;

/** A named log of the maker's SDKs; it writes as the app's Logger of the same name does. */
public interface SdkLogger extends Logger {
}
