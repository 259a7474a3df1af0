package com.didi.sdk.business.api;

import java.util.List;

/** The result of checking the driver's permissions before an action. */
public final class ConfigCheck {
    private ConfigCheck() {
    }

    public static final class Result {
        /** The items that did not pass. */
        public final List<ConfigManager.Item> rejected;

        public Result(List<ConfigManager.Item> rejected) {
            this.rejected = rejected;
        }

        public boolean isPassed() {
            return rejected.isEmpty();
        }
    }

    public interface Callback {
        void onPassed(Result result);

        void onRejected(Result result);
    }
}
