/* Part of the backend stand-in (a plain stand-in for the dispatch server): the voice-call request to customer service (audio/call). */
package backend;

import static backend.BackendState.num;
import static backend.BackendState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * audio/call: a driver asks for a voice call to customer service and polls while queueing. Each
 * request gets the calling session's device credentials (peer_client_id, peer_secret_key: the
 * device the agent's call rings; "drv" + uid unless the section sets client_id), with which the app
 * opens its call screen. The state's "ipcall" section holds the free agents (names), the queue
 * length a new caller gets (queue_num, default 2), the poll interval in ms (frequency, default
 * 1000), an optional tip shown once before queueing (tip: title, content[]; status -1, not queued
 * yet) and the call limit (limit: 1 answers status 0 with limit_tip). Each poll moves the caller
 * up one place; a caller at the head gets the first free agent (status 2), else keeps queueing
 * (status 1).
 */
final class IpCallOps {

    private IpCallOps() {
    }

    static JsonObject section(BackendState s) {
        if (!s.root().has("ipcall") || !s.root().get("ipcall").isJsonObject()) {
            s.root().add("ipcall", new JsonObject());
        }
        JsonObject c = s.root().getAsJsonObject("ipcall");
        if (!c.has("agents")) {
            c.add("agents", new JsonArray());
        }
        if (!c.has("callers")) {
            c.add("callers", new JsonObject());
        }
        return c;
    }

    /** Admin calls under /_admin/ipcall/: agent (a free agent, JSON with its name), config (merged into the section). */
    static JsonObject admin(BackendState s, String what, JsonObject params) {
        synchronized (s) {
            JsonObject c = section(s);
            if ("ipcall/agent".equals(what)) {
                c.getAsJsonArray("agents").add(params.deepCopy());
                return Ops.ok();
            }
            if ("ipcall/config".equals(what)) {
                for (java.util.Map.Entry<String, JsonElement> e : params.entrySet()) {
                    c.add(e.getKey(), e.getValue());
                }
                return Ops.ok();
            }
            return null;
        }
    }

    static void register() {
        Ops.on(r -> {
            JsonObject c = section(r.state);
            String uid = str(r.driver, "uid");
            JsonObject callers = c.getAsJsonObject("callers");
            JsonObject me = callers.has(uid) ? callers.getAsJsonObject(uid) : null;
            JsonObject d = new JsonObject();
            d.addProperty("frequency", num(c, "frequency", 1000));
            if (num(c, "limit", 0) == 1) {
                callers.remove(uid);
                d.addProperty("status", 0);
                d.addProperty("status_tip", str(c, "limit_tip"));
                return data(d);
            }
            if (me == null || r.pi("interrupt", 0) == 1 && r.pi("status", -1) == -1) {
                // a new request (the first, active query)
                me = new JsonObject();
                me.addProperty("queue", num(c, "queue_num", 2));
                String device = str(c, "client_id").isEmpty() ? "drv" + uid : str(c, "client_id");
                me.addProperty("client_id", device);
                me.addProperty("secret_key", "secret-" + device);
                callers.add(uid, me);
                if (c.has("tip") && c.get("tip").isJsonObject()) {
                    me.addProperty("tip_shown", 1);
                    credentials(d, me);
                    // not queued yet: the app asks again once the driver confirms the tip
                    d.addProperty("status", -1);
                    d.add("tip", c.getAsJsonObject("tip").deepCopy());
                    return data(d);
                }
            }
            credentials(d, me);
            if (me.has("agent")) {
                agent(d, me);
                return data(d);
            }
            int queue = Math.max(0, num(me, "queue", 0) - (r.pi("interrupt", 0) == 0 ? 1 : 0));
            me.addProperty("queue", queue);
            JsonArray agents = c.getAsJsonArray("agents");
            if (queue == 0 && agents.size() > 0) {
                JsonObject a = agents.remove(0).getAsJsonObject();
                me.addProperty("agent", str(a, "name"));
                agent(d, me);
                return data(d);
            }
            d.addProperty("status", 1);
            d.addProperty("queue_num", queue);
            d.addProperty("status_tip", "排队中，前面还有" + queue + "人");
            return data(d);
        }, "audio/call");
    }

    private static void agent(JsonObject d, JsonObject me) {
        d.addProperty("status", 2);
        d.addProperty("status_tip", "客服" + str(me, "agent") + "已接入");
        d.addProperty("queue_num", 0);
    }

    private static void credentials(JsonObject d, JsonObject me) {
        d.addProperty("peer_client_id", str(me, "client_id"));
        d.addProperty("peer_secret_key", str(me, "secret_key"));
    }

    private static JsonObject data(JsonObject d) {
        JsonObject o = Ops.ok();
        o.add("data", d);
        return o;
    }
}
