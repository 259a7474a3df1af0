/*
 * Builds the public params from SystemUtil after initialising it with the context, adds the
 * platform release and an app unique id, and fixes os to "android".
 */
package com.kf.universal.base.utils;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.SecurityHelper;

import java.util.HashMap;

/** The device and app values the wallet requests carry ("publicParam"). */
public final class PublicParamsUtil {

    private PublicParamsUtil() {
    }

    public static HashMap<String, Object> getPublicParams(Context context) {
        SystemUtil.init(context);
        // A fresh map on each call, so a caller can add its own keys without affecting other
        // callers.
        HashMap<String, Object> p = new HashMap<>();
        p.put("appVersion", SystemUtil.getVersionName(context));
        p.put("model", SystemUtil.getModel());
        p.put("os", "android");
        p.put("osVersion", Build.VERSION.RELEASE);
        p.put("channel", SystemUtil.getChannelId());
        p.put("imei", SystemUtil.getIMEI());
        p.put("app_uni_id", SecurityHelper.getAppUniqueId(context));
        return p;
    }
}
