/*
 * Wraps a FilterChain as a no-argument Kotlin function; each invoke returns FilterChain.filterB
 * applied to the held chain.
 */
package org.lansaza.lib.loader.model.filter;

import kotlin.jvm.functions.Function0;

public final class FilterChainBSupplier implements Function0 {
    public final FilterChain filter;
    
    public FilterChainBSupplier(final FilterChain filter) {
        this.filter = filter;
    }
    
    @Override
    public final Object invoke() {
        return FilterChain.filterB(this.filter);
    }
}
