// Stand-in for the app's backend (dispatch server): a local HTTP server keeping state in memory.
package com.zenvinia.backend;

import backend.BackendServer;
import backend.BackendState;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The backend stand-in under the name the start command looks up ({@code start.backend}); all
 * work is done by {@link BackendServer} (see its class comment for the API and HTTP calls).
 *
 * <pre>
 *   Backend b = Backend.start("stubs/backend/seed.json"); // null: that default seed
 *   b.port(); b.url();
 *   b.postOrder("{...}"); b.postPush("{...}"); b.postMessage("{...}"); b.cancelOrder(oid);
 *   b.stop();
 * </pre>
 * Starting points every host of the app at it (system property driver.backend.url).
 */
public final class Backend {
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    private final int port;

    private Backend(int port) {
        this.port = port;
    }

    public static Backend start(String seedFile) {
        try {
            Path p = Paths.get(seedFile == null || seedFile.isEmpty() ? DEFAULT_SEED : seedFile);
            return new Backend(Files.exists(p) ? BackendServer.start(p) : BackendServer.startWithSeed("{}", 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public BackendState state() {
        return BackendServer.state();
    }

    public String postOrder(String json) {
        return BackendServer.postOrder(json);
    }

    public String postPush(String json) {
        return BackendServer.postPush(json);
    }

    public String postMessage(String json) {
        return BackendServer.postMessage(json);
    }

    public boolean cancelOrder(String oid) {
        return BackendServer.cancelOrder(oid);
    }

    public String lastCode(String phone) {
        return BackendServer.lastCode(phone);
    }

    public void stop() {
        BackendServer.stop();
    }
}
