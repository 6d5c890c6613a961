/*
 * Adapts a material dialog text-input callback to a SeekBarPreference, handing each entered text
 * to SeekBarPreference.handleInput for the owner given at construction.
 */
package org.lansaza.lib.editor.preference;

import com.afollestad.materialdialogs.MaterialDialog;

public final class PreferenceInputCallback implements MaterialDialog.InputCallback {
    public final SeekBarPreference owner;

    public PreferenceInputCallback(SeekBarPreference owner) {
        this.owner = owner;
    }

    @Override
    public final void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        SeekBarPreference.handleInput(this.owner, materialDialog, charSequence);
    }
}
