/*
 * Adapts the billing library interface A_2 without an activity. Each result and list from a is
 * forwarded to GoogleInAppValidator's SKU-details response handler, together with the stored
 * validator.
 */
package org.lansaza.billing.validators;

import com.android.billingclient.api.A_2;
import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchaseQueryCallback implements A_2 {
    public final GoogleInAppValidator validator;

    public PurchaseQueryCallback(GoogleInAppValidator iAPPurchaseValidator) {
        this.validator = iAPPurchaseValidator;
    }

    @Override
    public final void a(BillingResult billingResult, List list) {
        GoogleInAppValidator.onSkuDetailsResponse$lambda$9(this.validator, billingResult, list);
    }
}
