package com.didi.sdk.push;

/** The SDK's default log-upload handler. */
public class LogUploadHandler extends BaseLogUploadHandler {
}
