/*
 * Boxes SdkVersions.isRAvailable() into a Boolean; it serves as the initializer of SdkVersions' R
 * lazy.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class RAvailableCheck implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Boolean.valueOf(SdkVersions.isRAvailable());
    }
}
