package routeimport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the route-import API that RetrofitBuilder's ApiService calls (the real one can't be
 * reached here): a plain JDK HttpServer on 127.0.0.1 answering POST {base}routes/import/ with the
 * body {"url": link}. It reads the stops that the link itself carries: the lat,lng segments of a
 * directions link's path after "dir" (up to its "@" camera or "data=" segment), or its origin,
 * waypoints (split by |) and destination parameters; place names, which it can't look up, are
 * passed over. It answers the stops in order as points [{"latitude": .., "longitude": ..}], and a
 * link without any with 400 and {"error": ...}.
 *
 * Point the app at it with the system property routeImport.baseUrl = {@link #baseUrl()}.
 */
public final class RouteImportServer implements AutoCloseable {
    public static final String BASE_PATH = "/v1/";
    private static final Pattern STOP = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

    private final HttpServer server;

    public RouteImportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + "routes/import/", this::importRoute);
        server.start();
    }

    /** The base URL to give the client, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void importRoute(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<double[]> stops = new ArrayList<>();
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            if ("POST".equals(exchange.getRequestMethod()) && request.has("url")) {
                stops = stops(URI.create(request.get("url").getAsString().trim()));
            }
        } catch (RuntimeException e) {
            // Not JSON, or no link: no stops.
        }
        if (stops.isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "The link holds no route stops");
            send(exchange, 400, error.toString());
            return;
        }
        JsonArray points = new JsonArray();
        for (double[] stop : stops) {
            JsonObject point = new JsonObject();
            point.addProperty("latitude", stop[0]);
            point.addProperty("longitude", stop[1]);
            points.add(point);
        }
        send(exchange, 200, points.toString());
    }

    /** The link's stops, in their order. */
    private static List<double[]> stops(URI link) {
        List<double[]> stops = new ArrayList<>();
        String path = link.getRawPath() == null ? "" : link.getRawPath();
        String[] segments = path.split("/");
        boolean inDirections = false;
        for (String segment : segments) {
            String text = decode(segment);
            if (inDirections) {
                if (text.startsWith("@") || text.startsWith("data=")) break;
                addStop(stops, text);
            } else if (segment.equals("dir")) {
                inDirections = true;
            }
        }
        Map<String, String> query = new HashMap<>();
        if (link.getRawQuery() != null) {
            for (String pair : link.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        addStop(stops, query.get("origin"));
        if (query.containsKey("waypoints")) {
            for (String waypoint : query.get("waypoints").split("\\|")) addStop(stops, waypoint);
        }
        addStop(stops, query.get("destination"));
        return stops;
    }

    private static void addStop(List<double[]> stops, String text) {
        if (text == null) return;
        Matcher m = STOP.matcher(text);
        if (!m.matches()) return;
        double lat = Double.parseDouble(m.group(1));
        double lng = Double.parseDouble(m.group(2));
        if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) stops.add(new double[] {lat, lng});
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
