package com.garmetro.finance.hebe.net;

/** Result of a credit pay request: success / error carry the reply, onError is a network failure. */
public interface PayCallback {
    void success(Object response);

    void error(Object response);

    void onError();
}
