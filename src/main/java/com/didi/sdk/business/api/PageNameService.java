package com.didi.sdk.business.api;

/** Holds the page-name resolver under the name its implementers use. */
public final class PageNameService {
    private PageNameService() {
    }

    public interface PageNameProvider extends BusinessConfigs.Config {
    }
}
