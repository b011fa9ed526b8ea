/*
 * Loads the entries once from the JSON file, then answers searches and picture requests on a pool
 * of four threads. No request writes back to the entries, so every handler only reads the shared
 * list. Every address in a search answer is built from root(), so it carries the port actually
 * bound, including one the system picks when port 0 is given.
 */
package wallpaperapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Stand-in for the Wallpaper Abyss API 2.0, which cannot be reached from here. An HTTPS server
 * (TLS 1.2) on 127.0.0.1 that searches its own data file, wallpapers.json, and serves a generated
 * PNG, one solid colour per id, for every image and thumbnail address it hands out.
 *
 * GET /api2.0/get.php?auth=..&method=search&term=..&page=N answers page N (30 a page) of the
 * entries whose tags hold every space-separated word of the term; /images/ID.EXT and
 * /thumbs/ID.EXT serve the pictures.
 *
 * Run: java wallpaperapi.WallpaperApiServer [port] [keystore.p12] [wallpapers.json]
 */
public class WallpaperApiServer {
    private static final int PAGE_SIZE = 30;
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Entry> entries;

    /** One wallpaper of the data file. */
    static class Entry {
        long id;
        int width;
        int height;
        String file_type;
        long file_size;
        String[] tags;
    }

    public WallpaperApiServer(int port, String keystore, String dataFile) throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            entries = Arrays.asList(new Gson().fromJson(reader, Entry[].class));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
                parameters.setProtocols(new String[]{"TLSv1.2"});
                params.setSSLParameters(parameters);
            }
        });
        server.createContext("/api2.0/get.php", this::search);
        server.createContext("/images/", exchange -> picture(exchange, 480));
        server.createContext("/thumbs/", exchange -> picture(exchange, 240));
        server.setExecutor(executor);
        server.start();
    }

    public String baseUrl() {
        return root() + "/api2.0/";
    }

    public String root() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        String term = query.get("term");
        // Only the presence of auth is checked, so any key value is accepted here, whereas the
        // real service rejects a key it does not know.
        if (query.get("auth") == null || term == null || term.trim().isEmpty()) {
            answer.addProperty("success", false);
            answer.addProperty("error", "auth and term are required");
        } else if (!"search".equals(query.get("method"))) {
            answer.addProperty("success", false);
            answer.addProperty("error", "unknown method");
        } else {
            List<Entry> matches = new ArrayList<>();
            for (Entry entry : entries) {
                if (hasEveryWord(entry, term)) {
                    matches.add(entry);
                }
            }
            // pages count from 1; a lower page number is page 1
            int page = query.containsKey("page") ? Math.max(1, Integer.parseInt(query.get("page"))) : 1;
            String root = root();
            JsonArray wallpapers = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matches.size()); i++) {
                Entry entry = matches.get(i);
                JsonObject wallpaper = new JsonObject();
                wallpaper.addProperty("id", entry.id);
                wallpaper.addProperty("width", entry.width);
                wallpaper.addProperty("height", entry.height);
                wallpaper.addProperty("file_type", entry.file_type);
                wallpaper.addProperty("file_size", entry.file_size);
                wallpaper.addProperty("url_image", root + "/images/" + entry.id + "." + entry.file_type);
                wallpaper.addProperty("url_thumb", root + "/thumbs/" + entry.id + "." + entry.file_type);
                wallpaper.addProperty("url_page", root + "/wallpapers/" + entry.id);
                wallpapers.add(wallpaper);
            }
            answer.addProperty("success", true);
            answer.add("wallpapers", wallpapers);
            answer.addProperty("total_match", matches.size());
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasEveryWord(Entry entry, String term) {
        // words are split on each single space, as the term is sent
        for (String word : term.toLowerCase(Locale.ROOT).split(" ", -1)) {
            boolean found = false;
            for (String tag : entry.tags) {
                found |= tag.equalsIgnoreCase(word);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** A picture of the entry's shape, its long side maxSide pixels, in the id's own colour. */
    private void picture(HttpExchange exchange, int maxSide) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        Entry entry = null;
        for (Entry candidate : entries) {
            if (name.startsWith(candidate.id + ".")) {
                entry = candidate;
            }
        }
        if (entry == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        float scale = (float) maxSide / Math.max(entry.width, entry.height);
        BufferedImage image = new BufferedImage(Math.max(1, Math.round(entry.width * scale)),
                Math.max(1, Math.round(entry.height * scale)), BufferedImage.TYPE_INT_RGB);
        int rgb = colorOf(entry.id);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    public static int colorOf(long id) {
        return Color.HSBtoRGB((id * 0.618034f) % 1f, 0.6f, 0.85f) & 0xFFFFFF;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String keystore = args.length > 1 ? args[1] : "target/test-tls/server.p12";
        String data = args.length > 2 ? args[2] : "stubs/wallpaper-api/wallpapers.json";
        System.out.println(new WallpaperApiServer(port, keystore, data).baseUrl());
    }
}
