/*
 * Function1 that casts its argument to Purchase and returns GoogleInAppValidator's description of
 * it. Any other argument type throws ClassCastException.
 */
package org.lansaza.billing.validators;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function1;

public final class PurchaseMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return GoogleInAppValidator.describePurchase((Purchase) obj);
    }
}
