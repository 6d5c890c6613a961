/*
 * Checks and buys in-app licences through the Play Billing library, as one BillingProvider source.
 * startRestore must run first. When Play Services is present, it builds the billing client and
 * connects. It then queries owned purchases and, once, the product details for validSkuList. Owned
 * purchases go through processPurchases, which fills purchasedSkus, sets the inherited state and
 * acknowledges purchases. startPurchase queries details again and launches the flow for
 * primarySku, and the result comes back through onPurchasesUpdated.
 */
package org.lansaza.billing.validators

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.lansaza.billing.LicenseProductDetails
import org.lansaza.billing.LicenseState
import org.lansaza.lib.R
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugFlagSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

/**
 * Licence validator using Google Play billing
 */
class GoogleInAppValidator(
    private val listener: LicenseValidatorListener,
    cachedState: LicenseState,
    private val primarySku: String,
    private val validSkuList: List<String>
) : BillingProvider(listener, cachedState), PurchasesUpdatedListener {
    private val sourceName = INAPP_TYPE
    /**
     * Assigned only in startConnection; reading it before startRestore has connected throws
     * because the lateinit property is uninitialized.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Built once at construction, asking for every id in validSkuList as an INAPP product; the
     * same params serve both the details cache and the purchase flow.
     */
    private val queryParams = QueryProductDetailsParams.newBuilder()
        .setProductList(
            validSkuList.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            }
        )
        .build()
    /**
     * Product ids of purchased items; purchase callbacks append to it, and it is cleared only when
     * a full purchase query runs with invalidate set.
     */
    private val purchasedSkus: ArrayList<String> = arrayListOf()
    /**
     * Set by startRestore on debug builds with the debug flag on; nothing here sets it back to
     * false, so it stays true for this object's lifetime.
     */
    private var forcePlayPass = false

    private val skuDetailsMap: HashMap<String, LicenseProductDetails> = hashMapOf()

    /**
     * A failed query leaves the cache untouched. A product without a one-time offer gets an empty
     * price string. An id already cached is overwritten silently, and only new ids are logged.
     */
    private fun storeProductDetails(result: BillingResult, productDetailsList: List<ProductDetails>) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        productDetailsList.forEach { productDetails ->
            val productId = productDetails.productId
            val name = productDetails.name
            val detail = LicenseProductDetails(
                productId,
                name,
                productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            )
            if (!skuDetailsMap.containsKey(productId)) {
                AppLog.i(logTag(), detail.toString())
            }
            skuDetailsMap[productId] = detail
        }
    }

    /**
     * Needs primarySku among the returned details. If the query fails, or primarySku is not in
     * validSkuList and so was never queried, the listener gets GOOGLE_SERVICES_ERROR instead of a
     * purchase screen.
     */
    private fun launchPurchaseFlow(activity: Activity, result: BillingResult, productDetailsList: List<ProductDetails>) {
        val productDetail = productDetailsList.find { it.productId == primarySku }
        if (result.responseCode == BillingClient.BillingResponseCode.OK && productDetail != null) {
            billingClient.launchBillingFlow(
                activity,
                BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetail)
                                .build()
                        )
                    )
                    .build()
            )
        } else {
            AppLog.w(logTag(), "Error getting SKU $primarySku, response $result")
            listener.onError(
                LicenseValidatorError.GOOGLE_SERVICES_ERROR,
                activity.getString(R.string.dialog_gopro_inapp_failed)
            )
        }
    }

    override fun getProviderName() = sourceName

    override fun getSkus() = purchasedSkus.toList()

    override fun getSkuDetails(sku: String) = skuDetailsMap[sku]

    /**
     * Purchases made through the flow are appended without invalidating earlier SKUs.
     * ITEM_ALREADY_OWNED triggers a full query, which rebuilds purchasedSkus. Cancellation and
     * other codes change nothing.
     */
    override fun onPurchasesUpdated(result: BillingResult, list: MutableList<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                processPurchases(list)
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                queryPurchases()
            }

            else -> {
                // Do nothing
            }
        }
    }

    override fun startPurchase(activity: Activity) {
        // Without Play Services startRestore made no billing client: the purchase cannot start
        if (!isPlayServicesAvailable(activity)) {
            AppLog.w(logTag(), "Play services not installed, cant start in app purchase")
            listener.onError(
                LicenseValidatorError.GOOGLE_SERVICES_ERROR,
                activity.getString(R.string.dialog_gopro_inapp_failed)
            )
            return
        }
        billingClient.queryProductDetailsAsync(queryParams) { result, productDetailsList ->
            launchPurchaseFlow(activity, result, productDetailsList)
        }
    }

    /**
     * The debug flag is read before connecting, so the first purchase query already substitutes
     * the forced SKU.
     */
    override fun startRestore(activity: Activity) {
        if (BuildEnv.IS_DEBUG && DebugFlagSettings.getInstance(activity).isForcePlaypassSku) {
            AppLog.i(logTag(), "Forcing play pass")
            forcePlayPass = true
        }
        // Check if Play Services is there before launching billing
        if (isPlayServicesAvailable(activity)) {
            startConnection(activity)
        } else {
            AppLog.w(logTag(), "Play services not installed, cant check in app purchases")
        }
    }

    private fun logAcknowledgement(response: BillingResult) {
        AppLog.i(logTag(), "Purchase ack: ${response.responseCode}")
    }

    /**
     * invalidate is true only for a full query: purchasedSkus is then rebuilt, and if no matching
     * purchase is in PURCHASED state the state drops to NOT_LICENSED. Without invalidate nothing
     * is cleared, and a null list or pending purchase leaves state as it was.
     */
    private fun processPurchases(list: List<Purchase>?, invalidate: Boolean = false) {
        if (list != null) {
            // A purchase matches if any one of its products is in validSkuList; pending matches
            // are logged but never license.
            val matchingPurchases = list.filter { purchase ->
                purchase.products.any { sku -> validSkuList.contains(sku) }
            }
            if (invalidate) {
                purchasedSkus.clear()
            }
            val ackPurchase = matchingPurchases.filter { purchase -> purchase.purchaseState == Purchase.PurchaseState.PURCHASED }
            // Every product of a purchased item is recorded, including ones outside validSkuList;
            // e.g. one PURCHASED purchase of [A] with A valid gives purchasedSkus [A].
            for (purchase in ackPurchase) {
                for (productId in purchase.products) {
                    if(BuildEnv.IS_DEBUG && forcePlayPass) {
                        // On debug builds with the flag on, the debug SKU replaces each product
                        // id, falling back to the real id when it is null.
                        val forcedSku = BuildEnv.getDebugPlayPassSku()
                        AppLog.i(logTag(), "Forcing play pass for ${productId}: $forcedSku")
                        purchasedSkus.add(forcedSku ?: productId)
                    } else {
                        purchasedSkus.add(productId)
                    }
                }
            }
            if (matchingPurchases.isNotEmpty()) {
                for (purchase in matchingPurchases) {
                    AppLog.i(logTag(), "Purchase ${purchase.products}: ${purchase.purchaseState}")
                    when (purchase.purchaseState) {
                        // The first purchased match licenses, acknowledges every unacknowledged
                        // purchase in the whole list, calls onReset and returns, so the
                        // NOT_LICENSED reset at the end is skipped.
                        Purchase.PurchaseState.PURCHASED -> {
                            state = LicenseState.LICENSED
                            for (tobeAck in list) {
                                if (!tobeAck.isAcknowledged) {
                                    val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(tobeAck.purchaseToken)
                                        .build()
                                    // Acknowledge the purchases
                                    billingClient.acknowledgePurchase(acknowledgeParams) { response ->
                                        logAcknowledgement(response)
                                    }
                                }
                            }
                            listener.onReset()
                            return
                        }

                        else -> {
                        }
                    }
                }
            }
        }
        if (invalidate) {
            state = LicenseState.NOT_LICENSED
            purchasedSkus.clear()
        }
    }

    /**
     * Results go to handlePurchasesResponse, which ignores non-OK responses and otherwise
     * reprocesses the list with invalidate set.
     */
    private fun queryPurchases() {
        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
        billingClient.queryPurchasesAsync(queryPurchaseParams.build()) { result, purchases ->
            handlePurchasesResponse(result, purchases)
        }
    }

    private fun queryProductDetails() {
        billingClient.queryProductDetailsAsync(queryParams) { result, productDetailsList ->
            storeProductDetails(result, productDetailsList)
        }
    }

    private fun handlePurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchases, true)
        }
    }

    /**
     * A new client is built on every call, with this object as its purchase listener so flow
     * results reach onPurchasesUpdated; a disconnect is not retried here.
     */
    private fun startConnection(activity: Activity) {
        billingClient = BillingClient.newBuilder(activity.application)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        if (!billingClient.isReady) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    // Nothing to do
                }

                override fun onBillingSetupFinished(setupResult: BillingResult) {
                    if (setupResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        queryPurchases()
                        // Details are fetched only while the cache is empty, so a later reconnect
                        // reuses the earlier details.
                        if (skuDetailsMap.isEmpty()) {
                            queryProductDetails()
                        }
                    }
                }
            })
        } else {
            queryPurchases()
        }
    }

    /**
     * Only the four listed result codes count as missing services; any other code, and any
     * exception while checking, is treated as available.
     */
    private fun isPlayServicesAvailable(context: Context): Boolean {
        try {
            return when (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)) {
                ConnectionResult.API_UNAVAILABLE,
                ConnectionResult.SERVICE_DISABLED,
                ConnectionResult.SERVICE_INVALID,
                ConnectionResult.SERVICE_MISSING -> false

                else -> true
            }
        } catch (e: Exception) {
            AppLog.w(logTag(), "Unable to check Play Services", e)
        }
        return true
    }

    companion object {
        /**
         * Returned by getProviderName.
         */
        const val INAPP_TYPE = "googleinapp"
    }
}
