package com.didi.sdk.business.api;

/** The application, under the name some lifecycle listeners use. */
public interface ApplicationHolder extends ApplicationContext {
}
