package com.home.tvod.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Replacement of the app's REST backend for this machine: a small HTTP server on 127.0.0.1 (port 18089 by
 * default, the port of the app's setting root_url) that answers every path the app and its API SDK call.
 * The catalogue, languages, translations, plans and first users come from the seed file
 * stubs/backend/data/seed.json (read from the working directory, the project root); users, devices,
 * login history, favourites and video logs are kept in memory. Every answer is HTTP 200 with the outcome
 * in JSON ("code", or "status" where the caller reads it); each parameter is taken from the query, then the
 * url-encoded form body, then a request header (case-insensitive), for GET and POST alike.
 * Billing is a stand-in that answers unpaid: only free titles are authorized, unless a test has made a
 * user paid through the record {@link #user(String)} hands out (is_subscribed 1, or a content unique id in
 * purchases); the server itself never makes anyone paid.
 * It also serves the files it names: placeholder videos (media/; an HLS playlist that ships in data/media/ is
 * served as it is), SRT subtitles (subtitles/), one-colour PNG images generated from their names (images/),
 * the speed-test file (speedtest.bin) and the IP lookup (ip?format=json). Its licence path (licence), the
 * replacement of a DRM licence server, refuses every key request.
 * Start: mvn -B -q test-compile exec:java@backend (main takes another port as its argument);
 * tests call {@link #start(int)} and {@link #stop()}.
 */
public class Backend {

    public static final int DEFAULT_PORT = 18089;
    static final String DATA_DIR = "stubs/backend/data/";

    /** The servers started in this JVM (by this class loader), by port. */
    private static final Map<Integer, Backend> RUNNING = new HashMap<>();

    private final HttpServer server;
    private final int port;
    private final String base;
    private final JSONObject seed;
    private final String authToken;
    private final List<JSONObject> contents = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> loginHistory = new ArrayList<>();
    private final List<JSONObject> videoLogs = new ArrayList<>();
    /** The media/ and subtitles/ files the seed names. */
    private final Set<String> namedFiles = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final byte[] speedTestFile = new byte[256 * 1024];
    private int nextUserId = 1;
    private int nextLoginId = 1;
    private int nextLogId = 1;
    /** Order of writes, for lists that show the newest first. */
    private long clock;

    private Backend(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_DIR, "seed.json")), StandardCharsets.UTF_8));
        authToken = seed.getString("auth_token");
        JSONArray c = seed.getJSONArray("contents");
        for (int i = 0; i < c.length(); i++) {
            contents.add(c.getJSONObject(i));
        }
        JSONArray u = seed.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject user = new JSONObject(u.getJSONObject(i).toString());
            if (!user.has("purchases")) {
                user.put("purchases", new JSONArray());
            }
            user.put("favourites", new JSONArray());
            user.put("devices", new JSONArray());
            users.add(user);
            nextUserId = Math.max(nextUserId, Integer.parseInt(user.getString("id")) + 1);
        }
        collectFiles(seed);
        new Random(18089).nextBytes(speedTestFile);

        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            throw new IOException("Port " + port + " on 127.0.0.1 is already in use by another server", e);
        }
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port + "/";
    }

    /**
     * Starts the server on 127.0.0.1 at this port, or returns the one this class already runs there.
     * Fails with an IOException when another server holds the port.
     */
    public static synchronized Backend start(int port) throws IOException {
        Backend running = RUNNING.get(port);
        if (running != null) {
            return running;
        }
        try {
            Backend backend = new Backend(port);
            RUNNING.put(backend.port, backend);
            return backend;
        } catch (JSONException e) {
            throw new IOException("Bad seed data in " + DATA_DIR + "seed.json", e);
        }
    }

    /** Stops the server and frees its port. */
    public void stop() {
        synchronized (Backend.class) {
            RUNNING.remove(port);
        }
        server.stop(0);
    }

    /**
     * The stored record of the user with this e-mail (null when unknown), live: a test may set its
     * "is_subscribed" (1) or add content unique ids to its "purchases", and the server honours them.
     */
    public synchronized JSONObject user(String email) {
        return userByEmail(email);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Backend backend = start(port);
        System.out.println("Backend replacement listening on " + backend.base);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------
    // Dispatch

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Params p = new Params(exchange);
            if (path.equals("speedtest.bin")) {
                sendBytes(exchange, 200, "application/octet-stream", speedTestFile);
            } else if (path.equals("ip")) {
                JSONObject ip = new JSONObject().put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                sendBytes(exchange, 200, "application/json; charset=UTF-8", ip.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("licence")) {
                sendBytes(exchange, 403, "text/plain; charset=UTF-8", "No licence is granted.".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("images/") || path.startsWith("media/") || path.startsWith("subtitles/")) {
                sendFile(exchange, path);
            } else if (!authToken.equals(p.str("authToken"))) {
                sendJson(exchange, 200, new JSONObject().put("code", 401).put("status", 401)
                        .put("msg", "Invalid authToken."));
            } else {
                JSONObject answer = answer(path, p);
                if (answer == null) {
                    sendJson(exchange, 404, new JSONObject().put("code", 404).put("msg", "Unknown path: " + path));
                } else {
                    sendJson(exchange, 200, answer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(exchange, 500, new JSONObject().put("code", 500).put("msg", "Server error: " + e));
            } catch (Exception ignored) {
                // the answer has already started
            }
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of an API path, or null for an unknown path. */
    private JSONObject answer(String path, Params p) throws JSONException {
        switch (path) {
            case "login": return login(p);
            case "registerUser": return registerUser(p);
            case "CheckDevice": return checkDevice(p);
            case "forgotPassword": return forgotPassword(p);
            case "logout": return logout(p);
            case "getUserProfile": return getUserProfile(p);
            case "updateUserProfile": return updateUserProfile(p);
            case "getLanguageList": return getLanguageList();
            case "textTranslation": return textTranslation(p);
            case "getCategoryList": return getCategoryList(p);
            case "getFilterDetails": return getFilterDetails();
            case "getSubCategoryList": return getSubCategoryList(p);
            case "getContentList": return getContentList(p);
            case "getAppHomeFeature": return getAppHomeFeature(p);
            case "getAppHomePage": return getAppHomePage(p);
            case "getAppFeaturedContent": return getAppFeaturedContent(p);
            case "searchData": return searchData(p);
            case "getContentDetails": return getContentDetails(p);
            case "getEpisodeDetails": return getEpisodeDetails(p);
            case "getCastDetails": return getCastDetails(p);
            case "getTrailerDetails": return getTrailerDetails(p);
            case "AddFavourite": return addFavourite(p);
            case "DeleteFavourite": return deleteFavourite(p);
            case "ViewFavourite": return viewFavourite(p);
            case "isContentAuthorized": return isContentAuthorized(p);
            case "GetMonetizationDetails": return getMonetizationDetails(p);
            case "getSubscriptionPlans": return getSubscriptionPlans();
            case "purchaseSubscription": return purchaseSubscription(p);
            case "getMylibrary": return getMylibrary(p);
            case "getVideoDetails": return getVideoDetails(p);
            case "videoLogNew": return videoLogNew(p);
            case "getWatchHistory": return getWatchHistory(p);
            case "getmediaqueue": return getMediaQueue(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Users: login, register, devices, password, profile, logout

    private JSONObject login(Params p) throws JSONException {
        JSONObject user = userByEmail(p.str("email"));
        if (user == null || !user.getString("password").equals(p.str("password"))) {
            return new JSONObject().put("code", 406).put("msg", "Invalid email or password.");
        }
        return loggedIn(user, "Login successful.");
    }

    private JSONObject registerUser(Params p) throws JSONException {
        String name = p.str("name");
        String email = p.str("email");
        String password = p.str("password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return new JSONObject().put("code", 400).put("msg", "Name, email and password are required.");
        }
        if (userByEmail(email) != null) {
            return new JSONObject().put("code", 409).put("msg", "An account with this email already exists.");
        }
        JSONObject user = new JSONObject()
                .put("id", String.valueOf(nextUserId++))
                .put("name", name)
                .put("email", email)
                .put("password", password)
                .put("is_subscribed", 0)
                .put("purchases", new JSONArray())
                .put("favourites", new JSONArray())
                .put("devices", new JSONArray());
        users.add(user);
        return loggedIn(user, "Registration successful.");
    }

    /** Opens a login history row and answers as login and registerUser do. */
    private JSONObject loggedIn(JSONObject user, String msg) throws JSONException {
        String historyId = String.valueOf(nextLoginId++);
        loginHistory.add(new JSONObject()
                .put("login_history_id", historyId)
                .put("user_id", user.getString("id"))
                .put("logged_in", ++clock)
                .put("logged_out", 0));
        return new JSONObject()
                .put("code", 200)
                .put("msg", msg)
                .put("id", user.getString("id"))
                .put("email", user.getString("email"))
                .put("isFree", "0")
                .put("login_history_id", historyId)
                .put("isSubscribed", user.optInt("is_subscribed", 0))
                .put("profile_image", profileImage(user));
    }

    private JSONObject checkDevice(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null) {
            return new JSONObject().put("code", 404).put("status", "Failure").put("msg", "Unknown user.");
        }
        String device = p.str("device");
        JSONArray devices = user.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("device").equals(device)) {
                return new JSONObject().put("code", 200).put("status", "OK").put("msg", "Device already registered.");
            }
        }
        int limit = seed.getInt("device_limit");
        if (devices.length() >= limit) {
            return new JSONObject().put("code", 403).put("status", "Failure")
                    .put("msg", "This account is already used on " + limit + " devices, the most it may use.");
        }
        devices.put(new JSONObject()
                .put("device", device)
                .put("google_id", p.str("google_id"))
                .put("device_type", p.str("device_type"))
                .put("device_info", p.str("device_info")));
        return new JSONObject().put("code", 200).put("status", "OK").put("msg", "Device registered.");
    }

    private JSONObject forgotPassword(Params p) throws JSONException {
        JSONObject user = userByEmail(p.str("email"));
        if (user == null) {
            return new JSONObject().put("code", 404).put("msg", "No account is registered with this email.");
        }
        return new JSONObject().put("code", 200)
                .put("msg", "The instructions to reset your password have been sent to " + user.getString("email") + ".");
    }

    private JSONObject logout(Params p) throws JSONException {
        String historyId = p.str("login_history_id");
        for (JSONObject row : loginHistory) {
            if (row.getString("login_history_id").equals(historyId) && row.getLong("logged_out") == 0) {
                row.put("logged_out", ++clock);
                return new JSONObject().put("code", 200).put("msg", "Logout success.");
            }
        }
        return new JSONObject().put("code", 404).put("msg", "No open login with this id.");
    }

    private JSONObject getUserProfile(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null) {
            user = userByEmail(p.str("email"));
        }
        if (user == null) {
            return new JSONObject().put("code", 404).put("msg", "Unknown user.");
        }
        return new JSONObject()
                .put("code", 200)
                .put("msg", "OK")
                .put("id", user.getString("id"))
                .put("display_name", user.getString("name"))
                .put("email", user.getString("email"))
                .put("profile_image", profileImage(user))
                .put("isSubscribed", String.valueOf(user.optInt("is_subscribed", 0)));
    }

    private JSONObject updateUserProfile(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null) {
            return new JSONObject().put("code", 404).put("msg", "Unknown user.");
        }
        if (!user.getString("password").equals(p.str("current_password"))) {
            return new JSONObject().put("code", 403).put("msg", "The current password is wrong.");
        }
        if (!p.str("name").isEmpty()) {
            user.put("name", p.str("name"));
        }
        if (!p.str("password").isEmpty()) {
            user.put("password", p.str("password"));
        }
        return new JSONObject().put("code", 200).put("msg", "Profile updated.");
    }

    // ---------------------------------------------------------------------------------------------
    // Languages

    private JSONObject getLanguageList() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray languages = seed.getJSONArray("languages");
        for (int i = 0; i < languages.length(); i++) {
            JSONObject l = languages.getJSONObject(i);
            list.put(new JSONObject().put("code", l.getString("code")).put("language", l.getString("language")));
        }
        return new JSONObject().put("code", 200).put("msg", "OK")
                .put("default_lang", seed.getString("default_lang"))
                .put("lang_list", list);
    }

    /** The translation of the language asked for; the default language when none or an unknown one is asked. */
    private JSONObject textTranslation(Params p) throws JSONException {
        JSONArray languages = seed.getJSONArray("languages");
        JSONObject chosen = null;
        for (int i = 0; i < languages.length(); i++) {
            JSONObject l = languages.getJSONObject(i);
            if (l.getString("code").equals(p.str("lang_code"))) {
                chosen = l;
            } else if (chosen == null && l.getString("code").equals(seed.getString("default_lang"))) {
                chosen = l;
            }
        }
        return new JSONObject().put("code", 200).put("msg", "OK")
                .put("translation", chosen.getJSONObject("translation"));
    }

    // ---------------------------------------------------------------------------------------------
    // Catalogue: categories, filters, lists, home sections, search

    private JSONObject getCategoryList(Params p) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            JSONObject item = new JSONObject()
                    .put("category_id", c.getString("category_id"))
                    .put("category_name", c.getString("category_name"))
                    .put("category_img_url", image("category-" + c.getString("permalink")))
                    .put("permalink", c.getString("permalink"))
                    .put("has_subcategory", c.getJSONArray("subcategories").length() > 0 ? 1 : 0);
            JSONObject featured = byPermalink(c.optString("featured"));
            if ("1".equals(p.str("content_flag")) && featured != null) {
                item.put("content_detail", new JSONObject().put("code", 200).put("movie", new JSONObject()
                        .put("name", featured.getString("name"))
                        .put("content_types_id", featured.getString("content_types_id"))
                        .put("banner", image(featured.getString("permalink") + "-banner"))
                        .put("story", featured.getString("story"))
                        .put("genre", featured.getJSONArray("genre"))
                        .put("rating", featured.getString("rating"))
                        .put("release_date", featured.getString("release_date"))
                        .put("video_duration", featured.getString("video_duration"))));
            }
            list.put(item);
        }
        return new JSONObject().put("code", 200).put("msg", "OK").put("category_list", list);
    }

    private JSONObject getFilterDetails() throws JSONException {
        JSONArray genres = new JSONArray();
        JSONArray names = seed.getJSONArray("genres");
        for (int i = 0; i < names.length(); i++) {
            genres.put(new JSONObject().put("name", names.getString(i)));
        }
        return new JSONObject().put("code", 200).put("msg", "OK")
                .put("genre", genres)
                .put("sort_by", seed.getJSONArray("sort_by"));
    }

    private JSONObject getSubCategoryList(Params p) throws JSONException {
        JSONObject category = null;
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("category_id").equals(p.str("category_id"))) {
                category = categories.getJSONObject(i);
            }
        }
        if (category == null) {
            return new JSONObject().put("code", 404).put("msg", "Unknown category.");
        }
        JSONArray list = new JSONArray();
        JSONArray subs = category.getJSONArray("subcategories");
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            String name = "subcategory-" + s.getString("permalink");
            int[] size = imageSize(name);
            list.put(new JSONObject()
                    .put("subcategory_id", s.getString("subcategory_id"))
                    .put("subcat_name", s.getString("subcat_name"))
                    .put("subcategory_img_url", image(name))
                    .put("permalink", s.getString("permalink"))
                    .put("sub_img_size", new JSONArray().put(String.valueOf(size[0])).put(String.valueOf(size[1]))));
        }
        return new JSONObject().put("code", 200).put("msg", "OK").put("sub_category_list", list);
    }

    /**
     * The titles of a category ("movies") or of one of its sub-categories ("movies_subcategory_drama"),
     * filtered by genre (comma-separated names, any of them), sorted by the orderby permalink of
     * getFilterDetails, paged by limit and offset (items skipped).
     */
    private JSONObject getContentList(Params p) throws JSONException {
        String permalink = p.str("permalink");
        int split = permalink.indexOf("_subcategory_");
        String categoryLink = split >= 0 ? permalink.substring(0, split) : permalink;
        String subLink = split >= 0 ? permalink.substring(split + "_subcategory_".length()) : null;
        JSONObject category = null;
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("permalink").equals(categoryLink)) {
                category = categories.getJSONObject(i);
            }
        }
        if (category == null) {
            return new JSONObject().put("status", 404).put("msg", "Unknown category.");
        }
        if (subLink != null) {
            boolean known = false;
            JSONArray subs = category.getJSONArray("subcategories");
            for (int i = 0; i < subs.length(); i++) {
                known |= subs.getJSONObject(i).getString("permalink").equals(subLink);
            }
            if (!known) {
                return new JSONObject().put("status", 404).put("msg", "Unknown sub-category.");
            }
        }
        Set<String> genres = new HashSet<>();
        for (String g : p.str("genre").split(",")) {
            if (!g.trim().isEmpty()) {
                genres.add(g.trim().toLowerCase(Locale.ROOT));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : contents) {
            if (c.getString("category").equals(categoryLink)
                    && (subLink == null || c.optString("subcategory").equals(subLink))
                    && (genres.isEmpty() || hasGenre(c, genres))) {
                found.add(c);
            }
        }
        sort(found, p.str("orderby"));
        JSONArray list = new JSONArray();
        for (JSONObject c : page(found, p)) {
            list.put(new JSONObject()
                    .put("content_types_id", c.getString("content_types_id"))
                    .put("posterForTv", image(c.getString("permalink") + "-tv"))
                    .put("name", c.getString("name"))
                    .put("permalink", c.getString("permalink"))
                    .put("category_id", category.getString("category_id")));
        }
        return new JSONObject().put("status", 200).put("msg", "OK").put("item_count", found.size()).put("movieList", list);
    }

    private static boolean hasGenre(JSONObject content, Set<String> genres) throws JSONException {
        JSONArray g = content.getJSONArray("genre");
        for (int i = 0; i < g.length(); i++) {
            if (genres.contains(g.getString(i).toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** Sorts by a sort permalink of getFilterDetails; any other value keeps the seed's order. */
    private static void sort(List<JSONObject> list, String orderBy) {
        Comparator<JSONObject> byName = Comparator.comparing(c -> c.optString("name").toLowerCase(Locale.ROOT));
        switch (orderBy) {
            case "lastupload":
                list.sort(Comparator.comparing((JSONObject c) -> c.optString("upload_date")).reversed());
                break;
            case "releasedate":
                list.sort(Comparator.comparing((JSONObject c) -> c.optString("release_date")).reversed());
                break;
            case "sortasc":
                list.sort(byName);
                break;
            case "sortdesc":
                list.sort(byName.reversed());
                break;
            default:
                break;
        }
    }

    /** A page of a list: limit items (all when absent) after skipping offset items. */
    private static <T> List<T> page(List<T> list, Params p) {
        int offset = Math.max(0, p.num("offset", 0));
        int limit = p.num("limit", -1);
        int from = Math.min(offset, list.size());
        int to = limit < 0 ? list.size() : Math.min(list.size(), from + limit);
        return list.subList(from, to);
    }

    /**
     * The home page: feature_sec_offset is the page number (from 1) of feature_sec_limit sections;
     * feature_content_offset is the page number (from 1) of feature_content_limit items in each.
     */
    private JSONObject getAppHomeFeature(Params p) throws JSONException {
        JSONArray sections = seed.getJSONArray("home_sections");
        int secLimit = Math.max(1, p.num("feature_sec_limit", 4));
        int secPage = Math.max(1, p.num("feature_sec_offset", 1));
        int itemLimit = Math.max(1, p.num("feature_content_limit", 5));
        int itemPage = Math.max(1, p.num("feature_content_offset", 1));
        JSONArray page = new JSONArray();
        for (int i = (secPage - 1) * secLimit; i < Math.min(sections.length(), secPage * secLimit); i++) {
            JSONObject s = sections.getJSONObject(i);
            List<JSONObject> items = sectionItems(s);
            JSONArray data = new JSONArray();
            for (int j = (itemPage - 1) * itemLimit; j < Math.min(items.size(), itemPage * itemLimit); j++) {
                data.put(homeItem(items.get(j)));
            }
            page.put(new JSONObject()
                    .put("title", s.getString("title"))
                    .put("section_id", s.getString("section_id"))
                    .put("section_type", "0")
                    .put("total", String.valueOf(items.size()))
                    .put("data", data));
        }
        return new JSONObject().put("code", 200).put("status", "OK").put("msg", "OK")
                .put("section_count", sections.length())
                .put("section_name", page);
    }

    private JSONObject getAppHomePage(Params p) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray sections = seed.getJSONArray("home_sections");
        String language = p.str("lang_code").isEmpty() ? seed.getString("default_lang") : p.str("lang_code");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject s = sections.getJSONObject(i);
            list.put(new JSONObject()
                    .put("studio_id", seed.getString("studio_id"))
                    .put("language_id", language)
                    .put("title", s.getString("title"))
                    .put("section_id", s.getString("section_id"))
                    .put("section_type", "0"));
        }
        return new JSONObject().put("code", 200).put("msg", "OK").put("SectionName", list);
    }

    /** All the items of one home section. */
    private JSONObject getAppFeaturedContent(Params p) throws JSONException {
        JSONArray sections = seed.getJSONArray("home_sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject s = sections.getJSONObject(i);
            if (s.getString("section_id").equals(p.str("section_id"))) {
                JSONArray data = new JSONArray();
                for (JSONObject c : sectionItems(s)) {
                    data.put(homeItem(c));
                }
                return new JSONObject().put("code", 200).put("msg", "OK").put("section", data);
            }
        }
        return new JSONObject().put("code", 404).put("msg", "Unknown section.");
    }

    private List<JSONObject> sectionItems(JSONObject section) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray links = section.getJSONArray("contents");
        for (int i = 0; i < links.length(); i++) {
            items.add(byPermalink(links.getString(i)));
        }
        return items;
    }

    private JSONObject homeItem(JSONObject c) throws JSONException {
        return new JSONObject()
                .put("genre", c.getJSONArray("genre"))
                .put("name", c.getString("name"))
                .put("video_duration", c.getString("video_duration"))
                .put("posterForTv", image(c.getString("permalink") + "-tv"))
                .put("tv_banner", image(c.getString("permalink") + "-banner"))
                .put("rating", c.getString("rating"))
                .put("permalink", c.getString("permalink"))
                .put("content_types_id", c.getString("content_types_id"))
                .put("story", c.getString("story"))
                .put("release_date", c.getString("release_date"));
    }

    /** The titles whose name or story holds the query, case-insensitively; a blank query finds nothing. */
    private JSONObject searchData(Params p) throws JSONException {
        String q = p.str("q").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : contents) {
            if (!q.isEmpty() && (c.getString("name").toLowerCase(Locale.ROOT).contains(q)
                    || c.getString("story").toLowerCase(Locale.ROOT).contains(q))) {
                found.add(c);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : page(found, p)) {
            list.put(new JSONObject()
                    .put("name", c.getString("name"))
                    .put("permalink", c.getString("permalink"))
                    .put("content_types_id", c.getString("content_types_id"))
                    .put("posterForTv", image(c.getString("permalink") + "-tv"))
                    .put("poster", image(c.getString("permalink") + "-poster")));
        }
        return new JSONObject().put("code", 200).put("msg", "OK").put("item_count", found.size()).put("search", list);
    }

    // ---------------------------------------------------------------------------------------------
    // Content details, episodes, cast, trailers

    private JSONObject getContentDetails(Params p) throws JSONException {
        JSONObject c = byPermalink(p.str("permalink"));
        if (c == null) {
            return new JSONObject().put("code", 404).put("msg", "Content not found.");
        }
        JSONObject user = userById(p.str("user_id"));
        JSONObject trailer = c.getJSONObject("trailer");
        JSONObject stream = c.optJSONObject("stream");
        JSONArray seasons = new JSONArray();
        JSONArray seasonList = c.optJSONArray("seasons");
        for (int i = 0; seasonList != null && i < seasonList.length(); i++) {
            seasons.put(seasonList.getJSONObject(i).getString("series_number"));
        }
        JSONArray cast = new JSONArray();
        JSONArray castList = c.getJSONArray("cast");
        for (int i = 0; i < castList.length(); i++) {
            JSONObject member = castList.getJSONObject(i);
            cast.put(new JSONObject()
                    .put("celeb_name", castName(member.getString("permalink")))
                    .put("cast_type", member.getString("cast_type"))
                    .put("permalink", member.getString("permalink")));
        }
        JSONObject movie = new JSONObject()
                .put("name", c.getString("name"))
                .put("permalink", c.getString("permalink"))
                .put("story", c.getString("story"))
                .put("genre", c.getJSONArray("genre"))
                .put("release_date", c.getString("release_date"))
                .put("video_duration", c.getString("video_duration"))
                .put("rating", c.getString("rating"))
                .put("censor_rating", c.getString("censor_rating"))
                .put("poster", image(c.getString("permalink") + "-poster"))
                .put("posterForTv", image(c.getString("permalink") + "-tv"))
                .put("banner", image(c.getString("permalink") + "-banner"))
                .put("trailerUrl", url(trailer.getString("url")))
                .put("trailerThirdpartyUrl", url(trailer.getString("third_party_url")))
                .put("thirdparty_url", stream == null ? "" : url(stream.getString("thirdparty_url")))
                .put("muvi_uniq_id", c.getString("muvi_uniq_id"))
                .put("movie_stream_uniq_id", stream == null ? "" : stream.getString("movie_stream_uniq_id"))
                .put("is_episode", "0")
                .put("isFreeContent", c.getString("isFreeContent"))
                .put("is_media_published", c.optString("is_media_published", "1"))
                .put("content_types_id", c.getString("content_types_id"))
                .put("is_favorite", user != null && favouriteIndex(user, c.getString("muvi_uniq_id")) >= 0 ? 1 : 0)
                .put("is_advance", 0)
                .put("is_ppv", 0)
                .put("is_converted", 1)
                .put("seasons", seasons)
                .put("cast_detail", cast);
        return new JSONObject().put("code", 200).put("msg", "OK").put("movie", movie);
    }

    /**
     * The episodes of one season (series_number; all seasons when it is empty) of a series, with the
     * user's resume position as watch_duration (HH:MM:SS); an episode is published unless the seed says "0".
     */
    private JSONObject getEpisodeDetails(Params p) throws JSONException {
        JSONObject c = byPermalink(p.str("permalink"));
        if (c == null || !c.has("seasons")) {
            return new JSONObject().put("code", 404).put("msg", "No such series.");
        }
        JSONObject user = userById(p.str("user_id"));
        List<Stream> found = new ArrayList<>();
        for (Stream s : episodes(c)) {
            if (p.str("series_number").isEmpty() || s.season.equals(p.str("series_number"))) {
                found.add(s);
            }
        }
        JSONArray list = new JSONArray();
        for (Stream s : page(found, p)) {
            JSONObject e = s.stream;
            list.put(new JSONObject()
                    .put("episode_title", e.getString("episode_title"))
                    .put("episode_story", e.getString("episode_story"))
                    .put("poster_url", image(e.getString("movie_stream_uniq_id") + "-tv"))
                    .put("series_number", s.season)
                    .put("episode_number", e.getString("episode_number"))
                    .put("movie_stream_uniq_id", e.getString("movie_stream_uniq_id"))
                    .put("thirdparty_url", url(e.optString("thirdparty_url")))
                    .put("video_duration", e.getString("video_duration"))
                    .put("watch_duration", hms(resumeTime(user, s)))
                    .put("movieUrlForTv", entitled(user, c) ? defaultVideoUrl(e) : "")
                    .put("is_media_published", e.optString("is_media_published", "1")));
        }
        return new JSONObject().put("code", 200).put("msg", "OK")
                .put("muvi_uniq_id", c.getString("muvi_uniq_id"))
                .put("item_count", found.size())
                .put("episode", list);
    }

    private JSONObject getCastDetails(Params p) throws JSONException {
        String name = castName(p.str("permalink"));
        if (name.isEmpty()) {
            return new JSONObject().put("code", 404).put("msg", "Unknown cast member.");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : contents) {
            JSONArray cast = c.getJSONArray("cast");
            for (int i = 0; i < cast.length(); i++) {
                if (cast.getJSONObject(i).getString("permalink").equals(p.str("permalink"))) {
                    list.put(listItem(c));
                    break;
                }
            }
        }
        return new JSONObject().put("code", 200).put("msg", "OK").put("name", name).put("movieList", list);
    }

    /** A title's trailer: its own file with its subtitles, or a third-party link; trailers need no purchase. */
    private JSONObject getTrailerDetails(Params p) throws JSONException {
        JSONObject c = byUniqId(p.str("muvi_uniq_id"));
        if (c == null) {
            return new JSONObject().put("code", 404).put("msg", "Content not found.");
        }
        JSONObject trailer = c.getJSONObject("trailer");
        if (trailer.getString("url").isEmpty() && trailer.getString("third_party_url").isEmpty()) {
            return new JSONObject().put("code", 404).put("msg", "No trailer is available for this title.");
        }
        JSONObject details = new JSONObject()
                .put("trailer_url", url(trailer.getString("url")))
                .put("third_party_url", url(trailer.getString("third_party_url")))
                .put("license_url", url(trailer.optString("license_url")))
                .put("subTitle", subtitles(trailer.getJSONArray("subtitles")));
        return new JSONObject().put("code", 200).put("msg", "OK")
                .put("data", new JSONObject().put("trailer_details", new JSONArray().put(details)));
    }

    // ---------------------------------------------------------------------------------------------
    // Favourites

    private JSONObject addFavourite(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        JSONObject c = byUniqId(p.str("movie_uniq_id"));
        if (user == null || c == null) {
            return new JSONObject().put("code", 404).put("msg", user == null ? "Unknown user." : "Content not found.");
        }
        if (favouriteIndex(user, c.getString("muvi_uniq_id")) >= 0) {
            return new JSONObject().put("code", 448).put("msg", "Already in your favourites.");
        }
        user.getJSONArray("favourites").put(new JSONObject()
                .put("muvi_uniq_id", c.getString("muvi_uniq_id"))
                .put("is_episode", p.str("is_episode").isEmpty() ? "0" : p.str("is_episode")));
        return new JSONObject().put("code", 200).put("msg", "Added to your favourites.");
    }

    private JSONObject deleteFavourite(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null) {
            return new JSONObject().put("code", 404).put("msg", "Unknown user.");
        }
        int index = favouriteIndex(user, p.str("movie_uniq_id"));
        if (index < 0) {
            return new JSONObject().put("code", 404).put("msg", "This title is not in your favourites.");
        }
        user.getJSONArray("favourites").remove(index);
        return new JSONObject().put("code", 200).put("msg", "Removed from your favourites.");
    }

    /** The user's favourites, newest first. */
    private JSONObject viewFavourite(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null) {
            return new JSONObject().put("status", 404).put("msg", "Unknown user.");
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray favourites = user.getJSONArray("favourites");
        for (int i = favourites.length() - 1; i >= 0; i--) {
            found.add(byUniqId(favourites.getJSONObject(i).getString("muvi_uniq_id")));
        }
        return titleList(found, p);
    }

    private static int favouriteIndex(JSONObject user, String uniqId) throws JSONException {
        JSONArray favourites = user.getJSONArray("favourites");
        for (int i = 0; i < favourites.length(); i++) {
            if (favourites.getJSONObject(i).getString("muvi_uniq_id").equals(uniqId)) {
                return i;
            }
        }
        return -1;
    }

    /** The answer of ViewFavourite, getWatchHistory and getMylibrary. */
    private JSONObject titleList(List<JSONObject> titles, Params p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : page(titles, p)) {
            list.put(listItem(c));
        }
        return new JSONObject().put("status", 200).put("msg", "OK").put("item_count", titles.size()).put("movieList", list);
    }

    private JSONObject listItem(JSONObject c) throws JSONException {
        return new JSONObject()
                .put("posterForTv", image(c.getString("permalink") + "-tv"))
                .put("name", c.getString("name"))
                .put("permalink", c.getString("permalink"))
                .put("content_types_id", c.getString("content_types_id"));
    }

    // ---------------------------------------------------------------------------------------------
    // Billing stand-in: authorization, monetization, plans, purchases

    /** Free titles, or any title for a paid user, give 429 + "OK"; the rest 428 + "Unpaid". */
    private JSONObject isContentAuthorized(Params p) throws JSONException {
        JSONObject c = byUniqId(p.str("movie_id"));
        if (c == null) {
            return new JSONObject().put("code", 404).put("status", "Failure").put("msg", "Content not found.");
        }
        if (entitled(userById(p.str("user_id")), c)) {
            return new JSONObject().put("code", 429).put("status", "OK").put("msg", "");
        }
        return new JSONObject().put("code", 428).put("status", "Unpaid")
                .put("msg", "This title needs a subscription.");
    }

    /** As for an unpaid user: no pay-per-view, no voucher, subscription plans on offer. */
    private JSONObject getMonetizationDetails(Params p) throws JSONException {
        if (byUniqId(p.str("movie_id")) == null) {
            return new JSONObject().put("code", 404).put("msg", "Content not found.");
        }
        return new JSONObject().put("code", 200).put("msg", "")
                .put("monetization_plans", new JSONObject()
                        .put("ppv", "0")
                        .put("voucher", "0")
                        .put("subscription_bundles", seed.getJSONArray("plans").length() > 0 ? "1" : "0"));
    }

    private JSONObject getSubscriptionPlans() throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "OK").put("plans", seed.getJSONArray("plans"));
    }

    /** The payment never completes here. */
    private JSONObject purchaseSubscription(Params p) throws JSONException {
        JSONArray plans = seed.getJSONArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("plan_id").equals(p.str("plan_id"))) {
                return new JSONObject().put("code", 402).put("status", "Unpaid").put("msg", "Payment was not completed.");
            }
        }
        return new JSONObject().put("code", 404).put("status", "Failure").put("msg", "Unknown plan.");
    }

    /** The titles the user bought. */
    private JSONObject getMylibrary(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null) {
            return new JSONObject().put("status", 404).put("msg", "Unknown user.");
        }
        List<JSONObject> found = new ArrayList<>();
        JSONArray purchases = user.getJSONArray("purchases");
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject c = byUniqId(purchases.getString(i));
            if (c != null) {
                found.add(c);
            }
        }
        return titleList(found, p);
    }

    private static boolean entitled(JSONObject user, JSONObject content) throws JSONException {
        if ("1".equals(content.getString("isFreeContent"))) {
            return true;
        }
        if (user == null) {
            return false;
        }
        if (user.optInt("is_subscribed", 0) == 1) {
            return true;
        }
        JSONArray purchases = user.getJSONArray("purchases");
        for (int i = 0; i < purchases.length(); i++) {
            if (purchases.getString(i).equals(content.getString("muvi_uniq_id"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Playback: video details, video logs, watch history, media queue

    /** The stream's URLs for a user who may play it; 436 otherwise. */
    private JSONObject getVideoDetails(Params p) throws JSONException {
        JSONObject c = byUniqId(p.str("content_uniq_id"));
        Stream s = stream(p.str("stream_uniq_id"));
        if (c == null || s == null || s.content != c) {
            return new JSONObject().put("code", 436).put("msg", "This content is not available.");
        }
        JSONObject user = userById(p.str("user_id"));
        if (!entitled(user, c)) {
            return new JSONObject().put("code", 436).put("msg", "This title needs a subscription.");
        }
        JSONObject e = s.stream;
        JSONArray resolutions = new JSONArray();
        JSONArray files = e.getJSONArray("resolutions");
        for (int i = 0; i < files.length(); i++) {
            resolutions.put(new JSONObject()
                    .put("resolution", files.getJSONObject(i).getString("resolution"))
                    .put("url", url(files.getJSONObject(i).getString("file"))));
        }
        JSONObject answer = new JSONObject()
                .put("code", 200)
                .put("msg", "OK")
                .put("videoUrl", defaultVideoUrl(e))
                .put("thirdparty_url", url(e.optString("thirdparty_url")))
                .put("licenseUrl", url(e.optString("license_url")))
                .put("played_length", String.valueOf(resumeTime(user, s)))
                .put("streaming_restriction", 1)
                .put("no_streaming_device", 0)
                .put("subTitle", subtitles(e.getJSONArray("subtitles")))
                .put("videoDetails", resolutions)
                .put("videoResolution", e.optString("default_resolution"));
        JSONObject ads = e.optJSONObject("ads");
        if (ads != null) {
            answer.put("adsDetails", new JSONObject()
                    .put("adNetwork", new JSONArray().put(new JSONObject()
                            .put("channel_id", ads.getString("channel_id"))
                            .put("ad_network_id", ads.getInt("ad_network_id"))))
                    .put("adsTime", new JSONObject()
                            .put("start", ads.getString("start"))
                            .put("mid", ads.getString("mid"))
                            .put("end", ads.getString("end"))
                            .put("midroll_values", ads.getString("midroll_values"))));
        }
        return answer;
    }

    /**
     * Stores the played length per user: log_id "0" (or an id unknown for this user) inserts a row, a known
     * id updates it (played_length added, resume_time and watch_status replaced).
     */
    private JSONObject videoLogNew(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null || byUniqId(p.str("movie_id")) == null) {
            return new JSONObject().put("code", 404).put("msg", user == null ? "Unknown user." : "Content not found.");
        }
        JSONObject row = null;
        for (JSONObject log : videoLogs) {
            if (log.getString("log_id").equals(p.str("log_id")) && log.getString("user_id").equals(user.getString("id"))) {
                row = log;
            }
        }
        if (row == null) {
            row = new JSONObject()
                    .put("log_id", String.valueOf(nextLogId++))
                    .put("user_id", user.getString("id"))
                    .put("movie_id", p.str("movie_id"))
                    .put("episode_id", p.str("episode_id").isEmpty() ? "0" : p.str("episode_id"))
                    .put("content_type", p.str("content_type"))
                    .put("played_length", 0L);
            videoLogs.add(row);
        }
        row.put("played_length", row.getLong("played_length") + seconds(p.str("played_length")))
                .put("resume_time", seconds(p.str("resume_time")))
                .put("watch_status", p.str("watch_status"))
                .put("ip_address", p.str("ip_address"))
                .put("device_type", p.str("device_type"))
                .put("updated", ++clock);
        return new JSONObject().put("code", 200).put("msg", "OK")
                .put("log_id", row.getString("log_id"))
                .put("log_temp_id", "0")
                .put("restrict_stream_id", "0");
    }

    /** The titles the user played (trailers aside), the most recently played first. */
    private JSONObject getWatchHistory(Params p) throws JSONException {
        JSONObject user = userById(p.str("user_id"));
        if (user == null) {
            return new JSONObject().put("status", 404).put("msg", "Unknown user.");
        }
        List<JSONObject> logs = new ArrayList<>();
        for (JSONObject log : videoLogs) {
            if (log.getString("user_id").equals(user.getString("id")) && !"2".equals(log.getString("content_type"))) {
                logs.add(log);
            }
        }
        logs.sort(Comparator.comparingLong((JSONObject log) -> log.optLong("updated")).reversed());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject log : logs) {
            JSONObject c = byUniqId(log.getString("movie_id"));
            if (!found.contains(c)) {
                found.add(c);
            }
        }
        return titleList(found, p);
    }

    /** The next and previous episode of an episode's series (null at either end, and for a single title). */
    private JSONObject getMediaQueue(Params p) throws JSONException {
        Stream s = stream(p.str("stream_uniq_id"));
        if (s == null) {
            return new JSONObject().put("code", 404).put("status", "Failure").put("msg", "Unknown stream.");
        }
        Object next = JSONObject.NULL;
        Object previous = JSONObject.NULL;
        if (s.season != null) {
            List<Stream> all = episodes(s.content);
            int at = 0;
            while (all.get(at).stream != s.stream) {
                at++;
            }
            if (at + 1 < all.size()) {
                next = queueItem(all.get(at + 1));
            }
            if (at > 0) {
                previous = queueItem(all.get(at - 1));
            }
        }
        return new JSONObject().put("code", 200).put("status", "OK").put("msg", "OK")
                .put("next_media_info", next)
                .put("previous_media_info", previous);
    }

    private JSONObject queueItem(Stream s) throws JSONException {
        JSONObject e = s.stream;
        return new JSONObject()
                .put("content_title", e.getString("episode_title"))
                .put("content_types_id", s.content.getString("content_types_id"))
                .put("content_uniq_id", s.content.getString("muvi_uniq_id"))
                .put("stream_uniq_id", e.getString("movie_stream_uniq_id"))
                .put("default_poster", image(s.content.getString("permalink") + "-poster"))
                .put("poster_for_tv", image(e.getString("movie_stream_uniq_id") + "-tv"))
                .put("description", e.getString("episode_story"))
                .put("duration", e.getString("video_duration"))
                .put("episode_no", e.getString("episode_number"))
                .put("season_no", s.season);
    }

    /** The user's last resume position (seconds) in a stream; 0 when none, after "complete", or for a guest. */
    private long resumeTime(JSONObject user, Stream s) throws JSONException {
        if (user == null) {
            return 0;
        }
        String streamId = s.stream.getString("movie_stream_uniq_id");
        JSONObject last = null;
        for (JSONObject log : videoLogs) {
            boolean sameStream = log.getString("episode_id").equals(streamId)
                    || (s.season == null && log.getString("episode_id").equals("0"));
            if (log.getString("user_id").equals(user.getString("id"))
                    && log.getString("movie_id").equals(s.content.getString("muvi_uniq_id"))
                    && sameStream && !"2".equals(log.getString("content_type"))
                    && (last == null || log.getLong("updated") > last.getLong("updated"))) {
                last = log;
            }
        }
        if (last == null || "complete".equals(last.getString("watch_status"))) {
            return 0;
        }
        return last.getLong("resume_time");
    }

    private String defaultVideoUrl(JSONObject stream) throws JSONException {
        JSONArray files = stream.getJSONArray("resolutions");
        String first = "";
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            if (f.getString("resolution").equals(stream.optString("default_resolution"))) {
                return url(f.getString("file"));
            }
            if (first.isEmpty()) {
                first = url(f.getString("file"));
            }
        }
        return first;
    }

    private JSONArray subtitles(JSONArray list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            out.put(new JSONObject()
                    .put("language", s.getString("language"))
                    .put("url", url(s.getString("file")))
                    .put("code", s.getString("code")));
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Look-ups

    /** A playable stream: a single title's own stream (season null) or an episode of a series. */
    private static final class Stream {
        final JSONObject content;
        final String season;
        final JSONObject stream;

        Stream(JSONObject content, String season, JSONObject stream) {
            this.content = content;
            this.season = season;
            this.stream = stream;
        }
    }

    private Stream stream(String streamId) throws JSONException {
        for (JSONObject c : contents) {
            JSONObject own = c.optJSONObject("stream");
            if (own != null && own.getString("movie_stream_uniq_id").equals(streamId)) {
                return new Stream(c, null, own);
            }
            if (c.has("seasons")) {
                for (Stream e : episodes(c)) {
                    if (e.stream.getString("movie_stream_uniq_id").equals(streamId)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    /** A series' episodes by season, then episode number. */
    private static List<Stream> episodes(JSONObject series) throws JSONException {
        List<Stream> all = new ArrayList<>();
        JSONArray seasons = series.getJSONArray("seasons");
        for (int i = 0; i < seasons.length(); i++) {
            JSONObject season = seasons.getJSONObject(i);
            JSONArray episodes = season.getJSONArray("episodes");
            for (int j = 0; j < episodes.length(); j++) {
                all.add(new Stream(series, season.getString("series_number"), episodes.getJSONObject(j)));
            }
        }
        all.sort(Comparator.comparingInt((Stream s) -> Integer.parseInt(s.season))
                .thenComparingInt(s -> Integer.parseInt(s.stream.optString("episode_number"))));
        return all;
    }

    private JSONObject byPermalink(String permalink) {
        for (JSONObject c : contents) {
            if (c.optString("permalink").equals(permalink)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject byUniqId(String uniqId) {
        for (JSONObject c : contents) {
            if (c.optString("muvi_uniq_id").equals(uniqId)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject userById(String id) {
        for (JSONObject u : users) {
            if (u.optString("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject u : users) {
            if (email != null && u.optString("email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private String castName(String permalink) throws JSONException {
        JSONArray cast = seed.getJSONArray("cast");
        for (int i = 0; i < cast.length(); i++) {
            if (cast.getJSONObject(i).getString("permalink").equals(permalink)) {
                return cast.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    private String profileImage(JSONObject user) throws JSONException {
        return image("user-" + user.getString("id"));
    }

    // ---------------------------------------------------------------------------------------------
    // Values

    /** An absolute URL: a seed path on this server's base, a full URL as it is, "" as it is. */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return base + path;
    }

    private String image(String name) {
        return base + "images/" + name + ".png";
    }

    /** Seconds from a number the app sends ("12", "12.5"); 0 for anything else. */
    private static long seconds(String value) {
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hms(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    // ---------------------------------------------------------------------------------------------
    // Files

    /** Collects every media/ and subtitles/ path the seed names. */
    private void collectFiles(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                collectFiles(o.get(keys.next()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) {
                collectFiles(a.get(i));
            }
        } else if (value instanceof String) {
            String s = (String) value;
            if (s.startsWith("media/") || s.startsWith("subtitles/")) {
                namedFiles.add(s);
            }
        }
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("images/") && path.matches("images/[a-z0-9-]+\\.png")) {
            String name = path.substring("images/".length(), path.length() - ".png".length());
            byte[] png = images.get(name);
            if (png == null) {
                png = png(name);
                images.put(name, png);
            }
            sendBytes(exchange, 200, "image/png", png);
        } else if (namedFiles.contains(path) && path.endsWith(".m3u8")) {
            sendBytes(exchange, 200, "application/vnd.apple.mpegurl", Files.readAllBytes(Paths.get(DATA_DIR, path)));
        } else if (namedFiles.contains(path) && path.startsWith("media/")) {
            // A placeholder: the start of an MP4 file (an ftyp box) and the file's name. No video is decoded here.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(path.getBytes(StandardCharsets.UTF_8));
            sendBytes(exchange, 200, "video/mp4", out.toByteArray());
        } else if (namedFiles.contains(path) && path.startsWith("subtitles/")) {
            Path file = Paths.get(DATA_DIR, path);
            sendBytes(exchange, 200, "application/x-subrip; charset=UTF-8", Files.readAllBytes(file));
        } else {
            sendBytes(exchange, 404, "text/plain; charset=UTF-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Image sizes by the name's kind: portrait posters, wide banners, else a TV tile. */
    private static int[] imageSize(String name) {
        if (name.endsWith("-poster")) {
            return new int[]{240, 360};
        }
        if (name.endsWith("-banner")) {
            return new int[]{960, 540};
        }
        return new int[]{320, 180};
    }

    /** A PNG of one colour, the colour taken from the image's name. */
    private static byte[] png(String name) throws IOException {
        int[] size = imageSize(name);
        CRC32 crc = new CRC32();
        crc.update(name.getBytes(StandardCharsets.UTF_8));
        long hash = crc.getValue();
        byte[] rgb = {(byte) (40 + (hash & 0xff) * 160 / 255),
                (byte) (40 + ((hash >> 8) & 0xff) * 160 / 255),
                (byte) (40 + ((hash >> 16) & 0xff) * 160 / 255)};
        byte[] row = new byte[1 + size[0] * 3];
        for (int x = 0; x < size[0]; x++) {
            System.arraycopy(rgb, 0, row, 1 + x * 3, 3);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size[1]; y++) {
            raw.write(row);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, size[0]);
        writeInt(ihdr, size[1]);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        sendBytes(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's parameters: the query first, then the url-encoded form body, then a header (any case). */
    private static final class Params {
        private final Map<String, String> query;
        private final Map<String, String> form;
        private final HttpExchange exchange;

        Params(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            query = decode(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                form = decode(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        /** The value, or null when the request does not carry it. */
        String get(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The value trimmed, "" when absent. */
        String str(String name) {
            String value = get(name);
            return value == null ? "" : value.trim();
        }

        /** The value as an int, or the default when absent or not a number. */
        int num(String name, int otherwise) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> values = new HashMap<>();
            if (encoded == null || encoded.trim().isEmpty()) {
                return values;
            }
            for (String pair : encoded.trim().split("&")) {
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    values.putIfAbsent(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    // not a form field: skipped
                }
            }
            return values;
        }
    }
}
