/*
 * Declares the passport operations as an RPC service. The factory in LoginModel builds a proxy
 * that sends each call to the path named by @Path, relative to the base URL given at build time.
 * It delivers the answer through the callback typed for that operation. @Interception puts
 * LoginNetInterceptor in front of every call. LoginModel is the only caller shown, and it chooses
 * per operation whether the stored ticket goes into the map.
 */
package com.didi.unifylogin.base.net;

import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.CertificationResponse;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.EmailInfoResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Parameter;
import com.didichuxing.foundation.rpc.annotation.Path;

import java.util.Map;

/** The passport's operations (RPC over HTTP, form posts). */
@Interception(LoginNetInterceptor.class)
public interface ILoginNet extends RpcService {
    /**
     * First call of a sign-in; LoginModel sends it without the stored ticket.
     */
    @Path("gatekeeper")
    Object gatekeeper(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<GateKeeperResponse> cb);

    /**
     * The path differs from the method name, and the passport sees only the path.
     */
    @Path("codeMT")
    Object sendCode(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseResponse> cb);

    /**
     * All three sign-in operations share BaseLoginSuccessResponse, so callers can handle their
     * answers the same way.
     */
    @Path("signInByCode")
    Object signInByCode(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseLoginSuccessResponse> cb);

    @Path("signInByOneKey")
    Object signInByOneKey(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseLoginSuccessResponse> cb);

    @Path("signInByPassword")
    Object signInByPassword(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseLoginSuccessResponse> cb);

    /**
     * From here through signOff, LoginModel adds the stored ticket to the map through withTicket,
     * and the interceptor may also add it as a header.
     */
    @Path("getActions")
    Object getActions(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<ActionResponse> cb);

    /**
     * setPassword, setEmail, cancelAccount and signOff answer with a plain BaseResponse.
     */
    @Path("setPassword")
    Object setPassword(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseResponse> cb);

    @Path("setEmail")
    Object setEmail(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseResponse> cb);

    @Path("getEmailInfo")
    Object getEmailInfo(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<EmailInfoResponse> cb);

    @Path("changeCell")
    Object changeCell(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<SetCellResponse> cb);

    @Path("getCertification")
    Object getCertification(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<CertificationResponse> cb);

    /**
     * certify shares CertificationResponse with getCertification.
     */
    @Path("certify")
    Object certify(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<CertificationResponse> cb);

    @Path("getCancelInfo")
    Object getCancelInfo(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<DeleteAccountResponse> cb);

    @Path("cancelAccount")
    Object cancelAccount(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseResponse> cb);

    @Path("signOff")
    Object signOff(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<BaseResponse> cb);

    /**
     * Sent without the stored ticket, like the sign-in operations.
     */
    @Path("getCountries")
    Object getCountries(@Parameter("") Map<String, Object> params, com.didichuxing.foundation.rpc.Rpc.Callback<CountryListResponse> cb);
}
