/*
 * Contract for anything that reports an on/off state.
 */
package com.didi.sdk.business.api.broadorder;

public interface Switchable {
    boolean isEnabled();
}
