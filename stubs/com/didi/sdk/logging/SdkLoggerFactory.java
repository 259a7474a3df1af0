// Stand-in for the maker's logging SDK (com.didi.sdk.logging): the SDK-side named logs.
package com.didi.sdk.logging;

/** Gives the SDKs' named logs, backed by LoggerFactory's log of that name. */
public final class SdkLoggerFactory {
    private SdkLoggerFactory() {
    }

    public static SdkLogger getLogger(String name) {
        final Logger log = LoggerFactory.getLogger(name);
        return new SdkLogger() {
            @Override
            public void debug(String msg) {
                log.debug(msg);
            }

            @Override
            public void info(String msg) {
                log.info(msg);
            }

            @Override
            public void warn(String msg) {
                log.warn(msg);
            }

            @Override
            public void error(String msg) {
                log.error(msg);
            }
        };
    }
}
