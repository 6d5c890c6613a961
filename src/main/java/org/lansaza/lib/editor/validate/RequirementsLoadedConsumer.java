/*
 * RxJava success consumer for loadRequirements. On the main thread it receives the list of unmet
 * RequirementItems and passes it to deliverRequirements, together with the empty adapter created
 * earlier and the final callback. deliverRequirements fills the adapter, attaches item clicks and
 * invokes the callback for the dialog or the snackbar.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import java.util.List;
import java.util.function.Consumer;

public final class RequirementsLoadedConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final ValidationManager validator;
    public final FastItemAdapter adapter;
    public final Activity activity;
    public final Consumer consumer;

    public RequirementsLoadedConsumer(ValidationManager validator, FastItemAdapter adapter, Activity activity, Consumer consumer) {
        this.validator = validator;
        this.adapter = adapter;
        this.activity = activity;
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object requirements) {
        ValidationManager.deliverRequirements(this.validator, this.adapter, this.activity, this.consumer, (List) requirements);
    }
}
