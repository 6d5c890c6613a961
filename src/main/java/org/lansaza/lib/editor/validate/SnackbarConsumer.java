/*
 * Callback used by validateAndNotify. It receives the filled adapter and forwards it with the
 * preset to showSnackbar, which lists the unmet requirement titles and keeps the preset so the fix
 * action can re-run validation.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import java.util.function.Consumer;

import org.lansaza.lib.render.Preset;

public final class SnackbarConsumer implements Consumer {
    public final ValidationManager validator;
    public final Activity activity;
    public final Preset preset;

    public SnackbarConsumer(ValidationManager validator, Activity activity, Preset preset) {
        this.validator = validator;
        this.activity = activity;
        this.preset = preset;
    }

    @Override
    public final void accept(Object adapter) {
        ValidationManager.showSnackbarFromCallback(this.validator, this.activity, this.preset, (FastItemAdapter) adapter);
    }
}
