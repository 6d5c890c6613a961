/*
 * Shows a font setting as a formatted file name and opens a font picker when acted on. Before
 * opening, onAction gathers the current space id and the cached preset archive path when one
 * exists. It also makes a sample text by evaluating the sibling text_expression setting through
 * the shared ExpressionTemplate, so the picker can preview fonts with real content.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.utils.FileHelper;

@SuppressLint("ViewConstructor")
public final class FontPreference extends BasePreference<FontPreference> {

    private final TextView valueView;

    /**
     * Built once per preference from the KContext and reused, with a fresh template set on each
     * action.
     */
    private final ExpressionTemplate expressionParser;

    public FontPreference(@NonNull BasePrefFragment fragment, String key) {
        super(fragment, key);

        this.expressionParser = new ExpressionTemplate(getKContext());
        this.valueView = findViewById(R.id.value);
    }

    @Override
    protected CharSequence getDisplayValue() {
        return FileHelper.formatDisplayName(getStringValue());
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected void onAction(int clickCount) {
        Bundle args = new Bundle();

        args.putString("kustom.extra.SPACE_ID", getKContext().getEnvironment().getSpaceId().toString());
        KFile presetFile = getKContext().getEnvironment().getDefaultFileRef();
        // The archive path is added only when the environment has both a default file reference
        // and a cached copy of it; otherwise the extra is omitted.
        if (presetFile != null) {
            File presetArchiveFile = getKContext().getEnvironment().getCachedFile(presetFile);
            if (presetArchiveFile != null) {
                args.putString("kustom.extra.PRESET_ARCHIVE", presetArchiveFile.getAbsolutePath());
            }
        }

        // Any failure while evaluating the expression is logged and swallowed, so the picker still
        // opens, just without a sample text.
        try {
            String expr = getStringOrEmpty("text_expression");
            if (expr != null && expr.length() > 0) {
                this.expressionParser.setTemplate(expr);
                String sampleText = this.expressionParser.evaluate();
                // An empty evaluation result is not passed on, so the picker falls back to its own
                // sample.
                if (sampleText != null && sampleText.length() > 0) {
                    args.putString("kustom.extra.FONT_PICKER_SAMPLE_TEXT", sampleText);
                }
            }
        } catch (Exception e) {
            AppLog.w("FontListPreference", "Unable to create preview", e);
        }

        openEditor("org.lansaza.DIALOG_FONT_PICKER", args);
    }

    @Override
    protected void applyGlobalType() {
        showGlobalDialog(GlobalType.FONT);
    }

    @Override
    public boolean isInlineEditable() {
        return true;
    }
}
