package com.didi.sdk.push;

import java.util.List;

/** Resolves the push host to addresses. */
public interface Dns {
    List<String> lookup(String host);
}
