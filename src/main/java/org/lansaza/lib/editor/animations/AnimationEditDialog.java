/*
 * Builds and shows a dialog for editing one animator keyframe. It offers property and ease
 * spinners, a position seek bar with minus and plus buttons, and a numeric value field. The nested
 * builder inflates the layout and fills the spinners, bind copies a keyframe into the widgets, and
 * build passes the widgets to the dialog, which wires the seek bar and buttons. On the positive
 * button the widget values are written back into the bound keyframe and reported to
 * AnimationEditListener.onItemSaved; the delete button, present only when editing, reports
 * onItemDeleted. Call bind before build, because saving writes into the keyframe that the builder
 * holds.
 */
package org.lansaza.lib.editor.animations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.lansaza.lib.R;
import org.lansaza.lib.animator.Keyframe;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Shows the dialog for a single animator keyframe edit or addition
 *
 */

public class AnimationEditDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Index of the keyframe in the parent list, handed back unchanged to the listener; the list
     * fragment passes -1 for a keyframe that is not yet in the list.
     */
    private final int position;
    private final MaterialDialog dialog;
    /**
     * The bound keyframe. Saving changes this same object rather than creating a new one, so the
     * caller's instance changes as well.
     */
    private final Keyframe action;
    /**
     * Layout shared with the builder; every getter reads the widget state at the moment of the
     * click.
     */
    private final View dialogView;
    private final AnimationEditListener listener;

    /**
     * Contains the actions associated with an keyframe edit or addition
     */
    public static class AnimationEditDialogBuilder {
        private final Activity activity;
        private Keyframe action;
        private int position;
        private AnimationEditListener listener;
        private final View dialogView;
        /**
         * Selects the title and the positive label, and decides whether a delete button exists; it
         * defaults to false, which gives an add dialog.
         */
        private boolean edited;

        /**
         * Constructor
         *
         * @param activity the activity
         */
        @SuppressLint("InflateParams")
        public AnimationEditDialogBuilder(@NonNull Activity activity) {
            this.edited = false;
            this.activity = activity;
            final LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated without a parent, hence the suppressed lint warning; the dialog attaches it
            // later as its custom view.
            dialogView = inflater.inflate(R.layout.kw_dialog_animator_action, null);

            // bind and the getters both treat spinner positions as enum ordinals, so these labels
            // are assumed to come in ordinal order.
            Spinner spinner = dialogView.findViewById(R.id.edit_property);
            spinner.setAdapter(createAdapter(AnimatorProperty.class));
            spinner = dialogView.findViewById(R.id.edit_ease);
            spinner.setAdapter(createAdapter(AnimationEase.class));
        }

        /**
         * Builds a dropdown adapter from the labels that EnumUtils returns for the given enum's
         * class name.
         */
        private ArrayAdapter<String> createAdapter(Class<? extends Enum> enumType) {
            return new ArrayAdapter<>(
                    activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    EnumUtils.getEnumLabels(activity, enumType.getName()));
        }

        /**
         * Builds an AnimationEditDialog
         *
         * @return the resulting AnimationEditDialog
         */
        public AnimationEditDialog build() {
            return new AnimationEditDialog(this);
        }

        /**
         * Data binding for the action
         *
         * @param action the keyframe to bind
         * @param position position of the {@link Keyframe} in the animation list
         * @return this builder
         */
        public AnimationEditDialogBuilder bind(Keyframe action, int position) {
            // Copies the keyframe's fields into the widgets. The position label is set by hand
            // here because the seek-bar listener is attached only in the dialog constructor, so
            // setProgress alone would not update the label; a position of 40 shows as 40%.
            this.action = action;
            this.position = position;
            ((Spinner)dialogView.findViewById(R.id.edit_property)).setSelection(action.getProperty().ordinal());
            ((Spinner)dialogView.findViewById(R.id.edit_ease)).setSelection(action.getEase().ordinal());
            ((SeekBar)dialogView.findViewById(R.id.edit_position)).setProgress(action.getPosition());
            ((TextView)dialogView.findViewById(R.id.value_position)).setText(String.format("%d%%", action.getPosition()));
            ((EditText)dialogView.findViewById(R.id.edit_value)).setText(Float.toString(action.getValue()));
            return this;
        }

        /**
         * Set the {@link AnimationEditListener} for the dialog
         *
         * @param listener the listener
         * @return this builder
         */
        public AnimationEditDialogBuilder setListener(AnimationEditListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * True if editing an existing option
         *
         * @param edited true if editing an existing option
         * @return this builder
         */
        public AnimationEditDialogBuilder setEdited(boolean edited) {
            this.edited = edited;
            return this;
        }

    }

    /**
     * Constructor
     *
     * @param builder the underlying builder
     */
    private AnimationEditDialog(AnimationEditDialogBuilder builder) {
        // Copies the builder's state, so later changes to the builder do not reach this dialog;
        // the view object itself is still shared.
        this.listener = builder.listener;
        this.action = builder.action;
        this.position = builder.position;
        this.dialogView = builder.dialogView;
        ((SeekBar)dialogView.findViewById(R.id.edit_position)).setOnSeekBarChangeListener(this);

        // Minus and plus move the position by one step through onClick(View).
        dialogView.findViewById(R.id.edit_position_minus).setOnClickListener(this);
        dialogView.findViewById(R.id.edit_position_plus).setOnClickListener(this);

        // The positive button goes to the private onClick(MaterialDialog, DialogAction); the
        // negative button has no callback of its own.
        MaterialDialog.Builder dialogBuilder =
                new MaterialDialog.Builder(builder.activity)
                .title(builder.edited ? R.string.action_edit : R.string.action_add)
                .customView(dialogView, true)
                .negativeText(android.R.string.cancel)
                .positiveText(builder.edited ? R.string.action_save : R.string.action_add)
                .onPositive((d, which) -> onClick(d, which));

        // Delete is offered only when editing, because a new keyframe has no list entry to remove.
        if (builder.edited) {
            dialogBuilder.neutralText(R.string.action_delete)
                         .onNeutral((d, which) -> onClick(d, which));
        }

        this.dialog = dialogBuilder.build();
    }

    /**
     * Seek-bar progress is the keyframe position; the bar's range comes from the layout.
     */
    private int getPosition() {
        return ((SeekBar)dialogView.findViewById(R.id.edit_position)).getProgress();
    }

    private AnimatorProperty getProperty() {
        // Turns the spinner position back into an enum constant by ordinal, the reverse of what
        // bind does.
        return AnimatorProperty.values()[((Spinner)dialogView.findViewById(R.id.edit_property)).getSelectedItemPosition()];
    }

    /**
     * Text that cannot be parsed, such as an empty field or abc, is logged and saved as 0 rather
     * than stopping the save.
     */
    private float getValue() {
        try {
            return Float.parseFloat(((TextView)dialogView.findViewById(R.id.edit_value)).getText().toString());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    private AnimationEase getEase() {
        return AnimationEase.values()[((Spinner)dialogView.findViewById(R.id.edit_ease)).getSelectedItemPosition()];
    }

    /**
     * Positive writes every widget value into the bound keyframe and then notifies the listener;
     * neutral only reports the position and leaves the keyframe unchanged. With a null listener, a
     * save still changes the keyframe.
     */
    private void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            action.setPosition(getPosition());
            action.setValue(getValue());
            action.setProperty(getProperty());
            action.setEase(getEase());
            if (listener != null) {
                listener.onItemSaved(action, this.position);
            }
        } else if (which == DialogAction.NEUTRAL) {
            if (listener != null) {
                listener.onItemDeleted(this.position);
            }
        }
    }

    /**
     * Display the dialog
     */
    public void show() {
        this.dialog.show();
    }

    @Override
    public void onClick(View v) {
        // SeekBar clamps setProgress to its range, so minus at the minimum or plus at the maximum
        // leaves the position unchanged.
        SeekBar seekBar = dialogView.findViewById(R.id.edit_position);
        if (v.getId() == R.id.edit_position_minus) {
            seekBar.setProgress(seekBar.getProgress() - 1);
        } else if (v.getId() == R.id.edit_position_plus) {
            seekBar.setProgress(seekBar.getProgress() + 1);
        }
    }

    /**
     * Keeps the percentage label in step with the bar after drags and button presses; progress 25
     * shows as 25%.
     */
    @Override
    public void onProgressChanged(@SuppressWarnings("NullableProblems") SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView)dialogView.findViewById(R.id.value_position)).setText(String.format("%d%%", progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do

    }

    /**
     * Listener for this dialog
     */
    public interface AnimationEditListener {

        /**
         * Called when user accepts the dialog
         *
         * @param action the edited keyframe
         * @param position the position (index) in the parent list
         */
        void onItemSaved(@NonNull Keyframe action, int position);

        /**
         * Called when user selects "delete" option in the dialog
         *
         * @param position the position (index) in the parent list
         */
        void onItemDeleted(int position);

    }

}
