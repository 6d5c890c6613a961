package org.lansaza.billing;

import android.app.PendingIntent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.billing.validators.LicenseValidatorError;

/**
 * Callback interface used to receive license state changes, license errors and resets.
 */
public interface LicenseListener {

    /**
     * Called when the license state changes.
     *
     * @param state new license state
     */
    void onLicenseStateChanged(@NotNull LicenseState state, boolean billingModeChanged);

    /**
     * Signals an error during license validation.
     *
     * @param error         symbolic error identifier
     * @param message       message describing the error
     * @param pendingIntent optional intent related to the error, may be null
     */
    void onLicenseError(
            @NotNull final LicenseValidatorError error,
            @NotNull final String message,
            @Nullable final PendingIntent pendingIntent
    );

    /**
     * Called when the license is reset.
     */
    void onLicenseReset();
}
