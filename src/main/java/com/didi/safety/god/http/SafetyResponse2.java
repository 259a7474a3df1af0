package com.didi.safety.god.http;

/** The "data" of a vehicle check reply: code, message and the typed result. */
public class SafetyResponse2<T> {
    public int code;
    public String message;
    public T result;
}
