package org.lansaza.billing

import android.app.Application

/**
 * Market (Play) billing set-up at start: builds the licence manager, which reads the cached
 * licence states of its validators.
 */
object MarketBilling {
    @JvmStatic
    fun initialize(app: Application) {
        BillingManager.get(app)
    }
}
