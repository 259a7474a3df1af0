// Part of the backend stand-in (a plain stand-in for the dispatch server): places, cities, the
// verification chain (great wall), car-face checks and the safety guard, from the seed's state.
package backend;

import static backend.BackendState.dbl;
import static backend.BackendState.num;
import static backend.BackendState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * State: "places" [{poi_id, displayname, address, lat, lng, city_id, city_name}], "cities"
 * [{cityid, name, letter, lat, lng}], "great_wall" {bizCode: [step, ...]} where a step is
 * {procedureId, procedureType, procedureParam{...}}, "carface" {threshold} (a check passes when
 * its score is under it; default 100), "guard" {shield, dashboard, reports (the passenger's reports)},
 * "vehicle_check" {uploadCode, result, ocr, vins, rules}, "eid" {guide, sessions, records},
 * "face_appeal" {receivedTip, appeals}.
 */
final class MapOps {
    private MapOps() {
    }

    static JsonArray arr(BackendState s, String name) {
        JsonElement e = s.root().get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(BackendState s, String name) {
        JsonElement e = s.root().get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject child(BackendState s, String name) {
        if (!s.root().has(name)) {
            s.root().add(name, new JsonObject());
        }
        return s.root().getAsJsonObject(name);
    }

    static JsonArray list(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = lat1 - lat2;
        double dLng = (lng1 - lng2) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.sqrt(dLat * dLat + dLng * dLng) * 111_000;
    }

    /** The places sorted nearest first from (lat, lng). */
    static List<JsonObject> nearest(BackendState s, double lat, double lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(s, "places")) {
            out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> Double.compare(distance(lat, lng, dbl(a, "lat", 0), dbl(a, "lng", 0)),
                distance(lat, lng, dbl(b, "lat", 0), dbl(b, "lng", 0))));
        return out;
    }

    static void register() {
        Ops.on(r -> {
            String q = r.p("query").trim();
            double lat = dbl(r.params, "select_lat", dbl(r.state.obj("location"), "lat", 0));
            double lng = dbl(r.params, "select_lng", dbl(r.state.obj("location"), "lng", 0));
            JsonArray result = new JsonArray();
            for (JsonObject p : nearest(r.state, lat, lng)) {
                if (q.isEmpty() || str(p, "displayname").contains(q) || str(p, "address").contains(q)) {
                    result.add(p.deepCopy());
                }
            }
            JsonObject o = Ops.ok();
            o.add("result", result);
            return o;
        }, "textsearch");
        Ops.on(r -> {
            double lat = dbl(r.params, "select_lat", 0);
            double lng = dbl(r.params, "select_lng", 0);
            List<JsonObject> near = nearest(r.state, lat, lng);
            JsonObject o = Ops.ok();
            JsonArray result = new JsonArray();
            for (JsonObject p : near) {
                result.add(p.deepCopy());
            }
            o.add("result", result);
            if (!near.isEmpty()) {
                o.addProperty("city_id", num(near.get(0), "city_id", 0));
                o.addProperty("city_name", str(near.get(0), "city_name"));
            } else {
                o.addProperty("city_id", num(r.state.obj("location"), "city_id", 0));
                o.addProperty("city_name", str(r.state.obj("location"), "city_name"));
            }
            return o;
        }, "reversegeo");
        Ops.on(r -> {
            JsonObject o = Ops.ok();
            o.addProperty("version", str(r.state.obj("config"), "cities_version").isEmpty()
                    ? "1" : str(r.state.obj("config"), "cities_version"));
            o.add("cities", arr(r.state, "cities").deepCopy());
            return o;
        }, "getCities");
        // the verification chain: the step after procedureId (the first for an empty one)
        Ops.on(r -> {
            JsonArray chain = obj(r.state, "great_wall").has(r.p("bizCode"))
                    ? obj(r.state, "great_wall").getAsJsonArray(r.p("bizCode")) : new JsonArray();
            String current = r.p("procedureId");
            int next = 0;
            if (!current.isEmpty()) {
                next = chain.size();
                for (int i = 0; i < chain.size(); i++) {
                    if (current.equals(str(chain.get(i).getAsJsonObject(), "procedureId"))) {
                        next = i + 1;
                        break;
                    }
                }
            }
            JsonObject o = Ops.ok();
            JsonObject data = next < chain.size() ? chain.get(next).getAsJsonObject().deepCopy() : new JsonObject();
            if (next >= chain.size()) {
                data.addProperty("procedureId", "");
                data.addProperty("procedureType", "end");
            }
            o.add("data", data);
            return o;
        }, "dd_great_wall_query_procedure");
        Ops.on(r -> {
            int threshold = num(obj(r.state, "carface"), "threshold", 100);
            int score = r.pi("score", num(obj(r.state, "carface"), "score", 0));
            JsonObject o = Ops.ok();
            JsonObject data = new JsonObject();
            data.addProperty("code", score);
            data.addProperty("message", score < threshold ? "验证通过" : "车辆与登记信息不符");
            o.add("data", data);
            return o;
        }, "dd_carface_verify3");
        // the vehicle photo check: an upload is kept in "vehicle_check".uploads and answered with
        // its uploadCode (100000 passes); the OCR info of the card is its "ocr"
        Ops.on(r -> {
            if (!r.state.root().has("vehicle_check")) {
                r.state.root().add("vehicle_check", new JsonObject());
            }
            JsonObject vc = obj(r.state, "vehicle_check");
            if (!vc.has("uploads")) {
                vc.add("uploads", new JsonArray());
            }
            vc.getAsJsonArray("uploads").add(r.params.deepCopy());
            JsonObject o = Ops.ok();
            o.addProperty("apiCode", 200);
            JsonObject data = new JsonObject();
            data.addProperty("code", num(vc, "uploadCode", 100000));
            data.addProperty("message", "ok");
            data.add("result", vc.has("result") ? vc.get("result").deepCopy() : new JsonObject());
            o.add("data", data);
            return o;
        }, "dd_vehicle_check_upload", "dd_vehicle_check_upload_v2");
        Ops.on(r -> {
            JsonObject vc = obj(r.state, "vehicle_check");
            JsonObject o = Ops.ok();
            o.addProperty("apiCode", 200);
            JsonObject data = new JsonObject();
            data.addProperty("code", vc.has("ocr") ? 100000 : 100007);
            data.add("ocr", vc.has("ocr") ? vc.get("ocr").deepCopy() : new JsonObject());
            o.add("data", data);
            return o;
        }, "dd_vehicle_check_ocr_info");
        // the VIN lookup: the car of the VIN in "vehicle_check".vins; the car model rule check, kept
        // in .ruleChecks: the verdict {code, title, body} of its brand in .rules (a brand not named passes)
        Ops.on(r -> {
            JsonObject vins = obj(r.state, "vehicle_check").getAsJsonObject("vins");
            JsonElement car = vins == null ? null : vins.get(r.p("vin"));
            JsonObject data = new JsonObject();
            data.addProperty("code", car != null ? 100000 : 100007);
            data.addProperty("message", car != null ? "ok" : "未查到该车架号");
            data.add("result", car != null ? car.deepCopy() : new JsonObject());
            JsonObject o = Ops.ok();
            o.addProperty("apiCode", 200);
            o.add("data", data);
            return o;
        }, "dd_vehicle_check_analyze_vin");
        Ops.on(r -> {
            JsonObject vc = child(r.state, "vehicle_check");
            list(vc, "ruleChecks").add(r.params.deepCopy());
            JsonObject rules = vc.getAsJsonObject("rules");
            JsonElement rule = rules == null ? null : rules.get(r.p("brandId"));
            JsonObject data = new JsonObject();
            data.addProperty("code", rule != null ? num(rule.getAsJsonObject(), "code", 100000) : 100000);
            data.addProperty("message", rule != null ? str(rule.getAsJsonObject(), "title") : "ok");
            data.add("result", rule != null ? rule.deepCopy() : new JsonObject());
            JsonObject o = Ops.ok();
            o.addProperty("apiCode", 200);
            o.add("data", data);
            return o;
        }, "dd_vehicle_check_x1_rule");
        // eID reading: a session per request, then its reading recorded ("eid" {sessions, records});
        // a record passes (100000) with a reading of a session the gateway gave out
        Ops.on(r -> {
            JsonObject eid = child(r.state, "eid");
            JsonArray sessions = list(eid, "sessions");
            JsonObject session = r.params.deepCopy();
            session.addProperty("sessionId", "eid-" + (sessions.size() + 1));
            sessions.add(session);
            JsonObject o = Ops.ok();
            JsonObject data = new JsonObject();
            data.addProperty("sessionId", str(session, "sessionId"));
            o.add("data", data);
            return o;
        }, "dd_eid_apply_sessionid");
        Ops.on(r -> {
            JsonObject o = Ops.ok();
            o.add("data", obj(r.state, "eid").has("guide") ? obj(r.state, "eid").get("guide").deepCopy() : new JsonObject());
            return o;
        }, "dd_eid_guide");
        Ops.on(r -> {
            JsonObject eid = child(r.state, "eid");
            boolean known = false;
            for (JsonElement e : list(eid, "sessions")) {
                known |= r.p("sessionId").equals(str(e.getAsJsonObject(), "sessionId"));
            }
            JsonObject record = r.params.deepCopy();
            record.addProperty("passed", known && !r.p("reading").isEmpty());
            list(eid, "records").add(record);
            JsonObject o = Ops.ok();
            JsonObject data = new JsonObject();
            data.addProperty("code", record.get("passed").getAsBoolean() ? 100000 : 100001);
            data.addProperty("message", record.get("passed").getAsBoolean() ? "读取成功" : "证件未读取成功");
            o.add("data", data);
            return o;
        }, "dd_eid_record");
        // the face-check appeal with a photo and an eID: kept in "face_appeal".appeals; received
        // (100000) when its photo came with it and an eID record of its appeal session passed
        Ops.on(r -> {
            JsonObject appeal = child(r.state, "face_appeal");
            boolean eidPassed = false;
            for (JsonElement e : list(child(r.state, "eid"), "records")) {
                JsonObject rec = e.getAsJsonObject();
                eidPassed |= rec.get("passed").getAsBoolean() && r.p("appealSessionId").equals(str(rec, "appealSessionId"));
            }
            boolean ok = eidPassed && r.p("userImage").startsWith("(file");
            list(appeal, "appeals").add(r.params.deepCopy());
            JsonObject o = Ops.ok();
            JsonObject data = new JsonObject();
            data.addProperty("code", ok ? 100000 : 100002);
            data.addProperty("message", ok ? "申诉已提交" : "缺少照片或电子身份证");
            data.addProperty("highlightKeys", ok ? str(appeal, "receivedTip") : "");
            o.add("data", data);
            return o;
        }, "dd_face_appeal_eid_submit");
        Ops.on(r -> {
            JsonObject o = Ops.ok();
            o.add("data", obj(r.state, "guard").has("shield") ? obj(r.state, "guard").get("shield").deepCopy() : new JsonObject());
            return o;
        }, "getShieldInfo");
        Ops.on(r -> {
            JsonObject o = Ops.ok();
            o.add("data", obj(r.state, "guard").has("dashboard") ? obj(r.state, "guard").get("dashboard").deepCopy() : new JsonObject());
            return o;
        }, "dashboardConfig");
        Ops.on(r -> {
            // a passenger's guard report: kept under guard.reports
            JsonObject guard = obj(r.state, "guard");
            JsonArray reports = guard.has("reports") ? guard.getAsJsonArray("reports") : new JsonArray();
            JsonObject report = r.params.deepCopy();
            reports.add(report);
            guard.add("reports", reports);
            r.state.root().add("guard", guard);
            return Ops.ok();
        }, "passengerReport");
    }
}
