// Stand-in for Google Play Billing's client (com.android.billingclient:billing), whose real
// client binds to the Play Store app's billing service, a store host that cannot run here. The
// real library stays on the class path for its data classes (SkuDetails, Purchase, BillingResult,
// the params); this class replaces the entry point the project calls, with only the members that
// IAPManager calls.
//
// The store answers unpaid: it lists the products asked for (without a price: "n/a", currency
// XXX), and its purchase flow completes no purchase (BILLING_UNAVAILABLE: no Play Store here).
// Only a test's own call, payWith(token), makes the next purchase flow complete, as a rider who
// pays in the Play sheet, with a purchase that carries that token.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The purchase token the next purchase flow completes with; null: the flow completes none. */
    private static volatile String paymentToken;

    /** For tests only: the next purchase flow completes, with a purchase that carries [token]. */
    public static void payWith(String token) {
        paymentToken = token;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .put("title", sku)
                        .put("price", "n/a")
                        .put("price_amount_micros", 0)
                        .put("price_currency_code", "XXX")
                        .toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /** The Play sheet: completes a purchase of the flow's product only when a test paid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String token = paymentToken;
        paymentToken = null;
        if (token == null) {
            BillingResult unavailable = result(BillingResponseCode.BILLING_UNAVAILABLE);
            main.post(() -> listener.onPurchasesUpdated(unavailable, null));
            return unavailable;
        }
        SkuDetails product = (SkuDetails) params.zze().get(0);
        List<Purchase> purchases = new ArrayList<>();
        try {
            purchases.add(new Purchase(new JSONObject()
                    .put("orderId", "GPA.standin-" + token)
                    .put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(product.getSku()))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("acknowledged", false)
                    .put("autoRenewing", true)
                    .toString(), "standin-signature"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
