/*
 * Runs a Moquette broker in memory on a loopback port fixed when the object is made, so stop and a
 * later start serve the same address.
 */
package seldevio.iot;

import io.moquette.broker.Server;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

/** An in-memory Moquette broker on 127.0.0.1 that accepts any user name and password. */
public final class LocalBroker {

    private final int port;
    private Server server;

    public LocalBroker() throws IOException {
        // Port 0 asks the system for a free port; the socket is closed at once so the broker can
        // bind that port later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
    }

    public int port() {
        return port;
    }

    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    public synchronized LocalBroker start() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        // Persistence is off, so a restarted broker starts with no sessions or retained state.
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        server = new Server();
        server.startServer(p);
        return this;
    }

    /**
     * A second call, or a call before start, does nothing.
     */
    public synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
