// Stand-in for the maker's traffic-report SDK (com.didi.sdk.keyreport), which the tree lacks.
package com.didi.sdk.keyreport.history;

import android.content.Context;

public class ReportHistoryParameter {
    public final Context context;
    public final String token, appVersion, phone, deviceId, orderId, sourceType;

    private ReportHistoryParameter(Builder b) {
        context = b.context;
        token = b.token;
        appVersion = b.appVersion;
        phone = b.phone;
        deviceId = b.deviceId;
        orderId = b.orderId;
        sourceType = b.sourceType;
    }

    public static final class Builder {
        private Context context;
        private String token, appVersion, phone, deviceId, orderId, sourceType;

        public Builder context(Context c) { context = c; return this; }
        public Builder token(String v) { token = v; return this; }
        public Builder appVersion(String v) { appVersion = v; return this; }
        public Builder phone(String v) { phone = v; return this; }
        public Builder deviceId(String v) { deviceId = v; return this; }
        public Builder orderId(String v) { orderId = v; return this; }
        public Builder sourceType(String v) { sourceType = v; return this; }

        public ReportHistoryParameter build() {
            return new ReportHistoryParameter(this);
        }
    }
}
