/*
 * Bill presenter contract: loads bill details and passes web intents to a settable interceptor.
 */
package com.kf.universal.pay.biz.presenter;

import android.content.Intent;

public interface IUniversalBillPresenter {

    void getBillDetail();

    void setInterceptor(Interceptor2 interceptor2);

    interface Interceptor2 {
        void intercept(Intent webActivityIntent);
    }
}
