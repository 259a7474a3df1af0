// Stand-in for the app's backend (dispatch server): a local HTTP server keeping state in memory.
/* Part of the backend stand-in (a plain stand-in for the dispatch server): its pay operations, answered from the bills it keeps. */
package backend;

import static backend.BackendState.num;
import static backend.BackendState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

/**
 * The pay operations of the backend stand-in: the checkout (getPayInfo, changePayInfo, prepay,
 * getBillDetail, getPayStatus), channel verification (channel/list, channel/bind, identity/verify,
 * code2UnionId) and credit pay (api/signContract, api/verifyRealName, api/prePay,
 * api/queryPayResult), all answered from the bills the state keeps ("bills": out_trade_id, oid,
 * title, total_fee in fen, status 1 unpaid / 3 paid / 7 closed, channels, selected_channel,
 * fee_lines, coupons). No operation pays a bill: only the admin call /_admin/pay/paid (a test's, or
 * the channel stand-in's when a test told it to answer paid) sets a bill paid.
 */
final class PayOps {
    static final int BALANCE = 126;
    static final int WECHAT = 127;
    static final int ALIPAY = 128;
    static final int MONTH_PAY = 308;

    private PayOps() {
    }

    static JsonArray bills(BackendState s) {
        if (!s.root().has("bills") || !s.root().get("bills").isJsonArray()) {
            s.root().add("bills", new JsonArray());
        }
        return s.root().getAsJsonArray("bills");
    }

