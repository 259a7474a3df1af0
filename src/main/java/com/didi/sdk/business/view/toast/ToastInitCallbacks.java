/*
 * Registers as a service-provided application lifecycle listener that, when the application is
 * created, initializes the toast utility with the application's Android context.
 */
package com.didi.sdk.business.view.toast;

import com.didi.sdk.tools.widgets.toast.ToastUtil;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;
import com.didi.sdk.business.api.ApplicationContext;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class ToastInitCallbacks extends AbstractApplicationLifecycleListener {

    @Override
    public void onCreate(ApplicationContext context) {
        ToastUtil.init(context.getContext());
    }
}
