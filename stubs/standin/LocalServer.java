/*
 * Written for this project: what the server stand-ins share. start() starts an okhttp3
 * MockWebServer on this machine once per system property and points the app at it through that
 * property.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;

public final class LocalServer {
    private static final Map<String, MockWebServer> servers = new HashMap<>();
    /** Held so the quieter level stays: MockWebServer logs every request at INFO. */
    private static final Logger log = Logger.getLogger(MockWebServer.class.getName());

    private LocalServer() {
    }

    /** Starts the server of this property once on localhost and sets the property; returns that URL. */
    public static synchronized String start(String property, Supplier<Dispatcher> dispatcher) {
        MockWebServer server = servers.get(property);
        if (server == null) {
            log.setLevel(Level.WARNING);
            server = new MockWebServer();
            server.setDispatcher(dispatcher.get());
            try {
                server.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            servers.put(property, server);
        }
        String url = server.url("/").toString();
        System.setProperty(property, url);
        return url;
    }
}
