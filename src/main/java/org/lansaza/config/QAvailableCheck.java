/*
 * Boxes SdkVersions.isQAvailable() into a Boolean; it serves as the initializer of SdkVersions' Q
 * lazy.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class QAvailableCheck implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Boolean.valueOf(SdkVersions.isQAvailable());
    }
}
