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

    /** The games, participations and fulfilments (tests add games through it). */
    public GamingRoutes gaming;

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
        http.createContext(AwsRoutes.PREFIX, new AwsRoutes(store)::handle);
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
        ProfileRoutes.register(this);

        // Email accounts (sign up, log in, reset password, verify email, accept the terms).
        legalDocuments();
        get("v5/validate/email", this::validateEmail);
        get("v5/validate/username", this::validateUsername);
        get("v5/account/privacypolicy", request -> legalDocument(PRIVACY_POLICY));
        get("v5/account/termsofservice", request -> legalDocument(TERMS_OF_SERVICE));
        post("v5/oauth/signup", this::signUp);
        post("v5/oauth/login", this::logIn);
        get("v5/account/status", signedIn(this::accountStatus));
        post("v5/account/privacypolicy/{version}", signedIn(this::acceptPrivacyPolicy));
        get("v5/user/password/reset", this::passwordReset);
        get("v5/account/email/verify", signedIn(this::sendVerificationEmail));
        post("v5/account/email/verify/confirm", signedIn(this::confirmEmail));
        get("v5/user/{uid}", this::user);

        // After sign-in (walkthrough, push token, the hub's tabs).
        get("v5/walkthrough/modules/{module}", this::walkthroughModule);
        post("v5/sync/fcm/token", signedIn(this::fcmToken));
        post("v5/account/firebase/installation/{id}", signedIn(this::firebaseInstallation));
        get("v5/user/{uid}/dashboard", this::dashboard);
        get("v5/user/{uid}/connect/following", this::following);
        put("v5/user/location", signedIn(this::updateLocation));
        get("v5/sync/likedstories", signedIn(this::likedStories));
        get("v5/motorcycle/sync", signedIn(this::motorcycleSync));
        get("v5/games/sync/fulfillment", signedIn(this::fulfillmentSync));
        get("v5/iap/purchases", signedIn(this::iapPurchases));
        get("v5/games/discover", signedIn(this::discoverGames));

        // Feeds, stories and their actions, messages, notifications, bookmarks, images.
        FeedRoutes.register(this);
        // The ride API (saved rides and their uploads).
        new RideRoutes(this).routes();

        // Group rides (groups, members, invitations).
        new GroupRideRoutes(this).register();
        // Games, participations, fulfilments, leaderboards.
        gaming = new GamingRoutes(this);
        gaming.register();

        // Teldalia (purchase validation, phone-number lookup, crash incidents, FNOC).
        new TeldaliaRoutes(this).register();

        // A composed post (POST v5/story).
        ComposeRoutes.register(this);

        // The nearby feed of the nearby map.
        NearbyRoutes.register(this);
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
    // Routing

    interface Handler {
        Reply handle(Request request) throws IOException;
    }

    /** A handler of a route that only a signed-in user may call: it is handed that user. */
    interface UserHandler {
        Reply handle(Request request, JsonObject user) throws IOException;
    }

    /** Answers 401 to a call without a known session, else hands the signed-in user on. */
    Handler signedIn(UserHandler handler) {
        return request -> {
            JsonObject user = signedInUser(request);
            return user == null ? unauthenticated() : handler.handle(request, user);
        };
    }

    void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    void put(String path, Handler handler) {
        routes.add(new Route("PUT", path, handler));
    }

    void delete(String path, Handler handler) {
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
            // The route with the fewest path parameters wins: "v5/user/notifications" before "v5/user/{uid}".
            Route best = null;
            Map<String, String> bestParams = null;
            for (Route route : routes) {
                Map<String, String> params = route.match(method, path);
                if (params != null && (bestParams == null || params.size() < bestParams.size())) {
                    best = route;
                    bestParams = params;
                }
            }
            if (best != null) {
                reply = best.handler.handle(new Request(exchange, bestParams));
            }
            if (reply == null) {
                reply = Reply.error(GENERIC_ERROR, JsonNull.INSTANCE).withStatus(404);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.error(GENERIC_ERROR, JsonNull.INSTANCE).withStatus(500);
        }
        byte[] bytes = reply.raw != null ? reply.raw : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.raw != null ? reply.contentType : "application/json; charset=utf-8");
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
        // A body that is no JSON (a file, an image the server holds), with its content type; null
        // for JSON answers.
        byte[] raw;
        String contentType;

        private Reply(int httpStatus, JsonElement body) {
            this.httpStatus = httpStatus;
            this.body = body;
        }

        /** A file's bytes as the body. */
        static Reply bytes(byte[] body, String contentType) {
            Reply reply = new Reply(200, JsonNull.INSTANCE);
            reply.raw = body;
            reply.contentType = contentType;
            return reply;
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

        static Reply png(byte[] image) {
            return bytes(image, "image/png");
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

    // ---------------------------------------------------------------------------------------------
    // Email accounts. Store tables: "users" (by id; "providers" maps a sign-in provider
    // type to the identity it vouches for, "password" is the email account's), "sessions" (by
    // bearer token), "providerSessions" (an unlinked provider identity, by session id), "legal"
    // (the current privacy policy and terms), "mails" (the outbox: reset and verification mails).

    // Codes from app/network/errors/ApiStatusCode.kt.
    static final int AUTHENTICATED_SUCCESS = 100;
    static final int AUTHENTICATION_INVALID_REQUEST = 101;
    static final int AUTHENTICATION_BAD_CREDENTIALS = 102;
    static final int AUTHENTICATION_INVALID_USERNAME = 105;
    static final int AUTHENTICATION_INVALID_EMAIL = 106;
    static final int AUTHENTICATION_SUCCESS_PROFILE_CREATED = 107;
    static final int AUTHENTICATION_PROVIDER_UNLINKED = 109;

    static final String USERS = "users";
    static final String SESSIONS = "sessions";
    static final String PRIVACY_POLICY = "privacypolicy";
    static final String TERMS_OF_SERVICE = "termsofservice";
    /** The email/password provider (AuthProviderType.ESR). */
    static final String ESR = "esr";

    /** The documents a new store starts with, version 1 of each. */
    private void legalDocuments() {
        String[][] documents = {
            {PRIVACY_POLICY, "# Privacy policy\n\nWe keep your rides and profile to run the service."},
            {TERMS_OF_SERVICE, "# Terms of use\n\nRide safely and respect other riders."},
        };
        for (String[] document : documents) {
            JsonObject version = new JsonObject();
            version.addProperty("version", 1);
            version.addProperty("updatedAt", System.currentTimeMillis() / 1000);
            version.addProperty("document", document[1]);
            store.put("legal", document[0], version);
        }
    }

    /** The v5 envelope with the "version" field PolicyResponse and AccountStatusResponse read. */
    static Reply versioned(Reply reply) {
        reply.body.getAsJsonObject().addProperty("version", 5);
        return reply;
    }

    /** AuthRepository counts an auth answer as successful by its status "ok". */
    private static Reply authReply(boolean ok, int code, JsonObject payload) {
        return Reply.json(Reply.envelope(ok ? "ok" : "error", code, payload));
    }

    /** A field of the account with this username as the store holds it, for tests' checks. */
    public String userField(String username, String field) {
        return findUser("username", username).get(field).getAsString();
    }

    /** Sets a field of the account with this username, for tests that need an account in a given state. */
    public void setUserField(String username, String field, String value) {
        JsonObject user = findUser("username", username);
        user.addProperty(field, value);
        store.put(USERS, user.get("id").getAsString(), user);
    }

    /** The push token last registered for this user id, for tests' checks; null when there is none. */
    public String pushToken(int userId) {
        JsonObject registration = store.get(FCM_TOKENS, String.valueOf(userId));
        return registration == null ? null : registration.get("token").getAsString();
    }

    JsonObject findUser(String field, String value) {
        for (JsonObject user : store.all(USERS)) {
            if (value != null && user.has(field) && user.get(field).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    /** The user of the request's bearer token, or null. */
    JsonObject signedInUser(Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        JsonObject session = store.get(SESSIONS, authorization.substring("Bearer ".length()));
        return session == null ? null : store.get(USERS, session.get("userId").getAsString());
    }

    private static Reply unauthenticated() {
        return Reply.error(GENERIC_ERROR).withStatus(401);
    }

    private static JsonObject available(boolean available) {
        JsonObject payload = new JsonObject();
        payload.addProperty("valid", available);
        return payload;
    }

    /** ApiService.validateEmail: whether no account has the email yet. */
    private Reply validateEmail(Request request) {
        String term = request.query("term");
        return Reply.success(GENERIC_SUCCESS, available(term != null && findUser("email", term) == null));
    }

    /** ApiService.validateUsername: whether no account has the username yet. */
    private Reply validateUsername(Request request) {
        String term = request.query("term");
        return Reply.success(GENERIC_SUCCESS, available(term != null && findUser("username", term) == null));
    }

    /** ApiService.getPrivacyPolicy / getTermsOfService: the current version of the document. */
    private Reply legalDocument(String name) {
        return versioned(Reply.success(GENERIC_SUCCESS, store.get("legal", name)));
    }

    /** The identity a provider login vouches for: the provider's credential (token or code). */
    private static String providerIdentity(JsonObject authProvider) {
        JsonObject credentials = authProvider.getAsJsonObject("credentials");
        for (String key : credentials.keySet()) {
            return credentials.get(key).getAsString();
        }
        return null;
    }

    /** A new bearer token for the user, and the answer that hands it out. */
    private Reply startSession(JsonObject user, String provider, int code) {
        String token = java.util.UUID.randomUUID().toString();
        JsonObject session = new JsonObject();
        session.addProperty("userId", user.get("id").getAsInt());
        store.put(SESSIONS, token, session);
        JsonObject payload = new JsonObject();
        payload.addProperty("userId", user.get("id").getAsInt());
        payload.addProperty("provider", provider);
        payload.addProperty("bearerToken", token);
        return authReply(true, code, payload);
    }

    /** ApiService.signUp: a new account for the email and username, signed in. */
    private Reply signUp(Request request) throws IOException {
        JsonObject body = request.jsonBody();
        JsonObject authProvider = body.getAsJsonObject("authProvider");
        String type = authProvider.get("type").getAsString();
        String username = body.get("username").getAsString();
        String email = body.get("email").getAsString();
        if (username.isEmpty() || email.isEmpty() || !body.get("tos").getAsBoolean()
                || (type.equals(ESR) && body.get("password").getAsString().isEmpty())) {
            return authReply(false, AUTHENTICATION_INVALID_REQUEST, new JsonObject());
        }
        if (findUser("username", username) != null) {
            return authReply(false, AUTHENTICATION_INVALID_USERNAME, new JsonObject());
        }
        if (findUser("email", email) != null) {
            return authReply(false, AUTHENTICATION_INVALID_EMAIL, new JsonObject());
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        user.addProperty("id", store.newId());
        for (String field : new String[] {"username", "firstName", "lastName", "realName", "email", "client"}) {
            user.add(field, body.get(field));
        }
        user.addProperty("createdEpoch", now);
        JsonObject providers = new JsonObject();
        if (type.equals(ESR)) {
            user.add("password", body.get("password"));
        } else {
            JsonElement sessionId = authProvider.get("sessionId");
            JsonObject pending = sessionId == null || sessionId.isJsonNull() ? null
                : store.remove("providerSessions", sessionId.getAsString());
            providers.addProperty(type, pending != null ? pending.get("identity").getAsString() : providerIdentity(authProvider));
        }
        user.add("providers", providers);
        // A provider vouches for its email; an email account's address is verified by mail.
        user.addProperty("emailVerification", type.equals(ESR) ? "PENDING_VERIFICATION" : "VERIFIED");
        user.addProperty("emailVerificationUpdatedAt", now);
        user.addProperty("privacyPolicyVersion", body.get("privacyPolicyVersion").getAsInt());
        user.addProperty("privacyPolicyAcceptedAt", now);
        user.addProperty("doNotSellMyData", false);
        store.put(USERS, user.get("id").getAsString(), user);
        if (type.equals(ESR)) {
            mail(user, "verify");
        }
        return startSession(user, type, AUTHENTICATION_SUCCESS_PROFILE_CREATED);
    }

    /**
     * ApiService.login: email accounts by username or email and password; provider logins by the
     * identity the provider vouches for, an unknown one answered with a session id to sign up with.
     */
    private Reply logIn(Request request) throws IOException {
        JsonObject authProvider = request.jsonBody().getAsJsonObject("authProvider");
        String type = authProvider.get("type").getAsString();
        if (type.equals(ESR)) {
            JsonObject credentials = authProvider.getAsJsonObject("credentials");
            String name = credentials.has("username") ? credentials.get("username").getAsString() : null;
            JsonObject user = findUser("username", name);
            if (user == null) user = findUser("email", name);
            if (user == null || !user.has("password") || !credentials.has("password")
                    || !user.get("password").getAsString().equals(credentials.get("password").getAsString())) {
                return authReply(false, AUTHENTICATION_BAD_CREDENTIALS, new JsonObject());
            }
            return startSession(user, type, AUTHENTICATED_SUCCESS);
        }
        String identity = providerIdentity(authProvider);
        for (JsonObject user : store.all(USERS)) {
            JsonObject providers = user.getAsJsonObject("providers");
            if (identity != null && providers.has(type) && providers.get(type).getAsString().equals(identity)) {
                return startSession(user, type, AUTHENTICATED_SUCCESS);
            }
        }
        String sessionId = String.valueOf(store.newId());
        JsonObject pending = new JsonObject();
        pending.addProperty("type", type);
        pending.addProperty("identity", identity);
        store.put("providerSessions", sessionId, pending);
        JsonObject payload = new JsonObject();
        payload.addProperty("sessionId", sessionId);
        return authReply(false, AUTHENTICATION_PROVIDER_UNLINKED, payload);
    }

    /** ApiService.getAccountStatus: email verification, accepted and newer privacy policy, preferences. */
    private Reply accountStatus(Request request, JsonObject user) {
        JsonObject emailVerification = new JsonObject();
        emailVerification.add("status", user.get("emailVerification"));
        emailVerification.add("updatedAt", user.get("emailVerificationUpdatedAt"));
        JsonObject accepted = new JsonObject();
        accepted.add("version", user.get("privacyPolicyVersion"));
        accepted.add("acceptedAt", user.get("privacyPolicyAcceptedAt"));
        JsonObject policy = store.get("legal", PRIVACY_POLICY);
        JsonObject privacyPolicy = new JsonObject();
        privacyPolicy.add("accepted", accepted);
        boolean newer = policy.get("version").getAsInt() > user.get("privacyPolicyVersion").getAsInt();
        if (newer) {
            policy.remove("document");
        }
        privacyPolicy.add("available", newer ? policy : JsonNull.INSTANCE);
        JsonObject preference = new JsonObject();
        preference.add("doNotSellMyData", user.get("doNotSellMyData"));
        JsonObject payload = new JsonObject();
        payload.add("emailVerification", emailVerification);
        payload.add("privacyPolicy", privacyPolicy);
        payload.add("privacyPreference", preference);
        return versioned(Reply.success(GENERIC_SUCCESS, payload));
    }

    /** ApiService.acceptPrivacyPolicy: the signed-in user accepts the current version. */
    private Reply acceptPrivacyPolicy(Request request, JsonObject user) {
        JsonObject policy = store.get("legal", PRIVACY_POLICY);
        if (!policy.get("version").getAsString().equals(request.param("version"))) {
            return Reply.error(GENERIC_ERROR);
        }
        user.add("privacyPolicyVersion", policy.get("version"));
        user.addProperty("privacyPolicyAcceptedAt", System.currentTimeMillis() / 1000);
        store.put(USERS, user.get("id").getAsString(), user);
        return Reply.success(GENERIC_SUCCESS);
    }

    /** Puts a mail for the user into the outbox: "reset" (password) or "verify" (email). */
    private void mail(JsonObject user, String kind) {
        JsonObject mail = new JsonObject();
        mail.add("to", user.get("email"));
        mail.addProperty("kind", kind);
        mail.addProperty("token", java.util.UUID.randomUUID().toString());
        store.put("mails", String.valueOf(store.newId()), mail);
    }

    /** ApiService.requestPasswordReset: queues a reset mail when an account has the email. */
    private Reply passwordReset(Request request) {
        JsonObject user = findUser("email", request.query("email"));
        if (user != null) {
            mail(user, "reset");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("queued", user != null);
        return Reply.success(GENERIC_SUCCESS, payload);
    }

    /** ApiService.getEmailVerification (AccountStatusManager.sendVerificationEmail): mails a verification link. */
    private Reply sendVerificationEmail(Request request, JsonObject user) {
        mail(user, "verify");
        return setEmailVerification(user, "PENDING_VERIFICATION");
    }

    /** ApiService.confirmEmailVerification (AccountStatusManager.checkEmailVerified): the user confirms the address. */
    private Reply confirmEmail(Request request, JsonObject user) {
        return setEmailVerification(user, "VERIFIED");
    }

    private Reply setEmailVerification(JsonObject user, String status) {
        user.addProperty("emailVerification", status);
        user.addProperty("emailVerificationUpdatedAt", System.currentTimeMillis() / 1000);
        store.put(USERS, user.get("id").getAsString(), user);
        return Reply.success(GENERIC_SUCCESS);
    }

    /** ApiService.getUser / getUserByName: the profile (UserDTO) by id or username; the email only for its owner. */
    private Reply user(Request request) {
        String key = request.param("uid");
        JsonObject user = key.matches("\\d+") ? store.get(USERS, key) : findUser("username", key);
        if (user == null) return Reply.error(GENERIC_ERROR, JsonNull.INSTANCE).withStatus(404);
        return Reply.success(GENERIC_SUCCESS, userDto(user, signedInUser(request)));
    }

    /** The UserDTO of a stored user as the viewer (null: signed out) sees it. */
    JsonObject userDto(JsonObject user, JsonObject viewer) {
        boolean own = viewer != null && viewer.get("id").equals(user.get("id"));
        JsonObject dto = new JsonObject();
        dto.add("id", user.get("id"));
        dto.add("name", user.get("username"));
        dto.add("firstName", user.get("firstName"));
        dto.add("lastName", user.get("lastName"));
        dto.add("realName", user.get("realName"));
        dto.add("email", own ? user.get("email") : JsonNull.INSTANCE);
        dto.add("createdEpoch", user.get("createdEpoch"));
        dto.add("modifiedEpoch", user.has("modifiedEpoch") ? user.get("modifiedEpoch") : user.get("createdEpoch"));
        for (String field : new String[] {"bio", "gender", "birthDate", "birthDateEpoch", "ridingSince", "purchases",
                "phoneNumber", "linkedAccounts"}) {
            dto.add(field, user.has(field) ? user.get(field) : JsonNull.INSTANCE);
        }
        ProfileRoutes.addProfile(this, dto, user, viewer);
        dto.add("signUpClient", user.get("client"));
        return dto;
    }

    // ---------------------------------------------------------------------------------------------
    // After sign-in (walkthrough, push token, the hub's tabs)

    // Store tables (users and sessions are the email accounts' tables): walkthroughs (WalkthroughDTO by module),
    // push registrations by user id, Firebase installations by id.
    static final String WALKTHROUGHS = "walkthroughs";
    static final String FCM_TOKENS = "fcmTokens";
    static final String INSTALLATIONS = "firebaseInstallations";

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
    private Reply fcmToken(Request request, JsonObject user) throws IOException {
        store.put(FCM_TOKENS, user.get("id").getAsString(), request.jsonBody());
        return Reply.success(FIREBASE_TOKEN_UPDATED);
    }

    /** ApiService.registerFirebaseInstallation: links the installation id to the signed-in user. */
    private Reply firebaseInstallation(Request request, JsonObject user) {
        int uid = user.get("id").getAsInt();
        JsonObject installation = new JsonObject();
        installation.addProperty("userId", uid);
        store.put(INSTALLATIONS, request.param("id"), installation);
        return Reply.success(GENERIC_SUCCESS);
    }

    // More store tables: follows ("{uid}:{followedId}" -> {"userId","followedId"}),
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
    List<JsonObject> ofUser(String table, int uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all(table)) {
            if (row.has("userId") && row.get("userId").getAsInt() == uid) {
                rows.add(row);
            }
        }
        return rows;
    }

    static com.google.gson.JsonArray ids(List<JsonObject> rows, String field) {
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (JsonObject row : rows) {
            ids.add(row.get(field).getAsInt());
        }
        return ids;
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
    private Reply updateLocation(Request request, JsonObject user) throws IOException {
        JsonObject location = request.jsonBody();
        location.addProperty("receivedAt", System.currentTimeMillis());
        store.put(LOCATIONS, user.get("id").getAsString(), location);
        return Reply.success(GENERIC_SUCCESS);
    }

    /** ApiService.getLikedStoriesSync: the ids of the stories the signed-in user voted for. */
    private Reply likedStories(Request request, JsonObject user) {
        int uid = user.get("id").getAsInt();
        return Reply.success(GENERIC_SUCCESS, ids(ofUser(STORY_VOTES, uid), "storyId"));
    }

    /** ApiService.syncMotorcycles: the user's motorcycles, unless the client's hash is current. */
    private Reply motorcycleSync(Request request, JsonObject user) {
        int uid = user.get("id").getAsInt();
        com.google.gson.JsonArray active = new com.google.gson.JsonArray();
        com.google.gson.JsonArray archived = new com.google.gson.JsonArray();
        for (JsonObject motorcycle : ofUser(MOTORCYCLES, uid)) {
            (motorcycle.has("archived") && motorcycle.get("archived").getAsBoolean() ? archived : active).add(motorcycle);
        }
        com.google.gson.JsonArray vehicles = new com.google.gson.JsonArray();
        store.all(VEHICLES).forEach(vehicles::add);
        String hash = Integer.toHexString((active.toString() + archived + vehicles).hashCode());
        if (hash.equals(request.query("syncHash"))) {
            return versioned(Reply.success(SYNC_MOTORCYCLE_NOT_REQUIRED, JsonNull.INSTANCE));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("syncHash", hash);
        payload.add("default", vehicles);
        payload.add("active", active);
        payload.add("archived", archived);
        return versioned(Reply.success(GENERIC_SUCCESS, payload));
    }

    /** ApiService.getFulfillmentSync(All): the signed-in user's challenge fulfillments. */
    private Reply fulfillmentSync(Request request, JsonObject user) {
        int uid = user.get("id").getAsInt();
        com.google.gson.JsonArray fulfillments = new com.google.gson.JsonArray();
        // With a hash, only the fulfilments received after the one it names.
        String hash = request.query("hash");
        boolean after = hash == null;
        for (JsonObject fulfillment : ofUser(FULFILLMENTS, uid)) {
            if (after) fulfillments.add(fulfillment);
            after = after || hash.equals(fulfillment.get("syncHash").getAsString());
        }
        return Reply.success(GENERIC_SUCCESS, fulfillments);
    }

    /** ApiService.getIapPurchases: the signed-in user's registered purchases. */
    private Reply iapPurchases(Request request, JsonObject user) {
        int uid = user.get("id").getAsInt();
        com.google.gson.JsonArray purchases = new com.google.gson.JsonArray();
        ofUser(IAP_PURCHASES, uid).forEach(purchases::add);
        JsonObject payload = new JsonObject();
        payload.add("purchases", purchases);
        return Reply.success(GENERIC_SUCCESS, payload);
    }

    // Games: GameHash rows ({"gameId","gameSyncHash"}) of the available games, the user's
    // participations ({"userId","gameId"}), archived games ({"userId",...} ArchivedGameDTO), and
    // the discovery header (key "header": {"banner","title","tagline"}).
    static final String GAMES = "games";
    static final String PARTICIPATIONS = "gameParticipations";
    static final String ARCHIVED_GAMES = "archivedGames";
    static final String GAMING_SETTINGS = "gamingSettings";

    /** ApiService.getDiscoverGames: the games on offer, the ones the user joined, the archive. */
    private Reply discoverGames(Request request, JsonObject user) {
        int uid = user.get("id").getAsInt();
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
        return GamingRoutes.versioned(Reply.success(GENERIC_SUCCESS, payload));
    }
}
