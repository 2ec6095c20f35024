/*
 * Stand-in for the group-ride part of the app's v5 API (v5/galranor*, v5/invite*), which cannot be
 * had here. Riders create groups under names nobody has taken, invite other riders, who
 * accept or reject from the invitation link a push brings them, pick one group as their primary
 * (the one whose live positions they share), leave, remove members, cancel invitations and delete
 * their groups. Written from the app's callers and DTOs (galranor/GalraNorRepository.kt,
 * GalraNorDTO, GalraNorDetailDTO, GalraNorMemberDTO, GalraNorPendingDTO, SuggestionDTO,
 * GalraNorInvitePayload), with the data of the server's Store.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class GroupRideRoutes {

    // Store tables: groups by id ({"gid","ownerId","name","created","modified","mqttSubscriptionId"}),
    // memberships by "{groupId}:{userId}" ({"groupId","userId","primary"}: the member's primary
    // group), invitations by id ({"id","groupId","userId","invitedBy","createdOn","expiresOn",
    // "status"}) and the pushes sent to riders ({"userId","title","body","link_url"}).
    static final String GROUPS = StandInServer.GROUPS;
    static final String MEMBERS = StandInServer.GROUP_MEMBERS;
    static final String INVITES = "galranorInvites";
    static final String PUSHES = "pushes";

    // Codes from app/network/errors/ApiStatusCode.kt.
    static final int CREATE_SUCCESS = 1000;
    static final int DUPLICATE_NAME = 1001;
    static final int ADMIN_PERMISSION_REQUIRED = 1007;
    static final int INVITATION_SUCCESS = 1013;
    static final int INVALID_INVITATION = 1014;
    static final int MEMBER_REMOVED = 1016;
    static final int REMOVE_MEMBER_FAILED = 1017;
    static final int LEAVE_GROUP = 1018;
    static final int UNABLE_CANCEL_INVITE = 1021;

    static final String PENDING = "PENDING";
    static final int SUGGESTIONS = 20;

    private final StandInServer server;
    private final Store store;

    GroupRideRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.get("v5/galranor", server.signedIn(this::groups));
        server.get("v5/galranor/active", server.signedIn(this::activeMembers));
        server.get("v5/galranor/detailed", server.signedIn(this::primaryGroup));
        server.get("v5/galranor/detailed/{groupId}", server.signedIn(this::detail));
        server.get("v5/validate/galranor/name", request -> validateName(request.query("term")));
        server.post("v5/galranor/create", server.signedIn(this::create));
        server.delete("v5/galranor/{groupId}", server.signedIn(this::delete));
        server.post("v5/galranor/manage", server.signedIn(this::manage));
        server.get("v5/galranor/{groupId}/autocomplete/riders", server.signedIn(this::suggestions));
        server.post("v5/galranor/invite", server.signedIn(this::invite));
        server.delete("v5/galranor/{groupId}/members/{memberId}", server.signedIn(this::removeMember));
        server.delete("v5/galranor/admin/{groupId}", server.signedIn(this::leave));
        server.delete("v5/galranor/admin/{groupId}/members/{memberId}", server.signedIn(this::cancelInvite));
        server.get("v5/invite/{inviteId}", server.signedIn(this::invitation));
        server.put("v5/invite", server.signedIn(this::respond));
    }

    /** The link of the last push sent to the rider with this username, for tests; null when none. */
    public static String lastPushLink(StandInServer server, String username) {
        String uid = server.findUser("username", username).get("id").getAsString();
        String link = null;
        for (JsonObject push : server.store.all(PUSHES)) {
            if (push.get("userId").getAsString().equals(uid)) link = push.get("link_url").getAsString();
        }
        return link;
    }

    // ---------------------------------------------------------------------------------------------
    // Groups

    /** ApiService.getRideGroups: the groups the rider belongs to (RideGroupsDTO). */
    private Reply groups(Request request, JsonObject user) {
        JsonArray groups = new JsonArray();
        for (JsonObject membership : server.ofUser(MEMBERS, uid(user))) {
            groups.add(groupDto(store.get(GROUPS, membership.get("groupId").getAsString()), membership));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("totalGroups", groups.size());
        payload.add("groups", groups);
        return StandInServer.versioned(Reply.success(StandInServer.GENERIC_SUCCESS, payload));
    }

    /** ApiService.getActiveGalraNor: the members of the rider's primary group, with their last check-in. */
    private Reply activeMembers(Request request, JsonObject user) {
        JsonArray members = new JsonArray();
        JsonObject primary = primaryMembership(uid(user));
        if (primary != null) {
            for (JsonObject member : members(primary.get("groupId").getAsInt())) {
                members.add(memberDto(member.get("userId").getAsInt()));
            }
        }
        return Reply.success(StandInServer.GENERIC_SUCCESS, members);
    }

    /** ApiService.getGalraNorDetailsAll: the rider's primary group in detail; an error when it has none. */
    private Reply primaryGroup(Request request, JsonObject user) {
        JsonObject primary = primaryMembership(uid(user));
        return primary == null ? Reply.error(StandInServer.GENERIC_ERROR, JsonNull.INSTANCE)
            : Reply.success(StandInServer.GENERIC_SUCCESS, detailDto(primary));
    }

    /** ApiService.getGalraNorDetails: a group the rider belongs to, with its members and pending invitations. */
    private Reply detail(Request request, JsonObject user) {
        JsonObject membership = store.get(MEMBERS, request.param("groupId") + ":" + uid(user));
        return membership == null ? Reply.error(StandInServer.GENERIC_ERROR, JsonNull.INSTANCE)
            : Reply.success(StandInServer.GENERIC_SUCCESS, detailDto(membership));
    }

    /** ApiService.validateGalraNorName: valid while no group has the name (in any case). */
    private Reply validateName(String name) {
        JsonObject payload = new JsonObject();
        payload.addProperty("valid", name != null && !name.isBlank() && !taken(name));
        return Reply.success(StandInServer.GENERIC_SUCCESS, payload);
    }

    /** ApiService.createGalraNor: a new group of the rider, who is its owner and first member. */
    private Reply create(Request request, JsonObject user) throws IOException {
        String name = request.jsonBody().get("groupName").getAsString().trim();
        if (name.isEmpty() || taken(name)) {
            return Reply.error(DUPLICATE_NAME, JsonNull.INSTANCE);
        }
        long now = System.currentTimeMillis();
        JsonObject group = new JsonObject();
        group.addProperty("gid", store.newId());
        group.addProperty("ownerId", uid(user));
        group.addProperty("name", name);
        group.addProperty("created", now);
        group.addProperty("modified", now);
        group.addProperty("mqttSubscriptionId", UUID.randomUUID().toString());
        store.put(GROUPS, group.get("gid").getAsString(), group);
        join(group.get("gid").getAsInt(), uid(user));
        JsonObject created = new JsonObject();
        created.addProperty("groupName", name);
        created.add("groupId", group.get("gid"));
        return Reply.success(CREATE_SUCCESS, created);
    }

    /** ApiService.deleteGalraNor: the owner deletes the group, its memberships and invitations. */
    private Reply delete(Request request, JsonObject user) {
        JsonObject group = store.get(GROUPS, request.param("groupId"));
        if (group == null || group.get("ownerId").getAsInt() != uid(user)) {
            return Reply.error(ADMIN_PERMISSION_REQUIRED);
        }
        int gid = group.get("gid").getAsInt();
        for (JsonObject member : members(gid)) {
            store.remove(MEMBERS, gid + ":" + member.get("userId").getAsString());
        }
        for (JsonObject invite : store.all(INVITES)) {
            if (invite.get("groupId").getAsInt() == gid) store.remove(INVITES, invite.get("id").getAsString());
        }
        store.remove(GROUPS, String.valueOf(gid));
        return Reply.success(StandInServer.GENERIC_SUCCESS);
    }

    /** ApiService.manageGalraNor: makes a group the rider belongs to the primary one; 0 makes none primary. */
    private Reply manage(Request request, JsonObject user) throws IOException {
        int gid = request.jsonBody().get("primaryGroupId").getAsInt();
        if (gid != 0 && store.get(MEMBERS, gid + ":" + uid(user)) == null) {
            return Reply.error(StandInServer.GENERIC_ERROR);
        }
        for (JsonObject membership : server.ofUser(MEMBERS, uid(user))) {
            membership.addProperty("primary", membership.get("groupId").getAsInt() == gid);
            store.put(MEMBERS, membership.get("groupId").getAsString() + ":" + uid(user), membership);
        }
        return Reply.success(StandInServer.GENERIC_SUCCESS);
    }

    /** ApiService.removeGalraNorAdmin: the rider leaves the group; its owner cannot. */
    private Reply leave(Request request, JsonObject user) {
        JsonObject group = store.get(GROUPS, request.param("groupId"));
        if (group == null || group.get("ownerId").getAsInt() == uid(user)
                || store.remove(MEMBERS, request.param("groupId") + ":" + uid(user)) == null) {
            return Reply.error(REMOVE_MEMBER_FAILED);
        }
        return Reply.success(LEAVE_GROUP);
    }

    /** ApiService.removeGalraNorMember: the owner removes a member other than itself. */
    private Reply removeMember(Request request, JsonObject user) {
        JsonObject group = store.get(GROUPS, request.param("groupId"));
        if (group == null || group.get("ownerId").getAsInt() != uid(user)) {
            return Reply.error(ADMIN_PERMISSION_REQUIRED);
        }
        String memberId = request.param("memberId");
        if (memberId.equals(String.valueOf(uid(user)))
                || store.remove(MEMBERS, request.param("groupId") + ":" + memberId) == null) {
            return Reply.error(REMOVE_MEMBER_FAILED);
        }
        return Reply.success(MEMBER_REMOVED);
    }

    // ---------------------------------------------------------------------------------------------
    // Invitations

    /** ApiService.getRiderSuggestions: riders whose name starts with the term, as the group sees them. */
    private Reply suggestions(Request request, JsonObject user) {
        int gid = Integer.parseInt(request.param("groupId"));
        String term = request.query("term") == null ? "" : request.query("term").trim().toLowerCase(Locale.ROOT);
        JsonArray suggestions = new JsonArray();
        for (JsonObject rider : store.all(StandInServer.USERS)) {
            int id = rider.get("id").getAsInt();
            if (term.isEmpty() || id == uid(user) || suggestions.size() == SUGGESTIONS
                    || !rider.get("username").getAsString().toLowerCase(Locale.ROOT).startsWith(term)) {
                continue;
            }
            JsonObject suggestion = new JsonObject();
            suggestion.addProperty("id", id);
            suggestion.add("name", rider.get("username"));
            suggestion.add("avatar", avatar(id));
            suggestion.add("userFriendlyLocation", JsonNull.INSTANCE);
            suggestion.addProperty("isAlreadyMember", store.get(MEMBERS, gid + ":" + id) != null);
            suggestion.addProperty("pendingInvite", pendingInvite(gid, id) != null);
            suggestions.add(suggestion);
        }
        return Reply.success(StandInServer.GENERIC_SUCCESS, suggestions);
    }

    /**
     * ApiService.inviteGalraNorMembers: the owner invites riders; each new invitation is pushed to
     * the rider with its link. Members and riders invited already are not invited again.
     */
    private Reply invite(Request request, JsonObject user) throws IOException {
        JsonObject body = request.jsonBody();
        JsonObject group = store.get(GROUPS, body.get("groupId").getAsString());
        if (group == null || group.get("ownerId").getAsInt() != uid(user)) {
            return Reply.error(ADMIN_PERMISSION_REQUIRED);
        }
        int gid = group.get("gid").getAsInt();
        JsonArray invites = new JsonArray();
        for (com.google.gson.JsonElement element : body.getAsJsonArray("userId")) {
            int id = element.getAsInt();
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            result.addProperty("isAlreadyMember", store.get(MEMBERS, gid + ":" + id) != null);
            result.addProperty("pendingInvite", pendingInvite(gid, id) != null);
            if (!result.get("isAlreadyMember").getAsBoolean() && !result.get("pendingInvite").getAsBoolean()
                    && store.get(StandInServer.USERS, String.valueOf(id)) != null) {
                sendInvite(group, id, user);
            }
            invites.add(result);
        }
        JsonObject payload = new JsonObject();
        payload.add("invites", invites);
        return Reply.success(StandInServer.GENERIC_SUCCESS, payload);
    }

    private void sendInvite(JsonObject group, int invitee, JsonObject owner) {
        Instant now = Instant.now();
        JsonObject invite = new JsonObject();
        invite.addProperty("id", UUID.randomUUID().toString());
        invite.add("groupId", group.get("gid"));
        invite.addProperty("userId", invitee);
        invite.add("invitedBy", owner.get("id"));
        invite.addProperty("createdOn", now.toString());
        invite.addProperty("expiresOn", now.plus(7, ChronoUnit.DAYS).toString());
        invite.addProperty("status", PENDING);
        store.put(INVITES, invite.get("id").getAsString(), invite);
        JsonObject push = new JsonObject();
        push.addProperty("userId", invitee);
        push.addProperty("title", group.get("name").getAsString());
        push.addProperty("body", owner.get("username").getAsString() + " invites you to ride with the group");
        push.addProperty("link_url", "esr://invite/" + invite.get("id").getAsString());
        store.put(PUSHES, String.valueOf(store.newId()), push);
    }

    /** ApiService.removeGalraNorAdminMember: the owner cancels a pending invitation of a rider. */
    private Reply cancelInvite(Request request, JsonObject user) {
        JsonObject group = store.get(GROUPS, request.param("groupId"));
        if (group == null || group.get("ownerId").getAsInt() != uid(user)) {
            return Reply.error(ADMIN_PERMISSION_REQUIRED);
        }
        JsonObject invite = pendingInvite(group.get("gid").getAsInt(), Integer.parseInt(request.param("memberId")));
        if (invite == null) {
            return Reply.error(UNABLE_CANCEL_INVITE);
        }
        setStatus(invite, "CANCELLED");
        return Reply.success(StandInServer.GENERIC_SUCCESS);
    }

    /** ApiService.getInvite: an invitation of the rider (GalraNorInvitePayload), with who sent it. */
    private Reply invitation(Request request, JsonObject user) {
        JsonObject invite = store.get(INVITES, request.param("inviteId"));
        JsonObject group = invite == null ? null : store.get(GROUPS, invite.get("groupId").getAsString());
        if (group == null || invite.get("userId").getAsInt() != uid(user)) {
            return Reply.error(INVALID_INVITATION, JsonNull.INSTANCE);
        }
        JsonObject data = new JsonObject();
        data.add("groupId", group.get("gid"));
        data.addProperty("message", "");
        data.add("groupName", group.get("name"));
        JsonObject sender = store.get(StandInServer.USERS, invite.get("invitedBy").getAsString());
        JsonObject invitedBy = new JsonObject();
        invitedBy.add("id", sender.get("id"));
        invitedBy.addProperty("ctype", "user");
        invitedBy.add("name", sender.get("username"));
        invitedBy.add("avatar", avatar(sender.get("id").getAsInt()));
        JsonObject dto = new JsonObject();
        for (String field : new String[] {"id", "createdOn", "expiresOn", "status"}) {
            dto.add(field, invite.get(field));
        }
        dto.addProperty("type", "GROUP_RIDE_INVITE");
        dto.add("data", data);
        dto.add("invitedBy", invitedBy);
        JsonObject payload = new JsonObject();
        payload.add("invite", dto);
        return Reply.success(StandInServer.GENERIC_SUCCESS, payload);
    }

    /** ApiService.respondToInvite: the invited rider accepts (and becomes a member) or rejects. */
    private Reply respond(Request request, JsonObject user) throws IOException {
        JsonObject body = request.jsonBody();
        JsonObject invite = store.get(INVITES, body.get("inviteId").getAsString());
        String action = body.get("action").getAsString();
        if (invite == null || invite.get("userId").getAsInt() != uid(user) || !PENDING.equals(invite.get("status").getAsString())
                || Instant.parse(invite.get("expiresOn").getAsString()).isBefore(Instant.now())
                || store.get(GROUPS, invite.get("groupId").getAsString()) == null
                || !(action.equals("accept") || action.equals("reject"))) {
            return Reply.error(INVALID_INVITATION);
        }
        setStatus(invite, action.equals("accept") ? "ACCEPTED" : "REJECTED");
        if (action.equals("accept")) {
            join(invite.get("groupId").getAsInt(), uid(user));
        }
        return Reply.success(INVITATION_SUCCESS);
    }

    // ---------------------------------------------------------------------------------------------
    // Shapes and store helpers

    private static int uid(JsonObject user) {
        return user.get("id").getAsInt();
    }

    private boolean taken(String name) {
        for (JsonObject group : store.all(GROUPS)) {
            if (group.get("name").getAsString().equalsIgnoreCase(name.trim())) return true;
        }
        return false;
    }

    private void join(int gid, int uid) {
        JsonObject membership = new JsonObject();
        membership.addProperty("groupId", gid);
        membership.addProperty("userId", uid);
        membership.addProperty("primary", false);
        store.put(MEMBERS, gid + ":" + uid, membership);
    }

    private List<JsonObject> members(int gid) {
        List<JsonObject> members = store.all(MEMBERS);
        members.removeIf(member -> member.get("groupId").getAsInt() != gid);
        return members;
    }

    private JsonObject primaryMembership(int uid) {
        for (JsonObject membership : server.ofUser(MEMBERS, uid)) {
            if (membership.get("primary").getAsBoolean()) return membership;
        }
        return null;
    }

    private JsonObject pendingInvite(int gid, int uid) {
        for (JsonObject invite : store.all(INVITES)) {
            if (invite.get("groupId").getAsInt() == gid && invite.get("userId").getAsInt() == uid
                    && PENDING.equals(invite.get("status").getAsString())) {
                return invite;
            }
        }
        return null;
    }

    private void setStatus(JsonObject invite, String status) {
        invite.addProperty("status", status);
        store.put(INVITES, invite.get("id").getAsString(), invite);
    }

    /** GalraNorDTO of a group as the member of this membership sees it. */
    private JsonObject groupDto(JsonObject group, JsonObject membership) {
        JsonObject dto = new JsonObject();
        for (String field : new String[] {"gid", "ownerId", "name", "created", "modified", "mqttSubscriptionId"}) {
            dto.add(field, group.get(field));
        }
        dto.addProperty("totalMembers", members(group.get("gid").getAsInt()).size());
        dto.add("isPrimaryGalraNor", membership.get("primary"));
        return dto;
    }

    /** GalraNorDetailDTO of the group of this membership. */
    private JsonObject detailDto(JsonObject membership) {
        int gid = membership.get("groupId").getAsInt();
        JsonObject group = store.get(GROUPS, String.valueOf(gid));
        JsonArray members = new JsonArray();
        for (JsonObject member : members(gid)) {
            members.add(memberDto(member.get("userId").getAsInt()));
        }
        JsonArray pending = new JsonArray();
        for (JsonObject invite : store.all(INVITES)) {
            if (invite.get("groupId").getAsInt() != gid || !PENDING.equals(invite.get("status").getAsString())) continue;
            JsonObject rider = store.get(StandInServer.USERS, invite.get("userId").getAsString());
            JsonObject data = new JsonObject();
            data.add("id", rider.get("id"));
            data.add("name", rider.get("username"));
            data.add("avatar", avatar(rider.get("id").getAsInt()));
            JsonObject dto = new JsonObject();
            dto.addProperty("type", "GROUP_RIDE_INVITE");
            dto.addProperty("invitedOn", Instant.parse(invite.get("createdOn").getAsString()).toEpochMilli());
            dto.add("invitedByUser", invite.get("invitedBy"));
            dto.add("data", data);
            pending.add(dto);
        }
        JsonObject detail = new JsonObject();
        detail.add("groupDetails", groupDto(group, membership));
        detail.add("groupMembers", members);
        detail.add("pendingInvites", pending);
        return detail;
    }

    /**
     * GalraNorMemberDTO of a rider: its last check-in (v5/user/location) gives position and time,
     * unless the rider shares it with nobody.
     */
    private JsonObject memberDto(int uid) {
        JsonObject rider = store.get(StandInServer.USERS, String.valueOf(uid));
        JsonObject location = store.get(StandInServer.LOCATIONS, String.valueOf(uid));
        boolean shared = location != null && location.get("privacyFlag").getAsInt() != 2;
        JsonObject dto = new JsonObject();
        dto.addProperty("id", uid);
        dto.add("name", rider.get("username"));
        dto.add("avatar", avatar(uid));
        dto.addProperty("isRiding", shared && location.get("state").getAsInt() == 1);
        if (shared) {
            JsonObject position = new JsonObject();
            position.add("latitude", location.get("lat"));
            position.add("longitude", location.get("lng"));
            dto.add("position", position);
        }
        dto.addProperty("lastLocationUpdateTime", shared && location.has("receivedAt") ? location.get("receivedAt").getAsLong() : 0);
        return dto;
    }

    /** The avatar URLs v5/user/{uid} gives the rider (AvatarDTO). */
    private static JsonObject avatar(int uid) {
        String url = "https://example.invalid/avatar/" + uid + ".png";
        JsonObject avatar = new JsonObject();
        for (String size : new String[] {"list", "original", "thumb"}) {
            avatar.addProperty(size, url);
        }
        return avatar;
    }
}
