/*
 * Action for the requirements snackbar. A tap re-runs validation for the same activity and preset
 * in non-write mode, so the user gets the clickable requirements dialog instead of the one-line
 * summary.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.view.View;

import org.lansaza.lib.render.Preset;

public final class FixClickListener implements View.OnClickListener {
    public final ValidationManager validator;
    public final Activity activity;
    public final Preset preset;

    public FixClickListener(ValidationManager validator, Activity activity, Preset preset) {
        this.validator = validator;
        this.activity = activity;
        this.preset = preset;
    }

    @Override
    public final void onClick(View view) {
        ValidationManager.onFixClicked(this.validator, this.activity, this.preset, view);
    }
}
