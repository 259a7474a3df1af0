/*
 * Serializable call data for one order. CallProtectManager.toProtectParams builds it, and it
 * travels in a Bundle to OrderPhoneChooseFragment.
 */
package com.didi.sdk.foundation.call;

import java.io.Serializable;

public class NumProtectParams implements Serializable {


    public String mPhone;
    public String mOrderId;
    public int mOrderType;

    public int mStatus;
    public int mSid;

    /**
     * Only the value 1 counts as caller in isCaller; toProtectParams sets 1 or 0.
     */
    public int mIsCaller;
    public String mCallerOid;
    public String mCallerPhone;
    public String mCallerDrvBindData;

    // is already pay
    public boolean isPay;

    public String mDrvBindData;

    public String mPsgNickName;
    public String mPsgHeadUrl;

    /**
     * toProtectParams does not set this field.
     */
    public String mCustomerServiceNum;

    public boolean isCaller() {
        return mIsCaller == 1;
    }

    public boolean isInstantOrder() {
        return mOrderType == 0;
    }

}
