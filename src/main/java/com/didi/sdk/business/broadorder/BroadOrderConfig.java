/*
 * Remembers when the last successful strive happened, both in memory and under the
 * "last_strive_order_success_time" preference. The getter loads the stored value once, with -1
 * meaning not yet read; it returns 0 when nothing was ever recorded.
 */
package com.didi.sdk.business.broadorder;

import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;

/**
 * 广播单缓存配置
 */
class BroadOrderConfig {
  private final PreferenceStore.PreferenceValue store;

  private long lastStriveSuccessTime = -1;

  BroadOrderConfig() {
    store = PreferenceProvider.getInstance().getPreference("BroadOrderConfig");
  }

  void recordStriveSuccessTime() {
    lastStriveSuccessTime = System.currentTimeMillis();
    store.putLong("last_strive_order_success_time", lastStriveSuccessTime);
  }

  long getLastStriveSuccessTime() {
    if (lastStriveSuccessTime < 0) {
      lastStriveSuccessTime = store.getLong("last_strive_order_success_time", 0L);
    }
    return lastStriveSuccessTime;
  }
}
