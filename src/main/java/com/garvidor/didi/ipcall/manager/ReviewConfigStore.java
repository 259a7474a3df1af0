/*
 * Persists two flags for the call flow in the VIDEO_REVIEW_CONFIG store: whether the Ayra SDK is
 * initialized and whether a call is in progress.
 */
package com.garvidor.didi.ipcall.manager;

import com.garvidor.didi.ipcall.helper.SharedPreferencesRepository;

/**
 * description: 视频审核存储信息
 */
public class ReviewConfigStore {

    private final SharedPreferencesRepository configStore;

    private static class Holder {
        private static ReviewConfigStore instance = new ReviewConfigStore();
    }

    public static ReviewConfigStore getInstance() {
        return Holder.instance;
    }

    private ReviewConfigStore() {
        configStore = SharedPreferencesRepository.forName("VIDEO_REVIEW_CONFIG");
    }

    public void setSdkInitialized(boolean value) {
        // Writes are skipped if the repository could not be obtained.
        if (configStore != null) {
            configStore.putBoolean("IS_AYRASDK_INITIALIZED", value);
        }
    }

    public void setInCalling(boolean value) {
        if (configStore != null) {
            configStore.putBoolean("IS_IN_CALLING", value);
        }
    }

    public boolean isInCalling(boolean defValue) {
        if (configStore != null) {
            return configStore.getBoolean("IS_IN_CALLING", defValue);
        }
        // Without a store, defValue is ignored and false is returned.
        return false;
    }
}
