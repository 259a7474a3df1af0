/*
 * Serializable set of call details (order, phones, bind data, passenger name and avatar, status),
 * filled directly through public fields. isCaller treats only mIsCaller equal to 1 as true; 0 or 2
 * give false.
 */
package com.zenvinia.driver.phonesecurity;

import java.io.Serializable;

public class NumProtectParams implements Serializable {
    public boolean isPay;
    public String mCallerDrvBindData;
    public String mCallerOid;
    public String mCallerPhone;
    public String mCustomerServiceNum;
    public String mDrvBindData;
    public int mIsCaller;
    public String mOrderId;
    public String mPhone;
    public String mPsgHeadUrl;
    public String mPsgNickName;
    public int mSid;
    public int mStatus;

    public boolean isCaller() {
        return this.mIsCaller == 1;
    }
}
