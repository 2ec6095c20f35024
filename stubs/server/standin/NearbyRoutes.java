/*
 * Stand-in for the app's own servers: the nearby feed of the nearby map
 * (ApiService.getNearbyFeed, `GET v5/feed/{filter}/?lat&lng&page&pageSize` with the filter
 * "nearby"): the stories that have a place near the point, nearest first. A story's place is its
 * "lat"/"lng" in FeedRoutes' stories table (a route's is where it starts); FeedRoutes renders it as
 * the story's location.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class NearbyRoutes {

    /** How far from the point a story counts as near: the nearby map offers a new search beyond it. */
    static final double RADIUS_METERS = 180_000;

    private final StandInServer server;
    private final FeedRoutes feed;

    private NearbyRoutes(StandInServer server) {
        this.server = server;
        this.feed = FeedRoutes.of(server);
    }

    /** This part of the server, for tests' seams. */
    public static NearbyRoutes of(StandInServer server) {
        return new NearbyRoutes(server);
    }

    static void register(StandInServer server) {
        server.get("v5/feed/nearby", new NearbyRoutes(server)::nearby);
    }

    /** Seam for tests: a place ("POI") by the rider at the point, of the category ("Restaurant"...); its id. */
    public int putPlace(String username, String title, String text, String category, double lat, double lng) {
        int id = feed.putStory(username, "POI", title, text);
        JsonObject story = server.store.get(FeedRoutes.STORIES, String.valueOf(id));
        story.addProperty("lat", lat);
        story.addProperty("lng", lng);
        JsonObject data = new JsonObject();
        data.addProperty("category", category);
        story.add("data", data);
        server.store.put(FeedRoutes.STORIES, String.valueOf(id), story);
        return id;
    }

    /** The story's place: its own, or where its route starts; null for none. */
    private static double[] place(JsonObject story) {
        if (story.has("lat")) return new double[] {story.get("lat").getAsDouble(), story.get("lng").getAsDouble()};
        JsonElement data = story.get("data");
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("path")) return null;
        JsonArray path = data.getAsJsonObject().getAsJsonArray("path");
        if (path.isEmpty()) return null;
        JsonObject start = path.get(0).getAsJsonObject();
        return new double[] {start.get("lat").getAsDouble(), start.get("lng").getAsDouble()};
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** ApiService.getNearbyFeed: the stories within RADIUS_METERS of lat, lng, nearest first. */
    private Reply nearby(Request request) {
        double lat = Double.parseDouble(request.query("lat"));
        double lng = Double.parseDouble(request.query("lng"));
        JsonObject viewer = server.signedInUser(request);
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject story : feed.stories()) {
            double[] place = place(story);
            if (place != null && distance(lat, lng, place[0], place[1]) <= RADIUS_METERS) near.add(story);
        }
        near.sort(Comparator.comparingDouble(story -> distance(lat, lng, place(story)[0], place(story)[1])));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject story : near) items.add(feed.render(story, viewer, false));
        String page = request.query("page");
        String pageSize = request.query("pageSize");
        return FeedRoutes.page("nearby", items, page == null ? 1 : Integer.parseInt(page),
            pageSize == null ? 20 : Integer.parseInt(pageSize));
    }
}
