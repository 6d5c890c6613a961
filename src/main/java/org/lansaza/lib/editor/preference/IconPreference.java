/*
 * Shows an icon setting as a readable icon name and opens an icon picker for the pack named by
 * another setting. openIconPicker reads that pack setting and resolves a file-based pack to its
 * cached file. It then passes either that file plus a derived pack id, or the raw value as the
 * pack id. The picker opens even when a file pack cannot be resolved.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ConfirmDialogs;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.utils.StringUtils;

@SuppressLint("ViewConstructor")
public final class IconPreference extends BasePreference<IconPreference> {

    private final TextView valueView;
    /**
     * Key of the setting that holds the icon pack; when it is empty or unset, "icon_set" is used.
     */
    private String iconSet;

    public IconPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);

        this.valueView = (TextView) findViewById(R.id.value);
    }

    public IconPreference setIconSet(String iconSet) {
        this.iconSet = iconSet;
        // Refreshes the shown value as soon as the pack key changes.
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // Everything from the first # on is dropped, then underscores and hyphens become spaces
        // before capitalizing. Example: weather_sunny-day#3 becomes weather sunny day, which
        // StringUtils then capitalizes.
        String value = getStringValue();
        if (value.contains("#")) {
            value = value.substring(0, value.indexOf('#'));
        }
        value = value.replace('_', ' ').replace('-', ' ');
        return TextUtils.isEmpty(value) ? "" : StringUtils.capitalize(value);
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    public boolean isInlineEditable() {
        return false;
    }

    @Override
    protected String getFormulaTip() {
        return getResources().getString(R.string.editor_settings_fonticon_formula_tip);
    }

    @Override
    protected boolean supportsFormula() {
        return true;
    }

    @Override
    protected void onAction(int clickCount) {
        openIconPicker();
    }

    private void openIconPicker() {
        Bundle args = new Bundle();
        String iconType = getStringOrEmpty(TextUtils.isEmpty(iconSet) ? "icon_set" : iconSet);

        if (KFile.isKfileString(iconType)) {
            KFile pack = new KFile.KFileBuilder(iconType).build();
            File file = getKContext().getEnvironment().getCachedFile(pack);
            // A pack whose file is not cached produces an error dialog, and the picker below still
            // opens with no pack extras.
            if (file == null) {
                ConfirmDialogs.INSTANCE.showConfirm(getContext(), R.string.error, R.string.error_invalid_set, false, null);
            } else {
                // Icon pack id is the file name without path and extension
                String iconPack = iconType.substring(iconType.lastIndexOf('/') + 1, iconType.lastIndexOf('.'));
                args.putString("org.lansaza.extra.ICON_PICKER_PACK_FILE", file.toURI().toString());
                // Example: a pack value ending in fonts/set.ttf yields the id set.
                args.putString("org.lansaza.extra.ICON_PICKER_PACK_ID", iconPack);
            }
        } else {
            // A value that is not a file reference is passed through unchanged as the pack id.
            args.putString("org.lansaza.extra.ICON_PICKER_PACK_ID", iconType);
        }

        openEditor("org.lansaza.DIALOG_ICON_PICKER", args);
    }
}
