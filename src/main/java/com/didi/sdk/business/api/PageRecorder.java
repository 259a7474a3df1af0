package com.didi.sdk.business.api;

/** Holds the page-name resolver under the name its implementers use. */
public final class PageRecorder {
    private PageRecorder() {
    }

    public interface PageNameProvider extends BusinessConfigs.Config {
    }
}
