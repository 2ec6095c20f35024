/*
 * Wraps the Play Billing client to look up subscription prices, start purchase flows and keep the
 * TeldaLia purchase state in step with a server. The constructor starts a billing connection and
 * ignores its outcome, so queryProduct and launchPurchase check isReady themselves. A purchase
 * runs from launchPurchase, which stores the callback, through querySkuDetails, which fetches the
 * single SKU, to launchBillingFlow, which opens the store UI. The client then calls
 * onPurchasesUpdated, which acknowledges new purchases, sends each one to the server for
 * validation and passes the mapped result to the stored callback. After each validation,
 * queryPurchases reads the server's purchase list and writes the TeldaLia flag to PrineVelManager.
 */
package com.seltezo.esrandroid.core

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.seltezo.esrandroid.core.models.IapPurchase
import com.seltezo.esrandroid.core.models.ValidateIapPayload
import com.seltezo.esrandroid.core.models.ValidateIapPostBody
import com.seltezo.esrandroid.core.models.ValidateIapReceipt
import app.contact.PrineVelManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import app.analytics.AnalyticEvent
import app.analytics.AnalyticsTracker
import app.context.AppRegistry
import app.future.createTask
import app.future.map
import app.iap.IapRepository as IapApi
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PurchasesUpdatedListener
import org.json.JSONObject

class IAPManager(context: Context) {

