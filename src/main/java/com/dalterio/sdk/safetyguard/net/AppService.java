/*
 * Declares the HTTP endpoints the safety-guard code calls through Retrofit: four GET queries that
 * fetch guard status and dashboard configuration, and two form-encoded POSTs that send a
 * passenger's report answer. Each method returns an unexecuted Call; the caller chooses whether to
 * execute or enqueue it. Gson turns the body into an ApiResult that wraps the typed response. Most
 * endpoints carry a timestamp and a sign value that the caller must compute together before
 * building the call. Every path starts with a slash, so Retrofit resolves it against the host of
 * the base URL and drops any path the base URL has.
 */
package com.dalterio.sdk.safetyguard.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.dalterio.sdk.safetyguard.net.driver.respone.DrvDashboardResponse;
import com.dalterio.sdk.safetyguard.net.driver.respone.DrvSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgDashboardResponse;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;

/**
 * Both dashboard methods use the same path and the same query parameters and differ only in
 * response type, so the caller selects passenger or driver parsing by which method it invokes.
 * getSafetyGuardInfo is the only call that sends platform and sdkVersion and omits appId and
 * language. The two POSTs use different field conventions: reportPassengerDrunk sends snake_case
 * names with a String result and an int order status, while guardPsgReport sends camelCase names,
 * a String timestamp and an int result. Values must therefore follow each endpoint's own names and
 * types.
 */
public interface AppService {

    //安全保障service
    @GET("/api/guard/psg/v2/getShieldStatus")
    Call<ApiResult<PsgSafetyGuardResponse>> getSafetyGuardStatus(
            @Query("timestamp") long timestamp,
            @Query("sign") String signStr,
            @Query("orderStatus") int orderStatus,
            @Query("orderId") String orderId,
            @Query("language") String language,
            @Query("cityId") int cityId,
            @Query("appId") String appId,
            @Query("productId") int productId,
            @Query("exterior") int exterior);


    //乘客安全看板
    @GET("/api/guard/dashboardConfig")
    Call<ApiResult<PsgDashboardResponse>> getPsgDashboardConfig(
            @Query("timestamp") long timestamp,
            @Query("sign") String signStr,
            @Query("orderStatus") int orderStatus,
            @Query("orderId") String orderId,
            @Query("language") String language,
            @Query("cityId") int cityId,
            @Query("appId") String appId,
            @Query("productId") int productId
    );

    //司机安全看板
    @GET("/api/guard/dashboardConfig")
    Call<ApiResult<DrvDashboardResponse>> getDrvDashboardConfig(
            @Query("timestamp") long timestamp,
            @Query("sign") String signStr,
            @Query("orderStatus") int orderStatus,//订单状态
            @Query("orderId") String orderId,
            @Query("language") String language,
            @Query("cityId") int cityId,
            @Query("appId") String appId,
            @Query("productId") int productId);


    //安全保障状态
    @GET("/api/driverGuard/getShieldInfo")
    Call<ApiResult<DrvSafetyGuardResponse>> getSafetyGuardInfo(
            @Query("orderStatus") int orderStatus,
            @Query("orderId") String orderId,
            @Query("cityId") int cityId,
            @Query("platform") String platform,
            @Query("sdkVersion") String sdkVersion,
            @Query("timestamp") long timestamp,
            @Query("sign") String signStr
    );


    // 上报乘客醉酒
    @POST("/safe/securityStrategyBoard/reportPassengerDrunkByPassenger")
    @FormUrlEncoded
    Call<ApiResult<String>> reportPassengerDrunk(
            @Field("token") String token,
            @Field("oid") String oid,
            @Field("sign") String signStr,
            @Field("report_result") String reportResult,
            @Field("order_status") int orderStatus,
            @Field("caller") String caller,
            @Field("report_key") String reportKey
    );


    //乘客安全上报
    @POST("/api/guard/report/passengerReport")
    @FormUrlEncoded
    Call<ApiResult<Object>> guardPsgReport(
            @Field("token") String token,
            @Field("oid") String oid,
            @Field("sign") String signStr,
            @Field("timestamp") String timestamp,
            @Field("reportKey") String reportKey,// 上报key
            @Field("reportResult") int reportResult, // 上报结果
           @Field("caller") String caller
    );

}
