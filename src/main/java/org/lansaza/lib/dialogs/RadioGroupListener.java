/*
 * Forwards each RadioGroup checked change, with its new checked id, to
 * RadioGroupLayout.onRadioCheckedChanged along with the host given at construction.
 */
package org.lansaza.lib.dialogs;

import android.widget.RadioGroup;

public final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroupLayout host;

    public RadioGroupListener(RadioGroupLayout host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioGroupLayout.onRadioCheckedChanged(host, group, checkedId);
    }
}
