package org.lansaza.billing.validators;

import android.app.PendingIntent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback contract that each validator uses to report state changes back to the manager.
 */
public interface LicenseValidatorListener {

    /**
     * Calls onError, leaving out the pending intent when bit 4 of the mask is set.
     */
    static void onError$default(LicenseValidatorListener listener, LicenseValidatorError error, String message,
                                PendingIntent pendingIntent, int mask, Object handler) {
        // A non-null handler marks a super call with default arguments, which this form cannot
        // serve, so it always throws.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onError");
        }
        // Example: mask 4 sends null as the pending intent, while mask 0 keeps the caller's
        // intent. Other bits never change the error or message.
        listener.onError(error, message, (mask & 4) != 0 ? null : pendingIntent);
    }

    /**
     * Calls onStateChanged, leaving out the provider when bit 1 of the mask is set.
     */
    static void onStateChanged$default(LicenseValidatorListener listener, BillingProvider billingProvider,
                                       int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onStateChanged");
        }
        // Mask 1 replaces the provider with null; any other bit leaves it as given.
        listener.onStateChanged((mask & 1) != 0 ? null : billingProvider);
    }

    /**
     * Called when a validator state changes.
     *
     * @param billingProvider validator that changed state, may be null
     */
    void onStateChanged(@Nullable BillingProvider billingProvider);

    /**
     * Called when the current validator encounters an error.
     *
     * @param error         symbolic error identifier
     * @param message       explanation of the error
     * @param pendingIntent optional intent related to the error, may be null
     */
    void onError(
            @NotNull LicenseValidatorError error,
            @NotNull String message,
            @Nullable PendingIntent pendingIntent
    );

    /**
     * Called when a validator resets.
     */
    void onReset();

    /**
     * Static forwarders, so callers that expect a DefaultImpls holder reach the same
     * default-argument logic and the same handler check.
     */
    final class DefaultImpls {
        public static void onError$default(LicenseValidatorListener listener, LicenseValidatorError error, String message,
                                           PendingIntent pendingIntent, int mask, Object handler) {
            LicenseValidatorListener.onError$default(listener, error, message, pendingIntent, mask, handler);
        }

        public static void onStateChanged$default(LicenseValidatorListener listener, BillingProvider billingProvider,
                                                  int mask, Object handler) {
            LicenseValidatorListener.onStateChanged$default(listener, billingProvider, mask, handler);
        }
    }
}
