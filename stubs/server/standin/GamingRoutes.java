/*
 * Stand-in server (challenges): the games on offer with their challenges (visit, route,
 * distance), the riders' participations, the fulfilments they send, and the leaderboards and
 * winners computed from those fulfilments. Registered from StandInServer.routes(); the data lives
 * in the server's Store, the game documents in the shapes of the app's gaming serializers
 * (model/gaming: polymorphic values as {"type","data"}, enum-like values as "tag|key:value").
 *
 * Store tables: "games" (by game id: {"gameId","gameSyncHash","gameDocument"}, the SyncedGamesDTO
 * shape, which v5/games/discover lists as GameHash rows), "gameParticipations" (by
 * "{uid}:{gameId}": {"userId","gameId","joinedAt"}), "fulfillments" (by sync hash: the
 * ChallengeFulfillment the app sent, with "userId" and "syncHash").
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class GamingRoutes {

    // Codes from app/network/errors/ApiStatusCode.kt.
    static final int GAMING_ALREADY_JOINED = 8006;
    static final int GAMING_JOIN_SUCCESS = 8007;
    static final int GAMING_NOT_ACTIVE = 8005;
    static final int GAMING_NOT_JOINED = 8008;
    static final int SUCCESSFULLY_LEFT_GAME = 8009;
    static final int GAMING_NOT_FOUND = 8010;
    static final int GAMING_CHALLENGE_NOT_FOUND = 8011;
    static final int GAMING_NOT_PARTICIPATING = 8012;
    static final int GAMING_CHALLENGE_NOT_REPEATABLE = 8015;

    static final long DAY = 24L * 60 * 60 * 1000;

    private final StandInServer server;
    private final Store store;

    GamingRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.get("v5/games/sync", server.signedIn(this::syncGames));
        server.get("v5/games/{gameId}", server.signedIn(this::game));
        server.get("v5/games/{gameId}/meta", server.signedIn(this::meta));
        server.get("v5/games/{gameId}/leaderboard", server.signedIn(this::leaderboard));
        server.post("v5/games/{gameId}/participation", server.signedIn(this::join));
        server.delete("v5/games/{gameId}/participation", server.signedIn(this::leave));
        server.put("v5/games/challenge/{challengeId}/fulfillment", server.signedIn(this::fulfil));
        games();
    }

    // ---------------------------------------------------------------------------------------------
    // The games a new store starts with: active from 30 days ago to 60 days from now.

    private void games() {
        long now = System.currentTimeMillis();
        JsonArray alps = new JsonArray();
        alps.add(item("challenge", challenge("c-stelvio", "Stelvio Pass", "Ride over the Stelvio Pass.", null,
            tasks(visit("t-stelvio", coordinate(46.5286, 10.4533), "pass_by|proximity:300.0")), 50, "one_time")));
        JsonObject route = new JsonObject();
        route.addProperty("distance", 42);
        route.addProperty("duration", 3600);
        route.addProperty("staticImageLink", "");
        route.add("contentId", JsonNull.INSTANCE);
        route.addProperty("polyline", polyline(new double[][] {{46.4102, 11.8440}, {46.4925, 11.8169}, {46.5096, 11.8811}}));
        alps.add(item("challenge", challenge("c-sella", "Sella Loop", "Ride the loop and check in at both passes.", route,
            tasks(visit("t-pordoi", place("Passo Pordoi", 46.4878, 11.8126), "check_in|proximity:200.0"),
                visit("t-gardena", place("Passo Gardena", 46.5496, 11.7590), "check_in|proximity:200.0")),
            100, "repeatable|lockoutPeriod:86400.0")));
        JsonObject group = new JsonObject();
        group.addProperty("title", "Distance");
        group.addProperty("description", "Ride the kilometres, any road counts.");
        group.addProperty("grouping", "section");
        JsonArray distances = new JsonArray();
        JsonObject distance = new JsonObject();
        distance.addProperty("id", "t-100km");
        distance.addProperty("distance", 100.0);
        distances.add(item("distance", distance));
        group.add("items", wrap(item("challenge", challenge("c-100km", "Ride 100 km", null, null, distances, 20, "one_time"))));
        alps.add(item("challenge_group", group));
        addGame(game("g-alps", "Alpine Passes", "Ride the great passes of the Alps.", alps, now - 30 * DAY, now + 60 * DAY));

        JsonArray coast = new JsonArray();
        coast.add(item("challenge", challenge("c-lighthouse", "Lighthouse", "Ride to the lighthouse.", null,
            tasks(visit("t-lighthouse", coordinate(43.7031, 7.3101), "pass_by|proximity:300.0")), 30, "one_time")));
        addGame(game("g-coast", "Coastal Run", "Along the sea, from cape to cape.", coast, now - 10 * DAY, now + 20 * DAY));
    }

    /** Offers a game document (GameV2 JSON); its sync hash changes with each new document. */
    public void addGame(JsonObject document) {
        JsonObject row = new JsonObject();
        String gameId = document.get("gameId").getAsString();
        long hash = store.newId();
        document.addProperty("syncHash", hash);
        row.addProperty("gameId", gameId);
        row.addProperty("gameSyncHash", hash);
        row.add("gameDocument", document);
        store.put(StandInServer.GAMES, gameId, row);
    }

    private static JsonObject game(String id, String title, String tagline, JsonArray items, long activeStart, long activeEnd) {
        JsonObject game = new JsonObject();
        game.addProperty("gameId", id);
        game.addProperty("title", title);
        JsonArray tiers = new JsonArray();
        tiers.add(tier("Bronze", 50));
        tiers.add(tier("Silver", 150));
        game.add("tiers", tiers);
        JsonArray terms = new JsonArray();
        terms.add(term(1, true, "I accept the official rules of this game."));
        terms.add(term(2, false, "Send me news about this game."));
        game.add("terms", terms);
        game.addProperty("description", "## Official rules\n\nOne reward per challenge and rider; rides must be recorded.");
        game.addProperty("typeLabel", "Challenge");
        game.addProperty("detailsAndEligibility", "Open to every rider.");
        for (String image : new String[] {"bannerImage", "cardImage", "iconSmall", "iconLarge"}) {
            game.addProperty(image, "");
        }
        game.addProperty("tagline", tagline);
        game.add("items", items);
        game.addProperty("isEnded", false);
        game.addProperty("isJoined", false);
        game.addProperty("isEnabled", true);
        game.addProperty("isRegionLocked", false);
        JsonObject visibility = new JsonObject();
        visibility.addProperty("visibleStart", activeStart);
        visibility.addProperty("visibleEnd", activeEnd);
        visibility.addProperty("activeStart", activeStart);
        visibility.addProperty("activeEnd", activeEnd);
        game.add("visibility", visibility);
        game.add("availableRegions", new JsonArray());
        game.addProperty("regionLabel", "Worldwide");
        return game;
    }

    private static JsonObject tier(String name, int points) {
        JsonObject tier = new JsonObject();
        tier.addProperty("name", name);
        tier.addProperty("level", "points|amount:" + points);
        return tier;
    }

    private static JsonObject term(int id, boolean required, String text) {
        JsonObject term = new JsonObject();
        term.addProperty("id", id);
        term.addProperty("isRequired", required);
        term.addProperty("text", text);
        return term;
    }

    private static JsonObject challenge(String id, String title, String description, JsonObject route,
                                        JsonArray tasks, int points, String repeatability) {
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", id);
        challenge.addProperty("title", title);
        challenge.addProperty("description", description);
        challenge.add("route", route == null ? JsonNull.INSTANCE : route);
        challenge.add("tasks", tasks);
        JsonObject amount = new JsonObject();
        amount.addProperty("amount", points);
        JsonObject reward = new JsonObject();
        reward.addProperty("criteria", "all");
        reward.add("reward", item("points", amount));
        challenge.add("rewardDefinition", reward);
        challenge.addProperty("repeatability", repeatability);
        challenge.addProperty("isMultiRide", false);
        challenge.add("completionPeriod", JsonNull.INSTANCE);
        return challenge;
    }

    private static JsonArray tasks(JsonElement... tasks) {
        JsonArray array = new JsonArray();
        for (JsonElement task : tasks) {
            array.add(task);
        }
        return array;
    }

    private static JsonObject visit(String id, JsonObject locatable, String verificationAction) {
        JsonObject visit = new JsonObject();
        visit.addProperty("id", id);
        visit.add("contentId", JsonNull.INSTANCE);
        visit.add("locatable", locatable);
        visit.addProperty("verificationAction", verificationAction);
        return item("visit", visit);
    }

    private static JsonObject location(double latitude, double longitude) {
        JsonObject location = new JsonObject();
        location.addProperty("latitude", latitude);
        location.addProperty("longitude", longitude);
        return location;
    }

    private static JsonObject coordinate(double latitude, double longitude) {
        return item("coordinate", location(latitude, longitude));
    }

    private static JsonObject place(String title, double latitude, double longitude) {
        JsonObject place = new JsonObject();
        place.addProperty("title", title);
        place.add("coordinate", location(latitude, longitude));
        JsonObject address = new JsonObject();
        address.addProperty("summary", title + ", Dolomites");
        place.add("address", address);
        place.addProperty("category", "Mountain pass");
        place.addProperty("description", title + ", a pass of the Sella ring.");
        for (String field : new String[] {"hoursOfOperation", "phone", "website", "displayImage"}) {
            place.add(field, JsonNull.INSTANCE);
        }
        return item("place", place);
    }

    /** A polymorphic value as TypeHierarchyCodec writes it. */
    private static JsonObject item(String type, JsonObject data) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.add("data", data);
        return item;
    }

    private static JsonArray wrap(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** The encoded polyline of the points (the format the app decodes with PolyUtil). */
    static String polyline(double[][] points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Handlers

    private JsonObject document(String gameId, int uid) {
        JsonObject row = store.get(StandInServer.GAMES, gameId);
        if (row == null) {
            return null;
        }
        JsonObject document = row.getAsJsonObject("gameDocument");
        document.addProperty("isJoined", joined(uid, gameId));
        return document;
    }

    private boolean joined(int uid, String gameId) {
        return store.get(StandInServer.PARTICIPATIONS, uid + ":" + gameId) != null;
    }

    private static boolean active(JsonObject document) {
        JsonObject visibility = document.getAsJsonObject("visibility");
        long now = System.currentTimeMillis();
        return visibility.get("activeStart").getAsLong() <= now && now <= visibility.get("activeEnd").getAsLong();
    }

    /** ApiService.getGamesSync: the documents of the games named in "ids" (comma-separated). */
    private Reply syncGames(Request request, JsonObject user) {
        int uid = user.get("id").getAsInt();
        JsonArray games = new JsonArray();
        String ids = request.query("ids");
        for (String gameId : ids == null ? new String[0] : ids.split(",")) {
            JsonObject row = store.get(StandInServer.GAMES, gameId);
            if (row != null) {
                row.add("gameDocument", document(gameId, uid));
                games.add(row);
            }
        }
        return versioned(Reply.success(StandInServer.GENERIC_SUCCESS, games));
    }

    /** ApiService.getGame: one game's document. */
    private Reply game(Request request, JsonObject user) {
        JsonObject document = document(request.param("gameId"), user.get("id").getAsInt());
        if (document == null) {
            return Reply.error(GAMING_NOT_FOUND, JsonNull.INSTANCE);
        }
        return versioned(Reply.success(StandInServer.GENERIC_SUCCESS, document));
    }

    /** ApiService.getGameMeta: the game's leaderboards, and its winners once it has ended. */
    private Reply meta(Request request, JsonObject user) {
        String gameId = request.param("gameId");
        JsonObject document = document(gameId, user.get("id").getAsInt());
        if (document == null) {
            return Reply.error(GAMING_NOT_FOUND, JsonNull.INSTANCE);
        }
        JsonArray winners = new JsonArray();
        long end = document.getAsJsonObject("visibility").get("activeEnd").getAsLong();
        List<JsonObject> standings = standings(gameId);
        if (end < System.currentTimeMillis() && !standings.isEmpty()) {
            JsonArray users = new JsonArray();
            for (JsonObject entry : standings.subList(0, Math.min(3, standings.size()))) {
                JsonObject winner = new JsonObject();
                for (String field : new String[] {"userId", "name", "avatar", "userLocation"}) {
                    winner.add(field, entry.get(field));
                }
                users.add(winner);
            }
            JsonObject list = new JsonObject();
            list.addProperty("title", "Winners");
            list.add("users", users);
            winners.add(list);
        }
        JsonObject overall = new JsonObject();
        overall.addProperty("title", "Overall");
        overall.addProperty("apiPath", "/v5/games/" + gameId + "/leaderboard");
        JsonObject meta = new JsonObject();
        meta.addProperty("gameId", gameId);
        meta.add("winners", winners);
        meta.add("leaderboards", wrap(overall));
        return versioned(Reply.success(StandInServer.GENERIC_SUCCESS, meta));
    }

    /** ApiService.getGameLeaderboard: the first "size" standings (all when size is below 1). */
    private Reply leaderboard(Request request, JsonObject user) {
        List<JsonObject> standings = standings(request.param("gameId"));
        String size = request.query("size");
        int limit = size == null ? 0 : Integer.parseInt(size);
        JsonArray entries = new JsonArray();
        for (int i = 0; i < standings.size() && (limit < 1 || i < limit); i++) {
            entries.add(standings.get(i));
        }
        JsonObject payload = new JsonObject();
        payload.add("entries", entries);
        return Reply.success(StandInServer.GENERIC_SUCCESS, payload);
    }

    /**
     * The game's participants and the riders with fulfilments in it, by the points of their
     * fulfilments (most first; ties in order of joining), ranked from 1 (LeadersDto rows).
     */
    private List<JsonObject> standings(String gameId) {
        Map<Integer, Integer> points = new LinkedHashMap<>();
        for (JsonObject participation : store.all(StandInServer.PARTICIPATIONS)) {
            if (participation.get("gameId").getAsString().equals(gameId)) {
                points.put(participation.get("userId").getAsInt(), 0);
            }
        }
        for (JsonObject fulfilment : store.all(StandInServer.FULFILLMENTS)) {
            if (fulfilment.get("gameId").getAsString().equals(gameId)) {
                points.merge(fulfilment.get("userId").getAsInt(), rewardPoints(fulfilment.get("reward").getAsString()), Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(points.entrySet());
        ranked.sort(Comparator.comparing(Map.Entry<Integer, Integer>::getValue).reversed());
        List<JsonObject> standings = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : ranked) {
            JsonObject rider = store.get(StandInServer.USERS, String.valueOf(entry.getKey()));
            JsonObject row = new JsonObject();
            row.addProperty("userId", entry.getKey());
            row.addProperty("name", rider == null ? "" : rider.get("username").getAsString());
            row.addProperty("avatar", "");
            row.add("userLocation", JsonNull.INSTANCE);
            row.addProperty("points", entry.getValue());
            row.addProperty("rank", standings.size() + 1);
            standings.add(row);
        }
        return standings;
    }

    /** The points of a Reward2 as RewardSerializer writes it ("points|amount:50", "none"). */
    private static int rewardPoints(String reward) {
        for (String part : reward.split("\\|")) {
            if (part.startsWith("amount:")) {
                return Integer.parseInt(part.substring("amount:".length()));
            }
        }
        return 0;
    }

    /**
     * ApiService.joinGame: joins the user when every required term of the game is accepted
     * (a term sent without "accepted" is accepted: the app leaves out the default true).
     */
    private Reply join(Request request, JsonObject user) throws IOException {
        String gameId = request.param("gameId");
        int uid = user.get("id").getAsInt();
        JsonObject document = document(gameId, uid);
        if (document == null) {
            return Reply.error(GAMING_NOT_FOUND);
        }
        if (!active(document)) {
            return Reply.error(GAMING_NOT_ACTIVE);
        }
        if (joined(uid, gameId)) {
            return Reply.error(GAMING_ALREADY_JOINED);
        }
        Map<Integer, Boolean> accepted = new LinkedHashMap<>();
        for (JsonElement term : request.jsonBody().getAsJsonArray("terms")) {
            JsonObject answer = term.getAsJsonObject();
            accepted.put(answer.has("id") ? answer.get("id").getAsInt() : 0,
                !answer.has("accepted") || answer.get("accepted").getAsBoolean());
        }
        for (JsonElement term : document.getAsJsonArray("terms")) {
            JsonObject required = term.getAsJsonObject();
            if (required.get("isRequired").getAsBoolean() && !accepted.getOrDefault(required.get("id").getAsInt(), false)) {
                return Reply.error(StandInServer.GENERIC_ERROR);
            }
        }
        JsonObject participation = new JsonObject();
        participation.addProperty("userId", uid);
        participation.addProperty("gameId", gameId);
        participation.addProperty("joinedAt", System.currentTimeMillis());
        store.put(StandInServer.PARTICIPATIONS, uid + ":" + gameId, participation);
        return Reply.success(GAMING_JOIN_SUCCESS);
    }

    /** ApiService.leaveGame: ends the user's participation. */
    private Reply leave(Request request, JsonObject user) {
        String gameId = request.param("gameId");
        if (store.remove(StandInServer.PARTICIPATIONS, user.get("id").getAsInt() + ":" + gameId) == null) {
            return Reply.error(GAMING_NOT_PARTICIPATING);
        }
        return Reply.success(SUCCESSFULLY_LEFT_GAME);
    }

    /**
     * ApiService.updateChallengeFulfillment: records a fulfilment of a challenge of a game the
     * user joined, with a new sync hash (a one-time challenge only once per rider).
     */
    private Reply fulfil(Request request, JsonObject user) throws IOException {
        int uid = user.get("id").getAsInt();
        JsonObject fulfilment = request.jsonBody();
        String gameId = fulfilment.get("gameId").getAsString();
        String challengeId = request.param("challengeId");
        JsonObject document = document(gameId, uid);
        if (document == null) {
            return versioned(Reply.error(GAMING_NOT_FOUND, JsonNull.INSTANCE));
        }
        if (!joined(uid, gameId)) {
            return versioned(Reply.error(GAMING_NOT_JOINED, JsonNull.INSTANCE));
        }
        JsonObject challenge = findChallenge(document.getAsJsonArray("items"), challengeId);
        if (challenge == null || !challengeId.equals(fulfilment.get("challengeId").getAsString())) {
            return versioned(Reply.error(GAMING_CHALLENGE_NOT_FOUND, JsonNull.INSTANCE));
        }
        if (challenge.get("repeatability").getAsString().startsWith("one_time")) {
            for (JsonObject earlier : server.ofUser(StandInServer.FULFILLMENTS, uid)) {
                if (earlier.get("challengeId").getAsString().equals(challengeId)) {
                    return versioned(Reply.error(GAMING_CHALLENGE_NOT_REPEATABLE, JsonNull.INSTANCE));
                }
            }
        }
        String syncHash = "f" + store.newId();
        fulfilment.addProperty("userId", uid);
        fulfilment.addProperty("syncHash", syncHash);
        store.put(StandInServer.FULFILLMENTS, syncHash, fulfilment);
        JsonObject payload = new JsonObject();
        payload.addProperty("status", "ok");
        payload.addProperty("syncHash", syncHash);
        return versioned(Reply.success(StandInServer.GENERIC_SUCCESS, payload));
    }

    /** The challenge with this id anywhere in the game's items (groups included). */
    private static JsonObject findChallenge(JsonArray items, String challengeId) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject data = item.getAsJsonObject("data");
            if (item.get("type").getAsString().equals("challenge_group")) {
                JsonObject found = findChallenge(data.getAsJsonArray("items"), challengeId);
                if (found != null) {
                    return found;
                }
            } else if (data.get("id").getAsString().equals(challengeId)) {
                return data;
            }
        }
        return null;
    }

    /** For tests' checks: the fulfilments the server received from this user, oldest first. */
    public List<JsonObject> fulfillments(int userId) {
        return server.ofUser(StandInServer.FULFILLMENTS, userId);
    }

    /** Version 1 of the gaming answers: the app refuses a newer one ("upgrade required"). */
    static Reply versioned(Reply reply) {
        reply.body.getAsJsonObject().addProperty("version", 1);
        return reply;
    }
}
