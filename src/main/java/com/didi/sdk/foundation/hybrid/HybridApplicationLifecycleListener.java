/*
 * Runs once at application start, found through its service annotation, and hands the Android
 * Application to HybridInitializer.init so the hybrid module is set up before any page opens.
 */
package com.didi.sdk.foundation.hybrid;

import androidx.annotation.NonNull;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;
import com.didi.sdk.business.api.ApplicationContext;
import com.didichuxing.foundation.service.annotation.ServiceAnnotation;

/**
 * 应用启动时初始化Hybrid模块
 */
@ServiceAnnotation
public class HybridApplicationLifecycleListener extends AbstractApplicationLifecycleListener {

    @Override
    public void onCreate(@NonNull ApplicationContext application) {
        HybridInitializer.init(application.getApplication());
    }
}
