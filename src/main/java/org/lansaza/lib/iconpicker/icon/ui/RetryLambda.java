package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Zero-argument function that hands the stored onRetry to IconPickerUiKt.emitShowWrapper; this
 * class never calls onRetry itself.
 */
public final class RetryLambda implements Function0 {
    public final Function1 onRetry;

    public RetryLambda(Function1 onRetry) {
        this.onRetry = onRetry;
    }

    @Override
    public final Object invoke() {
        return IconPickerUiKt.emitShowWrapper(onRetry);
    }
}
