package geoserver;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the geocoding server that app.geocoding.GeocodingClient calls (the real one can't
 * be reached here): a plain JDK HttpServer on 127.0.0.1 answering GET {base}search?text=&size=&lang=
 * with a GeoJSON FeatureCollection, as GeocodingApi and the geocoding.api classes expect. It
 * searches the places in a JSON file (stubs/geoserver/places.json): a place matches when one of its
 * names, in any language, starts with the text or has a word that does, ignoring case; at most
 * size places, in file order, named in lang when the file has that name, else in English.
 *
 * Point the app at it with the system property geocoding.baseUrl = {@link #baseUrl()}.
 */
public final class GeoServer implements AutoCloseable {
    public static final String BASE_PATH = "/geocoding/v1/";

    private final List<JsonObject> places = new ArrayList<>();
    private final HttpServer server;

    public GeoServer(Path placesFile) throws IOException {
        JsonArray array = JsonParser.parseString(Files.readString(placesFile)).getAsJsonArray();
        for (JsonElement element : array) {
            places.add(element.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + "search", this::search);
        server.start();
    }

    /** Reads stubs/geoserver/places.json below the working directory (the project's). */
    public GeoServer() throws IOException {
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

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String text = query.get("text");
        if (!"GET".equals(exchange.getRequestMethod()) || text == null || text.isBlank()) {
            send(exchange, 400, "{\"error\":\"text is required\"}");
            return;
        }
        int size = query.containsKey("size") ? Integer.parseInt(query.get("size")) : 10;
        String lang = query.getOrDefault("lang", "en");
        String needle = text.trim().toLowerCase(Locale.ROOT);

        JsonArray features = new JsonArray();
        for (JsonObject place : places) {
            if (features.size() >= size) break;
            if (!matches(place.getAsJsonObject("names"), needle)) continue;
            features.add(feature(place, lang));
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        collection.addProperty("attribution", "local stand-in: stubs/geoserver/places.json");
        send(exchange, 200, new Gson().toJson(collection));
    }

    private static boolean matches(JsonObject names, String needle) {
        for (Map.Entry<String, JsonElement> name : names.entrySet()) {
            String value = name.getValue().getAsString().toLowerCase(Locale.ROOT);
            if (value.startsWith(needle)) return true;
            for (String word : value.split("[\\s-]+")) {
                if (word.startsWith(needle)) return true;
            }
        }
        return false;
    }

    private static JsonObject feature(JsonObject place, String lang) {
        JsonArray coordinates = new JsonArray();
        coordinates.add(place.get("lon").getAsDouble());
        coordinates.add(place.get("lat").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        geometry.add("coordinates", coordinates);

        JsonObject properties = new JsonObject();
        properties.addProperty("layer", place.get("layer").getAsString());
        properties.addProperty("name", named(place.getAsJsonObject("names"), lang));
        properties.addProperty("country", named(place.getAsJsonObject("country"), lang));
        properties.addProperty("country_code", place.get("country_code").getAsString());

        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.addProperty("id", place.get("id").getAsString());
        feature.add("geometry", geometry);
        feature.add("properties", properties);
        return feature;
    }

    private static String named(JsonObject names, String lang) {
        JsonElement name = names.has(lang) ? names.get(lang) : names.get("en");
        return name.getAsString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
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
