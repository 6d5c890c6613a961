/*
 * Shows a row whose label is the action of an attached animation module, and opens the animation
 * editor for one animation slot when tapped. Callers chain setAnimationModule, which refreshes the
 * label, and setIndex, which only stores the slot number. The stored index is read only when the
 * editor is opened, so it must be set before the row can be tapped. The label is empty when no
 * module is attached or its type is disabled.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.AnimationEditorFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.AnimationType;
import org.lansaza.lib.render.AnimationModule;

/**
 * Preference to handle animations
 */
@SuppressLint("ViewConstructor")
public final class AnimationPreference extends BasePreference<AnimationPreference> implements View.OnClickListener {
    /**
     * Bundle key under which onAction passes the animation slot number to AnimationEditorFragment.
     */
    public static final String ARG_ANIMATION_INDEX = "org.lansaza.args.editor.ANIMATION_INDEX";

    @NonNull
    private TextView valueView;

    @Nullable
    private AnimationModule animationModule;

    /**
     * Slot number sent to the editor; it defaults to 0 until setIndex is called.
     */
    private int index;

    public AnimationPreference(@NonNull BasePrefFragment prefFragment, @NonNull String key) {
        super(prefFragment, key);

        valueView = findViewById(R.id.value);
    }

    @Override
    public boolean isInlineEditable() {
        return false;
    }

    @Override
    public boolean supportsFormula() {
        return false;
    }

    /**
     * Stores the module and redraws the label at once, so the row reflects the new module's
     * action.
     */
    public AnimationPreference setAnimationModule(AnimationModule animationModule) {
        this.animationModule = animationModule;
        invalidate();
        return this;
    }

    /**
     * Unlike setAnimationModule this does not redraw, since the index does not change the label.
     */
    public AnimationPreference setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // A missing module and a disabled animation both give an empty label rather than an action
        // name.
        if (animationModule == null || animationModule.getType() == AnimationType.DISABLED) {
            return "";
        }
        return animationModule.getAction().label(getContext());
    }

    @Override
    public void invalidate() {
        // The null check keeps a refresh from failing if the value view was not found in the
        // layout.
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onAction(int actionId) {
        // Opens the editor with the stored slot number so it edits that animation.
        createEditorBuilder(AnimationEditorFragment.class)
                .putInt(ARG_ANIMATION_INDEX, index)
                .show();
    }
}
