/* Stand-in for the FinPay SDK (finance card provider): the card's pre-pay step answers that the card cannot be used here. */
package com.fin.pay.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fin.pay.pay.model.FinPayResult;

/**
 * Stand-in for the FinPay SDK (the finance card provider, not in the tree): its pre-pay step for a
 * card answers on the main thread that the card cannot be used (no card provider on this machine).
 */
public final class FinPay {

    public interface Listener {
        void onSuccess(FinPayResult result);

        void onCancel();

        void onError();
    }

    private FinPay() {
    }

    public static void prePay(Context context, String cardId, long amount, long discount, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError();
            }
        });
    }
}
