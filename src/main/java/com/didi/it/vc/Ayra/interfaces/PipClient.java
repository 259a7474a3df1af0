package com.didi.it.vc.Ayra.interfaces;

/** The message pipe to the far side. */
public interface PipClient {

    void start();

    void stop();

    void send(String message);
}
