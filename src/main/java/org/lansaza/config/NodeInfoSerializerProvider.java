/*
 * Supplies the serializer from WatchConfig.NodeInfoMap.serializer() on demand, fetched again on
 * each invoke.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class NodeInfoSerializerProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return WatchConfig.NodeInfoMap.serializer();
    }
}
