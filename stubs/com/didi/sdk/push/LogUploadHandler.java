// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** The SDK's default log-upload handler. */
public class LogUploadHandler extends BaseLogUploadHandler {
}
