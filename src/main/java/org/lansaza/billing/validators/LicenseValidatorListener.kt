package org.lansaza.billing.validators

import android.app.PendingIntent

/**
 * Told by a validator about its state changes and errors.
 */
interface LicenseValidatorListener {
    fun onStateChanged(billingProvider: BillingProvider? = null)

    fun onError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent? = null)

    fun onReset()
}
