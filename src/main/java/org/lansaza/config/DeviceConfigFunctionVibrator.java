/*
 * Captures one DeviceConfig so DeviceConfig.vibratorAvailable can run later as a no-argument
 * Function0.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class DeviceConfigFunctionVibrator implements Function0 {
    public final DeviceConfig deviceConfig;

    public DeviceConfigFunctionVibrator(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The captured instance is passed on every invoke; no result is kept here.
        return DeviceConfig.vibratorAvailable(this.deviceConfig);
    }
}
