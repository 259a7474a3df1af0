package com.kf.universal.base.hybrid;

import com.kf.universal.base.web.WebActivityIntent;

/**
 * Opens the coupon (or deduction) picker page. The page answers through PayHybridModule
 * (selectedCoupon, cancelSelectedCoupon, selectDeduction), which returns the pick to the checkout
 * as the page's result.
 */
public class UniversalCouponsIntent extends WebActivityIntent {
    public UniversalCouponsIntent() {
        super();
    }
}
