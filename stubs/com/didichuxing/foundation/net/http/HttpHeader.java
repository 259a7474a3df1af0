package com.didichuxing.foundation.net.http;

/** One HTTP header. */
public interface HttpHeader {
    String getName();

    String getValue();
}
