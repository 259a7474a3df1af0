// Stand-in for the maker's logging SDK (com.didi.sdk.logging).
package com.didi.sdk.logging;

/** Stand-in for the maker's logging SDK (com.didi.sdk.logging): log levels, lowest first. */
public enum Level {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
