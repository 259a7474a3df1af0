package com.didi.it.vc.Ayra.interfaces;

/** A PipClient over a message transport (IotConnection: MQTT). */
public interface MessageClient extends PipClient {
}
