package com.dalterio.sdk.safetyguard.net;

import a.b.c;
import a.b.e;
import a.b.f;
import a.b.o;
import a.b.t;
import a.b_2;

import com.dalterio.sdk.safetyguard.net.driver.respone.DrvDashboardResponse;
import com.dalterio.sdk.safetyguard.net.driver.respone.DrvSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgDashboardResponse;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;

/**
 * Both dashboard methods share the path "/api/guard/dashboardConfig" and the same parameters. Only
 * the declared result type differs, so the caller chooses which shape the reply is parsed into.
 */
public interface AppService {

    //安全保障service
    @f(a = "/api/guard/psg/v2/getShieldStatus")
    b_2<ApiResult<PsgSafetyGuardResponse>> getSafetyGuardStatus(
            @t(a = "timestamp") long timestamp,
            @t(a = "sign") String signStr,
            @t(a = "orderStatus") int orderStatus,
            @t(a = "orderId") String orderId,
            @t(a = "language") String language,
            @t(a = "cityId") int cityId,
            @t(a = "appId") String appId,
            @t(a = "productId") int productId,
            @t(a = "exterior") int exterior);


    //乘客安全看板
    @f(a = "/api/guard/dashboardConfig")
    b_2<ApiResult<PsgDashboardResponse>> getPsgDashboardConfig(
            @t(a = "timestamp") long timestamp,
            @t(a = "sign") String signStr,
            @t(a = "orderStatus") int orderStatus,
            @t(a = "orderId") String orderId,
            @t(a = "language") String language,
            @t(a = "cityId") int cityId,
            @t(a = "appId") String appId,
            @t(a = "productId") int productId
    );

    //司机安全看板
    @f(a = "/api/guard/dashboardConfig")
    b_2<ApiResult<DrvDashboardResponse>> getDrvDashboardConfig(
            @t(a = "timestamp") long timestamp,
            @t(a = "sign") String signStr,
            @t(a = "orderStatus") int orderStatus,//订单状态
            @t(a = "orderId") String orderId,
            @t(a = "language") String language,
            @t(a = "cityId") int cityId,
            @t(a = "appId") String appId,
            @t(a = "productId") int productId);


    //安全保障状态
    @f(a = "/api/driverGuard/getShieldInfo")
    b_2<ApiResult<DrvSafetyGuardResponse>> getSafetyGuardInfo(
            @t(a = "orderStatus") int orderStatus,
            @t(a = "orderId") String orderId,
            @t(a = "cityId") int cityId,
            @t(a = "platform") String platform,
            @t(a = "sdkVersion") String sdkVersion,
            @t(a = "timestamp") long timestamp,
            @t(a = "sign") String signStr
    );


    // 上报乘客醉酒
    @o(a = "/safe/securityStrategyBoard/reportPassengerDrunkByPassenger")
    @e
    b_2<ApiResult<String>> reportPassengerDrunk(
            @c(a = "token") String token,
            @c(a = "oid") String oid,
            @c(a = "sign") String signStr,
            @c(a = "report_result") String reportResult,
            @c(a = "order_status") int orderStatus,
            @c(a = "caller") String caller,
            @c(a = "report_key") String reportKey
    );


    //乘客安全上报
    @o(a = "/api/guard/report/passengerReport")
    @e
    b_2<ApiResult<Object>> guardPsgReport(
            @c(a = "token") String token,
            @c(a = "oid") String oid,
            @c(a = "sign") String signStr,
            @c(a = "timestamp") String timestamp,
            @c(a = "reportKey") String reportKey,// 上报key
            @c(a = "reportResult") int reportResult, // 上报结果
           @c(a = "caller") String caller
    );

}
