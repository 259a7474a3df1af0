// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.codec;

import java.io.IOException;
import java.io.InputStream;

/** Reads a value from bytes (a reply body). Implementations may take the target Type in a constructor. */
public interface Deserializer<T> {
    T deserialize(InputStream in) throws IOException;
}
