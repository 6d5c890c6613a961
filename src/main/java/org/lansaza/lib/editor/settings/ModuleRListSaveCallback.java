/*
 * Carries a fragment and an array of render modules into a ReplaceTextDialog replace callback,
 * forwarding each search-and-replace request to ModuleRListPrefFragment.onReplaceText.
 */
package org.lansaza.lib.editor.settings;

import java.util.EnumSet;

import org.lansaza.lib.editor.dialogs.ReplaceTextDialog;
import org.lansaza.lib.render.RenderModule;

public final class ModuleRListSaveCallback implements ReplaceTextDialog.ReplaceCallback {
    public final ModuleRListPrefFragment fragment;
    /**
     * The array reference from the constructor is kept as is, so changes made to that array before
     * onReplace runs are seen by the handler.
     */
    public final RenderModule[] modules;

    public ModuleRListSaveCallback(ModuleRListPrefFragment moduleRListPrefFragment, RenderModule[] renderModuleArr) {
        this.fragment = moduleRListPrefFragment;
        this.modules = renderModuleArr;
    }

    @Override
    public final void onReplace(String search, String replace, EnumSet enumSet) {
        ModuleRListPrefFragment.onReplaceText(this.fragment, this.modules, search, replace, enumSet);
    }
}
