/*
 * Binds one ActionHeaderEntry.ActionHeaderEntryButton to an ActionButtonsCardHolder. A click calls
 * ActionButtonsCardHolder.handleActionClick with the holder, that button and the clicked view.
 * Each button needs its own listener, since the button is fixed at construction.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.ActionHeaderEntry;

public final class SettingClickListener implements View.OnClickListener {
    public final ActionButtonsCardHolder $this_apply;
    public final ActionHeaderEntry.ActionHeaderEntryButton $setting;

    public SettingClickListener(ActionButtonsCardHolder actionButtonsCardHolder, ActionHeaderEntry.ActionHeaderEntryButton actionHeaderEntryButton) {
        this.$this_apply = actionButtonsCardHolder;
        this.$setting = actionHeaderEntryButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActionButtonsCardHolder.handleActionClick(this.$this_apply, this.$setting, view);
    }
}
