/*
 * Stand-in for the app's backend, which can't be had: the API host (AppUrls.getBaseUrl), the CDN
 * (AppUrls.getAssetsUrl) and the articles host (NetworkService). A local HTTP server (the JDK's
 * com.sun.net.httpserver) bound to 127.0.0.1 that serves all three from one root, working from the
 * data files beside it (stubs/server/data, or -Dbackend.data=<dir>):
 *   cdn/  the CDN as plain files: Data/Categories.json, Data/Templates/Template_ID<id>.json (the
 *         shape DesignDbHelper.saveTemplate reads, plus mainCategory, subCategory, subSubCategory,
 *         theme, subTheme, language and contentTags, which the listing filters and searches on),
 *         Fonts/<name>, Assets/{Thumbnails,Categories,Stickers,Articles}/ (placeholder PNGs)
 *   api/  trending.json (scored template ids per country; "default" for any other country),
 *         articles.json
 * Endpoints: getTemplatesV1.php?page=&<filter field>=&search= (the templates in cdn/Data/Templates,
 * filtered, searched and paged), getFilters.php (built from those templates; its two top-level keys
 * stand for app.filter.CategoryKind.COMMON / NON_COMMON, which the app does not declare yet: see
 * COMMON_KEY / NON_COMMON_KEY), getTrendingTemplatesV1.php?country= (the country's list, each score
 * raised by the hits recorded since start), log_access.php?template_id=&country= (records a hit),
 * getArticles.php?page= (active articles by displaySequence), GetStickersConfig.php and
 * GetStickerInfo.php (the sticker list of api/stickers.json: its stamp, its categories and stickers;
 * -Dstickers.base_url points the app's sticker sync here).
 *
 * Run (from the project root, after a compile):
 *   java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar server.BackendServer 8080
 * (port 0 picks a free one). Point the app at it with
 *   -Dremoteconfig.base_url=http://127.0.0.1:8080/ -Dremoteconfig.assets_url=http://127.0.0.1:8080/
 *   -Darticles.base_url=http://127.0.0.1:8080/
 * (or put the first two under last_successful_base_url / last_successful_assets_url in the
 * "app_prefs" SharedPreferences). Tests: BackendServer.start(0) returns the bound port; stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final String COMMON_KEY = "common";
    static final String NON_COMMON_KEY = "nonCommon";
    static final String[] FILTER_FIELDS = {"mainCategory", "subCategory", "subSubCategory", "theme", "subTheme", "language"};
    /**
     * Worked example: 9 matches give pages = (9 + 3) / 4 = 3, and page 3 holds only match index 8.
     */
    static final int PAGE_SIZE = 4;
    static final int ARTICLES_PAGE_SIZE = 10;

    private static HttpServer server;
    private static ExecutorService executor;
    private static Path dataDir;
    /** country -> template id -> hits recorded by log_access.php */
    private static final Map<String, Map<Integer, Integer>> hits = new ConcurrentHashMap<>();

    private BackendServer() {
    }

    /**
     * Each start clears the recorded hits and rereads backend.data, so counts from a previous run
     * are dropped.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already running");
        dataDir = Path.of(System.getProperty("backend.data", "stubs/server/data")).toAbsolutePath().normalize();
        hits.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ serving " + dataDir);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // read from the request line as sent: URI would take "//Data/..." for a host name.
            // "//Data/Categories.json" and "/Data/Categories.json" name the same file.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), StandardCharsets.UTF_8)
                    .replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> query = parseQuery(q < 0 ? null : target.substring(q + 1));
            // Only the last path segment picks the endpoint, so "api/getFilters.php" is handled
            // the same as "getFilters.php".
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            switch (endpoint) {
                case "getTemplatesV1.php": sendJson(ex, 200, templates(query)); break;
                case "getFilters.php": sendJson(ex, 200, filters()); break;
                case "getTrendingTemplatesV1.php": sendJson(ex, 200, trending(query.getOrDefault("country", ""))); break;
                case "log_access.php": logAccess(ex, query); break;
                case "getArticles.php": sendJson(ex, 200, articles(query, ex)); break;
                case "GetStickersConfig.php": sendJson(ex, 200, stickersConfig()); break;
                case "GetStickerInfo.php": sendJson(ex, 200, stickerInfo(ex)); break;
                default: sendFile(ex, path);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            sendJson(ex, 400, error);
        } finally {
            ex.close();
        }
    }

    private static JsonObject templates(Map<String, String> query) {
        // A page below 1 is read as 1; a page past the end gives empty data with the same
        // pagination totals.
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        String search = query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject t : readTemplates()) {
            if (matchesFilters(t, query) && (search.isEmpty() || matchesSearch(t, search))) matches.add(t);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
            data.add(listing(matches.get(i)));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", String.valueOf(matches.size()));
        pagination.addProperty("limit", PAGE_SIZE);
        pagination.addProperty("page", page);
        pagination.addProperty("pages", (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonObject response = new JsonObject();
        response.add("data", data);
        response.add("pagination", pagination);
        return response;
    }

    private static boolean matchesFilters(JsonObject template, Map<String, String> query) {
        for (String field : FILTER_FIELDS) {
            String wanted = query.get(field);
            if (wanted != null && !wanted.isEmpty() && !wanted.equalsIgnoreCase(text(template, field))) return false;
        }
        return true;
    }

    private static boolean matchesSearch(JsonObject template, String search) {
        StringBuilder haystack = new StringBuilder(text(template, "TEMPLATE_NAME")).append(' ').append(text(template, "contentTags"));
        for (String field : FILTER_FIELDS) haystack.append(' ').append(text(template, field));
        return haystack.toString().toLowerCase(Locale.ROOT).contains(search);
    }

    private static JsonObject listing(JsonObject template) {
        JsonObject item = new JsonObject();
        item.addProperty("TEMPLATE_ID", template.get("TEMPLATE_ID").getAsInt());
        item.addProperty("THUMB_SERVER_PATH", text(template, "THUMB_SERVER_PATH"));
        item.addProperty("IS_PREMIUM", text(template, "IS_PREMIUM"));
        item.addProperty("DATA_PATH", text(template, "DATA_PATH"));
        item.addProperty("TEMPLATE_NAME", text(template, "TEMPLATE_NAME"));
        return item;
    }

    private static JsonObject filters() {
        Map<String, Set<String>> themes = new LinkedHashMap<>();
        Map<String, Map<String, Set<String>>> categories = new LinkedHashMap<>();
        Set<String> languages = new LinkedHashSet<>();
        for (JsonObject t : readTemplates()) {
            themes.computeIfAbsent(text(t, "theme"), k -> new LinkedHashSet<>()).add(text(t, "subTheme"));
            categories.computeIfAbsent(text(t, "mainCategory"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(text(t, "subCategory"), k -> new LinkedHashSet<>()).add(text(t, "subSubCategory"));
            languages.add(text(t, "language"));
        }
        JsonArray themeList = new JsonArray();
        themes.forEach((theme, subThemes) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("theme", theme);
            entry.add("subThemes", strings(subThemes));
            themeList.add(entry);
        });
        JsonObject common = new JsonObject();
        common.add("themes", themeList);
        common.add("language", strings(languages));

        JsonArray mainList = new JsonArray();
        categories.forEach((main, subs) -> {
            JsonArray subList = new JsonArray();
            subs.forEach((sub, subSubs) -> {
                JsonObject subEntry = new JsonObject();
                subEntry.addProperty("SubCategory", sub);
                subEntry.add("SubSubCategories", strings(subSubs));
                subList.add(subEntry);
            });
            JsonObject entry = new JsonObject();
            entry.addProperty("mainCategory", main);
            entry.add("subCategories", subList);
            mainList.add(entry);
        });
        JsonObject nonCommon = new JsonObject();
        nonCommon.add("mainCategories", mainList);

        JsonObject all = new JsonObject();
        all.add(COMMON_KEY, common);
        all.add(NON_COMMON_KEY, nonCommon);
        JsonObject response = new JsonObject();
        response.add("filters", all);
        return response;
    }

    private static JsonObject trending(String country) {
        JsonObject lists = readJson(dataDir.resolve("api/trending.json")).getAsJsonObject();
        // An unlisted country uses the default list, but hits are still read under the country as
        // asked.
        JsonElement list = lists.has(country) ? lists.get(country) : lists.get("default");
        Map<Integer, Double> scores = new LinkedHashMap<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            scores.put(o.get("TEMPLATE_ID").getAsInt(), o.get("SCORE").getAsDouble());
        }
        // Worked example: SCORE 2.5 with 3 recorded hits becomes 5.5; a hit on an unlisted id adds
        // that id with its hit count as score.
        hits.getOrDefault(country, Map.of()).forEach((id, n) -> scores.merge(id, (double) n, Double::sum));
        Map<Integer, JsonObject> byId = new HashMap<>();
        for (JsonObject t : readTemplates()) byId.put(t.get("TEMPLATE_ID").getAsInt(), t);
        JsonArray data = new JsonArray();
        scores.entrySet().stream()
                .filter(s -> byId.containsKey(s.getKey()))
                .sorted(Map.Entry.<Integer, Double>comparingByValue().reversed())
                .forEach(s -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("TEMPLATE_ID", s.getKey());
                    item.addProperty("SCORE", s.getValue());
                    item.addProperty("THUMB_SERVER_PATH", text(byId.get(s.getKey()), "THUMB_SERVER_PATH"));
                    item.addProperty("IS_PREMIUM", text(byId.get(s.getKey()), "IS_PREMIUM"));
                    data.add(item);
                });
        JsonObject response = new JsonObject();
        response.add("data", data);
        return response;
    }

    private static void logAccess(HttpExchange ex, Map<String, String> query) throws IOException {
        int templateId = Integer.parseInt(query.getOrDefault("template_id", ""));
        String country = query.getOrDefault("country", "");
        int count = hits.computeIfAbsent(country, k -> new ConcurrentHashMap<>()).merge(templateId, 1, Integer::sum);
        System.out.println("log_access: template " + templateId + " country '" + country + "' hits " + count);
        JsonObject response = new JsonObject();
        response.addProperty("template_id", templateId);
        response.addProperty("country", country);
        response.addProperty("hits", count);
        sendJson(ex, 200, response);
    }

    /** The sticker list's stamp: {"response":"success","data":[{"LastUpdated":...}]}. */
    private static JsonObject stickersConfig() {
        JsonObject entry = new JsonObject();
        entry.add("LastUpdated", readJson(dataDir.resolve("api/stickers.json")).getAsJsonObject().get("LastUpdated"));
        JsonArray data = new JsonArray();
        data.add(entry);
        JsonObject body = new JsonObject();
        body.addProperty("response", "success");
        body.add("data", data);
        return body;
    }

    /** The sticker categories of api/stickers.json, each sticker's image and thumbnail paths made URLs on this host. */
    private static JsonObject stickerInfo(HttpExchange ex) {
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        JsonArray categories = readJson(dataDir.resolve("api/stickers.json")).getAsJsonObject().getAsJsonArray("categories");
        for (JsonElement c : categories) {
            JsonObject category = c.getAsJsonObject();
            category.addProperty("Thumbnail", host + text(category, "Thumbnail"));
            for (JsonElement s : category.getAsJsonArray("Stickers")) {
                JsonObject sticker = s.getAsJsonObject();
                sticker.addProperty("ImagePath", host + text(sticker, "ImagePath"));
                sticker.addProperty("ThumbnailPath", host + text(sticker, "ThumbnailPath"));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("response", "success");
        body.add("data", categories);
        return body;
    }

    private static JsonObject articles(Map<String, String> query, HttpExchange ex) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        List<JsonObject> active = new ArrayList<>();
        for (JsonElement e : readJson(dataDir.resolve("api/articles.json")).getAsJsonArray()) {
            if ("1".equals(text(e.getAsJsonObject(), "isActive"))) active.add(e.getAsJsonObject().deepCopy());
        }
        active.sort(Comparator.comparingInt(a -> Integer.parseInt(text(a, "displaySequence"))));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * ARTICLES_PAGE_SIZE; i < Math.min(active.size(), page * ARTICLES_PAGE_SIZE); i++) {
            JsonObject a = active.get(i);
            // media paths in the data file are relative to this server
            a.addProperty("featuredMediaUrl", host + text(a, "featuredMediaUrl"));
            list.add(a);
        }
        JsonObject response = new JsonObject();
        response.addProperty("current_page", page);
        response.addProperty("total_pages", (active.size() + ARTICLES_PAGE_SIZE - 1) / ARTICLES_PAGE_SIZE);
        response.addProperty("total_records", String.valueOf(active.size()));
        response.addProperty("limit", ARTICLES_PAGE_SIZE);
        response.add("articles", list);
        return response;
    }

    private static void sendFile(HttpExchange ex, String path) throws IOException {
        Path root = dataDir.resolve("cdn");
        Path file = root.resolve(path).normalize();
        // A path that normalizes outside cdn/, or names a directory, gets the same 404 as a
        // missing file.
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".ttf") ? "font/ttf"
                : name.endsWith(".otf") ? "font/otf"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static List<JsonObject> readTemplates() {
        File[] files = dataDir.resolve("cdn/Data/Templates").toFile().listFiles((d, n) -> n.matches("Template_ID\\d+\\.json"));
        List<JsonObject> templates = new ArrayList<>();
        if (files != null) {
            for (File f : files) templates.add(readJson(f.toPath()).getAsJsonObject());
        }
        // A template file without SEQUENCE throws here, turning every listing, filter and trending
        // request into a 400.
        templates.sort(Comparator.comparingInt(t -> t.get("SEQUENCE").getAsInt()));
        return templates;
    }

    private static JsonElement readJson(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + file, e);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body, so the empty case never opens the
        // response stream.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
