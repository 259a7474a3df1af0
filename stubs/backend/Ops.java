// Stand-in for the app's backend (dispatch server): a local HTTP server keeping state in memory.
package backend;

import static backend.BackendState.contains;
import static backend.BackendState.copy;
import static backend.BackendState.dbl;
import static backend.BackendState.num;
import static backend.BackendState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The operations the app calls, each answered from the state and the request, changing the state
 * as the request says. Keyed by the last path segment, or the last two for paths like
 * "dMessageBox/readMessage". errno 0 is success; the others are the codes the app's code checks.
 */
final class Ops {
    /** A request as the handlers see it. */
    static final class Req {
        final String op;
        final String path;
        final JsonObject params;
        final BackendState state;
        final JsonObject driver;
        /** Run (under the state's lock) on the dispatch's next round, after the answer is sent. */
        Runnable afterReply;

        Req(String op, String path, JsonObject params, BackendState state) {
            this.op = op;
            this.path = path;
            this.params = params;
            this.state = state;
            String token = p("token");
            if (token.isEmpty()) {
                token = p("ticket");
            }
            this.driver = state.driverFor(token);
        }

        String p(String k) {
            return str(params, k);
        }

        int pi(String k, int def) {
            return num(params, k, def);
        }

        /** The order the request names (oid, order_id, travel_id), or null. */
        JsonObject order() {
            for (String k : new String[]{"oid", "order_id", "orderId", "travel_id"}) {
                String v = p(k);
                if (!v.isEmpty()) {
                    return state.order(v);
                }
            }
            return null;
        }
    }

    interface Handler {
        JsonObject handle(Req r);
    }

