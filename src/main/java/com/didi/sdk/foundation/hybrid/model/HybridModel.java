/*
 * Holds the immutable settings for a web page container and builds the final URL it loads. Builder
 * reads the settings from an Intent's extras or a Bundle, or starts empty. build() parses the
 * extra parameter string, takes any oid in it as the order id and appends those parameters to the
 * URL. When rewriting is on, it also adds device, location, channel and app query parameters that
 * the URL lacks. parseParams and extractQuery are static helpers shared by build() and
 * parseUrlParams; they split query text without URL-decoding it.
 */
package com.didi.sdk.foundation.hybrid.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.other.channel.ChannelResolver;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.foundation.protobuf.CoordinateType;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TimeUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Instances come only from Builder.build(), and every field is final, so a model never changes
 * after it is built.
 */
public final class HybridModel implements Serializable {

    private final String mUrl;
    private final String mTitle;
    private final String mRightMenu;
    private final String mRightMenuLink;
    private final Intent mTarget;
    private final boolean mHasTitleBar; // 是否有标题栏,默认显示标题栏
    private final boolean mShouldShowReturnWhenFullScreenDisplay; // 在隐藏标题栏的状态下界面上是否显示退出 按钮,默认显示
    private final boolean mHasGoBack; // 默认为true
    private final boolean mShouldRewriteUrl; // 是否需要加一些拼接的信息. 默认为true
    private final boolean mOrderDispatched;  // 是否司机已经收到订单
    private final boolean mNeedCloseByOrderCancel;  // 是否在订单被取消后关闭当前页面
    private final String mParams;
    private final String mOrderId;
    private final int mFinishAction;

    private HybridModel(Builder builder) {
        mUrl = builder.url;
        mTitle = builder.title;
        mRightMenu = builder.rightMenu;
        mRightMenuLink = builder.rightMenuLink;
        mTarget = builder.target;
        mHasTitleBar = builder.hasTitleBar;
        mShouldShowReturnWhenFullScreenDisplay = builder.shouldShowReturnWhenFullScreenDisplay;
        mHasGoBack = builder.hasGoBack;
        mShouldRewriteUrl = builder.shouldRewriteUrl;
        mOrderDispatched = builder.orderDispatched;
        mNeedCloseByOrderCancel = builder.needCloseByOrderCancel;
        mParams = builder.params;
        mOrderId = builder.orderId;
        mFinishAction = builder.finishAction;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getRightMenu() {
        return mRightMenu;
    }

    public String getRightMenuLink() {
        return mRightMenuLink;
    }

    public Intent getTarget() {
        return mTarget;
    }

    public boolean hasTitleBar() {
        return mHasTitleBar;
    }

    public boolean shouldShowReturnWhenFullScreenDisplay() {
        return mShouldShowReturnWhenFullScreenDisplay;
    }

    public boolean hasGoBack() {
        return mHasGoBack;
    }

    public boolean isOrderDispatched() {
        return mOrderDispatched;
    }

    public boolean isNeedCloseByOrderCancel() {
        return mNeedCloseByOrderCancel;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public int getFinishAction() {
        return mFinishAction;
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseParams(extractQuery(url));
    }

    /**
     * Splits the trimmed URL on '?' and returns the second piece, so a fragment stays attached
     * ("p?x=1#f" gives "x=1#f") and text after a second '?' is left out. Returns null when there
     * is no '?' or nothing follows it, since split drops trailing empty pieces.
     */
    static String extractQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] parts = url.trim().split("[?]");
        return parts.length > 1 && parts[1] != null ? parts[1] : null;
    }

    /**
     * Splits on '&', then splits each piece at its first '=' only. A piece with no '=' maps to an
     * empty value, and a repeated key keeps its last value. Example: "a=1&b&c=x=y&a=2" gives
     * {a="2", b="", c="x=y"}. The returned map is read-only and is empty for null or empty input.
     */
    static Map<String, String> parseParams(String query) {
        if (TextUtils.isEmpty(query)) {
            return Collections.emptyMap();
        }

        Map<String, String> params = new HashMap<>();
        String[] parts = query.trim().split("&");
        if (parts != null && parts.length > 0) {
            for (String part : parts) {
                part = part.trim();
                int index = part.indexOf('=');
                if (-1 == index) {
                    params.put(part, "");
                } else {
                    String key = part.substring(0, index);
                    String value = part.substring(index + 1);
                    params.put(key, value);
                }
            }
        }
        return Collections.unmodifiableMap(params);
    }

    /**
     * The no-argument constructor leaves every flag false, including shouldRewriteUrl and
     * hasTitleBar. The Bundle constructor instead defaults the title bar, return button, go-back
     * and URL rewriting flags to true.
     */
    public static class Builder {

        private String url;
        private String title;
        private String rightMenu;
        private String rightMenuLink;
        private Intent target;
        private boolean hasTitleBar; // 是否有标题栏,默认显示标题栏
        private boolean shouldShowReturnWhenFullScreenDisplay; // 在隐藏标题栏的状态下界面上是否显示退出 按钮,默认显示
        private boolean hasGoBack;
        private boolean shouldRewriteUrl; // 是否需要加一些拼接的信息. 默认为true
        private boolean orderDispatched;    // 是否司机已经收到订单
        private boolean needCloseByOrderCancel; // 是否在订单被取消后关闭当前页面
        private String params;
        private String orderId;
        private int finishAction;

