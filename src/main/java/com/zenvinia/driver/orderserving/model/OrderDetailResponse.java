/*
 * Gson model for an order detail response, holding the current order, the travel's order list,
 * recording info and face setup parameters.
 */
package com.zenvinia.driver.orderserving.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.facerecognize.FaceSetupParams;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailResponse extends BaseNetResponse {
    @SerializedName("order_detail")
    public NOrderInfo mCurOrder;

    @SerializedName("travel_list")
    public ArrayList<NOrderInfo> mTravelList;

    @SerializedName("sound_record_info")
    public RecordInfo mRecordInfo;

    @SerializedName("face_info")
    public FaceSetupParams mFaceInfo;

    /**
     * Stored on an order through NOrderInfo.setRecordInfo, inside its LocalOrderData.
     */
    public static class RecordInfo implements Serializable {
        @SerializedName("record_flag")
        public int flag;
        @SerializedName("not_record_reason")
        public int recordDisableReason;
    }
}
