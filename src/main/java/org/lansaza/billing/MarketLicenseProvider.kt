/*
 * Builds the Google-backed validators for BillingManager. Each one is seeded with a cached license
 * state read through the given resolver and reports back to the given listener.
 */
package org.lansaza.billing

import androidx.annotation.Keep
import org.lansaza.billing.validators.BillingProvider
import org.lansaza.billing.validators.GoogleInAppValidator
import org.lansaza.billing.validators.GoogleProKeyValidator
import org.lansaza.billing.validators.LicenseStateResolver
import org.lansaza.billing.validators.LicenseValidatorListener
import org.lansaza.config.BuildEnv

@Keep
internal class MarketLicenseProvider: LicenseValidatorFactory {
    override fun getInAppValidator(listener: LicenseValidatorListener, cache: LicenseStateResolver): BillingProvider? {
        val licenseKey = BuildEnv.w0()
        // An empty key from BuildEnv.w0 yields no in-app validator, leaving only the pro-key one.
        return if(licenseKey.isNotEmpty()) {
            GoogleInAppValidator(listener, cache.resolveLicenseState("googlekey"), licenseKey, BuildEnv.E1())
        } else {
            null
        }
    }

    override fun getProKeyValidator(listener: LicenseValidatorListener, cache: LicenseStateResolver): BillingProvider? {
        // This validator is always created, and it is seeded from the same "googlekey" entry.
        return GoogleProKeyValidator(listener, cache.resolveLicenseState("googlekey"), BuildEnv.n1())
    }
}
