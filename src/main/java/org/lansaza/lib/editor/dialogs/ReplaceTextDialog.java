/*
 * Wraps a MaterialDialog whose custom layout holds search and replace fields plus regex and
 * match-case checkboxes. The Builder collects the context, callback, hint and title and then
 * constructs the dialog at once. The positive button routes to onClick, which reads the fields and
 * checkboxes and hands them to the callback. With no callback set, confirming does nothing.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.EnumSet;

import org.lansaza.lib.R;
import org.lansaza.lib.options.TextReplaceOptions;

/**
 * Dialog to search and replace text
 */
public class ReplaceTextDialog implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    /**
     * May be null; onClick then reads nothing.
     */
    private final ReplaceCallback callback;

    private final com.afollestad.materialdialogs.MaterialDialog dialog;

    private ReplaceTextDialog(final Builder builder) {
        this.callback = builder.callback;
        // The title uses replaceLabel, and the custom layout is wrapped in a scroll view; the
        // cancel button has no handler of its own.
        this.dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(builder.context)
                .title(builder.replaceLabel)
                .customView(R.layout.kw_dialog_replace, true)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.action_replace)
                .onPositive(this)
                .build();

        // Sets the hint text below the fields; the empty default leaves it blank.
        TextView tv = (TextView) dialog.getCustomView().findViewById(R.id.hint);
        tv.setText(builder.hint);
    }

    @Override
    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
        // Reads from the stored dialog's custom view rather than the dialog passed in.
        View v = this.dialog.getCustomView();
        if (callback != null) {
            // Ticking both boxes gives {REGEXP, MATCH_CASE}, while ticking none passes an empty
            // set rather than null.
            EnumSet<TextReplaceOptions> options = EnumSet.noneOf(TextReplaceOptions.class);
            boolean regex = ((CheckBox) v.findViewById(R.id.option_regexp)).isChecked();
            boolean matchCase = ((CheckBox) v.findViewById(R.id.option_case)).isChecked();

            if (regex) {
                options.add(TextReplaceOptions.REGEXP);
            }
            if (matchCase) {
                options.add(TextReplaceOptions.MATCH_CASE);
            }
            // Empty fields yield empty strings, matching the @NonNull parameters of onReplace.
            String search = ((TextView) v.findViewById(R.id.search)).getEditableText().toString();
            String replace = ((TextView) v.findViewById(R.id.replace)).getEditableText().toString();
            callback.onReplace(search, replace, options);
        }
    }

    public void show() {
        dialog.show();
    }

    public interface ReplaceCallback {
        void onReplace(@NonNull String oldString, @NonNull String newString, EnumSet<TextReplaceOptions> options);
    }

    public static final class Builder {
        private final Context context;
        private ReplaceCallback callback = null;
        private String hint = "";
        private String replaceLabel = "";

        public Builder(@NonNull Context context) {
            this.context = context;
            // The title defaults to the same text as the positive button until setReplaceLabel
            // changes it.
            this.replaceLabel = context.getString(R.string.action_replace);
        }

        public Builder setCallback(ReplaceCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setHint(@StringRes int resId) {
            this.hint = context.getString(resId);
            return this;
        }

        public Builder setReplaceLabel(@StringRes int resId) {
            this.replaceLabel = context.getString(resId);
            return this;
        }

        /**
         * Building inflates the dialog right away, so the context must be able to show dialogs.
         */
        public ReplaceTextDialog build() {
            return new ReplaceTextDialog(this);
        }

    }
}
