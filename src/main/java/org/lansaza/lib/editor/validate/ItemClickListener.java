/*
 * Click listener that populateAdapter attaches to the requirements list. Each tap casts the item
 * to RequirementItem and hands it to onItemClicked, which starts that requirement's fix, dismisses
 * the dialog and reports the click as handled.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.view.View;

public final class ItemClickListener implements com.mikepenz.fastadapter.listeners.OnClickListener {
    public final ValidationManager validator;
    public final Activity activity;

    public ItemClickListener(ValidationManager validator, Activity activity) {
        this.validator = validator;
        this.activity = activity;
    }

    @Override
    public final boolean onClick(View view, com.mikepenz.fastadapter.IAdapter adapter, com.mikepenz.fastadapter.IItem item, int position) {
        return ValidationManager.handleItemClick(this.validator, this.activity, view, adapter, (RequirementItem) item, position);
    }
}
