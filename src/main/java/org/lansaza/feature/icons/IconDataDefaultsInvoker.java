/*
 * Stateless zero-argument callback whose invoke returns IconData.sampleMap() on every call.
 */
package org.lansaza.feature.icons;

import kotlin.jvm.functions.Function0;

public final class IconDataDefaultsInvoker implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconData.sampleMap();
    }
}
