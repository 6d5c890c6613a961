package org.lansaza.app

import android.app.PendingIntent
import android.os.Bundle
import org.lansaza.billing.BillingManager
import org.lansaza.billing.LicenseListener
import org.lansaza.billing.LicenseState
import org.lansaza.billing.validators.LicenseValidatorError
import org.lansaza.config.KustomConstants
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.startActionIntent

/**
 * Themed screen that follows the licence state of the app and can open the pay wall.
 */
abstract class LicenseActivity : ThemedActivity(), LicenseListener {

    /**
     * True while the billing manager reports the app as licensed.
     */
    protected var isLicensed: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener gets the current state at once; then both validators check the licence.
        BillingManager.get(this).addListener(this).startInAppPurchase(this).startProPurchase(this)
    }

    override fun onDestroy() {
        BillingManager.get(this).removeListener(this)
        super.onDestroy()
    }

    override fun onLicenseStateChanged(state: LicenseState, billingModeChanged: Boolean) {
        isLicensed = state.isLicensed
    }

    override fun onLicenseError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent?) {
        postToast(message)
    }

    override fun onLicenseReset() {
    }

    fun showPayWall() {
        startActionIntent(KustomConstants.DialogActions.appPayWallAction)
    }
}
