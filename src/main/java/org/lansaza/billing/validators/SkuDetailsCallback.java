/*
 * Adapts the billing library interface C_2. Despite the class name, each result and list from c
 * goes to GoogleInAppValidator's query-purchases response handler, together with the stored
 * validator.
 */
package org.lansaza.billing.validators;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.C_2;

import java.util.List;

public final class SkuDetailsCallback implements C_2 {
    public final GoogleInAppValidator validator;

    public SkuDetailsCallback(GoogleInAppValidator iAPPurchaseValidator) {
        this.validator = iAPPurchaseValidator;
    }

    @Override
    public final void c(BillingResult billingResult, List list) {
        GoogleInAppValidator.onQueryPurchasesResponse$lambda$5(this.validator, billingResult, list);
        }

}
