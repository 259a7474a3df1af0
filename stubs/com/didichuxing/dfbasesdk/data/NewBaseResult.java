// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.data;

import com.google.gson.annotations.SerializedName;

/** The risk gateway's reply: errno 0 with data, or an error. */
public class NewBaseResult<T> {
    @SerializedName("errno")
    public int errno;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("data")
    public T data;
}
