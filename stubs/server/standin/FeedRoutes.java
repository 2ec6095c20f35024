/*
 * Stand-in for the app's own servers: the feeds (Explore, a rider's friends and
 * bookmarks, a story's comments), search, a story and its actions (votes, comments, bookmarks,
 * follows, delete), the messages of the legacy API, notifications, the rider look-up and the
 * images the server holds. Written from the app's callers and DTOs (FeedItem, StoryDto,
 * ConversationMessage, NotificationActivity, UserItem); the data is StandInServer's Store.
 *
 * Store tables: stories ({"id","ctype","title","text","authorId","createdEpoch","feeds":[...],
 * "image", "data"}; "deleted" once deleted), comments ({"id","storyId","userId","body",
 * "createdEpoch"}), bookmarks and storyVotes ("{uid}:{storyId}" -> {"userId","storyId"}), follows
 * ("{uid}:{followedId}" -> {"userId","followedId"}), messages (ConversationMessage JSON with
 * "fromUserId", "toUserId" and the boxes it was deleted from), notifications ({"userId",
 * NotificationActivity fields}), images (base64 PNG by name; avatars "avatar-{uid}.png"). Other feeds keep the tables
 * "feed:{ftype}" and "feed:{ftype}:{uid}" of stored FeedItem JSON.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

public final class FeedRoutes {

    static final String STORIES = "stories";
    static final String COMMENTS = "comments";
    static final String BOOKMARKS = "bookmarks";
    static final String MESSAGES = "messages";
    static final String NOTIFICATIONS = "notifications";
    static final String IMAGES = "images";

    // Codes from app/network/errors/ApiStatusCode.kt.
    static final int MESSAGE_NOT_FOR_USER = 401;
    static final int STORY_DELETED = 902;
    static final int STORY_LIKE_SUCCESS = 906;
    static final int STORY_UNLIKE_SUCCESS = 907;

    /** ContentType.Story's name in the API. */
    public static final String BLOG_POST = "BlogPost";

    private final StandInServer server;
    private final Store store;

    private FeedRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** This part of the server, for tests' seams. */
    public static FeedRoutes of(StandInServer server) {
        return new FeedRoutes(server);
    }

    static void register(StandInServer server) {
        FeedRoutes routes = new FeedRoutes(server);
        server.get("v5/feed/{ftype}", routes::feed);
        server.get("v5/search/{term}", routes::search);
        server.get("v5/story/{id}", routes::story);
        server.post("v5/story/{id}/vote", server.signedIn(routes::vote));
        server.delete("v5/story/{id}/vote", server.signedIn(routes::unvote));
        server.post("v5/user/{uid}/connect/follow", server.signedIn(routes::follow));
        server.delete("v5/user/{uid}/connect/follow", server.signedIn(routes::unfollow));
        server.get("v5/user/notifications", server.signedIn(routes::notifications));
        server.post("comments/post", routes::postComment);
        server.delete("story/delete", routes::deleteStory);
        server.post("garage/post", routes::bookmark);
        server.delete("garage/delete", routes::unbookmark);
        server.get("user/messages/fetch", routes::messages);
        server.delete("user/messages/delete", routes::deleteMessage);
        server.get("autocomplete/riders/app/{riderName}", routes::riders);
        server.get("images/{name}", routes::image);
        server.get("images/{signature}/{name}", routes::image);
        server.get("images/avatar/original/{name}", routes::image);
    }

    // ---------------------------------------------------------------------------------------------
    // Seams for tests: what the compose screens (another issue) would have put in the store.

    /** Puts a story ("BlogPost", "Route"...) by the rider into the store and the named feeds ("featured", "team"); its id. */
    public int putStory(String username, String ctype, String title, String text, String... feeds) {
        JsonObject story = new JsonObject();
        int id = (int) store.newId();
        story.addProperty("id", id);
        story.addProperty("ctype", ctype);
        story.addProperty("title", title);
        story.addProperty("text", text);
        story.add("authorId", server.findUser("username", username).get("id"));
        story.addProperty("createdEpoch", System.currentTimeMillis() / 1000 + id);
        JsonArray names = new JsonArray();
        Arrays.stream(feeds).forEach(names::add);
        story.add("feeds", names);
        store.put(STORIES, String.valueOf(id), story);
        return id;
    }

    /** Gives the story (a "Route") its route: distance in meters, duration in seconds, the path as lat, lng pairs. */
    public void setRoute(int storyId, long distance, long duration, double... path) {
        JsonArray points = new JsonArray();
        for (int i = 0; i + 1 < path.length; i += 2) {
            JsonObject point = new JsonObject();
            point.addProperty("lat", path[i]);
            point.addProperty("lng", path[i + 1]);
            points.add(point);
        }
        JsonObject data = new JsonObject();
        data.addProperty("distance", distance);
        data.addProperty("duration", duration);
        data.add("path", points);
        JsonObject story = store.get(STORIES, String.valueOf(storyId));
        story.add("data", data);
        store.put(STORIES, String.valueOf(storyId), story);
    }

    /** Puts a PNG image into the store under the name ("avatar-{uid}.png": the rider's avatar). */
    public void putImage(String name, byte[] png) {
        JsonObject image = new JsonObject();
        image.addProperty("png", Base64.getEncoder().encodeToString(png));
        store.put(IMAGES, name, image);
    }

    /** Gives the story its display image, a PNG the server then holds and serves. */
    public void setStoryImage(int storyId, byte[] png) {
        String name = "story-" + storyId + ".png";
        putImage(name, png);
        JsonObject story = store.get(STORIES, String.valueOf(storyId));
        story.addProperty("image", name);
        store.put(STORIES, String.valueOf(storyId), story);
    }

    /** Puts a message from one rider to another into the store, unread; its id. */
    public int putMessage(String from, String to, String subject, String body) {
        JsonObject sender = server.findUser("username", from);
        JsonObject recipient = server.findUser("username", to);
        int id = (int) store.newId();
        JsonObject author = new JsonObject();
        author.add("id", sender.get("id"));
        author.add("name", sender.get("username"));
        author.add("realName", sender.get("realName"));
        author.add("userAvatar", avatar(sender.get("id").getAsInt()));
        JsonObject recipients = new JsonObject();
        JsonArray names = new JsonArray();
        names.add(recipient.get("username"));
        recipients.add("recipients", names);
        String created = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US)
            .format(Instant.now().atOffset(ZoneOffset.UTC));
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("ctype", "message");
        message.addProperty("title", subject);
        message.addProperty("body", body);
        message.addProperty("unread", 1);
        message.addProperty("created", created);
        message.addProperty("modified", created);
        message.add("author", author);
        message.add("data", recipients);
        message.add("fromUserId", sender.get("id"));
        message.add("toUserId", recipient.get("id"));
        message.add("deletedFrom", new JsonArray());
        store.put(MESSAGES, String.valueOf(id), message);
        return id;
    }

    /** Puts a notification for the rider into the store: its text and the link it opens; its id. */
    public long putNotification(String username, String text, String link) {
        long id = store.newId();
        JsonObject image = new JsonObject();
        for (String size : new String[] {"title", "list", "thumb", "original"}) {
            image.addProperty(size, "notification-" + id + ".png");  // an image name: the app builds its URL
        }
        JsonObject notification = new JsonObject();
        notification.add("userId", server.findUser("username", username).get("id"));
        notification.addProperty("id", String.valueOf(id));
        notification.addProperty("type", "activity");
        notification.addProperty("linkType", "deeplink");
        notification.addProperty("link", link);
        notification.addProperty("createdOn", System.currentTimeMillis() / 1000);
        notification.add("displayImage", image);
        notification.addProperty("displayText", text);
        notification.addProperty("read", false);
        store.put(NOTIFICATIONS, String.valueOf(id), notification);
        return id;
    }

    /** How often the app fetched the image with this name, for tests' checks. */
    public int imageRequests(String name) {
        JsonObject image = store.get(IMAGES, name);
        return image == null || !image.has("requests") ? 0 : image.get("requests").getAsInt();
    }

    /** The texts of the comments on a story, oldest first, for tests' checks. */
    public List<String> comments(int storyId) {
        List<String> texts = new ArrayList<>();
        for (JsonObject comment : store.all(COMMENTS)) {
            if (comment.get("storyId").getAsInt() == storyId) texts.add(comment.get("body").getAsString());
        }
        return texts;
    }

    // ---------------------------------------------------------------------------------------------
    // Rendering: a story as FeedItem / StoryDto JSON for the viewer (null when signed out).

    private String imageUrl(String name) {
        return server.baseUrl() + "images/" + name;
    }

    private JsonObject avatar(int uid) {
        JsonObject avatar = new JsonObject();
        for (String size : new String[] {"list", "thumb", "original"}) {
            avatar.addProperty(size, imageUrl("avatar-" + uid + ".png"));
        }
        return avatar;
    }

    private JsonObject author(int uid) {
        JsonObject user = store.get(StandInServer.USERS, String.valueOf(uid));
        JsonObject author = new JsonObject();
        author.addProperty("id", uid);
        author.add("name", user.get("username"));
        author.add("realName", user.get("realName"));
        author.add("avatar", avatar(uid));
        return author;
    }

    /** The story's place (NearbyRoutes.setLocation), or the default location. */
    private static JsonObject location(JsonObject story) {
        JsonObject location = new JsonObject();
        location.addProperty("isDefaultLocation", !story.has("lat"));
        location.addProperty("lastUpdated", 0);
        location.addProperty("lat", story.has("lat") ? story.get("lat").getAsDouble() : 0.0);
        location.addProperty("lng", story.has("lng") ? story.get("lng").getAsDouble() : 0.0);
        for (String field : new String[] {"geohash", "country", "countryCode", "state", "stateCode", "city",
                "streetName", "streetNumber", "postalCode", "userFriendlyLocation"}) {
            location.add(field, JsonNull.INSTANCE);
        }
        return location;
    }

    private int count(String table, int storyId) {
        int count = 0;
        for (JsonObject row : store.all(table)) {
            if (row.get("storyId").getAsInt() == storyId) count++;
        }
        return count;
    }

    /** The story as the feeds and the story screen read it; the detail carries the body too. */
    JsonObject render(JsonObject story, JsonObject viewer, boolean detail) {
        int id = story.get("id").getAsInt();
        int authorId = story.get("authorId").getAsInt();
        String viewerId = viewer == null ? "" : viewer.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.add("ctype", story.get("ctype"));
        item.add("title", story.get("title"));
        item.add("precis", story.get("text"));
        item.add("createdEpoch", story.get("createdEpoch"));
        item.add("modifiedEpoch", story.get("createdEpoch"));
        item.addProperty("privacyLevel", 0);
        item.addProperty("permalink", server.baseUrl() + "story/" + id);
        item.addProperty("createdVia", "app");
        item.add("author", author(authorId));
        item.add("location", location(story));
        if (story.has("image")) {
            JsonObject image = new JsonObject();
            image.add("title", story.get("title"));
            for (String size : new String[] {"list", "thumb", "original"}) {
                image.addProperty(size, imageUrl(story.get("image").getAsString()));
            }
            item.add("displayImage", image);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("upVotes", count(StandInServer.STORY_VOTES, id));
        meta.addProperty("downVotes", 0);
        meta.addProperty("views", 0);
        meta.addProperty("commentCount", count(COMMENTS, id));
        item.add("metaInfo", meta);
        JsonObject userMeta = new JsonObject();
        userMeta.addProperty("isLiked", store.get(StandInServer.STORY_VOTES, viewerId + ":" + id) != null);
        userMeta.addProperty("isFollowingAuthor", store.get(StandInServer.FOLLOWS, viewerId + ":" + authorId) != null);
        item.add("userMetaInfo", userMeta);
        if (story.has("data")) item.add("data", story.get("data"));
        if (detail) {
            JsonArray body = new JsonArray();
            JsonObject text = new JsonObject();
            text.addProperty("ctype", "textnode");
            text.add("data", story.get("text"));
            body.add(text);
            item.add("body", body);
        }
        return item;
    }

    /** A comment as the comments feed reads it (StoryPreviewDto). */
    private JsonObject renderComment(JsonObject comment) {
        JsonObject item = new JsonObject();
        item.add("id", comment.get("id"));
        item.addProperty("ctype", "comment");
        item.addProperty("title", "");
        item.add("precis", comment.get("body"));
        item.add("createdEpoch", comment.get("createdEpoch"));
        item.add("modifiedEpoch", comment.get("createdEpoch"));
        item.add("author", author(comment.get("userId").getAsInt()));
        return item;
    }

    /** The published stories, newest first. */
    List<JsonObject> stories() {
        List<JsonObject> stories = new ArrayList<>();
        for (JsonObject story : store.all(STORIES)) {
            if (!story.has("deleted")) stories.add(0, story);
        }
        return stories;
    }

    private static boolean inFeed(JsonObject story, String feed) {
        return story.getAsJsonArray("feeds").contains(new com.google.gson.JsonPrimitive(feed));
    }

    /** One page (from 1) of the items as the v5 feed payload. */
    static Reply page(String feed, List<JsonObject> items, int page, int pageSize) {
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(items.size(), page * pageSize); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("feed", feed);
        payload.addProperty("page", page);
        payload.addProperty("totalItemCount", items.size());
        payload.addProperty("totalPages", (items.size() + pageSize - 1) / pageSize);
        payload.add("items", pageItems);
        return StandInServer.versioned(Reply.success(StandInServer.GENERIC_SUCCESS, payload));
    }

    static int intQuery(Request request, String name, int absent) {
        String value = request.query(name);
        return value == null ? absent : Integer.parseInt(value);
    }

    // ---------------------------------------------------------------------------------------------
    // Feeds and search

    /**
     * ApiService.getFeedPage / getFeed / getFeedByType: featured, fresh and team from the stories,
     * userfriends (the stories of the riders the user follows), mygarage (the user's bookmarks,
     * newest first), comments (of the story cid, newest first); any other feed from its stored
     * items, of the content types asked for.
     */
    private Reply feed(Request request) {
        String ftype = request.param("ftype");
        JsonObject viewer = server.signedInUser(request);
        String uid = request.query("uid");
        int page = intQuery(request, "page", 1);
        int pageSize = intQuery(request, "pageSize", 20);
        List<JsonObject> items = new ArrayList<>();
        switch (ftype) {
            case "featured":
            case "team":
            case "fresh":
                for (JsonObject story : stories()) {
                    if (ftype.equals("fresh") || inFeed(story, ftype)) items.add(render(story, viewer, false));
                }
                break;
            case "userfriends":
                for (JsonObject story : stories()) {
                    if (store.get(StandInServer.FOLLOWS, uid + ":" + story.get("authorId").getAsString()) != null) {
                        items.add(render(story, viewer, false));
                    }
                }
                break;
            case "mygarage":
                for (JsonObject bookmark : server.ofUser(BOOKMARKS, Integer.parseInt(uid))) {
                    JsonObject story = store.get(STORIES, bookmark.get("storyId").getAsString());
                    if (story != null && !story.has("deleted")) items.add(0, render(story, viewer, false));
                }
                break;
            case "comments":
                for (JsonObject comment : store.all(COMMENTS)) {
                    if (comment.get("storyId").getAsString().equals(request.query("cid"))) items.add(0, renderComment(comment));
                }
                break;
            default:
                String ctype = request.query("ctype");
                for (JsonObject item : store.all(uid == null ? "feed:" + ftype : "feed:" + ftype + ":" + uid)) {
                    if (ctype == null || ctype.isEmpty() || Arrays.asList(ctype.split(",")).contains(item.get("ctype").getAsString())) {
                        items.add(item);
                    }
                }
        }
        return page(ftype, items, page, pageSize);
    }

    /** ApiService.search: the stories whose title or text holds every word of the term, newest first. */
    private Reply search(Request request) {
        JsonObject viewer = server.signedInUser(request);
        String[] words = request.param("term").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject story : stories()) {
            String text = (story.get("title").getAsString() + " " + story.get("text").getAsString()).toLowerCase(Locale.ROOT);
            if (Arrays.stream(words).allMatch(text::contains)) items.add(render(story, viewer, false));
        }
        return page("search", items, intQuery(request, "page", 1), intQuery(request, "pagesize", 20));
    }

    // ---------------------------------------------------------------------------------------------
    // A story and its actions

    /**
     * ApiService.getStory: a story with its body, or a message (MessageStoryPayload) to its sender
     * or recipient; a deleted story answers STORY_DELETED.
     */
    private Reply story(Request request) {
        JsonObject viewer = server.signedInUser(request);
        String id = request.param("id");
        JsonObject story = store.get(STORIES, id);
        if (story != null) {
            if (story.has("deleted")) return Reply.error(STORY_DELETED, JsonNull.INSTANCE);
            return Reply.success(StandInServer.GENERIC_SUCCESS, render(story, viewer, true));
        }
        JsonObject message = store.get(MESSAGES, id);
        if (message == null) return Reply.error(StandInServer.GENERIC_ERROR, JsonNull.INSTANCE).withStatus(404);
        if (viewer == null || !(viewer.get("id").equals(message.get("fromUserId")) || viewer.get("id").equals(message.get("toUserId")))) {
            return Reply.error(MESSAGE_NOT_FOR_USER, JsonNull.INSTANCE);
        }
        if (viewer.get("id").equals(message.get("toUserId")) && message.get("unread").getAsInt() == 1) {
            message.addProperty("unread", 0);
            store.put(MESSAGES, id, message);
        }
        JsonObject sender = message.getAsJsonObject("author");
        JsonObject author = new JsonObject();
        author.add("id", sender.get("id"));
        author.add("name", sender.get("name"));
        author.add("realName", sender.get("realName"));
        author.add("avatar", sender.get("userAvatar"));
        JsonObject text = new JsonObject();
        text.addProperty("ctype", "textnode");
        text.add("data", message.get("body"));
        JsonArray body = new JsonArray();
        body.add(text);
        JsonObject meta = new JsonObject();
        meta.addProperty("commentCount", 0);
        meta.addProperty("upVotes", 0);
        meta.addProperty("downVotes", 0);
        meta.addProperty("views", 0);
        JsonObject payload = new JsonObject();
        payload.add("id", message.get("id"));
        payload.addProperty("ctype", "message");
        payload.add("title", message.get("title"));
        payload.add("precis", message.get("body"));
        payload.addProperty("createdEpoch", Instant.now().getEpochSecond());
        payload.addProperty("modifiedEpoch", Instant.now().getEpochSecond());
        payload.addProperty("privacyLevel", 0);
        payload.addProperty("permalink", "");
        payload.add("author", author);
        payload.add("location", location(message));
        payload.add("metaInfo", meta);
        payload.add("data", message.get("data"));
        payload.add("body", body);
        return Reply.success(StandInServer.GENERIC_SUCCESS, payload);
    }

    private Reply setRow(String table, String key, JsonObject row, int code) {
        if (row == null) store.remove(table, key);
        else store.put(table, key, row);
        return Reply.success(code);
    }

    private static JsonObject pair(String first, JsonElement firstValue, String second, JsonElement secondValue) {
        JsonObject row = new JsonObject();
        row.add(first, firstValue);
        row.add(second, secondValue);
        return row;
    }

    /** ApiService.voteStory: the signed-in user likes a published story. */
    private Reply vote(Request request, JsonObject user) {
        JsonObject story = store.get(STORIES, request.param("id"));
        if (story == null || story.has("deleted")) return Reply.error(StandInServer.GENERIC_ERROR).withStatus(404);
        JsonObject vote = pair("userId", user.get("id"), "storyId", story.get("id"));
        return setRow(StandInServer.STORY_VOTES, user.get("id").getAsString() + ":" + request.param("id"), vote, STORY_LIKE_SUCCESS);
    }

    /** ApiService.deleteStoryVote: the signed-in user no longer likes the story. */
    private Reply unvote(Request request, JsonObject user) {
        return setRow(StandInServer.STORY_VOTES, user.get("id").getAsString() + ":" + request.param("id"), null, STORY_UNLIKE_SUCCESS);
    }

    /** ApiService.followUser: the signed-in user follows another rider. */
    private Reply follow(Request request, JsonObject user) {
        JsonObject followed = store.get(StandInServer.USERS, request.param("uid"));
        if (followed == null || followed.get("id").equals(user.get("id"))) {
            return Reply.error(StandInServer.GENERIC_ERROR).withStatus(400);
        }
        JsonObject follow = pair("userId", user.get("id"), "followedId", followed.get("id"));
        return setRow(StandInServer.FOLLOWS, user.get("id").getAsString() + ":" + request.param("uid"), follow, StandInServer.GENERIC_SUCCESS);
    }

    /** ApiService.unfollowUser. */
    private Reply unfollow(Request request, JsonObject user) {
        return setRow(StandInServer.FOLLOWS, user.get("id").getAsString() + ":" + request.param("uid"), null, StandInServer.GENERIC_SUCCESS);
    }

    /** The legacy API's answer shape (ServerlessResponse). */
    private static Reply legacy(boolean success, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("error", error);
        body.add("data", new JsonObject());
        return Reply.json(body).withStatus(success ? 200 : 400);
    }

    /** LegacyApi.postComment: a comment of the user on a published story; an empty one is refused. */
    private Reply postComment(Request request) throws IOException {
        JsonObject body = request.jsonBody();
        JsonObject story = store.get(STORIES, body.get("storyId").getAsString());
        if (story == null || story.has("deleted") || body.get("body").getAsString().trim().isEmpty()) {
            return legacy(false, "invalid comment");
        }
        long id = store.newId();
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.add("storyId", story.get("id"));
        comment.add("userId", body.get("uid"));
        comment.add("body", body.get("body"));
        comment.addProperty("createdEpoch", System.currentTimeMillis() / 1000);
        store.put(COMMENTS, String.valueOf(id), comment);
        return legacy(true, "");
    }

    /** LegacyApi.deleteStory: the author deletes the story. */
    private Reply deleteStory(Request request) {
        JsonObject story = store.get(STORIES, request.query("storyId"));
        if (story == null || !story.get("authorId").getAsString().equals(request.query("uid"))) {
            return legacy(false, "not the author");
        }
        story.addProperty("deleted", true);
        store.put(STORIES, story.get("id").getAsString(), story);
        return legacy(true, "");
    }

    /** LegacyApi.postGarage: the user bookmarks a story. */
    private Reply bookmark(Request request) throws IOException {
        JsonObject body = request.jsonBody();
        JsonObject story = store.get(STORIES, body.get("storyId").getAsString());
        if (story == null || story.has("deleted")) return legacy(false, "no such story");
        store.put(BOOKMARKS, body.get("uid").getAsString() + ":" + story.get("id").getAsString(),
            pair("userId", body.get("uid"), "storyId", story.get("id")));
        return legacy(true, "");
    }

    /** LegacyApi.deleteGarageItem: the user removes a bookmark. */
    private Reply unbookmark(Request request) {
        store.remove(BOOKMARKS, request.query("uid") + ":" + request.query("storyId"));
        return legacy(true, "");
    }

    // ---------------------------------------------------------------------------------------------
    // Messages, notifications, the rider look-up, images

    /** LegacyApi.getMessages: a page (from zero) of the user's inbox or sent messages, newest first. */
    private Reply messages(Request request) {
        String type = "sent".equals(request.query("type")) ? "sent" : "inbox";
        String uid = request.query("uid");
        String box = type.equals("sent") ? "fromUserId" : "toUserId";
        int page = Integer.parseInt(request.query("page"));
        int pageSize = Integer.parseInt(request.query("pageSize"));
        List<JsonObject> mailbox = new ArrayList<>();
        for (JsonObject message : store.all(MESSAGES)) {
            boolean deleted = message.has("deletedFrom") && message.getAsJsonArray("deletedFrom").contains(new com.google.gson.JsonPrimitive(type));
            if (message.get(box).getAsString().equals(uid) && !deleted) {
                mailbox.add(0, message);
            }
        }
        JsonArray stories = new JsonArray();
        for (int i = page * pageSize; i >= 0 && i < Math.min(mailbox.size(), (page + 1) * pageSize); i++) {
            stories.add(mailbox.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("total_items", mailbox.size());
        pagination.addProperty("total_pages", (mailbox.size() + pageSize - 1) / pageSize);
        JsonObject feed = new JsonObject();
        feed.addProperty("feed", request.query("type"));
        feed.addProperty("code", StandInServer.GENERIC_SUCCESS);
        feed.add("pagination", pagination);
        feed.add("stories", stories);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("error", "");
        body.add("body", feed);
        return Reply.json(body);
    }

    /** LegacyApi.deleteMessage: removes the message from the user's inbox or sent box. */
    private Reply deleteMessage(Request request) {
        JsonObject message = store.get(MESSAGES, request.query("messageId"));
        String box = "sent".equals(request.query("type")) ? "fromUserId" : "toUserId";
        if (message == null || !message.get(box).getAsString().equals(request.query("uid"))) {
            return legacy(false, "no such message");
        }
        message.getAsJsonArray("deletedFrom").add(request.query("type"));
        store.put(MESSAGES, message.get("id").getAsString(), message);
        return legacy(true, "");
    }

    /** ApiService.getNotifications: the signed-in user's notifications, newest first; none pending. */
    private Reply notifications(Request request, JsonObject user) {
        JsonArray activity = new JsonArray();
        List<JsonObject> rows = server.ofUser(NOTIFICATIONS, user.get("id").getAsInt());
        for (int i = rows.size() - 1; i >= 0; i--) {
            activity.add(rows.get(i));
        }
        JsonObject payload = new JsonObject();
        payload.add("activity", activity);
        payload.add("pendingAction", new JsonArray());
        return Reply.success(StandInServer.GENERIC_SUCCESS, payload);
    }

    /** LegacyApi.getRiderAutocomplete: the riders whose username starts with the typed text. */
    private Reply riders(Request request) {
        String typed = request.param("riderName").toLowerCase(Locale.ROOT);
        JsonArray riders = new JsonArray();
        for (JsonObject user : store.all(StandInServer.USERS)) {
            if (user.get("username").getAsString().toLowerCase(Locale.ROOT).startsWith(typed)) {
                JsonObject rider = new JsonObject();
                rider.add("username", user.get("username"));
                rider.addProperty("avatar", "avatar-" + user.get("id").getAsString() + ".png");
                riders.add(rider);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("data", riders);
        return Reply.json(body);
    }

    /**
     * An image the server holds, by name: as a story's display image links it, as the app's image
     * host (Thumbor, its signature not checked) and the avatar store build it from the name.
     */
    private Reply image(Request request) {
        JsonObject image = store.get(IMAGES, request.param("name"));
        if (image == null) return Reply.error(StandInServer.GENERIC_ERROR).withStatus(404);
        image.addProperty("requests", image.has("requests") ? image.get("requests").getAsInt() + 1 : 1);
        store.put(IMAGES, request.param("name"), image);
        return Reply.png(Base64.getDecoder().decode(image.get("png").getAsString()));
    }
}
