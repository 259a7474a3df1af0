// Stand-in for the app's backend (dispatch server): a local HTTP server keeping state in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: a plain stand-in for the dispatch server, one small HTTP server on
 * 127.0.0.1 keeping the drivers, online state, orders, trips, messages, config and queued pushes in
 * memory ({@link BackendState}), seeded from a JSON file (see stubs/backend/seed.json). Every app
 * operation is answered from that state and the request ({@link Ops}); an unknown one gets HTTP 404
 * with errno 40400 and is logged to stderr.
 *
 * <h3>Java API (StartApp, tests)</h3>
 * <pre>
 *   int port = BackendServer.start(Paths.get("stubs/backend/seed.json")); // free port; also sets
 *                                     // -Ddriver.backend.url=http://127.0.0.1:port (HostRouter)
 *   String oid = BackendServer.postOrder("{\"from\":\"A\",\"to\":\"B\",\"price\":20}"); // new order,
 *                                     // offered by push to each online driver
 *   BackendServer.postPush("{\"type\":\"message\",\"data\":{...}}");   // a push for the driver
 *   String id  = BackendServer.postMessage("{\"title\":\"...\",\"text\":\"...\"}"); // message box + push
 *   BackendServer.cancelOrder(oid);   // the passenger cancels: push to the driver who has it
 *   String sms = BackendServer.lastCode("13800000000"); // the last sign-in code sent to a phone
 *   BackendServer.state();            // the live state (lock it while reading)
 *   BackendServer.stop();
 * </pre>
 *
 * <h3>HTTP</h3>
 * App operations: any path; the operation is its last segment (or last two, e.g.
 * dMessageBox/readMessage); params from the query, a form body or a JSON body; token/ticket
 * picks the driver (else the first one). Admin: POST /_admin/order, /_admin/push, /_admin/message,
 * /_admin/cancel?oid=, GET /_admin/state, GET /_admin/sms?phone=. Push stand-in:
 * GET /_files/voice/<id> gives an uploaded voice message back; GET /_files/res/<name> a file of the
 * state's "files" (name: base64), such as an animation the configuration names.
 * GET /_push/poll?token=&wait_ms= takes the driver's queued pushes as push frames (long poll;
 * {@link PushFrames} lists the push types), POST /_push/up logs uplink frames.
 *
 * <p>Standalone: {@code java -cp <classes> backend.BackendServer seed.json [port]}.
 */
public final class BackendServer {
    public static final String BACKEND_PROPERTY = "driver.backend.url";

    private static HttpServer server;
    private static BackendState state;

    private BackendServer() {
    }

    /** Starts on a free port of 127.0.0.1 with the seed file; returns the port. */
    public static synchronized int start(Path seedFile) throws IOException {
        String seed = seedFile == null ? "{}" : new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return startWithSeed(seed, 0);
    }

