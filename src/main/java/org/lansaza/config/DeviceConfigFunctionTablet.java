/*
 * Adapts the static DeviceConfig.tabletDevice() to Function0; no instance is captured or needed.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class DeviceConfigFunctionTablet implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return DeviceConfig.tabletDevice();
    }
}
