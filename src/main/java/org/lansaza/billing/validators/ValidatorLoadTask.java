/*
 * Callable that binds a GoogleProKeyValidator and a Context. Its call returns the pro-key query
 * result from GoogleProKeyValidator.queryProKeyResult, so the query can be submitted to an
 * executor.
 */
package org.lansaza.billing.validators;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ValidatorLoadTask implements Callable {
    public final GoogleProKeyValidator validator;
    public final Context context;

    public ValidatorLoadTask(GoogleProKeyValidator googleProKeyValidator, Context context) {
        this.validator = googleProKeyValidator;
        this.context = context;
    }

    @Override
    public final Object call() {
        return GoogleProKeyValidator.queryProKeyResult(this.validator, this.context);
    }
}
