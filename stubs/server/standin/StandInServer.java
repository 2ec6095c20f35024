/*
 * Stand-in for the app's own servers (the v5 API of R/ApiService.kt, the legacy API of
 * R/LegacyApi.kt, the ride API of app/prinevel/network/RideTeldaliaApi.kt), which cannot be had
 * here. A small local HTTP server on 127.0.0.1: it answers the calls the app makes, written from
 * the app's callers and DTOs, with the data of an in-memory Store.
 *
 * v5 answers use the app's envelope {"status":..., "code":..., "payload":...}; the codes are those
 * of app/network/errors/ApiStatusCode.kt. Each endpoint is one line in routes().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    // Codes from app/network/errors/ApiStatusCode.kt.
    static final int GENERIC_SUCCESS = 200;
    static final int GENERIC_ERROR = 900;
    static final int NO_SPONSOR_FOUND = 3001;

    // The sponsorship the v5 API hands out, app-wide: Store table and key.
    static final String SPONSORSHIP = "sponsorship";
    static final String CURRENT = "current";

    // serializeNulls: the DTOs declare "payload" without a default, so a missing payload is sent as null.
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Store store = new Store();

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private StandInServer(int port) throws IOException {
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs until killed. args[0]: the port, 8080 when absent. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------------------------------------
    // Endpoints: one line each, method + path as written in the Retrofit interface.

    private void routes() {
        get("v5/teldalia/sponsorship", this::sponsorship);

        // Issue 5: after sign-in (walkthrough, push token, the hub's tabs).
        get("v5/user/{uid}", this::user);
        get("v5/walkthrough/modules/{module}", this::walkthroughModule);
        post("v5/sync/fcm/token", this::fcmToken);
        post("v5/account/firebase/installation/{id}", this::firebaseInstallation);
        get("v5/user/{uid}/dashboard", this::dashboard);
        get("v5/user/{uid}/connect/following", this::following);
        put("v5/user/location", this::updateLocation);
        get("v5/sync/likedstories", this::likedStories);
        get("v5/feed/{ftype}", this::feed);
        get("v5/motorcycle/sync", this::motorcycleSync);
        get("v5/galranor/detailed", this::currentGalraNor);
        get("v5/games/sync/fulfillment", this::fulfillmentSync);
        get("v5/iap/purchases", this::iapPurchases);
        get("user/messages/fetch", this::messages);
        get("v5/games/discover", this::discoverGames);
        get("v5/galranor/active", this::activeGalraNorMembers);
    }

    /** ApiService.getSponsorship: the app-wide sponsorship, if one is in the store. */
    private Reply sponsorship(Request request) {
        JsonObject sponsorship = store.get(SPONSORSHIP, CURRENT);
        if (sponsorship == null) {
            return Reply.error(NO_SPONSOR_FOUND, JsonNull.INSTANCE);
        }
        return Reply.success(GENERIC_SUCCESS, sponsorship);
    }

    // ---------------------------------------------------------------------------------------------
    // Issue 5: after sign-in (walkthrough, push token, the hub's tabs)

    // Store tables: users (UserDTO by id), sessions (bearer token -> {"userId"}), walkthroughs
    // (WalkthroughDTO by module), push registrations by user id, Firebase installations by id.
    static final String USERS = "users";
    static final String SESSIONS = "sessions";
    static final String WALKTHROUGHS = "walkthroughs";
    static final String FCM_TOKENS = "fcmTokens";
    static final String INSTALLATIONS = "firebaseInstallations";

    /**
     * Stores a rider and a session for them, as a sign-up does; for the tests until issue 3's
     * sign-up route is in. Returns {"userId", "bearerToken"}, the login answer's payload.
     */
    public JsonObject addRider(String name, String firstName, String email) {
        long id = store.newId();
        long now = System.currentTimeMillis();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", name);
        user.addProperty("firstName", firstName);
        for (String empty : new String[]{"lastName", "realName", "bio", "gender", "birthDate",
                "birthDateEpoch", "ridingSince", "stats", "userMetaInfo", "purchases", "linkedAccounts"}) {
            user.add(empty, JsonNull.INSTANCE);
        }
        user.addProperty("email", email);
        user.addProperty("createdEpoch", now);
        user.addProperty("modifiedEpoch", now);
        user.addProperty("signUpClient", "android");
        JsonObject avatar = new JsonObject();
        for (String size : new String[]{"list", "original", "thumb"}) {
            avatar.addProperty(size, "");
        }
        user.add("avatar", avatar);
        JsonObject location = new JsonObject();
        location.addProperty("isDefaultLocation", true);
        location.addProperty("lastUpdated", 0);
        location.addProperty("lat", 0.0);
        location.addProperty("lng", 0.0);
        for (String empty : new String[]{"geohash", "country", "countryCode", "state", "stateCode",
                "city", "streetName", "streetNumber", "postalCode", "userFriendlyLocation"}) {
            location.add(empty, JsonNull.INSTANCE);
        }
        user.add("location", location);
        store.put(USERS, String.valueOf(id), user);
        String token = java.util.UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("userId", id);
        store.put(SESSIONS, token, session);
        JsonObject payload = new JsonObject();
        payload.addProperty("userId", id);
        payload.addProperty("bearerToken", token);
        return payload;
    }

    /** The signed-in user's id from the bearer token, or null without a known session. */
    private Integer currentUserId(Request request) {
        String auth = request.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        JsonObject session = store.get(SESSIONS, auth.substring("Bearer ".length()));
        return session == null ? null : session.get("userId").getAsInt();
    }

    /** ApiService.getUser / getUserByName: a user by id, or by name when the segment is not a number. */
    private Reply user(Request request) {
        String key = request.param("uid");
        JsonObject user = null;
        if (key.matches("\\d+")) {
            user = store.get(USERS, key);
        } else {
            for (JsonObject candidate : store.all(USERS)) {
                if (key.equalsIgnoreCase(candidate.get("name").getAsString())) {
                    user = candidate;
                }
            }
        }
        if (user == null) {
            return Reply.error(GENERIC_ERROR, JsonNull.INSTANCE).withStatus(404);
        }
        return Reply.success(GENERIC_SUCCESS, user);
    }

    /** ApiService.getWalkthroughModule: the stored module, else an empty one (no slides). */
    private Reply walkthroughModule(Request request) {
        String module = request.param("module");
        JsonObject walkthrough = store.get(WALKTHROUGHS, module);
        if (walkthrough == null) {
            walkthrough = new JsonObject();
            walkthrough.addProperty("id", module);
            walkthrough.addProperty("module", module);
            walkthrough.add("slides", new com.google.gson.JsonArray());
        }
        return Reply.success(GENERIC_SUCCESS, walkthrough);
    }

    /** ApiService.registerFcmToken: keeps the signed-in user's push registration. */
    private Reply fcmToken(Request request) throws IOException {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        store.put(FCM_TOKENS, uid.toString(), request.jsonBody());
        return Reply.success(FIREBASE_TOKEN_UPDATED);
    }

    /** ApiService.registerFirebaseInstallation: links the installation id to the signed-in user. */
    private Reply firebaseInstallation(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        JsonObject installation = new JsonObject();
        installation.addProperty("userId", uid);
        store.put(INSTALLATIONS, request.param("id"), installation);
        return Reply.success(GENERIC_SUCCESS);
    }

    // More store tables of issue 5: follows ("{uid}:{followedId}" -> {"userId","followedId"}),
    // storyVotes ("{uid}:{storyId}" -> {"userId","storyId"}), rides ({"userId","startEpoch",
    // "duration","distance"}), feed items by feed ("feed:{ftype}", user feeds "feed:{ftype}:{uid}",
    // FeedItem JSON with "ctype"), motorcycles ({"userId","archived",...}), vehicles, group
    // members ({"userId","groupId"}), groups, fulfillments ({"userId",...}), iapPurchases
    // ({"userId",...} IapPurchase).
    static final String FOLLOWS = "follows";
    static final String STORY_VOTES = "storyVotes";
    static final String RIDES = "rides";
    static final String LOCATIONS = "locations";
    static final String MOTORCYCLES = "motorcycles";
    static final String VEHICLES = "vehicles";
    static final String GROUP_MEMBERS = "galranorMembers";
    static final String GROUPS = "galranor";
    static final String FULFILLMENTS = "fulfillments";
    static final String IAP_PURCHASES = "iapPurchases";
    static final int FIREBASE_TOKEN_UPDATED = 2001;
    static final int SYNC_MOTORCYCLE_NOT_REQUIRED = 15005;

    /** The rows of a table whose "userId" is the given user. */
    private List<JsonObject> ofUser(String table, int uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all(table)) {
            if (row.has("userId") && row.get("userId").getAsInt() == uid) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static com.google.gson.JsonArray ids(List<JsonObject> rows, String field) {
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (JsonObject row : rows) {
            ids.add(row.get(field).getAsInt());
        }
        return ids;
    }

    private static Reply unauthorized() {
        return Reply.error(GENERIC_ERROR, JsonNull.INSTANCE).withStatus(401);
    }

    /** ApiService.getUserDashboard: ride totals of the user's stored rides, this month, year, all. */
    private Reply dashboard(Request request) {
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC);
        long month = now.withDayOfMonth(1).toLocalDate().atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond() * 1000;
        long year = now.withDayOfYear(1).toLocalDate().atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond() * 1000;
        long[][] totals = new long[3][3];
        long lastRide = 0;
        for (JsonObject ride : ofUser(RIDES, Integer.parseInt(request.param("uid")))) {
            long start = ride.get("startEpoch").getAsLong();
            lastRide = Math.max(lastRide, start);
            long[] since = {month, year, Long.MIN_VALUE};
            for (int i = 0; i < 3; i++) {
                if (start >= since[i]) {
                    totals[i][0]++;
                    totals[i][1] += ride.get("duration").getAsLong();
                    totals[i][2] += ride.get("distance").getAsLong();
                }
            }
        }
        JsonObject dashboard = new JsonObject();
        dashboard.addProperty("lastRideDate", lastRide);
        String[] names = {"thisMonth", "thisYear", "all"};
        for (int i = 0; i < 3; i++) {
            JsonObject stats = new JsonObject();
            stats.addProperty("totalTrackedRides", totals[i][0]);
            stats.addProperty("totalTrackedDuration", totals[i][1]);
            stats.addProperty("totalTrackedDistance", totals[i][2]);
            dashboard.add(names[i], stats);
        }
        return Reply.success(GENERIC_SUCCESS, dashboard);
    }

    /** ApiService.getUserFollowing: the ids the user follows. */
    private Reply following(Request request) {
        return Reply.success(GENERIC_SUCCESS, ids(ofUser(FOLLOWS, Integer.parseInt(request.param("uid"))), "followedId"));
    }

    /** ApiService.updateLocation: keeps the signed-in user's last reported location. */
    private Reply updateLocation(Request request) throws IOException {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        store.put(LOCATIONS, uid.toString(), request.jsonBody());
        return Reply.success(GENERIC_SUCCESS);
    }

    /** ApiService.getLikedStoriesSync: the ids of the stories the signed-in user voted for. */
    private Reply likedStories(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        return Reply.success(GENERIC_SUCCESS, ids(ofUser(STORY_VOTES, uid), "storyId"));
    }

    /** ApiService.getFeedPage / getFeedByType: a page of a feed's items, of the content types asked for. */
    private Reply feed(Request request) {
        String ftype = request.param("ftype");
        String uid = request.query("uid");
        String ctype = request.query("ctype");
        int page = request.query("page") == null ? 1 : Integer.parseInt(request.query("page"));
        int pageSize = request.query("pageSize") == null ? 20 : Integer.parseInt(request.query("pageSize"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : store.all(uid == null ? "feed:" + ftype : "feed:" + ftype + ":" + uid)) {
            if (ctype == null || ctype.isEmpty() || java.util.Arrays.asList(ctype.split(",")).contains(item.get("ctype").getAsString())) {
                items.add(item);
            }
        }
        com.google.gson.JsonArray pageItems = new com.google.gson.JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(items.size(), page * pageSize); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("feed", ftype);
        payload.addProperty("page", page);
        payload.addProperty("totalItemCount", items.size());
        payload.addProperty("totalPages", (items.size() + pageSize - 1) / pageSize);
        payload.add("items", pageItems);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("code", GENERIC_SUCCESS);
        body.addProperty("version", 5);
        body.add("payload", payload);
        return Reply.json(body);
    }

    /** ApiService.syncMotorcycles: the user's motorcycles, unless the client's hash is current. */
    private Reply motorcycleSync(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        com.google.gson.JsonArray active = new com.google.gson.JsonArray();
        com.google.gson.JsonArray archived = new com.google.gson.JsonArray();
        for (JsonObject motorcycle : ofUser(MOTORCYCLES, uid)) {
            (motorcycle.has("archived") && motorcycle.get("archived").getAsBoolean() ? archived : active).add(motorcycle);
        }
        com.google.gson.JsonArray vehicles = new com.google.gson.JsonArray();
        store.all(VEHICLES).forEach(vehicles::add);
        String hash = Integer.toHexString((active.toString() + archived + vehicles).hashCode());
        JsonObject body = new JsonObject();
        body.addProperty("version", 5);
        if (hash.equals(request.query("syncHash"))) {
            body.addProperty("status", "success");
            body.addProperty("code", SYNC_MOTORCYCLE_NOT_REQUIRED);
            body.add("payload", JsonNull.INSTANCE);
            return Reply.json(body);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("syncHash", hash);
        payload.add("default", vehicles);
        payload.add("active", active);
        payload.add("archived", archived);
        body.addProperty("status", "success");
        body.addProperty("code", GENERIC_SUCCESS);
        body.add("payload", payload);
        return Reply.json(body);
    }

    /** ApiService.getGalraNorDetailsAll: the signed-in user's ride group; an error when in none. */
    private Reply currentGalraNor(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        for (JsonObject member : ofUser(GROUP_MEMBERS, uid)) {
            JsonObject group = store.get(GROUPS, member.get("groupId").getAsString());
            if (group != null) {
                return Reply.success(GENERIC_SUCCESS, group);
            }
        }
        return Reply.error(GENERIC_ERROR, JsonNull.INSTANCE);
    }

    /** ApiService.getFulfillmentSync(All): the signed-in user's challenge fulfillments. */
    private Reply fulfillmentSync(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        com.google.gson.JsonArray fulfillments = new com.google.gson.JsonArray();
        ofUser(FULFILLMENTS, uid).forEach(fulfillments::add);
        return Reply.success(GENERIC_SUCCESS, fulfillments);
    }

    /** ApiService.getIapPurchases: the signed-in user's registered purchases. */
    private Reply iapPurchases(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        com.google.gson.JsonArray purchases = new com.google.gson.JsonArray();
        ofUser(IAP_PURCHASES, uid).forEach(purchases::add);
        JsonObject payload = new JsonObject();
        payload.add("purchases", purchases);
        return Reply.success(GENERIC_SUCCESS, payload);
    }

    // Messages: FeedItem JSON with "fromUserId" and "toUserId", oldest first.
    static final String MESSAGES = "messages";

    /** LegacyApi.getMessages: a page (from zero) of the user's inbox or sent messages, newest first. */
    private Reply messages(Request request) {
        String uid = request.query("uid");
        String box = "sent".equals(request.query("type")) ? "fromUserId" : "toUserId";
        int page = Integer.parseInt(request.query("page"));
        int pageSize = Integer.parseInt(request.query("pageSize"));
        List<JsonObject> mailbox = new ArrayList<>();
        for (JsonObject message : store.all(MESSAGES)) {
            if (message.get(box).getAsString().equals(uid)) {
                mailbox.add(0, message);
            }
        }
        com.google.gson.JsonArray stories = new com.google.gson.JsonArray();
        for (int i = page * pageSize; i >= 0 && i < Math.min(mailbox.size(), (page + 1) * pageSize); i++) {
            stories.add(mailbox.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("total_items", mailbox.size());
        pagination.addProperty("total_pages", (mailbox.size() + pageSize - 1) / pageSize);
        JsonObject feed = new JsonObject();
        feed.addProperty("feed", request.query("type"));
        feed.addProperty("code", GENERIC_SUCCESS);
        feed.add("pagination", pagination);
        feed.add("stories", stories);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("error", "");
        body.add("body", feed);
        return Reply.json(body);
    }

    // Games: GameHash rows ({"gameId","gameSyncHash"}) of the available games, the user's
    // participations ({"userId","gameId"}), archived games ({"userId",...} ArchivedGameDTO), and
    // the discovery header (key "header": {"banner","title","tagline"}).
    static final String GAMES = "games";
    static final String PARTICIPATIONS = "gameParticipations";
    static final String ARCHIVED_GAMES = "archivedGames";
    static final String GAMING_SETTINGS = "gamingSettings";

    /** ApiService.getDiscoverGames: the games on offer, the ones the user joined, the archive. */
    private Reply discoverGames(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        com.google.gson.JsonArray joined = new com.google.gson.JsonArray();
        ofUser(PARTICIPATIONS, uid).forEach(p -> joined.add(p.get("gameId")));
        com.google.gson.JsonArray available = new com.google.gson.JsonArray();
        store.all(GAMES).forEach(available::add);
        com.google.gson.JsonArray archived = new com.google.gson.JsonArray();
        ofUser(ARCHIVED_GAMES, uid).forEach(archived::add);
        JsonObject header = store.get(GAMING_SETTINGS, "header");
        if (header == null) {
            header = new JsonObject();
            header.add("banner", JsonNull.INSTANCE);
            header.add("title", JsonNull.INSTANCE);
            header.add("tagline", JsonNull.INSTANCE);
        }
        JsonObject settings = new JsonObject();
        settings.add("header", header);
        String language = request.header("Accept-Language");
        JsonObject payload = new JsonObject();
        payload.addProperty("detectedCountry", "");
        payload.addProperty("detectedLanguage", language == null ? "en" : language.split("[-,;]")[0]);
        payload.add("joinedGames", joined);
        payload.add("availableGames", available);
        payload.add("archivedGames", archived);
        payload.add("settings", settings);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("code", GENERIC_SUCCESS);
        body.addProperty("version", 5);
        body.add("payload", payload);
        return Reply.json(body);
    }

    /** ApiService.getActiveGalraNor: the active members (GalraNorMemberDTO rows) of the user's groups. */
    private Reply activeGalraNorMembers(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return unauthorized();
        }
        com.google.gson.JsonArray active = new com.google.gson.JsonArray();
        for (JsonObject membership : ofUser(GROUP_MEMBERS, uid)) {
            for (JsonObject member : store.all(GROUP_MEMBERS)) {
                if (member.get("groupId").equals(membership.get("groupId"))
                        && member.has("active") && member.get("active").getAsBoolean()) {
                    active.add(member);
                }
            }
        }
        return Reply.success(GENERIC_SUCCESS, active);
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    private void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    private void put(String path, Handler handler) {
        routes.add(new Route("PUT", path, handler));
    }

    private void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    /** A method and a path pattern such as "v5/teldalia/incident/{incidentId}". */
    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** The path parameters when the request matches, else null. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || segments.length != path.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String[] path = split(exchange.getRequestURI().getRawPath());
            for (int i = 0; i < path.length; i++) {
                path[i] = decode(path[i], false);
            }
            reply = null;
            for (Route route : routes) {
                Map<String, String> params = route.match(method, path);
                if (params != null) {
                    reply = route.handler.handle(new Request(exchange, params));
                    break;
                }
            }
            if (reply == null) {
                reply = Reply.error(GENERIC_ERROR, JsonNull.INSTANCE).withStatus(404);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.error(GENERIC_ERROR, JsonNull.INSTANCE).withStatus(500);
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    /** Percent-decoding; in a path "+" stays a plus, in a query it is a space. */
    private static String decode(String text, boolean query) {
        return URLDecoder.decode(query ? text : text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------------
    // Request and reply

    static final class Request {
        private final HttpExchange exchange;
        private final Map<String, String> params;
        private final Map<String, String> query = new HashMap<>();
        private String body;

        Request(HttpExchange exchange, Map<String, String> params) {
            this.exchange = exchange;
            this.params = params;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(key, true), decode(value, true));
                }
            }
        }

        /** A {name} of the route's path, decoded. */
        String param(String name) {
            return params.get(name);
        }

        /** A query parameter, or null when absent. */
        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String body() throws IOException {
            if (body == null) {
                body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            return body;
        }

        JsonObject jsonBody() throws IOException {
            return JsonParser.parseString(body()).getAsJsonObject();
        }
    }

    static final class Reply {
        final int httpStatus;
        final JsonElement body;

        private Reply(int httpStatus, JsonElement body) {
            this.httpStatus = httpStatus;
            this.body = body;
        }

        /** Any JSON body (the legacy API has its own shapes). */
        static Reply json(JsonElement body) {
            return new Reply(200, body);
        }

        /** The v5 envelope with a payload; pass JsonNull.INSTANCE for "payload":null. */
        static Reply success(int code, JsonElement payload) {
            return json(envelope("success", code, payload));
        }

        static Reply error(int code, JsonElement payload) {
            return json(envelope("error", code, payload));
        }

        /** The v5 envelope without a payload field, for EmptyResponse-type answers. */
        static Reply success(int code) {
            return json(envelope("success", code, null));
        }

        static Reply error(int code) {
            return json(envelope("error", code, null));
        }

        Reply withStatus(int httpStatus) {
            return new Reply(httpStatus, body);
        }

        private static JsonObject envelope(String status, int code, JsonElement payload) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", status);
            envelope.addProperty("code", code);
            if (payload != null) {
                envelope.add("payload", payload);
            }
            return envelope;
        }
    }
}
