package assetserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the asset pack server that io.belledex.travelboast.AssetsManager downloads from
 * (app.assets.AssetBundleManager; the app's own server is not in the code and can't be reached
 * here): a plain JDK HttpServer on 127.0.0.1. Each folder of its packs directory
 * (stubs/assetserver/packs) is a pack of that name, holding the pack's files under their paths in
 * files/assets/main.
 *
 * At its start it publishes the manifest, GET {base}assets/android/main/v10/manifest.json: bundle
 * "main", version "v10", and for each pack its zip's file and sha256 and the sha256 of each of its
 * files. GET {base}assets/android/main/v10/{pack}.zip zips the pack's files as they are when
 * asked, so a file changed after the start no longer matches the manifest.
 *
 * Point the app at it with the system property assets.baseUrl = {@link #baseUrl()}.
 */
public final class AssetServer implements AutoCloseable {
    public static final String BUNDLE_PATH = "/assets/android/main/v10/";

    private final Path packs;
    private final byte[] manifest;
    private final HttpServer server;

    public AssetServer(Path packs) throws IOException {
        this.packs = packs;
        JsonObject archives = new JsonObject();
        for (Path dir : list(Files.list(packs).filter(Files::isDirectory))) {
            JsonObject download = new JsonObject();
            download.addProperty("file", BUNDLE_PATH.substring(1) + dir.getFileName() + ".zip");
            download.addProperty("sha256", sha256(zip(dir)));
            JsonArray assets = new JsonArray();
            for (Path file : files(dir)) {
                JsonObject asset = new JsonObject();
                asset.addProperty("file_name", entryName(dir, file));
                asset.addProperty("sha256", sha256(Files.readAllBytes(file)));
                assets.add(asset);
            }
            JsonObject archive = new JsonObject();
            archive.add("download", download);
            archive.add("assets", assets);
            archives.add(dir.getFileName().toString(), archive);
        }
        JsonObject root = new JsonObject();
        root.addProperty("name", "main");
        root.addProperty("version", "v10");
        root.add("archives", archives);
        manifest = new Gson().toJson(root).getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BUNDLE_PATH, this::serve);
        server.start();
    }

    /** Serves stubs/assetserver/packs below the working directory (the project's). */
    public AssetServer() throws IOException {
        this(Path.of("stubs", "assetserver", "packs"));
    }

    /** The base URL to give the app, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(BUNDLE_PATH.length());
        if (name.equals("manifest.json")) {
            send(exchange, 200, "application/json", manifest);
            return;
        }
        Path dir = packs.resolve(name.replaceFirst("\\.zip$", ""));
        if (!name.endsWith(".zip") || name.contains("/") || !Files.isDirectory(dir)) {
            send(exchange, 404, "text/plain", ("no pack " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/zip", zip(dir));
    }

    /** The pack's files in path order, each entry stamped with the same time, so the same files give the same zip. */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Path file : files(dir)) {
                ZipEntry entry = new ZipEntry(entryName(dir, file));
                entry.setTime(0L);
                out.putNextEntry(entry);
                out.write(Files.readAllBytes(file));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static List<Path> files(Path dir) throws IOException {
        return list(Files.walk(dir).filter(Files::isRegularFile));
    }

    private static List<Path> list(Stream<Path> paths) {
        try (paths) {
            return paths.sorted().toList();
        }
    }

    private static String entryName(Path dir, Path file) {
        return dir.relativize(file).toString().replace(File.separatorChar, '/');
    }

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
