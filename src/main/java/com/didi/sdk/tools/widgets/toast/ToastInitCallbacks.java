package com.didi.sdk.tools.widgets.toast;

import com.didi.sdk.business.api.AbstractApplicationLifecycleListener;
import com.didi.sdk.business.api.BusinessContext;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Found as a service provider, and inits ToastUtil on application onCreate.
 */
@ServiceProvider
public class ToastInitCallbacks extends AbstractApplicationLifecycleListener {

    @Override
    public void onCreate(BusinessContext context) {
        ToastUtil.init(context.getContext());
    }
}