        public Builder() {}

        /**
         * target must be non-null, since getExtras() is called on it directly. An Intent without
         * extras yields the same state as the no-argument constructor.
         */
        public Builder(Intent target) {
            this(target.getExtras());
        }

        /**
         * orderId is not read from the bundle; build() sets it later only from an oid entry in the
         * webview_param string.
         */
        public Builder(Bundle bundle) {
            if (bundle != null) {
                url = bundle.getString("webview_url");
                title = bundle.getString("webview_title");
                rightMenu = bundle.getString("webview_right_menu");
                rightMenuLink = bundle.getString("webview_right_menu_link");
                target = bundle.getParcelable("webview_target");
                hasTitleBar = bundle.getBoolean("webview_has_title_bar", true);
                shouldShowReturnWhenFullScreenDisplay = bundle.getBoolean("webview_show_return_when_full_screen_display", true);
                hasGoBack = bundle.getBoolean("webview_has_go_back", true);
                shouldRewriteUrl = bundle.getBoolean("webview_extraparam", true);
                orderDispatched = bundle.getBoolean("webview_order_dispatched", false);
                needCloseByOrderCancel = bundle.getBoolean("webview_auto_close_by_order_canceled", false);
                params = bundle.getString("webview_param");
                finishAction = bundle.getInt("webview_finish_action", 0);
            }
        }

        public HybridModel build() {
            // this.params is the raw webview_param string; a null or empty string gives an empty
            // map, so no order id or extra parameters come from it.
            Map<String, String> params = parseParams(this.params);

            if (params.containsKey("oid")) {
                orderId = params.get("oid");
            }

            // With a null or empty URL, the model keeps that URL unchanged and nothing is
            // appended.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);

                // Rebuilds the URL from its encoded parts so the existing query and fragment keep
                // their original encoding, while appendQueryParameter encodes each newly added key
                // and value.
                Uri.Builder builder = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .encodedAuthority(uri.getEncodedAuthority())
                        .encodedPath(uri.getEncodedPath())
                        .encodedQuery(uri.getEncodedQuery())
                        .encodedFragment(uri.getEncodedFragment());

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

                if (shouldRewriteUrl) {
                    // Presence is checked against the original URL's query only, so a key appended
                    // just above from params is still added again below. A key the URL already
                    // carries, such as lat, is never replaced.
                    Set<String> keys = uri.getQueryParameterNames();

                    if (!keys.contains("lat")) {
                        builder.appendQueryParameter("lat", String.valueOf(
                                AppContext.getInstance().getLatitude()));
                    }
                    if (!keys.contains("lng")) {
                        builder.appendQueryParameter("lng", String.valueOf(
                                AppContext.getInstance().getLongitude()));
                    }
                    if (!keys.contains("randomKey")) {
                        builder.appendQueryParameter("randomKey", AppInfoUtil.generateRandomString(6));
                    }
                    if (!keys.contains("user_type")) {
                        builder.appendQueryParameter("user_type", "1");
                    }

                    String channelId = ChannelResolver.getChannelId();
                    String initailChannelId = ChannelResolver.getInitialChannelId();
                    if (!keys.contains("channelId")) {
                        builder.appendQueryParameter("channelId", channelId);
                    }
                    // initialChannelId is appended in every case, falling back to the current
                    // channel id when no initial one is recorded.
                    if (StringUtil.isEmpty(initailChannelId)) {
                        initailChannelId = channelId;
                    }
                    builder.appendQueryParameter("initialChannelId", initailChannelId);

                    if (!keys.contains("appid")) {
                        builder.appendQueryParameter("appid", "YOUR_APP_ID");
                    }
                    // access_key_id is appended even when the URL already has one.
                    builder.appendQueryParameter("access_key_id", "YOUR_ACCESS_KEY_ID");
                    if (!keys.contains("biz_type")) {
                        builder.appendQueryParameter("biz_type", String.valueOf(2));
                    }
                    if (!keys.contains("utc_offset")) {
                        builder.appendQueryParameter("utc_offset", TimeUtil.getUtcOffset());
                    }
                    if (!keys.contains("maptype")) {
                        // Example: a coordinate type equal to GCJ_02's value yields maptype=soso;
                        // any other value yields maptype=wgs84.
                        builder.appendQueryParameter("maptype",
                                AppContext.getInstance().getCoordinateType()
                                        == CoordinateType.GCJ_02.getValue() ? "soso" : "wgs84");
                    }
                    if (!keys.contains("appversion")) {
                        builder.appendQueryParameter("appversion",
                                AppInfoUtil.getVersionName(DriverApplication.getAppContext()));
                    }
                    if (!keys.contains("terminal_id")) {
                        builder.appendQueryParameter("terminal_id", "15");
                    }
                }
                // The rewritten URL is written back into the builder, so a second build() call
                // starts from it and appends the params entries and the keys added regardless of
                // presence once more.
                url = builder.build().toString();
            }
            return new HybridModel(this);
        }
    }
}
