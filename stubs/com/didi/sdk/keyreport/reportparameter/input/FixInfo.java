// Stand-in for the maker's traffic-report SDK (com.didi.sdk.keyreport), which the tree lacks.
package com.didi.sdk.keyreport.reportparameter.input;

/** Who reports, and on which trip: sent with each traffic report. */
public class FixInfo {
    public final String appVersion, orderId, deviceId, cityId, token, phone, userRole, sourceType, bizId, language, accessKey;

    private FixInfo(Builder b) {
        appVersion = b.appVersion;
        orderId = b.orderId;
        deviceId = b.deviceId;
        cityId = b.cityId;
        token = b.token;
        phone = b.phone;
        userRole = b.userRole;
        sourceType = b.sourceType;
        bizId = b.bizId;
        language = b.language;
        accessKey = b.accessKey;
    }

    public static final class Builder {
        private String appVersion, orderId, deviceId, cityId, token, phone, userRole, sourceType, bizId, language, accessKey;

        public Builder appVersion(String v) { appVersion = v; return this; }
        public Builder orderId(String v) { orderId = v; return this; }
        public Builder deviceId(String v) { deviceId = v; return this; }
        public Builder cityId(String v) { cityId = v; return this; }
        public Builder token(String v) { token = v; return this; }
        public Builder phone(String v) { phone = v; return this; }
        public Builder userRole(String v) { userRole = v; return this; }
        public Builder sourceType(String v) { sourceType = v; return this; }
        public Builder bizId(String v) { bizId = v; return this; }
        public Builder language(String v) { language = v; return this; }
        public Builder accessKey(String v) { accessKey = v; return this; }

        public FixInfo build() {
            return new FixInfo(this);
        }
    }
}
