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

    /** A message with format arguments (none: the message as it is). */
    default void info(String msg, Object... args) {
        info(args == null || args.length == 0 ? msg : String.format(msg, args));
    }

    void warn(String msg);

    void error(String msg);
}
