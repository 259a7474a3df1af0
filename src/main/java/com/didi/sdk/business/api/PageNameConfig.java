package com.didi.sdk.business.api;

/** Holds the page-name resolver under the name its implementers use. */
public final class PageNameConfig {
    private PageNameConfig() {
    }

    public interface PageNameProvider extends BusinessConfigs.Config {
    }
}
