/*
 * Immutable push connection settings, made with the nested Builder and sent between components as
 * a Serializable intent extra. The Builder sets phone, token, push URL and port, role, action and
 * offline flag; file IP and port and both coordinates have no setter and keep defaults of null and
 * 0.0. Role defaults to 2 and offline to false. equals and hashCode cover every field, with
 * coordinates compared to five decimal places.
 */
package com.zenvinia.driver.push.connection;

import java.io.Serializable;

public final class PushConnParam implements Serializable {
    /**
     * A fixed id keeps deserializing an intent extra working while it stays unchanged; changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 759207935611181100L;
    private String mAction;
    private String mFileIP;
    private String mFilePort;
    private boolean mIsOffline;
    private double mLat;
    private double mLng;
    private String mPhone;
    private String mPushPort;
    private String mPushUrl;
    private int mRole;
    private String mToken;

    public static class Builder {
        private String action;
        private String fileIp;
        private String filePort;
        private double lat = 0.0d;
        private double lng = 0.0d;
        private boolean offline;
        private String phone;
        private String pushPort;
        private String pushUrl;
        /**
         * Used when setRole is never called.
         */
        private int role = 2;
        private String token;

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
            return this;
        }

        public Builder setPushPort(String pushPort) {
            this.pushPort = pushPort;
            return this;
        }

        public Builder setRole(int role) {
            this.role = role;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }

        /**
         * Each call copies the builder's current values, so one builder can make several instances
         * and later setter calls do not affect ones already built.
         */
        public PushConnParam build() {
            return new PushConnParam(this);
        }
    }

    /**
     * Private, so every instance comes from Builder.build.
     */
    private PushConnParam(Builder builder) {
        this.mPhone = builder.phone;
        this.mToken = builder.token;
        this.mPushUrl = builder.pushUrl;
        this.mPushPort = builder.pushPort;
        this.mFileIP = builder.fileIp;
        this.mFilePort = builder.filePort;
        this.mRole = builder.role;
        this.mLat = builder.lat;
        this.mLng = builder.lng;
        this.mAction = builder.action;
        this.mIsOffline = builder.offline;
    }

    public String getPhone() {
        return this.mPhone;
    }

    public String getToken() {
        return this.mToken;
    }

    public String getPushUrl() {
        return this.mPushUrl;
    }

    public String getPushPort() {
        return this.mPushPort;
    }

    public int getRole() {
        return this.mRole;
    }

    public double getLat() {
        return this.mLat;
    }

    public double getLng() {
        return this.mLng;
    }

    public String getAction() {
        return this.mAction;
    }

    public boolean isOffline() {
        return this.mIsOffline;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushConnParam)) {
            return false;
        }
        PushConnParam other = (PushConnParam) obj;
        String phone = this.mPhone;
        // Strings are compared null-safely: two nulls match, a null against a value does not.
        if (!(phone == null ? other.mPhone == null : phone.equals(other.mPhone))) {
            return false;
        }
        String token = this.mToken;
        if (!(token == null ? other.mToken == null : token.equals(other.mToken))) {
            return false;
        }
        String pushUrl = this.mPushUrl;
        if (!(pushUrl == null ? other.mPushUrl == null : pushUrl.equals(other.mPushUrl))) {
            return false;
        }
        String pushPort = this.mPushPort;
        if (!(pushPort == null ? other.mPushPort == null : pushPort.equals(other.mPushPort))) {
            return false;
        }
        String fileIp = this.mFileIP;
        if (!(fileIp == null ? other.mFileIP == null : fileIp.equals(other.mFileIP))) {
            return false;
        }
        String filePort = this.mFilePort;
        if (!(filePort == null ? other.mFilePort == null : filePort.equals(other.mFilePort))) {
            return false;
        }
        String action = this.mAction;
        // Action, role and offline flag must match exactly.
        if (!(action == null ? other.mAction == null : action.equals(other.mAction)) || this.mRole != other.mRole || this.mIsOffline != other.mIsOffline) {
            return false;
        }
        // Coordinates count as equal within 1e-5 degrees.
        if (Math.abs(this.mLat - other.mLat) >= 1.0E-5d || Math.abs(this.mLng - other.mLng) >= 1.0E-5d) {
            return false;
        }
        // Example: latitudes 30.000001 and 30.000009 differ by 0.000008, under the 0.00001 limit,
        // so they count as equal.
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // The hash starts from role and folds in each non-null string as hash*37 + its hashCode; a
        // null string is skipped. Example: role 2 with only phone set gives 2*37 +
        // phone.hashCode() before the last step.
        int hash = this.mRole;
        String phone = this.mPhone;
        if (phone != null) {
            hash = (hash * 37) + phone.hashCode();
        }
        String token = this.mToken;
        if (token != null) {
            hash = (hash * 37) + token.hashCode();
        }
        String pushUrl = this.mPushUrl;
        if (pushUrl != null) {
            hash = (hash * 37) + pushUrl.hashCode();
        }
        String pushPort = this.mPushPort;
        if (pushPort != null) {
            hash = (hash * 37) + pushPort.hashCode();
        }
        String fileIp = this.mFileIP;
        if (fileIp != null) {
            hash = (hash * 37) + fileIp.hashCode();
        }
        String filePort = this.mFilePort;
        if (filePort != null) {
            hash = (hash * 37) + filePort.hashCode();
        }
        String action = this.mAction;
        if (action != null) {
            result = (hash * 37) + action.hashCode();
        } else {
            result = hash;
        }
        // Coordinates are scaled by 100000 and truncated to int, so a latitude of 30.123456 adds
        // 3012345; int arithmetic wraps on overflow.
        return (((((result * 37) + Boolean.valueOf(this.mIsOffline).hashCode()) * 37) + ((int) (this.mLat * 100000.0d))) * 37) + ((int) (this.mLng * 100000.0d));
    }

    @Override
    public String toString() {
        // The action is not part of this text.
        return "PushConnParam{phone=" + this.mPhone + ", token='" + this.mToken + ", pushUrl=" + this.mPushUrl + ", pushPort=" + this.mPushPort + ", fileIP=" + this.mFileIP + ", filePort=" + this.mFilePort + ", role=" + this.mRole + ", lat=" + this.mLat + ", lng=" + this.mLng + ", isOffline=" + this.mIsOffline + "}";
    }
}
