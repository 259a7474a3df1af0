/*
 * Runs DiFace face recognition and turns its result into FaceVerifyService types. init must run
 * first: it stores the environment type and starts DiFace and GreatWallManager. startVerify sets
 * the DiFace config, builds a DiFaceParam from the caller's params and current device state, then
 * starts recognition. VerifyCallback converts the result, reports the session through
 * FaceSessionNotifier when the code is 3, and then passes the result to the caller's callback.
 */
package com.didi.sdk.foundation.face

import android.content.Context
import android.text.TextUtils
import com.didi.greatwall.business.GreatWallManager
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.FaceVerifyService
import com.didi.sdk.business.api.LocationService
import com.didi.sdk.business.api.LogService
import com.didichuxing.diface.DiFace
import com.didichuxing.diface.DiFaceConfig
import com.didichuxing.diface.DiFaceParam
import com.didichuxing.diface.core.DiFaceResult

internal object FaceVerifyHelper {

    /**
     * Stays 1 until init sets it. createParam reads it on every verification.
     */
    private var envType = 1

    /**
     * 设置人脸识别的环境
     */
    fun init(context: Context, envType: Int) {
        this.envType = envType
        DiFace.init()
        GreatWallManager.getInstance().init(context)
    }

    /**
     * The config is rebuilt and set on every call, using the context and app key current at that
     * moment.
     */
    fun startVerify(params: FaceVerifyService.Params, callback: FaceVerifyService.Callback?) {
        val builder = DiFaceConfig.Builder()
            .setContext(ContextProviderService.getInstance().context)
            .setAppKey(AppInfoService.getInstance().appKey)
        DiFace.setConfig(builder.build())
        LogService.getInstance().debugTagged("FaceVerifyHelper -> ", "start. bizCode = ${params.bizCode}")
        DiFace.startFaceRecognition(createParam(params), VerifyCallback(params, callback))
    }

    fun isParamValid(params: FaceVerifyService.Params?): Boolean {
        // A null params object counts as valid. Only a non-null one is checked through isValid.
        return params?.isValid() ?: true
    }

    fun isTokenInvalid(result: FaceVerifyService.VerifyResult?): Boolean {
        val code = DiFaceResult.ResultCode.USER_TOKEN_INVALIDATE
        // Both code and subCode must match USER_TOKEN_INVALIDATE. A null result is never treated
        // as token-invalid.
        return result != null && result.code == code.resultCode && result.subCode == code.subCode
    }

    fun isSuccess(result: FaceVerifyService.VerifyResult?): Boolean {
        // Success is decided by code alone. subCode is ignored.
        return result != null && result.code == 3
    }

    /**
     * 透传参数给diface，手机号可以不传
     */
    private fun createParam(params: FaceVerifyService.Params): DiFaceParam {
        return DiFaceParam().apply {
            setEnvType(envType)
            setBizCode(params.bizCode)
            // An empty or null access token falls back to the logged-in driver's token.
            if (!TextUtils.isEmpty(params.accessToken)) {
                setToken(params.accessToken)
            } else {
                setToken(DriverInfoService.getInstance().token)
            }
            setSessionId(params.sessionId)
            if (!TextUtils.isEmpty(params.phone)) {
                setPhone(params.phone)
            }
            // Guide notes are set when either the title or the content is non-empty, so the other
            // may be passed as empty or null.
            if (!TextUtils.isEmpty(params.guideNotesTitle) || !TextUtils.isEmpty(
                    params.guideNotesContent
                )
            ) {
                setGuideNotes(params.guideNotesTitle, params.guideNotesContent)
            }
            // Latitude and longitude are sent as strings, and both are left out when there is no
            // last known location.
            val location = LocationService.getInstance().lastLocation
            if (location != null) {
                setLat(location.latitude.toString())
                setLng(location.longitude.toString())
            }
        }
    }

    /**
     * 把diface的结果转换为人脸验证结果
     */
    private fun toVerifyResult(result: DiFaceResult?): FaceVerifyService.VerifyResult? {
        // A null DiFace result gives null, and VerifyCallback then calls the caller back not at
        // all.
        if (result == null) {
            return null
        }
        return FaceVerifyService.VerifyResult().apply {
            sessionId = result.sessionId
            extra = result.extra
            val resultCode = result.resultCode
            // Without a result code, code, subCode and message keep their default values, so
            // isSuccess cannot match.
            if (null != resultCode) {
                code = resultCode.resultCode
                subCode = resultCode.subCode
                message = resultCode.resultMessage
                LogService.getInstance()
                    .alertTagged("FaceVerifyHelper -> ", "result: ${resultCode.resultCode}, ${resultCode.subCode}, ${resultCode.resultMessage}")
            } else {
                LogService.getInstance().alertTagged("FaceVerifyHelper -> ", "result: null")
            }
        }
    }

    private class VerifyCallback(private val params: FaceVerifyService.Params, private val callback: FaceVerifyService.Callback?) :
        DiFace.Callback {
        override fun onResult(result: DiFaceResult?) {
            // r is non-null only when result was non-null, so result!! below cannot throw. The
            // session is reported before the caller is notified.
            val r = toVerifyResult(result)
            if (r != null) {
                if (isSuccess(r)) {
                    FaceSessionNotifier().notifyStatus(params.bizCode, result!!.sessionId)
                }
                callback?.handleCallback(r)
            }
        }
    }
}
