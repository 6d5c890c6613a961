/*
 * Adapts the billing library interface c_2. Each BillingResult passed to f is forwarded, with the
 * stored validator, to GoogleInAppValidator's acknowledge-response handler.
 */
package org.lansaza.billing.validators;

import com.android.billingclient.api.BillingResult;

public final class BillingResultCallback implements com.android.billingclient.api.c_2 {
    public final GoogleInAppValidator validator;

    public BillingResultCallback(GoogleInAppValidator iAPPurchaseValidator) {
        this.validator = iAPPurchaseValidator;
    }

    @Override
    public final void f(BillingResult billingResult) {
        GoogleInAppValidator.onAcknowledgeResponse$lambda$4(this.validator, billingResult);
    }
}
