/*
 * Gson response for an order's trip details. It holds the current order, the list of orders under
 * travel_list, recording flags and face-recognition data of FaceService's type.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.business.api.FaceService;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行程信息响应
 */

public class OrderDetailResponse extends BaseNetResponse {
    @SerializedName("order_detail")//当前订单信息
    public NOrderInfo mCurOrder;
    @SerializedName("travel_list")
    public ArrayList<NOrderInfo> mTravelList;

    /**
     * 录音信息
     */
    @SerializedName("sound_record_info")
    public RecordInfo mRecordInfo;

    /**
     * Serializable nested model whose two fields are integer flags copied from JSON as they are;
     * nothing here checks their values.
     */
    public static class RecordInfo implements Serializable {
        @SerializedName("record_flag")
        public int flag;//录音标识
        @SerializedName("is_guard_travel")
        public int guardTravel;//是否安心保护行程
    }

    /**
     * 人脸识别信息
     */
    @SerializedName("face_info")
    public FaceService.FaceInfo mFaceInfo;
}
