/*
 * Stand-in for the app's own servers, the rider's part: profile fields, home location,
 * avatar, follows and the follower lists, the garage's motorcycles, password changes and the
 * privacy preference. Written from the app's callers and DTOs like StandInServer, on its Store;
 * registered with one line from StandInServer.routes().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class ProfileRoutes {

    // Codes from app/network/errors/ApiStatusCode.kt.
    static final int CHANGE_PASSWORD_FAILURE = 111;
    static final int PROFILE_SUCCESS = 113;
    static final int PROFILE_DISPLAYNAME_FAILURE = 117;
    static final int PROFILE_UNABLE_TO_UPDATE_AVATAR = 118;

    /** The server's catalogue of motorcycles: {"makeId","make","modelId","model"}. */
    static final String MODELS = "motorcycleModels";

    /** The server's place names for reverse geocoding: {"lat","lng","city","state","country"}. */
    static final String PLACES = "places";
    /** A home location is named after the nearest known place within this distance. */
    private static final double PLACE_RADIUS_KM = 25;

    private final StandInServer server;
    private final Store store;

    private ProfileRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StandInServer server) {
        ProfileRoutes routes = new ProfileRoutes(server);
        server.put("v5/user/{uid}", server.signedIn(routes::updateUser));
        server.post("v5/user/homelocation", server.signedIn(routes::homeLocation));
        server.post("v5/user/avatar", server.signedIn(routes::avatar));
        server.put("v5/user/password/change", server.signedIn(routes::changePassword));
        server.post("v5/account/preference/privacy/{type}", server.signedIn((request, user) -> routes.privacy(request, user, true)));
        server.delete("v5/account/preference/privacy/{type}", server.signedIn((request, user) -> routes.privacy(request, user, false)));
        // Before the generic feed route: these feeds are made from the follows and the garage.
        server.get("v5/feed/followers", request -> routes.userFeed(request, "followers", "followedId", "userId"));
        server.get("v5/feed/following", request -> routes.userFeed(request, "following", "userId", "followedId"));
        server.get("v5/feed/userbikes", routes::bikeFeed);
        server.get("v5/motorcycle/autocomplete/make", request -> routes.autocomplete(request, null));
        server.get("v5/motorcycle/autocomplete/model", request -> routes.autocomplete(request, request.query("makeId")));
    }

    // ---------------------------------------------------------------------------------------------
    // For tests: data the server holds that the app does not write itself.

    /** A ride of the user, as the dashboard counts it (start in epoch millis, seconds, metres). */
    public static void addRide(StandInServer server, String username, long startEpoch, long duration, long distance) {
        JsonObject ride = new JsonObject();
        ride.add("userId", server.findUser("username", username).get("id"));
        ride.addProperty("startEpoch", startEpoch);
        ride.addProperty("duration", duration);
        ride.addProperty("distance", distance);
        server.store.put(StandInServer.RIDES, String.valueOf(server.store.newId()), ride);
    }

    /** A motorcycle in the user's garage (MotorcycleDTO with its owner). */
    public static void addMotorcycle(StandInServer server, String username, String make, String model, int year) {
        JsonObject motorcycle = new JsonObject();
        String id = String.valueOf(server.store.newId());
        motorcycle.addProperty("id", id);
        motorcycle.addProperty("makeDisplayName", make);
        motorcycle.addProperty("modelDisplayName", model);
        motorcycle.addProperty("year", year);
        motorcycle.add("userId", server.findUser("username", username).get("id"));
        motorcycle.addProperty("archived", false);
        motorcycle.addProperty("createdEpoch", System.currentTimeMillis() / 1000);
        server.store.put(StandInServer.MOTORCYCLES, id, motorcycle);
    }

    /** A make and model in the server's catalogue; a make keeps its id across its models. */
    public static void addModel(StandInServer server, String make, String model) {
        JsonObject row = new JsonObject();
        long makeId = server.store.newId();
        for (JsonObject known : server.store.all(MODELS)) {
            if (known.get("make").getAsString().equals(make)) makeId = known.get("makeId").getAsLong();
        }
        long modelId = server.store.newId();
        row.addProperty("makeId", makeId);
        row.addProperty("make", make);
        row.addProperty("modelId", modelId);
        row.addProperty("model", model);
        server.store.put(MODELS, String.valueOf(modelId), row);
    }

    /** A place the server names home locations after. */
    public static void addPlace(StandInServer server, double lat, double lng, String city, String state, String country) {
        JsonObject place = new JsonObject();
        place.addProperty("lat", lat);
        place.addProperty("lng", lng);
        place.addProperty("city", city);
        place.addProperty("state", state);
        place.addProperty("country", country);
        server.store.put(PLACES, String.valueOf(server.store.newId()), place);
    }

    // ---------------------------------------------------------------------------------------------
    // The profile

    /** The parts of a UserDTO that this file keeps: avatar, home location, counts, follow state. */
    static void addProfile(StandInServer server, JsonObject dto, JsonObject user, JsonObject viewer) {
        int uid = user.get("id").getAsInt();
        // The rider's avatar in the server's image store (FeedRoutes' "images/avatar-{uid}.png").
        String avatarUrl = server.baseUrl() + "images/avatar-" + uid + ".png";
        JsonObject avatar = new JsonObject();
        for (String size : new String[] {"list", "original", "thumb"}) {
            avatar.addProperty(size, avatarUrl);
        }
        dto.add("avatar", avatar);
        dto.add("location", user.has("home") ? user.get("home") : location(0, 0, null));
        JsonObject stats = new JsonObject();
        stats.addProperty("communities", 0);
        stats.addProperty("content", server.store.all("feed:userposts:" + uid).size());
        stats.addProperty("followers", follows(server.store, "followedId", uid).size());
        stats.addProperty("following", follows(server.store, "userId", uid).size());
        dto.add("stats", stats);
        JsonObject meta = new JsonObject();
        meta.addProperty("isEditorialMember", false);
        meta.addProperty("isFollowing", viewer != null
            && server.store.get(StandInServer.FOLLOWS, viewer.get("id").getAsInt() + ":" + uid) != null);
        dto.add("userMetaInfo", meta);
    }

    /** ApiService.updateUser: the signed-in user's own profile fields (ProfileUpdateRequestBody). */
    private Reply updateUser(Request request, JsonObject user) throws IOException {
        if (!request.param("uid").equals(user.get("id").getAsString())) {
            return Reply.error(StandInServer.GENERIC_ERROR).withStatus(403);
        }
        JsonObject body = request.jsonBody();
        String firstName = body.get("firstName").getAsString().trim();
        if (firstName.isEmpty()) {
            return Reply.error(PROFILE_DISPLAYNAME_FAILURE);
        }
        String email = body.get("email").getAsString().trim();
        JsonObject owner = server.findUser("email", email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || (owner != null && !owner.get("id").equals(user.get("id")))) {
            return Reply.error(StandInServer.AUTHENTICATION_INVALID_EMAIL);
        }
        for (String field : new String[] {"firstName", "lastName", "bio", "gender", "ridingSince", "birthDateEpoch", "phoneNumber"}) {
            user.add(field, body.has(field) ? body.get(field) : JsonNull.INSTANCE);
        }
        user.addProperty("email", email);
        user.addProperty("realName", (firstName + " " + body.get("lastName").getAsString()).trim());
        user.addProperty("modifiedEpoch", System.currentTimeMillis() / 1000);
        store.put(StandInServer.USERS, user.get("id").getAsString(), user);
        return Reply.success(PROFILE_SUCCESS);
    }

    /** ApiService.setHomeLocation: sets the home location, named after the nearest known place; no coordinates clear it. */
    private Reply homeLocation(Request request, JsonObject user) throws IOException {
        JsonObject body = request.jsonBody();
        if (!body.has("lat") || body.get("lat").isJsonNull() || !body.has("lng") || body.get("lng").isJsonNull()) {
            user.remove("home");
        } else {
            double lat = body.get("lat").getAsDouble();
            double lng = body.get("lng").getAsDouble();
            user.add("home", location(lat, lng, nearestPlace(lat, lng)));
        }
        store.put(StandInServer.USERS, user.get("id").getAsString(), user);
        return Reply.success(StandInServer.GENERIC_SUCCESS);
    }

    /** A LocationDto; a default (unset) one when there is no place. */
    private static JsonObject location(double lat, double lng, JsonObject place) {
        JsonObject location = new JsonObject();
        location.addProperty("isDefaultLocation", place == null && lat == 0 && lng == 0);
        location.addProperty("lastUpdated", System.currentTimeMillis() / 1000);
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        for (String field : new String[] {"geohash", "countryCode", "stateCode", "streetName", "streetNumber", "postalCode"}) {
            location.add(field, JsonNull.INSTANCE);
        }
        List<String> names = new ArrayList<>();
        for (String field : new String[] {"city", "state", "country"}) {
            JsonElement name = place == null ? JsonNull.INSTANCE : place.get(field);
            location.add(field, name);
            if (!name.isJsonNull()) names.add(name.getAsString());
        }
        location.add("userFriendlyLocation", names.isEmpty() ? JsonNull.INSTANCE
            : new com.google.gson.JsonPrimitive(String.join(", ", names)));
        return location;
    }

    private JsonObject nearestPlace(double lat, double lng) {
        JsonObject nearest = null;
        double best = PLACE_RADIUS_KM;
        for (JsonObject place : store.all(PLACES)) {
            double km = distanceKm(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        return nearest;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * ApiService.uploadAvatar: the image the app uploaded to S3 (avatar/original/{avatarId}) becomes
     * the user's avatar in the server's image store.
     */
    private Reply avatar(Request request, JsonObject user) throws IOException {
        String avatarId = request.jsonBody().get("avatarId").getAsString();
        JsonObject upload = AwsRoutes.object(store, "avatar/original/" + avatarId);
        if (upload == null) {
            return Reply.error(PROFILE_UNABLE_TO_UPDATE_AVATAR);
        }
        FeedRoutes.of(server).putImage("avatar-" + user.get("id").getAsString() + ".png",
            java.util.Base64.getDecoder().decode(upload.get("data").getAsString()));
        user.addProperty("avatar", avatarId);
        store.put(StandInServer.USERS, user.get("id").getAsString(), user);
        JsonObject confirmation = new JsonObject();
        confirmation.addProperty("updated", true);
        return Reply.success(StandInServer.GENERIC_SUCCESS, confirmation);
    }

    /** ApiService.changePassword: the email account's password, when the old one is right. */
    private Reply changePassword(Request request, JsonObject user) throws IOException {
        JsonObject body = request.jsonBody();
        String newPassword = body.get("newPassword").getAsString();
        if (!user.has("password") || newPassword.isEmpty()
                || !user.get("password").getAsString().equals(body.get("oldPassword").getAsString())) {
            return Reply.error(CHANGE_PASSWORD_FAILURE);
        }
        user.addProperty("password", newPassword);
        store.put(StandInServer.USERS, user.get("id").getAsString(), user);
        return Reply.success(StandInServer.GENERIC_SUCCESS);
    }

    /** ApiService.setPrivacyPreference / deletePrivacyPreference: the do-not-sell choice. */
    private Reply privacy(Request request, JsonObject user, boolean on) {
        if (!request.param("type").equals("DO_NOT_SELL_MY_DATA")) {
            return Reply.error(StandInServer.GENERIC_ERROR).withStatus(404);
        }
        user.addProperty("doNotSellMyData", on);
        store.put(StandInServer.USERS, user.get("id").getAsString(), user);
        return Reply.success(StandInServer.GENERIC_SUCCESS);
    }

    // ---------------------------------------------------------------------------------------------
    // Follows: rows {"userId","followedId"} keyed "{userId}:{followedId}" (the sign-in part's table; following
    // and unfollowing are FeedRoutes')

    private static List<JsonObject> follows(Store store, String field, int uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.all(StandInServer.FOLLOWS)) {
            if (row.get(field).getAsInt() == uid) rows.add(row);
        }
        return rows;
    }

    /** Feeds "followers" and "following" of ?uid=: the users on the other side of its follows, as user cards. */
    private Reply userFeed(Request request, String feed, String field, String other) {
        JsonObject viewer = server.signedInUser(request);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : follows(store, field, Integer.parseInt(request.query("uid")))) {
            JsonObject user = store.get(StandInServer.USERS, row.get(other).getAsString());
            if (user != null) {
                JsonObject card = server.userDto(user, viewer);
                card.addProperty("ctype", "User");
                card.addProperty("sort", "user");
                items.add(card);
            }
        }
        return page(request, feed, items);
    }

    /** Feed "userbikes" of ?uid=: the bikes of the user's garage, as bike stories. */
    private Reply bikeFeed(Request request) {
        JsonObject owner = store.get(StandInServer.USERS, request.query("uid"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject motorcycle : owner == null ? new ArrayList<JsonObject>()
                : server.ofUser(StandInServer.MOTORCYCLES, owner.get("id").getAsInt())) {
            if (!motorcycle.get("archived").getAsBoolean()) items.add(0, bikeStory(owner, motorcycle));
        }
        return page(request, "userbikes", items);
    }

    /** A BikeDetailsBundle of a garage's motorcycle. */
    private JsonObject bikeStory(JsonObject owner, JsonObject motorcycle) {
        JsonObject story = new JsonObject();
        story.addProperty("id", motorcycle.get("id").getAsInt());
        story.addProperty("ctype", "Bike");
        story.addProperty("sort", "story");
        story.add("createdEpoch", motorcycle.get("createdEpoch"));
        story.add("modifiedEpoch", motorcycle.get("createdEpoch"));
        story.addProperty("title", motorcycle.get("year").getAsInt() + " " + motorcycle.get("makeDisplayName").getAsString()
            + " " + motorcycle.get("modelDisplayName").getAsString());
        story.addProperty("privacy", 0);
        JsonObject ownerDto = server.userDto(owner, null);
        JsonObject author = new JsonObject();
        for (String field : new String[] {"id", "name", "realName", "avatar"}) {
            author.add(field, ownerDto.get(field));
        }
        story.add("author", author);
        JsonObject metaInfo = new JsonObject();
        for (String field : new String[] {"upVotes", "views", "commentCount"}) {
            metaInfo.addProperty(field, 0);
        }
        story.add("metaInfo", metaInfo);
        JsonObject userMetaInfo = new JsonObject();
        userMetaInfo.addProperty("isLiked", false);
        userMetaInfo.addProperty("isFollowingAuthor", false);
        story.add("userMetaInfo", userMetaInfo);
        story.add("location", ownerDto.get("location"));
        JsonObject data = new JsonObject();
        data.add("id", motorcycle.get("id"));
        data.add("year", motorcycle.get("year"));
        data.add("marque", motorcycle.get("makeDisplayName"));
        data.add("model", motorcycle.get("modelDisplayName"));
        data.addProperty("owned", true);
        story.add("data", data);
        return story;
    }

    /**
     * ApiService.getMakeAutocomplete / getModelAutocomplete: the catalogue's makes, or the models of
     * ?makeId=, whose name holds ?term= (any case), as {"id","name"}.
     */
    private Reply autocomplete(Request request, String makeId) {
        String term = request.query("term") == null ? "" : request.query("term").toLowerCase(java.util.Locale.ROOT);
        String kind = makeId == null ? "make" : "model";
        JsonArray found = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject row : store.all(MODELS)) {
            String name = row.get(kind).getAsString();
            if ((makeId == null || row.get("makeId").getAsString().equals(makeId))
                    && name.toLowerCase(java.util.Locale.ROOT).contains(term) && !seen.contains(name)) {
                seen.add(name);
                JsonObject item = new JsonObject();
                item.add("id", row.get(kind + "Id"));
                item.addProperty("name", name);
                found.add(item);
            }
        }
        return StandInServer.versioned(Reply.success(StandInServer.GENERIC_SUCCESS, found));
    }

    /** A page (?page= from 1, ?pageSize=) of the items, in the feed answer's shape. */
    private static Reply page(Request request, String feed, List<JsonObject> items) {
        return FeedRoutes.page(feed, items, FeedRoutes.intQuery(request, "page", 1), FeedRoutes.intQuery(request, "pageSize", 20));
    }
}
