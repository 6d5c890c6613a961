/*
 * Wraps an AppCompat AlertDialog.Builder in a fluent builder that can limit a dialog to its first
 * showing. builder, create and forContext are interchangeable entry points, and setTitle,
 * setMessage and setDismissMode forward to title, description and showOnce. Configure the builder
 * first, then call show(), which reads and writes a private SharedPreferences flag for each key.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Builds simple alert dialogs. A dialog built with a SHOW_ONCE dismiss mode and a key is shown the
 * first time only; later show() calls return null.
 */
public final class DialogHelper {

    /**
     * Name of the preferences file that holds one boolean per show-once key; renaming it makes
     * every such dialog appear again.
     */
    private static final String PREFS_NAME = "dialog_helper";

    public enum DismissMode {
        SHOW_ONCE
    }

    private DialogHelper() {
    }

    @NonNull
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    @NonNull
    public static Builder create(@NonNull Context context) {
        return new Builder(context);
    }

    @NonNull
    public static Builder forContext(@NonNull Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        @Nullable
        private DismissMode dismissMode;
        @Nullable
        private String key;

        Builder(@NonNull Context context) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context);
        }

        public Builder title(@StringRes int title) {
            builder.setTitle(title);
            return this;
        }

        public Builder title(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            return title(title);
        }

        public Builder description(@StringRes int message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            return description(message);
        }

        public Builder items(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        public Builder showOnce(DismissMode mode, String key) {
            this.dismissMode = mode;
            this.key = key;
            return this;
        }

        public Builder setDismissMode(DismissMode mode, String key) {
            return showOnce(mode, key);
        }

        /**
         * Returns the shown dialog, or null when a show-once dialog was already shown
         */
        @Nullable
        public AlertDialog show() {
            // Both a mode and a key are needed; with a null key the dialog shows on every call.
            if (dismissMode == DismissMode.SHOW_ONCE && key != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                if (prefs.getBoolean(key, false)) {
                    return null;
                }
                // The key is marked before the dialog appears, so it counts as seen as soon as
                // show() gets here. apply() writes in the background.
                prefs.edit().putBoolean(key, true).apply();
            }
            // Any dismiss mode adds an OK button with no listener, which just closes the dialog.
            if (dismissMode != null) {
                builder.setPositiveButton(android.R.string.ok, null);
            }
            // Each call creates and shows a new dialog from the same settings.
            return builder.show();
        }
    }
}
