// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc.annotation;

/** Stand-in for the maker's RPC SDK: the thread a request's callback runs on. */
public enum ThreadType {
    /** The main (UI) thread. */
    MAIN,
    /** The network worker thread that completed the call. */
    WORKER
}
