/*
 * Tracks a license state for one billing backend and reports each change to a listener; subclasses
 * supply the purchase and restore flows and move the state through the protected setter.
 */
package org.lansaza.billing.validators

import android.app.Activity
import org.lansaza.billing.LicenseProductDetails
import org.lansaza.billing.LicenseState
import org.lansaza.config.BuildEnv
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

abstract class BillingProvider(
    private val listener: LicenseValidatorListener,
    cachedState: LicenseState
) {

    abstract fun getProviderName(): String

    /**
     * Only a cached LICENSED carries over; any other cached value starts as NOT_CHECKED so the
     * license is checked again.
     */
    var state: LicenseState = if (cachedState != LicenseState.LICENSED) {
        LicenseState.NOT_CHECKED
    } else cachedState
        protected set(value) {
            if (state != value) {
                AppLog.info(logTag(), "provider state changed to: $value")
                // The field is assigned before the listener and the subclass hook run, so both see
                // the new value.
                field = value
                listener.onStateChanged(this)
                onStateChanged()
            }
        }

    protected open fun onStateChanged() = Unit

    abstract fun startPurchase(activity: Activity)
    abstract fun startRestore(activity: Activity)

    open fun getSkus(): List<String> {
        if (state == LicenseState.LICENSED) {
            return listOf(BuildEnv.getLicenseSku())
        }
        return emptyList()
    }

    open fun getSkuDetails(sku: String): LicenseProductDetails? = null
}
