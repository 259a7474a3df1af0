/*
 * Builds the three kinds of payment manager (main payment, prepay and bill), each from either a
 * Fragment or an Activity host. Every factory method follows the same two steps. It returns null
 * when CheckNullUtil.checkArrayEmpty flags its arguments. Otherwise it stores the params in the
 * shared PayParamsHolder singleton and then constructs the manager. The manager's constructor
 * builds its own presenter and wires its views, so callers get a ready object or null.
 */
package com.kf.universal.pay.onecar.manager;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.kf.universal.base.a.PayParamsHolder;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.onecar.manager.impl.UniversalBillManager;
import com.kf.universal.pay.onecar.manager.impl.UniversalMainPayManager;
import com.kf.universal.pay.onecar.manager.impl.UniversalPrePayManager;
import com.kf.universal.pay.onecar.util.CheckNullUtil;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.onecar.view.contract.BottomView;
import com.kf.universal.pay.onecar.view.contract.OneCarPayView;
import com.kf.universal.pay.onecar.view.contract.PrepayView;

public class UniversalPayManagerFactory {

    /**
     * 获取通用支付管理类对象(传Fragment宿主)
     *
     * @param host    Fragment进行通用支付的宿主
     * @param params  通用支付入参
     *
     * @return IUniversalPayManager对象
     */
    public static IUniversalPayManager getPaymentManager(@NonNull Fragment host,
                                                         @NonNull UniversalPayParams params,
                                                         @NonNull OneCarPayView view,
                                                         @NonNull BottomView bottomView) {
        // A null result here means nothing was stored in PayParamsHolder and no presenter was
        // created. Callers must test the return value before use, because the @NonNull annotations
        // are not enforced at runtime.
        if (CheckNullUtil.checkArrayEmpty(host, params, view, bottomView)) {
            return null;
        }
        // The holder is filled before the manager is constructed, so the constructor and the
        // presenter it builds run with the holder already set.
        PayParamsHolder.INSTANCE.setParams(params);
        return new UniversalMainPayManager(host, params, view, bottomView);
    }

    /**
     * 获取通用支付管理类对象(传Activity宿主)
     *
     * @param host    Activity进行通用支付的宿主
     * @param params  通用支付入参
     *
     * @return IUniversalPayManager对象
     */
    public static IUniversalPayManager getPaymentManager(@NonNull Activity host,
                                                         @NonNull UniversalPayParams params,
                                                         @NonNull OneCarPayView view,
                                                         @NonNull BottomView bottomView) {
        // Same check as the Fragment variant; only the host type differs, and it decides which
        // UniversalMainPayManager constructor runs.
        if (CheckNullUtil.checkArrayEmpty(host, params, view, bottomView)) {
            return null;
        }
        PayParamsHolder.INSTANCE.setParams(params);
        return new UniversalMainPayManager(host, params, view, bottomView);
    }

    /**
     * 获取预支付管理类对象(传Fragment宿主)
     *
     * @param host 宿主
     * @param params 入参
     * @param prepayView 协议View
     */
    public static IUniversalPayManager getPrepayManager(@NonNull Fragment host, @NonNull UniversalPayParams params, @NonNull PrepayView prepayView) {
        // The prepay manager takes no BottomView, so only three arguments are checked.
        if (CheckNullUtil.checkArrayEmpty(host, params, prepayView)) {
            return null;
        }
        PayParamsHolder.INSTANCE.setParams(params);
        return new UniversalPrePayManager(host, params, prepayView);
    }

    /**
     * 获取预支付管理类对象(传Activity宿主)
     *
     * @param host 宿主
     * @param params 入参
     * @param prepayView 协议View
     */
    public static IUniversalPayManager getPrepayManager(@NonNull Activity host, @NonNull UniversalPayParams params, @NonNull PrepayView prepayView) {
        if (CheckNullUtil.checkArrayEmpty(host, params, prepayView)) {
            return null;
        }
        PayParamsHolder.INSTANCE.setParams(params);
        return new UniversalPrePayManager(host, params, prepayView);
    }

    /**
     * Bill managers are typed as IUniversalBillManager rather than IUniversalPayManager, so they
     * expose doGetBillDetail instead of the payment calls.
     */
    public static IUniversalBillManager getBillManager(@NonNull Activity host, @NonNull UniversalPayParams params, @NonNull BillView billView) {
        if (CheckNullUtil.checkArrayEmpty(host, params, billView)) {
            return null;
        }
        PayParamsHolder.INSTANCE.setParams(params);
        return new UniversalBillManager(host, params, billView);
    }

    /**
     * Fragment variant; the manager later obtains the Activity through host.getActivity() for its
     * initialisation.
     */
    public static IUniversalBillManager getBillManager(@NonNull Fragment host, @NonNull UniversalPayParams params, @NonNull BillView billView) {
        if (CheckNullUtil.checkArrayEmpty(host, params, billView)) {
            return null;
        }
        PayParamsHolder.INSTANCE.setParams(params);
        return new UniversalBillManager(host, params, billView);
    }


}
