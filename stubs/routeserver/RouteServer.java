package routeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the AI route service that io.belledex.travelboast.elveria.api.RetrofitBuilder calls
 * (the real one can't be reached here): a plain JDK HttpServer on 127.0.0.1 answering
 * POST {base}routes/generation/ in the API's form (GenerateRouteRequest in, GenerateRouteResponse
 * out, snake_case). It finds the places of a JSON file (stubs/geoserver/places.json) that the
 * prompt names, in any of their languages and as whole words, in the prompt's order (the first in
 * the file for a name that several share). The route is the previous plan's places followed by
 * the new ones; the plan carries them all on ({"places": [ids]}); the reply names them.
 * A prompt that names no place gets 422 with {"error": ...}; a request without the subscription
 * header (X-AndroidSubscription, sent for subscribers) gets 402.
 *
 * Point the app at it with the system property elveria.baseUrl = {@link #baseUrl()}.
 */
public final class RouteServer implements AutoCloseable {
    public static final String BASE_PATH = "/v1/";

    private final List<JsonObject> places = new ArrayList<>();
    private final HttpServer server;

    public RouteServer(Path placesFile) throws IOException {
        for (JsonElement element : JsonParser.parseString(Files.readString(placesFile)).getAsJsonArray()) {
            places.add(element.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + "routes/generation/", this::generate);
        server.start();
    }

    /** Reads stubs/geoserver/places.json below the working directory (the project's). */
    public RouteServer() throws IOException {
        this(Path.of("stubs", "geoserver", "places.json"));
    }

    /** The base URL to give the client, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void generate(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("POST only"));
            return;
        }
        if (exchange.getRequestHeaders().getFirst("X-AndroidSubscription") == null) {
            send(exchange, 402, error("A subscription is required"));
            return;
        }
        JsonObject request = JsonParser.parseString(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String prompt = request.has("prompt") ? request.get("prompt").getAsString() : "";

        // The named places by their first position in the prompt.
        TreeMap<Integer, JsonObject> named = new TreeMap<>();
        String text = prompt.toLowerCase(Locale.ROOT);
        for (JsonObject place : places) {
            int first = -1;
            for (Map.Entry<String, JsonElement> name : place.getAsJsonObject("names").entrySet()) {
                Matcher m = Pattern.compile("(?<!\\p{L})" + Pattern.quote(name.getValue().getAsString().toLowerCase(Locale.ROOT)) + "(?!\\p{L})").matcher(text);
                if (m.find() && (first < 0 || m.start() < first)) first = m.start();
            }
            if (first >= 0) named.putIfAbsent(first, place);
        }
        if (named.isEmpty()) {
            send(exchange, 422, error("The prompt names no place"));
            return;
        }

        JsonArray ids = new JsonArray();
        JsonElement previous = request.get("previous_plan");
        if (previous != null && previous.isJsonObject() && previous.getAsJsonObject().has("places")) {
            ids.addAll(previous.getAsJsonObject().getAsJsonArray("places"));
        }
        for (JsonObject place : named.values()) ids.add(place.get("id"));

        JsonArray route = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement id : ids) {
            for (JsonObject place : places) {
                if (!place.get("id").equals(id)) continue;
                String name = place.getAsJsonObject("names").get("en").getAsString();
                JsonObject point = new JsonObject();
                point.addProperty("latitude", place.get("lat").getAsDouble());
                point.addProperty("longitude", place.get("lon").getAsDouble());
                point.addProperty("is_waypoint", true);
                point.addProperty("tweet", name);
                route.add(point);
                names.add(name);
                break;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", 1);
        result.addProperty("title", String.join(" - ", names));
        JsonObject plan = new JsonObject();
        plan.add("places", ids);
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.addProperty("reply", "A route through " + String.join(", ", names) + ".");
        response.add("result", result);
        response.add("route", route);
        response.add("plan", plan);
        send(exchange, 200, new Gson().toJson(response));
    }

    private static String error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Gson().toJson(body);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