    /**
     * Passed to startConnection. The setup result and any disconnect are ignored, and this class
     * never calls startConnection again, so readiness shows only through isReady.
     */
    private class NoOpBillingListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            // No op
        }
        override fun onBillingServiceDisconnected() {
            // No op
        }
    }

    /**
     * Used as the failure when the billing client is not ready, either directly through
     * Tasks.forException or through the task future.
     */
    class BillingSystemNotReady : Exception()

    enum class PurchaseResult {
        Success,
        UserCanceled,
        AlreadyOwned,
        PurchaseNotPossible,
        PurchaseNotConsumable,
        ServiceUnavailable,
        Unknown;

        companion object {
            /**
             * Collapses billing codes into coarser outcomes. For example, SERVICE_TIMEOUT,
             * SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE and ERROR all give ServiceUnavailable, and
             * any code not listed gives Unknown.
             */
            fun fromResponseCode(responseCode: Int): PurchaseResult {
                return when (responseCode) {
                    BillingClient.BillingResponseCode.USER_CANCELED -> UserCanceled
                    BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> ServiceUnavailable
                    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> ServiceUnavailable
                    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> PurchaseNotPossible
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> ServiceUnavailable
                    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> PurchaseNotPossible
                    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> PurchaseNotPossible
                    BillingClient.BillingResponseCode.DEVELOPER_ERROR -> PurchaseNotPossible
                    BillingClient.BillingResponseCode.ERROR -> ServiceUnavailable
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> AlreadyOwned
                    BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> PurchaseNotConsumable
                    BillingClient.BillingResponseCode.OK -> Success
                    else -> Unknown
                }
            }
        }
    }

    /**
     * Price data for one product. price holds SkuDetails.priceAmountMicros, so a price of 7.99 is
     * stored as 7990000. Equality and hashing use all four fields.
     */
    class ProductDetails(
        private val product: Product,
        private val price: Long,
        private val currencyCode: String,
        val displayPrice: String,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductDetails) return false

            if (product != other.product) return false
            if (price != other.price) return false
            if (currencyCode != other.currencyCode) return false
            if (displayPrice != other.displayPrice) return false

            return true
        }

        override fun hashCode(): Int {
            var result = product.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + currencyCode.hashCode()
            result = 31 * result + displayPrice.hashCode()
            return result
        }

        override fun toString(): String {
            return "IapDetails(product=$product, price=$price, currencyCode=$currencyCode, displayPrice=$displayPrice)"
        }
    }

    /**
     * sku is the Play product id, family.familyName is what is sent to the server, and
     * purchaseType becomes the SkuDetailsParams type. Both entries use "subs".
     */
    enum class Product(val sku: String, val family: Family, val purchaseType: String) {
        TeldaLiaOneYear("1_year_14.99",
            Family.TeldaLia,
            "subs"
        ),
        TeldaLiaOneMonth("one_month_799",
            Family.TeldaLia,
            "subs"
        );

        companion object {
            /**
             * Linear scan over the entries, returning null for an unknown SKU.
             * registerPurchaseWithServer turns that null into the family "UNKNOWN".
             */
            fun findBySku(sku: String): Product? {
                for (product in values()) {
                    if (sku == product.sku) {
                        return product
                    }
                }
                return null
            }
        }

        /**
         * Asks for exactly one SKU, so querySkuDetails expects at most one result.
         */
        fun toSkuDetailsParams(): SkuDetailsParams {
            return SkuDetailsParams.newBuilder()
                .setSkusList(arrayListOf(sku))
                .setType(purchaseType)
                .build()
        }
    }

    enum class Family(val familyName: String) {
        TeldaLia("teldalia"),
    }

    private lateinit var billingClient: BillingClient
    private val iapApi = IapApi()

    /**
     * Holds the callback from the latest launchPurchase call. It stays null until the first
     * launch, so purchase updates that arrive before then reach no callback.
     */
    private var resultCallback: ((PurchaseResult) -> Unit)? = null

    private val purchaseListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    /**
     * Routes Play purchase updates to onPurchasesUpdated. startConnection is asynchronous, so just
     * after construction isReady can still be false, and calls made then fail with
     * BillingSystemNotReady or ServiceUnavailable.
     */
    init {
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchaseListener)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(NoOpBillingListener())
    }

    private val logger = AnalyticsTracker()

    /**
     * Falls back to an empty string when no store account name exists. The value is sent as the
     * user id in the validation body.
     */
    private fun getUserId(): String {
        return AppRegistry.getStoreAccountName() ?: ""
    }

    /**
     * Fails at once when the client is not ready. Otherwise it resolves to null when no SKU
     * details come back, and fails when the query response is not OK.
     */
    fun queryProduct(product: Product): Task<ProductDetails?> {
        if (!billingClient.isReady) {
            return Tasks.forException(BillingSystemNotReady())
        }
        return querySkuDetails(product).map(
            ProductDetailsMapper(product)
        )
    }

    /**
     * The callback runs synchronously with ServiceUnavailable when the client is not ready, and
     * otherwise only from onPurchasesUpdated. When the SKU lookup fails or finds nothing, no flow
     * opens and the callback is not called.
     */
    fun launchPurchase(
        activity: Activity,
        product: Product,
        callback: (PurchaseResult) -> Unit,
    ) {
        if (!billingClient.isReady) {
            callback(PurchaseResult.ServiceUnavailable)
            return
        }

        // A second launchPurchase() before the first finishes replaces this callback.
        resultCallback = callback

        // continueWith runs whether the lookup succeeded or failed, so launchBillingFlow inspects
        // the task itself. The task it returns is not used.
        querySkuDetails(product)
            .continueWith { task -> launchBillingFlow(activity, task) }
    }

    // Asks the server for the user's purchases and stores whether TeldaLia is active.
    fun queryPurchases(): Task<Unit> {
        // Tracks one plain event first, then one event with JSON detail for an error, for an empty
        // list, or for each purchase.
        logger.track(AnalyticEvent.iapEsrQuery)
        return iapApi.queryPurchases()
            .continueWith { task ->
                val err = task.exception
                // On a request error the stored flag is left as it was. Only an empty list or a
                // successful list writes it.
                if (err != null) {
                    val json = JSONObject()
                    json.put("error", err.localizedMessage ?: "none provided")
                    logger.track(AnalyticEvent.iapEsrQuery, json)
                } else {
                    val purchases: List<IapPurchase> = task.result
                    // An empty list counts as not purchased.
                    if (purchases.isEmpty()) {
                        val json = JSONObject()
                        json.put("error", "No results")
                        logger.track(AnalyticEvent.iapEsrQuery, json)
                        updatePurchases(false)
                        return@continueWith
                    }

                    // Other families are logged but do not change the flag. If no entry is
                    // TeldaLia, the flag stays false.
                    var clPurchased = false
                    for (purchase in purchases) {
                        val json = JSONObject()
                        json.put("purchase", "SkU: ${purchase.skuFamily} is Will Set Purchased to ${!purchase.expired}")
                        logger.track(AnalyticEvent.iapEsrQuery, json)
                        if (purchase.skuFamily == Family.TeldaLia.familyName) {
                            // Each TeldaLia entry overwrites the flag, so the last one in the
                            // server's list decides the stored state.
                            clPurchased = !purchase.expired
                        }
                    }
                    updatePurchases(clPurchased)
                    // Normal success case
                }
            }
    }

    // --------- Private --------- //
    private fun updatePurchases(isPurchased: Boolean) {
        PrineVelManager.setPurchased(isPurchased)
    }

    private fun querySkuDetails(product: Product): Task<SkuDetails?> {
        return createTask { future ->
            val billingClient = this.billingClient
            // Checks readiness again at the moment the task body runs, separately from the
            // caller's check.
            if (!billingClient.isReady) {
                future.setException(BillingSystemNotReady())
                return@createTask
            }
            billingClient.querySkuDetailsAsync(product.toSkuDetailsParams()) { billingResult, skuDetailsList ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    future.setException(Exception())
                    return@querySkuDetailsAsync
                }

                // queryProduct turns this null into a null ProductDetails rather than an
                // error.
                if (skuDetailsList == null) {
                    future.setResult(null)
                    return@querySkuDetailsAsync
                }
                // Only the first entry is used, since the params ask for one SKU. An empty list
                // gives null.
                future.setResult(if (skuDetailsList.isNotEmpty()) skuDetailsList[0] else null)
            }
        }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // One result comes from the update's response code and covers all purchases in the list.
        val result = PurchaseResult.fromResponseCode(billingResult.responseCode)
        if (purchases != null) {
            for (purchase in purchases) {
                if (isUnacknowledgedPurchase(purchase)) {
                    // When the client is not ready, the acknowledgement is skipped, but the
                    // purchase is still registered with the server below.
                    if (billingClient.isReady) {
                        val parameters = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                        val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { billingResult ->
                            onAcknowledged(billingResult)
                        }
                        billingClient.acknowledgePurchase(parameters.build(), acknowledgePurchaseResponseListener)
                    }
                }

                // Every purchase in the update goes to the server, whether it was just
                // acknowledged, already acknowledged or pending.
                registerPurchaseWithServer(purchase)
            }
        }
        // Only one callback is held, the one from the latest launchPurchase() call, and it stays set
        // afterwards. It receives every purchase update the client delivers, not only the flow it
        // started.
        resultCallback?.invoke(result)
    }

    /**
     * Pending purchases return false here and so are not acknowledged.
     */
    private fun isUnacknowledgedPurchase(purchase: Purchase) = purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged

    @Suppress("UNUSED_PARAMETER")
    private fun onAcknowledged(billingResult: BillingResult) {
        // No-op
    }

    /**
     * Used as the map function in queryProduct. Null SKU details pass through as a null
     * ProductDetails.
     */
    private class ProductDetailsMapper(private val product: Product) : Function1<SkuDetails?, ProductDetails?> {
        override fun invoke(skuDetails: SkuDetails?): ProductDetails? {
            if (skuDetails == null) {
                return null
            }
            return ProductDetails(
                product,
                skuDetails.priceAmountMicros,
                skuDetails.priceCurrencyCode,
                skuDetails.price
            )
        }
    }

    /**
     * Returns Any because the result is either a failed Task or the BillingResult from
     * launchBillingFlow.
     */
    private fun launchBillingFlow(activity: Activity, task: Task<SkuDetails?>): Any {
        val exception = task.exception
        if (exception != null) {
            // The lookup's own exception is replaced by a bare Exception.
            return Tasks.forException<Any>(Exception())
        }
        val skuDetails = task.result
        if (skuDetails == null) {
            return Tasks.forException<Any>(Exception())
        }

        val purchaseParameters = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()

        return billingClient.launchBillingFlow(activity, purchaseParameters)
    }

    private fun registerPurchaseWithServer(purchase: Purchase) {
        val json = JSONObject()
        // Only the first SKU of the purchase is logged, looked up and put in the receipt.
        json.put("register_with_server", "calling acme for produt ${purchase.skus[0]}")
        logger.track(AnalyticEvent.IAP_STARTED, json)

        val product = Product.findBySku(purchase.skus[0])
        val receipt = ValidateIapReceipt(
            purchase.orderId,
            purchase.packageName,
            purchase.skus[0],
            purchase.purchaseTime,
            0,
            "",
            purchase.purchaseToken,
            purchase.isAutoRenewing
        )
        val family = product?.family
        // An unknown SKU is still sent for validation, under the family "UNKNOWN".
        val familyName = family?.familyName ?: "UNKNOWN"
        var body = ValidateIapPostBody(
            familyName,
            getUserId(),
            purchase.signature,
            receipt
        )
        iapApi.validatePurchase(body)
            .continueWith { onServerVerified(it) }
    }

    private fun onServerVerified(task: Task<ValidateIapPayload>): Task<Unit> {
        val json = JSONObject()
        // task.result rethrows when the validation request failed. In that case nothing is logged
        // and queryPurchases does not run, and the continuation task ends in failure.
        json.put("purchased-verified", task.result.verified)
        logger.track(AnalyticEvent.IAP_SUCCESS, json)
        // Refreshes the stored TeldaLia state from the server after each validation.
        return queryPurchases()
    }
}