    static JsonObject bill(BackendState s, String tradeOrOid) {
        if (tradeOrOid == null || tradeOrOid.isEmpty()) {
            return null;
        }
        for (JsonElement e : bills(s)) {
            JsonObject b = e.getAsJsonObject();
            if (tradeOrOid.equals(str(b, "out_trade_id")) || tradeOrOid.equals(str(b, "oid"))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject bill(Ops.Req r) {
        JsonObject b = bill(r.state, r.p("out_trade_id"));
        if (b == null) {
            b = bill(r.state, r.p("orderId"));
        }
        return b == null ? bill(r.state, r.p("oid")) : b;
    }

    /** A new bill with its defaults; returns it. */
    static JsonObject addBill(BackendState s, JsonObject b) {
        if (!b.has("out_trade_id")) {
            b.addProperty("out_trade_id", "trade" + s.newId());
        }
        if (!b.has("status")) {
            b.addProperty("status", 1);
        }
        if (!b.has("title")) {
            b.addProperty("title", "支付车费");
        }
        if (!b.has("total_fee")) {
            b.addProperty("total_fee", 0);
        }
        if (!b.has("channels")) {
            JsonArray ch = new JsonArray();
            ch.add(BALANCE);
            ch.add(WECHAT);
            ch.add(ALIPAY);
            b.add("channels", ch);
        }
        if (!b.has("selected_channel")) {
            b.addProperty("selected_channel", WECHAT);
        }
        bills(s).add(b);
        return b;
    }

    static String yuan(long fen) {
        return String.format(Locale.US, "%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    private static long promo(JsonObject b) {
        String c = str(b, "coupon_id");
        if (c.isEmpty() || !b.has("coupons")) {
            return 0;
        }
        for (JsonElement e : b.getAsJsonArray("coupons")) {
            JsonObject o = e.getAsJsonObject();
            if (c.equals(str(o, "id"))) {
                return Math.min(num(o, "amount", 0), num(b, "total_fee", 0));
            }
        }
        return 0;
    }

    private static long due(JsonObject b) {
        return num(b, "total_fee", 0) - promo(b);
    }

    private static JsonObject channel(JsonObject b, int id, int selected) {
        JsonObject c = new JsonObject();
        c.addProperty("channel_id", id);
        c.addProperty("selected", selected);
        c.addProperty("canSelect", 1);
        c.addProperty("canCancel", 0);
        switch (id) {
            case BALANCE:
                c.addProperty("name", "余额");
                c.addProperty("desc", "可用余额" + yuan(num(b, "balance", 0)) + "元");
                if (num(b, "balance", 0) < due(b)) {
                    c.addProperty("canSelect", 0);
                }
                break;
            case WECHAT:
                c.addProperty("name", "微信支付");
                break;
            case ALIPAY:
                c.addProperty("name", "支付宝");
                break;
            case MONTH_PAY:
                c.addProperty("name", "月付");
                c.addProperty("needSign", 1);
                c.addProperty("realNameStatus", str(b, "real_name_status").isEmpty() ? "0" : str(b, "real_name_status"));
                c.addProperty("agreementTitle", "同意");
                JsonArray cs = new JsonArray();
                JsonObject ct = new JsonObject();
                ct.addProperty("name", "《月付服务协议》");
                ct.addProperty("url", "https://hebe.example/hebe/protocol");
                cs.add(ct);
                c.add("contracts", cs);
                break;
            default:
                c.addProperty("name", "渠道" + id);
                break;
        }
        return c;
    }

    /** The checkout reply (PayInfo) of a bill. */
    static JsonObject payInfo(JsonObject b) {
        JsonObject d = new JsonObject();
        d.addProperty("payStatus", num(b, "status", 1));
        d.addProperty("statusMsg", num(b, "status", 1) == 7 ? "订单已关闭" : "");
        JsonObject basic = new JsonObject();
        basic.addProperty("title", str(b, "title"));
        basic.addProperty("totalFee", num(b, "total_fee", 0));
        basic.addProperty("shouldPayFee", due(b));
        basic.addProperty("promoFee", promo(b));
        basic.addProperty("promoDescLeft", "已优惠");
        basic.addProperty("promoDescRight", "元");
        JsonArray lines = new JsonArray();
        if (b.has("coupons")) {
            JsonObject l = new JsonObject();
            l.addProperty("id", 1);
            l.addProperty("type", 1);
            l.addProperty("channelId", 2001);
            l.addProperty("title", "优惠券");
            l.addProperty("value", promo(b) > 0 ? "-" + yuan(promo(b)) + "元" : b.getAsJsonArray("coupons").size() + "张可用");
            l.addProperty("deductionUrl", "https://pay.service.example/coupons?out_trade_id=" + str(b, "out_trade_id"));
            lines.add(l);
        }
        basic.add("feeList", lines);
        d.add("billBasic", basic);
        JsonObject detail = new JsonObject();
        JsonArray internal = new JsonArray();
        JsonArray external = new JsonArray();
        int sel = num(b, "selected_channel", 0);
        for (JsonElement e : b.getAsJsonArray("channels")) {
            int id = e.getAsInt();
            JsonObject c = channel(b, id, id == sel ? 1 : 0);
            (id == BALANCE ? internal : external).add(c);
        }
        detail.add("internalChannels", internal);
        detail.add("externalChannels", external);
        JsonObject btn = new JsonObject();
        btn.addProperty("text", "确认支付" + yuan(due(b)) + "元");
        btn.addProperty("status", 1);
        detail.add("payBtn", btn);
        d.add("billDetail", detail);
        return d;
    }

    private static JsonObject okData(JsonElement data) {
        JsonObject o = Ops.ok();
        o.add("data", data);
        return o;
    }

    private static JsonObject hebe(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** Admin calls under /_admin/pay/: bill (add a bill, JSON), paid (out_trade_id). Null if unknown. */
    static JsonObject admin(BackendState s, String what, JsonObject params) {
        if (what.startsWith("ipcall/")) {
            return IpCallOps.admin(s, what, params);
        }
        synchronized (s) {
            switch (what) {
                case "pay/bill": {
                    JsonObject b = addBill(s, params.deepCopy());
                    JsonObject out = Ops.ok();
                    out.addProperty("out_trade_id", str(b, "out_trade_id"));
                    return out;
                }
                case "pay/paid": {
                    JsonObject b = bill(s, str(params, "out_trade_id"));
                    if (b == null) {
                        return Ops.err(1001, "账单不存在");
                    }
                    b.addProperty("status", 3);
                    if (params.has("channel_id")) {
                        b.addProperty("paid_channel", num(params, "channel_id", 0));
                    }
                    return Ops.ok();
                }
                default:
                    return null;
            }
        }
    }

    static void register() {
        // ---- checkout
        Ops.on(r -> {
            JsonObject b = bill(r);
            return b == null ? Ops.err(1001, "账单不存在") : okData(payInfo(b));
        }, "getPayInfo");
        Ops.on(r -> {
            JsonObject b = bill(r);
            if (b == null) {
                return Ops.err(1001, "账单不存在");
            }
            int type = r.pi("change_type", 0);
            int ch = r.pi("channel_id", 0);
            if ((type == 3 || type == 4) && ch > 0) {
                // 3: the channel taken, 4: taken off (the checkout keeps one channel)
                b.addProperty("selected_channel", type == 3 ? ch : 0);
            } else if (ch > 0) {
                b.addProperty("selected_channel", ch);
            }
            if (type == 2 || type == 7) {
                b.addProperty("coupon_id", r.p("coupon_id"));
            }
            return okData(payInfo(b));
        }, "changePayInfo");
        Ops.on(r -> {
            JsonObject b = bill(r);
            if (b == null) {
                return Ops.err(1001, "账单不存在");
            }
            int st = num(b, "status", 1);
            int ch = num(b, "selected_channel", 0);
            JsonObject p = new JsonObject();
            p.addProperty("resultType", st == 3 ? 2 : st == 7 ? 5 : 1);
            p.addProperty("channelId", ch);
            p.addProperty("outTradeId", str(b, "out_trade_id"));
            if (ch == MONTH_PAY) {
                JsonObject mp = new JsonObject();
                JsonObject ps = new JsonObject();
                ps.addProperty("orderId", str(b, "out_trade_id"));
                ps.addProperty("actualAmount", due(b));
                JsonObject biz = new JsonObject();
                biz.addProperty("needRealName", "1".equals(str(b, "real_name_status")) ? 0 : 1);
                ps.addProperty("bizInfo", biz.toString());
                if (b.has("contract")) {
                    ps.addProperty("contractInfo", b.get("contract").toString());
                }
                mp.addProperty("pay_string", ps.toString());
                p.add("monthPayParams", mp);
            } else if (ch != BALANCE && ch > 0) {
                p.addProperty("payString", "prepay-" + str(b, "out_trade_id") + "-" + ch);
            }
            b.addProperty("prepaid_channel", ch);
            return okData(p);
        }, "prepay");
        Ops.on(r -> {
            JsonObject b = bill(r);
            if (b == null) {
                return Ops.err(1001, "账单不存在");
            }
            JsonObject d = new JsonObject();
            JsonArray fees = new JsonArray();
            if (b.has("fee_lines")) {
                for (JsonElement e : b.getAsJsonArray("fee_lines")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonObject f = new JsonObject();
                    f.addProperty("feeLabel", str(l, "label"));
                    f.addProperty("feeValue", str(l, "value"));
                    fees.add(f);
                }
            } else {
                JsonObject f = new JsonObject();
                f.addProperty("feeLabel", str(b, "title"));
                f.addProperty("feeValue", yuan(num(b, "total_fee", 0)) + "元");
                fees.add(f);
            }
            d.add("feeDetailList", fees);
            if (promo(b) > 0) {
                JsonArray ded = new JsonArray();
                JsonObject c = new JsonObject();
                c.addProperty("channelId", 2001);
                c.addProperty("deductionLabel", "优惠券");
                c.addProperty("deductionValue", "-" + yuan(promo(b)) + "元");
                ded.add(c);
                d.add("deductionList", ded);
            }
            d.addProperty("totalFeeDescLeft", "共");
            d.addProperty("totalFee", yuan(num(b, "total_fee", 0)));
            d.addProperty("totalFeeDescRight", "元");
            return okData(d);
        }, "getBillDetail");
        Ops.on(r -> {
            JsonObject b = bill(r);
            if (b == null) {
                return Ops.err(1001, "账单不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("payStatus", num(b, "status", 1));
            d.addProperty("statusMsg", num(b, "status", 1) == 3 ? "支付成功" : num(b, "status", 1) == 7 ? "订单已关闭" : "未完成支付");
            return okData(d);
        }, "getPayStatus");

        // ---- channel verification (wallet)
        Ops.on(r -> {
            JsonObject o = Ops.ok();
            o.addProperty("title", "选择验证方式");
            JsonArray ms = new JsonArray();
            JsonObject wx = new JsonObject();
            wx.addProperty("channel_id", WECHAT);
            wx.addProperty("name", "微信");
            wx.addProperty("desc", "微信授权验证身份");
            wx.addProperty("selected", 1);
            ms.add(wx);
            JsonObject ali = new JsonObject();
            ali.addProperty("channel_id", ALIPAY);
            ali.addProperty("name", "支付宝");
            ali.addProperty("desc", "绑定后验证身份");
            ms.add(ali);
            o.add("payMethods", ms);
            return o;
        }, "channel/list");
        Ops.on(r -> {
            JsonObject o = Ops.ok();
            o.addProperty("bindUrl", "https://pay.wallet.example/web_wallet/bind?channel_id=" + r.p("channel_id"));
            return o;
        }, "channel/bind");
        Ops.on(r -> {
            // the identity is the account's when it is an openid the wallet issued to this driver
            JsonObject o = Ops.ok();
            String openId = r.p("open_id");
            JsonArray issued = r.driver.has("wx_openids") ? r.driver.getAsJsonArray("wx_openids") : new JsonArray();
            o.addProperty("identityExist", !openId.isEmpty() && BackendState.contains(issued, openId) ? 1 : 0);
            return o;
        }, "identity/verify");
        Ops.on(r -> {
            String code = r.p("code");
            if (code.isEmpty()) {
                return Ops.err(1002, "code is empty");
            }
            String openId = "openid-" + str(r.driver, "uid") + "-" + code;
            if (!r.driver.has("wx_openids")) {
                r.driver.add("wx_openids", new JsonArray());
            }
            r.driver.getAsJsonArray("wx_openids").add(openId);
            JsonObject d = new JsonObject();
            d.addProperty("openid", openId);
            return okData(d);
        }, "code2UnionId");

        // ---- credit pay (Hebe)
        Ops.on(r -> {
            JsonObject b = bill(r);
            if (b != null) {
                b.addProperty("contract_signed", 1);
            }
            return hebe(0, "", null);
        }, "api/signContract");
        Ops.on(r -> {
            String name = r.p("name");
            String id = r.p("idNo");
            if (name.isEmpty() || !id.matches("[0-9]{17}[0-9Xx]")) {
                return hebe(2001, "姓名或身份证号有误", null);
            }
            JsonObject b = bill(r);
            if (b != null) {
                b.addProperty("real_name_status", "1");
            }
            return hebe(0, "", new JsonObject());
        }, "api/verifyRealName");
        Ops.on(r -> {
            JsonObject b = bill(r);
            if (b == null) {
                return hebe(1001, "订单不存在", null);
            }
            if (!"1".equals(str(b, "real_name_status")) && r.p("payCode").isEmpty()) {
                return hebe(2002, "请先完成实名认证", null);
            }
            b.addProperty("credit_pay_started", 1);
            return hebe(0, "", null);
        }, "api/prePay");
        Ops.on(r -> {
            JsonObject b = bill(r);
            if (b == null) {
                return hebe(1001, "订单不存在", null);
            }
            int st = num(b, "status", 1);
            JsonObject d = new JsonObject();
            d.addProperty("orderId", str(b, "out_trade_id"));
            d.addProperty("payResultEnum", st == 3 ? "SUCCESS" : st == 7 ? "FAIL" : "PROCESSING");
            return hebe(0, "", d);
        }, "api/queryPayResult");

        // ---- a reservation's cancel fee: an unpaid bill of the order is asked for in the judge
        // and holds the reassign back (2801) until it is paid
        final Ops.Handler judge = Ops.find("dCancelOrderJudge");
        Ops.on(r -> {
            JsonObject out = judge.handle(r);
            JsonObject b = bill(r.state, r.p("oid"));
            if (b != null && num(b, "status", 1) != 3 && out.has("data")) {
                JsonObject pp = new JsonObject();
                pp.addProperty("outTradeId", str(b, "out_trade_id"));
                pp.addProperty("source", num(b, "source", 0));
                out.getAsJsonObject("data").addProperty("need_pay", 1);
                out.getAsJsonObject("data").add("pay_params", pp);
            }
            return out;
        }, "dCancelOrderJudge");
        final Ops.Handler reassign = Ops.find("dReassignOrder");
        Ops.on(r -> {
            JsonObject b = bill(r.state, r.p("oid"));
            if (b != null && num(b, "status", 1) != 3) {
                return Ops.err(2801, "请先支付取消费");
            }
            return reassign.handle(r);
        }, "dReassignOrder");
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
