/*
 * Entry point that stores the launch config and result callback in GreatWallState's static fields,
 * reports the config, then runs activity component setup.
 */
package com.didi.greatwall.frame.launch;

import com.didi.greatwall.component.ComponentCallback;
import com.didi.greatwall.frame.component.act.ActivityComponents;
import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.report.ReportManager;

public class GreatWallLauncher {
    public static void start(LaunchConfig config, ComponentCallback callback) {
        //1 保存启动参数与回调
        GreatWallState.ACTION_STRIVE_SUCCESS = config;
        GreatWallState.INSTANCE = callback;
        // 上报启动参数
        ReportManager.getInstance().report(config.getContext(), config);

        //2 开始初始化
        ActivityComponents.setup(config.getContext());
    }
}
