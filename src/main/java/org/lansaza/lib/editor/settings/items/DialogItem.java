/*
 * Describes a settings row tied to a dialog. The item stores a dialog fragment class and a value
 * formatter through chaining setters and creates a dialog preference for its key. bindExtras
 * passes both stored values to that preference, and visibility and highlighting are left to the
 * base class.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.dialogs.BaseEditorDialogFragment;
import org.lansaza.lib.editor.preference.DialogPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

public class DialogItem extends PrefItem<DialogItem, DialogPreference> {

    private static final int viewType = RequestCodes.nextId();
    /**
     * Null until setDialogClass is called, and bindExtras passes it on unchanged.
     */
    private Class<? extends BaseEditorDialogFragment> dialogClass;
    /**
     * Formatter for the preference's shown value; it stays null until setChoiceValue is called.
     */
    private DialogPreference.ValueFormatter choiceValue;

    public DialogItem(@NonNull BaseRListPrefFragment fragment,
                      @NonNull String key) {
        super(fragment, key);
    }

    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((DialogPreference) holder.getPreference())
                .setDialogClass(dialogClass)
                .setFormatter(choiceValue);
    }

    @Override
    @NonNull
    public DialogPreference createPreferenceView() {
        return newPrefBuilder().createDialogPreference(getKey());
    }

    public DialogItem setDialogClass(Class<? extends BaseEditorDialogFragment> dialogClass) {
        this.dialogClass = dialogClass;
        return this;
    }

    public DialogItem setChoiceValue(DialogPreference.ValueFormatter choiceValue) {
        this.choiceValue = choiceValue;
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }

}
