/*
 * Callback contract for code that must run its setup against an Android Context.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ContextInitializer {
    void initialize(@NonNull Context context);
}
