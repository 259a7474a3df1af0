/*
 * Base for the tasks UploadThread runs by action: execute gets the app context and the intent's
 * extras, and every subclass shares the static "imconfig" preference store.
 */
package com.didi.sdk.business.location_report.upload;

import android.content.Context;
import android.os.Bundle;

import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;

public abstract class UploadTask {
    protected static final PreferenceStore.PreferenceValue imConfig = PreferenceProvider.getInstance()
            .getPreference("imconfig");

    protected abstract void execute(Context context, Bundle extras);
}
