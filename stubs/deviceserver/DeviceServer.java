package deviceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a tester's device that shares its route (the admin's fetch route item, which the
 * app's callenor.CalleNorClient asks at http://{SIMPLE_SERVER_IP}:8822/): a plain JDK HttpServer
 * on 127.0.0.1, port 8822 as the client has it, answering GET / with the route it shares, in the
 * JSON of app.route2.Route; 404 while it shares none. Point the app at it with SIMPLE_SERVER_IP =
 * 127.0.0.1.
 */
public final class DeviceServer implements AutoCloseable {
    public static final int PORT = 8822;

    private final HttpServer server;
    private volatile String route;

    public DeviceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Shares a route (its JSON) from now on. */
    public void share(String routeJson) {
        route = routeJson;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String shared = route;
        byte[] body = (shared == null ? "" : shared).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(shared == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
