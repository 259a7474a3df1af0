package com.didi.sdk.foundation.water_marker;

import java.io.FileDescriptor;

/**
 * Source of screenshot events. start() begins watching, and each event reaches listeners as a path
 * or as a descriptor.
 */
public interface ScreenshotMonitor {

    void start();

    void addListener(ScreenshotListener l);

    interface ScreenshotListener {

        /**
         * 检测到截图路径时的回调
         *
         * @param screenshotPath 截图路径
         */
        void onPath(String screenshotPath);

        /**
         * 直接走的 fd 的处理
         *
         * @param fd 对应 android 系统的 fd
         */
        void onDescriptor(FileDescriptor fd);
    }
}
