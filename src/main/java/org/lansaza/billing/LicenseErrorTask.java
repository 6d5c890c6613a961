/*
 * Runnable that holds a BillingManager and one error report. When run, it hands them to
 * BillingManager's notifyError handler, so the report can be posted to another thread and
 * delivered later.
 */
package org.lansaza.billing;

import android.app.PendingIntent;

import org.lansaza.billing.validators.LicenseValidatorError;

public final class LicenseErrorTask implements Runnable {
    public final BillingManager billingManager;
    public final LicenseValidatorError error;
    public final String message;
    public final PendingIntent pendingIntent;

    public LicenseErrorTask(BillingManager billingManager, LicenseValidatorError pError, String str, PendingIntent pendingIntent) {
        this.billingManager = billingManager;
        this.error = pError;
        this.message = str;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void run() {
        // The pending intent may be null, as LicenseListener allows.
        BillingManager.notifyError$lambda$1(this.billingManager, this.error, this.message, this.pendingIntent);
    }
}
