// Stand-in for the maker's logging SDK (com.didi.sdk.logging).
package com.didi.sdk.logging.util;

/** Stand-in for the maker's logging SDK: a value read when it is needed. */
public interface ValueProvider<T> {
    T get();
}
