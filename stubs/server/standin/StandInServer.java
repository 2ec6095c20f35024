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
            return Reply.error(GENERIC_ERROR).withStatus(401);
        }
        store.put(FCM_TOKENS, uid.toString(), request.jsonBody());
        return Reply.success(GENERIC_SUCCESS);
    }

    /** ApiService.registerFirebaseInstallation: links the installation id to the signed-in user. */
    private Reply firebaseInstallation(Request request) {
        Integer uid = currentUserId(request);
        if (uid == null) {
            return Reply.error(GENERIC_ERROR).withStatus(401);
        }
        JsonObject installation = new JsonObject();
        installation.addProperty("userId", uid);
        store.put(INSTALLATIONS, request.param("id"), installation);
        return Reply.success(GENERIC_SUCCESS);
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
