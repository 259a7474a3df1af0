// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

import java.io.IOException;

/** Stand-in for the maker's RPC SDK: the callback of an asynchronous RPC call. */
public interface Rpc {
    interface Callback<T> {
        void onSuccess(T value);

        void onFailure(IOException e);
    }
}
