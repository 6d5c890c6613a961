/*
 * Defers to ResourceRef.resourceIdOf for the ResourceRef captured at construction; each invoke
 * calls it afresh and keeps no result.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class EmptyItemTextProvider implements Function0 {
    public final ResourceRef $owner;

    public EmptyItemTextProvider(ResourceRef resourceRef) {
        this.$owner = resourceRef;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ResourceRef.resourceIdOf(this.$owner);
    }
}
