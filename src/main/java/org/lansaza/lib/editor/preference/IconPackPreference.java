/*
 * Shows an icon pack setting as a short readable name and opens an icon pack picker when acted on.
 * The picker receives the current space id and, when one is available, the cached preset archive
 * path.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.lib.utils.StringUtils;

@SuppressLint("ViewConstructor")
public final class IconPackPreference extends BasePreference<IconPackPreference> {

    private final TextView valueView;

    public IconPackPreference(@NonNull BasePrefFragment prefsActivity, @NonNull String key) {
        super(prefsActivity, key);

        this.valueView = findViewById(R.id.value);
    }

    @Override
    protected CharSequence getDisplayValue() {
        String value = getStringValue();
        if (value == null || value.isEmpty()) {
            return "";
        }
        if (value.startsWith("iconify://")) {
            Uri valueUri = Uri.parse(value);
            String name = valueUri.getQueryParameter("name");
            if (name == null || name.isEmpty()) {
                name = valueUri.getAuthority();
            }
            return name;
        }
        return StringUtils.capitalize(FileHelper.getBaseName(value));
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

    /**
     * The step argument is ignored, and every action opens the same picker.
     */
    @Override
    protected void onAction(int step) {
        openIconPackPicker();
    }

    private void openIconPackPicker() {
        Bundle args = new Bundle();
        args.putString("kustom.extra.SPACE_ID", getKContext().getEnvironment().getSpaceId().toString());
        KFile presetFile = getKContext().getEnvironment().getDefaultFileRef();
        // The archive path is added only when a default file reference exists and the environment
        // has a cached file for it.
        if (presetFile != null) {
            File presetArchiveFile = getKContext().getEnvironment().getCachedFile(presetFile);
            if (presetArchiveFile != null) {
                args.putString("kustom.extra.PRESET_ARCHIVE", presetArchiveFile.getAbsolutePath());
            }
        }
        openEditor("org.lansaza.DIALOG_ICON_PACK_PICKER", args);
    }
}
