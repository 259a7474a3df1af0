// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

import android.content.Context;

/** Stand-in for the maker's push SDK: what a long connection is opened with. */
public class PushOption {
    private final Context context;
    private final String appId;
    private final String phone;
    private final String token;
    private final int role;
    private final String ip;
    private final int port;
    private final double lat;
    private final double lng;

    PushOption(Builder b) {
        context = b.context;
        appId = b.appId;
        phone = b.phone;
        token = b.token;
        role = b.role;
        ip = b.ip;
        port = b.port;
        lat = b.lat;
        lng = b.lng;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public int getRole() {
        return role;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public Builder newBuilder() {
        return new Builder().context(context).appId(appId).phone(phone).token(token).role(role).ip(ip).port(port)
                .lat(lat).lng(lng);
    }

    @Override
    public String toString() {
        return "PushOption{" + ip + ":" + port + ", phone=" + phone + ", role=" + role + '}';
    }

    public static class Builder {
        Context context;
        String appId;
        String phone;
        String token;
        int role = 2;
        String ip;
        int port;
        double lat;
        double lng;

        public Builder context(Context c) {
            context = c;
            return this;
        }

        public Builder appId(String v) {
            appId = v;
            return this;
        }

        public Builder appId(int v) {
            appId = String.valueOf(v);
            return this;
        }

        public Builder phone(String v) {
            phone = v;
            return this;
        }

        public Builder token(String v) {
            token = v;
            return this;
        }

        public Builder role(int v) {
            role = v;
            return this;
        }

        public Builder ip(String v) {
            ip = v;
            return this;
        }

        public Builder port(int v) {
            port = v;
            return this;
        }

        public Builder port(String v) {
            try {
                port = v == null ? 0 : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                port = 0;
            }
            return this;
        }

        public Builder lat(double v) {
            lat = v;
            return this;
        }

        public Builder lng(double v) {
            lng = v;
            return this;
        }

        public PushOption build() {
            return new PushOption(this);
        }
    }
}
