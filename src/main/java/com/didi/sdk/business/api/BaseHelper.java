package com.didi.sdk.business.api;

/** The base of the app's page helpers (the screenshot helper). */
public abstract class BaseHelper {
}
