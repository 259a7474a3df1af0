package com.didi.sdk.foundation.net;

import java.io.Serializable;

/**
 * The envelope every backend reply shares: {@code errno} 0 means success, anything else is an
 * error described by {@code errmsg}. Replies extend it with their own fields ({@code data}, ...).
 * NetClient also hands one of these to {@link NetCallback#onFailure} for transport errors, with
 * {@link #ERRNO_NETWORK} (or the HTTP status for an HTTP error) as errno.
 */
public class BaseNetResponse implements Serializable {
    /** errno given to onFailure when the request never got a reply (refused, timed out, ...). */
    public static final int ERRNO_NETWORK = -1;
    /** errno given to onFailure when the reply was not the JSON the callback expects. */
    public static final int ERRNO_PARSE = -2;

    public int errno;
    public String errmsg;
    public String traceid;

    public BaseNetResponse() {
    }

    public BaseNetResponse(int errno, String errmsg) {
        this.errno = errno;
        this.errmsg = errmsg;
    }

    public boolean isSuccess() {
        return errno == 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errno=" + errno + ", errmsg=" + errmsg + '}';
    }
}
