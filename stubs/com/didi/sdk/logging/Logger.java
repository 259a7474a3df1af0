// Stand-in for the maker's logging SDK (com.didi.sdk.logging).
package com.didi.sdk.logging;

/** Stand-in for the maker's logging SDK: a named log (one file per name). */
public interface Logger {
    void debug(String msg);

    void info(String msg);

    /** A message with the error it tells of. */
    default void info(String msg, Throwable t) {
        info(msg + ": " + t);
    }

    void warn(String msg);

    void error(String msg);
}
