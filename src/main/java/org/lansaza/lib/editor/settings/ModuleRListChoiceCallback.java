/*
 * Binds a fragment, a render module and a preference item to a MaterialDialog input callback, so
 * text entered in the dialog reaches ModuleRListPrefFragment.onItemInput with that context
 * attached.
 */
package org.lansaza.lib.editor.settings;

import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.RenderModule;

public final class ModuleRListChoiceCallback implements MaterialDialog.InputCallback {
    public final ModuleRListPrefFragment fragment;
    public final RenderModule module;
    public final PrefItem item;

    public ModuleRListChoiceCallback(ModuleRListPrefFragment moduleRListPrefFragment, RenderModule renderModule, PrefItem prefItem) {
        this.fragment = moduleRListPrefFragment;
        this.module = renderModule;
        this.item = prefItem;
    }

    @Override
    public final void onInput(MaterialDialog dialog, CharSequence charSequence) {
        // All three captured values go along with the dialog and the entered text; nothing is
        // checked or stored here.
        ModuleRListPrefFragment.onItemInput(this.fragment, this.module, this.item, dialog, charSequence);
    }
}
