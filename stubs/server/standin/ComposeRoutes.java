/*
 * Stand-in for the app's own servers: a post the app composed (ContentApi.uploadStory,
 * POST v5/story with the JSON of the model's Content class). A message goes to its recipients'
 * inboxes; any other post becomes a story of the feeds (FeedRoutes' store), its text the body's
 * text nodes, its display image the first image the app put to S3 under content/original/, its
 * data what the feed reads for its type. Written from the app's create models and feed DTOs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;

public final class ComposeRoutes {

    /** Store table of the server's settings for this part: "refuse" answers posts with an error. */
    static final String SETTINGS = "composeSettings";

    private final StandInServer server;
    private final Store store;

    private ComposeRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** This part of the server, for tests' seams. */
    public static ComposeRoutes of(StandInServer server) {
        return new ComposeRoutes(server);
    }

    static void register(StandInServer server) {
        ComposeRoutes routes = new ComposeRoutes(server);
        server.post("v5/story", server.signedIn(routes::createStory));
    }

    /** While set, the server answers every new post with an error (HTTP 500), as when it is down. */
    public void refusePosts(boolean refuse) {
        JsonObject setting = new JsonObject();
        setting.addProperty("refuse", refuse);
        store.put(SETTINGS, "posts", setting);
    }

    /** The name of the display image of the story with this title (null without one), for tests' checks. */
    public String image(String title) {
        for (JsonObject story : store.all(FeedRoutes.STORIES)) {
            if (story.get("title").getAsString().equals(title) && story.has("image")) {
                return story.get("image").getAsString();
            }
        }
        return null;
    }

    private static long epoch(String day) {
        return LocalDate.parse(day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** ApiService.createStory: the signed-in user's new post. */
    private Reply createStory(Request request, JsonObject user) throws IOException {
        JsonObject setting = store.get(SETTINGS, "posts");
        if (setting != null && setting.get("refuse").getAsBoolean()) {
            return Reply.error(StandInServer.GENERIC_ERROR).withStatus(500);
        }
        JsonObject post = request.jsonBody();
        String ctype = post.get("ctype").getAsString();
        String title = post.has("title") && !post.get("title").isJsonNull() ? post.get("title").getAsString() : "";
        StringBuilder text = new StringBuilder();
        String image = null;
        JsonArray body = post.has("body") ? post.getAsJsonArray("body") : new JsonArray();
        for (JsonElement element : body) {
            JsonObject item = element.getAsJsonObject();
            if ("TextNode".equalsIgnoreCase(item.get("ctype").getAsString())) {
                if (item.has("body") && !item.get("body").isJsonNull()) {
                    if (text.length() > 0) text.append("\n\n");
                    text.append(item.get("body").getAsString());
                }
            } else if (image == null && item.has("s3Url")) {
                image = "content/original/" + item.get("s3Url").getAsString();
            }
        }
        String username = user.get("username").getAsString();
        FeedRoutes feed = FeedRoutes.of(server);
        if (ctype.equals("Message")) {
            for (JsonElement recipient : post.getAsJsonObject("data").getAsJsonArray("recipients")) {
                feed.putMessage(username, recipient.getAsString(), title, text.toString());
            }
            return Reply.success(StandInServer.GENERIC_SUCCESS);
        }
        int id = feed.putStory(username, ctype, title, text.toString());
        JsonObject data = post.has("data") && post.get("data").isJsonObject() ? post.getAsJsonObject("data") : null;
        if (ctype.equals("Route") && data != null) {
            // The composer's route (path of latitude/longitude points) as the feed reads it.
            JsonObject route = data.getAsJsonObject("route");
            JsonArray path = route.getAsJsonArray("path");
            double[] points = new double[path.size() * 2];
            for (int i = 0; i < path.size(); i++) {
                points[2 * i] = path.get(i).getAsJsonObject().get("latitude").getAsDouble();
                points[2 * i + 1] = path.get(i).getAsJsonObject().get("longitude").getAsDouble();
            }
            feed.setRoute(id, route.get("distance").getAsLong(), route.get("duration").getAsLong(), points);
        }
        JsonObject story = store.get(FeedRoutes.STORIES, String.valueOf(id));
        if (ctype.equals("Bike") && data != null) {
            // The bike the post adds: its id, and the year as a number.
            data.addProperty("id", String.valueOf(id));
            data.addProperty("year", Integer.parseInt(data.get("year").getAsString()));
            data.add("owned", data.get("owner"));
            story.add("data", data);
        } else if (ctype.equals("Event") && data != null) {
            // The days as the event's epochs (UTC, in milliseconds), as the feed reads them.
            data.addProperty("startDateEpoch", epoch(data.get("startDate").getAsString()));
            if (data.has("endDate")) data.addProperty("endDateEpoch", epoch(data.get("endDate").getAsString()));
            story.add("data", data);
        } else if (!ctype.equals("Route") && data != null) {
            story.add("data", data);
        }
        if (image != null) {
            // The display image: the original the app put to S3, as the server's image of the story.
            JsonObject original = AwsRoutes.object(store, image);
            if (original != null) {
                feed.putImage("story-" + id + ".jpg", Base64.getDecoder().decode(original.get("data").getAsString()));
                story.addProperty("image", "story-" + id + ".jpg");
            }
        }
        store.put(FeedRoutes.STORIES, String.valueOf(id), story);
        return Reply.success(StandInServer.GENERIC_SUCCESS);
    }
}
