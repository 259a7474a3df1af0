/*
 * Builds parameters for RPC calls. Common device, app and payment values are gathered into a base
 * map, which is then merged with a request object's fields through FieldParamConverter.
 * createService passes the stored service key when creating RPC services. SystemUtil is
 * initialised in the constructor, before any parameter building calls it.
 */
package com.kf.universal.base.http;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.identity.SuuidProvider;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.SecurityHelper;
import com.kf.universal.base.log.LogUtil;
import com.kf.universal.base.utils.PayParamsUtil;
import com.kf.universal.open.param.UniversalPayParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpManager {
    private FieldParamConverter fieldConverter;
    private Context context;
    private String serviceKey;
    private UniversalPayParams payParams;

    public HttpManager(Context context, UniversalPayParams params, String serviceKey) {
        // Runs once per instance, before buildBaseParams calls the other SystemUtil methods.
        SystemUtil.init(context);
        this.context = context;
        fieldConverter = new FieldParamConverter();
        this.payParams = params;
        this.serviceKey = serviceKey;
    }


    public <T extends RpcService> T createService(Class<T> tClass) {
        return new RpcServiceFactory(context).newRpcService(tClass, serviceKey);
    }

    public Map<String, Object> buildParams(Object request) {
        // 把通用参数和特有参数合并
        return fieldConverter.buildParams(buildBaseParams(), request);
    }

    /**
     * Later puts replace earlier ones with the same key. The token read from PayParamsUtil
     * replaces the one from payParams when that call succeeds, and extra params can override any
     * key set before them.
     */
    protected Map<String, String> buildBaseParams() {
        final Map<String, String> base = new HashMap<>();
        base.put("appversion", SystemUtil.getVersionName(context));
        base.put("model", SystemUtil.getModel());
        base.put("os", Build.VERSION.RELEASE);
        base.put("channel", SystemUtil.getChannelId());

        if (payParams != null) {
            base.put("oid", payParams.oid);
            base.put("product_id", payParams.bid + "");
            base.put("access_key_id", payParams.accessKeyId + "");
            base.put("token", payParams.outToken);
        }

        // An exception here skips the rest of this block, but entries already put stay in the
        // returned map.
        try {
            base.put("suuid", SuuidProvider.getSuuid());
            base.put("imei", SystemUtil.getIMEI());
            base.put("uuid", PayParamsUtil.getParam(context, "uuid"));
            base.put("token", PayParamsUtil.getParam(context, "token"));
            base.put("app_uni_id", SecurityHelper.getAppUniqueId(context));
            Map<String, Object> map = PayParamsUtil.getExtraParams(context);
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                // Entries with a null key or value are skipped, and other values are stored
                // through toString.
                if (next.getKey() != null && next.getValue() != null) {
                    base.put(next.getKey(), next.getValue().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // keep the token out of the log
        Map<String, String> logged = new HashMap<>(base);
        if (logged.containsKey("token")) {
            logged.put("token", "***");
        }
        LogUtil.fi("HttpManager", "buildBaseParams-> " + logged.toString());
        return base;
    }

}
