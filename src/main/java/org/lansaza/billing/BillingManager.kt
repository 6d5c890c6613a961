/*
 * Combines up to two billing validators, an in-app one and a pro-key one built by
 * MarketLicenseProvider, into a single license state and passes changes on to registered
 * listeners. Validators call back through onStateChanged, onReset and onError. Each state change
 * recomputes the combined state and stores the reporting provider's state in DebugLicenseSettings
 * under its name, so resolveLicenseState can seed validators from it later. It may also flip the
 * debug SKU flag. Validator-driven listener callbacks are posted to the main looper, while
 * addListener reports the current state immediately on the caller's thread.
 */
package org.lansaza.billing

import org.lansaza.lib.R
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.lansaza.billing.validators.BillingProvider
import org.lansaza.billing.validators.LicenseStateResolver
import org.lansaza.billing.validators.LicenseValidatorError
import org.lansaza.billing.validators.LicenseValidatorListener
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugLicenseSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.LazyValue

class BillingManager private constructor(context: Context) : LicenseValidatorListener, LicenseStateResolver {

    private val appContext: Context = context.applicationContext
    private var state = LicenseState.NOT_CHECKED
    /**
     * Listeners are kept unique by addListener and are notified in registration order.
     */
    private var listeners = ArrayList<LicenseListener>()
    /**
     * Stays null until the first onReset, so that first call always notifies listeners.
     */
    private var skus: List<String>? = null
    private val inAppValidator: BillingProvider?
    private val proKeyValidator: BillingProvider?

    init {
        val factory = MarketLicenseProvider()
        inAppValidator = factory.getInAppValidator(this, this)
        proKeyValidator = factory.getProKeyValidator(this, this)

        // Computes the initial combined state from the validators' seeded states.
        onStateChanged()
    }

    override fun onReset() {
        val newSkus = getSkus()
        // Listeners hear onLicenseReset only when the combined SKU list really differs from the
        // last one seen.
        if (skus == null || skus != newSkus) {
            skus = newSkus
            AppLog.info(logTag, "Sku changed: ${newSkus.joinToString(",")}")
            listeners.forEach {
                it.onLicenseReset()
            }
        }
    }

    override fun onError(error: LicenseValidatorError, message: String, intent: PendingIntent?) {
        Handler(Looper.getMainLooper()).post {
            listeners.forEach {
                it.onLicenseError(error, message, intent)
            }
        }
    }

    /**
     * Returns the state previously stored for this provider id as an ordinal string. A missing,
     * non-numeric or out-of-range value falls back to NOT_CHECKED; an out-of-range index throws
     * and is caught.
     */
    override fun resolveLicenseState(id: String): LicenseState {
        try {
            val debugSettings = DebugLicenseSettings.get(appContext)
            val stateKey = debugSettings.getProviderSetting(id)
            if (stateKey != null) {
                val ordinal = stateKey.toIntOrNull()
                if (ordinal != null) {
                    return LicenseState.values()[ordinal]
                }
            }
        } catch (e: Exception) {
        }
        return LicenseState.NOT_CHECKED
    }

    override fun onStateChanged(provider: BillingProvider?) {
        val debugSettings = DebugLicenseSettings.get(appContext)

        val newState = computeState()
        if (newState != state) {
            AppLog.info(logTag, "License state changed $state => $newState")
        } else {
            AppLog.d(logTag, "License state unchanged $state => $newState")
        }

        if (provider != null) {
            // Persisting the ordinal is what lets resolveLicenseState restore this provider's
            // state on the next start.
            debugSettings.setProviderSetting(provider.getProviderName(), provider.state.ordinal.toString())
        }

        // The debug SKU flag is rewritten only for a valid state that disagrees with it, for
        // example a valid LICENSED state while the flag is false.
        val fastAccessUpdate = newState.isValid && (debugSettings.isDebugSkuEnabled != newState.isLicensed)
        if (fastAccessUpdate) {
            AppLog.info(logTag, "Switching user to ${if (newState.isLicensed) "PRO" else "FREE"}")
            debugSettings.setDebugSku(newState.isLicensed)
        }

        val lastState = state
        state = newState

        val notifyProEnabled = fastAccessUpdate && newState.isLicensed
        // The posted block reads state when it runs, not when it is posted.
        Handler(Looper.getMainLooper()).post {
            listeners.forEach {
                it.onLicenseStateChanged(state, notifyProEnabled)
            }
        }

        // The toast shows only on a switch to licensed from NOT_LICENSED, not from NOT_CHECKED.
        if (notifyProEnabled && lastState == LicenseState.NOT_LICENSED) {
            val text = "🚀👾  ${appContext.getString(R.string.dialog_gopro_bought)}  🚀👾"
            appContext.postToast(text)
        }
    }

    fun addListener(listener: LicenseListener): BillingManager {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // A new listener gets the current state at once, with no pro-enabled flag.
            listener.onLicenseStateChanged(state, false)
        }
        return this
    }

    fun getSkus(): List<String> {
        val result = mutableListOf<String>()
        inAppValidator?.getSkus()?.let(result::addAll)
        proKeyValidator?.getSkus()?.let(result::addAll)
        // The in-app SKUs come first, and distinct keeps the first occurrence of each duplicate.
        return result.distinct()
    }

    fun getProductDetails(sku: String): LicenseProductDetails? {
        // The pro-key validator is asked only when the in-app one is absent or has no details for
        // this SKU.
        return inAppValidator?.getSkuDetails(sku) ?: proKeyValidator?.getSkuDetails(sku)
    }

    fun removeListener(listener: LicenseListener): BillingManager {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
        return this
    }

    fun startInAppPurchase(activity: Activity): BillingManager {
        inAppValidator?.startRestore(activity)
        return this
    }


    fun startProPurchase(activity: Activity): BillingManager {
        proKeyValidator?.startRestore(activity)
        return this
    }

    /**
     * The in-app flow is used only for ads when BuildEnv.Q0 allows it; every other case goes to
     * the pro-key validator.
     */
    fun launchPurchase(activity: Activity, isAds: Boolean) {
        if(isAds && isInAppEnabled()) {
            inAppValidator?.startPurchase(activity)
        } else {
            proKeyValidator?.startPurchase(activity)
        }
    }

    private fun computeState() : LicenseState {
        val states = listOfNotNull(inAppValidator, proKeyValidator).map {
            it.state
        }
        // LICENSED wins over everything, then NOT_CHECKED. For example, in-app NOT_LICENSED and
        // pro-key NOT_CHECKED give NOT_CHECKED. With no validators the list is empty, which gives
        // NOT_LICENSED.
        return when {
            states.contains(LicenseState.LICENSED) -> LicenseState.LICENSED
            states.contains(LicenseState.NOT_CHECKED) -> LicenseState.NOT_CHECKED
            else -> LicenseState.NOT_LICENSED
        }
    }

    private fun isInAppEnabled() : Boolean {
        return BuildEnv.Q0()
    }

    private fun isProKeyEnabled() : Boolean {
        return BuildEnv.Y0()
    }

    /**
     * The companion builds the instance through the private constructor via LazyValue.
     */
    companion object : LazyValue<BillingManager, Context>(::BillingManager)
}
