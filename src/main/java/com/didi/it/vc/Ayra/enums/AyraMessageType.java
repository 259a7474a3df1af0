package com.didi.it.vc.Ayra.enums;

/** The "msgtype" of a message on the pipe. */
public enum AyraMessageType {
    connected, devDisconnect, keepalive, closed, error, event,
    Answer, HangUp, JSEP, Candidate
}
