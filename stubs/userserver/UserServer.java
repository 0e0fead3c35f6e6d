package userserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's user server (io.belledex.travelboast.user.api), which can't be reached
 * here: a plain JDK HttpServer on 127.0.0.1 keeping users in memory, with the routes the client
 * calls under {base}: GET user/, PATCH user/ (multipart: username, display_name,
 * profile_picture_data), POST user/update_request/seen/, GET usernames/{name}/, and GET
 * pictures/{uuid} for the stored pictures.
 *
 * The bearer token is the signed-in account's id (what the sign-in stand-in hands out); a user is
 * made at its first GET user/. A change is not applied at once: it opens an update request
 * (moderation PENDING) that a moderator approves once it is {@link #moderationDelayMillis} old,
 * at the next read; then its fields go on the user and the request stays, closed, until it is
 * marked seen. A username must be free (409 when taken).
 *
 * Point the app at it with the system property user.baseUrl = {@link #baseUrl()}.
 */
public final class UserServer implements AutoCloseable {
    public static final String BASE_PATH = "/v1/";

    /** How old an open update request is when the moderator approves it. */
    public volatile long moderationDelayMillis = 5000;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> requestTimes = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new LinkedHashMap<>();
    private final HttpServer server;
    private int requestCount = 0;

    public UserServer() throws IOException {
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

    /** The user of that account as the server keeps it (JSON, snake_case), or null. */
    public synchronized String user(String userId) {
        JsonObject user = users.get(userId);
        return user == null ? null : user.toString();
    }

    /** Makes the user of an account with that username and service groups (as the server's admins do). */
    public synchronized void createUser(String userId, String username, String... serviceGroups) {
        JsonObject user = newUser(userId, username);
        JsonArray groups = new JsonArray();
        for (String group : serviceGroups) groups.add(group);
        user.add("service_groups", groups);
        users.put(userId, user);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        String method = exchange.getRequestMethod();
        if (path.startsWith("pictures/") && method.equals("GET")) {
            byte[] picture = pictures.get(path.substring("pictures/".length()));
            if (picture == null) send(exchange, 404, "{}");
            else send(exchange, 200, "image/*", picture);
            return;
        }
        if (path.startsWith("usernames/") && method.equals("GET")) {
            String name = path.substring("usernames/".length()).replace("/", "");
            send(exchange, usernameTaken(name, null) ? 200 : 404, "{}");
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(exchange, 401, "{\"detail\":\"not signed in\"}");
            return;
        }
        String userId = auth.substring("Bearer ".length());
        JsonObject user = users.get(userId);
        if (user == null) {
            user = newUser(userId, freeUsername());
            users.put(userId, user);
        }
        if (path.equals("user/") && method.equals("GET")) {
            moderate(userId, user);
            send(exchange, 200, user.toString());
        } else if (path.equals("user/") && method.equals("PATCH")) {
            update(exchange, userId, user);
        } else if (path.equals("user/update_request/seen/") && method.equals("POST")) {
            JsonObject request = request(user);
            if (request != null && request.get("closed").getAsBoolean()) user.add("update_request", JsonNull.INSTANCE);
            send(exchange, 200, "{}");
        } else {
            send(exchange, 404, "{}");
        }
    }

    private void update(HttpExchange exchange, String userId, JsonObject user) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        JsonObject request = new JsonObject();
        request.addProperty("id", ++requestCount);
        request.addProperty("closed", false);
        JsonObject moderation = new JsonObject();
        moderation.addProperty("status", "PENDING");
        moderation.add("reason", JsonNull.INSTANCE);
        request.add("moderation", moderation);
        if (parts.containsKey("username")) {
            String username = new String(parts.get("username"), StandardCharsets.UTF_8);
            if (!username.matches("^(?!.*\\.\\.)(?!.*\\.$)[\\w][\\w.]*$")) {
                send(exchange, 400, "{\"detail\":\"invalid username\"}");
                return;
            }
            if (usernameTaken(username, userId)) {
                send(exchange, 409, "{\"detail\":\"username is taken\"}");
                return;
            }
            request.addProperty("username", username);
        }
        if (parts.containsKey("display_name")) {
            request.addProperty("display_name", new String(parts.get("display_name"), StandardCharsets.UTF_8));
        }
        if (parts.containsKey("profile_picture_data")) {
            String uuid = UUID.randomUUID().toString();
            pictures.put(uuid, parts.get("profile_picture_data"));
            request.addProperty("profile_picture_uuid", uuid);
            request.addProperty("profile_picture_url", baseUrl() + "pictures/" + uuid);
        }
        user.add("update_request", request);
        requestTimes.put(userId, System.currentTimeMillis());
        send(exchange, 200, user.toString());
    }

    /** An open request old enough is approved: its fields go on the user. */
    private void moderate(String userId, JsonObject user) {
        JsonObject request = request(user);
        if (request == null || request.get("closed").getAsBoolean()) return;
        if (System.currentTimeMillis() - requestTimes.get(userId) < moderationDelayMillis) return;
        for (String field : new String[] {"username", "display_name", "profile_picture_uuid", "profile_picture_url"}) {
            if (request.has(field)) user.add(field, request.get(field));
        }
        request.addProperty("closed", true);
        request.getAsJsonObject("moderation").addProperty("status", "APPROVED");
    }

    private static JsonObject request(JsonObject user) {
        return user.get("update_request").isJsonNull() ? null : user.getAsJsonObject("update_request");
    }

    /** Taken by another user, as its username or in its open request. */
    private boolean usernameTaken(String name, String exceptUserId) {
        for (Map.Entry<String, JsonObject> entry : users.entrySet()) {
            if (entry.getKey().equals(exceptUserId)) continue;
            JsonObject request = request(entry.getValue());
            if (entry.getValue().get("username").getAsString().equalsIgnoreCase(name)) return true;
            if (request != null && !request.get("closed").getAsBoolean() && request.has("username")
                    && request.get("username").getAsString().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    private String freeUsername() {
        int n = users.size() + 1;
        while (usernameTaken("user" + n, null)) n++;
        return "user" + n;
    }

    private static JsonObject newUser(String userId, String username) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("username", username);
        user.add("display_name", JsonNull.INSTANCE);
        user.add("profile_picture_uuid", JsonNull.INSTANCE);
        user.add("profile_picture_url", JsonNull.INSTANCE);
        user.add("update_request", JsonNull.INSTANCE);
        JsonObject stats = new JsonObject();
        for (String count : new String[] {"total_posts", "total_likes", "total_views", "followers", "following"}) {
            stats.addProperty(count, 0);
        }
        user.add("stats", stats);
        JsonObject storage = new JsonObject();
        storage.addProperty("space_used", 0);
        storage.addProperty("space_limit", 100L * 1024 * 1024);
        user.add("cloud_storage", storage);
        user.add("service_groups", new JsonArray());
        return user;
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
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
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] content = new byte[to - from - headersEnd - 4];
            System.arraycopy(body, from + headersEnd + 4, content, 0, content.length);
            parts.put(name, content);
        }
        return parts;
    }

    private static boolean matches(byte[] body, int at, byte[] delimiter) {
        for (int j = 0; j < delimiter.length; j++) {
            if (body[at + j] != delimiter[j]) return false;
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
