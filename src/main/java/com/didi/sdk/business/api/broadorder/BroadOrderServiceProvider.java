/*
 * Contract that a broad-order provider implements, covering the enabled state, the current order,
 * per-Activity permission, result handling, price calculation and order-state updates. It also
 * declares a runtime annotation that tags a type with a filtering policy.
 */
package com.didi.sdk.business.api.broadorder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.api.BusinessConfigs;
import com.didi.sdk.business.api.broadorder.model.OrderInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigInteger;

public interface BroadOrderServiceProvider {
    boolean isEnabled();
    OrderInfo getCurrentOrder();
    BusinessConfigs.Config getConfig();
    boolean isAllowedIn(Activity activity);
    boolean handleResult(FragmentManager supportFragment, Intent intent);
    BigInteger calculatePrice(OrderInfo orderInfo, int orderType);
    void setOrderState(int state);

    /**
     * DISCARD is the only policy constant, so any value read from OrderFiltering is DISCARD.
     */
    enum OrderFilteringPolicy {
        DISCARD
    }

    /**
     * RUNTIME retention with a TYPE target lets the policy be read by reflection from a class
     * declaration.
     */
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @interface OrderFiltering {
        OrderFilteringPolicy policy();
    }
}
