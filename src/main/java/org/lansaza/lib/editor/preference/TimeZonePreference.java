/*
 * Selects a time zone from the list of available zone IDs and stores its ID as text. An empty
 * value means "use the default", which is shown with a localized label. The dialog preselects the
 * stored zone, or else the zone of the current time from the app context. Picking a row stores its
 * ID, and the neutral button stores the empty string.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.utils.StringUtils;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;

/**
 * Selector for the time zone
 */
@SuppressLint("ViewConstructor")
public final class TimeZonePreference
        extends BasePreference<TimeZonePreference>
        implements MaterialDialog.SingleButtonCallback, MaterialDialog.ListCallbackSingleChoice {

    @NonNull
    private TextView valueView;

    public TimeZonePreference(@NonNull BasePrefFragment prefFragment, @NonNull String key) {
        super(prefFragment, key);

        valueView = findViewById(R.id.value);
    }

    @Override
    public boolean isInlineEditable() {
        return true;
    }

    @Override
    public boolean supportsFormula() {
        return false;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Only the neutral "default" button is wired to this handler, so it clears the stored zone
        // back to empty.
        setValue("");
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // The row text is the zone ID itself, so it is stored directly. Returning true accepts the
        // choice.
        setValue(text);
        return true;
    }

    @Override
    protected CharSequence getDisplayValue() {
        String value = getStringValue();
        // When StringUtils.isEmpty holds for the stored value, the default time zone label is shown
        // instead.
        return StringUtils.isEmpty(value) ?
                getContext().getString(R.string.option_timezone_default) :
                value;
    }

    @Override
    protected String getFormulaTip() {
        return getContext().getString(R.string.editor_text_formula_return_tz);
    }

    @Override
    protected void onAction(int actionId) {
        // A fresh copy of the zone IDs, which the dialog uses as both its rows and the source of
        // the stored text.
        List<String> items = new ArrayList<String>(DateTimeZone.getAvailableIDs());
        int currentSelection = -1;


        if (!StringUtils.isEmpty(getStringValue())) {
            currentSelection = items.indexOf(getStringValue());
        }

        // If the stored ID is empty or not in the list, the current zone is preselected; if that
        // is missing too, the index stays -1.
        if (currentSelection < 0) {
            String currentTimeZoneId = getKContext().getNow().getZone().getID();
            currentSelection = items.indexOf(currentTimeZoneId);
        }

        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .itemsCallbackSingleChoice(currentSelection, this)
                .items(items)
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.option_timezone_default)
                .onNeutral(this)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .show();
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }
}
