// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.net.http;

/** One HTTP header. */
public interface HttpHeader {
    String getName();

    String getValue();
}
