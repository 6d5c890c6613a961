/*
 * Runnable that carries a boolean result to BillingManager's notifyStateChanged handler, so it can
 * be posted and run later.
 */
package org.lansaza.billing;

public final class LicenseUpdateTask implements Runnable {
    public final BillingManager billingManager;
    public final boolean result;

    public LicenseUpdateTask(BillingManager billingManager, boolean pResult) {
        this.billingManager = billingManager;
        this.result = pResult;
    }

    @Override
    public final void run() {
        BillingManager.notifyStateChanged$lambda$0(this.billingManager, this.result);
    }
}
