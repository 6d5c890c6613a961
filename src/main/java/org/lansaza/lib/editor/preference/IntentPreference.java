/*
 * Shows the label of a chosen Android intent and opens one of three app or shortcut pickers to
 * change it. The picker follows the type set with setPickerType. The label comes from an extra of
 * either an attached TouchEvent's intent or the intent URI stored as this preference's string
 * value. When a TouchEvent is attached, the picker also gets its index, module and a fixed
 * preference key, so the choice is written back to that event.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorFragmentBuilder;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.dialogs.AppPickerFragment;
import org.lansaza.lib.editor.dialogs.ExpandableAppPickerFragment;
import org.lansaza.lib.editor.dialogs.ShortcutPickerFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.render.TouchEvent;

/**
 * Preference to select an Android Intent
 */
@SuppressLint("ViewConstructor")
public final class IntentPreference extends BasePreference<IntentPreference> {
    /**
     * Picker kinds for setPickerType: basic app list, expandable app list, or shortcut list.
     */
    public static final int TYPE_BASIC = 0;
    public static final int TYPE_ALTERNATE = 1;
    public static final int TYPE_ADVANCED = 2;

    /**
     * Starts as the basic picker until setPickerType changes it.
     */
    private int pickerType = TYPE_BASIC;
    @Nullable
    private TouchEvent touchEvent = null;

    @NonNull
    private TextView valueView;

    public IntentPreference(BasePrefFragment prefFragment, String key) {
        super(prefFragment, key);

        valueView = findViewById(R.id.value);
    }

    /**
     * Does not redraw, because the picker type does not affect the label.
     */
    public IntentPreference setPickerType(int pickerType) {
        this.pickerType = pickerType;
        return this;
    }

    /**
     * Maps the picker type to a fragment class; any value outside the three constants falls to the
     * expandable app picker, as TYPE_ALTERNATE does.
     */
    private Class<? extends ModuleEditorFragment> getPickerFragmentClass() {
        switch (pickerType) {
            case TYPE_BASIC:
                return AppPickerFragment.class;

            case TYPE_ADVANCED:
               return ShortcutPickerFragment.class;

            case TYPE_ALTERNATE:
            default:
                return ExpandableAppPickerFragment.class;
        }
    }

    /**
     * Sets an associated TouchEvent
     *
     * @param touchEvent
     * @return this preference
     */
    public IntentPreference setTouchEvent(TouchEvent touchEvent) {
        // Redraws at once because the label now comes from the event's intent instead of the
        // stored URI.
        this.touchEvent = touchEvent;
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // The label is the "org.lansaza.intent.label" extra of the event's intent when an event is
        // set, else of the stored URI; any failure shows "None".
        try {
            Intent intent;
            if (touchEvent != null) {
                try {
                    intent = touchEvent.parseIntent();
                } catch (Exception ex) {
                    // An unparsable event intent shows no label
                    intent = new Intent();
                }
            } else {
                // With no event, the stored string value is parsed as an intent URI; a null or
                // malformed value throws and falls to the outer catch.
                intent = Intent.parseUri(getStringValue(), 1);
            }
            // If the intent has no such extra, getStringExtra returns null and the label is left
            // blank.
            return intent.getStringExtra("org.lansaza.intent.label");
        } catch (Exception ex) {
            return "None";
        }
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected void onAction(int actionId) {
        // When no event is attached, the picker gets only the defaults from createEditorBuilder.
        EditorFragmentBuilder builder = createEditorBuilder(getPickerFragmentClass());
        if (touchEvent != null) {
            // These three values send the picker's result to the event's "intent" setting instead
            // of this preference's own key.
            builder.putInt("org.lansaza.args.editor.EVENT_INDEX", touchEvent.getIndex());
            builder.putString("org.lansaza.args.editor.PREF_KEY", "intent");
            builder.setModule(touchEvent.getModule());
        }
        builder.preview().show();
    }
}
