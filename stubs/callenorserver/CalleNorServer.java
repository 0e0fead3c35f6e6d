package callenorserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's cloud routes server (io.belledex.travelboast.callenor.api), which can't be
 * reached here: a plain JDK HttpServer on 127.0.0.1 keeping each user's routes and their files in
 * memory, with the routes the client calls under {base}: GET and POST user/routes/ (a JSON body
 * makes a route, a multipart one makes it with its files), GET, PATCH and DELETE
 * user/routes/{id}/, POST user/routes/{id}/data/ (multipart files, "data" parts, one per file
 * name), GET files/{id} (a stored file, its name in Content-Disposition), POST cities/missing/
 * and DELETE user/ (the user's routes and files go).
 *
 * The bearer token is the signed-in account's id; a missing-city report needs none. The list answers with the server's id in the
 * X-TravelBoast-Server-ID header. A user's files may take {@link #spaceLimit} bytes; an upload
 * past it is refused (413).
 *
 * Point the app at it with the system property callenor.baseUrl = {@link #baseUrl()}.
 */
public final class CalleNorServer implements AutoCloseable {
    public static final String BASE_PATH = "/v1/";

    /** The bytes of files one user may keep. */
    public volatile long spaceLimit = 100L * 1024 * 1024;

    private final String serverId = UUID.randomUUID().toString();
    private final Map<String, Map<Long, JsonObject>> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<JsonObject> missingCities = new ArrayList<>();
    private final HttpServer server;
    private long lastRouteId = 0;

    public CalleNorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH, this::handle);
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

    /** The user's routes as the server keeps them (JSON, snake_case). */
    public synchronized List<String> routes(String userId) {
        List<String> list = new ArrayList<>();
        for (JsonObject route : userRoutes(userId).values()) list.add(route.toString());
        return list;
    }

    /** Whether the server keeps anything of that user (false once the user is deleted). */
    public synchronized boolean hasUser(String userId) {
        return routes.containsKey(userId);
    }

    /** The content of the user's route file of that name, or null. */
    public synchronized byte[] file(String userId, long routeId, String fileName) {
        JsonObject route = userRoutes(userId).get(routeId);
        JsonObject data = route == null ? null : fileNamed(route, fileName);
        return data == null ? null : files.get(data.get("file_id").getAsString());
    }

    /** The missing-city reports received, as sent (JSON, snake_case). */
    public synchronized List<String> missingCities() {
        List<String> list = new ArrayList<>();
        for (JsonObject city : missingCities) list.add(city.toString());
        return list;
    }

    private Map<Long, JsonObject> userRoutes(String userId) {
        return routes.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        String method = exchange.getRequestMethod();
        if (path.startsWith("files/") && method.equals("GET")) {
            String fileId = path.substring("files/".length());
            String name = fileName(fileId);
            if (name == null) {
                send(exchange, 404, "{\"detail\":\"not found\"}");
            } else {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
                send(exchange, 200, "application/octet-stream", files.get(fileId));
            }
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("cities/missing/") && method.equals("POST")) {
            JsonObject city = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            missingCities.add(city);
            send(exchange, 201, city.toString());
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(exchange, 401, "{\"detail\":\"not signed in\"}");
            return;
        }
        String userId = auth.substring("Bearer ".length());
        Map<Long, JsonObject> mine = userRoutes(userId);
        if (path.equals("user/") && method.equals("DELETE")) {
            for (JsonObject route : mine.values()) removeFiles(route);
            routes.remove(userId);
            send(exchange, 204, "");
        } else if (path.equals("user/routes/") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject route : mine.values()) list.add(route);
            exchange.getResponseHeaders().set("X-TravelBoast-Server-ID", serverId);
            send(exchange, 200, list.toString());
        } else if (path.equals("user/routes/") && method.equals("POST")) {
            create(exchange, userId, mine, body);
        } else if (path.startsWith("user/routes/")) {
            String[] parts = path.substring("user/routes/".length()).split("/");
            JsonObject route = parts.length == 0 ? null : mine.get(parseId(parts[0]));
            if (route == null) {
                send(exchange, 404, "{\"detail\":\"route not found\"}");
            } else if (parts.length == 1 && method.equals("GET")) {
                send(exchange, 200, route.toString());
            } else if (parts.length == 1 && method.equals("PATCH")) {
                JsonObject update = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (update.has("partially_loaded")) route.add("partially_loaded", update.get("partially_loaded"));
                send(exchange, 200, route.toString());
            } else if (parts.length == 1 && method.equals("DELETE")) {
                removeFiles(route);
                mine.remove(route.get("id").getAsLong());
                send(exchange, 204, "");
            } else if (parts.length == 2 && parts[1].equals("data") && method.equals("POST")) {
                if (addFiles(exchange, userId, route, body)) send(exchange, 201, "{}");
            } else {
                send(exchange, 404, "{}");
            }
        } else {
            send(exchange, 404, "{}");
        }
    }

    /** A JSON body makes a route with no files; a multipart one (name, data parts) makes it with its files. */
    private void create(HttpExchange exchange, String userId, Map<Long, JsonObject> mine, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject route = new JsonObject();
        route.addProperty("id", ++lastRouteId);
        route.addProperty("created_at", Instant.now().toString());
        route.add("data", new JsonArray());
        if (type != null && type.startsWith("multipart/")) {
            route.addProperty("partially_loaded", false);
            route.addProperty("uuid", UUID.randomUUID().toString());
            for (Part part : parseMultipart(body, boundary(type))) {
                if (part.name.equals("name")) route.addProperty("name", new String(part.content, StandardCharsets.UTF_8));
            }
            if (!addFiles(exchange, userId, route, body)) return;
        } else {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            route.add("name", request.get("name"));
            route.add("uuid", request.get("uuid"));
            route.addProperty("partially_loaded", request.has("partially_loaded") && request.get("partially_loaded").getAsBoolean());
        }
        mine.put(route.get("id").getAsLong(), route);
        send(exchange, 201, route.toString());
    }

    /** Stores the body's "data" parts on the route, a file of the same name replaced; false (413 sent) past the space limit. */
    private boolean addFiles(HttpExchange exchange, String userId, JsonObject route, byte[] body) throws IOException {
        List<Part> uploads = new ArrayList<>();
        long size = 0;
        for (Part part : parseMultipart(body, boundary(exchange.getRequestHeaders().getFirst("Content-Type")))) {
            if (part.name.equals("data")) {
                uploads.add(part);
                size += part.content.length;
            }
        }
        for (JsonObject other : userRoutes(userId).values()) {
            for (JsonElement data : other.getAsJsonArray("data")) size += files.get(data.getAsJsonObject().get("file_id").getAsString()).length;
        }
        if (size > spaceLimit) {
            send(exchange, 413, "{\"detail\":\"cloud space limit reached\"}");
            return false;
        }
        JsonArray list = route.getAsJsonArray("data");
        for (Part part : uploads) {
            JsonObject old = fileNamed(route, part.fileName);
            if (old != null) {
                files.remove(old.get("file_id").getAsString());
                list.remove(old);
            }
            String fileId = UUID.randomUUID().toString();
            files.put(fileId, part.content);
            JsonObject data = new JsonObject();
            data.addProperty("file_id", fileId);
            data.addProperty("file_name", part.fileName);
            data.addProperty("url", baseUrl() + "files/" + fileId);
            list.add(data);
        }
        return true;
    }

    private void removeFiles(JsonObject route) {
        for (JsonElement data : route.getAsJsonArray("data")) files.remove(data.getAsJsonObject().get("file_id").getAsString());
    }

    private static JsonObject fileNamed(JsonObject route, String fileName) {
        for (JsonElement data : route.getAsJsonArray("data")) {
            if (data.getAsJsonObject().get("file_name").getAsString().equals(fileName)) return data.getAsJsonObject();
        }
        return null;
    }

    private String fileName(String fileId) {
        for (Map<Long, JsonObject> mine : routes.values()) {
            for (JsonObject route : mine.values()) {
                for (JsonElement data : route.getAsJsonArray("data")) {
                    JsonObject file = data.getAsJsonObject();
                    if (file.get("file_id").getAsString().equals(fileId)) return file.get("file_name").getAsString();
                }
            }
        }
        return null;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static final class Part {
        final String name;
        final String fileName;
        final byte[] content;

        Part(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }
    }

    private static String boundary(String type) {
        return type.substring(type.indexOf("boundary=") + 9);
    }

    /** The parts of a multipart/form-data body, in order, with their names and file names. */
    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + delimiter.length <= body.length; i++) {
            if (matches(body, i, delimiter)) starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + delimiter.length + 2;
            int to = starts.get(k + 1) - 2;
            String text = new String(body, from, to - from, StandardCharsets.ISO_8859_1);
            int headersEnd = text.indexOf("\r\n\r\n");
            String headers = text.substring(0, headersEnd);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, from + headersEnd + 4, to - from - headersEnd - 4);
            parts.add(new Part(quoted(headers, "name=\""), quoted(headers, "filename=\""), content.toByteArray()));
        }
        return parts;
    }

    private static String quoted(String headers, String key) {
        int at = headers.indexOf(key);
        if (at < 0) return null;
        at += key.length();
        return headers.substring(at, headers.indexOf('"', at));
    }

    private static boolean matches(byte[] body, int at, byte[] delimiter) {
        for (int j = 0; j < delimiter.length; j++) {
            if (body[at + j] != delimiter[j]) return false;
        }
        return true;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status != 204) out.write(bytes);
        }
    }
}
