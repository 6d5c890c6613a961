/*
 * Starts market-specific billing with the application, and logs a warning instead of failing if
 * that setup throws an Exception.
 */
package org.lansaza.lib

import android.app.Application
import androidx.annotation.Keep
import org.lansaza.billing.MarketBilling
import org.lansaza.lib.extensions.logTag

@Keep
object KAppBilling {

    fun initialize(app: Application) {
        try {
            MarketBilling.initialize(app)
        } catch (e : Exception) {
            // The exception is logged and not rethrown, so the caller goes on without billing.
            AppLog.warningWithThrowable(this.logTag(), "Unable to init market specific billing", e)
        }
    }

}
