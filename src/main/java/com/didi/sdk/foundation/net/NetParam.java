package com.didi.sdk.foundation.net;

/** The request builder under the name the privacy API uses; builds a {@link NetRequest}. */
public final class NetParam {
    private NetParam() {
    }

    public static class Builder extends NetRequest.NetRequestBuilder {
    }
}
