/*
 * Stand-in server (the Teldalia subscription and crash escalation): the purchase
 * validation, the phone-number lookup host (app/phone/LookupService.kt, reached through the
 * endpoint setting), the ride API's incident and FNOC calls. Registered from
 * StandInServer.routes(); the data lives in the server's Store.
 *
 * Store tables: "playPurchases" (the purchase tokens Play issued, by token: what a test bought
 * through the billing stand-in; {"days"} the subscription's period), "iapPurchases" (IapPurchase
 * of a user, shared with StandInServer's v5/iap/purchases).
 */
package standin;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.android.i18n.phonenumbers.Phonenumber;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class TeldaliaRoutes {

    static final String PLAY_PURCHASES = "playPurchases";
    static final String INCIDENTS = "incidents";
    static final String FNOC_PROVIDERS = "fnocProviders";
    static final String FNOC_PREFERENCES = "fnocPreferences";
    // Codes from app/prinevel/network/ErrorCode.kt.
    static final int INCIDENT_CREATED = 9000;
    static final int INCIDENT_ESCALATED = 9001;
    static final int INCIDENT_CANCELLED = 9002;

    private final StandInServer server;
    private final Store store;

    TeldaliaRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.post("v5/iap/purchase/google", server.signedIn(this::validateGooglePurchase));
        server.get("v1/PhoneNumbers/{phoneNumber}", this::lookUpPhoneNumber);
        server.post("v5/teldalia/incident", server.signedIn(this::createIncident));
        server.put("v5/teldalia/incident/{incidentId}", server.signedIn(this::escalateIncident));
        server.delete("v5/teldalia/incident/{incidentId}/{cancelType}", server.signedIn(this::cancelIncident));
        server.get("v5/teldalia/fnoc", server.signedIn(this::fnocConfiguration));
        server.put("v5/teldalia/fnoc/preference", server.signedIn(this::fnocPreference));
        fnocProviders();
    }

    /** For tests' checks: the incidents reported, oldest first, as the store holds them. */
    public static List<JsonObject> incidents(StandInServer server) {
        return server.store.all(INCIDENTS);
    }

    /** For tests: the app-wide sponsorship that v5/teldalia/sponsorship hands out (SponsorshipDTO). */
    public static void sponsor(StandInServer server, String sponsorshipJson) {
        server.store.put(StandInServer.SPONSORSHIP, StandInServer.CURRENT,
                com.google.gson.JsonParser.parseString(sponsorshipJson).getAsJsonObject());
    }

    /** For tests: Play issued a purchase with this token (the one given to the billing stand-in). */
    public static void playPurchase(StandInServer server, String token, int days) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("token", token);
        purchase.addProperty("days", days);
        server.store.put(PLAY_PURCHASES, token, purchase);
    }

    /**
     * ApiService.validateGooglePurchase: a receipt whose token Play issued and no user claimed yet
     * becomes the user's subscription (IapPurchase); any other is not verified.
     */
    private Reply validateGooglePurchase(Request request, JsonObject user) throws java.io.IOException {
        JsonObject body = request.jsonBody();
        JsonObject receipt = body.getAsJsonObject("data");
        JsonObject issued = store.remove(PLAY_PURCHASES, receipt.get("purchaseToken").getAsString());
        JsonObject payload = new JsonObject();
        payload.addProperty("verified", issued != null);
        if (issued != null) {
            int days = issued.get("days").getAsInt();
            long purchasedOn = receipt.get("purchaseTime").getAsLong();
            JsonObject purchase = new JsonObject();
            purchase.addProperty("userId", user.get("id").getAsInt());
            purchase.addProperty("skuFamily", body.get("skuFamily").getAsString());
            purchase.addProperty("purchaseClient", "google");
            purchase.addProperty("expired", false);
            purchase.addProperty("purchasedOn", purchasedOn);
            purchase.addProperty("expiresOn", purchasedOn + TimeUnit.DAYS.toMillis(days));
            purchase.addProperty("expiresInDays", days);
            purchase.addProperty("crossPlatform", false);
            store.put(StandInServer.IAP_PURCHASES, String.valueOf(store.newId()), purchase);
        }
        return Reply.success(StandInServer.GENERIC_SUCCESS, payload);
    }

    /**
     * The phone-number lookup host (LookupService.fetchPhoneNumber): a number the numbering plan
     * assigns is answered with its country and formats; any other is not found (404). A number
     * without a "+" is read as one of the North American plan.
     */
    private Reply lookUpPhoneNumber(Request request) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number;
        try {
            number = util.parse(request.param("phoneNumber"), "US");
        } catch (NumberParseException e) {
            number = null;
        }
        if (number == null || !util.isValidNumber(number)) {
            JsonObject error = new JsonObject();
            error.addProperty("status", 404);
            error.addProperty("message", "The requested resource was not found");
            return Reply.json(error).withStatus(404);
        }
        String e164 = util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        JsonObject found = new JsonObject();
        found.addProperty("country_code", util.getRegionCodeForNumber(number));
        found.addProperty("phone_number", e164);
        found.addProperty("national_format", util.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        found.addProperty("url", "v1/PhoneNumbers/" + e164);
        return Reply.json(found);
    }

    // ---------------------------------------------------------------------------------------------
    // The ride API's crash incidents (RideTeldaliaApi): answers in its envelope, with "version".

    private static Reply ride(int code, JsonElement payload) {
        Reply reply = Reply.success(code, payload);
        reply.body.getAsJsonObject().addProperty("version", 5);
        return reply;
    }

    /** IncidentDTO of a stored incident. */
    private static JsonObject incidentDto(JsonObject incident) {
        JsonObject dto = new JsonObject();
        for (String field : new String[] {"incidentId", "incidentKey", "incidentStatus", "isTest"}) {
            dto.add(field, incident.get(field));
        }
        return dto;
    }

    /** The signed-in user's incident with the path's id, or null. */
    private JsonObject usersIncident(Request request, JsonObject user) {
        JsonObject incident = store.get(INCIDENTS, request.param("incidentId"));
        return incident != null && incident.get("userId").equals(user.get("id")) ? incident : null;
    }

    /** createIncident (CreateIncidentPostBody): a detected crash is reported. */
    private Reply createIncident(Request request, JsonObject user) throws java.io.IOException {
        JsonObject body = request.jsonBody();
        long id = store.newId();
        JsonObject incident = new JsonObject();
        incident.addProperty("incidentId", id);
        incident.addProperty("incidentKey", java.util.UUID.randomUUID().toString());
        incident.addProperty("incidentStatus", "created");
        incident.add("isTest", body.get("isTest"));
        incident.add("userId", user.get("id"));
        incident.add("report", body);
        store.put(INCIDENTS, String.valueOf(id), incident);
        return ride(INCIDENT_CREATED, incidentDto(incident));
    }

    /**
     * escalateIncident (EscalatedIncidentPostBody): the contacts sent are notified, each on the
     * channels it has (NotifiedContactDTO).
     */
    private Reply escalateIncident(Request request, JsonObject user) throws java.io.IOException {
        JsonObject incident = usersIncident(request, user);
        if (incident == null) return Reply.error(StandInServer.GENERIC_ERROR).withStatus(404);
        JsonObject body = request.jsonBody();
        incident.addProperty("incidentStatus", "escalated");
        incident.add("escalation", body);
        store.put(INCIDENTS, incident.get("incidentId").getAsString(), incident);
        JsonArray notifications = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("contacts")) {
            JsonObject contact = element.getAsJsonObject();
            JsonObject notified = new JsonObject();
            notified.add("name", contact.get("name"));
            notified.add("email", channel("id", contact.get("email")));
            notified.add("sms", channel("number", contact.get("sms")));
            notified.add("call", channel("number", contact.get("call")));
            notifications.add(notified);
        }
        JsonObject dto = incidentDto(incident);
        dto.add("notifications", notifications);
        return ride(INCIDENT_ESCALATED, dto);
    }

    /** A notification channel: notified when the contact has an address on it. */
    private static JsonObject channel(String key, JsonElement address) {
        boolean present = address != null && !address.isJsonNull() && !address.getAsString().isEmpty();
        JsonObject channel = new JsonObject();
        channel.add(key, present ? address : com.google.gson.JsonNull.INSTANCE);
        channel.addProperty("willBeNotified", present);
        return channel;
    }

    /** cancelIncident: the rider (or the app) called the alert off. */
    private Reply cancelIncident(Request request, JsonObject user) {
        JsonObject incident = usersIncident(request, user);
        if (incident == null) return Reply.error(StandInServer.GENERIC_ERROR).withStatus(404);
        incident.addProperty("incidentStatus", "cancelled");
        incident.addProperty("cancelType", request.param("cancelType"));
        store.put(INCIDENTS, incident.get("incidentId").getAsString(), incident);
        return ride(INCIDENT_CANCELLED, incidentDto(incident));
    }

    /** The emergency-assistance providers the service offers, as a new store starts with them. */
    private void fnocProviders() {
        store.put(FNOC_PROVIDERS, "roadside-assist", JsonParser.parseString("{\"id\":\"roadside-assist\","
                + "\"name\":\"Roadside Assist\",\"live_assistance\":{\"type\":\"OUTBOUND_CALL\","
                + "\"title\":\"Call Roadside Assist\",\"body\":\"An agent can send help to your position.\","
                + "\"number\":\"+16135550100\"},\"test_assistance\":{\"type\":\"OUTBOUND_CALL\","
                + "\"title\":\"Call the test line\",\"body\":\"In a test the call goes to the test line.\","
                + "\"number\":\"+16135550101\"}}")
                .getAsJsonObject());
    }

    /** getFnocConfiguration (FNOCConfigurationDTO): the providers, and the one the rider chose. */
    private Reply fnocConfiguration(Request request, JsonObject user) {
        JsonObject preference = store.get(FNOC_PREFERENCES, user.get("id").getAsString());
        JsonArray providers = new JsonArray();
        store.all(FNOC_PROVIDERS).forEach(providers::add);
        JsonObject configuration = new JsonObject();
        configuration.add("current_provider", preference == null ? com.google.gson.JsonNull.INSTANCE
                : preference.get("current_provider"));
        configuration.add("default_provider", com.google.gson.JsonNull.INSTANCE);
        configuration.add("providers", providers);
        return ride(StandInServer.GENERIC_SUCCESS, configuration);
    }

    /** updateFnocPreference (FNOCPreferenceDTO): the provider the rider chose. */
    private Reply fnocPreference(Request request, JsonObject user) throws java.io.IOException {
        store.put(FNOC_PREFERENCES, user.get("id").getAsString(), request.jsonBody());
        // The app reads an EmptyResponse (status, code, version) as the payload.
        JsonObject empty = new JsonObject();
        empty.addProperty("status", "success");
        empty.addProperty("code", StandInServer.GENERIC_SUCCESS);
        empty.addProperty("version", 5);
        return ride(StandInServer.GENERIC_SUCCESS, empty);
    }
}
