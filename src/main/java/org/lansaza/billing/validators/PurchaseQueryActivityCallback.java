/*
 * Adapts the billing library interface A_2. It keeps a validator and the Activity that started the
 * query, and forwards each result and list from a to GoogleInAppValidator's
 * product-details-for-purchase handler.
 */
package org.lansaza.billing.validators;

import android.app.Activity;

import com.android.billingclient.api.A_2;
import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchaseQueryActivityCallback implements A_2 {
    public final GoogleInAppValidator validator;
    public final Activity activity;

    public PurchaseQueryActivityCallback(GoogleInAppValidator iAPPurchaseValidator, Activity activity) {
        this.validator = iAPPurchaseValidator;
        this.activity = activity;
    }

    /**
     * The activity is passed on unchanged, so the handler receives the same Activity that created
     * this callback.
     */
    @Override
    public final void a(BillingResult billingResult, List list) {
        GoogleInAppValidator.onProductDetailsForPurchase$lambda$6(this.validator, this.activity, billingResult, list);
    }
}
