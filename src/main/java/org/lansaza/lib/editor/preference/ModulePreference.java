/*
 * Lists a module by its title and description, and when acted on opens that module's settings
 * editor, identified by this preference's key.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.ModuleSettingsFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;

@SuppressLint("ViewConstructor")
public class ModulePreference extends BasePreference<ModulePreference> implements View.OnClickListener {

    private String description;
    private TextView descriptionView;
    private TextView titleView;

    public ModulePreference(@NonNull BasePrefFragment basePrefFragment, @NonNull String key) {
        super(basePrefFragment, key);
        // Starts empty, so invalidate has a description to show before setDescription is called.
        this.description = "";
        this.descriptionView = findViewById(R.id.module_desc);
        this.titleView = findViewById(R.id.module_title);
        // Fills the title and description views now that they have been found.
        invalidate();
    }

    public ModulePreference setDescription(String description) {
        this.description = description;
        invalidate();
        return this;
    }

    @Override
    protected View createView(Context context) {
        return View.inflate(context, R.layout.kw_preference_module, null);
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getTitle();
    }

    @Override
    public void invalidate() {
        // The base refresh runs first. The view fields are null until the constructor assigns
        // them, so the text update is skipped for any call before that.
        super.invalidate();
        if (titleView == null || descriptionView == null) return;
        titleView.setText(getTitle());
        descriptionView.setText(description);
    }

    @Override
    protected void onAction(int i) {
        createEditorBuilder(ModuleSettingsFragment.class)
                .setModuleId(this.getKey())
                .show();
    }
}
