/*
 * Captures a NotificationSettings so NotificationSettings.readProcessService can run later as a
 * no-argument Function0.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class NotificationSettingsReadProcess implements Function0 {
    public final NotificationSettings notificationSettings;

    public NotificationSettingsReadProcess(NotificationSettings notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The captured settings object is handed to the static helper on each invoke; its result
        // is returned unchanged.
        return NotificationSettings.readProcessService(this.notificationSettings);
    }
}
