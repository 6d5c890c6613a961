/*
 * Callback contract that UpdateReceiver drives from broadcasts and its content stream: update
 * flags, global value changes, config changes, preset loads, reload requests and every received
 * intent.
 */
package org.lansaza.lib;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PresetUpdateListener {
    void onUpdate(long flags);

    void onGlobalChanged(@NonNull String name, @NonNull Object value);

    void onConfigChanged();

    void onPresetLoad(@Nullable String presetUri, int widgetId, int notificationId, boolean forgetDefault);

    void onIntent(Intent intent);

    void onReloadRequested();
}
