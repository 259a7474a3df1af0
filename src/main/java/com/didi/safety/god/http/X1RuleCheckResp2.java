package com.didi.safety.god.http;

/** The result of the car model rule check. */
public class X1RuleCheckResp2 {
    public String title;
    public String body;
    public String rentCarUrl;
}
