/*
 * Connects the result of ValidationManager.validate to its dialog. Once the unmet requirements are
 * loaded into an adapter on the main thread, accept passes that adapter to showRequirementsDialog,
 * which shows nothing if the adapter is empty.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import java.util.function.Consumer;

public final class DialogConsumer implements Consumer {
    public final ValidationManager validator;
    public final Activity activity;

    public DialogConsumer(ValidationManager validator, Activity activity) {
        this.validator = validator;
        this.activity = activity;
    }

    @Override
    public final void accept(Object adapter) {
        ValidationManager.showRequirementsDialogFromCallback(this.validator, this.activity, (FastItemAdapter) adapter);
    }
}