    private static final Map<String, Handler> HANDLERS = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    static Handler find(String path) {
        String[] seg = path.replaceAll("/+$", "").split("/");
        if (seg.length >= 2) {
            Handler h = HANDLERS.get(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
            if (h != null) {
                return h;
            }
        }
        return seg.length == 0 ? null : HANDLERS.get(seg[seg.length - 1]);
    }

    static String key(String path) {
        String[] seg = path.replaceAll("/+$", "").split("/");
        if (seg.length >= 2 && HANDLERS.containsKey(seg[seg.length - 2] + "/" + seg[seg.length - 1])) {
            return seg[seg.length - 2] + "/" + seg[seg.length - 1];
        }
        return seg.length == 0 ? "" : seg[seg.length - 1];
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("errmsg", "ok");
        return o;
    }

    static JsonObject err(int errno, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("errmsg", msg);
        // the passport's replies name the message "error" (the login SDK's BaseResponse)
        o.addProperty("error", msg);
        return o;
    }

    static void on(Handler h, String... keys) {
        for (String k : keys) {
            HANDLERS.put(k, h);
        }
    }

    /** Content the seed holds for an operation (content.<op>), as a copy; an empty object if none. */
    static JsonObject content(Req r, String op) {
        JsonElement e = r.state.obj("content").get(op);
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** ok() with the seeded content of the operation merged in. */
    static JsonObject okContent(Req r) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : content(r, r.op).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    // ================================================================ sign-in and driver

    static {
        // send a verification code: it goes to the sms outbox (GET /_admin/sms)
        on(r -> {
            String phone = phoneOf(r);
            if (phone.isEmpty()) {
                return err(41002, "手机号不能为空");
            }
            String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
            JsonObject acc = account(r, phone);
            if (acc != null && acc.has("code")) {
                code = str(acc, "code");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("code", code);
            sms.addProperty("time", System.currentTimeMillis());
            r.state.arr("sms").add(sms);
            JsonObject o = ok();
            o.addProperty("code_len", code.length());
            return o;
        }, "codeMT", "sendCode");
        // is the phone a driver's
        on(r -> {
            String phone = phoneOf(r);
            JsonObject o = ok();
            o.addProperty("role", account(r, phone) != null ? 1 : 0);
            o.addProperty("registered", account(r, phone) != null);
            return o;
        }, "gatekeeper");
        // sign in with phone + code, or phone + password: a ticket for the account's driver
        on(r -> signIn(r, true), "signInByCode", "loginByCode");
        on(r -> signIn(r, false), "signInByPassword", "loginByPassword");
        on(r -> {
            String ticket = r.p("ticket");
            JsonObject d = r.state.driverFor(ticket);
            if (ticket.isEmpty() || !ticket.equals(str(d, "ticket"))) {
                return err(101, "未登录");
            }
            JsonObject o = ok();
            o.addProperty("uid", str(d, "uid"));
            o.addProperty("phone", str(d, "phone"));
            return o;
        }, "validate", "checkTicket");
        on(r -> {
            JsonObject d = r.driver;
            d.remove("ticket");
            d.remove("token");
            d.addProperty("is_online", 0);
            return ok();
        }, "signOff", "logout");
        on(r -> {
            JsonObject acc = account(r, str(r.driver, "phone"));
            if (acc == null) {
                return err(41004, "账号不存在");
            }
            if (!r.p("password").isEmpty() && acc.has("password") && !r.p("old_password").isEmpty()
                    && !str(acc, "password").equals(r.p("old_password"))) {
                return err(41005, "当前密码错误");
            }
            if (!r.p("email").isEmpty() && !r.p("email").contains("@")) {
                return err(41011, "邮箱格式不正确");
            }
            if (!r.p("email").isEmpty() && !r.p("email").equals(str(acc, "email"))) {
                acc.addProperty("email_verified", 0);
            }
            for (String k : new String[]{"password", "email", "cell"}) {
                if (!r.p(k).isEmpty()) {
                    acc.addProperty(k, r.p(k));
                }
            }
            if (!r.p("cell").isEmpty()) {
                acc.addProperty("phone", r.p("cell"));
                r.driver.addProperty("phone", r.p("cell"));
            }
            return ok();
        }, "setPassword", "setEmail", "setCell", "changeCell", "modifyPassword");
        on(r -> {
            JsonObject acc = account(r, str(r.driver, "phone"));
            if (acc != null) {
                acc.addProperty("cancelled", true);
            }
            r.driver.remove("ticket");
            r.driver.remove("token");
            return ok();
        }, "cancelAccount", "deleteAccount");
        // the app's own sign-in: ticket (from the passport) + phone -> driver info and token
        on(r -> {
            String ticket = r.p("ticket");
            JsonObject d = null;
            for (JsonElement e : r.state.drivers()) {
                if (!ticket.isEmpty() && ticket.equals(str(e.getAsJsonObject(), "ticket"))) {
                    d = e.getAsJsonObject();
                }
            }
            if (d == null) {
                return err(101, "登录已失效，请重新登录");
            }
            if (!str(d, "token").equals(ticket)) {
                d.addProperty("token", ticket);
            }
            JsonObject o = ok();
            o.add("driver_info", driverInfo(d));
            return o;
        }, "dLogin");
        on(r -> {
            JsonObject o = ok();
            o.addProperty("business_id", num(r.driver, "business_id", 0));
            o.add("data", driverInfo(r.driver));
            return o;
        }, "driverInfo");
        on(r -> {
            JsonObject o = ok();
            JsonObject data = new JsonObject();
            data.addProperty("audit", num(r.driver, "audit_status", 1));
            data.addProperty("audit_status", num(r.driver, "audit_status", 1));
            o.add("data", data);
            o.addProperty("audit_status", num(r.driver, "audit_status", 1));
            return o;
        }, "dGetAuditStatus");
        on(r -> {
            r.driver.addProperty("push_ticket", r.p("q"));
            return ok();
        }, "pushTicket");
        on(r -> {
            // code 3: the face check of that session passed
            r.driver.addProperty("face_status", r.p("code"));
            if ("3".equals(r.p("code")) && !r.p("face_session").isEmpty()) {
                r.driver.addProperty("face_passed", r.p("face_session"));
            }
            return ok();
        }, "dNotifyFaceServiceStatus");
    }

    // more of the passport: one-key sign-in, post-sign-in actions, account pages
    static {
        on(r -> {
            // the carrier vouched for the SIM: its token names the account's phone (seed: carrier_tokens)
            String ct = r.p("carrier_token");
            JsonObject map = r.state.obj("config").has("carrier_tokens")
                    ? r.state.obj("config").getAsJsonObject("carrier_tokens") : new JsonObject();
            String phone = str(map, ct);
            if (phone.isEmpty()) {
                return err(41006, "运营商未确认本机号码");
            }
            JsonObject acc = account(r, phone);
            if (acc == null) {
                return err(41004, "该手机号未注册司机账号");
            }
            r.params.addProperty("phone", phone);
            r.params.addProperty("password", str(acc, "password"));
            return signIn(r, false);
        }, "signInByOneKey");
        on(r -> {
            // pages to go through after signing in: the account's pending actions (seeded)
            JsonObject acc = account(r, str(r.driver, "phone"));
            JsonObject o = ok();
            JsonArray actions = acc != null && acc.has("actions") ? acc.getAsJsonArray("actions").deepCopy() : new JsonArray();
            o.add("actions", actions);
            return o;
        }, "getActions");
        on(r -> {
            JsonObject acc = account(r, str(r.driver, "phone"));
            if (acc == null) {
                return err(41004, "账号不存在");
            }
            JsonObject o = ok();
            o.addProperty("email", str(acc, "email"));
            o.addProperty("verify_status", num(acc, "email_verified", 0));
            o.addProperty("verify_time", num(acc, "email_verify_time", 0));
            return o;
        }, "getEmailInfo");
        on(r -> {
            JsonObject acc = account(r, str(r.driver, "phone"));
            if (acc == null) {
                return err(41004, "账号不存在");
            }
            String cell = r.p("cell");
            if (cell.isEmpty()) {
                return err(41002, "手机号不能为空");
            }
            if (account(r, cell) != null) {
                return err(41010, "该手机号已注册");
            }
            acc.addProperty("phone", cell);
            r.driver.addProperty("phone", cell);
            JsonObject o = ok();
            o.addProperty("phone", cell);
            return o;
        }, "changeCell");
        on(r -> {
            JsonObject acc = account(r, str(r.driver, "phone"));
            JsonObject o = ok();
            o.addProperty("status", acc != null && acc.has("certified_name") ? 1 : 0);
            o.addProperty("name", acc == null ? "" : str(acc, "certified_name"));
            return o;
        }, "getCertification");
        on(r -> {
            JsonObject acc = account(r, str(r.driver, "phone"));
            if (acc == null) {
                return err(41004, "账号不存在");
            }
            String name = r.p("name");
            String id = r.p("id_no");
            if (name.isEmpty() || id.length() < 6) {
                return err(41020, "姓名或身份证号不正确");
            }
            if (acc.has("id_no") && !str(acc, "id_no").equals(id)) {
                return err(41021, "身份证号与账号不符");
            }
            acc.addProperty("certified_name", name);
            acc.addProperty("id_no", id);
            JsonObject o = ok();
            o.addProperty("status", 1);
            o.addProperty("name", name);
            return o;
        }, "certify");
        on(r -> {
            JsonObject o = okContent(r);
            if (!o.has("message")) {
                o.addProperty("message", "注销后将删除手机号" + str(r.driver, "phone") + "的账号");
            }
            return o;
        }, "getCancelInfo");
        on(r -> {
            JsonObject o = ok();
            JsonArray countries = r.state.obj("config").has("countries")
                    ? r.state.obj("config").getAsJsonArray("countries").deepCopy() : new JsonArray();
            o.add("countries", countries);
            return o;
        }, "getCountries");
    }

    static String phoneOf(Req r) {
        String phone = r.p("phone");
        if (phone.isEmpty()) {
            phone = r.p("cell");
        }
        if (phone.isEmpty() && !r.p("q").isEmpty()) {
            try {
                JsonObject q = JsonParser.parseString(r.p("q")).getAsJsonObject();
                phone = str(q, "cell");
                if (phone.isEmpty()) {
                    phone = str(q, "phone");
                }
            } catch (RuntimeException ignored) {
                // not JSON
            }
        }
        return phone.trim();
    }

    static String paramOrQ(Req r, String k) {
        String v = r.p(k);
        if (v.isEmpty() && !r.p("q").isEmpty()) {
            try {
                v = str(JsonParser.parseString(r.p("q")).getAsJsonObject(), k);
            } catch (RuntimeException ignored) {
                // not JSON
            }
        }
        return v;
    }

    static JsonObject account(Req r, String phone) {
        for (JsonElement e : r.state.arr("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!phone.isEmpty() && phone.equals(str(a, "phone")) && !a.has("cancelled")) {
                return a;
            }
        }
        return null;
    }

    static JsonObject signIn(Req r, boolean byCode) {
        String phone = phoneOf(r);
        if (phone.isEmpty()) {
            return err(41002, "手机号不能为空");
        }
        JsonObject acc = account(r, phone);
        if (acc == null) {
            return err(41004, "该手机号未注册司机账号");
        }
        if (byCode) {
            String code = paramOrQ(r, "code");
            String sent = null;
            for (JsonElement e : r.state.arr("sms")) {
                if (phone.equals(str(e.getAsJsonObject(), "phone"))) {
                    sent = str(e.getAsJsonObject(), "code");
                }
            }
            if (sent == null || !sent.equals(code)) {
                return err(41003, "验证码错误");
            }
        } else {
            String pwd = paramOrQ(r, "password");
            if (!acc.has("password") || !str(acc, "password").equals(pwd)) {
                return err(41005, "密码错误");
            }
        }
        JsonObject d = r.state.driverByUid(str(acc, "uid"));
        if (d == null) {
            d = new JsonObject();
            d.addProperty("uid", str(acc, "uid"));
            d.addProperty("phone", phone);
            d.addProperty("is_online", 0);
            r.state.drivers().add(d);
        }
        String ticket = "tk" + r.state.newId();
        d.addProperty("ticket", ticket);
        d.addProperty("token", ticket);
        d.addProperty("phone", phone);
        JsonObject o = ok();
        o.addProperty("ticket", ticket);
        o.addProperty("token", ticket);
        o.addProperty("uid", str(d, "uid"));
        o.addProperty("phone", phone);
        o.addProperty("role", 1);
        return o;
    }

    static JsonObject driverInfo(JsonObject d) {
        JsonObject i = new JsonObject();
        i.addProperty("uid", str(d, "uid"));
        i.addProperty("business_id", num(d, "business_id", 0));
        i.addProperty("car_type", str(d, "car_type"));
        i.addProperty("city", str(d, "city"));
        i.addProperty("city_id", num(d, "city_id", 0));
        i.addProperty("company", str(d, "company"));
        i.addProperty("coop_mode", str(d, "coop_mode"));
        i.addProperty("head_url", str(d, "head_url"));
        i.addProperty("license_number", str(d, "license_number"));
        i.addProperty("name", str(d, "name"));
        i.addProperty("phone", str(d, "phone"));
        i.addProperty("token", str(d, "token"));
        i.addProperty("audit_status", num(d, "audit_status", 1));
        return i;
    }

    // ================================================================ privacy

    static {
        on(r -> {
            JsonObject pv = r.state.obj("privacy");
            JsonObject docs = pv.has("docs") ? pv.getAsJsonObject("docs") : new JsonObject();
            JsonObject scenes = pv.has("scenes") ? pv.getAsJsonObject("scenes") : new JsonObject();
            JsonArray signed = signedDocs(r);
            String wanted = r.p("scene_list");
            JsonObject sceneMap = new JsonObject();
            JsonObject docMap = new JsonObject();
            for (Map.Entry<String, JsonElement> e : scenes.entrySet()) {
                String docId = e.getValue().getAsString();
                if (!wanted.isEmpty() && !wanted.contains("\"" + e.getKey() + "\"") && !wanted.equals(e.getKey())) {
                    continue;
                }
                if (!docs.has(docId)) {
                    continue;
                }
                JsonObject doc = docs.getAsJsonObject(docId).deepCopy();
                doc.addProperty("sign_status", contains(signed, docId) ? 1 : 0);
                sceneMap.addProperty(e.getKey(), docId);
                docMap.add(docId, doc);
            }
            JsonObject o = ok();
            JsonObject data = new JsonObject();
            data.add("scene_map", sceneMap);
            data.add("doc_map", docMap);
            o.add("data", data);
            return o;
        }, "popList");
        on(r -> {
            String doc = r.p("doc_id");
            if (doc.isEmpty()) {
                return err(40001, "doc_id is empty");
            }
            JsonArray signed = signedDocs(r);
            if (!contains(signed, doc)) {
                signed.add(doc);
            }
            return ok();
        }, "app/sign");
    }

    static JsonArray signedDocs(Req r) {
        JsonObject pv = r.state.obj("privacy");
        if (!pv.has("signed") || !pv.get("signed").isJsonArray()) {
            pv.add("signed", new JsonArray());
        }
        return pv.getAsJsonArray("signed");
    }

    // ================================================================ online state, listen mode

    static {
        on(r -> {
            JsonObject o = ok();
            o.addProperty("is_online", num(r.driver, "is_online", 0));
            o.addProperty("is_record_permission", num(r.driver, "is_record_permission", 1));
            return o;
        }, "dGetOnlineStatus");
        on(r -> {
            int want = r.pi("online_status", r.pi("status", 0));
            boolean goOnline = want == 1;
            if (goOnline && num(r.driver, "audit_status", 1) != 1) {
                JsonObject o = err(30001, str(r.driver, "audit_msg").isEmpty()
                        ? "账号尚未通过审核" : str(r.driver, "audit_msg"));
                o.addProperty("is_online", num(r.driver, "is_online", 0));
                return o;
            }
            if (goOnline && num(r.driver, "face_required", 0) == 1
                    && (str(r.driver, "face_session").isEmpty()
                    || !str(r.driver, "face_session").equals(str(r.driver, "face_passed")))) {
                // the driver must pass a face check first: a session the face service reports on
                String session = "fs" + r.state.newId();
                r.driver.addProperty("face_session", session);
                JsonObject o = err(22261, "请先完成人脸验证再出车");
                JsonObject data = new JsonObject();
                data.addProperty("need_verify", 1);
                data.addProperty("face_session", session);
                data.addProperty("msg", "请先完成人脸验证再出车");
                o.add("data", data);
                o.add("auth_data", data.deepCopy());
                o.addProperty("is_online", 0);
                return o;
            }
            boolean wasOnline = num(r.driver, "is_online", 0) == 1;
            if (!goOnline && wasOnline && r.pi("is_check_popup", 1) == 2 && r.driver.has("offline_intercept")) {
                // the driver's offer to stay online (seeded "offline_intercept") holds back a
                // going-offline that asks for the popup check; a forced one goes through
                JsonObject o = err(118100, "要继续出车吗？");
                o.add("data", r.driver.get("offline_intercept").deepCopy());
                o.addProperty("is_online", 1);
                return o;
            }
            r.driver.addProperty("is_online", goOnline ? 1 : 0);
            JsonObject o = ok();
            o.addProperty("is_online", goOnline ? 1 : 0);
            if (!goOnline && wasOnline && r.driver.has("rights_recommend")) {
                // the driver's rights offers (seeded "rights_recommend") come with going offline
                JsonObject data = new JsonObject();
                data.add("rights_recommend", r.driver.get("rights_recommend").deepCopy());
                o.add("data", data);
            }
            if (goOnline) {
                // an online driver is offered the orders open now once it has this answer: the app
                // drops an order that comes while it still counts itself offline, and goes offline
                List<JsonObject> open = r.state.openOrders(r.driver);
                r.afterReply = () -> {
                    for (JsonObject ord : open) {
                        if (num(ord, "status", 0) == 0) {
                            offer(r.state, r.driver, ord);
                        }
                    }
                };
            }
            return o;
        }, "dSetOnlineStatus");
        on(r -> {
            JsonObject o = ok();
            o.addProperty("is_online", num(r.driver, "is_online", 0));
            o.addProperty("audit_status", num(r.driver, "audit_status", 1));
            o.addProperty("running_orders", r.state.activeOrders(r.driver).size());
            return o;
        }, "dCheckDriverStatus", "dState");
        on(r -> {
            JsonObject o = ok();
            JsonObject mode = r.driver.has("listen_mode") ? r.driver.getAsJsonObject("listen_mode").deepCopy()
                    : content(r, "dGetListenModeNew");
            o.add("data", mode);
            return o;
        }, "dGetListenModeNew");
        on(r -> {
            JsonObject mode = r.driver.has("listen_mode") ? r.driver.getAsJsonObject("listen_mode")
                    : content(r, "dGetListenModeNew");
            JsonObject settings = mode.has("settings") ? mode.getAsJsonObject("settings") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
                if (!"token".equals(e.getKey()) && !"city_id".equals(e.getKey())) {
                    settings.add(e.getKey(), e.getValue());
                }
            }
            mode.add("settings", settings);
            r.driver.add("listen_mode", mode);
            JsonObject o = ok();
            o.add("data", mode.deepCopy());
            return o;
        }, "dSetListenModeNew");
    }

    /** Queues a new-order push for an online driver. */
    static void offer(BackendState s, JsonObject driver, JsonObject order) {
        if (num(driver, "is_online", 0) != 1) {
            return;
        }
        if (num(order, "src_type", 0) == 4) {
            // a top-speed order is dispatched: it is the first online driver's at once
            if (num(order, "status", 0) != 0) {
                return;
            }
            order.addProperty("status", 1);
            order.addProperty("driver_uid", str(driver, "uid"));
            order.addProperty("strive_time", System.currentTimeMillis() / 1000);
        }
        JsonObject data = new JsonObject();
        data.addProperty("oid", str(order, "oid"));
        data.add("order", broadOrder(order, driver));
        s.queuePush(driver, "new_order", data);
    }

    // ================================================================ orders

    /** An order as the broadcast card (BroadOrder) shows it. */
    static JsonObject broadOrder(JsonObject o, JsonObject driver) {
        JsonObject b = new JsonObject();
        b.addProperty("oid", str(o, "oid"));
        b.addProperty("type", num(o, "type", 0));
        b.addProperty("push_token", str(driver, "phone"));
        b.addProperty("src_type", num(o, "src_type", 0));
        b.addProperty("from", str(o, "from"));
        b.addProperty("to", str(o, "to"));
        b.addProperty("fromLat", dbl(o, "from_lat", 0));
        b.addProperty("fromLng", dbl(o, "from_lng", 0));
        b.addProperty("toLat", dbl(o, "to_lat", 0));
        b.addProperty("toLng", dbl(o, "to_lng", 0));
        JsonObject price = new JsonObject();
        // as the cards read it: pos1 the price's label, pos2 the figure, pos3 its unit
        price.addProperty("pos1", str(o, "price_desc"));
        price.addProperty("pos2", str(o, "price_text").isEmpty() ? String.valueOf(dbl(o, "price", 0)) : str(o, "price_text"));
        price.addProperty("pos3", str(o, "price_unit"));
        b.add("price", price);
        b.addProperty("playTxt", str(o, "tts").isEmpty() ? str(o, "from") + " - " + str(o, "to") : str(o, "tts"));
        b.addProperty("tWait", num(o, "wait_seconds", 15));
        b.addProperty("key", str(o, "oid"));
        b.addProperty("product_id", num(o, "product_id", 0));
        b.addProperty("receive_time", System.currentTimeMillis());
        b.addProperty("price_type", num(o, "price_type", 0));
        b.addProperty("is_serial", num(o, "is_serial", 0));
        b.addProperty("is_zhipai_order", num(o, "is_zhipai_order", 0));
        JsonArray card = new JsonArray();
        for (String end : new String[] {"from", "to"}) {
            JsonObject poi = new JsonObject();
            poi.addProperty("lat", dbl(o, end + "_lat", 0));
            poi.addProperty("lng", dbl(o, end + "_lng", 0));
            poi.addProperty("name", str(o, end));
            poi.addProperty("address", str(o, end + "_addr"));
            b.add("from".equals(end) ? "start_point" : "end_point", poi);
            // the card's rows: the pick-up, then the drop-off (name, and its address below)
            JsonObject row = new JsonObject();
            row.addProperty("pos1", "from".equals(end) ? "起点" : "终点");
            row.addProperty("pos2", str(o, end));
            row.addProperty("pos3", str(o, end + "_addr"));
            card.add(row);
        }
        b.add("card", card);
        b.addProperty("can_refuse_num", num(driver, "can_refuse_num", 3));
        b.addProperty("pull_type", num(o, "src_type", 0));
        // what else the card shows, as far as the order holds it
        for (String k : new String[] {"tWaitDesc", "extraInfo", "is_destination_hide", "skip_flag", "cap_info", "tag_info",
                "order_tag_info", "price_tag", "mark_info", "grab_button", "right_info", "level_type", "tag_list"}) {
            if (o.has(k)) {
                b.add(k, o.get(k).deepCopy());
            }
        }
        return b;
    }

    /** An order as the serving screens (NOrderInfo) show it. */
    static JsonObject servingOrder(JsonObject o) {
        JsonObject s = copy(o);
        s.remove("refused_by");
        s.addProperty("status", num(o, "status", 0));
        s.addProperty("travel_id", str(o, "travel_id").isEmpty() ? str(o, "oid") : str(o, "travel_id"));
        if (!s.has("total_fee")) {
            s.addProperty("total_fee", dbl(o, "price", 0));
        }
        if (!s.has("driver_display_price")) {
            s.addProperty("driver_display_price", String.valueOf(dbl(o, "price", 0)));
        }
        if (!s.has("setuptime")) {
            s.addProperty("setuptime", System.currentTimeMillis() / 1000);
        }
        return s;
    }

    static JsonObject mine(Req r, JsonObject o) {
        return o != null && str(r.driver, "uid").equals(str(o, "driver_uid")) ? o : null;
    }

    static JsonObject assign(Req r) {
        JsonObject o = r.order();
        if (o == null) {
            return err(1001, "订单不存在");
        }
        if (mine(r, o) != null && num(o, "status", 0) >= 1) {
            JsonObject ok = ok();
            ok.addProperty("oid", str(o, "oid"));
            return ok;
        }
        if (o.has("grab_reply") && num(o, "status", 0) == 0) {
            // a reply a test set for the next grab; 22130 (deciding) leaves the driver waiting on dQueryStriveStatus
            JsonObject reply = o.remove("grab_reply").getAsJsonObject();
            if (num(reply, "errno", 0) == 22130) {
                o.addProperty("contender", str(r.driver, "uid"));
            }
            return reply;
        }
        if (num(o, "status", 0) != 0) {
            JsonObject e = err(2002, num(o, "status", 0) < 0 ? "订单已取消" : "订单已被其他司机抢走");
            e.addProperty("oid", str(o, "oid"));
            // the refusal's words where the grab results read them
            e.addProperty("title", str(e, "errmsg"));
            e.addProperty("text", "");
            return e;
        }
        if (num(r.driver, "is_online", 0) != 1) {
            JsonObject e = err(2005, "请先出车再抢单");
            e.addProperty("oid", str(o, "oid"));
            e.addProperty("title", str(e, "errmsg"));
            e.addProperty("text", "");
            return e;
        }
        o.addProperty("status", 1);
        o.addProperty("driver_uid", str(r.driver, "uid"));
        o.addProperty("strive_time", System.currentTimeMillis() / 1000);
        JsonObject ok = ok();
        ok.addProperty("oid", str(o, "oid"));
        ok.addProperty("title", str(o, "strive_title"));
        ok.addProperty("text", str(o, "from") + " - " + str(o, "to"));
        ok.addProperty("strive_type", 0);
        JsonObject data = new JsonObject();
        data.addProperty("oid", str(o, "oid"));
        r.state.queuePush(r.driver, "strive_succ", data);
        return ok;
    }

    static JsonObject step(Req r, int from, int to) {
        JsonObject o = mine(r, r.order());
        if (o == null) {
            return err(1001, "不是你的订单");
        }
        int st = num(o, "status", 0);
        if (st == to) {
            return null;
        }
        if (st < 0) {
            return err(1020, "订单已取消");
        }
        if (st != from) {
            return err(1021, "订单状态不符：" + st);
        }
        o.addProperty("status", to);
        return null;
    }

    static {
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(1001, "订单不存在");
            }
            if (num(o, "status", 0) != 0 && mine(r, o) == null) {
                return err(2002, "订单已失效");
            }
            JsonObject out = ok();
            out.add("data", broadOrder(o, r.driver));
            return out;
        }, "dPullOrder");
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(1001, "订单不存在");
            }
            JsonObject out = ok();
            JsonObject data = new JsonObject();
            data.add("pull_data", broadOrder(o, r.driver));
            JsonObject extra = new JsonObject();
            extra.addProperty("display_time", num(o, "wait_seconds", 15));
            data.add("extra", extra);
            out.add("data", data);
            return out;
        }, "dOrderCard");
        on(Ops::assign, "dStriveOrder", "dGrabOrder", "dBookingOrderPickup");
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(1001, "订单不存在");
            }
            if (mine(r, o) != null) {
                JsonObject ok = ok();
                ok.addProperty("oid", str(o, "oid"));
                return ok;
            }
            if (num(o, "status", 0) == 0) {
                if (str(o, "contender").equals(str(r.driver, "uid"))) {
                    // the driver waiting on this order is given it
                    return assign(r);
                }
                return err(22130, "正在派单，请稍候");
            }
            return err(2002, "订单已被其他司机抢走");
        }, "dQueryStriveStatus");
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(1001, "订单不存在");
            }
            if (!o.has("refused_by")) {
                o.add("refused_by", new JsonArray());
            }
            if (!contains(o.getAsJsonArray("refused_by"), str(r.driver, "uid"))) {
                o.getAsJsonArray("refused_by").add(str(r.driver, "uid"));
                if (r.pi("is_assign_order", 0) == 1) {
                    // an assigned order refused takes one of the driver's refusals
                    r.driver.addProperty("can_refuse_num", Math.max(0, num(r.driver, "can_refuse_num", 3) - 1));
                }
            }
            JsonObject out = ok();
            out.addProperty("oid", str(o, "oid"));
            JsonObject data = new JsonObject();
            data.addProperty("title", str(content(r, "dPushDispatch"), "title"));
            out.add("data", data);
            return out;
        }, "dPushDispatch");
        on(r -> {
            JsonElement hall = r.state.root().get("hall");
            if (hall != null && num(hall.getAsJsonObject(), "errno", 0) != 0) {
                // the hall's state as a test set it: closed (598011) or over speed (598008), with its data
                return hall.getAsJsonObject().deepCopy();
            }
            // the open orders of the type the request names (order_type 1: reserve, else instant), a page of them
            List<JsonObject> open = new java.util.ArrayList<>();
            for (JsonObject o : r.state.openOrders(r.driver)) {
                if ((num(o, "type", 0) == 1) == (r.pi("order_type", 0) == 1)) {
                    open.add(o);
                }
            }
            int size = Math.max(1, r.pi("page_size", 30));
            int from = Math.max(0, r.pi("page_no", 0)) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(open.size(), from + size); i++) {
                list.add(broadOrder(open.get(i), r.driver));
            }
            JsonObject out = ok();
            JsonObject data = content(r, r.op);
            data.add("order_list", list);
            data.addProperty("total_num", open.size());
            data.addProperty("has_next", open.size() > from + size ? 1 : 0);
            if (r.state.root().has("routes")) {
                data.add("route_list", routesOf(r));
            }
            // the places searched, as the search settings tell them back
            for (String end : new String[]{"start", "end"}) {
                if (!r.p(end + "_lat").isEmpty()) {
                    JsonObject extra = data.has("extra_info") ? data.getAsJsonObject("extra_info") : new JsonObject();
                    JsonObject setting = extra.has("search_setting") ? extra.getAsJsonObject("search_setting") : new JsonObject();
                    setting.add(end + "_point", poiOf(r, end));
                    extra.add("search_setting", setting);
                    data.add("extra_info", extra);
                }
            }
            if (r.pi("start_time", 0) > 0) {
                // and the time searched
                JsonObject extra = data.has("extra_info") ? data.getAsJsonObject("extra_info") : new JsonObject();
                JsonObject setting = extra.has("search_setting") ? extra.getAsJsonObject("search_setting") : new JsonObject();
                setting.addProperty("time", Long.parseLong(r.p("start_time")));
                extra.add("search_setting", setting);
                data.add("extra_info", extra);
            }
            if (!r.p("sort_type").isEmpty()) {
                // the sort the request names is the one applied, as extra_info tells back
                JsonObject extra = data.has("extra_info") ? data.getAsJsonObject("extra_info") : new JsonObject();
                extra.addProperty("sort_type", r.pi("sort_type", 0));
                data.add("extra_info", extra);
            }
            JsonArray taken = new JsonArray();
            for (JsonObject o : r.state.activeOrders(r.driver)) {
                if (num(o, "type", 0) == 1 && "1".equals(r.p("order_type"))) {
                    taken.add(broadOrder(o, r.driver));
                }
            }
            if (taken.size() > 0) {
                // the reserve orders this driver has taken, as one group above the list
                JsonObject group = new JsonObject();
                group.addProperty("title", "已抢到");
                group.add("order_list", taken);
                JsonArray groups = new JsonArray();
                groups.add(group);
                data.add("strived_orders", groups);
            }
            // the register guide's search reads the page under order_info: its first load reports a
            // touch that names no operation (the hall's first loads name one or report none), its
            // reloads (scene 3) report none (the hall's manual loads report one)
            String report = r.p("report_oper");
            if (r.pi("order_type", 0) == 1 && (report.isEmpty() ? r.pi("scene_type", 0) == 3
                    : r.pi("scene_type", 0) == 1 && !report.contains("operate_type"))) {
                JsonObject page = new JsonObject();
                page.add("order_info", data);
                data = page;
            }
            out.add("data", data);
            return out;
        }, "dGetCyborgOrderList", "dSearchCyborgOrderInfo");
        // the analytics SDK's upload: a batch of events (es) and its seq, kept as it came
        on(r -> {
            if (!r.state.root().has("omega")) {
                r.state.root().add("omega", new JsonArray());
            }
            r.state.arr("omega").add(r.params);
            return ok();
        }, "omega/upload");
        on(r -> {
            List<JsonObject> act = r.state.activeOrders(r.driver);
            JsonObject out = ok();
            JsonArray combine = new JsonArray();
            for (JsonObject o : act) {
                JsonObject p = new JsonObject();
                p.addProperty("oid", str(o, "oid"));
                p.addProperty("playtxt", str(o, "tts"));
                p.addProperty("type", num(o, "type", 0));
                combine.add(p);
            }
            if (combine.size() > 0) {
                out.add("running", combine.get(0).deepCopy());
            }
            out.add("combine", combine);
            return out;
        }, "dGetRunningOrder");
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(1001, "订单不存在");
            }
            JsonObject out = ok();
            out.add("order_detail", servingOrder(o));
            JsonArray travel = new JsonArray();
            for (JsonObject a : r.state.activeOrders(r.driver)) {
                if (str(a, "travel_id").equals(str(o, "travel_id"))) {
                    travel.add(servingOrder(a));
                }
            }
            if (travel.size() == 0) {
                travel.add(servingOrder(o));
            }
            out.add("travel_list", travel);
            if (o.has("sound_record_info")) {
                // the trip's in-car recording switch rides beside the order
                out.add("sound_record_info", o.get("sound_record_info"));
            }
            if ("dBookingOrderDetail".equals(r.op)) {
                // the order hall's reserve detail reads its orders from data
                JsonObject data = new JsonObject();
                data.addProperty("title", str(o, "from") + " - " + str(o, "to"));
                data.addProperty("total_price", String.valueOf(dbl(o, "price", 0)));
                data.addProperty("grab_button_txt", "抢单");
                JsonArray list = new JsonArray();
                list.add(broadOrder(o, r.driver));
                data.add("order_list", list);
                out.add("data", data);
            }
            JsonObject face = o.has("face_info") ? o.getAsJsonObject("face_info") : null;
            if (face != null && !str(face, "face_session").equals(str(r.driver, "face_passed"))) {
                // the order asks for a face check of this session first
                out.addProperty("errno", 23120);
                out.add("face_info", face);
            }
            return out;
        }, "dOrderDetail", "dBookingOrderDetail", "dInterceptOrderDetail");
        // the driver's reserved orders (type 1) that are taken and not finished
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : r.state.activeOrders(r.driver)) {
                if (num(o, "type", 0) == 1) {
                    list.add(servingOrder(o));
                }
            }
            JsonObject out = ok();
            out.add("order_list", list);
            return out;
        }, "dGetBookingOrderList");
        on(r -> {
            JsonObject e = step(r, 1, 2);
            if (e != null) {
                return e;
            }
            JsonObject o = r.order();
            o.addProperty("arrive_time", System.currentTimeMillis() / 1000);
            JsonObject out = ok();
            JsonArray orders = new JsonArray();
            JsonObject a = new JsonObject();
            a.addProperty("oid", str(o, "oid"));
            a.addProperty("order_status", 2);
            // the passenger is late once the free wait is over (seconds)
            a.addProperty("passenger_late_time", num(o, "arrive_time", 0) + num(o, "wait_seconds", 0));
            orders.add(a);
            out.add("orders", orders);
            return out;
        }, "dArrived");
        on(r -> {
            JsonObject v = mine(r, r.order());
            if (v != null && v.has("verify_code") && !str(v, "verify_code").equals(r.p("verify_code"))) {
                // the order asks the passenger's code first: the code page (intercept 2), then a wrong code is refused
                if (!r.p("verify_code").isEmpty()) {
                    return err(114101, "验证码错误");
                }
                JsonObject out = ok();
                out.addProperty("intercept_type", 2);
                JsonObject page = content(r, "dBeginCharge");
                page.addProperty("verify_code_len", str(v, "verify_code").length());
                out.add("verify_page", page);
                return out;
            }
            JsonObject e = step(r, 2, 4);
            if (e != null) {
                return e;
            }
            JsonObject o = r.order();
            o.addProperty("begin_charge_time", System.currentTimeMillis() / 1000);
            JsonObject out = ok();
            JsonArray orders = new JsonArray();
            JsonObject a = new JsonObject();
            a.addProperty("oid", str(o, "oid"));
            a.addProperty("status", 4);
            a.addProperty("to", str(o, "to"));
            a.addProperty("to_addr", str(o, "to_addr"));
            a.addProperty("to_lat", dbl(o, "to_lat", 0));
            a.addProperty("to_lng", dbl(o, "to_lng", 0));
            orders.add(a);
            out.add("order", orders);
            return out;
        }, "dBeginCharge");
        on(r -> {
            JsonObject o = mine(r, r.order());
            if (o == null) {
                return err(1001, "不是你的订单");
            }
            if (num(o, "status", 0) != 4) {
                return err(1021, "订单状态不符：" + num(o, "status", 0));
            }
            double fee = fee(o);
            o.addProperty("end_charge_time", System.currentTimeMillis() / 1000);
            o.addProperty("total_fee", fee);
            o.addProperty("charge_ended", 1);
            JsonObject out = ok();
            JsonArray bill = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("fee_key", "total_fee");
            item.addProperty("fee_value", String.format(Locale.ROOT, "%.2f", fee));
            item.addProperty("fee_label", "合计");
            bill.add(item);
            out.add("bill_info", bill);
            out.addProperty("total_fee", String.format(Locale.ROOT, "%.2f", fee));
            return out;
        }, "dEndCharge");
        on(r -> {
            JsonObject o = mine(r, r.order());
            if (o == null) {
                return err(1001, "不是你的订单");
            }
            if (num(o, "status", 0) != 4) {
                return err(1021, "订单状态不符：" + num(o, "status", 0));
            }
            o.addProperty("status", 5);
            o.addProperty("finish_time", System.currentTimeMillis() / 1000);
            if (!o.has("total_fee")) {
                o.addProperty("total_fee", fee(o));
            }
            for (String k : new String[]{"dest_lat", "dest_lng"}) {
                if (!r.p(k).isEmpty()) {
                    o.addProperty(k, r.p(k));
                }
            }
            r.state.orders().remove(o);
            r.state.arr("trips").add(o);
            JsonObject out = ok();
            out.addProperty("title", str(content(r, "dFinishOrder"), "title"));
            out.addProperty("is_pre_finish", 0);
            return out;
        }, "dFinishOrder");
        on(r -> {
            JsonObject o = r.order();
            if (o == null || (!str(o, "driver_uid").isEmpty() && mine(r, o) == null)) {
                return err(1001, "订单不存在");
            }
            JsonObject data = content(r, "dGetOrderFinalDetail");
            JsonObject detail = data.has("order_detail") ? data.getAsJsonObject("order_detail") : new JsonObject();
            JsonObject so = servingOrder(o);
            for (Map.Entry<String, JsonElement> e : so.entrySet()) {
                detail.add(e.getKey(), e.getValue());
            }
            data.add("order_detail", detail);
            data.addProperty("total_fee", dbl(o, "total_fee", fee(o)));
            // the serial order: the driver's next order still running after this one, if any
            for (JsonElement e : r.state.orders()) {
                JsonObject n = e.getAsJsonObject();
                if (n != o && mine(r, n) != null && num(n, "status", 0) >= 1 && num(n, "status", 0) <= 4) {
                    data.addProperty("kf_serial_oid", str(n, "oid"));
                    break;
                }
            }
            JsonArray list = new JsonArray();
            list.add(detail.deepCopy());
            data.add("order_list", list);
            JsonObject out = ok();
            out.add("data", data);
            return out;
        }, "dGetOrderFinalDetail");
        on(r -> {
            JsonObject out = ok();
            JsonArray travel = new JsonArray();
            JsonObject t = new JsonObject();
            JsonArray ol = new JsonArray();
            JsonObject any = r.order();
            for (JsonObject a : r.state.activeOrders(r.driver)) {
                if (any == null || str(a, "travel_id").equals(str(any, "travel_id"))) {
                    JsonObject oi = new JsonObject();
                    oi.add("order_detail", servingOrder(a));
                    ol.add(oi);
                }
            }
            t.addProperty("travel_id", any == null ? "" : str(any, "travel_id"));
            t.add("order_list", ol);
            t.addProperty("in_service", ol.size() > 0);
            travel.add(t);
            out.add("travel", travel);
            return out;
        }, "dTripInfo");
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(1001, "订单不存在");
            }
            JsonObject out = ok();
            out.addProperty("order_status", num(o, "status", 0));
            out.addProperty("is_legal", num(o, "status", 0) >= 0 && (mine(r, o) != null || num(o, "status", 0) == 0) ? 1 : 0);
            return out;
        }, "dCheckOrderStatus");
        on(r -> {
            // the driver's booked (reservation) orders not yet finished
            JsonArray list = new JsonArray();
            for (JsonElement e : r.state.orders()) {
                JsonObject o = e.getAsJsonObject();
                if (mine(r, o) != null && num(o, "type", 0) == 1 && num(o, "status", 0) >= 1 && num(o, "status", 0) <= 4) {
                    list.add(servingOrder(o));
                }
            }
            JsonObject out = ok();
            out.add("order_list", list);
            return out;
        }, "dGetBookingOrderList");
        on(r -> {
            JsonArray info = new JsonArray();
            for (String oid : r.p("oids").isEmpty() ? r.p("oid").split(",") : r.p("oids").split(",")) {
                JsonObject o = r.state.order(oid.trim());
                if (o != null) {
                    JsonObject i = new JsonObject();
                    i.addProperty("oid", str(o, "oid"));
                    i.addProperty("order_legal", num(o, "status", 0) < 0 ? 0 : 1);
                    i.addProperty("status", num(o, "status", 0));
                    info.add(i);
                }
            }
            JsonObject out = ok();
            out.add("order_info", info);
            out.add("list", info.deepCopy());
            return out;
        }, "dCheckCarpoolOrderStatus");
        on(r -> {
            JsonObject o = mine(r, r.order());
            if (o == null) {
                return err(1001, "不是你的订单");
            }
            o.addProperty("passenger_called", System.currentTimeMillis() / 1000);
            return ok();
        }, "dCallDriver");
        on(r -> {
            JsonObject o = mine(r, r.order());
            if (o == null) {
                return err(1001, "不是你的订单");
            }
            JsonObject out = ok();
            JsonObject data = content(r, "dCancelOrderJudge");
            data.addProperty("oid", str(o, "oid"));
            data.addProperty("can_cancel", num(o, "status", 0) < 4 ? 1 : 0);
            out.add("data", data);
            return out;
        }, "dCancelOrderJudge", "dGetReassignOrder");
        on(r -> {
            JsonObject o = mine(r, r.order());
            if (o == null) {
                return err(1001, "不是你的订单");
            }
            if (num(o, "status", 0) >= 4) {
                return err(1022, "行程已开始，无法取消");
            }
            o.addProperty("status", 0);
            o.remove("driver_uid");
            if (!o.has("refused_by")) {
                o.add("refused_by", new JsonArray());
            }
            o.getAsJsonArray("refused_by").add(str(r.driver, "uid"));
            JsonObject out = ok();
            out.addProperty("travel_id", str(o, "travel_id"));
            out.addProperty("toast_text", str(content(r, "dReassignOrder"), "toast_text"));
            return out;
        }, "dReassignOrder");
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(1001, "订单不存在");
            }
            o.addProperty("cancel_fee_received", 1);
            JsonObject out = ok();
            out.addProperty("oid", str(o, "oid"));
            out.add("data", content(r, "dReceiveCancelFee"));
            return out;
        }, "dReceiveCancelFee");
        on(r -> {
            JsonObject o = mine(r, r.order());
            if (o == null) {
                return err(1001, "不是你的订单");
            }
            JsonObject out = ok();
            JsonObject data = new JsonObject();
            int accept = r.pi("accept_status", 1);
            if (accept == 1 && o.has("pending_destination")) {
                JsonObject d = o.getAsJsonObject("pending_destination");
                for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
            }
            o.remove("pending_destination");
            data.addProperty("update_status", accept);
            data.addProperty("oid", str(o, "oid"));
            data.addProperty("to_lat", dbl(o, "to_lat", 0));
            data.addProperty("to_lng", dbl(o, "to_lng", 0));
            data.addProperty("to_name", str(o, "to"));
            data.addProperty("to_address", str(o, "to_addr"));
            out.add("data", data);
            // the result push (54) follows the reply, with the destination the order has now
            JsonObject result = content(r, "dUpdateDestinationReply");
            result.addProperty("oid", str(o, "oid"));
            result.addProperty("to_name", str(o, "to"));
            result.addProperty("to_lat", dbl(o, "to_lat", 0));
            result.addProperty("to_lng", dbl(o, "to_lng", 0));
            if (!result.has("content")) {
                result.addProperty("content", str(o, "to"));
            }
            JsonObject push = new JsonObject();
            push.addProperty("type", 54);
            push.add("msg", result);
            r.state.queuePush(r.driver, "common", push);
            return out;
        }, "dUpdateDestinationReply");
        on(r -> {
            JsonObject o = mine(r, r.order());
            if (o == null) {
                return err(1001, "不是你的订单");
            }
            o.addProperty("boarded", 1);
            JsonObject out = ok();
            out.add("data", content(r, "dConfirmBoard"));
            return out;
        }, "dConfirmBoard");
        on(r -> {
            JsonObject out = ok();
            JsonArray routes = new JsonArray();
            for (JsonObject o : r.state.activeOrders(r.driver)) {
                JsonObject rt = new JsonObject();
                rt.addProperty("oid", str(o, "oid"));
                rt.addProperty("lat", num(o, "status", 0) >= 4 ? dbl(o, "to_lat", 0) : dbl(o, "from_lat", 0));
                rt.addProperty("lng", num(o, "status", 0) >= 4 ? dbl(o, "to_lng", 0) : dbl(o, "from_lng", 0));
                routes.add(rt);
            }
            out.add("route_list", routes);
            return out;
        }, "dQueryRoutePlanning");
    }

    static double fee(JsonObject o) {
        double base = dbl(o, "price", 0);
        double extra = dbl(o, "extra_fee", 0);
        return Math.round((base + extra) * 100) / 100.0;
    }

    // ================================================================ messages

    static {
        on(r -> {
            // the message box's request names the box message_type (0 or the app's 10000: all) and the page page_no
            String box = r.p("message_type").isEmpty() ? r.p("box_type") : r.p("message_type");
            box = "0".equals(box) || "10000".equals(box) ? "" : box;
            int page = Math.max(1, r.pi("page_no", r.pi("page", 1)));
            int size = Math.max(1, r.pi("page_size", r.pi("size", 20)));
            JsonArray all = new JsonArray();
            Map<String, Integer> unread = new LinkedHashMap<>();
            for (JsonElement e : r.state.arr("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!str(m, "uid").isEmpty() && !str(m, "uid").equals(str(r.driver, "uid"))) {
                    continue;
                }
                String b = str(m, "box_type").isEmpty() ? "1" : str(m, "box_type");
                if (num(m, "is_read", 0) == 0) {
                    unread.merge(b, 1, Integer::sum);
                }
                if (box.isEmpty() || box.equals(b)) {
                    all.add(m);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(all.size() - 1 - i).deepCopy());
            }
            JsonArray tabs = new JsonArray();
            JsonObject cfg = content(r, "dMessageBox");
            JsonArray boxes = cfg.has("boxes") ? cfg.getAsJsonArray("boxes") : new JsonArray();
            for (JsonElement e : boxes) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("num", unread.getOrDefault(str(t, "boxType"), 0));
                tabs.add(t);
            }
            JsonObject out = ok();
            JsonObject data = new JsonObject();
            data.add("message_list", list);
            data.add("box_type_list", tabs);
            data.addProperty("has_more", all.size() > page * size ? 1 : 0);
            out.add("data", data);
            return out;
        }, "dMessageBox");
        on(r -> {
            String id = r.p("message_id");
            boolean found = false;
            for (JsonElement e : r.state.arr("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (id.equals(str(m, "msg_id"))) {
                    m.addProperty("is_read", 1);
                    found = true;
                }
            }
            return found ? ok() : err(1101, "消息不存在");
        }, "dMessageBox/readMessage");
    }

    // ================================================================ home, resources, config

    static {
        on(r -> {
            JsonObject out = okContent(r);
            JsonObject data = out.has("data") && out.get("data").isJsonObject() ? out.getAsJsonObject("data") : new JsonObject();
            data.addProperty("is_audited", num(r.driver, "audit_status", 1) == 1 ? 1 : 0);
            data.addProperty("display", 1);
            int unread = 0;
            for (JsonElement e : r.state.arr("messages")) {
                if (num(e.getAsJsonObject(), "is_read", 0) == 0) {
                    unread++;
                }
            }
            JsonObject bubble = data.has("msg_bubble_info") ? data.getAsJsonObject("msg_bubble_info") : new JsonObject();
            bubble.addProperty("count", unread);
            data.add("msg_bubble_info", bubble);
            out.add("data", data);
            return out;
        }, "dIndexNew");
        // resources by name: splash (d_startpage), home popup (d_home_popup), ...
        on(r -> {
            JsonObject out = ok();
            JsonObject data = new JsonObject();
            String names = r.p("resource_name");
            for (String n : names.split(",")) {
                JsonElement res = r.state.obj("resources").get(n.trim());
                data.add(n.trim(), res == null ? new JsonArray() : filterTime(res.deepCopy()));
            }
            out.add("data", data);
            return out;
        }, "mget", "dIndexPopup");
        on(r -> {
            JsonObject out = ok();
            out.add("data", r.state.obj("config").deepCopy());
            return out;
        }, "dGetConfig");
        on(r -> {
            // without a data_tag every seeded section comes in data (the home's pop-info load)
            JsonObject all = content(r, "dGetActivityInfo");
            JsonObject out = ok();
            out.add("data", all);
            String tag = r.p("data_tag");
            if (!tag.isEmpty()) {
                JsonObject data = new JsonObject();
                for (String t : tag.split(",")) {
                    if (all.has(t.trim())) {
                        data.add(t.trim(), all.get(t.trim()));
                    }
                }
                out = ok();
                out.add("data", data);
            }
            return out;
        }, "dGetActivityInfo");
        on(r -> {
            JsonObject out = ok();
            JsonObject pages = content(r, "dData");
            JsonArray comps = new JsonArray();
            JsonArray wanted;
            try {
                wanted = JsonParser.parseString(r.p("component_name")).getAsJsonArray();
            } catch (RuntimeException e) {
                wanted = new JsonArray();
            }
            for (JsonElement w : wanted) {
                String name = w.getAsString();
                JsonObject c = new JsonObject();
                c.addProperty("name", name);
                if (r.driver != null && r.driver.has(name) && r.driver.get(name).isJsonObject()) {
                    // the driver's own component (e.g. rights_awareness): its data, and the template
                    // "<name>_given" while its expire_time (seconds) is ahead, "<name>_none" after
                    JsonObject own = r.driver.getAsJsonObject(name);
                    JsonObject d = new JsonObject();
                    d.add(name, own);
                    c.addProperty("errno", 0);
                    c.addProperty("data", d.toString());
                    JsonObject template = new JsonObject();
                    long expire = own.has("expire_time") ? own.get("expire_time").getAsLong() : 0L;
                    template.addProperty("name", name + (expire > System.currentTimeMillis() / 1000 ? "_given" : "_none"));
                    c.add("template", template);
                } else if (pages.has(name)) {
                    c.addProperty("errno", 0);
                    JsonElement d = pages.get(name);
                    c.addProperty("data", d.isJsonPrimitive() ? d.getAsString() : d.toString());
                } else {
                    c.addProperty("errno", 404);
                }
                comps.add(c);
            }
            JsonObject data = new JsonObject();
            data.add("components", comps);
            out.add("data", data);
            return out;
        }, "dData");
        on(r -> {
            JsonObject loc = r.state.obj("location");
            JsonObject out = ok();
            out.addProperty("location_cityid", str(loc, "city_id").isEmpty() ? str(r.driver, "city_id") : str(loc, "city_id"));
            out.addProperty("area", str(loc, "city_id").isEmpty() ? str(r.driver, "city_id") : str(loc, "city_id"));
            out.addProperty("location_country", str(loc, "country"));
            out.addProperty("county_id", str(loc, "county_id"));
            out.addProperty("county_name", str(loc, "county_name"));
            out.addProperty("city_name", str(loc, "city_name"));
            if (!r.p("lat").isEmpty()) {
                loc.addProperty("lat", r.p("lat"));
                loc.addProperty("lng", r.p("lng"));
            }
            return out;
        }, "dGeoReverse");
        // ad tracking hits (the splash's and banners' impression, click and close URLs): kept in the log
        on(r -> ok(), "track");
        // reports: kept in the log (GET /_admin/state shows them)
        on(r -> {
            if (r.order() != null) {
                JsonObject o = r.order();
                if (!o.has("reports")) {
                    o.add("reports", new JsonArray());
                }
                JsonObject rep = copy(r.params);
                rep.addProperty("op", r.op);
                o.getAsJsonArray("reports").add(rep);
            }
            return okContent(r);
        }, "dLogCollection", "dReportDriverSafe", "dPostFeedbackSatisfactionBwh", "dPostFeedbackQuestionBwh",
                "dSubmitArrivedPopupQuestion", "dImprovePraiseEvent", "msgmonitor/update", "dSeat/save",
                "dUpdateRouteInfo", "dComment", "dBan", "readMessage");
        // page content for the order or driver: seeded content with the request's ids
        on(r -> {
            JsonObject out = okContent(r);
            JsonObject o = r.order();
            if (o != null) {
                out.addProperty("oid", str(o, "oid"));
            }
            return out;
        }, "dIndexActs", "dStartAppDisplay", "dGetGuideInfo", "dKflowerActs", "dLayout", "dHeatMap",
                "dKfDrunkReminder", "dGetPopupQuestion", "dQueryBarInfo", "dKfDriverImprovePraise", "dGetResendResult",
                "dGetSceneMsg", "dRecommend", "dGetCommentTag", "dHasCommented", "index/Welcome");
        // the personal centre: the driver's name and masked phone, with the seeded tools
        on(r -> {
            JsonObject out = okContent(r);
            JsonObject data = out.has("data") && out.get("data").isJsonObject() ? out.getAsJsonObject("data") : new JsonObject();
            JsonObject info = data.has("driver_info") ? data.getAsJsonObject("driver_info") : new JsonObject();
            String phone = str(r.driver, "phone");
            info.addProperty("d_name", str(r.driver, "name"));
            info.addProperty("d_info_cell", phone.length() > 7
                    ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
            data.add("driver_info", info);
            out.add("data", data);
            return out;
        }, "dInfoNew");
        // the env switch's lists (environments and their URLs, switches, spinners, texts): the seed's
        on(Ops::okContent, "envConfig");
    }

    // ================================================================ upgrade, number protection, reports, voice

    static {
        // a newer app version when the seed's "upgrade" names one above the running version
        on(r -> {
            JsonObject up = r.state.obj("upgrade");
            JsonObject data = new JsonObject();
            boolean newer = compareVersions(str(up, "version"), r.p("version")) > 0;
            data.addProperty("has_upgrade", newer ? 1 : 0);
            if (newer) {
                for (String k : new String[]{"version", "url", "title", "desc"}) {
                    data.addProperty(k, str(up, k));
                }
                data.addProperty("force", num(up, "force", 0));
            }
            JsonObject out = ok();
            out.add("data", data);
            return out;
        }, "dCheckUpgrade");
        // number protection: one virtual number per order and bind string (the pair it binds: the
        // rider's or the caller's), kept on the order; an order with ns_degrade set has its protection off
        on(r -> {
            JsonObject o = r.order();
            if (o == null) {
                return err(40404, "订单不存在");
            }
            JsonObject data = new JsonObject();
            if (num(o, "ns_degrade", 0) == 1) {
                data.addProperty("degrade", 1);
            } else {
                if (!o.has("ns_bind")) {
                    o.add("ns_bind", new JsonObject());
                }
                JsonObject binds = o.getAsJsonObject("ns_bind");
                String pair = r.p("bind_str");
                if (!binds.has(pair)) {
                    binds.addProperty(pair, String.format(Locale.ROOT, "170%08d", RANDOM.nextInt(100000000)));
                }
                data.addProperty("virtual_num", str(binds, pair));
            }
            JsonObject out = ok();
            out.add("data", data);
            return out;
        }, "dNsBind");
        // touch reports of the anti-bot check: kept on the driver
        on(r -> {
            if (!r.driver.has("security_reports")) {
                r.driver.add("security_reports", new JsonArray());
            }
            JsonObject rep = new JsonObject();
            try {
                rep.addProperty("touches", JsonParser.parseString(r.p("touches")).getAsJsonArray().size());
            } catch (RuntimeException e) {
                return err(40001, "touches is not a list");
            }
            rep.addProperty("duration", r.p("duration"));
            r.driver.getAsJsonArray("security_reports").add(rep);
            return ok();
        }, "dSecurityReport");
        // a voice message: kept in the state, served back at /_files/voice/<id>
        on(r -> {
            if (r.p("voice").isEmpty()) {
                return err(40002, "voice is empty");
            }
            JsonObject voices = r.state.obj("voices");
            String id = "v" + (voices.size() + 1);
            JsonObject v = new JsonObject();
            v.addProperty("voice", r.p("voice"));
            v.addProperty("msg_id", r.p("msg_id"));
            v.addProperty("booking_id", r.p("booking_id"));
            v.addProperty("duration", r.pi("duration", 0));
            voices.add(id, v);
            JsonObject data = new JsonObject();
            data.addProperty("voice_id", id);
            data.addProperty("voice_url", BackendServer.url() + "/_files/voice/" + id);
            JsonObject out = ok();
            out.add("data", data);
            return out;
        }, "dUploadVoice");
    }

    // ================================================================ reserve routes

    /** The driver's reserve routes ("routes" [{route_id, uid, start_point, end_point, start_time, ...}]). */
    static JsonArray routesOf(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.state.arr("routes")) {
            if (str(e.getAsJsonObject(), "uid").equals(str(r.driver, "uid"))) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    /** The place the request names by prefix (start_lat, start_lng, start_name, start_city_id). */
    static JsonObject poiOf(Req r, String prefix) {
        JsonObject poi = new JsonObject();
        poi.addProperty("lat", dbl(r.params, prefix + "_lat", 0));
        poi.addProperty("lng", dbl(r.params, prefix + "_lng", 0));
        poi.addProperty("name", r.p(prefix + "_name"));
        poi.addProperty("city_id", r.p(prefix + "_city_id"));
        return poi;
    }

    static {
        // a route set, changed (action_type 1, 2) or deleted (3) as the request says
        on(r -> {
            if (!r.state.root().has("routes")) {
                r.state.root().add("routes", new JsonArray());
            }
            JsonArray all = r.state.arr("routes");
            JsonObject route = null;
            for (JsonElement e : all) {
                if (str(e.getAsJsonObject(), "route_id").equals(r.p("route_id"))) {
                    route = e.getAsJsonObject();
                }
            }
            int action = r.pi("action_type", 0);
            if (action == 3 || (action == 2 && route == null)) {
                if (route == null) {
                    return err(1001, "路线不存在：" + r.p("route_id"));
                }
                all.remove(route);
                return okContent(r);
            }
            if (route == null) {
                route = new JsonObject();
                route.addProperty("route_id", "r" + r.state.newId());
                route.addProperty("uid", str(r.driver, "uid"));
                all.add(route);
            }
            for (String end : new String[]{"start", "end"}) {
                if (!r.p(end + "_lat").isEmpty()) {
                    route.add(end + "_point", poiOf(r, end));
                    route.addProperty(end.equals("start") ? "from_address" : "to_address", r.p(end + "_name"));
                }
            }
            for (String k : new String[]{"start_time", "end_time", "is_cyborg_auto", "ride_limit"}) {
                if (!r.p(k).isEmpty()) {
                    route.addProperty(k, r.pi(k, 0));
                }
            }
            JsonObject out = okContent(r);
            JsonObject data = new JsonObject();
            data.addProperty("status", 0);
            data.add("route_info", route.deepCopy());
            out.add("data", data);
            return out;
        }, "dUpdateRouteInfo");
    }

    /** Compares dotted versions numerically ("5.10.0" > "5.9"); an empty one is lowest. */
    static int compareVersions(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() ? (b.isEmpty() ? 0 : -1) : 1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr0(x[i]) : 0;
            int q = i < y.length ? parseIntOr0(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseIntOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Drops resources whose start_time/end_time (seconds) do not cover now. */
    static JsonElement filterTime(JsonElement res) {
        if (!res.isJsonArray()) {
            return res;
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonElement e : res.getAsJsonArray()) {
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                long st = (long) dbl(o, "start_time", 0);
                long en = (long) dbl(o, "end_time", 0);
                if ((st > 0 && now < st) || (en > 0 && now > en)) {
                    continue;
                }
            }
            out.add(e);
        }
        return out;
    }

    static {
        // the pay operations (checkout, channel verification, credit pay) and the voice-call request
        PayOps.register();
        IpCallOps.register();
        MapOps.register();
    }

    private Ops() {
    }
}