    /** Starts with seed JSON text on the given port (0: a free one); returns the port. */
    public static synchronized int startWithSeed(String seedJson, int port) throws IOException {
        stop();
        state = new BackendState(seedJson);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int p = server.getAddress().getPort();
        System.setProperty(BACKEND_PROPERTY, "http://127.0.0.1:" + p);
        return p;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(BACKEND_PROPERTY);
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public static String url() {
        return "http://127.0.0.1:" + port();
    }

    public static BackendState state() {
        return state;
    }

    // ---------------------------------------------------------------- posting

    /** Adds an order (JSON) as open; online drivers get a new-order push. Returns its oid. */
    public static String postOrder(String orderJson) {
        BackendState s = state;
        synchronized (s) {
            JsonObject o = JsonParser.parseString(orderJson).getAsJsonObject();
            if (!o.has("oid")) {
                o.addProperty("oid", s.newId());
            }
            if (!o.has("travel_id")) {
                o.addProperty("travel_id", "t" + BackendState.str(o, "oid"));
            }
            if (!o.has("status")) {
                o.addProperty("status", 0);
            }
            o.addProperty("create_time", System.currentTimeMillis() / 1000);
            s.orders().add(o);
            if (BackendState.num(o, "status", 0) == 0) {
                for (JsonElement d : s.drivers()) {
                    Ops.offer(s, d.getAsJsonObject(), o);
                }
            }
            return BackendState.str(o, "oid");
        }
    }

    /**
     * Queues a push: {"type": "...", "uid": "(driver; default the first)", "data": {...}}. The push
     * stand-in hands it to the app's handler of that type.
     */
    public static String postPush(String pushJson) {
        BackendState s = state;
        synchronized (s) {
            JsonObject p = JsonParser.parseString(pushJson).getAsJsonObject();
            JsonObject d = p.has("uid") ? s.driverByUid(BackendState.str(p, "uid")) : s.drivers().get(0).getAsJsonObject();
            if (d == null) {
                throw new IllegalArgumentException("no driver " + BackendState.str(p, "uid"));
            }
            JsonObject data = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : new JsonObject();
            return s.queuePush(d, BackendState.str(p, "type"), data);
        }
    }

    /** Adds a message to the driver's message box and pushes it. Returns its msg_id. */
    public static String postMessage(String messageJson) {
        BackendState s = state;
        synchronized (s) {
            JsonObject m = JsonParser.parseString(messageJson).getAsJsonObject();
            if (!m.has("msg_id")) {
                m.addProperty("msg_id", s.newId());
            }
            if (!m.has("is_read")) {
                m.addProperty("is_read", 0);
            }
            m.addProperty("pushTime", System.currentTimeMillis() / 1000);
            JsonObject d = m.has("uid") ? s.driverByUid(BackendState.str(m, "uid")) : s.drivers().get(0).getAsJsonObject();
            if (!m.has("uid") && d != null) {
                m.addProperty("uid", BackendState.str(d, "uid"));
            }
            s.arr("messages").add(m);
            if (d != null) {
                s.queuePush(d, "message", m.deepCopy());
            }
            return BackendState.str(m, "msg_id");
        }
    }

    /** The passenger cancels an order; the driver who has it gets a push. */
    public static boolean cancelOrder(String oid) {
        BackendState s = state;
        synchronized (s) {
            JsonObject o = s.order(oid);
            if (o == null || BackendState.num(o, "status", 0) >= 5 || BackendState.num(o, "status", 0) < 0) {
                return false;
            }
            o.addProperty("status", -1);
            JsonObject d = s.driverByUid(BackendState.str(o, "driver_uid"));
            JsonObject data = new JsonObject();
            data.addProperty("oid", oid);
            data.addProperty("travel_id", BackendState.str(o, "travel_id"));
            data.addProperty("taken", d != null);
            if (d != null) {
                s.queuePush(d, "order_cancelled", data);
            } else {
                for (JsonElement e : s.drivers()) {
                    s.queuePush(e.getAsJsonObject(), "order_cancelled", data.deepCopy());
                }
            }
            return true;
        }
    }

    /** The last sign-in code sent to the phone, or null. */
    public static String lastCode(String phone) {
        BackendState s = state;
        synchronized (s) {
            String code = null;
            for (JsonElement e : s.arr("sms")) {
                if (phone.equals(BackendState.str(e.getAsJsonObject(), "phone"))) {
                    code = BackendState.str(e.getAsJsonObject(), "code");
                }
            }
            return code;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        BackendState s = state;
        String path = ex.getRequestURI().getPath();
        JsonObject params = new JsonObject();
        try {
            addForm(params, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                if ((ct != null && ct.contains("json")) || text.startsWith("{")) {
                    JsonElement j = JsonParser.parseString(text);
                    if (j.isJsonObject()) {
                        for (java.util.Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) {
                            params.add(e.getKey(), e.getValue());
                        }
                    }
                } else if (ct != null && ct.startsWith("multipart/")) {
                    addMultipart(params, ct, body);
                } else {
                    addForm(params, text);
                }
            }
        } catch (RuntimeException e) {
            reply(ex, 400, Ops.err(40000, "bad request: " + e.getMessage()));
            return;
        }
        try {
            if (path.startsWith("/_admin/")) {
                admin(ex, path.substring(8), params);
                return;
            }
            if (path.equals("/_push/poll")) {
                poll(ex, params);
                return;
            }
            if (path.startsWith("/_files/voice/") || path.startsWith("/_files/res/")) {
                String b64;
                synchronized (s) {
                    b64 = path.startsWith("/_files/res/") ? BackendState.str(s.obj("files"), path.substring(12))
                            : BackendState.str(s.obj("voices").getAsJsonObject(path.substring(14)), "voice");
                }
                byte[] bytes = java.util.Base64.getDecoder().decode(b64);
                ex.sendResponseHeaders(b64.isEmpty() ? 404 : 200, b64.isEmpty() ? -1 : bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
                return;
            }
            if (path.equals("/_push/up")) {
                synchronized (s) {
                    s.log("push_up", params);
                }
                reply(ex, 200, Ops.ok());
                return;
            }
            if (path.equals("/")) {
                // the home's server-time check (HEAD /): its reply's Date header is what it reads
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            Ops.Handler h = Ops.find(path);
            if (h == null) {
                System.err.println("backend stand-in: no operation for " + ex.getRequestMethod() + " " + path);
                reply(ex, 404, Ops.err(40400, "unknown operation " + path));
                return;
            }
            JsonObject out;
            Ops.Req req;
            synchronized (s) {
                String op = Ops.key(path);
                s.log(op, params);
                req = new Ops.Req(op, path, params, s);
                out = h.handle(req);
            }
            reply(ex, 200, out);
            if (req.afterReply != null) {
                try {
                    // the dispatch's next round: the app has taken in the answer by then (a reply
                    // reaches it some 40 ms after it is sent, later than a push sent at once)
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                synchronized (s) {
                    req.afterReply.run();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, Ops.err(50000, "backend stand-in error: " + e));
        }
    }

    private static void admin(HttpExchange ex, String what, JsonObject params) throws IOException {
        JsonObject out = Ops.ok();
        String body = params.toString();
        switch (what) {
            case "order":
                out.addProperty("oid", postOrder(body));
                break;
            case "push":
                out.addProperty("id", postPush(body));
                break;
            case "message":
                out.addProperty("msg_id", postMessage(body));
                break;
            case "cancel":
                out.addProperty("cancelled", cancelOrder(BackendState.str(params, "oid")));
                break;
            case "sms":
                out.addProperty("code", lastCode(BackendState.str(params, "phone")));
                break;
            case "state":
                synchronized (state) {
                    out.add("state", JsonParser.parseString(state.toJson()));
                }
                break;
            default:
                JsonObject pay = PayOps.admin(state, what, params);
                if (pay != null) {
                    reply(ex, 200, pay);
                    return;
                }
                reply(ex, 404, Ops.err(40400, "unknown admin call " + what));
                return;
        }
        reply(ex, 200, out);
    }

    private static void poll(HttpExchange ex, JsonObject params) throws IOException {
        BackendState s = state;
        long wait = Math.min(30_000, Math.max(0, BackendState.num(params, "wait_ms", 0)));
        long end = System.currentTimeMillis() + wait;
        JsonArray pushes;
        synchronized (s) {
            String token = BackendState.str(params, "token");
            JsonObject d = s.driverFor(token);
            // a connection on a token no driver holds (an earlier sign-in's) is given nothing
            boolean known = token.isEmpty() || token.equals(BackendState.str(d, "token"))
                    || token.equals(BackendState.str(d, "ticket"));
            // the client's newer poll on the token (its new connection) ends this one: a closed
            // connection takes no later pushes
            Object poll = new Object();
            s.polls.put(token, poll);
            s.notifyAll();
            pushes = known ? s.takePushes(d) : new JsonArray();
            while (pushes.size() == 0 && System.currentTimeMillis() < end) {
                try {
                    s.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                if (s.polls.get(token) != poll) {
                    break;
                }
                pushes = known ? s.takePushes(d) : new JsonArray();
            }
        }
        JsonArray frames = new JsonArray();
        for (JsonElement p : pushes) {
            JsonObject f = PushFrames.frame(p.getAsJsonObject());
            if (f == null) {
                System.err.println("backend stand-in: push of unknown type dropped: " + p);
            } else {
                frames.add(f);
            }
        }
        JsonObject out = Ops.ok();
        out.add("pushes", frames);
        reply(ex, 200, out);
    }

    private static void addForm(JsonObject into, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!k.isEmpty()) {
                into.addProperty(k, v);
            }
        }
    }

    /** The text parts of a multipart body (file parts are noted by name only). */
    private static void addMultipart(JsonObject into, String contentType, byte[] body) {
        int i = contentType.indexOf("boundary=");
        if (i < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(i + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (headers.contains("filename=")) {
                into.addProperty(m.group(1), "(file " + value.length() + " bytes)");
            } else {
                into.addProperty(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) != -1) {
            out.write(buf, 0, r);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = BackendState.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: backend.BackendServer seed.json [port]");
            System.exit(2);
        }
        String seed = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        int port = startWithSeed(seed, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
