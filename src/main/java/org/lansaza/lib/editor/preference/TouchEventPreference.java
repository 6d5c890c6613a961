/*
 * Summarizes one touch event as its action label, plus a detail for some actions, and opens the
 * touch editor for that event when acted on. The owner supplies the event with setEvent, which
 * refreshes the text at once. It supplies the event's position with setEventIndex, and the editor
 * receives that position as EXTRA_EVENT_INDEX.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.TouchEditorFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.render.TouchEvent;

@SuppressLint("ViewConstructor")
public final class TouchEventPreference extends BasePreference<TouchEventPreference> implements View.OnClickListener {

    public static final String EXTRA_EVENT_INDEX = "org.lansaza.args.editor.EVENT_INDEX";

    private TextView valueView;

    private TouchEvent event;
    /**
     * Defaults to 0 when setEventIndex is never called.
     */
    private int eventIndex;

    public TouchEventPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        this.valueView = (TextView) findViewById(R.id.value);
    }

    public TouchEventPreference setEventIndex(int index) {
        // Unlike setEvent, this does not refresh the view, since the index is not shown.
        this.eventIndex = index;
        return this;
    }

    public TouchEventPreference setEvent(TouchEvent event) {
        this.event = event;
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // Switch, kustom and music actions append " => " and their target, while other actions
        // show the label alone. Example: a SWITCH_GLOBAL event whose switch name is mode shows its
        // label followed by " => mode".
        String value = event.getAction().label(getContext());
        if (event.getAction() == TouchAction.SWITCH_GLOBAL) {
            value += " => " + event.getSwitchName();
        } else if (event.getAction() == TouchAction.KUSTOM_ACTION) {
            value += " => " + event.getKustomAction().label(getContext());
        } else if (event.getAction() == TouchAction.MUSIC) {
            value += " => " + event.getMusicAction().label(getContext());

        }
        return value;
    }

    @Override
    public void invalidate() {
        // The view is null until the constructor assigns it, so an earlier invalidate only runs
        // the base refresh.
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onAction(int clickCount) {
        createEditorBuilder(TouchEditorFragment.class)
                .putInt(EXTRA_EVENT_INDEX, eventIndex)
                .show();
    }

    @Override
    public boolean supportsFormula() {
        return false;
    }

    @Override
    public boolean isInlineEditable() {
        return false;
    }
}
