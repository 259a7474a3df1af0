package com.didi.sdk.foundation.net.core;

/** HTTP method of a NetRequest: GET sends the params in the query, POST as a form body. */
public enum NetRequestType {
    GET,
    POST
}
