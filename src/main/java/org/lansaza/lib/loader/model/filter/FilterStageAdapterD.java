/*
 * Exposes FilterChainStages.stageD as a stateless FilterChainStage, passing the context and list
 * straight through and returning its result.
 */
package org.lansaza.lib.loader.model.filter;

import android.content.Context;

import java.util.List;

public final class FilterStageAdapterD implements FilterChain.FilterChainStages.FilterChainStage {
    @Override
    public final List apply(final Context context, final List list) {
        return FilterChain.FilterChainStages.stageD(context, list);
    }
}
