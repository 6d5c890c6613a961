package org.lansaza.billing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.billing.validators.BillingProvider;
import org.lansaza.billing.validators.LicenseValidatorListener;
import org.lansaza.billing.validators.LicenseStateResolver;

/**
 * Supplies the validator instances used by the billing manager.
 */
public interface LicenseValidatorFactory {

    /**
     * Returns the in-app purchase validator, or null if there is none.
     */
    @Nullable
    BillingProvider getInAppValidator(
            @NotNull LicenseValidatorListener callback,
            @NotNull LicenseStateResolver resolver
    );

    /**
     * Returns the pro key validator, or null if there is none.
     */
    @Nullable
    BillingProvider getProKeyValidator(
            @NotNull LicenseValidatorListener callback,
            @NotNull LicenseStateResolver resolver
    );
}
