/*
 * Null-guarding wrapper around a TripEndDetail, plus an order id and a source string set by
 * callers. Each getter first checks that the detail exists, and often its orderDetail too. When
 * data is missing the fallback differs by getter: null, an empty string, a new empty list or a new
 * empty object. setTripEndDetail must run before any getter returns real data. updatePayStatus
 * changes the wrapped detail in place, so anyone holding the same TripEndDetail object sees the
 * new pay state.
 */
package com.didi.sdk.business.order_serving.tripend.model;

import com.didi.sdk.business.order_serving.tripend.pojo.CustomerServiceDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.RedPacket;
import com.didi.sdk.business.order_serving.tripend.pojo.SoterDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.ClearDestInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndBonusInfo;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 间接包装，对TripEndDetail
 * 主要防NPE
 */
public class TripEndHolder {

    /**
     * Stays null until setTripEndDetail runs; every accessor checks it before reading.
     */
    private TripEndDetail mTripEndDetail;

    private String mSource;

    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    /** The text of the trip end's title bar: the page title of the detail. */
    public String getTipText() {
        return getPageTitle();
    }

    /** The overdue-payment guide of the detail (detail_popup_info), or null. */
    public com.didi.sdk.business.order_serving.tripend.pojo.OvertimePopupInfo getGuideInfo() {
        return mTripEndDetail != null ? mTripEndDetail.overtimePopupInfo : null;
    }

    /** A face check is asked for before the driver takes the next order (soter_detail.face). */
    public boolean needFaceCheck() {
        return hasFace();
    }

    /**
     * The payment of the order arrived: paid or not. A failed payment leaves the pay state as it
     * was; the message is the payment channel's name when it has one.
     */
    public void setPaymentResult(boolean success, String message) {
        if (success) {
            updatePayStatus(true, message);
        }
    }

    public String getPageTitle() {
        // Gated on orderDetail even though pageTitle sits on the detail itself, so a detail
        // without orderDetail yields a null title.
        return hasOrderDetail() ? mTripEndDetail.pageTitle : null;
    }

    public List<TripEndOrderDetail> getOrders() {
        // On missing data a new empty list is made on each call, so items added to it are not
        // kept.
        return hasOrderDetail() ? mTripEndDetail.orders : new ArrayList<TripEndOrderDetail>();
    }

    public String getTravelId() {
        // Returns an empty string only when the detail or its orderDetail is missing; otherwise
        // String.valueOf turns travel_id into text.
        return hasOrderDetail() ? String.valueOf(mTripEndDetail.orderDetail.travel_id) : "";
    }

    public CustomerServiceDetail getCustomerServiceDetail() {
        return hasOrderDetail() ? mTripEndDetail.mCustomerServiceDetail : null;
    }

    public void setTripEndDetail(TripEndDetail data) {
        mTripEndDetail = data;
    }

    public String getSource() {
        return mSource;
    }

    public TripEndOrderDetail getOrderDetail() {
        // The fallback is a new TripEndOrderDetail that is not attached to the holder, so setting
        // fields on it does not change the held detail.
        return hasOrderDetail() ? mTripEndDetail.orderDetail : new TripEndOrderDetail();
    }

    public RedPacket getRedPacket() {
        // Same pattern as getOrderDetail: a detached empty RedPacket whose fields are all unset.
        return hasRedPacket() ? mTripEndDetail.redPacket : new RedPacket();
    }

    public void setSource(String sources) {
        mSource = sources;
    }

    public TripEndDetail getTripEndDetail() {
        return mTripEndDetail;
    }

    public void updatePayStatus(boolean isPay, String payTypeName) {
        // Does nothing when the detail or its orderDetail is missing.
        if (hasOrderDetail()) {
            // With isPay true and payTypeName "Wallet", isPay becomes 1 and payTypeTxt becomes
            // "Wallet"; a blank name keeps the previous payTypeTxt, while isPay is still written.
            mTripEndDetail.orderDetail.isPay = isPay ? 1 : 0;
            if (!SpannableUtilsKt.isBlankText(payTypeName)) {
                mTripEndDetail.orderDetail.payTypeTxt = payTypeName;
            }
        }
    }

    /**
     * 防NPE
     */
    private boolean hasOrderDetail() {
        return mTripEndDetail != null && mTripEndDetail.orderDetail != null;
    }

    /**
     * 防NPE
     */
    private boolean hasRedPacket() {
        return mTripEndDetail != null && mTripEndDetail.redPacket != null;
    }

    public boolean hasFace() {
        return mTripEndDetail != null
                && mTripEndDetail.soterDetail != null
                && mTripEndDetail.soterDetail.face != null;
    }

    /**
     * Unlike hasFace, this only needs soterDetail to exist, so it can still return null when face
     * is absent.
     */
    public SoterDetail.Face getFace() {
        if (mTripEndDetail != null
                && mTripEndDetail.soterDetail != null) {
            return mTripEndDetail.soterDetail.face;
        }
        return null;
    }

    public ClearDestInfo getClearDestInfo() {
        if (mTripEndDetail != null
                && mTripEndDetail.clearDestInfo != null) {
            return mTripEndDetail.clearDestInfo;
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when absent, unlike getOrders.
     */
    public List<TripEndBonusInfo> getBonusInfos() {
        if (mTripEndDetail != null
                && mTripEndDetail.bonusInfos != null) {
            return mTripEndDetail.bonusInfos;
        }
        return null;
    }
}
