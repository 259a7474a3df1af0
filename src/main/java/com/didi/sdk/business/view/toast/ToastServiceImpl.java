package com.didi.sdk.business.view.toast;

import com.didi.sdk.business.api.ToastService;
import com.didi.sdk.tools.widgets.toast.ToastUtil;

/** The toast service that ServiceRegistry registers: the app's toast view, with an icon per type. */
public class ToastServiceImpl implements ToastService {

    @Override
    public void show(CharSequence text, int type) {
        ToastUtil.show(text, type);
    }

    @Override
    public void show(int textRes, int type) {
        if (ToastUtil.getContext() != null && textRes != 0) {
            ToastUtil.show(ToastUtil.getContext().getString(textRes), type);
        }
    }
}
