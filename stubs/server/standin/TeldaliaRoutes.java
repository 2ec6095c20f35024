/*
 * Stand-in server, issue 13 (the Teldalia subscription and crash escalation): the purchase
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
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public final class TeldaliaRoutes {

    static final String PLAY_PURCHASES = "playPurchases";
    // Code from app/network/errors/ApiStatusCode.kt.
    static final int PROFILE_SUCCESS = 113;

    private final StandInServer server;
    private final Store store;

    TeldaliaRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.post("v5/iap/purchase/google", server.signedIn(this::validateGooglePurchase));
        server.get("v1/PhoneNumbers/{phoneNumber}", this::lookUpPhoneNumber);
        server.put("v5/user/{uid}", server.signedIn(this::updateProfile));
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
     * ApiService.updateUser (ProfileUpdateRequestBody), as the manage screen's phone number sends
     * it: the signed-in user's own profile fields are replaced.
     */
    private Reply updateProfile(Request request, JsonObject user) throws java.io.IOException {
        if (!user.get("id").getAsString().equals(request.param("uid"))) {
            return Reply.error(StandInServer.GENERIC_ERROR).withStatus(403);
        }
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : request.jsonBody().entrySet()) {
            user.add(field.getKey(), field.getValue());
        }
        store.put(StandInServer.USERS, user.get("id").getAsString(), user);
        return Reply.success(PROFILE_SUCCESS);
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
}
