// Stand-in for the app's backend (dispatch server): a local HTTP server keeping state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend stand-in's state: one JSON tree seeded from the seed file and changed by requests.
 * Callers lock on this object (all BackendServer handlers do).
 *
 * <p>Sections (see stubs/backend/seed.json): accounts (sign-in), drivers (uid, phone, name, token,
 * audit_status, is_online, listen_mode, ...), orders (oid, status, from/to, price, ...), trips
 * (finished orders), messages, pushes (queued per driver uid), sms (codes sent), privacy
 * (protocols, scenes, signed), config, resources (d_startpage, d_home_popup, ...), content (per
 * operation content the home and trip pages show), location, log (what was reported).
 */
public final class BackendState {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final JsonObject root;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 1_000_000L * 1000L);
    /** The latest push poll of each token; an older one ends when a newer one comes. */
    final Map<String, Object> polls = new HashMap<>();

    public BackendState(String seedJson) {
        JsonElement e = seedJson == null || seedJson.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(seedJson);
        root = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        for (String a : new String[]{"accounts", "drivers", "orders", "trips", "messages", "pushes", "sms", "log"}) {
            if (!root.has(a) || !root.get(a).isJsonArray()) {
                root.add(a, new JsonArray());
            }
        }
        for (String o : new String[]{"privacy", "config", "resources", "content", "location", "upgrade", "voices"}) {
            if (!root.has(o) || !root.get(o).isJsonObject()) {
                root.add(o, new JsonObject());
            }
        }
        if (drivers().size() == 0) {
            JsonObject d = new JsonObject();
            d.addProperty("uid", "1");
            drivers().add(d);
        }
        for (JsonElement d : drivers()) {
            JsonObject o = d.getAsJsonObject();
            if (!o.has("is_online")) {
                o.addProperty("is_online", 0);
            }
        }
    }

    public JsonObject root() {
        return root;
    }

    public synchronized String toJson() {
        return GSON.toJson(root);
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    JsonArray arr(String name) {
        return root.getAsJsonArray(name);
    }

    JsonObject obj(String name) {
        return root.getAsJsonObject(name);
    }

    JsonArray drivers() {
        return arr("drivers");
    }

    JsonArray orders() {
        return arr("orders");
    }

    /** The driver a request is for: by token/ticket when one matches, else the first driver. */
    JsonObject driverFor(String token) {
        if (token != null && !token.isEmpty()) {
            for (JsonElement e : drivers()) {
                JsonObject d = e.getAsJsonObject();
                if (token.equals(str(d, "token")) || token.equals(str(d, "ticket"))) {
                    return d;
                }
            }
        }
        return drivers().get(0).getAsJsonObject();
    }

    JsonObject driverByUid(String uid) {
        for (JsonElement e : drivers()) {
            if (String.valueOf(uid).equals(str(e.getAsJsonObject(), "uid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject driverByPhone(String phone) {
        for (JsonElement e : drivers()) {
            if (phone != null && phone.equals(str(e.getAsJsonObject(), "phone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject order(String oid) {
        if (oid == null) {
            return null;
        }
        for (JsonElement e : orders()) {
            JsonObject o = e.getAsJsonObject();
            if (oid.equals(str(o, "oid")) || oid.equals(str(o, "travel_id"))) {
                return o;
            }
        }
        for (JsonElement e : arr("trips")) {
            JsonObject o = e.getAsJsonObject();
            if (oid.equals(str(o, "oid")) || oid.equals(str(o, "travel_id"))) {
                return o;
            }
        }
        return null;
    }

    /** Orders of this driver that are taken and not finished (status 1, 2 or 4). */
    List<JsonObject> activeOrders(JsonObject driver) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : orders()) {
            JsonObject o = e.getAsJsonObject();
            int st = num(o, "status", 0);
            if ((st == 1 || st == 2 || st == 4) && str(driver, "uid").equals(str(o, "driver_uid"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Orders open to this driver: status 0 and not refused by them. */
    List<JsonObject> openOrders(JsonObject driver) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : orders()) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "status", 0) == 0 && !contains(o.getAsJsonArray("refused_by"), str(driver, "uid"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Queues a push for a driver; the push stand-in delivers it. Returns its id. */
    String queuePush(JsonObject driver, String type, JsonObject data) {
        JsonObject p = new JsonObject();
        String id = newId();
        p.addProperty("id", id);
        p.addProperty("uid", str(driver, "uid"));
        p.addProperty("type", type);
        p.addProperty("time", System.currentTimeMillis());
        p.add("data", data == null ? new JsonObject() : data);
        arr("pushes").add(p);
        notifyAll();
        return id;
    }

    /** Takes the queued pushes of a driver off the queue. */
    JsonArray takePushes(JsonObject driver) {
        JsonArray out = new JsonArray();
        JsonArray all = arr("pushes");
        JsonArray keep = new JsonArray();
        for (JsonElement e : all) {
            if (str(driver, "uid").equals(str(e.getAsJsonObject(), "uid"))) {
                out.add(e);
            } else {
                keep.add(e);
            }
        }
        root.add("pushes", keep);
        return out;
    }

    void log(String op, JsonObject params) {
        JsonObject l = new JsonObject();
        l.addProperty("op", op);
        l.addProperty("time", System.currentTimeMillis());
        l.add("params", params);
        JsonArray log = arr("log");
        log.add(l);
        while (log.size() > 500) {
            log.remove(0);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static int num(JsonObject o, String k, int def) {
        if (o == null) {
            return def;
        }
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static double dbl(JsonObject o, String k, double def) {
        if (o == null) {
            return def;
        }
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static boolean contains(JsonArray a, String v) {
        if (a == null) {
            return false;
        }
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }
}
