/*
 * The message pipe's three connection states, from disconnected through connecting to connected.
 */
package com.didi.it.vc.Ayra.enums;

public enum PipStatus {
    PIP_DISCONNECTED, PIP_CONNECTING, PIP_CONNECTED
}
