/*
 * Defers to ResourceRef.authorityOf for the ResourceRef captured at construction; every invoke
 * asks again, and nothing is stored between calls.
 */
package org.lansaza.lib.loader.data;

import kotlin.jvm.functions.Function0;

public final class EmptyItemTitleProvider implements Function0 {
    public final ResourceRef $owner;

    public EmptyItemTitleProvider(ResourceRef resourceRef) {
        this.$owner = resourceRef;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ResourceRef.authorityOf(this.$owner);
    }
}
